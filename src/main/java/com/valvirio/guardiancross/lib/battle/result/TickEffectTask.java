/*
 * Timer task that advances one frame of a named battle effect on a BattleEffectView. On each run,
 * the name given at construction is resolved to a TickEffectType constant and dispatched to the
 * matching step method on the owner, mostly one method per effect and level. Every failure, from
 * an unknown name to an exception inside a step method, is caught and logged, so no exception
 * leaves run.
 */
package com.valvirio.guardiancross.lib.battle.result;

import java.util.TimerTask;

import jp.co.bellatix.log.GlUtils;

class TickEffectTask extends TimerTask {
    private final String effectName;
    final BattleEffectView owner;

    TickEffectTask(BattleEffectView owner, String effectName) {
        super();
        this.owner = owner;
        this.effectName = effectName;
    }

    @Override
    public void run() {
        try {
            // valueOf is exact and case-sensitive. An unknown name throws IllegalArgumentException
            // and a null name throws NullPointerException; both are caught below. The lookup is
            // repeated on every tick.
            TickEffectType ty = TickEffectType.valueOf(effectName);
            switch(ty) {
            // Effect up and effect down are the only ticks not numbered by level.
            case tickEffectUp:
                owner.tickEffectUp();
                break;
            case tickEffectDown:
                owner.tickEffectDown();
                break;
            // Effect 1 maps its four levels to element-named steppers in the order fire, water,
            // wind, rock.
            case tickEffect1Level1:
                owner.advanceFire();
                break;
            case tickEffect1Level2:
                owner.advanceWater();
                break;
            case tickEffect1Level3:
                owner.advanceWind();
                break;
            case tickEffect1Level4:
                owner.advanceRock();
                break;
            // Effect 2 uses four variants of advanceEffect, the fourth a delayed one.
            case tickEffect2Level1:
                owner.advanceEffect();
                break;
            case tickEffect2Level2:
                owner.advanceEffectSecond();
                break;
            case tickEffect2Level3:
                owner.advanceEffectThird();
                break;
            case tickEffect2Level4:
                owner.advanceEffectWithDelay();
                break;
            case tickEffect3Level1:
                owner.playLevel1();
                break;
            case tickEffect3Level2:
                owner.playLevel2();
                break;
            case tickEffect3Level3:
                owner.playLevel3();
                break;
            case tickEffect3Level4:
                owner.playLevel4();
                break;
            case tickEffect4Level1:
                owner.stepSparks();
                break;
            case tickEffect4Level2:
                owner.stepSparksFaded();
                break;
            case tickEffect4Level3:
                owner.stepSparksStaged();
                break;
            case tickEffect4Level4:
                owner.stepBursts();
                break;
            case tickEffect5Level1:
                owner.stepRipples();
                break;
            case tickEffect5Level2:
                owner.stepRipplesAlt();
                break;
            case tickEffect5Level3:
                owner.stepRippleGroups();
                break;
            case tickEffect5Level4:
                owner.stepDots();
                break;
            case tickEffect6Level1:
                owner.updateAccelTimeLine();
                break;
            case tickEffect6Level2:
                owner.updateSerpentTimeLine();
                break;
            case tickEffect6Level3:
                owner.updateRising();
                break;
            case tickEffect6Level4:
                owner.updateDarkExplosion();
                break;
            case tickEffect7Level1:
                // every level of effect 7 shares one updater
                owner.updateDeathView();
                break;
            case tickEffect7Level2:
                owner.updateDeathView();
                break;
            case tickEffect7Level3:
                owner.updateDeathView();
                break;
            case tickEffect7Level4:
                owner.updateDeathView();
                break;
            case tickEffect9Level1:
                owner.advanceTick9A();
                break;
            case tickEffect9Level2:
                owner.advanceTick9B();
                break;
            // Effect 9 level 3 calls updateFireSlash, unlike the advanceTick9 methods of its other
            // levels.
            case tickEffect9Level3:
                owner.updateFireSlash();
                break;
            case tickEffect9Level4:
                owner.advanceTick9Blend();
                break;
            case tickEffect10Level1:
                owner.advanceTick10A();
                break;
            case tickEffect10Level2:
                owner.advanceTick10B();
                break;
            case tickEffect10Level3:
                owner.advanceTick10C();
                break;
            // Effect 10 level 4 calls tickEffect10 rather than an advanceTick10 method.
            case tickEffect10Level4:
                owner.tickEffect10();
                break;
            case tickEffect11Level1:
                owner.tickEffect11Level1();
                break;
            case tickEffect11Level2:
                owner.tickEffect11Level2();
                break;
            case tickEffect11Level3:
                owner.tickEffect11Level3();
                break;
            case tickEffect11Level4:
                owner.tickEffect11Level4();
                break;
            // Effects 11 and 12 have a level 0 as well as levels 1 to 4, each with its own method.
            case tickEffect11Level0:
                owner.tickEffect11Level0();
                break;
            case tickEffect12Level1:
                owner.tickEffect12Level1();
                break;
            case tickEffect12Level2:
                owner.tickEffect12Level2();
                break;
            case tickEffect12Level0:
                owner.tickEffect12Level0();
                break;
            case tickEffect12Level3:
                owner.tickEffect12Level3();
                break;
            case tickEffect12Level4:
                owner.tickEffect12Level4();
                break;
            // Effect 21 has two levels, and effects 23 to 37 handle only level 1.
            case tickEffect21Level1:
                owner.tickEffect21();
                break;
            case tickEffect21Level2:
                owner.advanceSpinStep();
                break;
            case tickEffect23Level1:
                owner.advanceParticleStep();
                break;
            case tickEffect24Level1:
                owner.advanceShapeStep();
                break;
            case tickEffect25Level1:
                owner.tickEffect25Step();
                break;
            case tickEffect26Level1:
                owner.tickEffect26Step();
                break;
            case tickEffect27Level1:
                owner.tickEffect27Step();
                break;
            case tickEffect35Level1:
                owner.advanceWaveEffect();
                break;
            case tickEffect37Level1:
                owner.advanceEffect37();
                break;
            // Reached by any TickEffectType constant without a case; the thrown exception is
            // caught below like any other.
            default:
                throw new IllegalArgumentException(effectName + " is not exists.");
            }
        } catch(Exception e) {
            GlUtils.logException("tickBattleEffect", e);
        }
    }
}
