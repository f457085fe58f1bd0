/*
 * Carries the arguments of one deferred channel check and resumes it in
 * AgeVerificationChecker.checkLive once the shared loader reports that channel, after first
 * removing the listener it is handed from the loader.
 */
package com.eldelin.fuugo.core.account;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.Schedule;
import com.eldelin.fuugo.model.playback.SelectionListener;

import java.util.Date;

final class LiveAgeCallback implements SelectionListener {
	final Schedule channel;
	final int userAge;
	final int minAge;
	final Date startTime;
	final int offsetMillis;
	final AgeVerificationCallback callback;
	
	LiveAgeCallback(Schedule channel, int userAge, int minAge, Date startTime, int offsetMillis, AgeVerificationCallback callback) {
		this.channel = channel;
		this.userAge = userAge;
		this.minAge = minAge;
		this.startTime = startTime;
		this.offsetMillis = offsetMillis;
		this.callback = callback;
	}
	
	@Override
	public final void onItemSelected(SelectionListener ageCallback, Content content) {
		// Reference equality: a selection of any other content object is ignored and the listener
		// stays registered.
		if (content == channel) {
			AgeVerificationChecker.pendingVerifier.removeListener(ageCallback);
			AgeVerificationChecker.checkLive(channel, userAge, minAge, startTime, offsetMillis, callback);
		}
	}
}
