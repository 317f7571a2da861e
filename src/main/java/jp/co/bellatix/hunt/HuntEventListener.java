/*
 * Callbacks for a hunt's start, step number, name and card-selection events.
 */
package jp.co.bellatix.hunt;

interface HuntEventListener
{
  void onStart();
  
  void onStep(int step);
  
  void onName(String name);
  
  void onEvent(CardSelection selection);
}
