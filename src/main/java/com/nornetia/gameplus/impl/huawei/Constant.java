/*
 * Defines the plugin name strings and maps each one to a Chinese display label.
 */
package com.nornetia.gameplus.impl.huawei;

import java.util.HashMap;

public class Constant {

    // 华为帐号plugin name
    public static final String HWID_PLUS_NAME     = "hwIDOpenSDK";
    // 华为统计plugin name
    public static final String HiAnalytics_PLUS_NAME = "HiAnalytics";
    // 华为支付plugin name
    public static final String HuaweiPayPlugin    = "HuaweiPaySDK";

    // 所有plugin
    public static final HashMap<String, String> allPluginName = new HashMap<String, String>(){
            {
                // Entries are added in the instance initializer of an anonymous HashMap subclass,
                // keyed by the three name constants above.
                put(HWID_PLUS_NAME, "华为帐号");
                put(HiAnalytics_PLUS_NAME, "华为统计");
                put(HuaweiPayPlugin, "华为支付");
            }
     };
}
