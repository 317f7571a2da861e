/*
 * Shows the friend point exchange list and redeems items through the game server. logOnCreate
 * sizes the view to the visible rect and creates a GameConnection that calls back here.
 * onAttachedToWindow requests the list; when request 107 succeeds, onSuccess stores the response
 * and builds the rows, but only if the list is non-empty. Tapping an affordable row opens a yes/no
 * modal, onConfirmed sends request 108 for that row, and its success runs onRedeemDone.
 * onRedeemDone deducts and saves the points and greys out rows that are now too costly.
 * selectedIndex and busy tie the tap, the modal and the server reply together.
 */
package com.valvirio.guardiancross.lib.commu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.FPRedeemListResponse;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.MessageWindow;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.ScrollFrame;
import com.valvirio.guardiancross.lib.ui.ScrollListener;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

public class FriendPointScreen extends BaseLayout implements ModalViewDelegate, ScrollListener, ButtonDelegate, ResultListener {
	public ArrayList<String[]> getFriendPointCSV() {
        // release passes this same file name to CsvLoader.releaseFile.
        return CsvLoader.loadCsv("friend_point.csv");
	}

	// Properties
	private InfoPanel infoLabel;
	private ImageSubView background;
	private ImageSubView friendPointWindow;
	private ImageSubView pointBase;
	private ImageSubView overlay;
	private ImageSubView chara;
	private ImageButtonView backButton;
	private ImageButtonView closeButton;
	
	private ScrollFrame scrollView;
	
	private TextView friendPointLabel;
	private MessageWindow messageDialog;
	
	/**
	 * Holds one button per row in list order, so index i matches both redeemList.list index i and
	 * the button's tag.
	 */
	private ArrayList<ImageButtonView> exchangeButtons;
	/**
	 * Copy of the FriendPoint variable; it is reduced after each redeem and written back.
	 */
	private int friendPoint;
	/**
	 * Row chosen for exchange, taken from the tapped button's tag and read again in onConfirmed
	 * and onRedeemDone.
	 */
	private int selectedIndex;
	/**
	 * Set when a row is tapped and cleared in onDismissed; while it is set, tapping another row
	 * opens no second modal.
	 */
	private boolean busy;
	
	private GameConnection api;
	/**
	 * Null until request 107 succeeds; the view building and the exchange handlers all read it.
	 */
	private FPRedeemListResponse redeemList;

	public FriendPointScreen (final Context context) {
		super(context);
	}
	
	@Override
	public void logOnCreate() {
		super.logOnCreate();
		// initialize
		Rect rect = RootViewController.getVisibleRect();
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
		// The margins come straight from the visible rect's four edges.
		params.setMargins (rect.left, rect.top, rect.right, rect.bottom);
		params.gravity = Gravity.LEFT;
		
		setLayoutParams(params);
		
		this.api = new GameConnection();
		// Every server reply for this screen comes back to onSuccess or onFailure.
		this.api.callback = this;
	}
	
	@Override
	public void release() {
		super.release();
		
		AndroidUtil.removeAllChildren(this);
		// Besides clearing its children, the view detaches itself from its parent.
		AndroidUtil.removeFromParent(this);
		
		// Release Items
		if(exchangeButtons != null) {
			for(ImageButtonView v : exchangeButtons) {
				if (v != null) {
					v.release();
				}
			}
			exchangeButtons.clear();
			exchangeButtons = null;
		}
		
		// The connection is created in logOnCreate, so this expects logOnCreate to have run.
		this.api.release();
		this.api = null;
		
		CsvLoader.releaseFile("friend_point.csv");
	}
	
	/**
	 * Needs redeemList to hold at least one item; onSuccess checks this before calling.
	 */
	private void buildFriendPointView() {
		final Context context = getContext();
		
		// Initialize Layout
		LayoutBuilder builder = new LayoutBuilder("i_commu_point.csv");
		
		// Background
		background = (ImageSubView)builder.createView("bg");
		addView(background);
		
		// FriendPointLabel
		
		infoLabel = new InfoPanel(context);
		infoLabel.setText(StringTable.translate("info_friendPoint"));		
		addView(infoLabel);
		
		// Back Button
		backButton = (ImageButtonView)builder.createView("back");
		backButton.setDelegate(this);
		addView(backButton);
		
		// Window Button
		friendPointWindow = (ImageSubView)builder.createView("friend_point_window");
		addView(friendPointWindow);
		
		// Character
		chara = (ImageSubView)builder.createView("chara");
		addView(chara);
		
		// GameDataManager
		GameDataManager gdm = GameDataManager.getInstance();
		
		// FriendPoint Setter
		friendPoint = gdm.getIntVariable("FriendPoint");

		// ArrayList
		exchangeButtons = new ArrayList<ImageButtonView>();
		
		// FriendPointLabel Setter
		friendPointLabel = (TextView)builder.createView("friend_point_label");
		friendPointLabel.setText(GlUtils.formatLocalized("%d", Integer.valueOf(friendPoint)));
		addView(friendPointLabel);
		
		
		
		
		
		
		
		
		// PointBase
		pointBase = (ImageSubView)builder.createView("point_base");
		addView(pointBase);
		pointBase.setEnabled(true);
		
		
		// Base button size
		Rect rectFrame = builder.getRect("base");
		
		// ScrollView
		this.scrollView = (ScrollFrame)builder.createView("scroll");
		// The content height is one base row per item, so 5 items with a 120-pixel base row give
		// 600.
		this.scrollView.setContentSize (this.scrollView.getRect().width(), redeemList.list.size()*rectFrame.height());
		this.scrollView.listener = this;
        pointBase.addView(this.scrollView);

        
        for(int i = 0; i < redeemList.list.size(); i++)
        {
        	FPRedeemListResponse.RedeemItem item = redeemList.list.get(i);
        	
        	// BG
        	ImageSubView StoreItemBase = new ImageSubView(context);
			// Row i's background is the base rect moved down by i row heights, so with top 10 and
			// height 120, row 2 spans 250 to 370.
			StoreItemBase.setRect(new Rect(rectFrame.left, rectFrame.top+(rectFrame.height()*i),
										   rectFrame.left+rectFrame.width(), rectFrame.top+(rectFrame.height()*i)+rectFrame.height()));
			StoreItemBase.setImageBitmap(ResourceDownloader.loadBitmap("store_item_base.png"));
			this.scrollView.addView(StoreItemBase);
        	
        	// Window
			StoreItemBase.addView((ImageSubView)builder.createView("image_window"));
            
			// Image
			ImageSubView goodsImage = (ImageSubView)builder.createView("goods_image");
			StoreItemBase.addView(goodsImage);
            
            // Text
			TextView nameLabel = (TextView)builder.createView("name_label");
			FrameLayout.LayoutParams paramsLabel = (FrameLayout.LayoutParams)nameLabel.getLayoutParams();
			paramsLabel.gravity = Gravity.LEFT;
            // The labels and button go into the scroll view, not the row background, so their top
            // margins are shifted by i row heights to line up with row i.
            paramsLabel.setMargins(paramsLabel.leftMargin, paramsLabel.topMargin+(rectFrame.height()*i), 
            		               paramsLabel.rightMargin, paramsLabel.topMargin+(rectFrame.height()*i)+(paramsLabel.height));
            nameLabel.setLayoutParams(paramsLabel);
            nameLabel.setGravity(Gravity.CENTER);
            
			this.scrollView.addView(nameLabel);
            
            // ChangePoint Number
			TextView changePointLabel = (TextView)builder.createView("change_point_label");
			FrameLayout.LayoutParams paramsPoint = (FrameLayout.LayoutParams)changePointLabel.getLayoutParams();
			paramsPoint.gravity = Gravity.LEFT;
            paramsPoint.setMargins(paramsPoint.leftMargin, paramsPoint.topMargin+(rectFrame.height()*i), 
            		               paramsPoint.rightMargin, paramsPoint.topMargin+(rectFrame.height()*i)+(paramsPoint.height));
            changePointLabel.setLayoutParams(paramsPoint);
            changePointLabel.setGravity(Gravity.CENTER);
            
			this.scrollView.addView(changePointLabel);
            
            // Button
			ImageButtonView exchangeButton = (ImageButtonView)builder.createView("exchange_button1");
			FrameLayout.LayoutParams paramsButton = (FrameLayout.LayoutParams)exchangeButton.getLayoutParams();
			paramsButton.gravity = Gravity.LEFT;
            paramsButton.setMargins(paramsButton.leftMargin, paramsButton.topMargin+(rectFrame.height()*i), 
            		                paramsButton.rightMargin, paramsButton.topMargin+(rectFrame.height()*i)+(paramsButton.height));
            exchangeButton.setLayoutParams(paramsButton);
			// The tag is the row index that onButtonClicked later reads back into selectedIndex.
			exchangeButton.setTag(Integer.valueOf(i));
			exchangeButton.delegate = this;
			this.scrollView.addView(exchangeButton);
            
			// SetImage
			if(item.item.equals("normalTicket"))
			{
				goodsImage.setImageBitmap(ResourceDownloader.loadBitmap("ticket1.png"));
				nameLabel.setText(item.text);
				changePointLabel.setText(String.valueOf(item.point));
			}
			else if(item.item.equals("coliseumTicket"))
			{
				goodsImage.setImageBitmap(ResourceDownloader.loadBitmap("ticket3.png"));
				nameLabel.setText(item.text);
				changePointLabel.setText(String.valueOf(item.point));
			}
			else if(item.item.equals("specialTicket"))
			{
				goodsImage.setImageBitmap(ResourceDownloader.loadBitmap("ticket2.png"));
				nameLabel.setText(item.text);
				changePointLabel.setText(String.valueOf(item.point));
			}
			else if(item.item.equals("battlePotion"))
			{
				goodsImage.setImageBitmap(ResourceDownloader.loadBitmap("potion.png"));
				nameLabel.setText(item.text);
				changePointLabel.setText(String.valueOf(item.point));
			}
			else if(item.item.equals("card"))
			{
				// A card row's picture comes from CardStatus for the item's card id and card
				// level.
				goodsImage.setBitmap(CardStatus.cardID(item.card, null, item.card_level).sumImage(), false);
				nameLabel.setText(item.text);
				changePointLabel.setText(String.valueOf(item.point));
			}
			
			// Button Image
			if(friendPoint < item.point)
			{
				// With no delegate the button ignores taps, and the grey image shows the row can't
				// be afforded, for example 150 points against a cost of 200.
				exchangeButton.delegate = null;
				exchangeButton.setOffImage(ResourceDownloader.loadBitmap("exchange_button2.png"));
			}

			// Button配列へ積んでおく
			this.exchangeButtons.add(exchangeButton);
        }

        
		// 半透明の黒い絵
		Rect rect = RootViewController.getScreenRect();
		overlay = new ImageSubView(context).withRect(rect);
		overlay.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
		addView(this.overlay);
		
		// MessageWindow
		if (this.messageDialog != null) {
			this.messageDialog.destroy();
			this.messageDialog = null;
		}
		this.messageDialog = new MessageWindow(context);
		this.messageDialog.setName(StringTable.translate("commuPoint_name"));
		this.messageDialog.setMessage(StringTable.translate("commuPoint_message"));
		addView(this.messageDialog);

		// Close Button
		this.closeButton = new ImageButtonView(context).withFrame(rect);
		// Routes close taps to onButtonClicked here; this message window has no delegate set.
		this.closeButton.setDelegate(this);
		addView(this.closeButton);
		
		// Release Builder
		builder.release();
	}

	// --------------------------
	// Window Events
	@Override
	public void onAttachedToWindow () {
		super.onAttachedToWindow();
		// Request Data To My Screen
		if (this.getRootView() != null) {
			// Data is requested only when a root view exists; the list reply arrives in onSuccess
			// as request 107.
			this.api.requestFpList();
			this.api.reconnect();
		}
	}

	@Override
    public void onScrollStarted(ScrollFrame scroll) {
    }

    @Override
    public void onFlingStarted(ScrollFrame scroll, boolean fling) {
    }

    @Override
    public void onScrolled(ScrollFrame scroll) {
    }
	
    @Override
    public void onScrollEnded(ScrollFrame scroll) {
    }
    
    // --------------------------
 	// Ui Events
    @Override
 	public void onButtonClicked (View view) {
    	// BackButton
    	if (view == backButton) {
    		// ソーシャルメイン画面へ遷移
    		CommuScreen back = new CommuScreen(this.getContext());
    		// The new CommuScreen rereads FriendPoint, so it shows the count after any redeems.
    		RootViewController.getSceneCallback().hideItem(back);
    		
    	// CloseButton
 		} else if(view == this.closeButton) {
			// モーダルが残っていたら閉じる
			if(this.messageDialog.canAdvance() == false) {
				// メッセージ窓閉じて、メインビューをタッチ可能にする
				AndroidUtil.removeFromParent(this.messageDialog);
				AndroidUtil.removeFromParent(this.closeButton);
				// Unlike CommuScreen, this screen hides the overlay instead of removing it.
				overlay.setVisibility(GONE);
			}
			
		// Other
 		} else if(this.busy == false) {
 			this.busy = true;
 			
 			// 引数になげるIDを設定
 			this.selectedIndex = ((Integer)view.getTag()).intValue();
 			
 			// 交換確認
 			String strFormat = StringTable.translate("commuPoint_modal");
 			String name = redeemList.list.get(this.selectedIndex).text;
 			// The commuPoint_modal text is used as a format and filled with the item's display
 			// text.
 			String strMessage = GlUtils.formatLocalized(strFormat, name);
 			
 			ModalView modal = ModalView.showButtons(strMessage, "yes", "no");
			// Choosing yes calls onConfirmed, and dismissing the modal calls onDismissed.
			modal.setModalViewDelegate(this);
			this.addView(modal);
 		}
    }

    @Override
	public void onConfirmed (View view) {
    	// 交換決定
    	FPRedeemListResponse.RedeemItem item = redeemList.list.get(this.selectedIndex);
    	
		// Sends the item's id as request 108; the reply returns to onSuccess.
		this.api.requestFpRedeem(item.id);
		this.api.reconnect();
	}

    @Override
	public void onModalClosed (View view) {
    }
    
    @Override
	public void onDismissed (View view) {
		// Clears busy so another row can be chosen.
		this.busy = false;
	}

    // -------------------------
 	// Connection
 	@Override
 	public void onSuccess(GameConnection api) {
 		// Replies that isSuccess rejects are ignored.
 		if(api.isSuccess()) {
 			// 107: 交換リスト取得, 108: 交換
 			if(api.requestCode == 107) {
 				// 通信が成功したのでデータを利用する
 				this.redeemList = (FPRedeemListResponse)api.response;
 				
 				// フレンドポイント一覧
 				if(this.redeemList != null && this.redeemList.list != null && !this.redeemList.list.isEmpty()) {
 					buildFriendPointView();
 				}
 			} else if(api.requestCode == 108) {
 				// 交換が成功したので、データーを一部更新してアラート
 				this.onRedeemDone();
 			}
 		}
 	}

 	private void onRedeemDone () {
 		// Uses the row that was chosen before the confirmation.
 		FPRedeemListResponse.RedeemItem item = this.redeemList.list.get(this.selectedIndex);
 		
 		// フレンドポイントの変動
		this.friendPoint -= item.point;
 		GameDataManager gdm = GameDataManager.getInstance();
		gdm.setIntVariable("FriendPoint", friendPoint);
 		
 		// フレンドポイントのテキスト変更
		this.friendPointLabel.setText(GlUtils.formatLocalized("%d", Integer.valueOf(friendPoint)));
 		
 		// 交換完了メッセージ
 		String strAlert = GlUtils.formatLocalized(StringTable.translate("commuPoint_modal2"), item.text);
 		ModalView modal = ModalView.showMessage(strAlert);
 		this.addView(modal);
		
 		// 交換できない場合はボタンを灰色に
		for(int i = 0; i < this.redeemList.list.size(); i++) {
			if(friendPoint < this.redeemList.list.get(i).point) {
				ImageButtonView exchangeButton = this.exchangeButtons.get(i);
				exchangeButton.setDelegate(null);
				exchangeButton.setOffImage(ResourceDownloader.loadBitmap("exchange_button2.png"));
	 		}
		}
 	}

 	@Override
 	public void onFailure(GameConnection api) {
 		// A failure only reads the request code, so the busy flag and the view stay as they were.
 		int requestCode = api.requestCode;
 	}

}
