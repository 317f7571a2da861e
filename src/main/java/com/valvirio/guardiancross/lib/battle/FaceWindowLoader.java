/*
 * Builds the player and enemy face windows, the player portrait and the two card windows on a
 * worker thread, storing each on the owner. The portrait path follows the same battle_chr pattern
 * as the enemy face but uses the owner's mapId, and it is not mirrored. removeLoadingThread runs
 * only when all five layers were made without an exception.
 */
package com.valvirio.guardiancross.lib.battle;

import android.graphics.Rect;

import com.valvirio.guardiancross.lib.ui.ImageLayer;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;

import jp.co.bellatix.log.GlUtils;

class FaceWindowLoader implements Runnable {
  final BattleView2 owner;
  
  FaceWindowLoader(BattleView2 owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    try{
      owner.playerFaceWindow = ImageLayer.createFrom((ImageSubView)owner.battleData.createView("player_face_window"), 
                                               true, 
                                               false);
      owner.enemyFaceWindow = ImageLayer.createFrom((ImageSubView)owner.battleData.createView("enemy_face_window"), 
                                              true, 
                                              false);
      owner.playerFace = new ImageLayer();
      Rect rect = owner.battleData.getRect("player_face_rect");
      String format = "battle_chr%d.png";
      Object[] formatArgs = new Object[1];
      formatArgs[0] = Integer.valueOf(owner.mapId);
      String path = GlUtils.formatLocalized(format, formatArgs);
      // The loaded bitmap goes straight into the layer; unlike the enemy face, no copy or
      // mirroring is made.
      owner.playerFace.setImage(ResourceDownloader.loadBitmap(path));
      owner.playerFace.setBounds(rect);
      owner.playerCardWindow = ImageLayer.createFrom((ImageSubView)owner.battleData.createView("player_card_window"), 
                                             true, 
                                             false);
      owner.enemyCardWindow = ImageLayer.createFrom((ImageSubView)owner.battleData.createView("enemy_card_window"), 
                                                 true, 
                                                 false);
      owner.removeLoadingThread();
    }catch(Exception e){
      GlUtils.logException(BattleView2.TAG, e);
    }
  }
}
