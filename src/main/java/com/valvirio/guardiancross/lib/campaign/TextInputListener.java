/*
 * Reacts to the campaign code field: a back press hides the keyboard and refreshes the confirm
 * button, edits recolour overlong codes, and touches are only logged.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.text.Editable;

import com.valvirio.guardiancross.lib.ui.TextField;
import com.valvirio.guardiancross.lib.ui.TextFieldDelegate;

import jp.co.bellatix.log.GlUtils;

class TextInputListener
  implements TextFieldDelegate
{
  final CampaignCodeView campaignView;
  
  TextInputListener(CampaignCodeView campaignView)
  {
    this.campaignView = campaignView;
  }
  
  @Override
  public boolean onBackPressed(TextField textField)
  {
    textField.hideKeyboard(true);
    this.campaignView.updateConfirmButton();
    return true;
  }
  
  @Override
  public void onTextEdited(TextField textField, Editable editable)
  {
    // codes longer than 16 characters are shown in red
    if (editable.length() > 16)
    {
      textField.setTextColor(-65536);
      return;
    }
    // At 16 characters or fewer the colour is reset, so deleting back under the limit clears the
    // red; 17 characters turns it red again.
    textField.setTextColor(-1);
  }
  
  @Override
  public void onTouched(TextField textField)
  {
    GlUtils.logWarning(CampaignCodeView.TAG);
  }
}
