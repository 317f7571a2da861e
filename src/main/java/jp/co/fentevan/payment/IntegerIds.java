/*
 * Integer resource IDs; PaymentConfig reads LANGUAGE and APP_VERSION from them with
 * Resources.getInteger.
 */
package jp.co.fentevan.payment;

public final class IntegerIds
{
    public static final int RESOURCE_DL_SERVER = 0x7f080002;
    public static final int sharesdk_weibo_limit = 0x7f080003;

    public static final int APP_VERSION = 0x7f080000;
    public static final int LANGUAGE = 0x7f080001;
}
