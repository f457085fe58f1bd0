package com.eldelin.octoshape.frontend;

/**
 * System-wide problems are only logged and never reach hosts. Per-video problems go through
 * OctoVideoProblemListener.
 */
final class OctoProblemListener implements b.c.b.e {

	final OctoFrontEnd frontEnd;
	
	OctoProblemListener(OctoFrontEnd frontEnd) {
		this.frontEnd = frontEnd;
	}
	
    @Override
    public final void a(b.c.b_2 response) {
    	new StringBuilder() .append("gotProblem() - OctoshapeSystem: ").append(response.a()).append(", ").append(response.b());
    }
}
