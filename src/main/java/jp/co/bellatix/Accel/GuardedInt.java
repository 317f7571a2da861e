/*
 * Wraps an int held by gc-native-lib: each object takes a handle from native a() while its fields
 * are set up, and reset, getValue and setValue pass that handle to b, c and d.
 */
package jp.co.bellatix.Accel;

import jp.co.bellatix.log.GlUtils;

/**
 * 整数値をネイティブ側に保持し、ガード付きで扱う
 */
public class GuardedInt {
    static {
        //JNI経由でネイティブライブラリの呼び出し
        try {
            System.loadLibrary("gc-native-lib");
        } catch (Exception e) {
            //ログ
            GlUtils.logInfo("JNI", "message=" + e.getMessage());
        }
    }
    /**
     * Runs after the static block has loaded the library; the handle is never reassigned, so every
     * call on one object uses the same handle.
     */
    private int handle = a();

    public void reset() {
        b(this.handle);
    }

    public int getValue() {
        return c(this.handle);
    }

    public void setValue(int value) {
        d(this.handle, value);
    }

    private native int a();

    private native void b(int handle);

    private native int c(int handle);

    private native void d(int handle, int value);
}
