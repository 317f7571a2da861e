/*
 * A player profile screen that shows name, level, area, current and last colosseum class, win
 * record and invite code, plus buttons for back, inquiry, book, serial code, account change,
 * config and notices. logOnCreate must run first, because it creates the GameConnection that
 * reports back to this view. The first setActive call starts loading. When PaymentConfig.flavor is
 * 2 it builds the layout directly. Otherwise it requests friend info, and onSuccess (request code
 * 20) builds the layout and fills in the colosseum data with setConnectionEndSetting. That method
 * then sets animationPending and calls setActive again, which slides the status window in. Button
 * taps all pass through onButtonClicked, and the two helper callback classes reach back into the
 * package-private fields infoLabel, dialogOpen and connection.
 */
package com.valvirio.guardiancross.lib.mypage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.FetchFriendResponseModel;
import com.valvirio.guardiancross.lib.Android.model.UserDataResponseModel;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.campaign.CampaignCodeView;
import com.valvirio.guardiancross.lib.campaign.DataScreen;
import com.valvirio.guardiancross.lib.campaign.TitleWebView;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ConfigView;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.SoundScreen;
import com.valvirio.guardiancross.lib.ui.StringTable;
import com.valvirio.guardiancross.lib.invite.MainMapView;
import com.valvirio.guardiancross.lib.invite.MainView;

import java.util.HashMap;

import jp.co.fentevan.payment.EventScriptView;
import jp.co.fentevan.payment.PaymentConfig;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;
import jp.co.bellatix.book.BookView2;
import jp.co.bellatix.book.CloseListener;

/**
 * Three roles meet in this class. ButtonDelegate is served by onButtonClicked, ResultListener by
 * onSuccess and onFailure, and ModalViewDelegate by onDismissed, onConfirmed and onModalClosed.
 */
public class MyPageView extends BaseLayout implements ModalViewDelegate,
        ButtonDelegate, ResultListener {
    private static final String LOG_TAG = MyPageView.class.getSimpleName();

    /**
     * Built in buildLayout and still needed by setConnectionEndSetting to create the colosseum
     * views, which then releases it and sets it to null. setConnectionEndSetting must therefore
     * follow a fresh buildLayout each time.
     */
    private LayoutBuilder layoutLoader;

    private ImageSubView background;
    private ImageButtonView backButton;
    private ImageButtonView inquiryButton;
    private ImageButtonView bookButton;
    private ImageButtonView serialCodeButton;
    private ImageButtonView changeTypeButton;
    private ImageButtonView configButton;
    private ImageButtonView noticeButton;
    private ImageSubView character;
    private ImageSubView playerNameWindow;
    private TextView playerNameLabel;
    private TextView playerLevelLabel;
    private TextView playerNextLabel;
    private ImageSubView statusWindow;
    private TextView areaLabel;
    private TextView questLabel;
    private TextView colosseumLabel;
    private TextView colosseumLastLabel;
    private ImageSubView colosseumEvaluation;
    private ImageSubView colosseumLastEvaluation;
    private TextView victoryLabel;
    private TextView percentageLabel;
    private TextView colosseumRankLabel;
    private TextView colosseumLastRankLabel;
    private ImageSubView inviteCodeWindow;
    private TextView inviteCodeLabel;

    /**
     * Package-private so MyPageDialogCallback can restart its scrolling after the book dialog
     * closes.
     */
    InfoPanel infoLabel;

    /**
     * Read once from the shared user model when the view is constructed, shown by
     * setConnectionEndSetting and set to null in release.
     */
    private String inviteCode = GameDataManager.getInstance().userModel.code;

    /**
     * Package-private so MyPageViewCallback can request a coin refresh. It is null before
     * logOnCreate and after release.
     */
    GameConnection connection;

    // レイアウト構築後はsetActiveで表示アニメーションを行う
    private boolean animationPending = false;

    /**
     * While true, onButtonClicked ignores every button except back. onDismissed sets it back to
     * false.
     */
    private boolean externalLinkPending = false;

    /**
     * Stops a second book dialog from opening. A tap on the book button sets it, and
     * MyPageDialogCallback clears it on close.
     */
    boolean dialogOpen = false;
    /**
     * One listener instance is reused for every book dialog this view opens.
     */
    private CloseListener dialogCallback = new MyPageDialogCallback(this);

    /**
     * Only logs here; the connection is made in logOnCreate and the child views in buildLayout.
     */
    public MyPageView(Context context) {
        super(context);
        GlUtils.logWtf(LOG_TAG);
    }

    @Override
    public void logOnCreate() {
        // Replaces the connection with a new one and registers this view as its callback, so
        // replies arrive in onSuccess and onFailure.
        super.logOnCreate();
        GlUtils.logWtf(LOG_TAG);

        CardStatus.staticRelese();

        connection = new GameConnection();
        connection.callback = this;
    }

    @Override
    public void setActive(boolean active) {
        if (animationPending) {
            AnimationSet anime = new AnimationSet(true);
            // The window starts half its own width to the right and slides to its laid-out
            // position. For example, a 400 px wide window starts 200 px right and moves to 0 over
            // 300 ms while fading from alpha 0 to 1.
            TranslateAnimation trans = new TranslateAnimation(
                    statusWindow.getRect().width() / 2, 0, 0, 0);
            AlphaAnimation alpha = new AlphaAnimation(0, 1);

            trans.setDuration(300);
            trans.setInterpolator(new DecelerateInterpolator());
            anime.addAnimation(trans);

            alpha.setDuration(300);
            alpha.setInterpolator(new DecelerateInterpolator());
            anime.addAnimation(alpha);

            // statusWindow exists only after buildLayout, so this branch is reached only once
            // setConnectionEndSetting has run.
            statusWindow.setVisibility(VISIBLE);
            statusWindow.startAnimation(anime);
        } else {
            if (PaymentConfig.flavor == 2) {
                buildLayout();
            } else {
                // Asks for the player's friend and colosseum info, keyed by the label stored in
                // GameDataManager. onSuccess handles request code 20 by building the screen.
                connection.requestFriendInfo(GameDataManager.getInstance().label);
                connection.reconnect();
            }
        }
    }

    @Override
    public void release() {
        // Removes all children and releases the connection, then sets it to null, so later calls
        // that use the connection would fail.
        super.release();
        GlUtils.logWtf(LOG_TAG);

        AndroidUtil.removeAllChildren(this);

        if (connection != null) {
            connection.release();
            connection = null;
        }

        inviteCode = null;
    }

    @Override
    public void onButtonClicked(View view) {
        // Back stays usable even while an external link is pending, so the player can always
        // leave.
        if (view != backButton && externalLinkPending) {
            return;
        }

        if (view == backButton) {
            GlUtils.logWtf(LOG_TAG);
            // Disabling back first means a second tap cannot add another MainView while the first
            // one is animating in.
            backButton.setEnabled(false);
            MainView mainView = new MainView(getContext());
            RootViewController.getInstance().addItemAnimated(mainView, true);
        } else if (view == inquiryButton && !externalLinkPending) {
            // Opens the support URL in an external browser through an ACTION_VIEW intent.
            Uri goUri = Uri.parse(PaymentConfig.getServerSupportUrl());
            Intent goBrowser = new Intent(Intent.ACTION_VIEW, goUri);
            RootViewController.getInstance().startActivity(goBrowser);
        } else if (view == this.bookButton && !this.dialogOpen) {
            // Set before the dialog is created, so repeat taps are ignored until
            // MyPageDialogCallback clears the flag.
            this.dialogOpen = true;
            BookView2 dialog = new BookView2(this.getContext(), this.dialogCallback);
            RootViewController.getInstance().changeViewAsync(dialog, false);
        } else if (view == changeTypeButton) {
            // Resets shared game state (event script, tutorial wait, active button key, map
            // symbols, sounds) before handing over to a DataScreen flagged for logout. Back is
            // disabled so it cannot race the transition.
            backButton.setEnabled(false);
            EventScriptView.getInstance().resetEvent();
            EventScriptView.getInstance().setTutorialWait(false);
            ImageButtonView.setActiveKey(null);
            MainMapView.resetMapSymbol();
            SoundScreen.getInstance().stopSounds();
            DataScreen dataScreen = new DataScreen(getContext());
            dataScreen.setLogoutPending();
            RootViewController.getInstance().removeItem(dataScreen, true);
        } else if (view == noticeButton) {

            // A null or empty notice text makes the button do nothing. Otherwise a TitleWebView
            // shows the text, and MyPageViewCallback removes the view and refreshes coins when it
            // closes.
            if (GameDataManager.getInstance().noteText == null || GameDataManager.getInstance().noteText.isEmpty()) {
                // 文字列なし

            } else {

                TitleWebView titlewebView = (new TitleWebView(this.getContext()))
                        .open(GameDataManager.getInstance().noteText);
                titlewebView.setTitlewebViewDelegate(new MyPageViewCallback(this));
                this.addView(titlewebView);
            }
        } else if (view == serialCodeButton) {

            // The campaign view is added only if the topmost child is not already one, so repeat
            // taps do not stack copies. The class match is exact, and buildLayout guarantees the
            // child list is not empty.
            if (this.getChildAt(getChildCount() - 1).getClass()
                    .equals(CampaignCodeView.class) == false) {
                CampaignCodeView campaignView = (new CampaignCodeView(getContext()))
                        .buildLayout();

                this.addView(campaignView);

                campaignView.layoutToScreen();

            }

        } else if (view == configButton) {

            // The same topmost-child check applies here, so only one ConfigView is stacked at a
            // time.
            if (this.getChildAt(getChildCount() - 1).getClass()
                    .equals(ConfigView.class) == false) {
                ConfigView configView = (new ConfigView(getContext()));

                this.addView(configView);
                configView.layoutToScreen();
            }

        }

    }

    /**
     * Creates every view from the i_my_page.csv layout by key. Add order sets the drawing order,
     * with the background first and the buttons on top. Labels go inside their windows, and the
     * colosseum views are added later by setConnectionEndSetting.
     */
    private void buildLayout() {
        layoutLoader = new LayoutBuilder("i_my_page.csv");

        background = (ImageSubView) layoutLoader.createView("bg");
        addView(background);

        // The info panel is built in code rather than from the layout file, and
        // MyPageDialogCallback restarts its scrolling.
        infoLabel = new InfoPanel(getContext());
        infoLabel.setText(StringTable.translate("info_myPage"));
        addView(infoLabel);

        backButton = (ImageButtonView) layoutLoader.createView("back");
        backButton.setDelegate(this);
        addView(backButton);

        character = (ImageSubView) layoutLoader.createView("chara");
        addView(character);

        playerNameWindow = (ImageSubView) layoutLoader.createView("player_name_window");
        addView(playerNameWindow);

        playerNameLabel = (TextView) layoutLoader.createView("player_name_label");
        playerNameLabel.setText(GameDataManager.getInstance().getVariable("CorpsName"));
        playerNameLabel.setGravity(Gravity.CENTER);
        playerNameWindow.addView(playerNameLabel);

        playerLevelLabel = (TextView) layoutLoader.createView("player_level_label");
        playerLevelLabel.setGravity(Gravity.RIGHT);
        // Level and the other right-aligned values end with a space, which keeps the text off the
        // window's right edge.
        playerLevelLabel.setText(GameDataManager.getInstance().getIntVariable("PlayerLevel") + " ");
        playerNameWindow.addView(playerLevelLabel);
        // Lets the labels draw outside the name window's bounds.
        playerNameWindow.setClipChildren(false);

        // The experience still needed. For example, 1200 and 950 give 250, shown as "250 "; a
        // result of 0 or less shows "-".
        int next = GameDataManager.getInstance().getExpToNextLevel()
                - GameDataManager.getInstance().getIntVariable("PlayerExp");
        String nextStr = "-";
        if (next > 0) {
            nextStr = next + " ";
        }

        playerNextLabel = (TextView) layoutLoader.createView("player_next_label");
        playerNextLabel.setGravity(Gravity.RIGHT);
        playerNextLabel.setText(nextStr);
        playerNameWindow.addView(playerNextLabel);

        statusWindow = (ImageSubView) layoutLoader.createView("status_window");
        statusWindow.setClipChildren(false);
        addView(statusWindow);

        areaLabel = (TextView) layoutLoader.createView("area_label");
        areaLabel.setGravity(Gravity.RIGHT);
        areaLabel.setText(MainMapView.getAreaName(GameDataManager.getInstance().getIntVariable("AreaMap")) + " ");
        statusWindow.addView(areaLabel);

        questLabel = (TextView) layoutLoader.createView("quest_label");
        questLabel.setGravity(Gravity.RIGHT);
        statusWindow.addView(questLabel);

        // The victory and percentage labels stay empty here; setConnectionEndSetting fills them
        // once the server reply arrives.
        victoryLabel = (TextView) layoutLoader.createView("victory_label");
        victoryLabel.setGravity(Gravity.RIGHT);
        statusWindow.addView(victoryLabel);

        percentageLabel = (TextView) layoutLoader.createView("percentage_label");
        percentageLabel.setGravity(Gravity.RIGHT);
        statusWindow.addView(percentageLabel);

        inviteCodeWindow = (ImageSubView) layoutLoader.createView("invitecode_window");
        addView(inviteCodeWindow);

        inviteCodeLabel = (TextView) layoutLoader.createView("invitecode_label");
        inviteCodeLabel.setGravity(Gravity.CENTER);
        inviteCodeWindow.addView(inviteCodeLabel);

        this.serialCodeButton = (ImageButtonView) layoutLoader.createView("serialcode_button");
        this.serialCodeButton.delegate = this;
        addView(this.serialCodeButton);

        this.noticeButton = (ImageButtonView) layoutLoader.createView("notice_button");
        this.noticeButton.delegate = this;
        addView(this.noticeButton);

        this.changeTypeButton = (ImageButtonView) layoutLoader.createView("change_type_button");
        this.changeTypeButton.delegate = this;
        addView(this.changeTypeButton);

        this.inquiryButton = (ImageButtonView) layoutLoader.createView("inquirycode_button");
        this.inquiryButton.delegate = this;
        addView(this.inquiryButton);

        this.bookButton = (ImageButtonView) layoutLoader.createView("book_button");
        this.bookButton.delegate = this;
        addView(this.bookButton);

        this.configButton = (ImageButtonView) layoutLoader.createView("config_button");
        this.configButton.delegate = this;
        addView(this.configButton);
    }

    /**
     * Requires buildLayout to have run just before, since it uses layoutLoader, statusWindow and
     * the labels. The response must be a FetchFriendResponseModel whose map carries the keys read
     * below.
     */
    public void setConnectionEndSetting(GameConnection c) {
        HashMap<String, Object> colosseum = ((FetchFriendResponseModel) c.response).makeMap();

        // リーダーキャラクター画像
        this.character.imageView.setImageBitmap(
                ResourceDownloader.loadBitmap(GlUtils.formatLocalized("chr%02d.png", colosseum.get("figure"))));

        // 現在のクラスが設定されていたら
        Object classId = colosseum.get("class_id");
        // class_id and rank_id are cast straight to Integer, while order is parsed from its string
        // form, so order may arrive as a number or as text.
        Object rankId = colosseum.get("rank_id");
        Object order = colosseum.get("order");
        // A class is shown only when class_id is above 0 and rank and order are present. For
        // example, class 2, rank 5 and order 12 load record_class_colosseum_2.png and
        // colosseum_evaluation_5.png and format 12 into the record_rank text. Otherwise a
        // record_class3 placeholder label is shown.
        if (classId != null && (Integer) classId > 0 && rankId != null && order != null) {
            int classIdInt = (Integer) classId;
            int rankIdInt = (Integer) rankId;
            int orderInt = Integer.parseInt(order.toString());

            ImageSubView colosseumType = (ImageSubView) layoutLoader.createView("colosseum_type");
            colosseumType.setImageBitmap(ResourceDownloader.loadBitmap(GlUtils.formatLocalized(
                    "record_class_colosseum_%d.png", classIdInt)));
            statusWindow.addView(colosseumType);

            colosseumRankLabel = (TextView) layoutLoader.createView("colosseum_rank_label");
            colosseumRankLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            colosseumRankLabel.setText(GlUtils.formatLocalized(StringTable.translate("record_rank"), orderInt));
            statusWindow.addView(colosseumRankLabel);

            Bitmap evImage = ResourceDownloader.loadBitmap("colosseum_evaluation_" + rankIdInt + ".png");
            colosseumEvaluation = (ImageSubView) layoutLoader.createView("colosseum_evaluation");
            colosseumEvaluation.setImageBitmap(evImage);
            statusWindow.addView(colosseumEvaluation);
        }
        // なければnull表示
        else {
            colosseumLabel = (TextView) layoutLoader.createView("colosseum_label");
            colosseumLabel.setText(StringTable.translate("record_class3") + " ");
            statusWindow.addView(colosseumLabel);
        }

        // 前回のクラス
        Object lastClassId = colosseum.get("last_class_id");
        Object lastRankId = colosseum.get("last_rank_id");
        Object lastOrder = colosseum.get("last_order");
        // Uses the same rule for the previous season. Here last_order is cast directly, so it must
        // already be an Integer.
        if (lastClassId != null && (Integer) lastClassId > 0 && lastRankId != null && lastOrder != null) {
            int lastClassIdInt = (Integer) lastClassId;
            int lastRankIdInt = (Integer) lastRankId;
            int lastOrderInt = (Integer) lastOrder;

            ImageSubView colosseumLastType = (ImageSubView) layoutLoader.createView("colosseum_last_type");
            colosseumLastType.setImageBitmap(ResourceDownloader.loadBitmap(GlUtils.formatLocalized(
                    "record_class_colosseum_%d.png", lastClassIdInt)));
            statusWindow.addView(colosseumLastType);

            colosseumLastRankLabel = (TextView) layoutLoader.createView("colosseum_last_rank_label");
            colosseumLastRankLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            colosseumLastRankLabel.setText(GlUtils.formatLocalized(StringTable.translate("record_rank"),
                    lastOrderInt));
            statusWindow.addView(colosseumLastRankLabel);

            Bitmap evImage = ResourceDownloader.loadBitmap("colosseum_evaluation_" + lastRankIdInt + ".png");
            colosseumLastEvaluation = (ImageSubView) layoutLoader.createView("colosseum_last_evaluation");
            colosseumLastEvaluation.setImageBitmap(evImage);
            statusWindow.addView(colosseumLastEvaluation);
        }
        // なければnull表示
        else {
            colosseumLastLabel = (TextView) layoutLoader.createView("colosseum_last_label");
            colosseumLastLabel.setText(StringTable.translate("record_class3") + " ");
            statusWindow.addView(colosseumLastLabel);
        }

        // 対戦成績
        int win = (Integer) colosseum.get("win_num");
        int match = (Integer) colosseum.get("battle_num");
        // The rate is a fraction, not a percent. For example, 7 wins of 20 gives 0.35, shown as
        // "0.35 ". Zero matches give 0 instead of the NaN that 0/0 would produce.
        float rate = (match == 0) ? 0 : (float) win / (float) match;

        this.victoryLabel.setText(GlUtils.formatLocalized(StringTable.translate("record_count"), win) + " ");
        this.percentageLabel.setText(GlUtils.formatLocalized("%.2f ", rate));

        // 参加者コード
        this.inviteCodeLabel.setText(this.inviteCode + " ");

        // Setting animationPending before calling setActive routes that call to the slide-in
        // animation instead of another load.
        setVisibility(VISIBLE);

        animationPending = true;
        GlUtils.logWtf(LOG_TAG);
        setActive(true);
        // リリース要素の解放
        layoutLoader.release();
        layoutLoader = null;
    }

    @Override
    public void onSuccess(GameConnection connection) {
        // Only request codes 20 and 109 are handled; other replies are ignored.
        switch (connection.requestCode) {
            case 20:    // コロシアムプレイヤー情報の取得 サーバーからのMyPageへの返信
                // On a failed reply the screen stays unbuilt and only a log line is written.
                if (connection.isSuccess()) {
                    buildLayout();
                    setConnectionEndSetting(connection);
                } else {
                    GlUtils.logInfo("DEBUG", "sav120通信失敗");
                }
                break;
            case 109:    // 所持コインの更新
                if (connection.isSuccess()) {
                    // Stores the returned count as GameCoin. A null response leaves the stored
                    // value unchanged.
                    UserDataResponseModel model = (UserDataResponseModel) connection.response;
                    if (model != null) {
                        GameDataManager.getInstance().setIntVariable("GameCoin", model.count);
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(GameConnection connection) {
        // Only request code 8 is handled, and it returns to MainView; other failures are ignored.
        switch (connection.requestCode) {
            case 8:
                MainView mainView = new MainView(getContext());
                RootViewController.getInstance().addItemAnimated(mainView, true);
                break;
        }
    }

    @Override
    public void onDismissed(View modalView) {
        // Clearing this re-enables the buttons that onButtonClicked skips while a link is pending.
        externalLinkPending = false;
    }

    @Override
    public void onConfirmed(View modalView) {
        // Opens the same support URL as the inquiry button.
        Uri goUri = Uri.parse(PaymentConfig.getServerSupportUrl());
        Intent goBrowser = new Intent(Intent.ACTION_VIEW, goUri);
        RootViewController.getInstance().startActivity(goBrowser);
    }

    @Override
    public void onModalClosed(View modalView) {
        // noop
    }
}
