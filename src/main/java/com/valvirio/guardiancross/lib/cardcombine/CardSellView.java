/*
 * Builds the card-selling screen from the i_card_sell.csv layout: a selectable card list, a back
 * button, and a sell window showing current money, the running sell total and a sell button. Four
 * small helper objects created with this view receive card selection, button, modal and
 * server-result events and write back into its package-visible fields. While attached, the view is
 * registered with GameDataManager, so changes to GameMoney update the money label through
 * onResult. release tears down the child views and the cached layout data, after which the fields
 * are null.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultCallback;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.StringTable;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

public class CardSellView extends BaseLayout implements ResultCallback
{

    /** 戻るボタン */
    ImageButtonView backButton;
    /** 案内パネル */
    private InfoPanel infoLabel;
    /** カードを表示する一覧 */
    CardArrayView cardList;
    /** 売却ボタン */
    ImageButtonView sellButton;

    /** 所持金ラベル */
    private TextView moneyLabel;
    /** 売却額ラベル */
    private TextView sellSumLabel;

    /** 売却確認中のモーダル */
    View pendingModal;

    /**
     * Field initializers run before the constructor body, so these helpers exist, each pointing
     * back at this view, before logOnCreate hands them to child views.
     */
    private ButtonDelegate backListener = new SellViewClickListener(this);
    ResultListener sellResultListener = new SellResultHandler(this);
    ModalViewDelegate sellListener = new SellButtonListener(this);
    private CardViewDelegate cardDelegate = new CardSelectDelegate(this);

    /**
     * 生成。
     */
    public CardSellView(Context context)
    {
        super(context);
    }

    /** {@inheritDoc} */
    @Override
    public void logOnCreate()
    {
        super.logOnCreate();
        final LayoutBuilder builder = new LayoutBuilder("i_card_sell.csv");
        Rect screenRect = RootViewController.getScreenRect();
        // Without a screen rect nothing is built and the view fields stay null, which is why
        // setActive and release test them before use.
        if(screenRect != null)
        {
            Context context = getContext();
            ViewGroup.LayoutParams parent_param = AndroidUtil.toLayoutParams(screenRect);
            setLayoutParams(parent_param);

            ImageSubView bg = (ImageSubView) builder.createView("bg");//背景
            ImageSubView window = (ImageSubView) builder.createView("card_selectframe");//背景窓

            infoLabel = new InfoPanel(context);
            infoLabel.setText(StringTable.translate("info_sell"));

            backButton = (ImageButtonView)builder.createView("back");
            // The same listener serves both the back and sell buttons; it tells them apart by
            // comparing the clicked view with these fields.
            backButton.delegate = backListener;

            cardList = CardArrayView.create(context, 7, false);
            cardList.setCardArrayViewDelegate(cardDelegate);
            cardList.setSelectLength(100);
            addView(cardList);
            addView(infoLabel);
            addView(backButton);

            // 売却ウィンドウ
            ImageSubView sellWindow = (ImageSubView) builder.createView("card_sell_window");
            sellWindow.setEnabled(true);
            // Added after the list, info panel and back button, so it draws above them; a
            // confirmation modal added later becomes the last child, which the click listener
            // checks.
            addView(sellWindow);

            // 所持金表示
            GameDataManager manager = GameDataManager.getInstance();
            // Read from the same GameMoney key that onResult watches for later updates.
            int money = manager.getIntVariable("GameMoney");
            moneyLabel = (TextView) builder.createView("card_money_label");
            moneyLabel.setGravity(Gravity.RIGHT);
            moneyLabel.setText(GlUtils.formatLocalized("%d ", money));
            sellWindow.addView(moneyLabel);
            // 売却額表示
            sellSumLabel = (TextView) builder.createView("card_sell_label");
            sellSumLabel.setGravity(Gravity.RIGHT);
            // Starts at zero because no card is selected yet; refreshSellSum replaces it.
            sellSumLabel.setText(GlUtils.formatLocalized("%d ", 0));
            sellWindow.addView(sellSumLabel);

            //ボタン
            sellButton = (ImageButtonView) builder.createView("card_sell_button");
            sellButton.delegate = backListener;
            sellWindow.addView(sellButton);

            cardList.setSelectType(13);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registration follows attachment: with a parent the view listens for game data changes,
        // otherwise it unregisters.
        if( this.getParent() != null )
        {
            GameDataManager.getInstance().addListener(this);
        }
        else
        {
            GameDataManager.getInstance().removeListener(this);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        GameDataManager.getInstance().removeListener(this);
    }


    // BaseLayout

    /** {@inheritDoc} */
    @Override
    public void setActive(boolean flag)
    {
        if (flag && cardList != null)
        {
            cardList.playStatusAnimation(true);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void release()
    {
        // Unregisters first so no onResult arrives while the labels are being set to null.
        GameDataManager.getInstance().removeListener(this);
        if (infoLabel != null)
        {
            infoLabel.release();
            infoLabel = null;
        }
        if (backButton != null)
        {
            backButton.release();
            backButton = null;
        }
        if (cardList != null)
        {
            cardList.release();
            cardList = null;
        }
        if (sellButton != null)
        {
            sellButton.release();
            sellButton = null;
        }
        moneyLabel = null;
        sellSumLabel = null;
        pendingModal = null;
        // Drops the cached layout data loaded by the LayoutBuilder in logOnCreate.
        CsvLoader.releaseFile("i_card_sell.csv");
        
        super.release();
    }

    /**
     * 売却総額 sellSumLabel を更新する。
     */
    final void refreshSellSum()
    {
        // Recomputes from the list's current selection rather than keeping a running total, so
        // deselecting or clearing the selection is shown the same way.
        int sum = CardStatus.cardArray(cardList.getSelectArray(), 7);
        sellSumLabel.setText(GlUtils.formatLocalized("%d ", sum));
    }

    /** {@inheritDoc} */
    @Override
    public void onResult(String key, String value)
    {
        // Only GameMoney is shown here; the new value is written as given, without the formatting
        // used at creation.
        if (key.equals("GameMoney"))
        {
            moneyLabel.setText(value);
        }
    }
}
