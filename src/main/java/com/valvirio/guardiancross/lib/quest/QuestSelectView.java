/*
 * Shows the quest selection screen and runs a chain of server requests that decide what it
 * displays. logOnCreate builds the views from a layout table, runs animateIn once and starts the
 * first request. onSuccess handles each reply by its request code: it releases the current
 * GameConnection and may open a new one for the next step. Reply 67 fills in the fame level and
 * quest-group state and calls animateIn again. animateIn also puts the message window and a
 * full-screen transparent overlay on top. Overlay taps, routed through onButtonClicked, remove
 * both once the message can no longer advance, and may return to MainView.
 */
package com.valvirio.guardiancross.lib.quest;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.invite.MainView;
import com.valvirio.guardiancross.lib.mypage.MyPageView;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.InfoPanel;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.MessageListener;
import com.valvirio.guardiancross.lib.ui.MessageWindow;
import com.valvirio.guardiancross.lib.ui.NumberView;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

/**
 *  クエスト画面
 */
public class QuestSelectView extends BaseLayout implements MessageListener, ButtonDelegate, ResultListener
{
	private static final String TAG = MyPageView.class.getSimpleName();
	
	/** 背景 */
	private ImageSubView bgView;
	/** キャラ */
	ImageSubView charaView;
	
	/** 親 */
	ImageSubView normalBase;
	/** 子 */
	private ImageButtonView normalQuest;
	/** 達成マーク */
	private ImageSubView normalMark;
	
	/** 親 */
	ImageSubView limitedBase;
	/** 子 */
	private ImageButtonView limitedQuest;
	/** ロック */
	private ImageSubView lockedMark;
	/** 達成マーク */
	private ImageSubView limitedMark;

	/** 親 */
	ImageSubView fameBase;
	/** 名声(数値) */
	private NumberView fameLabel;
	
	/** 説明文 */
	private InfoPanel infoText;

	/** 戻る */
	private ImageButtonView backButton;
	/** 詳細ビュー */
	private MessageWindow detailView;
	/** オーバレイ */
	private ImageButtonView overlay;
	
	/**
	 * Holds the connection for the current step only; each reply handler releases it and then
	 * either replaces it or leaves it null, so it is null once the chain ends or fails.
	 */
	private GameConnection request = new GameConnection();
	
	/**
	 * コンストラクタ
	 * @param context
	 */
	public QuestSelectView(Context context)
	{
		super(context);
		// Replies to this connection come back through this view's onSuccess or onFailure.
		this.request.callback = this;
	}
	
	@Override
	public void logOnCreate()
	{
		super.logOnCreate();

		// Each createView name looks up a view definition in this table; the casts below throw
		// ClassCastException if a name yields another view type.
		LayoutBuilder builder = new LayoutBuilder("i_quest.csv");
		
		{
			// 背景
			this.bgView = (ImageSubView)builder.createView("bg");
			this.addView(this.bgView);
		}

		{
			// キャラ
			charaView = (ImageSubView)builder.createView("chara");
			charaView.setVisibility(View.VISIBLE);
			this.addView(charaView);
		}
		
		{
			// ノーマルクエスト画像
			normalBase = (ImageSubView)builder.createView("quest_nomal_base");
			normalBase.setVisibility(View.VISIBLE);
			normalBase.setEnabled(true);
			
			normalQuest = (ImageButtonView)builder.createView("quest_nomal");
			normalQuest.delegate = this;
			// The quest button and its mark are children of normalBase, so moving the base in
			// animateIn moves them with it.
			normalBase.addView(normalQuest);
			
			normalMark = (ImageSubView)builder.createView("quest_achieved_mark1");
			normalMark.setVisibility(View.VISIBLE);
			normalBase.addView(normalMark);
		}
		
		{
			// リミテッドクエスト画像
			limitedBase = (ImageSubView)builder.createView("quest_limited_base");
			// Starts hidden; only a reply 67 whose group 1 is open makes it visible, and while
			// hidden animateIn and the listener leave its position alone.
			limitedBase.setVisibility(View.INVISIBLE);
			limitedBase.setEnabled(true);
			
			limitedQuest = (ImageButtonView)builder.createView("quest_limited");
			limitedQuest.delegate = this;
			limitedBase.addView(limitedQuest);

			limitedMark = (ImageSubView)builder.createView("quest_achieved_mark2");
			limitedMark.setVisibility(View.VISIBLE);
			limitedBase.addView(limitedMark);
			
			this.addView(limitedBase);
			this.addView(normalBase);
		}

		{
			// The message window and overlay are created here but only attached by animateIn.
			this.detailView = new MessageWindow(this.getContext());
			this.detailView.setDelegate(this);
		}

		{
			// 名声
			fameBase = (ImageSubView)builder.createView("quest_fame");
			fameBase.setVisibility(View.VISIBLE);
			this.addView(fameBase);
			
			fameLabel = (NumberView)builder.createView("quest_fame_label");
			fameLabel.centered = true;
			fameBase.addView(fameLabel);
		}
		
		{
			// 説明文
			this.infoText = new InfoPanel(this.getContext());
			this.addView(this.infoText);
			
			this.backButton = (ImageButtonView)builder.createView("back");
			this.backButton.delegate = this;
			this.infoText.addView(this.backButton);
		}

		{
			Rect rect = RootViewController.getScreenRect();
			this.overlay = new ImageButtonView(this.getContext());
			// Covers the whole screen rect with a transparent button, so a tap anywhere reaches
			// onButtonClicked as an overlay tap while the message is shown.
			this.overlay.setLayoutParams(AndroidUtil.createLayoutParams(0, 0, rect.width(), rect.height()));
			this.overlay.setDelegate(this);
			this.overlay.setBackgroundColor(Color.TRANSPARENT);
		}

        // Clears any stored fame level before the requests run; reply 67 stores the new one under
        // the same key.
        GameDataManager.getInstance().getSession().remove("FL");

		// 画面前進
		this.animateIn(false);

		// クエスト情報取得: 72, then 77 for the hunt quests, then 67
		this.request.requestQuestList();
		this.request.reconnect();
	}
	
	@Override
	public void release()
	{
		super.release();
		
		// 子ビューを全て外す
		AndroidUtil.removeAllChildren(this);
		
		if(this.request != null)
		{
			// The callback is cleared before release so the connection keeps no reference back to
			// this view.
			this.request.callback = null;
			this.request.release();
		}
	}
	
	/**
	 * isComplete is true when reply 67 reports any cleared quest group; it only matters once
	 * MainQuest is 100 or more, where it picks between the cleared and uncleared final messages,
	 * while below 100 the first-quest message is always used.
	 */
	private void animateIn(boolean isComplete)
	{
		// 説明文更新
		if(this.infoText != null)
		{
			this.infoText.setText(StringTable.translate("info_quest"));
		}
		
		// 必要なView登録 (a second call, from the 67 reply, moves them to the top again)
		AndroidUtil.removeFromParent(this.detailView);
		AndroidUtil.removeFromParent(this.overlay);
		this.addView(this.detailView);
		this.addView(this.overlay);
		
        //クエスト有効
        this.detailView.setName(StringTable.translate("quest_name"));
        
		int value = 0;
		GameDataManager manager = GameDataManager.getInstance();
		value = manager.getIntVariable("MainQuest");
		
        String message = "";
        if(100 <= value)
        {
        	// 最後のクエスト
        	if(isComplete)
        	{
            	// クリア済み
        		message = StringTable.translate("quest_message3");
        	}
        	else
        	{
        		// 未クリア
        		message = StringTable.translate("quest_message2");
        	}
        }
        else
        {
        	// 最初のクエスト
            message = StringTable.translate("quest_message1");
        }
        this.detailView.setMessage(message);

        // Centers are read before any shift, so the listener receives the resting positions to
        // restore.
        Point charaCenter = this.charaView.getCenter();
        Point fameCenter = this.fameBase.getCenter();
        Point normalCenter = this.normalBase.getCenter();
        Point limitedCenter = this.limitedBase.getCenter();

        {
        	//キャラ画像
        	this.charaView.setCenter(charaCenter.x - this.charaView.getLayoutParams().width, charaCenter.y);
        	this.charaView.setVisibility(View.VISIBLE);
        	
        	//名声値
        	this.fameBase.setCenter(fameCenter.x, fameCenter.y - this.fameBase.getLayoutParams().height);
        	this.fameBase.setVisibility(View.VISIBLE);
        	
        	//ノーマルクエスト
        	float height = 0;
        	// height accumulates so each quest panel starts further up than the one before: with
        	// normalBase 100 high and limitedBase 80 high, normalBase moves up 100 and limitedBase
        	// up 180.
        	this.normalBase.setCenter(normalCenter.x, (int)(normalCenter.y - (height += this.normalBase.getLayoutParams().height)));
        	this.normalBase.setVisibility(View.VISIBLE);
        	
        	//リミテッドクエスト
        	if(this.limitedBase.getVisibility() == View.VISIBLE)
        	{
        		this.limitedBase.setCenter(limitedCenter.x, (int)(limitedCenter.y - (height += this.limitedBase.getLayoutParams().height)));
        	}
        }

		// 位置を元に戻す
		Animation animation = new TranslateAnimation(0, 0, 0, 0);
		// A zero-length, zero-distance animation draws nothing itself; it exists so the panels are
		// put back in QuestAnimationListener.onAnimationEnd rather than here.
		animation.setDuration(0);
        animation.setAnimationListener(new QuestAnimationListener(this, charaCenter, fameCenter, normalCenter, limitedCenter));
		this.startAnimation(animation);
	}
	
	// ボタン
	@Override
	public void onButtonClicked(View view)
	{
		boolean isLast = false;

		{
			GameDataManager manager = GameDataManager.getInstance();
			int value = manager.getIntVariable("MainQuest");
			// MainQuest at 100 or more marks the final quest, the same test animateIn uses to pick
			// its message.
			if(100 <= value)
			{
				// 最後のクエスト
				isLast = true;
			}
		}
		
		if(this.backButton == view)
		{
			// 戻る
			GlUtils.logWtf(QuestSelectView.TAG);
			
			// スキップ不可
			this.backButton.setEnabled(false);
			
			// メニューに戻る
			MainView mainView = new MainView(this.getContext());
			RootViewController.getInstance().addItemAnimated(mainView, true); 
		}
		else if(this.normalQuest == view && isLast)
		{
			// 最終クエスト
		}
		else if(this.limitedQuest == view && isLast)
		{
			// 最終クエスト
        }
		else if(this.lockedMark == view)
		{
            //ロック中
		}
		else if(this.overlay == view)
		{
			// メッセージの処理待ち
			if(this.detailView.canAdvance() == false)
			{
				// 画面終了
				this.removeView(this.detailView);
				// Both are removed together, so the overlay stops catching taps once the message
				// window is gone.
				this.removeView(this.overlay);
				
				// On the final quest the screen stays after the message closes; otherwise it
				// returns to the menu.
				if(isLast == false)
				{
					// メニューに戻る
					MainView mainView = new MainView(this.getContext());
					RootViewController.getInstance().addItemAnimated(mainView, true); 
				}
			}
		}
	}

	// メッセージ
	@Override
	public void onMessage(MessageWindow messageWindow)
	{
	}
	
	@Override
	public void onSuccess(GameConnection connection)
	{
		// Stays true unless a handler opened a follow-up connection or already dropped the old
		// one; when true, the connection that just replied is released at the end.
		boolean release = true;
		
		// A reply that is not isSuccess skips every case and is only released.
		if(connection.isSuccess())
		{
			switch(connection.requestCode)
			{
				case 67:
					{
		                // 名声ランク
		                String value = (String)connection.extraData.get("fame_level");
		                // Integer.valueOf throws NumberFormatException if fame_level is not a
		                // plain integer string.
		                if(value != null && this.fameLabel != null)
		                {
			                // 名声ランク
		                	int iValue = Integer.valueOf(value);
		                	this.fameLabel.setNumber(iValue);

	                        // The raw string is stored under FL, the key cleared in logOnCreate.
	                        GameDataManager.getInstance().getSession().store(value, "FL");
		                }
		                
		                //クエストグループ選択ステータス取得
		                List<Map<String, String>> questGroups = (List<Map<String, String>>)connection.extraData.get("quest_group");
		                boolean isComplete = false;
		                if(questGroups != null && questGroups.size() > 0)
		                {
		                	// クエストグループの状態表示更新
			                for(Map<String, String> group : questGroups)
			                {
			                	if(group == null)
			                	{
			                		continue;
			                	}
			    	            
			    	            // A missing group value makes Integer.valueOf throw, while a
			    	            // missing open or clear value parses as false through
			    	            // Boolean.valueOf.
			    	            int questGroup = Integer.valueOf(group.get("group"));
			    	            boolean open = Boolean.valueOf(group.get("open"));
			    	            boolean clear = Boolean.valueOf(group.get("clear"));
			    	            
			    	            // Group 1 drives the limited panel and every other group number
			    	            // updates the normal panel, so with several such groups the last
			    	            // one in the list decides.
			    	            if(questGroup == 1)
			    	            {
				    	            // リミテッド
			    	            	if(this.limitedQuest != null)
			    	            	{
				    	            	// タップ可能
				    	            	this.limitedQuest.setEnabled(open);
				    	            	// 表示
				    	            	this.limitedBase.setVisibility(open ? View.VISIBLE : View.INVISIBLE);

				    	            	// クリア
				    	            	this.limitedMark.setVisibility(clear ? View.VISIBLE : View.INVISIBLE);
			    	            	}
			    	           	}
			    	            else
			    	            {
				    	            // ノーマル
			    	            	if(this.normalQuest != null)
			    	            	{
				    	            	// タップ可能
				    	            	this.normalQuest.setEnabled(open);

				    	            	// クリア
				    	            	this.normalMark.setVisibility(clear ? View.VISIBLE : View.INVISIBLE);
			    	            	}
			    	            }
			    	            
			    	            // 1つでもクリアしているか
			    	            if(clear)
			    	            {
			    	            	// Set if any group, normal or limited, is cleared.
			    	            	isComplete = true;
			    	            }
			                }
		                }
		                
		                // Running animateIn again after limitedBase visibility is set means an
		                // open limited panel now takes part in the shift and restore.
		                this.animateIn(isComplete);
					}
					break;
					
				case 72:
					{
						// Cards chosen for earlier hunt quests collect here and are passed to
						// selectCards as ignores, so later quests skip them.
						List<CardStatus> huntedCards = new ArrayList<CardStatus>();
						boolean hasHuntQuest = false;
						
		                //クエストクリア条件
		                List<Map<String, Object>> list = (List<Map<String, Object>>)connection.extraData.get("quest");
		                if(list != null)
		                {
		                	int gotoHunt = 0;
		                	int gotoSkill = 0;
		                	
		                	for(Map<String, Object> quest : list)
		                	{
								if(quest == null)
								{
									continue;
								}
								
								// class and type arrive as strings; a missing key makes
								// Integer.valueOf throw NumberFormatException.
								int class_ = Integer.valueOf((String)quest.get("class"));
								int type = Integer.valueOf((String)quest.get("type"));
								
								// Stays null for quests other than class 0, type 2, so only those
								// quests add to huntedCards.
								List<CardStatus> cards = null;
								
				                // 基本クエスト
								if(class_ == 0 && type == 2)
								{
									// ハントクエストのみ抽出
									List<Map<String, Object>> conditions = (List<Map<String, Object>>)quest.get("condition");
									// hasHuntQuest is still set below when conditions is null or
									// selectCards returns null.
									if(conditions != null)
									{
										for(int i = 0; i < conditions.size(); ++i)
										{
											Map<String, Object> condition = conditions.get(i);
											if(condition == null)
											{
												continue;
											}
											
											int areaID = 0;
											int condType = 0;
			
											if(condition.containsKey("area"))
											{
												areaID = Integer.valueOf((String)condition.get("area"));
											}
											if(condition.containsKey("type"))
											{
												condType = Integer.valueOf((String)condition.get("type"));
											}
											
											if(areaID > 0 && gotoHunt == 0)
											{
												// エリア
												gotoHunt = areaID;
											}
											if(condType > 0 && gotoSkill == 0)
											{
												// 条件タイプ
												gotoSkill = condType;
											}
											
											// 選択済み
											if(gotoHunt > 0 && gotoSkill > 0)
											{
												break;
											}
										}
											
										// 追加カード
										cards = QuestSelectView.selectCards((List<Map<String, Object>>)quest.get("condition"), huntedCards);
									}
									
					                //クエストクリア条件
									hasHuntQuest = true;
								}
								
								if(cards != null && cards.size() > 0)
								{
									// 捕獲モンスター
									huntedCards.addAll(cards);
								}
		                	}
		                }
		                
						// クエスト終了報告
						this.request.release();
						// The finished connection is released before the next step opens its own,
						// which is why release is set false on both paths below.
						this.request = null;
						
	                	if(hasHuntQuest)
						{
							// 報酬
							List<Map<String, Object>> huntList = new ArrayList<Map<String, Object>>();
							
							// Builds one entry per card ID with a count: for IDs 5, 5, 7 the list
							// goes [5:1], then [5:2], then [5:2, 7:1], since an existing entry is
							// removed and re-added with its count plus one, taking silhouette and
							// element from the latest card.
							for(CardStatus card : huntedCards)
							{
								if(card == null)
								{
									continue;
								}
								String cardIDS = String.valueOf(card.cardID);
								
								int huntNum = 0;
								
			        		    for(Map<String, Object> data : huntList)
			         		    {
			         		    	if(data == null)
			        		    	{
			        		    		continue;
			        		    	}
			        		    	
			        		    	// 一致したら削除
			        		    	String id = (String)data.get("hunt_id");
			        		    	if(cardIDS.equals(id))
			        		    	{
			        		    		// 数量
			        		    		huntNum = (Integer)data.get("hunt_num");
			        		    		
			        		    		// 削除
			        		    		huntList.remove(data);
			        		    		// Breaking right after remove is required, since
			        		    		// continuing the for-each over huntList after removing
			        		    		// from it can throw ConcurrentModificationException.
			        		    		break;
			        		    	}
			         		    }
								
								Map<String, Object> data = new HashMap<String, Object>();
								data.put("hunt_id", cardIDS);
								data.put("hunt_num", huntNum + 1);
								data.put("hunt_slht", card.silhouette);
								data.put("hunt_attr", card.element);
								huntList.add(data);
							}
							
							// 捕獲したモンスター
							this.request = new GameConnection();
							this.request.callback = this;
							// Sent even when huntList is empty, as long as a hunt quest was
							// present.
							this.request.requestQuestHunt(huntList);
							this.request.reconnect();

							release = false;
						}
						else
						{
							// 情報取得
							this.request = new GameConnection();
							this.request.callback = this;

							// 情報取得
							this.request.requestQuestStatus();
							this.request.reconnect();
							
							release = false;
						}

		                // 後始末
		                huntedCards.clear();
					}
					break;
					
				case 77:
					{
						// Without a result key, release stays true, so the connection is only
						// released and no status is requested.
						if(connection.extraData != null && connection.extraData.containsKey("result"))
						{
							int result = Integer.valueOf((String)connection.extraData.get("result"));
							this.request.release();
							this.request = null;
							
							// A result of 0 or less ends the chain with request null and no status
							// request, so the panels keep the state set by animateIn(false).
							if(result > 0)
							{
								// 情報取得
								this.request = new GameConnection();
								this.request.callback = this;
								this.request.requestQuestStatus();
								this.request.reconnect();
							}
							
							// release is false here because the old connection was already
							// released above.
							release = false;
						}
					}
					break;
			}
		}
		
		if(release)
		{
			this.request.release();
			this.request = null;
		}
	}

	@Override
	public void onFailure(GameConnection connection)
	{
		// Codes 67, 72 and 77 all leave for MainView; any other code only releases the connection,
		// and nothing is retried.
		switch(connection.requestCode)
		{
		case 67:
			{
				// メニュー画面へ
				MainView mainView = new MainView(this.getContext());
				RootViewController.getInstance().addItemAnimated(mainView, true); 
			}
			break;

		case 72:
		case 77:
			{
				// メニュー画面へ
				MainView mainView = new MainView(this.getContext());
				RootViewController.getInstance().addItemAnimated(mainView, true); 
			}
			break;
		}
		
		this.request.release();
		this.request = null;
	}

	/**
	 * Picks cards from the unique card list for hunt conditions, every condition adding to one
	 * shared selected list checked against its own max. A condition without a max key is skipped,
	 * and without an id any card matches. Returns null when conditions is null or when the
	 * selected count reaches any condition's max; otherwise returns the list, which is empty for
	 * an empty conditions list.
	 */
	public static List<CardStatus> selectCards(List<Map<String, Object>> conditions, List<CardStatus> ignores)
	{
		boolean isComplete = false;
		
        // 追加カード
        List<CardStatus> selected = null;
        
        if(conditions != null)
        {
        	selected = new ArrayList<CardStatus>();
        	
        	// 全条件を処理し終えた場合のみ有効
        	isComplete = true;
        	
        	for(int i = 0; i < conditions.size(); ++i)
        	{
        		Map<String, Object> condition = conditions.get(i);
        		if(condition == null)
        		{
        			continue;
        		}
        		
				int maxCount = 0;
				// -1 means no id filter, so any card passes the same check below.
				int cardID = -1;
				
				if(condition.containsKey("max"))
				{
					maxCount = Integer.valueOf((String)condition.get("max"));
				}
				else
				{
					continue;
				}

				if(condition.containsKey("id"))
				{
					cardID = Integer.valueOf((String)condition.get("id"));
				}

				GameDataManager manager = GameDataManager.getInstance();
	        	List<CardStatus> cards = CardStatus.select(manager.getUniqueCards(), 16);
	        	
	        	if(cards != null)
	        	{
	        		for(CardStatus card : cards)
		        	{
		        		// 上限に達した
		        		if(selected.size() >= maxCount)
		        		{
		        			// The check uses the size of the shared list, so cards taken for
		        			// earlier conditions count toward this condition's max.
		        			break;
		        		}

		        		if(card == null)
		        		{
		        			continue;
		        		}

		        		// すでに含まれている
		        		if(selected.contains(card))
		        		{
		        			continue;
		        		}
		        		
		        		// 除外カード
		        		if(ignores != null && ignores.contains(card))
		        		{
		        			continue;
		        		}
		        		
		        		// CardID指定？
		        		boolean same = true;
		        		if(cardID >= 0)
		        		{
		        			if(card.cardID != cardID)
		        			{
		        				same = false;
		        			}
		        		}
		        		
		        		if(same)
		        		{
		        			// 捕獲
		        			selected.add(card);
		        		}
		        	}
	        	}
        		
        		// 上限に達した
        		if(selected.size() >= maxCount)
        		{
    				// Example: max 2 with three matching cards selects two, size 2 reaches 2 and
    				// null is returned; max 3 with one matching card leaves size 1 and the loop
    				// goes on. A max of 0 hits this at once.
    				isComplete = false;
        			break;
        		}
        	}
        }
		else
		{
			// 未選択
			isComplete = true;
		}

        // selected is null only when conditions was null, so that case returns null even though
        // the else branch set isComplete to true.
        if(isComplete == false || selected == null)
        {
        	return null;
        }
        
        // 選択したカード
        return selected;
	}
}
