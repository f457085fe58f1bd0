/*
 * Finishes a successful homescreen load on the settings activity's handler. It closes the progress
 * dialog, installs the loaded homescreen, records its title, refreshes the id and URL lists and
 * the summaries, and reports success in a message dialog.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.utils.HomescreenSettings;

final class LoadSuccessRunnable implements Runnable
{
	final HomeScreenCallback owner;
	
	LoadSuccessRunnable(HomeScreenCallback owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		if(owner.activity.progressDialog != null)
		{
			owner.activity.progressDialog.dismiss();
			owner.activity.progressDialog = null;
		}
		// Only a reload also makes the callback's key the active URL.
		if(owner.reload)
			HomescreenSettings.setActiveUrl(owner.activity, owner.key);
		// The application then holds this homescreen and makes it the active one.
		owner.activity.getHomeScreenLoader();
		owner.activity.getHomeScreenLoader().setHomeScreen(owner.homeScreen);
		HomescreenSettings.addHomescreenId(owner.activity, owner.title);
		owner.activity.populateProductionIdList();
		owner.activity.populateDevelIdList();
		owner.activity.populateDevelUrlList();
		owner.activity.updateHomescreenSummaries();
		owner.activity.resultInvalidated = true;
		
		// The homescreen title is formatted into the success message string.
		String msg = String.format(owner.activity.getResources().getString(R.string.message_success), owner.title);
		owner.activity.showMessageDialog(msg);
	}
}
