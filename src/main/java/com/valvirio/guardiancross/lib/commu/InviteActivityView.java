/*
 * Shows the invite campaign screen: a horizontal strip of prize cards, the player's invite count
 * and a share button. logOnCreate starts a request through the view's own GameConnection. The view
 * is built only in onSuccess once the response arrives, and a failure returns to CommuScreen.
 * Prize card buttons and their CardStatus objects are kept in two lists aligned by the button tag.
 * cardDetailOpen lets only one card detail be open at a time.
 */
package com.valvirio.guardiancross.lib.commu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvatro.android.gt.sdk.share.Share;
import com.belvatro.android.gt.sdk.share.api.ISdgShareApi;
import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.InviteActivityResponseModel;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.cardcombine.CardStatusView;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.ScrollFrame;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

public class InviteActivityView extends BaseLayout implements ButtonDelegate, ResultListener {
    /**
     * Set when a card detail opens and cleared by CardDetailCloseListener; while it is true, prize
     * card taps are ignored.
     */
    boolean cardDetailOpen;
    private ImageButtonView backButton;
    private ImageSubView charaWindow;
    private ArrayList<CardStatus> cardStatuses;
    private ImageButtonView inviteButton;
    private ImageSubView inviteNumberWindow;
    private InfoPanel titleLabel;
    /**
     * A scratch reference reused for several images in buildView. After a build it holds the last
     * one created, the character thumbnail.
     */
    private ImageSubView sharedWindow;
    private ImageSubView prizeWindow;
    /**
     * Has the same order and size as cardStatuses; each button's tag is its index there.
     */
    private ArrayList<ImageButtonView> prizeCards;
    private GameConnection requestController;
    private InviteActivityResponseModel responseModel;
    private ScrollFrame prizeScroll;

    public InviteActivityView(final Context context) {
        super(context);
        this.cardDetailOpen = false;
    }

    @Override
    public void logOnCreate() {
        super.logOnCreate();
        (this.requestController = new GameConnection()).callback = this;
        this.cardStatuses = new ArrayList<CardStatus>();
        this.prizeCards = new ArrayList<ImageButtonView>();
        // Nothing is drawn until this request succeeds and onSuccess calls buildView.
        this.requestController.requestInventory();
        this.requestController.reconnect();
    }

    @Override
    public void release() {
        super.release();
        // Children are detached before the card statuses and buttons they show are freed.
        AndroidUtil.removeAllChildren(this);
        if (this.cardStatuses != null) {
            final Iterator<CardStatus> i = this.cardStatuses.iterator();
            while (i.hasNext()) {
                final CardStatus c = i.next();
                // Null entries are skipped. Each status is deallocated before the list is emptied
                // and dropped.
                if (c != null)
                    c.dealloc();
            }
            this.cardStatuses.clear();
            this.cardStatuses = null;
        }
        if (this.prizeCards != null) {
            for (final ImageButtonView v : this.prizeCards)
                if (v != null)
                    v.release();
            this.prizeCards.clear();
            this.prizeCards = null;
        }
        if (this.requestController != null) {
            this.requestController.release();
            this.requestController = null;
        }
    }

    private void buildView() {
        // The achieved invite count, compared with each item's id to mark the prizes already
        // reached.
        final int currentAchieved = this.responseModel.current;
        final LayoutBuilder builder = new LayoutBuilder("i_invite.csv");
        this.sharedWindow = (ImageSubView) builder.createView("bg");
        this.addView(this.sharedWindow);
        (this.titleLabel = new InfoPanel(this.getContext())).setText(StringTable.translate("info_invitation"));
        this.addView(this.titleLabel);
        this.backButton = (ImageButtonView) builder.createView("back");
        this.backButton.delegate = this;
        this.addView(this.backButton);
        this.sharedWindow = (ImageSubView) builder.createView("campaign_title");
        this.addView(this.sharedWindow);
        this.prizeWindow = (ImageSubView) builder.createView("prize_window");
        this.addView(this.prizeWindow);
        this.prizeWindow.setEnabled(true);
        this.sharedWindow = (ImageSubView) builder.createView("invite_prize_window_title");
        this.prizeWindow.addView(this.sharedWindow);
        // Both lists are cleared so a rebuild keeps card statuses and buttons index-aligned.
        this.cardStatuses.clear();
        this.prizeCards.clear();
        this.prizeScroll = (ScrollFrame) builder.createView("prize_scroll");
        this.prizeWindow.addView(this.prizeScroll);
        // Running x offset of the next prize frame within the scroll content.
        float pos_x = 0.0f;
        for (int i = 0; i < this.responseModel.list.size(); ++i) {
            final InviteActivityResponseModel.InviteItem item = this.responseModel.list.get(i);
            final FrameLayout frame = (FrameLayout) builder.createView("prize_view");
            if (item != null) {
                // Null items get no card and no frame, so tags are positions in cardStatuses rather
                // than in the response list.
                final CardStatus status = CardStatus.initWithID(item.card, "", 1);
                // The item id serves as the invite count needed for this prize and also names its
                // image; for example, id 5 loads invite_get_5.png.
                final int requiredNumber = item.id;
                this.cardStatuses.add(status);
                final ImageButtonView button = (ImageButtonView) builder.createView("prize_card");
                // The tag is the index of the status just added, for example 0 for the first
                // non-null item.
                button.setTag(this.cardStatuses.size() - 1);
                button.touchScale = 1.0f;
                button.setDelegate(this);
                button.setOffImage(status.smallImage());
                this.prizeCards.add(button);
                frame.addView(button);
                // A prize is reached once the count meets its requirement: with 3 invites, a prize
                // with id 3 gets the mark and one with id 5 does not.
                if (currentAchieved >= requiredNumber) {
                    final ImageSubView subView = (ImageSubView) builder.createView("invite_achieve_mark");
                    frame.addView(subView);
                }
                (this.sharedWindow = (ImageSubView) builder.createView("prize_get")).setImageBitmap(ResourceDownloader.loadScaledBitmap(GlUtils.formatLocalized("invite_get_%d.png", new Object[] { requiredNumber }), this.sharedWindow.getLayoutParams().width, this.sharedWindow.getLayoutParams().height));
                final FrameLayout.LayoutParams prizeParam = (FrameLayout.LayoutParams) frame.getLayoutParams();
                // Frames sit side by side. The left margin is pos_x and the right margin is pos_x
                // plus the width, so with width 100 the frames start at 0, 100 and 200.
                prizeParam.setMargins((int) pos_x, prizeParam.topMargin, (int) (pos_x + prizeParam.width), prizeParam.bottomMargin);
                frame.setLayoutParams(prizeParam);
                frame.addView(this.sharedWindow);
                this.prizeScroll.addView(frame);
                // Only non-null items advance pos_x, so null items leave no gap.
                pos_x += prizeParam.width;
            }
        }
        if (this.prizeScroll != null)
            this.prizeScroll.setContentSize(pos_x, -1.0f);
        this.inviteNumberWindow = (ImageSubView) builder.createView("invite_number_window");
        this.addView(this.inviteNumberWindow);
        final TextView numberLabel = (TextView) builder.createView("invite_number_label");
        numberLabel.setText(GlUtils.formatLocalized("%d ", new Object[] { currentAchieved }));
        // Right-aligns the count. The format adds a trailing space.
        numberLabel.setGravity(Gravity.RIGHT);
        this.inviteNumberWindow.addView(numberLabel);
        this.charaWindow = (ImageSubView) builder.createView("chara_window");
        // The chara window's layout rect is treated as relative to the number window. Its left and
        // top are shifted by that window's left and top, so (10,5) over a window at (20,300)
        // becomes (30,305). It is then added to this view.
        final Rect areaRect = this.inviteNumberWindow.getRect();
        Rect windowRect = this.charaWindow.getRect();
        windowRect.left += areaRect.left;
        windowRect.top += areaRect.top;
        this.charaWindow.setRect(windowRect);
        this.addView(this.charaWindow);
        (this.sharedWindow = (ImageSubView) builder.createView("chara_thumb")).setImageBitmap(ResourceDownloader.loadScaledBitmap(GlUtils.formatLocalized("thumb_chr%02d.png", new Object[] { GameDataManager.getInstance().getIntVariable("CorpsImage") }), this.sharedWindow.getRect().width(), this.sharedWindow.getRect().height()));
        this.charaWindow.addView(this.sharedWindow);
        (this.inviteButton = (ImageButtonView) builder.createView("invite_button")).setDelegate(this);
        this.addView(this.inviteButton);
        // Released only after every view has been created from it.
        builder.release();
    }

    @Override
    public void onSuccess(final GameConnection conn) {
        // Only requestCode 35 is handled. On success the response is stored and the screen is
        // built; if isSuccess is false, nothing is built.
        switch (conn.requestCode) {
            case 35: {
                if (conn.isSuccess()) {
                    this.responseModel = (InviteActivityResponseModel) conn.response;
                    this.buildView();
                    break;
                }
                break;
            }
        }
    }

    @Override
    public void onFailure(final GameConnection conn) {
        // A failed code 35 request leaves this screen for CommuScreen.
        switch (conn.requestCode) {
            case 35: {
                final CommuScreen view = new CommuScreen(this.getContext());
                RootViewController.getSceneCallback().showItem(view);
                break;
            }
        }
    }

    @Override
    public void onButtonClicked(final View v) {
        final Context context = this.getContext();
        if (v == this.backButton) {
            final CommuScreen view = new CommuScreen(context);
            RootViewController.getSceneCallback().showItem(view);
        } else if (v == this.inviteButton) {
            this.shareInvite();
        } else if (!this.cardDetailOpen) {
            for (final ImageButtonView button : this.prizeCards) {
                if (button == v) {
                    this.cardDetailOpen = true;
                    final CardStatus status = this.cardStatuses.get((Integer) button.getTag());
                    // Card parameters are refreshed before the detail view reads the status.
                    status.cardParameterRefresh();
                    final CardStatusView detailView = CardStatusView.create(context, status);
                    // The close listener clears cardDetailOpen so another card can be opened.
                    detailView.setCardStatusCloseListener(new CardDetailCloseListener(this));
                    this.addView(detailView);
                }
            }
        }
    }

    /**
     * Runs only from the invite button, which buildView creates after responseModel is set, so the
     * message is available.
     */
    private void shareInvite() {
        final String appQQKey = "YOUR_APP_QQ_KEY";
        final String appQQToken = "YOUR_APP_QQ_TOKEN";
        final String wxAppID = "YOUR_WX_APP_ID";
        final String wxAppSignature = "";
        final String scAppID = "YOUR_SC_APP_ID";
        final String scAppIcon = "http://share.example";
        // ShareCallbackListener reports the share result as a toast.
        ISdgShareApi.HandShareListener listener = new ShareCallbackListener(this);
        // Slots: weixin key, share scheme, share host, download url, weibo key, weibo redirect.
        Share.init(wxAppID, scAppID, wxAppSignature, scAppIcon, appQQKey, appQQToken, listener);
        // The app context must be an Activity to host the share window.
        final Activity activity = (Activity) RootViewController.getAppContext();
        Share.showShareTextWindow(activity, this.responseModel.message);
    }
}
