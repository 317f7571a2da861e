package jp.co.bellatix.gl;

/**
 * サイズクラス
 */
public class Size {

    /** 幅 */
    private int width  = 0;

    /** 高さ */
    private int height = 0;

    /** コンストラクタ */
    public Size() {
        super();
    }

    /**
     * コンストラクタ
     * @param w 幅
     * @param h 高さ
     */
    public Size(int w, int h) {
        super();
        width = w;
        height = h;
    }

    /**
     * コンストラクタ
     * @param size サイズオブジェクト
     */
    public Size(Size size) {
        // Copies the values, so a later set on either object leaves the other unchanged. A null
        // argument throws NullPointerException.
        super();
        width = size.width;
        height = size.height;
    }

    /** @return 幅*/
    public int getWidth() {
        return width;
    }

    /** @return 高さ */
    public int getHeight() {
        return height;
    }

    /**
     * サイズを設定する
     * @param w 幅
     * @param h 高さ
     */
    public void set(int w, int h) {
        // No range check: zero or negative sizes are stored as given.
        width = w;
        height = h;
    }
}
