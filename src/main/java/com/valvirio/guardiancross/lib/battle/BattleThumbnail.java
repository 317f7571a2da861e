/*
 * Builds and draws the small card thumbnails shown in a column for one side of the battle.
 * createAll makes one thumbnail per card. Each thumbnail's setup places it in a slot below the
 * frame rect from the layout, and moves the image, element and defeat rects into that slot. draw
 * paints the layers in a fixed order, showDefeat adds the defeat overlay, and recycle frees the
 * bitmaps.
 */
package com.valvirio.guardiancross.lib.battle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import java.util.ArrayList;

public class BattleThumbnail{
  /**
   * Side 0 selects the player layout keys and any other value selects the enemy keys.
   */
  public int side;
  /**
   * Stays false until showDefeat is called, so a freshly set-up thumbnail never shows the defeat
   * image.
   */
  private boolean defeatVisible;
  private Bitmap frameImage, battleImage, elementImage, defeatImage;
  private Rect frameRect, imageRect, elementRect, defeatRect;

  /**
   * When the layout has no frame rect for this side, it returns at once and leaves every other
   * field unset.
   */
  public BattleThumbnail setup(int side, int index, ArrayList<CardStatus> cards, LayoutBuilder builderRef){
    Rect rect = null;
    if(side == 0){
      rect = builderRef.getRect("player_tumbnail_frame_rect");
    }else{
      rect = builderRef.getRect("enemy_tumbnail_frame_rect");
    }
    
    if(rect == null) return this;
    
    // 各サムネイルはフレーム矩形の幅の 1/4 ずつずらして並べる
    int left = rect.left;
    // For a frame 200 pixels wide, index 2 gives top = rect.top + 50 * 2 = rect.top + 100.
    int top = rect.top + (rect.width() / 4) * index;
    Rect slotRect = new Rect(left, 
                          top, 
                          left + rect.width(), 
                          top + rect.height());
    defeatVisible = false;
    this.side = side;
    CardStatus cardStatus;
    if(side == 0){
      frameRect = slotRect;
      frameImage = builderRef.loadBitmap("player_tumbnail_frame_rect", this.frameRect);
      elementRect = builderRef.getRect("player_tumbnail_element");
      imageRect = builderRef.getRect("player_tumbnail_image");
      // A null entry in the card list leaves battleImage and elementImage null, and draw then
      // skips those two layers.
      if((cardStatus = cards.get(index)) != null){
        battleImage = cardStatus.battleImage();
        elementImage = cardStatus.elementImage(elementRect);
      }
      defeatRect = builderRef.getRect("player_tumbnail_defeat");
      defeatImage = builderRef.loadBitmap("player_tumbnail_defeat", this.defeatRect);
    }else{
      frameRect = slotRect;
      frameImage = builderRef.loadBitmap("enemy_tumbnail_frame_rect", this.frameRect);
      elementRect = builderRef.getRect("enemy_tumbnail_element");
      imageRect = builderRef.getRect("enemy_tumbnail_image");
      if((cardStatus = cards.get(index)) != null){
        battleImage = cardStatus.battleImage();
        elementImage = cardStatus.elementImage(elementRect);
      }
      defeatRect = builderRef.getRect("enemy_tumbnail_defeat");
      defeatImage = builderRef.loadBitmap("enemy_tumbnail_defeat", this.defeatRect);
    }
    // The layout rects for the image, element and defeat parts hold offsets from the slot's
    // corner. They are shifted in place to screen coordinates, so a layout rect of (10, 5, 60, 55)
    // in a slot at (100, 300) becomes (110, 305, 160, 355).
    if(imageRect != null){
      imageRect.left = left + imageRect.left;
      imageRect.top = top + imageRect.top;
      imageRect.right = left + imageRect.right;
      imageRect.bottom = top + imageRect.bottom;
    }
    if(elementRect != null){
      elementRect.left = left + elementRect.left;
      elementRect.top = top + elementRect.top;
      elementRect.right = left + elementRect.right;
      elementRect.bottom = top + elementRect.bottom;
    }
    if(defeatRect != null){
      defeatRect.left = left + defeatRect.left;
      defeatRect.top = top + defeatRect.top;
      defeatRect.right = left + defeatRect.right;
      defeatRect.bottom = top + defeatRect.bottom;
    }
    return this;
  }

  /**
   * Returns one thumbnail per list entry, in list order. The list index sets each one's vertical
   * slot, and an empty list gives an empty result.
   */
  public static ArrayList<BattleThumbnail> createAll(Context context, 
                                              int side, 
                                              ArrayList<CardStatus> cardList,
                                              LayoutBuilder builderRef){
    ArrayList<BattleThumbnail> thumbnailList = new ArrayList<BattleThumbnail>();
    int max = cardList.size();
    for(int i = 0; i < max; i++){
      BattleThumbnail thumbnail = new BattleThumbnail().setup(side, i, cardList, builderRef);
      thumbnailList.add(thumbnail);
    }
    return thumbnailList;
  }

  /**
   * Layers are drawn frame, card image, element, then defeat, so each later one covers the earlier
   * ones. The card image is scaled to fill imageRect, while the other layers are drawn at their
   * natural size from the rect's corner.
   */
  public void draw(Canvas canvas){
    canvas.drawBitmap(this.frameImage, this.frameRect.left, this.frameRect.top, null);
    if(this.battleImage != null){
      canvas.drawBitmap(this.battleImage, null, this.imageRect, null);
    }
    if(this.elementImage != null){
      canvas.drawBitmap(this.elementImage, this.elementRect.left, this.elementRect.top, null);
    }
    if(this.defeatVisible){
      canvas.drawBitmap(this.defeatImage, this.defeatRect.left, this.defeatRect.top, null);
    }
  }

  /**
   * Each bitmap is checked for null and for being already recycled before it is freed, so a second
   * call does nothing harmful.
   */
  public void recycle(){
    if(this.frameImage != null && !this.frameImage.isRecycled()){
      this.frameImage.recycle();
    }
    if(this.defeatImage != null && !this.defeatImage.isRecycled()){
      this.defeatImage.recycle();
    }
    if(this.battleImage != null && !this.battleImage.isRecycled()){
      this.battleImage.recycle();
    }
    if(this.elementImage != null && !this.elementImage.isRecycled()){
      this.elementImage.recycle();
    }
    this.frameImage = null;
    this.defeatImage = null;
    this.battleImage = null;
    this.elementImage = null;
  }

  public void showDefeat(){
    this.defeatVisible = true;
  }

}
