/*
 * Started on a new thread by HuntView.onStart, and only posts a BgmPlayTask to the view's handler.
 */
package jp.co.bellatix.hunt;

class BgmScheduler implements Runnable {
    final HuntView hunt;

    BgmScheduler(HuntView hunt) {
        this.hunt = hunt;
    }

    @Override
    public void run() {
        this.hunt.handler.post(new BgmPlayTask(this));
    }
}
