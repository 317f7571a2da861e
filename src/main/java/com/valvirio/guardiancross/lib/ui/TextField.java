/*
 * Single-line EditText used as a text input. The constructor sets a Done IME action, plain text
 * input and no padding, and installs three helper listeners that share this field's delegate.
 * Touches, text edits, Enter or Done actions and the back key are reported to the delegate, and
 * losing focus hides the keyboard. setFrame and getFrame place the field through FrameLayout
 * margins, so it is meant to sit inside a FrameLayout.
 */
package com.valvirio.guardiancross.lib.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.co.fentevan.payment.DrawableIds;
import jp.co.bellatix.gl.Recyclable;

public class TextField extends EditText implements Recyclable {
	public int borderStyle = 0;
    public int keyboardType = 0;
	TextFieldDelegate delegate;
	
	// 戻るボタンを無効にするかどうか（無効にする場合はbackKeyDisabledをtrueに）
	private boolean backKeyDisabled = false;

    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	// The delegate is notified before the base class handles the touch, on every touch event,
    	// including moves and releases.
    	if (delegate != null) delegate.onTouched(this);
		return super.onTouchEvent(event);
	}
    
    private TextWatcher textWatcher = new TextFieldWatcher(this);
	private TextView.OnEditorActionListener editorActionListener = new EditorActionHandler(this);
	private View.OnFocusChangeListener focusChangeListener = new FocusChangeHandler(this);
	
	public TextField( Context context ) {
		super(context);
		// 下記を設定することで、EditTextがEnterキーを受け取る
		setOnEditorActionListener(editorActionListener);
		
		// テキスト入力の受け取りを監視
        addTextChangedListener(textWatcher);

		setMaxLines(1);
		
		// 下記の設定で、EditText 入力時にリターンキーが「完了」に変わる
		setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		setKeyboardType(0);
		
		// フォーカスを失ったらキーボードを隠す
		setOnFocusChangeListener(focusChangeListener);
		
		setPadding(0, 0, 0, 0);
	}
	
	public void setBorderStyle(int style) {
		borderStyle = style;
			
		// Styles 1 to 3 leave the current background; any other value, including the default 0,
		// applies the select_shape drawable.
		switch(borderStyle) {
		case 1:
		case 2:
		case 3:
			break;
		default:
			setBackgroundResource(DrawableIds.select_shape);
			break;
		}
	}
	
	public void setPlaceholder(String strPlaceholder) {
		setHint(strPlaceholder);
	}
	

    /**
     * キーボードタイプの設定
     * @param nType UIKeyboardType の種別
     */
    public void setKeyboardType(int nType) {

    	// The raw number is kept in keyboardType, and only the mapped input type is passed to the
    	// view.
    	keyboardType = nType;

    	// テキスト入力の型を設定
        int type = InputType.TYPE_CLASS_TEXT;
        // Values are combined with their input class; 0, 1 and unknown types fall back to plain text.
        switch (nType) {
            // Each case builds the whole input type anew, so flags from an earlier call do not
            // carry over.
            case 2:
                type = InputType.TYPE_CLASS_NUMBER | 4096;
                break;
            case 3:
                type = InputType.TYPE_CLASS_TEXT | 16;
                break;
            case 4:
                type = InputType.TYPE_CLASS_TEXT | 32;
                break;
            case 5:
                type = InputType.TYPE_CLASS_NUMBER | 8192;
            	break;
            case 6:
            	type = 3;
            	break;
            default:
                type = InputType.TYPE_CLASS_TEXT;
                break;
        }
        setInputType(type);
    }

	/**
	 * ソフトキーボードを隠す
	 * @param realize trueならHIDE_NOT_ALWAYS、falseならHIDE_IMPLICIT_ONLYで隠す
	 */
	public void hideKeyboard(boolean realize) {
		// InputMethodManager による非表示
		((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
		.hideSoftInputFromWindow(this.getWindowToken(), realize ? InputMethodManager.HIDE_NOT_ALWAYS : InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	@Override
	public void release() {
	}
	public void setFrame(Rect rect) {
		if (rect != null) {
			FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(rect.width(), rect.height());
			// The margins take the rect's left and top as the position; getFrame reads back only
			// leftMargin, topMargin, width and height.
			lparams.setMargins(rect.left, rect.top, rect.right, rect.bottom);
			lparams.gravity = Gravity.LEFT;
			setLayoutParams(lparams);
		}
	}
	public Rect getFrame() {
		// The cast requires FrameLayout params, such as those set by setFrame; with no params at
		// all the result is an empty rect at 0,0.
		FrameLayout.LayoutParams lparams = (FrameLayout.LayoutParams) getLayoutParams();
		int x = 0, y =  0, width = 0, height = 0;
		if (lparams != null) {
			x = lparams.leftMargin;
			y = lparams.topMargin;
			width = lparams.width;
			height = lparams.height;
		}
		
		// A frame set from (10,20,110,70) stores width 100, height 50 and margins 10 and 20, so
		// this returns (10,20,110,70).
		return new Rect(x, y, x + width, y + height);
	}
	public String getTextString() {
		// Never returns null; missing text yields an empty string.
		return getText() != null ? getText().toString() : "";
	}
	
	public void setTextFieldDelegate(TextFieldDelegate delegate) {
		this.delegate = delegate;
	}
	public void setBackKeyDisabled(boolean backKeyDisabled) {
		this.backKeyDisabled = backKeyDisabled;
	}
	
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event){
        // When the back key is disabled this returns true and consumes the key before the IME gets
        // it, so neither the IME nor the view acts on it.
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	// 戻るキーを無効にしている場合
        	if (backKeyDisabled) {
        		// 何もしない（無効にする）
        	} else {
        		if (delegate != null) {
            		// The delegate is told only on key release, so one press gives one call, and
            		// the event still goes on to the default handling; the delegate's return value
            		// is not used.
            		if (event.getAction() == KeyEvent.ACTION_UP) {
	            		// 戻るボタンの処理
	            		delegate.onBackPressed(this);
            		}
            	}
        		
        		// それ以外の通常時
        		return super.onKeyPreIme(keyCode, event);
        	}
        	
        	return true;
        } else {
        	return super.onKeyPreIme(keyCode, event);
        }
    }

}
