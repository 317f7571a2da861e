/*
 * Compile-time integer constants that name drawable resources in the packed form Android resource
 * lookups expect. Each value packs package, type and entry: for close, 0x7f020000 splits into
 * package 0x7f, type 0x02 and entry 0x0000, and every constant here shares the 0x7f02 prefix. The
 * class is final and has only static fields, so code reads the values directly, for instance
 * through Resources.getDrawable. Nothing here checks the numbers; they hold only while they agree
 * with the resource table built into the app.
 */
package jp.co.fentevan.payment;

public final class DrawableIds
{
    public static final int close = 0x7f020000;
    public static final int friend_f = 0x7f020001;
    public static final int friend_n = 0x7f020002;
    public static final int gl_activity_bottom_bg = 0x7f020003;
    public static final int gl_activity_middle_bg = 0x7f020004;
    public static final int gl_activity_top_bg = 0x7f020005;
    public static final int gl_btn_left = 0x7f020006;
    public static final int gl_btn_left_click = 0x7f020007;
    public static final int gl_btn_left_normal = 0x7f020008;
    public static final int gl_btn_right = 0x7f020009;
    public static final int gl_btn_right_click = 0x7f02000a;
    public static final int gl_btn_right_normal = 0x7f02000b;
    public static final int gl_gameplus_push_icon = 0x7f02000c;
    public static final int gl_icon = 0x7f02000d;
    public static final int gt_btn_screenshot = 0x7f02000e;
    public static final int gt_float_bg = 0x7f02000f;
    public static final int gt_float_btn_screenshot_click = 0x7f020010;
    public static final int gt_float_btn_screenshot_normal = 0x7f020011;
    public static final int gt_float_btn_share_click = 0x7f020012;
    public static final int gt_float_btn_share_normal = 0x7f020013;
    public static final int gt_float_close = 0x7f020014;
    public static final int gt_item_bg = 0x7f020015;
    public static final int gt_item_click = 0x7f020016;
    public static final int gt_share_img = 0x7f020017;
    public static final int gt_share_text = 0x7f020018;
    public static final int gt_share_video = 0x7f020019;
    public static final int hunt_scope_alpha = 0x7f02001a;
    public static final int ic_launcher = 0x7f02001b;
    /**
     * The entry index of 0x7f02001c is 0x1c, which is 28; the index alone tells drawables apart,
     * while the field name is only a label in code.
     */
    public static final int icon = 0x7f02001c;
    /**
     * Entries need not be consecutive: this one is 0x1e while icon above is 0x1c, so a new
     * drawable's number cannot be found by counting fields.
     */
    public static final int scrubber_control_disabled_holo = 0x7f02001e;
    public static final int scrubber_control_focused_holo = 0x7f02001f;
    public static final int scrubber_control_normal_holo = 0x7f020020;
    public static final int scrubber_control_pressed_holo = 0x7f020021;
    public static final int scrubber_control_selector_holo = 0x7f020022;
    public static final int scrubber_primary_holo = 0x7f020023;
    public static final int scrubber_progress_horizontal_holo_dark = 0x7f020024;
    public static final int scrubber_secondary_holo = 0x7f020025;
    public static final int scrubber_track_holo_dark = 0x7f020026;
    public static final int select_shape = 0x7f020027;
    public static final int selector_color = 0x7f020028;
    public static final int share_close = 0x7f020029;
    public static final int share_logo = 0x7f02002a;
    public static final int sharesdk_back = 0x7f02002b;
    public static final int sharesdk_bg = 0x7f02002c;
    public static final int sharesdk_bg_content = 0x7f02002e;
    public static final int sharesdk_bg_title = 0x7f02002f;
    public static final int sharesdk_float = 0x7f020030;
    public static final int sharesdk_float_left = 0x7f020031;
    public static final int sharesdk_float_right = 0x7f020032;
    public static final int sharesdk_icon_friend = 0x7f020033;
    public static final int sharesdk_icon_wb = 0x7f020034;
    public static final int sharesdk_icon_wx = 0x7f020035;
    public static final int sharesdk_share = 0x7f020036;
    public static final int sqex_logo = 0x7f020037;
    public static final int weibo_f = 0x7f020039;
    public static final int weibo_n = 0x7f02003a;
    public static final int weixin_f = 0x7f02003b;
    /**
     * If the drawables change and a value goes stale, it resolves to another drawable, or makes
     * the lookup throw Resources.NotFoundException if no entry has that number.
     */
    public static final int weixin_n = 0x7f02003c;
}
