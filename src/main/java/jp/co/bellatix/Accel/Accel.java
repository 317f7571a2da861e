/*
 * Keeps one shared Accel instance that holds an Android Context, created by the first initialize
 * call, and loads gc-native-lib when the class initialises so the native methods can bind. The
 * three native methods take or return byte arrays and a string, and no Java method in this class
 * calls them.
 */
package jp.co.bellatix.Accel;

import android.content.Context;

import jp.co.bellatix.log.GlUtils;

public class Accel {
    private static Accel instance = null;
    private Context context = null;

    static {
        //JNI経由でネイティブライブラリの呼び出し
        try {
            System.loadLibrary("gc-native-lib");
        } catch (Exception e) {
            //ログ
            GlUtils.logInfo("JNI", "message=" + e.getMessage());
        }
    }
    private byte[] keyBuffer = new byte[64];

    /**
     *  クラス化
     *
     * @param context コンテキスト
     */
    public static void initialize(Context context) {
        // Only the first call builds the instance; later calls keep the first context and ignore
        // their argument.
        if (instance == null) {
            instance = new Accel(context);
        }
    }

    /**
     * Accel
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public Accel(Context context) {
        //コンテキスト取得
        this.context = context;
    }

    /**
     * コンテキスト取得用
     *
     * @return コンテキスト
     */
    private Context getContext() {
        return this.context;
    }

    private native byte[] a(byte[] data, byte[] key);

    private native byte[] b(byte[] data, byte[] key);

    private native byte[] toKey(String str);
}
