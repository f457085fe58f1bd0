/*
 * Query callback that behaves like LogCallback: it builds a message from the response body on
 * success, or from the request's status summary on failure, and reports nothing further.
 */
package com.eldelin.fuugo.core.account;

import com.eldelin.fuugo.utils.http.BaseQuery;
import com.eldelin.fuugo.utils.http.QueryCallback;

public final class LoggingCallback implements QueryCallback {
	final SubscriptionService service;
	
	public LoggingCallback(SubscriptionService service) {
		this.service = service;
	}
	
	@Override
	public final void onComplete(BaseQuery request, boolean success) {
		if (success) {
			new StringBuilder("... onFinished() - success: ").append(request.responseBody);
		} else {
			new StringBuilder("... onFinished() - ERROR - ").append(request.getStatusSummary());
		}

	}

}
