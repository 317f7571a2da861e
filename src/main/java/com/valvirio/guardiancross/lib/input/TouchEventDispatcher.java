/*
 * Keeps one lazily built shared list of touch interceptors and offers each motion event to them
 * from last added to first. Once one returns true, no later handler is asked, and none is asked
 * while the dispatcher is inactive. Release empties and drops the list and clears the singleton,
 * so the next getInstance builds a new one.
 */
package com.valvirio.guardiancross.lib.input;

import android.view.MotionEvent;

import java.util.ArrayList;

import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.scroll.TouchInterceptor;
import jp.co.bellatix.scroll.TouchListener;

public class TouchEventDispatcher implements Recyclable {
    private static TouchEventDispatcher instance = null;
    private ArrayList<TouchInterceptor> handlers = new ArrayList<>();
    private boolean active = true;

    public static TouchEventDispatcher getInstance() {
        if (instance == null) {
            instance = new TouchEventDispatcher();
        }
        return instance;
    }

    public void addHandler(TouchListener listener) {
        this.handlers.add(listener);
    }

    public void removeHandler(TouchListener listener) {
        if (listener != null) {
            for (TouchInterceptor handler : this.handlers) {
                if (handler == listener) {
                    this.handlers.remove(listener);
                    // stop iterating: the list was modified
                    break;
                }
            }
        }
    }

    public void dispatch(MotionEvent event) {
        boolean intercept = false;
        // With handlers A, B and C added in that order, C is asked first. If C returns true, B and
        // A are skipped.
        for (int i = this.handlers.size() - 1; i >= 0; i--) {
            if (this.active && !intercept) {
                intercept = this.handlers.get(i).onInterceptTouch(event);
            }
        }
    }

    @Override // jp.co.bellatix.gl.Recyclable
    public void release() {
        this.handlers.clear();
        this.handlers = null;
        instance = null;
        this.active = false;
    }
}
