package com.eldelin.octoshape.frontend;

import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerHost;
import com.eldelin.fuugo.player.strings.ErrorStringIds;

/**
 * Turns a video's non-"normal" problems into a localized message for the active hosts.
 */
final class OctoVideoProblemListener implements b.c.b.e {

	final OctoFrontEnd frontEnd;
	final MediaItem video;
	
	OctoVideoProblemListener(OctoFrontEnd frontEnd, MediaItem video) {
		this.frontEnd = frontEnd;
		this.video = video;
	}
	
    @Override
    public final void a(b.c.b_2 response) {
		new StringBuilder() .append("gotProblem() - ").append(response.a()).append(", ").append(response.b()).append(", ").append(video);
    	// Admin subtypes are checked in order, with no-permission as the admin fallback. Anything
    	// not admin becomes stream-unavailable. Every format receives response.a().
    	if (! response.a("normal")) {
    		String msg;
    		if (response.a("admin")) {
            	if (response.a("geofilter")) 
            		msg = String.format(frontEnd.resources.getString(ErrorStringIds.problem_geofilter), response.a());
            	else if (response.a("authduplicate"))
            		msg = String.format(frontEnd.resources.getString(ErrorStringIds.problem_authN_duplicate), response.a());
            	else if (response.a("authexpired"))
            		msg = String.format(frontEnd.resources.getString(ErrorStringIds.problem_authN_expired), response.a());
            	else
            		msg = String.format(frontEnd.resources.getString(ErrorStringIds.problem_no_permission), response.a());
            }
    		else
    			msg = String.format(frontEnd.resources.getString(ErrorStringIds.problem_stream_unavailable), response.a());
    		
            // Needs frontEnd.resources, so init must have completed. Every active host gets the
            // message through setUserAgent.
            for (final PlayerHost listener : frontEnd.listeners)
            	if (listener.isActive())
            		listener.setUserAgent(msg);
		}
    }
}
