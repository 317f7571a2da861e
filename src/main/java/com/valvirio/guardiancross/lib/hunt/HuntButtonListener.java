/*
 * Routes every button click on the hunt modal by comparing the clicked view to the modal's button
 * fields. The rare-list buttons open or close the overlay, and the boss buttons open deck editing
 * or a note page. Every other button plays a 300 ms fade-and-shrink and after 200 ms hands the
 * view to HuntButtonRunnable, which calls the delegate.
 */
package com.valvirio.guardiancross.lib.hunt;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;

import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.campaign.TitleWebView;
import com.valvirio.guardiancross.lib.cardcombine.CardDeckView;
import com.valvirio.guardiancross.lib.cardcombine.CardStateManager;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;

import jp.co.fentevan.payment.RootViewController;

class HuntButtonListener implements ButtonDelegate{
	final HuntModalView hunt;
	
	HuntButtonListener(HuntModalView d){
		hunt = d;
	}
	
	@Override
	public void onButtonClicked(View v) {
		if(v == hunt.rareButton){
			hunt.showRareView();
		}else if(v == hunt.rareBackButton){
			hunt.hideRareView();
		}else if(v == hunt.rareOverlay){
			// Taps on the overlay itself are ignored.
		}else if( v == hunt.bossChangeTeamButton ){
					// The modal's parent must be a HuntView or the cast below throws; it is passed
					// to setBackToWorldBoss on the new deck view.
					CardStateManager.getInstance().selectState("deck");
					CardDeckView agent = CardDeckView.create(hunt.getContext());
					agent.setBackToWorldBoss((HuntView)hunt.getParent());
					RootViewController.getInstance().changeViewAsync(agent, true);
			
		}else if(v == hunt.bossRareButton){
					// Opens the note page only when the note text is non-null and non-empty;
					// otherwise the tap does nothing.
					if(GameDataManager.getInstance().noteText != null && !GameDataManager.getInstance().noteText.isEmpty()){

						TitleWebView webView = new TitleWebView(hunt.getContext()).open(GameDataManager.getInstance().noteText);
						
						
						webView.setTitlewebViewDelegate(new RemoveViewCallback(this));
						
						hunt.addView(webView);
					}

		}else{
			// Disabled first so taps during the 300 ms exit animation cannot start another
			// delegate call.
			hunt.closeButton.setEnabled(false);
			hunt.baseImage.setEnabled(false);
			AlphaAnimation alpha = new AlphaAnimation(1, 0);
			ScaleAnimation scal = new ScaleAnimation(
					1.0f, 0.5f, 1.0f, 0.5f, 
					hunt.baseImage.getRect().width()/2, hunt.baseImage.getRect().height()/2);
			alpha.setDuration(300);
			alpha.setFillAfter(true);
			scal.setDuration(300);
			scal.setFillAfter(true);
			hunt.startAnimation(alpha);
			hunt.baseImage.startAnimation(scal);
			// Runs 200 ms in, before the 300 ms animation ends; fillAfter keeps the faded,
			// half-size state afterwards.
			hunt.postDelayed(new HuntButtonRunnable(this, v), 200);
		}
		
	}
}
