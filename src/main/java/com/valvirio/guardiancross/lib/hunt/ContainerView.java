/*
 * Wraps a WorldBossHuntView in a BaseLayout. The child is built in the constructor but added only
 * in logOnCreate, after both this layout and the child have run their own logOnCreate. Release
 * frees the child before the base class does, then drops the reference.
 */
package com.valvirio.guardiancross.lib.hunt;

import android.content.Context;

import com.valvirio.guardiancross.lib.Android.BaseLayout;

import jp.co.bellatix.hunt.WorldBossHuntView;

public class ContainerView extends BaseLayout {
    private WorldBossHuntView content;

    public ContainerView setSize(int w, int h) {
        return this;
    }

    public ContainerView(Context context) {
        super(context);
        this.content = new WorldBossHuntView(context);
    }

    @Override // com.valvirio.guardiancross.lib.Android.BaseLayout
    public void release() {
        this.content.release();
        super.release();
        this.content = null;
    }

    @Override // com.valvirio.guardiancross.lib.Android.BaseLayout
    public void logOnCreate() {
        super.logOnCreate();
        this.content.logOnCreate();
        addView(this.content);
    }
}
