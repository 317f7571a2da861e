/*
 * Handles confirm and close events from modals shown by the campaign code view, choosing the
 * action by the Integer tag of the view that fired.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.view.View;

import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;

class CampaignButtonListener
  implements ModalViewDelegate
{
  final CampaignCodeView campaignView;
  
  CampaignButtonListener(CampaignCodeView campaignView)
  {
    this.campaignView = campaignView;
  }
  
  @Override
  public void onConfirmed(View view)
  {
    // The tag must be an Integer: a null tag throws NullPointerException and another type throws
    // ClassCastException. Tag 302 also clears the code field and refreshes the confirm button.
    switch (((Integer)view.getTag()).intValue())
    {
    case 201: 
      this.campaignView.getCampaignList();
      return;
    case 302: 
      this.campaignView.getCampaignList();
      this.campaignView.codeField.setText("");
      this.campaignView.updateConfirmButton();
      return;
    default: 
      return;
    }
  }
  
  @Override
  public void onDismissed(View view) {}
  
  @Override
  public void onModalClosed(View view)
  {
    Integer tag = (Integer)view.getTag();
    // Confirm is disabled on every close, whatever the tag, before tags 201 and 302 close the view
    // with its animation.
    this.campaignView.confirmButton.setEnabled(false);
    switch (tag.intValue())
    {
    case 201: 
      this.campaignView.closeWithAnimation();
      return;
    case 302: 
      this.campaignView.closeWithAnimation();
      return;
    default: 
      return;
    }
  }
}
