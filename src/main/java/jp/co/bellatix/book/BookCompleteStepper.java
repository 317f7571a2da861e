/*
 * Runs the panel's entry animation for one gift as a chain of posts: each run reads panel.stage,
 * starts that stage's animations, posts itself again with a delay and moves stage on by one. Stage
 * 0 plays SE24, zooms the two complete images in from 1.8 times and fades a white flash out; 2000
 * ms later stage 1 slides the character in from the left and the prize window from the right; 500
 * ms later stage 2 fades the prize contents in; 500 ms after that stage 3 sets stage 4, ending the
 * chain to wait for a tap. skipToEnd can set stage 4 early, and a run still posted then matches no
 * branch.
 */
package jp.co.bellatix.book;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.valvirio.guardiancross.lib.Android.AnimationQueue;
import com.valvirio.guardiancross.lib.ui.SoundScreen;

/**
 * BookCompleteStepper
 * 図鑑完了ステッパー
 */
class BookCompleteStepper implements Runnable {
    final BookCompletePanel panel;

    BookCompleteStepper(BookCompletePanel owner) {
        this.panel = owner;
    }
    @Override
    public void run() {
        if (panel.stage == 0) {
            //SE(コンプ)
            SoundScreen.getInstance().playSe("SE24");
            // These views were built hidden by showGift and become visible as their animations
            // start.
            panel.complete1View.setVisibility(View.VISIBLE);
            panel.complete2View.setVisibility(View.VISIBLE);
            panel.flashView.setVisibility(View.VISIBLE);
            // complete2View's zoom and fade are handed to an AnimationQueue and started by
            // startSequence below, while complete1View's zoom is started directly.
            AnimationQueue animationQueue = new AnimationQueue(panel.complete2View);
            // Scales from 1.8 to 1.0 on both axes around the view's centre, half its width and
            // height; for a 200 by 100 view the pivot is 100, 50.
            ScaleAnimation scaleAnimation1 =
                    new ScaleAnimation(1.8f,
                            1.0f,
                            1.8f,
                            1.0f,
                            panel.complete1View.getRect().width() / 2, panel.complete1View.getRect().height() / 2);
            ScaleAnimation scaleAnimation2 =
                    new ScaleAnimation(1.8f,
                            1.0f,
                            1.8f,
                            1.0f,
                            panel.complete2View.getRect().width() / 2, panel.complete2View.getRect().height() / 2);
            scaleAnimation1.setDuration(1000);
            // Both zooms last 1000 ms and accelerate, so they speed up as they reach normal size.
            scaleAnimation1.setInterpolator(new AccelerateInterpolator());
            scaleAnimation2.setDuration(1000);
            scaleAnimation2.setInterpolator(new AccelerateInterpolator());
            panel.complete1View.startAnimation(scaleAnimation1);
            // Added to the queue with 0 as its second argument; the fade-out for the same view is
            // added after it.
            animationQueue.addAnimation(scaleAnimation2 ,0);
            AlphaAnimation fadeOutAnimation1 = new AlphaAnimation(1.0f,0.0f);
            fadeOutAnimation1.setDuration(500);
            // fillAfter keeps the flash at alpha 0 after its 500 ms fade, so it stays unseen
            // though still VISIBLE.
            fadeOutAnimation1.setFillAfter(true);
            fadeOutAnimation1.setInterpolator(new AccelerateInterpolator());
            panel.flashView.startAnimation(fadeOutAnimation1);
            AlphaAnimation fadeOutAnimation2 = new AlphaAnimation(1.0f,0.0f);
            fadeOutAnimation2.setDuration(1000);
            // fillAfter keeps complete2View at alpha 0 once this fade has run.
            fadeOutAnimation2.setFillAfter(true);
            fadeOutAnimation2.setInterpolator(new AccelerateInterpolator());
            animationQueue.addAnimation(fadeOutAnimation2 ,0);
            // A repeat count of 0 is set on the queue before it is started.
            animationQueue.setRepeatCount(0);
            animationQueue.startSequence();
            // The next stage runs 2000 ms later, after the 1000 ms zooms have ended.
            panel.postDelayed(panel.stepper, 2000);
            // stage changes after the post, but the post runs later on the same UI thread, so it
            // reads the new value.
            panel.stage = 1;
        } else if (panel.stage == 1) {
            // Starts one full width to the left of its place and ends at 0; a view 300 px wide
            // starts at -300.
            TranslateAnimation charAppear =
                    new TranslateAnimation(-(panel.charView.getRect().width()), 0.0f, 0.0f, 0.0f);
            charAppear.setDuration(500);
            // The prize window starts one full width to the right and moves in the opposite
            // direction to the character.
            TranslateAnimation prizeAppear =
                    new TranslateAnimation(panel.prizeWindow.getRect().width(), 0.0f, 0.0f, 0.0f);
            prizeAppear.setDuration(500);
            panel.charView.startAnimation(charAppear);
            panel.prizeWindow.startAnimation(prizeAppear);
            // The two views were GONE until now and are shown together with their slides.
            panel.charView.setVisibility(View.VISIBLE);
            panel.prizeWindow.setVisibility(View.VISIBLE);
            // Posted 500 ms later to match the slide length.
            panel.postDelayed(panel.stepper, 500);
            panel.stage = 2;
        } else if (panel.stage == 2) {
            AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f,1.0f);
            fadeInAnimation.setDuration(500);
            // fillAfter keeps the contents at full alpha after the fade.
            fadeInAnimation.setFillAfter(true);
            panel.prizeContent.startAnimation(fadeInAnimation);
            panel.prizeContent.setVisibility(View.VISIBLE);
            // The stage 3 run only marks the animation finished, so a tap after it shows the next
            // gift instead of skipping.
            panel.postDelayed(panel.stepper, 500);
            panel.stage = 3;
        } else if (panel.stage == 3) {
            //ボタンをタッチするのを待つ
            panel.stage = 4;
        }
    }
}
