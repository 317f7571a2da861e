package jp.co.bellatix.log;

import android.graphics.Paint;

/**
 * 文字列、及びスタイルを保持するクラス
 */
public class TextStyle  {
	private String text;
	private Paint paint;

	/**
	 * デフォルトコンストラクタ
	 */
	public TextStyle(){
		this(null, null);
	}
	
	/**
	 * 各種プロパティ付きのコンストラクタ
	 * 
	 * @param text 文字列
	 * @param paint 文字色等のスタイル
	 */
	public TextStyle(String text, Paint paint){
		this.setText(text);
		this.setPaint(paint);
	}
	
	/**
	 * text を取得する
	 * 
	 * @return text
	 */
	public String getText() {
		return text;
	}

	/**
	 * paint を取得する
	 * 
	 * @return paint
	 */
	public Paint getPaint() {
		return paint;
	}

	/**
	 * paint を設定する
	 * 
	 * @param paint 文字色等のスタイル
	 */
	public void setPaint(Paint paint) {
		// Stores a copy, so later changes to the caller's Paint do not affect this style; getPaint
		// returns the stored copy itself.
		this.paint = (paint == null ? null : new Paint(paint) );
	}

	/**
	 * text を設定する
	 * 
	 * @param text 文字列
	 */
	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		// Returns the text as is, which may be null.
		return text;
	}
}
