/*
 * System-wide problem handler passed to the SDK in OctoFrontEnd.init; it builds a description from
 * the count and XML but changes no state and notifies no one.
 */
package com.eldelin.octoshape.frontend;

import app.stream.ResponseInfo;
import app.stream.api.ProblemListener;

final class OctoProblemListener implements ProblemListener {

	final OctoFrontEnd frontEnd;
	
	OctoProblemListener(OctoFrontEnd frontEnd) {
		this.frontEnd = frontEnd;
	}
	
    @Override
    public final void onProblem(ResponseInfo response) {
    	new StringBuilder() .append("gotProblem() - OctoshapeSystem: ").append(response.getCount()).append(", ").append(response.getXml());
    }
}
