/*
 * Listens to the error dialog shown by its owning runnable. Whether that dialog is dismissed or
 * cancelled, it removes the fragment with the error dialog tag from the owner's shop activity.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialog.ErrorDialogListener;

final class ErrorDialogCallback implements ErrorDialogListener
{
	final ErrorDialogRunnable owner;
	
	ErrorDialogCallback(ErrorDialogRunnable owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onDialogDismissed()
	{
		ShopActivity.dismissDialogByTag(owner.activity, "com.eldelin.fuugo.core.tag.error.dialog");
	}
	
	@Override
	public final void onDialogCancelled()
	{
		ShopActivity.dismissDialogByTag(owner.activity, "com.eldelin.fuugo.core.tag.error.dialog");
	}
}
