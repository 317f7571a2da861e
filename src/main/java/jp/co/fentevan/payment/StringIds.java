/*
 * Resource ID constants for the app's strings, packed like other Android IDs with type byte 0x07,
 * so app_name at 0x7f070000 is entry 0. The URL bases form one set per server environment, and
 * PaymentConfig selects a set by mode: with PUBLISH it reads API_URL_BASE_PUBLISH,
 * SQMK_API_URL_BASE_PUBLISH and CACHE_URL_BASE_PUBLISH. Only the ID numbers live here; the string
 * text comes from the app's resources at run time.
 */
package jp.co.fentevan.payment;

public final class StringIds
{
    public static final int SQMK_SETTINGS_DOMAIN_DEV = 0x7f070010;
    public static final int SQMK_SETTINGS_DOMAIN_CLOSE = 0x7f070011;
    public static final int SQMK_SETTINGS_DOMAIN_PUBLISH = 0x7f070012;
    public static final int SQMK_SETTINGS_GROUP_ID = 0x7f070013;
    public static final int SQMK_SETTINGS_CONTENTS_ID = 0x7f070014;
    public static final int SQMK_SETTINGS_BINARY_ID = 0x7f070015;
    public static final int SQMK_SETTINGS_RES_GROUP = 0x7f070016;

    public static final int app_name = 0x7f070000;
    /**
     * These hold resource IDs, not the key and secret text; the text comes only from a resource
     * lookup such as Resources.getString.
     */
    public static final int consumer_key = 0x7f070001;
    public static final int consumer_secret = 0x7f070002;
    public static final int gl_push_name = 0x7f070018;
    public static final int gl_gt_share = 0x7f07001a;
    public static final int sharesdk_wx_friend = 0x7f07001b;
    public static final int sharesdk_wx_timeline = 0x7f07001c;
    public static final int sharesdk_wb_friend = 0x7f07001d;
    public static final int sharesdk_wx_notinstall = 0x7f07001e;
    public static final int sharesdk_wx_notapisupport = 0x7f07001f;
    public static final int sharesdk_wx_nottimelinesupport = 0x7f070020;
    public static final int sharesdk_error_empty = 0x7f070021;
    public static final int sharesdk_error_too_many_words = 0x7f070022;
    public static final int sharesdk_error_weibo_authen = 0x7f070023;
    public static final int sharesdk_message_doing = 0x7f070024;
    public static final int sharesdk_message_sending = 0x7f070025;
    public static final int sharesdk_message_success = 0x7f070026;
    public static final int sharesdk_message_fail = 0x7f070027;
    public static final int sharesdk_getname_sending = 0x7f070028;
    public static final int sharesdk_getname_fail = 0x7f070029;
    public static final int sharesdk_send = 0x7f07002a;
    public static final int sharesdk_cancel = 0x7f07002b;
    public static final int sharesdk_close = 0x7f07002c;
    public static final int sharesdk_changeacct = 0x7f07002d;
    public static final int sharesdk_title_weibo = 0x7f07002e;
    /**
     * Declaration order differs from value order: gl_app_name is entry 0x19, between gl_push_name
     * and gl_gt_share; only the value decides the lookup.
     */
    public static final int gl_app_name = 0x7f070019;

    /**
     * Each environment owns three consecutive entries, in the order API, SQMK API, then cache,
     * running from LOCAL at 0x03 to PUBLISH at 0x0c; STATIC_URL_BASE_PUBLISH has no
     * per-environment counterparts.
     */
    public static final int API_URL_BASE_LOCAL = 0x7f070003;
    public static final int SQMK_API_URL_BASE_LOCAL = 0x7f070004;
    public static final int CACHE_URL_BASE_LOCAL = 0x7f070005;
    public static final int API_URL_BASE_DEV = 0x7f070006;
    public static final int SQMK_API_URL_BASE_DEV = 0x7f070007;
    public static final int CACHE_URL_BASE_DEV = 0x7f070008;
    public static final int API_URL_BASE_CLOSE = 0x7f070009;
    public static final int SQMK_API_URL_BASE_CLOSE = 0x7f07000a;
    public static final int CACHE_URL_BASE_CLOSE = 0x7f07000b;
    public static final int API_URL_BASE_PUBLISH = 0x7f07000c;
    public static final int SQMK_API_URL_BASE_PUBLISH = 0x7f07000d;
    public static final int CACHE_URL_BASE_PUBLISH = 0x7f07000e;
    public static final int STATIC_URL_BASE_PUBLISH = 0x7f07000f;
    /**
     * Read through Context.getString, which resolves the same string table as
     * getResources().getString.
     */
    public static final int SERVER_SUPPORT_URL = 0x7f070017;
}
