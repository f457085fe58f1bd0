/*
 * Handles the SDK's connect callback as the report of the local port and stores the port on the
 * front end as boundPort. When an auth id is already present, it marks the front end not ready and
 * compares that id with the one saved in default shared preferences. It then saves the id and
 * tells the player listener whether it changed. OctoAuthListener runs the same sequence, so the
 * report comes from whichever callback completes the pair.
 */
package com.eldelin.octoshape.frontend;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.stream.listener.ConnectErrorListener;

import com.eldelin.fuugo.player.api.PlayerEventListener;

final class OctoPortListener implements ConnectErrorListener {
	
	final OctoFrontEnd frontEnd;
	final Context context;
	final PlayerEventListener callback;
	
	OctoPortListener(OctoFrontEnd frontEnd, Context context, PlayerEventListener callback) {
		this.frontEnd = frontEnd;
		this.context = context;
		this.callback = callback;
	}	
	
    @Override
    public final void onConnectError(String s, int i) {
    	new StringBuilder() .append("onPortBound() - running on: ").append(s).append(":").append(i);
    	frontEnd.boundPort = i;
        // A negative port is still stored but sends no report; -1 also makes isPlaying() false.
        if (frontEnd.boundPort >= 0 && null != frontEnd.authId) {
        	frontEnd.started = false;
        	
        	boolean authChanged = false;  
        	
        	// compare with the stored authorization id, then store the new one
        	String newId = frontEnd.authId;
            String oldId = PreferenceManager.getDefaultSharedPreferences(context).getString("fi.eldelin.fuugo.frontend.authid.octo", "");
    		
        	if (!oldId.isEmpty() && !oldId.equals(newId))
        		authChanged = true;
        	
        	newId = frontEnd.authId;
 			SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
 			edit.putString("fi.eldelin.fuugo.frontend.authid.octo", newId);
 			edit.commit();
 			
        	callback.onPlayerStateChanged(frontEnd, authChanged);
    	}
    }
}
