/*
 * Store screen with two tabs that share one scroll frame. Tab 0 lists products from the GHome SDK
 * and buys them with its pay call, while tab 1 lists coin-priced items fetched and bought through
 * GameConnection. Tapping a row's buy button stores the row index in selectedIndex and opens a
 * yes/no modal. Confirming it buys that row, and dismissing any modal clears busy. Server replies
 * arrive in onSuccess, and SDK replies arrive through posted callbacks. Coin changes reach the
 * label through the GameDataManager listener registered while attached.
 */
package com.valvirio.guardiancross.lib.invite;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quararex.ghome.sdk.GHome;
import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.BuyPotionResponseModel;
import com.valvirio.guardiancross.lib.Android.model.ProductListResponseModel;
import com.valvirio.guardiancross.lib.Android.model.PurchaseListResponseModel;
import com.valvirio.guardiancross.lib.Android.model.UserDataResponseModel;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultCallback;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.hunt.HuntView;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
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
import com.valvirio.guardiancross.lib.ui.SelectableItemView;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.billing.PurchaseParams;
import jp.co.bellatix.log.GlUtils;

public class StoreView extends BaseLayout implements ModalViewDelegate,
		ScrollListener, ButtonDelegate, ResultListener, ResultCallback {
	private ImageSubView storeBase;
	private ImageSubView upArrow;
	private ImageSubView downArrow;
	private ScrollFrame storeScroll;
	private SelectableItemView storeSwitch;
	private SelectableItemView shopSwitch;
	private MessageWindow storeDialog;
	private TextView coinLabel;
	private ImageSubView charaImage;
	private ImageButtonView backButton;
	private ImageButtonView overlayButton;
	private InfoPanel infoLabel;
	private ImageButtonView buyButton;
	/**
	 * Active tab: 0 for the SDK product list, 1 for the coin shop. It is -1 until a switch is
	 * first tapped, so the first tap on either switch always loads its rows.
	 */
	private int currentTab = -1;
	private boolean fromHunt = false;
	/**
	 * Set when a buy modal opens and cleared only in onDismissed, so a second buy tap is ignored
	 * until the open modal goes away.
	 */
	private boolean busy;
	private boolean touchLocked = false;
	/**
	 * Purchase parameters in the same order as the charge rows, so a buy button's tag indexes
	 * straight into this list.
	 */
	private List<PurchaseParams> chargeItems;
	private PurchaseListResponseModel purchaseList;
	/**
	 * Row index taken from the tapped buy button's tag; onConfirmed reads it to find what to buy.
	 */
	private int selectedIndex;
	/**
	 * Tag put on the not-enough-coins modal, which onConfirmed checks before treating a
	 * confirmation as a purchase.
	 */
	private static int insufficientCoinTag = 1000;
	/**
	 * Created with no Looper argument, so it posts to the thread that constructed the view;
	 * ProductConfigCallback posts its parsed list here.
	 */
	Handler handler;
	GameConnection apiRequest;

	public StoreView(Context context) {
		super(context);
		this.fromHunt = false;
		this.handler = new Handler();
		this.apiRequest = new GameConnection();
		// Replies to every request sent through apiRequest come back to this view's onSuccess and
		// onFailure.
		this.apiRequest.callback = this;
	}

	@Override
	public void logOnCreate() {
		super.logOnCreate();
		Context ctx = getContext();
		Rect screenRect = RootViewController.getScreenRect();
		// Without a screen rectangle nothing is built and every view field stays null.
		if (screenRect != null) {
			setLayoutParams(AndroidUtil.toLayoutParams(screenRect));

			LayoutBuilder builder = new LayoutBuilder("i_store.csv");

			ImageSubView bg = (ImageSubView) builder.createView("bg");
			addView(bg);

			// Not added to the layout here. setProductView copies its off image for the shop tab's
			// buttons, and setChargeView later replaces this field with each row's button.
			buyButton = (ImageButtonView) builder.createView("item_buy");

			ImageSubView coinBaseView = (ImageSubView) builder
					.createView("coin_base");
			addView(coinBaseView);

			int currentCoinCount = GameDataManager.getInstance()
					.getIntVariable("GameCoin");
			coinLabel = (TextView) builder.createView("coin_number");
			coinLabel.setGravity(Gravity.RIGHT);
			// The trailing space matches the text onResult writes when the balance changes.
			coinLabel.setText(GlUtils.formatLocalized("%d ",
					new Object[] { Integer.valueOf(currentCoinCount) }));
			addView(coinLabel);

			infoLabel = new InfoPanel(ctx);
			infoLabel.setText(StringTable.translate("info_store"));
			addView(infoLabel);

			storeBase = (ImageSubView) builder.createView("store_base");
			Bitmap baseImage = ResourceDownloader
					.loadBitmap("store_base_window.png");
			storeBase.setImageBitmap(baseImage);
			storeBase.setEnabled(true);
			addView(storeBase);

			storeSwitch = (SelectableItemView) builder.createView("store_switch");
			storeSwitch.setDelegate(this);
			addView(storeSwitch);
			storeSwitch.touchScale = 1.0f;

			shopSwitch = (SelectableItemView) builder.createView("shop_switch");
			shopSwitch.setDelegate(this);
			addView(shopSwitch);
			shopSwitch.touchScale = 1.0f;

			ArrayList<SelectableItemView> group = new ArrayList<SelectableItemView>();
			group.add(storeSwitch);
			group.add(shopSwitch);
			storeSwitch.setGroupViews(group);
			shopSwitch.setGroupViews(group);

			upArrow = (ImageSubView) builder.createView("up");
			storeBase.addView(upArrow);

			downArrow = (ImageSubView) builder.createView("down");
			storeBase.addView(downArrow);

			storeScroll = (ScrollFrame) builder.createView("store_scroll");
			storeBase.addView(storeScroll);

			storeScroll.listener = this;

			storeSwitch.select();

			this.backButton = ((ImageButtonView) builder.createView("back"));
			this.backButton.setDelegate(this);
			addView(backButton);

			this.charaImage = ((ImageSubView) builder.createView("chara"));
			addView(charaImage);

			// A dialog left from an earlier call is destroyed before a new one takes its place.
			if (this.storeDialog != null) {
				this.storeDialog.destroy();
				this.storeDialog = null;
			}

			this.storeDialog = new MessageWindow(ctx);
			this.storeDialog.setName(StringTable.translate("store_name"));
			this.storeDialog.setMessage(StringTable.translate("store_message"));

			addView(this.storeDialog);

			// Added last so this full-screen button sits above every other child and takes taps
			// until onButtonClicked removes it along with the dialog.
			this.overlayButton = new ImageButtonView(ctx);
			this.overlayButton.setLayoutParams(AndroidUtil
					.createLayoutParams(0, 0, screenRect.width(),
							screenRect.height()));
			this.overlayButton.setDelegate(this);
			addView(this.overlayButton);

			builder.release();
		}
	}

	/**
	 * Fetches rows for currentTab, so callers set currentTab first. Tab 1 sends a shop-list
	 * request whose reply reaches onSuccess. Tab 0 asks the SDK for product config, whose reply
	 * reaches setChargeView through ProductConfigCallback. Any other value does nothing.
	 */
	private void reloadTab() {
		if (currentTab == 1) {
			apiRequest.requestShopList();
			apiRequest.reconnect();
		} else if (currentTab == 0) {
			GHome.getInstance().getProductConfig(
					RootViewController.getInstance(),
					new ProductConfigCallback(this));
		}
	}

	/**
	 * Builds one row per product with a positive price, stacked top to bottom at the row layout's
	 * height, and rebuilds chargeItems in the same order. Null products and those priced at zero
	 * or below get no row and use no index, so buy tags always match positions in chargeItems.
	 */
	final void setChargeView(ProductListResponseModel response) {
		if (this.chargeItems != response) {

			if ((this.chargeItems != null) && (this.chargeItems != null)) {
				this.chargeItems.clear();
				this.chargeItems = null;
			}
			LayoutBuilder builder = new LayoutBuilder("i_store.csv");

			int bottomY = 0;
			int storeIndex = 0;
			// Currency format of the default locale, limited to two decimal places.
			NumberFormat format = NumberFormat.getCurrencyInstance();
			format.setMaximumFractionDigits(2);
			this.chargeItems = new ArrayList<PurchaseParams>(
					response.productItems.size());
			for (ProductListResponseModel.ProductItem productItem : response.productItems) {
				if ((productItem == null) || !(productItem.money > 0.0D)) {
					continue;
				}
				PurchaseParams product = new PurchaseParams(
						productItem.product_code);
				String price_s = format.format(productItem.money);

				ImageSubView itemBase = (ImageSubView) builder
						.createView("item_base");

				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) itemBase
						.getLayoutParams();
				// Example: with a row height of 120 and three priced products, rows start at 0,
				// 120 and 240 and the content height becomes 360.
				int height = layoutParams.height;
				layoutParams.topMargin = bottomY;
				layoutParams.bottomMargin = (bottomY + height);
				itemBase.setLayoutParams(layoutParams);
				itemBase.setEnabled(true);

				if (this.storeScroll != null) {
					this.storeScroll.addView(itemBase);
				}
				ImageSubView itemImage = (ImageSubView) builder
						.createView("item_image");
				itemBase.addView(itemImage);
				TextView itemTitle = (TextView) builder.createView("item_title");
				itemTitle.setText(productItem.item_name);
				itemBase.addView(itemTitle);
				TextView itemPrice = (TextView) builder.createView("item_price");
				itemPrice.setGravity(Gravity.RIGHT);
				itemPrice.setText(price_s);

				itemBase.addView(itemPrice);
				this.buyButton = ((ImageButtonView) builder
						.createView("item_buy"));
				// Each row's button replaces the buyButton field, so after the loop it refers to
				// the last row's button.
				this.buyButton.setDelegate(this);
				itemBase.addView(this.buyButton);

				// This tag is the chargeItems index read back in onButtonClicked.
				this.buyButton.setTag(Integer.valueOf(storeIndex));

				// The count is the price cast to int, so a price of 4.99 is stored as 4.
				product.setCount((int) productItem.money);
				product.setValue(productItem.item_name);
				this.chargeItems.add(product);

				storeIndex++;
				bottomY += height;
			}
			if (this.storeScroll != null) {
				this.storeScroll.setContentSize(-1.0F, bottomY);
				updateScrollArrows();
			}
			builder.release();
		}
	}

	/**
	 * Lays out the shop rows from the i_commu_point layout. A null or empty list returns before
	 * anything changes, leaving purchaseList as it was. Only the row background's children sit
	 * inside itemBase. The title, price and button go straight into the scroll frame, with margins
	 * moved down one row height per index.
	 */
	private void setProductView(PurchaseListResponseModel list) {
		if ((list == null) || (list.list == null) || (list.list.isEmpty())) {
			return;
		}
		LayoutBuilder builder = new LayoutBuilder("i_commu_point.csv");
		Rect base = builder.getRect("base");

		int bottomY = 0;
		for (int i = 0; i < list.list.size(); i++) {
			PurchaseListResponseModel.PurchaseItem item = list.list
					.get(i);

			ImageSubView itemBase = new ImageSubView(getContext());
			// Row i spans from base.top + height * i to one height further; with a top of 10 and a
			// height of 100, row 2 spans 210 to 310.
			itemBase.setRect(new Rect(base.left, base.top + base.height() * i,
					base.left + base.width(),
					base.top + base.height() * i + base.height()));
			itemBase.setImageBitmap(ResourceDownloader
					.loadBitmap("store_item_base.png"));
			this.storeScroll.addView(itemBase);
			itemBase.addView((ImageSubView) builder.createView("image_window"));
			ImageSubView itemImage = (ImageSubView) builder
					.createView("goods_image");
			itemBase.addView(itemImage);
			TextView itemTitle = (TextView) builder.createView("name_label");
			FrameLayout.LayoutParams lpTitle = (FrameLayout.LayoutParams) itemTitle
					.getLayoutParams();
			// 3 is the value of Gravity.LEFT, so the margins are measured from the left edge.
			lpTitle.gravity = 3;

			lpTitle.setMargins(lpTitle.leftMargin, lpTitle.topMargin
					+ base.height() * i, lpTitle.rightMargin,
					lpTitle.topMargin + base.height() * i + lpTitle.height);
			itemTitle.setLayoutParams(lpTitle);
			itemTitle.setGravity(Gravity.CENTER);
			this.storeScroll.addView(itemTitle);
			TextView itemPrice = (TextView) builder
					.createView("change_point_label");
			FrameLayout.LayoutParams lpPrice = (FrameLayout.LayoutParams) itemPrice
					.getLayoutParams();
			lpPrice.gravity = 3;

			lpPrice.setMargins(lpPrice.leftMargin, lpPrice.topMargin
					+ base.height() * i, lpPrice.rightMargin,
					lpPrice.topMargin + base.height() * i + lpPrice.height);
			itemPrice.setLayoutParams(lpPrice);
			itemPrice.setGravity(Gravity.CENTER);
			this.storeScroll.addView(itemPrice);
			ImageButtonView itemBuy = (ImageButtonView) builder
					.createView("exchange_button1");
			// Copies the off image from buyButton, so logOnCreate must already have built that
			// button.
			itemBuy.setOffImage(this.buyButton.getOffImage());
			FrameLayout.LayoutParams lpBuy = (FrameLayout.LayoutParams) itemBuy
					.getLayoutParams();
			lpBuy.gravity = 3;

			lpBuy.setMargins(lpBuy.leftMargin, lpBuy.topMargin + base.height()
					* i, lpBuy.rightMargin, lpBuy.topMargin + base.height() * i
					+ lpBuy.height);
			itemBuy.setLayoutParams(lpBuy);
			// The row index tag is looked up in purchaseList, which is stored once every row is
			// built.
			itemBuy.setTag(Integer.valueOf(i));
			itemBuy.delegate = this;
			this.storeScroll.addView(itemBuy);
			itemImage.setImageBitmap(ResourceDownloader
					.loadBitmap(item.image));
			itemPrice.setText(item.price + StringTable.translate("coin"));
			itemTitle.setText(item.name);

			bottomY += base.height();
		}
		if (this.storeScroll != null) {
			this.storeScroll.setContentSize(-1.0F, bottomY);
			updateScrollArrows();
		}

		// Stored last so the buy handlers index the same list whose rows are on screen.
		this.purchaseList = list;
	}

	/**
	 * Dims an arrow to alpha 76 of 255 when no scrolling is possible in its direction. The up
	 * arrow dims at a scroll position of zero or less. The down arrow dims once the offset plus
	 * the visible height reaches the content height, for example an offset of 60 with a 300-high
	 * frame over 360 of content.
	 */
	private void updateScrollArrows() {
		if (this.storeScroll.getScrollY() <= 0) {
			this.upArrow.setAlpha(76);
		} else {
			this.upArrow.setAlpha(255);
		}
		if (this.storeScroll.getContentOffsetY()
				+ this.storeScroll.getRect().height() >= this.storeScroll
				.getContentSize().height()) {
			this.downArrow.setAlpha(76);
		} else {
			this.downArrow.setAlpha(255);
		}
	}

	/**
	 * Empties the scroll frame of the previous tab's rows and puts it back under storeBase. The
	 * same frame object and its listener stay in use.
	 */
	private void resetScrollView() {
		AndroidUtil.removeFromParent(this.storeScroll);
		this.storeScroll.removeAllViews();
		this.storeBase.addView(this.storeScroll);
	}

	/**
	 * Dispatches by the identity of the tapped view. Any view that is not the back button, the
	 * overlay or a tab switch is treated as a row's buy button and must carry an Integer row tag.
	 */
	@Override
	public void onButtonClicked(View v) {
		if (this.touchLocked) {
			return;
		}
		if (this.backButton == v) {
			leaveStore();
		} else if (v == this.overlayButton) {
			// The dialog and overlay are removed only once the dialog cannot advance any further.
			if (!this.storeDialog.canAdvance()) {
				AndroidUtil.removeFromParent(this.storeDialog);
				AndroidUtil.removeFromParent(this.overlayButton);
			}
		} else if (v == this.shopSwitch) {
			// Tapping the tab that is already active does nothing; currentTab is set before
			// reloadTab because reloadTab reads it.
			if (currentTab != 1) {
				currentTab = 1;
				resetScrollView();
				reloadTab();
			}
		} else if (v == this.storeSwitch) {
			if (currentTab != 0) {
				currentTab = 0;
				resetScrollView();
				reloadTab();
			}
		} else if (currentTab == 0) {
			if (!this.busy) {
				this.busy = true;
				// The tag indexes chargeItems, which setChargeView filled in the same order as the
				// tags.
				this.selectedIndex = ((Integer) v.getTag()).intValue();
				String value = this.chargeItems.get(this.selectedIndex)
						.getValue();

				ModalView modal = ModalView.showButtons(GlUtils.formatLocalized(
						StringTable.translate("store_modal1"),
						new Object[] { value }), "yes", "no");
				modal.setModalViewDelegate(this);
				addView(modal);
			}
		} else if ((currentTab == 1) && (!this.busy)) {
			this.busy = true;
			this.selectedIndex = ((Integer) v.getTag()).intValue();

			// Example: with 50 coins and a price of 80, the not-enough-coins modal opens instead
			// of the purchase prompt.
			int count = GameDataManager.getInstance().getIntVariable("GameCoin");
			int price = this.purchaseList.list.get(this.selectedIndex).price;
			if (count < price) {
				ModalView modal = ModalView.showButtons(GlUtils
						.formatLocalized(
								StringTable.translate("shop_modal3"),
								new Object[0]), "yes", "no");
				modal.setTag(Integer.valueOf(insufficientCoinTag));
				modal.setModalViewDelegate(this);
				addView(modal);
			} else {
				String name = this.purchaseList.list.get(this.selectedIndex).name;
				ModalView modal = ModalView.showButtons(GlUtils
						.formatLocalized(
								StringTable.translate("shop_modal9"),
								new Object[] { Integer.valueOf(price), name }),
						"yes", "no");
				modal.setModalViewDelegate(this);
				addView(modal);
			}
		}
	}

	/**
	 * Starts a purchase in the active tab. Tab 0 calls the SDK pay method with the product code,
	 * passed twice, and the stored server id. Tab 1 sends a buy request whose reply is handled in
	 * onSuccess.
	 */
	private void purchaseProduct(String productCode) {
		if (this.currentTab == 0) {
			Context ctx = getContext();
			SharedPreferences prefs = ctx.getSharedPreferences(
					ctx.getPackageName(), 0);
			// The server id is read from the preferences file named after the package, and -1 is
			// sent when none has been stored.
			int serverId = prefs.getInt("serverID", -1);
			GHome.getInstance().pay(RootViewController.getInstance(),
					productCode, String.valueOf(serverId), productCode, "",
					new PurchaseCallback(this));
		} else if (this.currentTab == 1) {
			this.apiRequest.requestBuyProduct(productCode);
			this.apiRequest.reconnect();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// GameDataManager updates reach onResult only while this listener is registered; detaching
		// and release both remove it.
		if (getRootView() != null) {
			GameDataManager.getInstance().addListener(this);
		} else {
			GameDataManager.getInstance().removeListener(this);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		GameDataManager.getInstance().removeListener(this);
	}

	/**
	 * Frees the child views and the charge list, unregisters from GameDataManager and clears
	 * fromHunt before the base class release. Each field is nulled after freeing, so a second call
	 * skips what is already gone.
	 */
	@Override
	public void release() {
		GameDataManager.getInstance().removeListener(this);
		if (this.storeDialog != null) {
			this.storeDialog.destroy();
			this.storeDialog = null;
		}

		if (this.infoLabel != null) {
			this.infoLabel.release();
			this.infoLabel = null;
		}
		if (this.backButton != null) {
			this.backButton.release();
			this.backButton = null;
		}
		if (this.storeScroll != null) {
			this.storeScroll.clearContent();
			this.storeScroll = null;
		}
		if (this.upArrow != null) {
			this.upArrow.release();
			this.upArrow = null;
		}
		if (this.downArrow != null) {
			this.downArrow.release();
			this.downArrow = null;
		}
		if (this.charaImage != null) {
			this.charaImage.release();
			this.charaImage = null;
		}
		if (this.storeDialog != null) {
			this.storeDialog.destroy();
			this.storeDialog = null;
		}
		if (this.overlayButton != null) {
			this.overlayButton.release();
			this.overlayButton = null;
		}
		// Any button handle held by a purchase entry is released before the list is cleared.
		if (this.chargeItems != null) {
			for (PurchaseParams item : this.chargeItems) {
				ImageButtonView button = item.getHandle();
				if (button != null) {
					button.release();
					item.setHandle(null);
				}
			}
			this.chargeItems.clear();
			this.chargeItems = null;
		}
		this.fromHunt = false;

		super.release();
	}

	@Override
	public void onResult(String paramName, String value) {
		// Only GameCoin changes are shown; a null value empties the label rather than printing
		// null.
		if (paramName.equals("GameCoin")) {
			if (this.coinLabel != null) {
				if (value != null) {
					this.coinLabel.setText(value + " ");
				} else {
					this.coinLabel.setText("");
				}
			}
		}
	}

	@Override
	public void onScrollStarted(ScrollFrame scrollView) {
	}

	@Override
	public void onFlingStarted(ScrollFrame scrollView, boolean oldPage) {
	}

	@Override
	public void onScrolled(ScrollFrame scrollView) {
		updateScrollArrows();
	}

	@Override
	public void onScrollEnded(ScrollFrame scrollView) {
	}

	/**
	 * Returning true consumes every touch that reaches the store, so none pass to views behind it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Goes back to a new hunt view when setFromHuntFlag(true) was called, otherwise to a new main
	 * view. This view is released after the switch is requested.
	 */
	private void leaveStore() {
		if (this.fromHunt) {
			HuntView hunt = new HuntView(getContext());
			RootViewController.getSceneCallback().showItem(hunt);
		} else {
			MainView mainView = new MainView(getContext());
			RootViewController.getInstance().changeViewAsync(mainView,
					true);
		}
		release();
	}

	public void setFromHuntFlag(boolean flag) {
		this.fromHunt = flag;
	}

	/**
	 * Handles replies by request code. Code 32 fills the shop rows when the request succeeded.
	 * Code 33 stores the coin count from the buy reply and rebuilds the current tab. Code 109
	 * stores the coin count from a successful user-data reply.
	 */
	@Override
	public void onSuccess(GameConnection request) {
		if (request.requestCode == 32) {
			if (request.isSuccess()) {
				setProductView((PurchaseListResponseModel) request.response);
			}
		} else if (request.requestCode == 33) {
			BuyPotionResponseModel response = (BuyPotionResponseModel) request.response;
			if (response != null) {
				GameDataManager.getInstance().setIntVariable("GameCoin",
						response.coin);
			}
			// The reset and reload run even when the buy reply is null, so the list is rebuilt
			// after every buy reply.
			resetScrollView();
			reloadTab();
		} else if ((request.requestCode == 109) && (request.isSuccess())) {
			UserDataResponseModel response = (UserDataResponseModel) request.response;
			if (response != null) {
				GameDataManager.getInstance().setIntVariable("GameCoin",
						response.count);
			}
		}
	}

	@Override
	public void onFailure(GameConnection request) {
	}

	/**
	 * Acts on the yes button of the store's modals. A modal tagged insufficientCoinTag selects the
	 * charge tab's switch. Otherwise, the row at selectedIndex in the current tab is bought.
	 */
	@Override
	public void onConfirmed(View sender) {
		if ((sender.getTag() != null)
				&& ((Integer) sender.getTag()).intValue() == insufficientCoinTag) {
			this.storeSwitch.select();
		} else if (this.currentTab == 0) {
			PurchaseParams purchase = this.chargeItems.get(this.selectedIndex);
			String orderId = purchase.getKey();

			purchaseProduct(orderId);
		} else if (this.currentTab == 1) {
			PurchaseListResponseModel.PurchaseItem item = this.purchaseList.list
					.get(this.selectedIndex);
			String itemId = item.id;
			purchaseProduct(itemId);

			// The local balance drops at once: with 200 coins and a price of 80 it becomes 120,
			// until a buy reply carrying a count sets it again.
			int count = GameDataManager.getInstance().getIntVariable("GameCoin");
			GameDataManager.getInstance().setIntVariable("GameCoin",
					count - item.price);
		}
	}

	@Override
	public void onModalClosed(View sender) {
	}

	/**
	 * Clearing busy here is what lets the next buy button open a modal.
	 */
	@Override
	public void onDismissed(View sender) {
		this.busy = false;
	}
}
