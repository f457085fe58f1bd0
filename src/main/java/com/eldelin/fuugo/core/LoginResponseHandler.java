/*
 * Parses the JSON reply to the credential post made by NativeLoginActivity.onLoginClick and
 * decides the next step. When the status is ok, the user is verified through SubscriptionService
 * with a LoginResultCallback, which later finishes the activity. Any other outcome leaves the
 * activity open and shows a message in its error text, so the user can try again. The loading
 * wheel is hidden first in every case.
 */
package com.eldelin.fuugo.core;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import com.eldelin.fuugo.core.account.SubscriptionService;
import com.eldelin.fuugo.utils.http.BaseQuery;
import com.eldelin.fuugo.utils.http.QueryCallback;

/**
 * Handles the response of the login query.  
 */
final class LoginResponseHandler implements QueryCallback {

    final NativeLoginActivity activity;

    LoginResponseHandler(final NativeLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(final BaseQuery query, final boolean success) {
        
        // The wheel is hidden before branching, so it disappears whether the query failed,
        // succeeded or returned bad JSON.
        activity.loadingWheel.setVisibility(View.GONE);

        if(success) {

            try {
                
                // A body that is not a JSON object throws JSONException and ends in the
                // malformed-response branch below.
                JSONObject json = new JSONObject(query.responseBody);
                if(json.has("status")) {
                    String status = json.getString("status");
                    String description = "";
                    // compareTo is case sensitive, so only the exact lowercase "ok" counts as
                    // success; "OK" falls into the error branch.
                    if(status.compareTo("ok") == 0) {

                        //Build the session URL and verify the user with it.
                        CoreApplication app = (CoreApplication)activity.getApplication();                           
                        // The session URL combines the login key, the session id stored by
                        // LoginCallback and the application's auth params.
                        String sessionUrl = SubscriptionService.buildSessionUrl(activity.loginKey, activity.sessionId, app.getAuthParams());
                        new SubscriptionService().verifyUser(activity, app.userState, sessionUrl, new LoginResultCallback(activity));
                    }
                    else {
                        if(json.has("description")) {
                            description = json.getString("description");
                        }

                        StringBuilder sb = new StringBuilder();
                        sb.append("... WARNING - result not ok: ");
                        sb.append(status);
                        sb.append(". ");
                        sb.append(description);
                        
                        //Show the status and its description on the login screen.
                        activity.errorText.setVisibility(View.VISIBLE);
                        // %S upper-cases both parts, so status "denied" with description "bad
                        // password" shows as "DENIED. BAD PASSWORD"; a missing description leaves
                        // "DENIED. ".
                        activity.errorText.setText(String.format("%S. %S", status, description));
                    }
                }
                else {
                    
                    StringBuilder sb = new StringBuilder();
                    sb.append("... - ERROR - response doesn't have expected node: ");
                    sb.append(query.responseBody);
                    
                    activity.errorText.setVisibility(View.VISIBLE);
                    activity.errorText.setText(activity.getString(R.string.server_error));
                }
            }
            catch(JSONException e) {

                StringBuilder sb = new StringBuilder();
                sb.append("... - ERROR - malformed response: ");
                sb.append(query.responseBody);
                
                activity.errorText.setVisibility(View.VISIBLE);
                activity.errorText.setText(activity.getString(R.string.server_error));
            }
        }
        else {

            StringBuilder sb = new StringBuilder();
            sb.append("... WARNING -  failed: ");
            sb.append(query.errorMessage);
            
            activity.errorText.setVisibility(View.VISIBLE);
            activity.errorText.setText(activity.getString(R.string.connection_error));
        }
    }
}
