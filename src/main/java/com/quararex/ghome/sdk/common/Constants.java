/*
 * Defines the SDK's result codes and maps each one to a user-facing Chinese message. A static
 * initializer fills the lookup table when the class loads, and getErrorMsg reads from it with a
 * fallback for codes that are not in the table.
 */
package com.quararex.ghome.sdk.common;

import android.util.SparseArray;

/**
 * 常量定义类，包括常量定义和基本方法定义。
 */
public class Constants {

    /**
     * Success is 0 and every failure is negative: -100 for a cancelled login, and the consecutive
     * range -10869601 to -10869613 for the other errors.
     */
    public static final int ERROR_CODE_SUCCESS = 0;// 成功返回码。

    public static final int ERROR_CODE_LOGIN_CANCEL = -100;// 登录取消错误码。

    public static final int ERROR_NETWORK_TIMEOUT = -10869601;// 网络超时错误码。

    public static final int ERROR_SERVER_RETURN = -10869602;// 服务端错误。

    public static final int ERROR_CHANNEL_RETURN = -10869603;// 渠道方错误。

    public static final int ERROR_PAY_FAILED = -10869604;// 支付失败。

    public static final int ERROR_PAY_RESULT_NOT_GET = -10869605;// 支付结果未获取到。

    public static final int ERROR_PAY_SUCCESS_NOT_SEND_GOODS = -10869606;// 支付成功，产品未领取。

    public static final int ERROR_USER_NOT_LOGIN = -10869607;// 用户未登录。

    public static final int ERROR_LOGIN_FAILED = -10869608;// 登录失败。

    public static final int ERROR_PAY_CANCEL = -10869609;// 取消支付。

    public static final int ERROR_INIT_FAILED = -10869610;// 初始化失败。

    public static final int ERROR_INIT_NOT_FINISHED = -10869611;// 初始化未完成。

    public static final int ERROR_PARAMS_ERROR = -10869612;// 参数错误。

    public static final int ERROR_OPERATION_NOT_SUPPORTED = -10869613;// 操作不支持。

    public static final int EVENT_ACCOUNT_LOGOUT = 1;// 帐号注销。

    /**
     * Keyed by error code; the initial capacity of 0 just grows as the static block below adds its
     * fifteen entries.
     */
    public static final SparseArray<String> MAP_ERROR_CODE = new SparseArray<String>(0);
    static {
        MAP_ERROR_CODE.put(ERROR_CODE_SUCCESS, "操作成功。");
        MAP_ERROR_CODE.put(ERROR_CODE_LOGIN_CANCEL, "登录已取消。");
        MAP_ERROR_CODE.put(ERROR_NETWORK_TIMEOUT, "网络超时，请稍候再试。");
        MAP_ERROR_CODE.put(ERROR_SERVER_RETURN, "服务端错误。");
        MAP_ERROR_CODE.put(ERROR_CHANNEL_RETURN, "渠道方错误。");
        MAP_ERROR_CODE.put(ERROR_PAY_FAILED, "支付失败，请稍候再试。");
        MAP_ERROR_CODE.put(ERROR_PAY_RESULT_NOT_GET, "支付暂未成功。");
        MAP_ERROR_CODE.put(ERROR_PAY_SUCCESS_NOT_SEND_GOODS, "支付暂未成功，如有问题请联系客服！");
        MAP_ERROR_CODE.put(ERROR_USER_NOT_LOGIN, "请先登陆！");
        MAP_ERROR_CODE.put(ERROR_LOGIN_FAILED, "登陆失败，请稍候再试！");
        MAP_ERROR_CODE.put(ERROR_PAY_CANCEL, "取消支付！");
        MAP_ERROR_CODE.put(ERROR_INIT_FAILED, "初始化失败！");
        MAP_ERROR_CODE.put(ERROR_INIT_NOT_FINISHED, "初始化未完成！");
        MAP_ERROR_CODE.put(ERROR_PARAMS_ERROR, "参数错误！");
        MAP_ERROR_CODE.put(ERROR_OPERATION_NOT_SUPPORTED, "操作不支持！");
    }

    /**
     * 获取错误码对应的信息。
     * 
     * @param code 错误码，即callback方法中的返回参数code
     * @return 错误码对应的信息
     */
    public static String getErrorMsg(int code) {
        // Any code that is not in the table, for example -1 or EVENT_ACCOUNT_LOGOUT's value 1,
        // returns the unknown-error fallback instead of null.
        return MAP_ERROR_CODE.get(code, "未知错误。");
    }
}
