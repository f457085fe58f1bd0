package com.eldelin.octoshape.frontend;

import app.stream.api.Feed;

/**
 * The front end's feed of the streaming system: while it is set, the client connection logs its
 * progress.
 */
final class OctoSystemListener implements Feed {

	final OctoFrontEnd frontEnd;
	
	OctoSystemListener(OctoFrontEnd frontEnd) {
		this.frontEnd = frontEnd;
	}
}
