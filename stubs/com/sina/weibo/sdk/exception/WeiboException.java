// Stand-in for the old Weibo SDK's com.sina.weibo.sdk.exception.WeiboException (unchecked, as
// the share code catches it beside Exception).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WeiboException(String message) {
        super(message);
    }

    public WeiboException(Throwable cause) {
        super(cause);
    }
}
