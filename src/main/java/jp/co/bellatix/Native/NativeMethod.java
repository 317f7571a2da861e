/*
 * Declares static native calls into the native_method library, which is loaded once when the class
 * initialises: two take a destination int array and a count and convert colour format by byte
 * order, and three return strings.
 */
package jp.co.bellatix.Native;

/**
 * ネイティブメソッド
 */
public class NativeMethod {
    //読み込むライブラリの指定
    static {
        System.loadLibrary("native_method");
    }

    //ビックエンディアンで色フォーマット変換
    public static native void convertColorFormatBigEndian(int[] dst, int count);
    //リトルエンディアンで色フォーマット変換
    public static native void convertColorFormatLittleEndian(int[] dst, int count);
    //文字列取得
    public static native String getString2();
    public static native String getString3();
    public static native String getString5();
}
