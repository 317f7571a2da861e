/*
 * Scroll listener for InboxView that reacts only while scrolling, letting the owner update its
 * scroll arrows from the frame; fling, start and end events are ignored.
 */
package com.valvirio.guardiancross.lib.invite;

import com.valvirio.guardiancross.lib.ui.ScrollFrame;
import com.valvirio.guardiancross.lib.ui.ScrollListener;

class ItemListener implements ScrollListener{
		private final InboxView owner;

		ItemListener(InboxView prr){
			this.owner = prr;
		}
		
		@Override
		public void onFlingStarted(ScrollFrame sender, boolean isActive){
			
		}
		
		@Override
		public void onScrolled(ScrollFrame sender){
			this.owner.updateScrollArrows(sender);
		}
		
	   @Override
	   public void onScrollEnded(ScrollFrame sender){
			
		}

		@Override
		public void onScrollStarted(ScrollFrame sender){
		}
	}
