/*
 * Shows the outcome of a hunt as a full-screen overlay. The overlay has a horizontally scrolling
 * strip of obtained cards with counts per rarity, and, when prize cards exist, a dialog that leads
 * into a paged friend list for sending those prizes. show() builds the strip through setResultView
 * and then the dialog. ResultButtonListener handles taps, PresentResponseHandler receives every
 * reply on the single GameConnection, and ScrollArrowListener dims the strip arrows. presentCards
 * is shared state: its first entry is the prize on offer, the handler removes it after each
 * successful send, and the present panel closes when the list is empty.
 */
package com.valvirio.guardiancross.lib.hunt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.FriendlistResponseModel.FriendListInf;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.MessageWindow;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;
import java.util.List;

import jp.co.fentevan.payment.PaymentConfig;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

public class HuntResultView extends BaseLayout {
	private ArrayList<CardStatus> cards;
	private ArrayList<ImageSubView> cardViews;
	private ImageSubView resultBase;
	private ImageSubView infoBg;
	private ImageSubView infoImage2;
	private ScrollContainer scrollView;
	ImageSubView leftArrow;
	ImageSubView rightArrow;
	
	/**
	 * The three listeners are created with the instance, so they already exist when show(), the
	 * present list and the constructor wire them to the strip, the buttons and the connection.
	 */
	private LayoutListener scrollListener = new ScrollArrowListener(this);
	private ButtonDelegate buttonListener = new ResultButtonListener(this);
	private ResultListener requestListener = new PresentResponseHandler(this);
	private GameConnection request;
	MessageWindow resultDialog;
	ImageSubView charaView;
	/**
	 * IDs of the obtained cards that get the new badge; show() sets this, and it must be non-null
	 * before setResultView runs.
	 */
	private ArrayList<Integer> newCardIds;
	
	public HuntResultView(Context context)
	{
		super(context);
		
		// Sizing the overlay to the whole screen rectangle makes it cover everything beneath it.
		Rect b = RootViewController.getScreenRect();
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(b.width(), b.height());
		setLayoutParams(p);
		request = new GameConnection();
		// Every reply to a request on this connection goes to PresentResponseHandler.
		request.callback = requestListener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
    {
		// While the overlay is visible, every touch is consumed, so nothing under it reacts; when
		// it is hidden or gone, touches pass through.
		if (getVisibility() != View.VISIBLE)
			return false;
		return true;
    }
	
	/**
	 * Builds the card strip, the rarity summary, the info panel and the two scroll arrows from the
	 * layout builder. Cards are counted by their rare value, 0 to 4, into five labels plus a
	 * total. For example, rare values 0, 0 and 3 give labels of 2, 0, 0, 1 and 0 and a total of 3.
	 * A rare value outside 0 to 4 appears in no label and is not counted in the total.
	 */
	private void setResultView(LayoutBuilder b)
	{
		ImageSubView view;
		int cardCount = cards.size();
		
		boolean haveNew = false;
		
		int star1 = 0;
		int star2 = 0;
		int star3 = 0;
		int star4 = 0;
		int star5 = 0;

		scrollView = b.createHorizontalScrollView("scroll");
		scrollView.setClipChildren(false);
		scrollView.setOnScrollViewExListener(scrollListener);
		this.addView(scrollView);
		
		// The strip fades in while it slides over 500 ms from one strip width to the right into
		// its place.
		AnimationSet aset = new AnimationSet(true);
		AlphaAnimation anim1 = new AlphaAnimation(0f, 1f);
		anim1.setDuration(500);
		TranslateAnimation anim2 = new TranslateAnimation(scrollView.getLayoutParams().width, 0, 0, 0);
		anim2.setDuration(500);
		aset.addAnimation(anim1);
		aset.addAnimation(anim2);
		scrollView.startAnimation(aset);
		
		Rect rect = b.getRect("card_base");
		
		ImageSubView cardDisplay;
		ImageSubView nw;

		// This horizontal row holds all the cards and is offset by the card_base left and top
		// margins. It is the scroll view's first child, which ScrollArrowListener reads to find
		// the content width.
		LinearLayout linearLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(rect.left, rect.top, 0, 0);
		linearLayout.setLayoutParams(lp);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		scrollView.addView(linearLayout);
		
		// A blank leading space, as wide as the card_base left offset and as tall as a card, is
		// added before the first card.
		View spacer = new View(getContext());
		FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams(rect.left, rect.height());
		spacer.setLayoutParams(mlp);
		linearLayout.addView(spacer);
		for (int i=0; i < cardCount; ++i)
		{
			// Each card gets its own container, sized to card_base at its top offset, with the
			// card image inside. The containers are kept in cardViews so that release() can free
			// them.
			cardDisplay = new ImageSubView(getContext()).withRect(new Rect(0, rect.top, rect.width(), rect.top + rect.height()));
			linearLayout.addView(cardDisplay);

			CardStatus card = cards.get(i);

			view = (ImageSubView)b.createView("card_image");
			view.setBitmap(card.smallImage(), false);
			cardDisplay.addView(view);
			
			cardViews.add(cardDisplay);
	
			// Only cards whose ID is in newCardIds get the badge; any badge also turns on the
			// extra info image further down.
			if ( newCardIds.indexOf(card.cardID) >= 0 ) {
				nw = (ImageSubView)b.createView("card_new");
				view.addView(nw);	
				haveNew = true;
			}
			
			// 0xff is 255, the same full-brightness value the arrows use, against 76 for a dimmed
			// arrow.
			cardDisplay.setAlpha( 0xff );
			
			switch (card.rare)
			{
			case 0:
				++star1;
				break;
			case 1:
				++star2;
				break;
			case 2:
				++star3;
				break;
			case 3:
				++star4;
				break;
			case 4:
				++star5;
				break;
			}		
		}
		
		// Result
		resultBase = (ImageSubView)b.createView("result_base");
		this.addView(resultBase);
		
		// The summary fades in and slides from its own width on the left, both delayed by 500 ms,
		// so it starts as the strip's animation finishes.
		AnimationSet resultAset = new AnimationSet(true);
		AlphaAnimation anim3 = new AlphaAnimation(0f, 1f);
		TranslateAnimation anim4 = new TranslateAnimation(-resultBase.getRect().width(), 0, 0, 0);
		anim3.setDuration(500);
		anim3.setStartOffset(500);
		anim4.setDuration(500);
		anim4.setStartOffset(500);
		resultAset.addAnimation(anim3);
		resultAset.addAnimation(anim4);
		resultBase.startAnimation(resultAset);
		
		TextView textC1 = (TextView)b.createView("result_label_1");
		textC1.setText(GlUtils.formatLocalized("%d ", star1));
		textC1.setGravity(Gravity.RIGHT);
		resultBase.addView(textC1);

		TextView textC2 = (TextView)b.createView("result_label_2");
		textC2.setText(GlUtils.formatLocalized("%d ", star2));
		textC2.setGravity(Gravity.RIGHT);
		resultBase.addView(textC2);

		TextView textC3 = (TextView)b.createView("result_label_3");
		textC3.setText(GlUtils.formatLocalized("%d ", star3));
		textC3.setGravity(Gravity.RIGHT);
		resultBase.addView(textC3);

		TextView textC4 = (TextView)b.createView("result_label_4");
		textC4.setText(GlUtils.formatLocalized("%d ", star4));
		textC4.setGravity(Gravity.RIGHT);
		resultBase.addView(textC4);
		
		TextView textC5 = (TextView)b.createView("result_label_5");
		textC5.setText(GlUtils.formatLocalized("%d ", star5));
		textC5.setGravity(Gravity.RIGHT);
		resultBase.addView(textC5);
		
		TextView textAll = (TextView)b.createView("result_label_6");
		// The total is the sum of the five rarity counts, so it leaves out any card whose rare
		// value is outside 0 to 4.
		textAll.setText(GlUtils.formatLocalized("%d ", star1+star2+star3+star4+star5));
		textAll.setGravity(Gravity.RIGHT);
		resultBase.addView(textAll);
		
		infoBg = (ImageSubView)b.createView("info_bg");
		this.addView(infoBg);
		
		if ( haveNew ) {
			infoImage2 =  (ImageSubView)b.createView("info_image2");
			this.addView(infoImage2);
		}
		// The strip starts at offset zero, so the right arrow starts dimmed and the left one
		// bright. This matches what ScrollArrowListener sets at offset zero when the content is
		// wider than the view.
		leftArrow = (ImageSubView)b.createView("left");
		this.addView(leftArrow);
		
		
		rightArrow = (ImageSubView)b.createView("right");
		rightArrow.setAlpha(76);
		this.addView(rightArrow);		
		leftArrow.setAlpha(255);
	}
	
	/**
	 * Fills the overlay and returns it for chaining. newCards and newCardIds feed the strip, and
	 * prizes become presentCards, so prizes must be non-null. When there are prizes, the dialog
	 * shows the first result message and closing it asks for the friend list. Otherwise, when
	 * congratulations is set, it shows the second message. With neither, only the strip is shown.
	 * Prizes take precedence over congratulations.
	 */
	public HuntResultView show(ArrayList<CardStatus> newCards, ArrayList<CardStatus> prizes, boolean congratulations, ArrayList<Integer> newCardIds) {
		// Alpha 0 leaves the background fully transparent.
		setBackgroundColor(Color.argb(0, 0x00, 0x00, 0x00));
		// A fresh list is made on each call, and setResultView adds every card container to it.
		cardViews = new ArrayList<ImageSubView>();
		
		cards = newCards;
		presentCards = prizes;
		
		this.newCardIds = newCardIds;

		LayoutBuilder b = new LayoutBuilder("i_hunt_result.csv");
		setResultView(b);
		
		if ( presentCards.size() > 0 ) {
			
			charaView =  (ImageSubView)b.createView("chara");
			
			// A dialog left from an earlier call is destroyed before it is replaced.
			if ( resultDialog != null ) {
				resultDialog.destroy();
				resultDialog = null;
			}
			
			resultDialog = new MessageWindow(getContext());
			resultDialog.setName( StringTable.translate("hunt_name") );
			resultDialog.setMessage( StringTable.translate("hunt_result_message1") );
			// The close button spans the whole screen and is added last, so it sits above the
			// character and the dialog and catches every tap. ResultButtonListener removes all
			// three views together.
			closeButton = new ImageButtonView(getContext()).withFrame(RootViewController.getScreenRect());
			closeButton.setDelegate(buttonListener);
			this.addView( charaView );
			this.addView( resultDialog );
			this.addView(closeButton);
		} else if ( congratulations ) {
			charaView =  (ImageSubView)b.createView("chara");
			
			if ( resultDialog != null ) {
				resultDialog.destroy();
				resultDialog = null;
			}
			
			resultDialog = new MessageWindow(getContext());
			resultDialog.setName( StringTable.translate("hunt_name") );
			resultDialog.setMessage( StringTable.translate("hunt_result_message2") );
			closeButton = new ImageButtonView(getContext()).withFrame(RootViewController.getScreenRect());
			closeButton.setDelegate(buttonListener);
			this.addView( charaView );
			this.addView( resultDialog );
			this.addView(closeButton);
		}
		return this;
	}
	
	@Override
	public void release() {
		super.release();
		AndroidUtil.removeAllChildren(this);
		
		CardStatus.staticRelese();
		
		if (request != null) {
			request.release();
			request = null;
		}
		
		if (cards != null) {
			for (CardStatus card : cards) {
				if (card != null) {
					card.dealloc();
				}
			}
			cards.clear();
			cards = null;
		}
		
		if (presentCards != null) {
			for (CardStatus card : presentCards) {
				if (card != null) {
					card.dealloc();
				}
			}
			presentCards.clear();
			presentCards = null;
		}
		
		if (cardViews != null) {
			for (ImageSubView view : cardViews) {
				if (view != null) {
					view.release();
				}
			}
			cardViews.clear();
			cardViews = null;
		}
		
		if (presentButtons != null) {
			for (ImageButtonView button : presentButtons) {
				if (button != null) {
					button.release();
				}
			}
			presentButtons.clear();
			presentButtons = null;
		}
		
		if (friends != null) {
			for (FriendListInf f : friends) {
			}
			friends.clear();
			friends = null;
		}
	}
	
	/*
	 The following code is for the friend list and sending presents to friends
	 */
	
	ArrayList<CardStatus> presentCards;
	
	/**
	 * The panel that holds the present title, the friend scroll and its arrows. It stays null
	 * until the first non-empty friend list arrives, which lets PresentResponseHandler build it
	 * only once.
	 */
	ImageSubView presentBase;
	private ImageSubView presentTitle;
	private HuntScrollView presentScroll;
	/**
	 * One send button per friend row, in row order; each button is tagged with its friend's index
	 * in friends.
	 */
	ArrayList<ImageButtonView> presentButtons;
	/**
	 * Loads the next friend page. It sits inside the scroll after the last row, but only while the
	 * number of rows is below the server's total.
	 */
	ImageButtonView presentNextButton;
	private ImageSubView presentUpArrow;
	private ImageSubView presentDownArrow;

	/* Friend list */
	List<FriendListInf> friends;
	
	/**
	 * Index of the next friend to turn into a row; rows are appended from this point rather than
	 * rebuilt.
	 */
	private int presentListIndex;
	/**
	 * The friend list page to request; the next-page button advances it.
	 */
	int presentPage;
	/**
	 * The total friend count reported by the server, compared with presentListIndex to decide
	 * whether the next-page button is shown.
	 */
	int presentListSize;
	ImageButtonView closeButton;
	
	
	
	
	/**
	 * Picks the title image from the rarity of the given card: rare values up to 2 use the first
	 * image, and 3 and above use the second.
	 */
	final void setPresentTitle(CardStatus card)
	{
		int rare = card.rare;
		if ( rare <= 2 )
			presentTitle.setImageBitmap(ResourceDownloader.loadBitmap("hunt_present_title1.png"));
		else 
			presentTitle.setImageBitmap(ResourceDownloader.loadBitmap("hunt_present_title2.png"));
	}
	
	/**
	 * Builds the present panel. presentCards must be non-empty, because its first card sets the
	 * title. The next-page button is created here, but only setupPresentList places it into the
	 * scroll. Both arrows start dimmed at alpha 76.
	 */
	final void setupPresentView()
	{
		LayoutBuilder b = new LayoutBuilder("i_hunt_result.csv");
		
		presentBase = (ImageSubView)b.createView("hunt_present_base");
		presentBase.setEnabled(true);
		this.addView(presentBase);
		
		presentTitle = (ImageSubView)b.createView("hunt_present_title");
		presentBase.addView(presentTitle);
		
		setPresentTitle(presentCards.get(0));
		
		presentScroll = b.createVerticalScrollView("hunt_present_scroll");
		presentBase.addView(presentScroll);
		
		presentButtons = new ArrayList<ImageButtonView>();
		
		presentNextButton = (ImageButtonView)b.createView("hunt_present_next_button");
		presentNextButton.setDelegate(buttonListener);
		
		presentUpArrow = (ImageSubView)b.createView("hunt_present_up");
		presentUpArrow.setAlpha(76);
		presentBase.addView(presentUpArrow);
		
		presentDownArrow = (ImageSubView)b.createView("hunt_present_down");
		presentDownArrow.setAlpha(76);
		presentBase.addView(presentDownArrow);
	}
	
	/**
	 * Appends one row for each friend from presentListIndex to the end of friends, then moves
	 * presentListIndex past them.
	 */
	final void setupPresentList()
	{
		LayoutBuilder b = new LayoutBuilder("i_hunt_result.csv");
		
		int h = 0;
		
		int i = presentListIndex;
		while (i < friends.size())
		{
			FriendListInf f = friends.get(i);
			ImageSubView listBase, listChara; 
			TextView listNameLabel, listNumberLabel;
			ImageButtonView listButton;
			
			listBase = (ImageSubView)b.createView("hunt_present_list_base");
			// h becomes the row height times the friend index, so after the loop it holds the top
			// of the last row. With 100-pixel rows and indices 0 to 2, it ends at 200. If no row
			// is added, it stays 0.
			h = listBase.getRect().height()*i;
			// Each row keeps its left edge and size, but its top is reset to 0, because the
			// vertical column in the scroll stacks the rows itself.
			listBase.setRect( new Rect( listBase.getRect().left, 0,  listBase.getRect().left+listBase.getRect().width(),  listBase.getRect().height()) );
			listBase.setEnabled(true);
			presentScroll.addItem(listBase);
			
			listChara = (ImageSubView)b.createView("hunt_present_list_chara_window");
			listBase.addView(listChara);
			
			listChara = (ImageSubView)b.createView("hunt_present_list_chara");
			listChara.setImageBitmap(ResourceDownloader.loadBitmap(
					GlUtils.formatLocalized("thumb_chr%02d.png", f.figure)));
			listBase.addView(listChara);
			
			listNameLabel = (TextView)b.createView("hunt_present_list_name_label");
			listNameLabel.setText(f.name);
			listBase.addView(listNameLabel);

			listNumberLabel = (TextView)b.createView("hunt_present_list_number_label");
			listNumberLabel.setText(String.valueOf(f.slimeCount));
			listBase.addView(listNumberLabel);
							
			listButton = (ImageButtonView)b.createView("hunt_present_list_button");
			listButton.setDelegate(buttonListener);
			// The tag is the friend's index in friends, which ResultButtonListener passes to
			// sendPresent.
			listButton.setTag(Integer.valueOf(i));
			listBase.addView(listButton);
			
			presentButtons.add(listButton);
			
			++i;
		}
		presentListIndex = i;
		
		// Clears the next-page button's child views each time the list is extended.
		presentNextButton.removeAllViews();
		// The button is added at the end of the scroll only while the server reports more friends
		// than rows built; for example, 30 rows out of a total of 45 keeps it.
		if (presentListIndex < presentListSize)
		{
			FrameLayout.LayoutParams nextLps = (FrameLayout.LayoutParams)presentNextButton.getLayoutParams();
			presentNextButton.setFrame(new Rect(nextLps.leftMargin, h, nextLps.rightMargin, h + nextLps.height));
			presentScroll.addItem( presentNextButton);
			h += presentNextButton.getLayoutParams().height;
		}
	}
	
	/**
	 * Asks for the friend list page in presentPage, and the reply arrives in
	 * PresentResponseHandler under request code 18. When PaymentConfig.flavor is 2, nothing is
	 * sent, so no reply arrives.
	 */
	final void sendHuntRequest()
	{
		if (PaymentConfig.flavor != 2) {
			request.requestFriendList(presentPage, 0);
			request.reconnect();
		}
	}
	/**
	 * Sends the first card in presentCards to the friend at listIndex, with a message that has the
	 * player's name formatted into it. The card leaves presentCards only when the code 28 success
	 * reply arrives.
	 */
	void sendPresent(int listIndex)
	{
		FriendListInf f = friends.get(listIndex);
		String userName = GameDataManager.getInstance().userModel.userInfo.name;
		String destPid = f.pid;
		String message =  StringTable.translate("hunt_present_title");
		String context = StringTable.translate("hunt_present_message");
		context = GlUtils.formatLocalized(context, userName);
		CardStatus prize = presentCards.get(0);
		
		if (PaymentConfig.flavor != 2) {
			request.requestFriendPresentMonster(destPid, message, context, prize);
			request.reconnect();
		}
	}
}
