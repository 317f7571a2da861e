/*
 * Resource ID constants with type byte 0x06, read by value through Android resource lookups.
 */
package jp.co.fentevan.payment;

public final class MediaIds
{
    public static final int media = 0x7f060000;
    public static final int res = 0x7f060001;
    public static final int res_dl_text_en = 0x7f060002;
    public static final int res_dl_text_jp = 0x7f060003;
}
