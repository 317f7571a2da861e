/*
 * One slot of a card deck view. It is built from layout rects named by the slot's index, holds the
 * CardStatus shown there, and can overlay that card's level, attack and defense on its image. Only
 * if the card_area rect for the slot exists does the constructor add the base image, number image,
 * card image button and replace button; otherwise the slot stays blank and those fields stay null.
 * setCardStatus swaps the card image, and showStatus rebuilds the overlay from the current status.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.StringTable;

import jp.co.bellatix.log.GlUtils;

class CardSlotView extends FrameLayout{
	final CardDeckView2 owner;
    CardStatus status;
    
    ImageButtonView imageView;
    ImageButtonView replaceView;
    ImageSubView baseView;
    private ImageSubView numberView;
    
    Bitmap frameBitmap;
    Bitmap overlayBitmap;
    
    public CardSlotView(CardDeckView2 owner, Context context, int index, LayoutBuilder builder,
    		Bitmap frameBitmap, Bitmap overlayBitmap) {
		super(context);
		this.owner = owner;
		
		// index is 0-based, so slot 0 reads card_area1.
		Rect area = builder.getRect(GlUtils.formatLocalized("card_area%d", index + 1));
		if (area != null) {
			// The 0-based index is kept as the view tag.
			setTag(index);
			setBackgroundColor(0);
			setLayoutParams(AndroidUtil.toLayoutParams(area));
			
			baseView = (ImageSubView)builder.createView("card_field_base");

			this.frameBitmap = frameBitmap;
			this.overlayBitmap = overlayBitmap;
			addView(baseView);
			
			numberView = (ImageSubView)builder.createView(GlUtils.formatLocalized("card_number%d", index + 1));
			addView(numberView);
			
			imageView = (ImageButtonView)builder.createView("card_image");
			// A touch scale of 1 keeps the card image from scaling when pressed.
			imageView.touchScale = 1.0f;
			addView(imageView);
			
			replaceView = (ImageButtonView)builder.createView("card_replace");
			addView(replaceView);
		}
	}	/// ctor.
    
    public void setCardStatus(CardStatus status) {
		// Comparison is by reference, so passing the same object again leaves the image alone.
		// Passing null clears both the status and the image.
		if (this.status != status) {
			if (status != null) {
				this.status = status;
				imageView.setOffImage(this.status.smallImage(true));
			}
			else {
				this.status = null;
				imageView.setOffImage(null);
			}
		}
    }
    
    public TextView createLeftLabel(Context context, Rect rect) {
		// A null rect gives height -1, so the text size becomes -0.7 px.
		int height = rect != null ? rect.height() : -1;
		TextView view = new TextView(context);
		view.setGravity(Gravity.LEFT);
		view.setBackgroundColor(Color.TRANSPARENT);
		view.setTextColor(Color.WHITE);
		// In pixels, the text is 70% of the rect height; for example, a height of 30
		// gives 21 px.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.7f);
		view.setLayoutParams(AndroidUtil.toLayoutParams(rect));
		return view;
	}	/// createLeftLabel
    
    public TextView createRightLabel(Context context, Rect rect) {
		int height = rect != null ? rect.height() : -1;
		TextView view = new TextView(context);
		view.setGravity(Gravity.RIGHT);
		view.setBackgroundColor(Color.TRANSPARENT);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.7f);		
		view.setLayoutParams(AndroidUtil.toLayoutParams(rect));
		return view;
	}	/// createRightLabel
    
    public void showStatus(boolean show) {
		if (imageView != null) {
			// All children of the image are removed first, so a call with false just hides the
			// overlay and repeated calls never stack panels.
			imageView.removeAllViews();
			if (status != null && show) {
				// The panel spans 80% of the width from 10% in, and half the height from 40% down.
				// For a 100x200 image that is 80x100 at (10, 80).
				float left = imageView.getWidth() * 0.1f;
				float top = imageView.getHeight() * 0.4f;
				float w = imageView.getWidth() * 0.8f;
				float h = imageView.getHeight() * 0.5f;
				
				Context context = getContext();
				FrameLayout frame = new FrameLayout(context);
				// Black at alpha 178 of 255, about 70% opaque.
				frame.setBackgroundColor(Color.argb(178, 0, 0, 0));
				LayoutParams lparams = new LayoutParams((int)w, (int)h);
				lparams.setMargins((int)left, (int)top, (int)(left + w), (int)(top + h));
				
				lparams.gravity = Gravity.LEFT;
				imageView.addView(frame, lparams);

				float ofs_y = 0;
				// Each of the three rows gets a third of the panel height. With h = 100 each row
				// is 33 px tall, and the rows start at 0, 33 and 66.
				h *= 0.33;
				/// 1行目. LV/Lv.1
				TextView label = createLeftLabel(context, new Rect(
						0, (int) ofs_y, 
						(int)(w 			), (int)(ofs_y + h)));
				String text = StringTable.translate("status_lv");
				if (text != null) {
					label.setText(text);
				}
				frame.addView(label);

				// The value uses the same rect as the caption but is right-aligned, so caption and
				// number share one row.
				label = createRightLabel(context, new Rect(
						0, (int) ofs_y, 
						(int)(w 			), (int)(ofs_y + h)));
				label.setText(GlUtils.formatLocalized("%d", status.lvl));
				frame.addView(label);
				ofs_y += h;

				/// 2行目. ATK/99999
				label = createLeftLabel(context, new Rect(
						0, (int) ofs_y, 
						(int)(w 			), (int)(ofs_y + h)));
				text = StringTable.translate("status_atk_min");
				if (text != null) {
					label.setText(text);
				}
				frame.addView(label);
				
				label = createRightLabel(context, new Rect(
						0, (int) ofs_y, 
						(int)(w 			), (int)(ofs_y + h)));
				label.setText(GlUtils.formatLocalized("%d", status._atk));
				frame.addView(label);
				ofs_y += h;

				/// 3行目. DEF/99999
				label = createLeftLabel(context, new Rect(
						0, (int) ofs_y, 
						(int)(w 			), (int)(ofs_y + h)));
				text = StringTable.translate("status_def_min");
				if (text != null) {
					label.setText(text);
				}
				frame.addView(label);

				label = createRightLabel(context, new Rect(
						0, (int) ofs_y, 
						(int)(w 			), (int)(ofs_y + h)));
				label.setText(GlUtils.formatLocalized("%d", status._def));
				frame.addView(label);
			}
		}
	}	/// showstatus

}
