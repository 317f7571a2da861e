/*
 * Passes the extension class name and a method name to ReflectorUtil.invoke, but only after
 * checkPlugin approves. Because checkPlugin returns false, initPlugin and login never reach the
 * invoke call.
 */
package com.nornetia.gameplus.impl;

import com.nornetia.gameplus.util.ReflectorUtil;

public class PluginWrapper {
    public static final String EXTEND_CLAZZ_NAME = "com.nornetia.gameplus.extend.PayActivity";
    public static final String EXTEND_METHOD_INIT = "init";
    public static final String EXTEND_METHOD_LOGIN = "login";
    
    /** 初始化plugin */
    public static void initPlugin() {
        if(checkPlugin()) {
            ReflectorUtil.invoke(EXTEND_CLAZZ_NAME, EXTEND_METHOD_INIT);
        }
    }
    
    /** 登录 */
    public static void login() {
        if(checkPlugin()) {
            ReflectorUtil.invoke(EXTEND_CLAZZ_NAME, EXTEND_METHOD_LOGIN);
        }
    }
    
    /** 插件功能未启用，始终返回false */
    public static boolean checkPlugin() {
        return false;
    }
    
    /**
     * Looks up the extension class by name only. It skips the checkPlugin gate that initPlugin and
     * login use.
     */
    public static Class getPluginClazz() {
        return ReflectorUtil.getClass(EXTEND_CLAZZ_NAME);
    }    
}
