/*
 * Touch and scroll controller for the book pages: it is built inverted, keeps a back reference to
 * the book view, and overrides fling with an empty body so flings cause no scroll.
 */
package jp.co.bellatix.book;

import android.content.Context;

import jp.co.bellatix.scroll.TouchScrollController;

/**
 * 図鑑表示用のタッチコントローラ。タッチとフリックスクロールで表示部を更新する。
 */
final class BookGestureView extends TouchScrollController {
    //コンストラクタ
    public BookGestureView(BookView2 bookView, Context context) {
        super(context);
        this.bookView = bookView;
        setInverted(true);
    }
    final BookView2 bookView;

    // 反応させない
    @Override
    protected void fling(float velocityX, float velocityY) {}
}
