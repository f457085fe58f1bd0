/*
 * Hosts at most one player view and picks its class from a rendering mode: 1 software, 2 hardware,
 * 3 advanced hardware, 4 native basic. setMode resolves the automatic values 0 and 10 from the OS
 * level and core count, and replaces the player only when the resolved mode differs. The getters
 * choose the automatic mode on first use, so callers get a player without calling setMode.
 */
package com.akamai.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.akamai.utils.Utils;

/**
 * Hosts a single player view, chosen by the rendering mode.
 */

public class VideoPlayerContainer extends FrameLayout {
	
	private PlayerControl player = null;
	
    /**
     * 0 means no player has been created yet; otherwise it holds the resolved mode of the current
     * player.
     */
    private int mode = 0;
	
	public VideoPlayerContainer(Context context) {
		super(context);
	}
	
	public VideoPlayerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    
    public PlayerControl getVideoPlayer() {
    	
    	if (this.mode == 0)
    	{
    		setMode(10);
    	}
    	
		return player;
    }
    
    public PlayerControl getAudioPlayer() {
    	if (this.mode == 0)
    	{
    		setMode(10);
    	}
    	
    	// On OS releases up to Ice Cream Sandwich MR1, an audio request changes mode 3 to the
    	// hardware player, mode 2.
    	if (this.mode == 3 && Utils.isAtMostIceCreamSandwichMr1())
    	{
    		setMode(2);
    	}
    	
    	return player;
    }
    
	/**
	 * Switches the rendering mode; 0 and 10 pick a mode for the device.
	 * @param mode the rendering mode
	 */    
    public void setMode(int mode) {

    	// 0 and 10 are automatic, and 3 is checked again. Ice Cream Sandwich or later gives 3.
    	// Earlier releases give 2 for a request of 3 or on a single core, and 1 otherwise. For
    	// example, 10 on an earlier quad-core device gives 1.
    	if (mode == 0)
    	{
    		mode = 10;
    	}
    	
    	if (mode == 10 || mode == 3)
    	{
    		if (Utils.isIceCreamSandwichOrLater())
    		{
    			mode = 3;
    		}
    		else if (mode == 3 || Utils.getCPUCores() <= 1)
    		{
    			// Fallback in case we need audio without video + on single core devices
    			mode = 2;
    		}
    		else
    		{
    			mode = 1;
    		}
    	}
    	
        // A request that resolves to the current mode keeps the existing player unchanged.
        if (mode != this.mode) {
			if (player != null)
			{
				// The old player is stopped before its view is detached.
				player.stop();
				int i = 0;
				
				for(i = 0; i < this.getChildCount(); i++)
				{
					if (this.getChildAt(i) instanceof PlayerControl)
					{
						this.removeViewAt(i);
					}
				}
				
				player = null;
			}

        	// change player mode
        	if (mode == 1) {
        		this.mode = 1;
        		player = new VideoPlayerViewSoftware(getContext());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
        		// Each player class is a view, added full size and centered.
        		addView((VideoPlayerViewSoftware)player, lp);
        	}
        	else if (mode == 2) {
        		this.mode = 2;
        		player = new VideoPlayerViewHardware(getContext());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
        		addView((VideoPlayerViewHardware)player, lp);
        	} else if (mode == 4) {
        		this.mode = 4;
        		player = new VideoPlayerViewNativeBasic(getContext());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
				addView((VideoPlayerViewNativeBasic)player, lp);
        	} else if (mode == 3) {
        		this.mode = 3;
        		player = new VideoPlayerViewHardwareAdvanced(getContext());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
	        	addView((VideoPlayerViewHardwareAdvanced)player, lp);
        	}
        	
        	// Asks for a new layout pass so that the replaced child is measured and placed.
        	requestLayout();
        	forceLayout();
            
        }
    }

    public int getMode() {
    	return mode;
    }
	
}
