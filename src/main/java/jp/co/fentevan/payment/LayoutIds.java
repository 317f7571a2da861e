/*
 * Layout resource ID constants with type byte 0x03, each naming one inflatable layout by its
 * packed value.
 */
package jp.co.fentevan.payment;

public final class LayoutIds
{
    public static final int gl_activity_demo = 0x7f030000;
    public static final int gl_push_activity_layout = 0x7f030001;
    public static final int gl_push_layout = 0x7f030002;
    public static final int indicator = 0x7f030003;
    public static final int seekbar = 0x7f030005;
    public static final int sharesdk_main = 0x7f030006;
    public static final int sharesdk_main_item = 0x7f030007;
    public static final int sharesdk_popup = 0x7f030008;
    public static final int sharesdk_weibo = 0x7f030009;

    /**
     * main is entry 0x04, between indicator and seekbar, though it is declared last; declaration
     * order has no effect.
     */
    public static final int main = 0x7f030004;
}
