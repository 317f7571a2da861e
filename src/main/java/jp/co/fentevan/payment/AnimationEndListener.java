package jp.co.fentevan.payment;

import android.view.animation.Animation;

class AnimationEndListener extends AnimationListenerBase
{
    final RootViewController rootViewController;

    /**
     * viewController goes to the base class, while only handler receives finishViewChangeHidden. The
     * two may be different controllers.
     */
    AnimationEndListener(final RootViewController viewController, final RootViewController handler)
    {
        super(viewController);
        rootViewController = handler;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        rootViewController.finishViewChangeHidden();
    }
}
