/*
 * Turns player message codes into progress-bar visibility on the handler's thread: codes 2, 3 and
 * 5 hide the bar, 4 shows it, and 13 shows it only while resumeOnStart is false; any other code
 * changes nothing.
 */
package com.akamai.media;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Handles the visibility of the progress bar.
 */
final class ControlsVisibilityHandler extends Handler {
	final VideoPlayerViewNativeBasic basic;
	ControlsVisibilityHandler(VideoPlayerViewNativeBasic player) {
        super();
        basic = player;
	}

    @Override
    public final void handleMessage (Message msg) {
    	// Each case skips a null progressBarControl, so these messages do nothing before a bar is
    	// set.
    	switch (msg.what) {
    		case 2:
    			if(null != basic.progressBarControl) {
                    basic.progressBarControl.setVisibility(View.GONE);
                }
    			break;
    		case 3:
    			if (null != basic.progressBarControl) {
                    basic.progressBarControl.setVisibility(View.GONE);
                }
    			break;
    		case 4:
    			if (null != basic.progressBarControl) {
                    basic.progressBarControl.setVisibility(View.VISIBLE);
                }
    			break;    		
    		case 5:
    			if (null != basic.progressBarControl) {
                    basic.progressBarControl.setVisibility(View.GONE);
                }
    			break;    		
    		case 13:
    			if (null != basic.progressBarControl  && basic.resumeOnStart == false) {
					basic.progressBarControl.setVisibility(View.VISIBLE);
    			}
    			break;   			
    	}
        // Every message still reaches the base Handler after any visibility change.
        super.handleMessage(msg);
    }
}
