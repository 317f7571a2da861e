// Stand-in for the old Weibo SDK's com.sina.weibo.sdk.auth.WeiboAuth. The microblog's sign-in
// service is outside this project: anthorize reaches no authorization page and reports it as a
// WeiboException, so no token is ever granted here.
package com.sina.weibo.sdk.auth;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuth {

    private final AuthInfo authInfo;

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        authInfo = new AuthInfo(appKey, redirectUrl);
    }

    public void anthorize(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("authorization service not available"));
        }
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    public static class AuthInfo {

        private final String appKey;

        private final String redirectUrl;

        public AuthInfo(String appKey, String redirectUrl) {
            this.appKey = appKey;
            this.redirectUrl = redirectUrl;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }
    }
}
