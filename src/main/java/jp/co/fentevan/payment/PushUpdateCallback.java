/*
 * Each SDK result posts a runnable to the controller's handler, so pushId is written on that
 * handler's thread. The string argument is not passed on; the runnable rereads the id from
 * GTPushConfig.
 */
package jp.co.fentevan.payment;

import com.nornetia.gameplus.api.callback.GLPushIdUpdateCB;

/**
 * PushIDが更新されたかを通知する.
 */
class PushUpdateCallback implements GLPushIdUpdateCB {
    final RootViewController outer;

    PushUpdateCallback(RootViewController outer) {
        this.outer = outer;
    }

    @Override
    public void onNoUpdate(String s) {
        outer.handler.post(new PushIdNoUpdateRunnable(this));
    }

    @Override
    public void onHasUpdate(String pushId) {
        outer.handler.post(new PushIdHasUpdateRunnable(this));
    }

    @Override
    public void onError(String error) {
        outer.handler.post(new PushIdErrorRunnable(this));
    }
}
