/*
 * Builds the enemy portrait and the two name labels on a worker thread. The portrait file is
 * chosen from the owner's battleMode, loaded, mirrored horizontally, and set into a new image
 * layer at the enemy face rect. Then the player and enemy name labels are made from layout views.
 * removeLoadingThread is called only when every step succeeds; an exception is logged and skips
 * it.
 */
package com.valvirio.guardiancross.lib.battle;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ui.ImageLayer;
import com.valvirio.guardiancross.lib.ui.ResourceCache;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.TextLayer;

import jp.co.bellatix.log.GlUtils;

class EnemyFaceLoader implements Runnable {
  final BattleView2 owner;
  
  EnemyFaceLoader(BattleView2 owner) {
    this.owner = owner;
  }
  @Override
  public void run() {
    try{
      Rect rect = owner.battleData.getRect("enemy_face_rect");
      String format = "battle_chr%d.png";
      Object[] formatArgs = new Object[1];
      formatArgs[0] = Integer.valueOf(owner.battleMode);
      // Fills the number into the file name pattern, so a battleMode of 3 gives a name such as
      // battle_chr3.png.
      String path = GlUtils.formatLocalized(format, formatArgs);
      Bitmap faceBitmap = ResourceDownloader.loadBitmap(path);
      // 敵の顔は左右反転して表示する
      Matrix matrix = new Matrix();
      matrix.postScale(-1.0F, 1.0F);
      // The transform covers the whole source bitmap, from (0, 0) to its full width and height.
      // The final true argument turns on filtering while the scaled bitmap is made.
      Bitmap mirroredBitmap = new ResourceCache().transformBitmap(faceBitmap, 
                                                                0, 
                                                                0, 
                                                                faceBitmap.getWidth(), 
                                                                faceBitmap.getHeight(), 
                                                                matrix, 
                                                                true);
      owner.enemyFace = new ImageLayer();
      owner.enemyFace.setImage(mirroredBitmap);
      owner.enemyFace.setBounds(rect);
      TextLayer nameLayer = TextLayer.fromView((TextView)owner.battleData.createView("player_name"));
      // The player name label shows the CorpsName variable, and the enemy name label shows
      // battleKey.
      owner.playerNameLabel = nameLayer;
      String corpsName = GameDataManager.getInstance().getVariable("CorpsName");
      owner.playerNameLabel.setText(corpsName);
      owner.enemyNameLabel = TextLayer.fromView((TextView)owner.battleData.createView("enemy_name"));
      owner.enemyNameLabel.setText(owner.battleKey);
      owner.removeLoadingThread();
    }catch(Exception e){
      GlUtils.logException(BattleView2.TAG, e);
    }
  }}
