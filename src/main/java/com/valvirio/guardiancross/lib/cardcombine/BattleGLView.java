/*
 * Wraps the card-combine effect renderer in a GL surface view. It lets a back request skip the
 * effect while the renderer allows it, and drops its renderer reference on release.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.annotation.SuppressLint;
import android.content.Context;

import jp.co.bellatix.gl.BasicGLSurfaceView;

@SuppressLint("ViewConstructor")
public class BattleGLView extends BasicGLSurfaceView {
	CardCombineEffectRenderer battle;
    public BattleGLView(Context context, CardCombineEffectRenderer battle) {
        super(context, battle);
        this.battle = battle;
    }
    
    public boolean handleBack() {
    	if (battle != null && battle.canSkip()) {
    		// The skip goes through queueEvent so it runs on the GL thread rather than the UI
    		// thread.
    		queueEvent(new DelegateNotifyTask(this));
    		return true;
    	}
    	return false;
    }	/// handleBack
    
    @Override
    public void release() {
    	super.release();
        battle = null;
    }
    
    @Override
    public boolean isManaged() {
    	return false;	/// マネージドで管理しない
    }	/// isManaged
}
