/*
 * Receives the connection token from the stream SDK and stores it on the front end as authId. Once
 * a port has also been bound, it marks the front end not ready and compares the token with the id
 * saved in default shared preferences. It then saves the new id and tells the player listener
 * whether it changed. OctoPortListener runs the same sequence, so the report comes from whichever
 * callback completes the pair, and from any later one.
 */
package com.eldelin.octoshape.frontend;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.stream.api.ConnectCallback;

import com.eldelin.fuugo.player.api.PlayerEventListener;

final class OctoAuthListener implements ConnectCallback {
	final OctoFrontEnd frontEnd;
	final Context context;
	final PlayerEventListener callback;
	
	OctoAuthListener(OctoFrontEnd frontEnd, Context context, PlayerEventListener callback) {
		this.frontEnd = frontEnd;
		this.context = context;
		this.callback = callback;
	}	
	
    @Override
    public final void start(String token) {
    	frontEnd.authId = token;
    	if (frontEnd.boundPort >= 0 && null != frontEnd.authId) {
    		// isReady() returns this flag, so it reports false from here on.
    		frontEnd.started = false;
    		
        	boolean authChanged = false;
        	// compare with the stored authorization id, then store the new one
        	String newId = frontEnd.authId;
            String oldId = PreferenceManager.getDefaultSharedPreferences(context).getString("fi.eldelin.fuugo.frontend.authid.octo", "");
    		
        	// An empty stored id never counts as a change: "" versus "abc" gives false, and "abc"
        	// versus "xyz" gives true.
        	if (!oldId.isEmpty() && !oldId.equals(newId))
        		authChanged = true;
 			
        	newId = frontEnd.authId;
 			SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
 			edit.putString("fi.eldelin.fuugo.frontend.authid.octo", newId);
 			// commit writes synchronously, so the new id is stored before the listener is called.
 			edit.commit();
 			
        	callback.onPlayerStateChanged(frontEnd, authChanged);
        }
    }
}
