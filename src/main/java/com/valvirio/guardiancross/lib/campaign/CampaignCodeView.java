/*
 * Builds a full-screen form for sending a campaign code to the server. Call buildLayout first,
 * because it creates the code field and buttons that the other methods use. Attaching the view
 * plays a scale-in animation and asks for the campaign list through a GameConnection. That
 * connection reports back to CampaignResponseListener, which stores campaignList and calls
 * showSelectField to rebuild the dropdown. The dropdown, text field and buttons report through
 * package-level delegates that read and write selectedIndex and the widget fields. Server results
 * come back as modals through showModal.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.ViewAnimations;
import com.valvirio.guardiancross.lib.Android.model.CampaignListResponseModel;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.DropdownDelegate;
import com.valvirio.guardiancross.lib.ui.DropdownView;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.StringTable;
import com.valvirio.guardiancross.lib.ui.TextField;
import com.valvirio.guardiancross.lib.ui.TextFieldDelegate;

import java.util.HashMap;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

/**
 * キャンペーンコード入力用フォーム. 入力は2項目。pickerと、テキスト入力フォーム。
 * コードは1文字以上16文字以下で、キャンペーンが選択されている場合のみ送信できる。
 * 正しいコードであることについて、クライアント側では判断しない。（サーバに送るだけ）
 * @see CampaignListAdapter
 */
public class CampaignCodeView extends BaseLayout {
    static final String TAG = CampaignCodeView.class.getSimpleName();

    /**
     * Package-private so the listener classes in this package can compare tapped views and read
     * their values.
     */
    ImageButtonView backButton;
    DropdownView selectView;
    TextField codeField;
    ImageButtonView confirmButton;
    ImageButtonView dismissArea;
    private ImageSubView background;
    private InfoPanel infoLabel;
    /**
     * 0 means no campaign is chosen, and updateConfirmButton keeps confirm disabled while it is 0.
     */
    int selectedIndex;

    // デリゲート
    private ButtonDelegate buttonListener = new CampaignCodeClickListener(this); // ボタンリスナー
    private ResultListener campaignListener = new CampaignResponseListener(this); // リクエストリスナー
    private ModalViewDelegate modalListener = new CampaignButtonListener(this);
    private DropdownDelegate selectListener = new CampaignListAdapter(this);
    private TextFieldDelegate textFieldListener = new TextInputListener(this);

    private GameConnection request;
    /**
     * Set by CampaignResponseListener when a list arrives, with its num overwritten to the list
     * size.
     */
    CampaignListResponseModel campaignList;

    /**
     * コンストラクタ. リクエストのコールバックはここで登録する
     * @param context アクティビティコンテキスト
     */
    public CampaignCodeView(Context context) {
        super(context);

        request = new GameConnection();
        // The callback is set before any request is made, so list and redeem results both reach
        // CampaignResponseListener.
        request.callback = campaignListener;
    }


    /**
     * レイアウトを構築する. 画面のサイズが取得できない場合は何もしない
     */
    public CampaignCodeView buildLayout() {
        Rect contentRect = RootViewController.getScreenRect();
        BaseLayout view = this;

        // With no screen rect, no children are built and codeField and the buttons stay null.
        if (contentRect != null) {
            FrameLayout.LayoutParams layoutParams = AndroidUtil.createLayoutParams(0, 0, contentRect.width(), contentRect.height());
            view.setLayoutParams(layoutParams);
        }
        else {
            return this;
        }

        // Named views and rects come from this layout table; the builder is released once the
        // children exist.
        LayoutBuilder builder = new LayoutBuilder("i_campaign.csv");

        // bg
        ImageSubView bg = (ImageSubView) builder.createView("bg");
        this.background = bg;
        view.addView(bg);

        // ラベル
        InfoPanel infoLabel = new InfoPanel(getContext());
        infoLabel.setText(StringTable.translate("info_campaign_code"));
        this.infoLabel = infoLabel;
        view.addView(infoLabel);

        // 戻るボタン
        ImageButtonView backButton = (ImageButtonView) builder.createView("back");
        backButton.setDelegate(this.buttonListener);
        this.backButton = backButton;
        view.addView(backButton);

        // 枠
        this.buildCodeField();

        builder.release();
        return this;
    }


    /* (非 Javadoc)
     * @see com.valvirio.guardiancross.lib.Android.BaseLayout#onAttachedToWindow()
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The list is requested again on every attach, and only when the view has a parent.
        if (getParent() != null) {
            Rect frame = this.getFrame();
            // アニメーション
            ScaleAnimation scaleIn = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, frame.width()/2, frame.height()/2);
            scaleIn.setDuration(200);
            scaleIn.setFillAfter(true);
            this.setAnimation(scaleIn);

            // リクエスト
            this.getCampaignList();
        }
    }


    /* (非 Javadoc)
     * @see com.valvirio.guardiancross.lib.Android.BaseLayout#getFrame()
     */
    @Override
    public Rect getFrame() {
        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0;
        // With no layout params, the frame is an empty rect at 0,0.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
        if (params != null) {
            x = params.leftMargin;
            y = params.topMargin;
            w = params.width;
            h = params.height;
        }
        // Converts margins and size to edges. For example, margins 10,20 with size 100x50 give the
        // rect (10,20,110,70).
        return new Rect(x, y, w+x, h+y);
    }

    /* (非 Javadoc)
     * @see com.valvirio.guardiancross.lib.Android.BaseLayout#release()
     */
    @Override
    public void release() {
        super.release();
        AndroidUtil.removeAllChildren(this);
        AndroidUtil.removeFromParent(this);
    }

    /**
     * キャンペーンリストを取りにいく
     */
    public void getCampaignList() {
        // The request is set up first and reconnect then sends it; the result arrives at the
        // callback registered in the constructor.
        request.requestSlotList();
        request.reconnect();
    }

    /**
     * モーダル表示
     * @param params "text"に表示文字列、"tag"にタグ番号
     */
    public void showModal(HashMap<String, String> params) {
        String s = params.get("text");
        Integer tag = null;
        if (params.get("tag") != null) {
            // A tag that is not numeric makes parseInt throw NumberFormatException.
            tag = Integer.parseInt(params.get("tag"));
        }
        // The hundreds digit of the tag picks the modal kind. 201 gives 2, a plain message; 302
        // gives 3, a yes/no dialog; 1xx shows one with a timeout. A missing tag gives 0, and 0 or
        // any other digit shows nothing.
        int code = (tag != null)?tag / 100:0;
        ModalView modal;
        switch (code) {
        case 1:
            modal = ModalView.showWithTimeout(s, 2000);
            modal.setTag(tag);
            modal.setModalViewDelegate(this.modalListener);
            // Each modal becomes a child of this form, gets the full tag for its delegate, and is
            // removed with the form.
            this.addView(modal);
            break;
        case 2:
            modal = ModalView.showMessage(s);
            modal.setTag(tag);
            modal.setModalViewDelegate(this.modalListener);
            this.addView(modal);
            break;
        case 3:
            modal = ModalView.showButtons(s, "yes", "no");
            modal.setTag(tag);
            modal.setModalViewDelegate(this.modalListener);
            this.addView(modal);
            break;
        }
    }

    /**
     * 決定ボタンを更新する. キャンペーンの選択と、テキスト入力が必要
     */
    public void updateConfirmButton() {
        String str= this.codeField.getTextString();
        GlUtils.logInfo(TAG, "文字数: "+str.length());
        GlUtils.logInfo(TAG, "selected: "+ this.selectedIndex);
        // Enables confirm only for a code of 1 to 16 characters with a nonzero selection. For
        // example, "ABC" with index 2 enables it, while an empty or 17-character code disables it.
        // The white text color is set only on the enabling path.
        if (str.length() > 0 && str.length() <= 16 && this.selectedIndex != 0) {
            this.codeField.setTextColor(0xffffffff);
            this.confirmButton.setEnabled(true);
        }
        else {
            this.confirmButton.setEnabled(false);
        }
    }


    /**
     * 入力部分を構築する.
     */
    public void buildCodeField() {
        // Detaches any earlier code field so the field can be rebuilt.
        AndroidUtil.removeFromParent(this.codeField);
        // Reads the layout params, so the dismiss area covers the screen only after buildLayout
        // has set them.
        Rect fr = this.getFrame();
        this.selectedIndex = 0;

        LayoutBuilder builder = new LayoutBuilder("i_campaign.csv");
        // picker 枠
        ImageSubView te = (ImageSubView) builder.createView("campaign_item");
        this.addView(te);

        // The dropdown is created later in showSelectField, once the campaign list arrives.
        this.selectView = null;

        // dismiss area
        this.dismissArea = new ImageButtonView(this.getContext());
        this.dismissArea.setFrame(new Rect(0, 0, fr.width(), fr.height()));
        // Color 0 makes the dismiss area fully transparent.
        this.dismissArea.setBackgroundColor(0);
        this.dismissArea.setDelegate(this.buttonListener);

        // code input area
        ImageSubView tb = (ImageSubView) builder.createView("code_item");
        this.addView(tb);

        this.codeField = (TextField) builder.createView("code_field");
        this.codeField.setTextFieldDelegate(this.textFieldListener);
        this.codeField.setKeyboardType(3);
        this.codeField.setBorderStyle(3);
        // The field lives inside the code_item frame until showSelectField moves it onto this
        // view.
        tb.addView(this.codeField);

        // confirm
        ImageButtonView confirm = (ImageButtonView) builder.createView("campaign_button");
        confirm.setDelegate(this.buttonListener);
        this.confirmButton = confirm;
        this.addView(confirm);

        // Both selectedIndex and the new field are fresh here, so this normally leaves confirm
        // disabled.
        this.updateConfirmButton();

        builder.release();
    }

    /**
     * キャンペーンリストを選択する
     * @param count キャンペーンの数
     */
    public void showSelectField(int count) {
        // The field is detached here and re-added at the end, so it is drawn above the new
        // dropdown.
        AndroidUtil.removeFromParent(this.codeField);
        LayoutBuilder builder = new LayoutBuilder("i_campaign.csv");
        Context context = this.getContext();

        Rect field = builder.getRect("campaign_field");
        /*
         * アイテムの個数に基づいたフルサイズの大きさを取得する
         * また, 最大の大きさ(画面のリサイズに基づいた大きさ)を取得し、超えないようにする
         */
        int frameHeight = 0;
        if (field != null) {
            // Full height is row height times item count. For example, a 40-pixel row with 5 items
            // gives 200.
            frameHeight = field.height()*count;
        }
        // Caps the height at the scaled size for campaign_field. For example, 200 with a cap of
        // 150 becomes 150.
        if (frameHeight > builder.getScaledFloat("campaign_field")) {
            frameHeight = (int) builder.getScaledFloat("campaign_field");
        }
        // A count of 0 falls back to one row height.
        if (frameHeight == 0) {
            frameHeight = field.height();
        }


        // ピッカー
        this.selectedIndex = 0;
        // Releases any earlier dropdown so that repeated list responses do not stack dropdowns;
        // the reset selection then disables confirm.
        if (this.selectView != null) {
            this.selectView.release();
            this.selectView = null;
        }
        this.updateConfirmButton();
        // With no campaigns, a one-row dropdown is still built at the same rect.
        if (count != 0) { // キャンペーンが存在した場合
            DropdownView sv = DropdownView.create(context, builder.getRect("campaign_field"));
            this.selectView = sv;
            sv.setSelectViewDelegate(this.selectListener);
            this.addView(sv);
            sv.setItems(count, frameHeight);
            sv.selectIndex(0);
        }
        else {
            DropdownView sv = DropdownView.create(context, builder.getRect("campaign_field"));
            this.selectView = sv;
            sv.setSelectViewDelegate(this.selectListener);
            this.addView(sv);
            sv.setItems(1, frameHeight);
            sv.selectIndex(0);
        }
        // Adds the field directly to this view, on top of the dropdown.
        this.addView(this.codeField);
        builder.release();
    }


    /**
     * スケール+透明度変化をつけながら消す. addViewしていない状態であればすぐに消える
     */
    public void closeWithAnimation() {
        // アニメーション
        ScaleAnimation scaleIn = ViewAnimations.createCenteredScaleAnimation(this, 0.2f, 0.5f, 0.4f);
        this.startAnimation(scaleIn);
        // AnimationEndListener receives the end of this animation.
        scaleIn.setAnimationListener(new AnimationEndListener(this));
    }

    public void sendRedeem(int index, String code){
        // The redeem result comes back to CampaignResponseListener as request code 57.
        request.requestJoinCampaign(index, code);
        request.reconnect();
    }


    /**
     * タッチイベントトラップ
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so that taps do not reach views behind the form.
        return true;
    }


}
