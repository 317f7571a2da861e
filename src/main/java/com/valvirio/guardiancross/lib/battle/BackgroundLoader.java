/*
 * Loads the battle background on a worker thread and stores the results on the owner. It first
 * gives the owner a blank screen-sized bitmap, then builds the back layer from the layout view
 * named "bg". Only after both steps succeed does it call removeLoadingThread.
 */
package com.valvirio.guardiancross.lib.battle;

import android.graphics.Bitmap;

import com.valvirio.guardiancross.lib.ui.ImageLayer;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.ResourceCache;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

class BackgroundLoader implements Runnable {
  final BattleView2 owner;
  
  BackgroundLoader(BattleView2 owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    try{
      // At ARGB_8888 each pixel takes four bytes, so a 1280x720 screen needs about 3.7 MB here.
      ResourceCache resourceCacheRef = new ResourceCache();
      owner.battleBitmap = resourceCacheRef.createBlankBitmap(RootViewController.getScreenRect().width(), 
                                                              RootViewController.getScreenRect().height(), 
                                                              Bitmap.Config.ARGB_8888);
      owner.backLayer = ImageLayer.createFrom((ImageSubView)owner.battleData.createView("bg"),
                                              true, 
                                              false);
      // This line is only reached when nothing above threw. After a logged failure the owner's
      // loading-thread bookkeeping is left untouched.
      owner.removeLoadingThread();
    }catch(Exception e){
      GlUtils.logException(BattleView2.TAG, e);
    }
  }}
