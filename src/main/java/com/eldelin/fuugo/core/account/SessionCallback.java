/*
 * Handles the reply to SubscriptionService.requestSession by reading session_id from the JSON body
 * and passing it to the LoginResultListener.
 */
package com.eldelin.fuugo.core.account;

import org.json.JSONException;
import org.json.JSONObject;

import com.eldelin.fuugo.utils.Error;
import com.eldelin.fuugo.utils.http.BaseQuery;
import com.eldelin.fuugo.utils.http.QueryCallback;

final class SessionCallback implements QueryCallback {
	final SubscriptionService outer;
	final LoginResultListener listener;
	
	SessionCallback(SubscriptionService outer, LoginResultListener listener) {
		this.outer = outer;
		this.listener = listener;
	}
	
	@Override
	public final void onComplete(BaseQuery request, boolean success) {
		if (success) {
			String json = request.responseBody;
			
			try {
				JSONObject jsonResponse = new JSONObject(json);
				String sessionId = jsonResponse.getString("session_id");
				
				listener.onSuccess(sessionId);
				
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON or a missing session_id still counts as success, reported through
				// the no-argument onSuccess.
				listener.onSuccess();
			}
		} else {
			new StringBuilder("onFinished() - ERROR - ").append(request.getStatusSummary());
			// A failed request is reported with error code 1002 and the request's error message.
			listener.onError(new Error("Error!", "Unable to get session", request.errorMessage, 1002));
		}
	}

}
