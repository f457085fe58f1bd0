/*
 * Handles the reply to SubscriptionService.verifyUser by passing the body to the account session's
 * login and telling the ErrorCallback the outcome.
 */
package com.eldelin.fuugo.core.account;

import android.content.Context;

import com.eldelin.fuugo.utils.Error;
import com.eldelin.fuugo.utils.http.BaseQuery;
import com.eldelin.fuugo.utils.http.QueryCallback;

final class UserDataCallback implements QueryCallback {
	final SubscriptionService outer;
	final Context context;
	final UserAccount account;
	final ErrorCallback listener;
	
	UserDataCallback(SubscriptionService outer, Context context, UserAccount account, ErrorCallback listener) {
		this.outer = outer;
		this.context = context;
		this.account = account;
		this.listener = listener;
	}

	@Override
	public final void onComplete(BaseQuery request, boolean success) {
		if (success) {
			String xml = request.responseBody;
			
			// verificationPending is cleared only when login accepts the data.
			boolean verified = account.session.login(context, xml);
			
			if (verified) {
				account.verificationPending = false;
				
				listener.onSuccess();;
			} else {
				// Code 1001 marks a response that arrived but was rejected, and 1000 below marks a
				// failed request.
				listener.onError(new Error("Error!", "Invalid user data", 1001));
			}
		} else {
			new StringBuilder("onFinished() - ERROR - ").append(request.getStatusSummary());
			listener.onError(new Error("Error!", "Network error", request.errorMessage, 1000));
		}
	}
	
}
