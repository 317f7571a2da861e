/*
 * Panel that shows rewards for completed books one at a time. showGifts walks the gift list from
 * giftIndex, skips gifts that lack details, are of an unknown kind or have a count of 0 or less,
 * and for the next usable one scrolls the BookView to that book and builds the overlay views in
 * showGift. BookCompleteStepper then runs the entry animation in stages driven by the stage field.
 * A tap on the full-frame button first jumps to the end of the animation and, once it has
 * finished, shows the next gift; when none remain, hideCurrent animates the views out and
 * BookCompleteHider hides the panel. onAttachedToWindow must run before showGift, since it creates
 * the overlay and tap button that showGift uses.
 */
package jp.co.bellatix.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.BookCompleteResponseModel;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.MaterialItem;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.bellatix.log.GlUtils;

/**
 * BookCompletePanel
 * 図鑑報酬
 */
final class BookCompletePanel extends BaseLayout implements ButtonDelegate {
    private GameConnection gameConnection;
    /**
     * Index of the next gift to check; reset to 0 on attach and advanced once for each gift
     * examined, whether it is shown or skipped.
     */
    private int giftIndex;
    /**
     * Layout file read by LayoutBuilder in showGift for the named views.
     */
    String UI_BOOK_COMPLETE = "i_book.csv"; //ＣＳＶファイル
    /**
     * Localisation keys passed to StringTable.translate for the three ticket names.
     */
    String BKEY_NORMAL_TICKET = "loginBonus_huntTicket";
    String BKEY_SPECIAL_TICKET = "loginBonus_premiumTicket";
    String BKEY_COLISEUM_TICKET = "loginBonus_colosseumTicket";

    /**
     * Transparent full-frame container; showGift empties and refills it for each gift, and
     * hideCurrent fades it out.
     */
    ImageSubView overlayView;
    ImageSubView complete1View;
    ImageSubView complete2View;
    ImageSubView flashView;
    ImageSubView charView;
    ImageSubView prizeWindow;
    ImageSubView prizeContent;
    /**
     * Transparent full-frame button whose clicks drive skipping and moving to the next gift.
     */
    ImageButtonView tapButton;
    private BookView bookView; //ブックビュー
    private TextView effectTitleLabel; //エフェクト
    private TextView presentTitleLabel; //プレゼント
    private TextView contentLabel; //コンテンツ
    /**
     * The x mark and count label are only added to the prize content when more than one item is
     * given.
     */
    private ImageSubView xImageView;
    private TextView countLabel;

    /**
     * The view lists and bitmap map are released and emptied in release.
     */
    private ArrayList<ImageSubView> imageViews; //画像
    private ArrayList<ImageButtonView> buttons; //ボタン
    private ArrayList<ImageSubView> bitmapViews; //ビットマップ
    private ArrayList<ImageSubView> frameViews; //フレーム
    private ArrayList<TextView> labels; //ラベル
    private ArrayList<TextView> counters; //カウンタ
    private HashMap<String, Bitmap> bitmaps; //ビットマップ
    private HashMap<String, Object> extras; //その他

    /**
     * Gift list from the last showGifts call, kept so a tap can continue with it.
     */
    private List<BookCompleteResponseModel.BookGift> gifts;

    /**
     * Set once a gift list with items left is shown, so an empty or finished list only hides the
     * panel if it was shown before.
     */
    private boolean initialized;
    /**
     * Entry animation progress shared with BookCompleteStepper: 0 to 3 while running, 4 when done
     * or skipped.
     */
    int stage;
    private ImageSubView slideView;

    /**
     * One stepper object is reposted for every stage; post and postDelayed run it on the UI
     * thread, the same thread that handles taps.
     */
    Runnable stepper = new BookCompleteStepper(this);

    /**
     * Posted by hideCurrent 500 ms after the exit animations start.
     */
    private Runnable hider = new BookCompleteHider(this);

    ///
    /// コンストラクタ
    /// \param context
    ///
    public BookCompletePanel(Context context) {
        super(context);
    }

    ///
    /// 解放
    ///
    @Override
    public void release() {
        //super
        super.release();
        //全てのオブジェクトの子を削除
        AndroidUtil.removeAllChildren(this);
        //game connection
        if (gameConnection != null) {
            // The connection is released once and then nulled, so a second release call skips it.
            gameConnection.release();
            gameConnection = null;
        }
        //その他をクリア
        if (extras != null) {
            extras.clear();
        }
        //画像削除
        if (imageViews != null) {
            for (ImageSubView image : imageViews) {
                if (image != null) {
                    image.release();
                }
            }
        }
        //ボタンをクリア
        if (buttons != null) {
            for (ImageButtonView button : buttons) {
                if (button != null) {
                    button.release();
                }
            }
            buttons.clear();
            buttons = null;
        }
        //ビットマップをクリア
        if (bitmapViews != null) {
            for (ImageSubView bitmapView : bitmapViews) {
                if (bitmapView != null) {
                    bitmapView.release();
                }
            }
            bitmapViews.clear();
            bitmapViews = null;
        }
        //フレームをクリア
        if (frameViews != null) {
            for (ImageSubView frameView : frameViews) {
                if (frameView != null) {
                    frameView.release();
                }
            }
            frameViews.clear();
            frameViews = null;
        }
        //ラベルをクリア
        if (labels != null) {
            labels.clear();
        }
        //カウンタをクリア
        if (counters != null) {
            counters.clear();
        }
        //ビットマップを解放
        if (bitmaps != null) {
            for (String key : bitmaps.keySet()) {
                Bitmap bitmap = bitmaps.get(key);
                if (bitmap != null) {
                    // Only bitmaps not yet recycled are recycled, and the map is emptied and
                    // nulled afterwards.
                    if (!bitmap.isRecycled()) bitmap.recycle();
                }
            }
            bitmaps.clear();
            bitmaps = null;
        }

        // extras was cleared above; dropping the reference ends the release.
        extras = null;
    }

    @Override
    public void logOnCreate() {
        //super
        super.logOnCreate();
    }

    ///
    /// windowにattachされた時
    ///
    @Override
    public void onAttachedToWindow() {
        //オブジェクトが存在しているか確認
        if(getRootView() != null) {
            //ギフトインデックス
            giftIndex = 0;
            //オーバーレイビュー
            overlayView = null;
            //イメージ
            overlayView = new ImageSubView(getContext()).withRect(this.getFrame());
            //位置
            overlayView.moveTo(0, 0);
            //背景
            overlayView.setBackgroundColor(Color.alpha(0));
            //表示状態
            overlayView.setVisibility(GONE);
            // Color.alpha(0) evaluates to 0, a fully transparent colour, so the overlay and the
            // button shows nothing of their own. Both cover the panel's frame, and the button is
            // added after the overlay, so it is the later child. A new pair is built on every
            // attach.
            this.addView(overlayView);
            //画像ボタンビュー
            tapButton = new ImageButtonView(getContext()).withFrame(this.getFrame());
            //位置
            tapButton.setPosition(0, 0);
            //背景色
            tapButton.setBackgroundColor(Color.alpha(0));
            //ボタンデリゲート
            tapButton.delegate = this;
            //マルチタッチ許可
            tapButton.multiTouchAllowed = false;
            //ボタンの追加
            this.addView(tapButton);
            // Stays hidden until showGift has a gift to show.
            tapButton.setVisibility(GONE);
        }
    }

    ///
    /// ボタンクリック時
    /// \param button
    ///
    @Override
    public void onButtonClicked(View button)
    {
        //各ボタンの情報
        if(button == tapButton) {
            // A tap during the entry animation only jumps to its end state; a tap after it has
            // finished shows the next gift from giftIndex, or hides the panel when none remain.
            if (!skipToEnd()) {
                showGifts(gifts, bookView);
            }
        }
    }

    /**
     * ギフト表示
     * \param gifts ギフト
     */
    public void showGifts(List<BookCompleteResponseModel.BookGift> gifts, BookView bookView) {
        // Stored so a later tap can go on with the same list and book view.
        this.gifts = gifts;
        this.bookView = bookView;
        //報酬に受け取れるギフトがあった場合は表示する
        if (gifts != null && gifts.size() > giftIndex) {
            //初期化可能とする
            initialized = true;
            // Made visible before the gift is checked, so if every remaining gift is skipped the
            // recursion ends in hideCurrent and the panel is hidden again.
            this.setVisibility(VISIBLE);
            // giftIndex is read here and only advanced in the branches below.
            BookCompleteResponseModel.BookGift gift = gifts.get(giftIndex);
            int bookNum = gift.bookNum;
            // A gift without details is skipped rather than showing an empty window.
            if (gift.gi == null) {
                giftIndex++;
                // Each recursive call moves giftIndex on by one, so the chain ends at the list's
                // end; with three gifts that all lack details there are three further calls and
                // then hideCurrent.
                showGifts(gifts, bookView);
            } else {
                // The kind is found from gi.rtype for magic stones and cards, and from gi.id for
                // the normal, special and coliseum tickets and the battle potion; the first match
                // wins, and any other gift leaves prizeText null. A magic stone's name comes from
                // a MaterialItem built from gi.id parsed as an integer, and Integer.valueOf throws
                // NumberFormatException when the id is not a number.
                String prizeText = null;
                // Stays 0 for an unmatched gift, which the count check below also rejects.
                int count = 0;
                //ギフト情報の種別が魔法石だった場合
                if (gift.gi.rtype.equals("MagicStone")) {
                    //IDを整数に
                    int id = Integer.valueOf(gift.gi.id);
                    //カウント
                    count = gift.gi.count;
                    //魔法石情報の作成
                    MaterialItem item = MaterialItem.ofIdAndCount(id, count);
                    //魔法石名
                    prizeText = item.name;
                    //ギフト情報の種別がカードだった場合
                } else if (gift.gi.rtype.equals("Card")) {
                    //プライズテキスト
                    prizeText = gift.gi.name;
                    //カウント
                    count = gift.gi.count;
                    //ギフト情報のIDがノーマルチケットだった場合
                } else if (gift.gi.id.equals("normalTicket")) {
                    //テキストのローカライズ
                    prizeText = StringTable.translate(BKEY_NORMAL_TICKET);
                    //カウント
                    count = gift.gi.count;
                    //ギフト情報のIDがスペシャルチケットだった場合
                } else if (gift.gi.id.equals("specialTicket")) {
                    //テキストのローカライズ
                    prizeText = StringTable.translate(BKEY_SPECIAL_TICKET);
                    //カウント
                    count = gift.gi.count;
                    //ギフト情報のIDがコロシアムチケットだった場合
                } else if (gift.gi.id.equals("coliseumTicket")) {
                    //テキストのローカライズ
                    prizeText = StringTable.translate(BKEY_COLISEUM_TICKET);
                    //カウント
                    count = gift.gi.count;
                    //ギフト情報のIDがポーションの場合
                } else if (gift.gi.id.equals("battlePotion")) {
                    //テキストのローカライズ
                    prizeText = StringTable.translate("loginBonus_potion");
                    //カウント
                    count = gift.gi.count;
                }
                // The index advances for every gift. An unknown type, or a count of 0
                // or less, is skipped.
                giftIndex++;
                if (prizeText != null && count > 0) {
                    // showGift starts the animation and returns; the next gift waits for a tap.
                    showGift(bookNum, prizeText, count, bookView);
                } else {
                    showGifts(gifts, bookView);
                }
            }
        } else if (initialized) {
            //受け取れるギフトが存在しないので非表示
            hideCurrent();
        }
    }


    //プライベートメソッド

    ///
    /// ギフトオブジェクト表示
    /// \param bookNum 図鑑番号
    /// \param prizeText アイテムテキスト
    /// \param count 枚数
    /// \param bookView ブックビュー
    ///
    private void showGift(int bookNum,
                         String prizeText,
                         int count,
                         BookView bookView) {
        //図鑑スクロール
        bookView.scrollToPage(bookNum - 1);
        //全てのオブジェクトを削除
        overlayView.removeAllViews();
        //レイアウトビルダー
        LayoutBuilder builder = new LayoutBuilder(UI_BOOK_COMPLETE);
        //***コンプオブジェクト***
        complete1View =
                (ImageSubView)(builder.createView("book_comp_complete1"));
        // scrollToPage above was given bookNum - 1, so book 3 goes to page 2. The overlay was
        // emptied just before, so the previous gift's views are gone and these fields point at
        // fresh ones; all start hidden for the stepper to reveal stage by stage.
        complete1View.setVisibility(GONE);
        overlayView.addView(complete1View);

        //***コンプ2オブジェクト***
        complete2View =
                (ImageSubView)(builder.createView("book_comp_complete2"));
        complete2View.setVisibility(GONE);
        overlayView.addView(complete2View);
        //***フラッシュオブジェクト***
        flashView = new ImageSubView(getContext()).withRect(this.getFrame());
        flashView.moveTo(0, 0);
        // A white full-frame flash that stage 0 of the stepper shows and fades out over 500 ms.
        flashView.setBackgroundColor(Color.rgb(255, 255, 255));
        flashView.setVisibility(GONE);
        overlayView.addView(flashView);
        //***キャラオブジェクト***
        charView =
                (ImageSubView)(builder.createView("book_comp_char"));
        overlayView.addView(charView);
        // The character view is added before being hidden; nothing is drawn in between, since both
        // happen in this one UI-thread call.
        charView.setVisibility(GONE);
        //***報酬ウィンドウ***
        prizeWindow =
                (ImageSubView)(builder.createView("book_comp_prize_window"));
        overlayView.addView(prizeWindow);
        prizeWindow.setVisibility(GONE);
        //***報酬内容***
        prizeContent = new ImageSubView(getContext()).withRect(prizeWindow.getRect());
        // Covers the prize window's own rect from its origin, and is faded in on its own in stage
        // 2, after the window has slid in.
        prizeContent.moveTo(0, 0);
        prizeContent.setVisibility(GONE);
        prizeWindow.addView(prizeContent);
        //***効果タイトル***
        effectTitleLabel =
                (TextView)(builder.createView("book_comp_prize_title1_label"));
        // The localised book_eff text is a format filled with the book number.
        effectTitleLabel.setText(
                GlUtils.formatLocalized(
                        StringTable.translate("book_eff"), bookNum));
        prizeContent.addView(effectTitleLabel);
        //***プレゼントタイトル***
        presentTitleLabel =
                (TextView)(builder.createView("book_comp_prize_title2_label"));
        presentTitleLabel.setText(StringTable.translate("book_present"));
        prizeContent.addView(presentTitleLabel);
        //***コンテントラベル***
        contentLabel =
                (TextView)(builder.createView("book_comp_prize_content_label"));
        // The gift name worked out in showGifts, such as the magic stone name or the translated
        // ticket name.
        contentLabel.setText(prizeText);
        prizeContent.addView(contentLabel);
        //*** xImageView ***
        xImageView =
                (ImageSubView)(builder.createView("x_image"));
        //カウントラベル
        countLabel =
                (TextView)(builder.createView("present_count_label"));
        // Formatted through formatLocalized with %d, so a count of 3 gives the text 3.
        countLabel.setText(GlUtils.formatLocalized("%d", count));
        //複数プレゼントの場合
        if (count > 1) {
            // Shown only for more than one item, so a single item shows just its name with no x
            // mark or count.
            prizeContent.addView(xImageView);
            prizeContent.addView(countLabel);
        }
        //全体オーバーレイを表示
        overlayView.setVisibility(VISIBLE);
        //タップボタンを表示
        tapButton.setVisibility(VISIBLE);
        // stage 0 with the post below makes the stepper begin the entry animation on a later turn
        // of the UI thread.
        stage = 0;
        //報酬表示
        post(stepper);

        builder.release(); //レイアウトビルダー解放
    }

    ///
    /// 演出スキップ
    /// \return 演出スキップ結果
    ///
    private boolean skipToEnd() {
        boolean result = false;
        // Stages 0 to 3 mean the animation is still running; stage 4 matches none of the stepper's
        // branches, so any run already posted does nothing further.
        if (stage <= 3) {
            stage = 4;

            //アニメーション無効化
            complete1View.clearAnimation();
            // complete1View keeps whatever visibility the stepper gave it; the flash and
            // complete2View are hidden below.
            complete2View.clearAnimation();
            flashView.clearAnimation();

            //最終状態を表示
            charView.setVisibility(VISIBLE);
            // The character, prize window and contents are shown at once in their final place,
            // without the slide or fade.
            prizeWindow.setVisibility(VISIBLE);
            prizeContent.setVisibility(VISIBLE);
            //フラッシュを非表示
            flashView.setVisibility(GONE);
            //コンプ2を非表示
            complete2View.setVisibility(GONE);
            // true tells onButtonClicked that this tap only ended the animation, so the next gift
            // is not shown yet.
            result = true;
        }
        return result;
    }

    ///
    /// 現在のビューを非表示
    ///
    private void hideCurrent() {
        // No gift has been shown yet, so there is nothing to animate out.
        if (charView == null) {
            // Without a built gift view there is nothing to animate, so the panel is hidden at
            // once.
            setVisibility(GONE);
            return;
        }
        //0.5秒かけて消える
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f,0.0f);
        // The overlay fades out over 500 ms, the same length as both slides, so the three end
        // together.
        fadeOutAnimation.setDuration(500);
        //移動先のX
        float flingX = -(charView.getRect().width());
        //キャラビューの退場動作
        TranslateAnimation charAnimation =
                new TranslateAnimation(0.0f, flingX, 0.0f, 0.0f);
        // The character slides left by its own width; a view 300 px wide ends at -300.
        charAnimation.setDuration(500);
        charAnimation.setFillAfter(true);// Needed to keep the result of the animation
        // flingX is reused as the prize window's distance to the right, again its own width.
        flingX = prizeWindow.getRect().width();
        //プライズウィンドウの退場動作
        TranslateAnimation prizeAnimation =
                new TranslateAnimation(0.0f, flingX, 0.0f, 0.0f);
        prizeAnimation.setDuration(500);
        prizeAnimation.setFillAfter(true);// Needed to keep the result of the animation
        charView.startAnimation(charAnimation);
        prizeWindow.startAnimation(prizeAnimation);
        overlayView.startAnimation(fadeOutAnimation);
        // Hidden at once so no tap can start another gift while the views leave; the hider posted
        // after it finishes the hiding at 500 ms.
        tapButton.setVisibility(GONE);
        //0.5秒後にパネルを非表示
        postDelayed(hider, 500);
    }

    ///
    /// スライドイン表示
    /// \param active
    ///
    @Override
    public void setActive(boolean active)
    {
        // Slides slideView from one full width to the right into place over 500 ms, slowing near
        // the end.
        TranslateAnimation anim1 = new TranslateAnimation(slideView.getRect().width(),0.0f,0.0f,0.0f);
        anim1.setDuration(500);
        anim1.setInterpolator(new DecelerateInterpolator());
        slideView.startAnimation(anim1);
    }
}
