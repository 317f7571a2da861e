/*
 * FrameLayout that registers with the LifeCycleDispatcher singleton when constructed and
 * unregisters in release, so release must be called to drop that registration. placeAt and
 * setLayoutRect position the layout through left-gravity FrameLayout.LayoutParams margins, and
 * offsetMargins shifts a child's left and top margins. Its pause, resume and destroy callbacks do
 * nothing.
 */
package jp.co.bellatix.scroll;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import jp.co.fentevan.payment.LifeCycleDispatcher;
import jp.co.fentevan.payment.LifeCycleListener;
import jp.co.bellatix.gl.Recyclable;

public class OverlayLayout extends FrameLayout implements LifeCycleListener, Recyclable {
    public RemoveListener removeListener = null;
    public void setOnRemoveFromParent(RemoveListener listener) {
        removeListener = listener;
    }

    public OverlayLayout(Context context) {
        super(context);
        LifeCycleDispatcher.getInstance().addListener(this);
    }

    public void placeAt(int x, int y, int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.LEFT;
        // Right and bottom margins are set to the far edges: placeAt(10, 20, 100, 50) gives
        // margins 10, 20, 110, 70.
        params.setMargins(x, y, x + width, y + height);
        setLayoutParams(params);
    }

    /**
     * Only the left and top of offset are used. A null view, offset or layout params leaves the
     * view unchanged, and params of another type make the cast throw.
     */
    protected void offsetMargins(View view, Rect offset) {
        if(null != view && null != offset) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
            if(null != params) {
                params.leftMargin += offset.left;
                params.topMargin += offset.top;
                view.setLayoutParams(params);
            }
        }
    }

    public void setLayoutRect(Rect rect) {
        placeAt(rect.left, rect.top, rect.width(), rect.height());
    }

    @Override
    public void release() {
        LifeCycleDispatcher.getInstance().removeListener(this);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }
}
