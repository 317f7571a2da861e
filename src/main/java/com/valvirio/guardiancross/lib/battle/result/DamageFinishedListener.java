/*
 * Starts the follow-up to a critical hit. When the animation it listens to repeats, onRepeat lifts
 * four of the owner's critical views upward in a staggered cascade and fades them out. It reads
 * bounds, criticalBounds, criticalIds and effects straight from the owner, so showBlockEffects
 * must already have filled them. onStart and onEnd do nothing.
 */
package com.valvirio.guardiancross.lib.battle.result;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;
import jp.co.bellatix.gl.TranslateAnimation2;

class DamageFinishedListener implements GLAnimationListener {
    final BattleCardEffect owner;

    DamageFinishedListener(BattleCardEffect owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(GLAnimation anim) {
    }

    @Override
    public void onEnd(GLAnimation anim) {
    }

    @Override
    public void onRepeat(GLAnimation anim) {
        long now = System.currentTimeMillis();
        // The upward travel is 45% of the gap between the card height and the banner height. A 300
        // px card with a 73 px banner gives -227 * 0.45, about -102 px.
        float distance = -(owner.bounds.height() - owner.criticalBounds.height()) * 0.45f;
        AnimSet[] particles = new AnimSet[5];
        for(int i = 0; i < particles.length; i++) {
            particles[i] = new AnimSet();
        }
        TranslateAnimation2 trans;
        // View 3 rises at once over 700 ms. Views 2, 1 and 0 follow at 200, 400 and 600 ms with
        // durations of 800, 900 and 1000 ms, so each later view moves more slowly.
        trans = new TranslateAnimation2(0, 0, 0, distance);
        trans.setDuration(700);
        particles[3].addAnimation(trans);
        trans = new TranslateAnimation2(0, 0, 0, distance);
        trans.setDuration(800);
        trans.setStartOffset(200);
        particles[2].addAnimation(trans);
        trans = new TranslateAnimation2(0, 0, 0, distance);
        trans.setDuration(900);
        trans.setStartOffset(400);
        particles[1].addAnimation(trans);
        trans = new TranslateAnimation2(0, 0, 0, distance);
        trans.setDuration(1000);
        trans.setStartOffset(600);
        particles[0].addAnimation(trans);
        AlphaFade fade;
        fade = new AlphaFade(1f, 0f);
        fade.setDuration(200);
        fade.setStartOffset(600);
        particles[3].addAnimation(fade);
        // One 0.6-to-0 fade instance is shared by sets 0 to 2, all fading between 600 and 800 ms,
        // while view 3 fades from full opacity.
        fade = new AlphaFade(0.6f, 0f);
        fade.setDuration(200);
        fade.setStartOffset(600);
        particles[2].addAnimation(fade);
        particles[1].addAnimation(fade);
        particles[0].addAnimation(fade);
        particles[3].setHoldAtEnd(true);
        particles[2].setHoldAtEnd(true);
        particles[1].setHoldAtEnd(true);
        particles[0].setHoldAtEnd(true);
        // the last critical view is left untouched
        for(int i = 0; i < owner.criticalIds.length - 1; i++) {
            owner.effects.setEffectAnimationTimed(owner.criticalIds[i], particles[i], now);
        }
    }
}
