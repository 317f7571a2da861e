/*
 * Routes taps on the campaign code form to its owner: the back button closes the form with an
 * animation, the confirm button sends the chosen index and typed code, and the dismiss area
 * collapses the dropdown. The tapped view is disabled while this runs.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.view.View;

import com.valvirio.guardiancross.lib.ui.ButtonDelegate;

class CampaignCodeClickListener implements ButtonDelegate {
    final CampaignCodeView owner;

    CampaignCodeClickListener(CampaignCodeView owner) {
        this.owner = owner;
    }

    /**
     * ボタンクリックイベント.
     */
    @Override
    public void onButtonClicked(View view) {
        // 処理中はボタンを無効にしておく
        view.setEnabled(false);
        // Views are matched by identity against the owner's fields, so any other view only gets
        // the disable and enable toggle.
        if (view == this.owner.backButton) {
            // 終了させる処理
            this.owner.closeWithAnimation();
        }
        else if (view == this.owner.confirmButton) {
            this.owner.sendRedeem(this.owner.selectedIndex, this.owner.codeField.getTextString());
        }
        // 選択リスト以外をタッチした場合は、リストを閉じる
        else if (this.owner.dismissArea == view) {
            this.owner.selectView.collapse();
        }

        // This runs for every branch, so the confirm button is enabled again even if the code
        // rules would keep it off.
        view.setEnabled(true);

    }
}
