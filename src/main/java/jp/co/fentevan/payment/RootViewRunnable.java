/*
 * Runnable whose run calls the static RootViewController.addIndicatorNow on whatever thread
 * executes it.
 */
package jp.co.fentevan.payment;

// Interfaceを実装し、RootViewControllerのインスタンスは持たない。
class RootViewRunnable implements Runnable {

    @Override
    public void run()
    {
        RootViewController.addIndicatorNow();
    }
}
