package jp.co.bellatix.quest.map;

/**
 * One entry of a PopupQueue: a title with its rectangle, waiting to be shown.
 */
final class PopupEntry {
	final PopupQueue owner;
	final String title;
	final float x;
	final float y;
	final float width;
	final float height;
	final int kind;
	final int visibility;

	//コンストラクタ
	PopupEntry(PopupQueue owner, String title, float x, float y, float w, float h, int kind,
			int visibility) {
		this.owner = owner;
		this.title = title;
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		this.kind = kind;
		this.visibility = visibility;
	}
}
