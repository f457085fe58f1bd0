/*
 * Query callback used by SubscriptionService.sendDeviceInfo that only builds a status message,
 * from the response body on success or from the request's status summary on failure.
 */
package com.eldelin.fuugo.core.account;

import com.eldelin.fuugo.utils.http.BaseQuery;
import com.eldelin.fuugo.utils.http.QueryCallback;

final class LogCallback implements QueryCallback {
	final SubscriptionService service;
	
	LogCallback(SubscriptionService service) {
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
