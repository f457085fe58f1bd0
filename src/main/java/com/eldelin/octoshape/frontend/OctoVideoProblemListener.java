/*
 * Turns a per-item SDK problem report into a localized message and passes it to every active
 * PlayerHost through setUserAgent. Reports flagged "normal" are ignored; the others are classified
 * by the response's parameters. The message formats come from the front end's resources, which
 * init() sets.
 */
package com.eldelin.octoshape.frontend;

import app.stream.ResponseInfo;
import app.stream.api.ProblemListener;

import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerHost;
import com.eldelin.fuugo.player.strings.ErrorStringIds;

final class OctoVideoProblemListener implements ProblemListener {

	final OctoFrontEnd frontEnd;
	final MediaItem video;
	
	OctoVideoProblemListener(OctoFrontEnd frontEnd, MediaItem video) {
		this.frontEnd = frontEnd;
		this.video = video;
	}
	
    @Override
    public final void onProblem(ResponseInfo response) {
		new StringBuilder() .append("gotProblem() - ").append(response.getCount()).append(", ").append(response.getXml()).append(", ").append(video);
    	// Admin subtypes are checked in order, with no-permission as the admin fallback. Anything
    	// not admin becomes stream-unavailable. Every format receives response.getCount().
    	if (! response.hasParam("normal")) {
    		String msg;
    		if (response.hasParam("admin")) {
            	// With admin plus both geofilter and authexpired, geofilter wins. With authexpired
            	// but no admin, the message is stream-unavailable.
            	if (response.hasParam("geofilter")) 
            		msg = String.format(frontEnd.resources.getString(ErrorStringIds.problem_geofilter), response.getCount());
            	else if (response.hasParam("authduplicate"))
            		msg = String.format(frontEnd.resources.getString(ErrorStringIds.problem_authN_duplicate), response.getCount());
            	else if (response.hasParam("authexpired"))
            		msg = String.format(frontEnd.resources.getString(ErrorStringIds.problem_authN_expired), response.getCount());
            	else
            		msg = String.format(frontEnd.resources.getString(ErrorStringIds.problem_no_permission), response.getCount());
            }
    		else
    			msg = String.format(frontEnd.resources.getString(ErrorStringIds.problem_stream_unavailable), response.getCount());
    		
            // Only active hosts get the message; if none is active the message is dropped.
            for (final PlayerHost listener : frontEnd.listeners)
            	if (listener.isActive())
            		listener.setUserAgent(msg);
		}
    }
}
