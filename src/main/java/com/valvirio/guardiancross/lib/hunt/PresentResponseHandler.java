/*
 * Handles replies on the result overlay's connection and moves the present flow forward. A friend
 * list reply either builds or extends the friend rows, or, when there are no friends, drops all
 * prizes and shows a final message. A present-sent reply announces the card and moves on to the
 * next prize. Any failure removes the present panel.
 */
package com.valvirio.guardiancross.lib.hunt;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.FriendlistResponseModel;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.StringTable;
import jp.co.bellatix.log.GlUtils;

class PresentResponseHandler implements ResultListener
{
	final HuntResultView layout;
	PresentResponseHandler(HuntResultView layout) {
		this.layout = layout;
	}
	
	@Override
	public void onSuccess(GameConnection conn)
	{
		if (conn.isSuccess())
		{
			switch (conn.requestCode)
			{
			case 18: // friend list
				{
					FriendlistResponseModel res = (FriendlistResponseModel)conn.response;
					// Clearing presentCards means that closing this message sends no further
					// request. The character, dialog and close button are added again because the
					// earlier close tap removed them.
					if (res.friends == null || res.friends.isEmpty())
					{
						layout.presentCards.clear();
						layout.resultDialog.setMessage( StringTable.translate("hunt_result_message3") );
						layout.addView(layout.charaView);
						layout.addView(layout.resultDialog);
						layout.addView(layout.closeButton);
					}
					else
					{
						// The panel is built only on the first non-empty list; later pages just
						// append rows.
						if (layout.presentBase == null)
							layout.setupPresentView();
						
						layout.friends = res.friends;
						layout.presentListSize = res.count;
						layout.setupPresentList();
					}
				}
				break;
			case 28: // present sent to a friend
				{
					CardStatus card = layout.presentCards.get(0);
					
					String message =  StringTable.translate("hunt_result_modal1");
					message = GlUtils.formatLocalized( message, card.name);

					{
						ModalView alert = ModalView.showMessage(message);
						layout.addView(alert);
					}
					
					// The sent prize is dropped. The panel is removed once no prizes remain;
					// otherwise the title follows the next prize's rarity.
					layout.presentCards.remove(0);
					if (layout.presentCards.size() == 0)
						AndroidUtil.removeFromParent(layout.presentBase);
					else
						layout.setPresentTitle(layout.presentCards.get(0));
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onFailure(GameConnection conn)
	{
		switch (conn.requestCode)
		{
		default:
			AndroidUtil.removeFromParent(layout.presentBase);
			break;
		}
	}
}
