/*
 * Runs on the settings activity's handler after a failed homescreen load, closing any open
 * progress dialog before showing the error.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.utils.Error;

final class LoadErrorRunnable implements Runnable
{
	final HomeScreenCallback owner;
	final Error error;
	
	LoadErrorRunnable(HomeScreenCallback owner, Error error)
	{
		this.owner = owner;
		this.error = error;
	}
	
	@Override
	public final void run()
	{
		if(owner.activity.progressDialog != null)
		{
			owner.activity.progressDialog.dismiss();
			owner.activity.progressDialog = null;
		}
		owner.activity.showError(error);
	}
}
