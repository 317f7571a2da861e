/*
 * Base for GL effects that run as a chain of delayed stages. A subclass implements play(), and
 * each call can queue the next with scheduleStep, which runs play() on this layer's Timer thread
 * after the given delay. notifyListener reports the stored callbackKey when the sequence ends, and
 * release cancels the timer.
 */
package com.valvirio.guardiancross.lib.effect;

import android.graphics.Color;
import android.graphics.Rect;

import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;

import java.util.Timer;

import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;

public abstract class TimedEffectLayer extends GLView
{
    private Timer					timer	= new Timer();

    protected OnCompleteListener	listener;
    protected String				callbackKey;

    public TimedEffectLayer(Rect rect, String callbackKey, OnCompleteListener listener) throws Exception
    {
        // The layer's own bitmap is fully transparent, so only its children are visible.
        super(GlUtils.createSolidBitmap(Color.argb(0, 0, 0, 0)));
        this.setAlpha(1);
        this.setBoundsFromRect(rect);
        this.listener = listener;
        this.callbackKey = callbackKey;
    }

    protected abstract void play();

    protected void scheduleStep(long delay)
    {
        this.timer.schedule(new TimedEffectTask(this), delay);
    }

    protected void notifyListener()
    {
        if (this.listener != null)
            this.listener.onComplete(this.callbackKey);
    }

    @Override
    public void release()
    {
        if (this.timer != null)
        {
            this.timer.cancel();
            this.timer = null;
        }
        super.release();
    }
}
