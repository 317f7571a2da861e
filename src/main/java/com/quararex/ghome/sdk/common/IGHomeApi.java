package com.quararex.ghome.sdk.common;

import android.app.Activity;

import java.util.Map;

public interface IGHomeApi {

    /**
     * 回调函数。
     */
    public interface Callback {

        /**
         * 回调函数。
         * 
         * @param code 错误码
         * @param msg 错误信息
         * @param data 用于其他参数传递。
         */
        public void callback(int code, String msg, Map<String, String> data);

    }

    /** 屏幕方向常量，包括自动，横屏，竖屏。 */
    public static class ScreenOrientation {
        public static final int Auto = 0;
        public static final int Landscape = 1;
        public static final int Portrait = 2;
    }

    /** 浮标显示位置常量。 */
    public static class FloatIconPosition {
        public static final int LeftTop = 0;
        public static final int LeftMiddle = LeftTop + 1;
        public static final int LeftBottom = LeftMiddle + 1;
        public static final int RightTop = LeftBottom + 1;
        public static final int RightMiddle = RightTop + 1;
        public static final int RightBottom = RightMiddle + 1;
        public static final int MiddleTop = RightBottom + 1;
        public static final int MiddleBottom = MiddleTop + 1;
    }

    /** 扩展命令：打开用户中心。 */
    public static final int EXTEND_COMMAND_DUOWAN_OPEN_USER_CENTER = 1001;

    /** 扩展命令：打开论坛。 */
    public static final int EXTEND_COMMAND_DUOWAN_OPEN_BBS = 1002;

    /** 扩展命令：提交扩展数据。 */
    public static final int EXTEND_COMMAND_UC_SUBMIT_EXTEND_DATA = 1003;

    /** 扩展命令：暂停页面。 */
    public static final int EXTEND_COMMAND_91_PAUSE_PAGE = 1004;

    /** 扩展命令：退出页面。 */
    public static final int EXTEND_COMMAND_91_EXIT_PAGE = 1005;

    /**
     * 设置游戏引擎类型。
     * 
     * @param engine 游戏使用的引擎类型
     */
    public void setGameEngine(String engine);

    /**
     * 设置是否发行环境；发行环境为true、其他为false。
     * 
     * @param isRelease true 发行环境；false 非发行环境。
     */
    public void setReleaseEnvironment(boolean isRelease);

    /**
     * 初始化。
     * 
     * @param activity 游戏方的Activity。
     * @param screenOrientation 屏幕方向。
     * @param callback 初始化回调。
     */
    public void initialize(Activity activity, String screenOrientation, Callback callback);

    /**
     * 登录指定区域。
     * 
     * @param activity 游戏方的Activity。
     * @param areaId 区域Id。
     */
    public void loginArea(Activity activity, String areaId);

    /**
     * 登录渠道帐号。
     * 
     * @param activity 游戏方的Activity。
     * @param callback 登录结果回调。
     */
    public void login(Activity activity, Callback callback);

    /**
     * 获取相关服务票据。
     * 
     * @param activity 游戏方的Activity。
     * @param serviceId 需要获取票据的服务具体配置号。
     * @param src 需要获取票据的服务标识。
     * @param callback 获取票据回调。
     */
    public void getTicket(Activity activity, String serviceId, String src, Callback callback);

    /**
     * 获取区域配置。
     * 
     * @param activity 游戏方的Activity。
     * @param callback 获取区域配置回调。
     */
    public void getAreaConfig(Activity activity, Callback callback);

    /**
     * 获取产品配置。
     * 
     * @param activity 游戏方的Activity。
     * @param callback 获取产品信息回调。
     */
    public void getProductConfig(Activity activity, Callback callback);

    /**
     * 调用此方法来启动渠道支付。
     * 
     * @param activity 游戏方的Activity。
     * @param orderId 订单ID。
     * @param areaId 游戏在哪个区充值。
     * @param productId 支付的商品id。
     * @param extraInfo 游戏扩展信息。
     * @param callback 支付回调。
     */
    public void pay(Activity activity, String orderId, String areaId, String productId, String extraInfo, Callback callback);

    public void doExtend(Activity activity, int command, Map<String, String> param, Callback callback);

    /**
     * 注销渠道帐号登陆。
     * 
     * @param activity 游戏方的Activity。
     * @param callback 注销结果回调。
     */
    public void logout(Activity activity, Callback callback);

    /**
     * 显示或去除浮动按钮。
     * 
     * @param activity 游戏方的Activity。
     * @param show true 显示或false 不显示浮动按钮。
     * @param position 显示的位置，参照FloatIconPosition。
     */
    public void showFloatIcon(Activity activity, boolean show, int position);

    /**
     * Activity销毁时调用。
     * 
     * @param activity 游戏方创建的对应Activity
     */
    public void destroy(Activity activity);

    /**
     * Activity暂停时调用。
     * 
     * @param activity 游戏方创建的对应Activity
     */
    public void pause(Activity activity);

    /**
     * Activity恢复显示时调用。
     * 
     * @param activity 游戏方创建的对应Activity
     */
    public void resume(Activity activity);
}
