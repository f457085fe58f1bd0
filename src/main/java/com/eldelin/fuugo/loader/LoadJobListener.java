/*
 * Handles the HTTP result for a load job. On success the body is parsed off the UI thread by a new
 * ContentFetchTask. On failure the job's listener, if still set, gets onFailed directly.
 */
package com.eldelin.fuugo.loader;

import com.eldelin.fuugo.utils.http.BaseQuery;
import com.eldelin.fuugo.utils.http.QueryCallback;

final class LoadJobListener implements QueryCallback {

	final LoadJob job;
	LoadJobListener(LoadJob job) { this.job = job; }

	@Override
	public final void onComplete(BaseQuery query, boolean success) {
		if(success) {
			String response = query.responseBody;
	    	new StringBuilder("onFinished() - SUCCESS: ").append(job.item);
	    	new ContentFetchTask(job).execute(new String[]{response});
		}
		else {
			new StringBuilder("onFinished() - ERROR - ").append(query.errorMessage).append(", ").append(query.getUrl());
			if(job.listener != null) job.listener.onFailed(job);
		}
	}

}
