/*
 * Screen layout for the card book. logOnCreate builds a GameConnection, the gesture controller,
 * the BookView controller that renders and scrolls the pages, the GL page view and the Android
 * overlay views laid out from "i_book.csv". The controller reports back through
 * BookCallbackAdapter, which posts Runnables to handler so the overlay views are changed on the
 * handler's thread, while touches on the overlay reach the gesture controller through
 * TouchForwarder. logOnCreate must run before any callback or showBookList, since those use the
 * fields it fills; release tears it all down and nulls handler so later callbacks are dropped.
 */
package jp.co.bellatix.book;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.BookCompleteResponseModel;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.cardcombine.CardStatusView;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.NumberView;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.List;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;
import jp.co.bellatix.scroll.OverlayLayout;

/**
 * 図鑑表示システム★
 */
public final class BookView2 extends BaseLayout { 
    /**
     * Built on the first showCardPopup and then reused; PopupCloseListener hides and disables it
     * rather than removing it.
     */
    CardStatusView cardPopup;

    private BookPageView pageView;
    BookGestureView gestureView;
    
    ImageButtonView backButton;
    
    private InfoPanel infoLabel;
    ImageSubView leftArrow;
    ImageSubView rightArrow;
    private FrameLayout binderLayout;
    ImageSubView congratulationsImage;
    ImageSubView incompleteImage;
    ImageSubView completeImage;
    NumberView incompleteNumber;
    TextView pageLabel;

    BookCompletePanel bookPanel;
    
    /**
     * Renders the pages for pageView and receives gestureView as its scroller and bookCallback for
     * its notifications.
     */
    BookView bookController;
    private GameConnection request;

    
    private CloseListener closeListener;
    
    /**
     * Each of these listeners holds a back reference to this view and reaches its package-private
     * fields directly.
     */
    private ResultListener requestListener = new BookRequestListener(this);
    
    private ButtonDelegate buttonListener = new BookButtonListener(this);
        
    private BookCallback bookCallback = new BookCallbackAdapter(this);
    
    private OnTouchListener touchListener = new TouchForwarder(this);

    /**
     * Filled by BookRequestListener when the completion request succeeds.
     */
    List<BookCompleteResponseModel.BookGift> gifts;
    
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * this view; BookCallbackAdapter checks it for null before posting.
     */
    Handler handler = new Handler();
    
    /**
     * コンストラクタ
     */ 
    public BookView2(Context context, CloseListener closeListener) {
        super(context);  
        this.closeListener = closeListener;
    }
    
    /**
     * 解放処理を行う
     */
    @Override
    public void release() {
        if (cardPopup != null) {
            cardPopup.release();
            cardPopup = null;
        }
        
        // The close listener is notified once and then dropped, so a second release does not
        // notify it again.
        if (closeListener != null) {
            closeListener.onClose();
            closeListener = null;
        }
        // Nulling the handler first makes later controller callbacks skip posting instead of
        // touching views being released.
        this.handler = null;
        
        super.release();
        
        // The gesture controller and the GL page view are handed to GlUtils.collectGarbageAsync
        // rather than released here.
        GlUtils.collectGarbageAsync(gestureView);
        GlUtils.collectGarbageAsync(pageView);

        // Each part is checked for null before release, so release also works when logOnCreate
        // never built it, and each field is nulled afterwards.
        if (leftArrow != null) {
            leftArrow.release();
        }
        leftArrow = null;
        if (rightArrow != null) {
            rightArrow.release();
        }
        rightArrow = null;
        if (congratulationsImage != null) {
            congratulationsImage.release();
        }
        congratulationsImage = null;
        if (incompleteImage != null) {
            incompleteImage.release();
        }
        incompleteImage = null;
        if (completeImage != null) {
            completeImage.release();
        }
        completeImage = null;          
        if (incompleteNumber != null) {
            incompleteNumber.release();
        }
        incompleteNumber = null;
        if (backButton != null) {
            backButton.release();
        }
        backButton = null;
        if (infoLabel != null) {
            infoLabel.release();
        }
        infoLabel = null;
        if (request != null) {
            request.release();
        }
        request = null;
    }
    
    /**
     * 画面を構築する。
     */
    @Override
    public void logOnCreate() {
        super.logOnCreate();
        GlUtils.logWtf("GLBookView");
        
        // The connection must exist before showBookList runs; its callback routes results to
        // BookRequestListener.
        this.request = new GameConnection();
        request.callback = this.requestListener;

        // Built before the controller, because setScroller on the next lines needs it.
        this.gestureView = new BookGestureView(this, getContext());
        // ページスクローラ
        this.bookController = new BookView(getContext(), RootViewController.getVisibleRect());
        bookController.setScroller(gestureView);
        bookController.setCallback(this.bookCallback);
        
        // The page view renders through bookController, so the controller must be fully set up
        // first.
        this.pageView = new BookPageView(getContext(), bookController);
        
        this.addView(pageView);
        
        // The builder supplies views and rectangles by key and is released once the last lookup is
        // done.
        LayoutBuilder builder = new LayoutBuilder("i_book.csv");
        this.infoLabel = new InfoPanel(getContext());
        this.infoLabel.setText(StringTable.translate("info_book"));
        this.addView(infoLabel);
        
        //パーツをつけていく
        this.backButton = (ImageButtonView) builder.createView("back");
        this.backButton.setDelegate(this.buttonListener);
        this.addView(backButton);
        
        // フレームレイアウト
        this.binderLayout = new FrameLayout(getContext());
        this.binderLayout.setLayoutParams(AndroidUtil.toLayoutParams(builder.getRect("book_binder")));
        this.addView(binderLayout);

        //上側
        this.congratulationsImage = (ImageSubView)builder.createView("book_congratulations");
        // The four completion-status views start hidden; PageNumberUpdater shows them per page and
        // ViewHider hides them again.
        congratulationsImage.setVisibility(View.GONE);
        binderLayout.addView(congratulationsImage);

        //上側
        this.incompleteImage = (ImageSubView)builder.createView("book_incomplete");
        incompleteImage.setVisibility(View.GONE);
        binderLayout.addView(incompleteImage);

        // [*本]
        this.completeImage = (ImageSubView)builder.createView("book_complete_image");
        completeImage.setVisibility(View.GONE);
        binderLayout.addView(completeImage);

        // [**]
        this.incompleteNumber = (NumberView)builder.createView("book_incomplete_number");
        incompleteNumber.setVisibility(View.GONE);
        binderLayout.addView(incompleteNumber);

        // [*㌻]
        this.pageLabel = (TextView)builder.createView("book_page_label");
        // The label reads 1/1 until the controller reports the first page through onPageUpdated.
        pageLabel.setText(GlUtils.formatLocalized("%d/%d", 1, 1));
        binderLayout.addView(pageLabel);
        
        //矢印
        this.leftArrow = (ImageSubView)builder.createView("book_left");
        binderLayout.addView(leftArrow);
        
        this.rightArrow = (ImageSubView)builder.createView("book_right");
        binderLayout.addView(rightArrow);

        //ページ部分をセットしていく 背景にコントローラーだね
        OverlayLayout overlayLayout = new OverlayLayout(getContext());
        // The scroll rectangle is given relative to the binder, so it is shifted by the binder's
        // top-left corner; a binder at (40,100) and a scroll rect starting at (10,20) give
        // (50,120).
        Rect parent = builder.getRect("book_binder");
        Rect child = builder.getRect("book_scroll");
        child.offset(parent.left, parent.top);
        overlayLayout.setLayoutRect(child);
        // The overlay is added after the page view and binder, so it lies above them, and it sends
        // every touch on the page area to the gesture controller.
        overlayLayout.setOnTouchListener(touchListener);
        
        this.addView(overlayLayout);
        
        // The controller uses the same screen rectangle as the overlay, which lets
        // PageFlickHandler add viewport.left and viewport.top to overlay touch coordinates.
        bookController.setViewport(child);
        

        builder.release();
        
        //ページ
        this.bookPanel = new BookCompletePanel(getContext());
        // The completion panel stays hidden until the gift result reaches it through showGifts.
        this.bookPanel.setVisibility(View.GONE);
        this.addView(bookPanel);
        
        GlUtils.logWtf("GLBookView");
    }
    
    /**
     * The first call creates and adds the popup; later calls reuse it, updating the status and
     * making it visible and enabled again after PopupCloseListener disabled it.
     */
    synchronized void showCardPopup(CardStatus s) {
        // カード詳細
        if (this.cardPopup == null) {
            this.cardPopup = new CardStatusView(getContext(), s, new PopupCloseListener(this));
            this.addView(this.cardPopup);
        } else {
            this.cardPopup.updateStatus(s);
            this.cardPopup.setVisibility(View.VISIBLE);
            this.cardPopup.setEnabled(true);
        }
    }
    /**
     * Sets the gift ids on the connection and sends it; the result comes back to
     * BookRequestListener.
     */
    synchronized void showBookList(List<Integer> gifts) {
        this.request.requestBookComplete(gifts);
        this.request.reconnect();
    }
    
    
}
