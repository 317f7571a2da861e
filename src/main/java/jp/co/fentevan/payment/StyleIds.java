/*
 * Holds one style resource ID, customSeekBar, for lookup through Android Resources.
 */
package jp.co.fentevan.payment;

public final class StyleIds
{
    public static final int customSeekBar = 0x7f010000;
}
