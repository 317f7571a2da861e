/*
 * Feeds the campaign dropdown from the campaign list held by the campaign code view, and records
 * the picked campaign's id in that view's selectedIndex. Expanding the dropdown adds the view's
 * dismiss area and lifts the dropdown above it; a layout change takes the area away again.
 */
package com.valvirio.guardiancross.lib.campaign;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.model.CampaignListResponseModel;
import com.valvirio.guardiancross.lib.ui.DropdownDelegate;
import com.valvirio.guardiancross.lib.ui.DropdownView;
import com.valvirio.guardiancross.lib.ui.StringTable;

class CampaignListAdapter
  implements DropdownDelegate
{
  final CampaignCodeView campaignView;
  
  CampaignListAdapter(CampaignCodeView campaignView)
  {
    this.campaignView = campaignView;
  }
  
  @Override
  public String getItemText(DropdownView dropdownView, int position)
  {
    // Other dropdowns, or a list not yet loaded, get an empty string.
    if ((dropdownView == this.campaignView.selectView) && (this.campaignView.campaignList != null))
    {
      // A count of 0 wins over the list, so every position shows the translated no-item text.
      if (this.campaignView.campaignList.num == 0) {
        return StringTable.translate("campaign_noitem");
      }
      if ((this.campaignView.campaignList.list != null) && (!this.campaignView.campaignList.list.isEmpty()) && (this.campaignView.campaignList.list.size() > position))
      {
        CampaignListResponseModel.CampaignItem campaignItem = this.campaignView.campaignList.list.get(position);
        // Asking for text also sets selectedIndex, so the last item whose text was requested
        // counts as selected until onSelected runs.
        this.campaignView.selectedIndex = campaignItem.id;
        return campaignItem.name;
      }
    }
    return "";
  }
  
  @Override
  public void onExpanded(DropdownView dropdownView)
  {
    this.campaignView.addView(this.campaignView.dismissArea);
    // bringChildToFront runs after the dismiss area is added, so the dropdown ends up after it in
    // child order.
    this.campaignView.bringChildToFront(dropdownView);
  }
  
  @Override
  public void onLayoutChanged(DropdownView dropdownView)
  {
    AndroidUtil.removeFromParent(this.campaignView.dismissArea);
  }
  
  @Override
  public void onSelected(DropdownView dropdownView, int position)
  {
    // Same guards as getItemText; an invalid position leaves selectedIndex unchanged.
    if ((this.campaignView.campaignList == null) || (this.campaignView.campaignList.list == null) || (this.campaignView.campaignList.list.isEmpty()) || (this.campaignView.campaignList.num == 0) || (this.campaignView.campaignList.list.size() <= position)) {
      return;
    }
    CampaignListResponseModel.CampaignItem campaignItem = this.campaignView.campaignList.list.get(position);
    this.campaignView.selectedIndex = campaignItem.id;
  }
}
