/*
 * Routes every button tap on the friend screen by comparing the tapped view with the owner's
 * fields in a fixed order. Each branch changes the owner's shared paging and mode state, then
 * either starts a server request or opens another screen. The tabs reset pageIndex and itemIndex
 * and set listMode: 0 for friends, 1 for requests, 2 for search. Later branches read listMode and
 * the view's Integer tag to find which entry was tapped.
 */
package com.valvirio.guardiancross.lib.commu;

import android.view.View;

import com.valvirio.guardiancross.lib.Android.model.FriendlistResponseModel;
import com.valvirio.guardiancross.lib.Android.model.SearchFriendResponseModel;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.StringTable;

import jp.co.fentevan.payment.RootViewController;

class FriendViewClickListener implements ButtonDelegate {
    final CommuFriendView owner;

    FriendViewClickListener(final CommuFriendView f) {
        this.owner = f;
    }

    @Override
    public void onButtonClicked(final View v) {
        // Ends any active edit of the search code field before any branch runs, so a tap elsewhere
        // closes typing first.
        if (this.owner.searchCodeForm.isInEditMode())
            this.owner.searchCodeForm.clearFocus();

        if (v == this.owner.searchCodeForm) {
            // Reattaches the owner's text field handler, since TextLengthWatcher clears the
            // field's delegate after it submits a search.
            this.owner.searchCodeForm.setTextFieldDelegate(this.owner.textFieldHandler);
        } else if (v == this.owner.backButton) {
            final CommuScreen view = new CommuScreen(this.owner.getContext());
            RootViewController.getSceneCallback().showItem(view);
        } else if (v == this.owner.friendListSwitch) {
            // Friend list tab: restarts at page 0 in listMode 0, restores the normal list frame
            // and requests that page with mode 0.
            this.owner.pageIndex = 0;
            this.owner.itemIndex = 0;
            this.owner.resetSearchViews();
            this.owner.listScroll.setFrame(this.owner.listScrollFrame);
            this.owner.listMode = 0;
            this.owner.request.requestFriendList(this.owner.pageIndex, 0);
            this.owner.request.reconnect();
        } else if (v == this.owner.requestSwitch) {
            // The requests tab works like the friend tab but uses 1 for both listMode and the
            // request mode.
            this.owner.pageIndex = 0;
            this.owner.itemIndex = 0;
            this.owner.resetSearchViews();
            this.owner.listScroll.setFrame(this.owner.listScrollFrame);
            this.owner.listMode = 1;
            this.owner.request.requestFriendList(this.owner.pageIndex, 1);
            this.owner.request.reconnect();
        } else if (v == this.owner.searchSwitch) {
            // The search tab sends no request. It clears the code, sets both arrows to alpha 76,
            // switches to the search frame and builds the search menu in listMode 2.
            this.owner.pageIndex = 0;
            this.owner.itemIndex = 0;
            this.owner.searchCodeForm.setText("");
            this.owner.upArrow.setAlpha(76);
            this.owner.downArrow.setAlpha(76);
            this.owner.resetSearchViews();
            this.owner.listScroll.setFrame(this.owner.searchListFrame);
            this.owner.listMode = 2;
            this.owner.buildSearchMenu();
        } else if (v == this.owner.friendListMoreButton) {
            // pageIndex is raised before the request, so page 0 becomes page 1. Clearing the
            // delegate detaches this listener, so further taps on the button do nothing here.
            ++this.owner.pageIndex;
            this.owner.friendListMoreButton.delegate = null;
            // Only listMode 1 requests mode 1; any other listMode, including 2, requests mode 0.
            if (this.owner.listMode == 1) {
                this.owner.request.requestFriendList(this.owner.pageIndex, 1);
                this.owner.request.reconnect();
            } else {
                this.owner.request.requestFriendList(this.owner.pageIndex, 0);
                this.owner.request.reconnect();
            }
        } else if (v == this.owner.searchMenuCorpsDecision) {
            this.owner.resetSearchViews();
            this.owner.listScroll.setFrame(this.owner.searchListFrame);
            // searchMode 1 is the mode that TextLengthWatcher checks for its length limit and code
            // submission.
            this.owner.searchMode = 1;
            this.owner.showSearchCorps();
        } else if (v == this.owner.searchMenuRandomDecision) {
            this.owner.resetSearchViews();
            this.owner.listScroll.setFrame(this.owner.searchListFrame);
            // searchMode 2 requests the schedule list instead of showing a form.
            this.owner.searchMode = 2;
            this.owner.request.requestScheduleList();
            this.owner.request.reconnect();
        } else if (this.owner.battleButtons.size() > 0 && v == this.owner.battleButtons.get((Integer) v.getTag())) {
            // With no FBattleTicket left, a modal message is shown and nothing is requested.
            if (GameDataManager.getInstance().getIntVariable("FBattleTicket") <= 0) {
                final ModalView m = ModalView.showMessage(StringTable.translate("commuFriend_battle_modal"));
                this.owner.addView(m);
                return;
            }
            // The chosen friend is kept in selectedFriend, and its pid is sent in the profile
            // request.
            this.owner.selectedFriend = null;
            this.owner.selectedFriend = this.owner.friends.get((Integer) v.getTag());
            this.owner.request.requestFriendProfile(this.owner.selectedFriend.pid);
            this.owner.request.reconnect();
        } else if (this.owner.listMode == 2) {
            // In search mode the tag indexes the latest response, which is cast to
            // SearchFriendResponseModel, so that response must be a search result. The detail view
            // is passed to the scene callback's hideItem.
            final int pos = (int)v.getTag();
            final String friendId = ((SearchFriendResponseModel)this.owner.request.response).list.get(pos).pid;
            final FriendDetailView fv = new FriendDetailView(this.owner.getContext()).setFriendId(friendId);
            fv.setCommuFriendDetailsListener(this.owner.actionHandler);
            RootViewController.getSceneCallback().hideItem(fv);
        } else {
            // Any other tapped entry is a friend row whose tag indexes friends. Its pid opens a
            // FriendDetailView that uses the owner's action handler.
            final FriendlistResponseModel.FriendListInf inf = this.owner.friends.get((Integer) v.getTag());
            final FriendDetailView fv = new FriendDetailView(this.owner.getContext()).setFriendId(inf.pid);
            fv.setCommuFriendDetailsListener(this.owner.actionHandler);
            RootViewController.getSceneCallback().hideItem(fv);
        }
    }
}
