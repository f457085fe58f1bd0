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
		// The dialog may already be gone, so it is dismissed and cleared only while still set.
		if(owner.activity.progressDialog != null)
		{
			owner.activity.progressDialog.dismiss();
			owner.activity.clearProgress();
		}
		// Only a reload makes the key the active URL; a plain sync keeps the stored one.
		if(owner.reload)
			HomescreenSettings.setActiveUrl(owner.activity, owner.key);
		// The loader is reset before adding, so it then holds only this homescreen.
		owner.activity.getHomeScreenLoader().reset();
		owner.activity.getHomeScreenLoader();
		owner.activity.getHomeScreenLoader().addHomeScreen(owner.homeScreen);
		HomescreenSettings.addHomescreenId(owner.activity, owner.title);
		owner.activity.populateProductionIdList();
		owner.activity.populateDevelIdList();
		owner.activity.populateDevelUrlList();
		owner.activity.updateHomescreenSummaries();
		owner.activity.refreshPreferences();
		
		String msg = String.format(owner.activity.getResources().getString(StringRes.message_success), owner.title);
		owner.activity.showMessageDialog(msg);
	}
}
