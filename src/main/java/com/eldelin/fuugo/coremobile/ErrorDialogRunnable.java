/*
 * Shows an error dialog on the shop activity for the stored error, after first hiding the progress
 * dialog and the loading view.
 */
package com.eldelin.fuugo.coremobile;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.eldelin.fuugo.core.ui.dialog.ErrorDialog;
import com.eldelin.fuugo.utils.Error;

final class ErrorDialogRunnable implements Runnable
{
	final ShopActivity activity;
	final Error error;
	
	ErrorDialogRunnable(ShopActivity activity, Error error)
	{
		this.activity = activity;
		this.error = error;
	}
	
	@Override
	public final void run()
	{
		activity.hideProgressDialog();
		activity.loadingView.setVisibility(View.GONE);
		ErrorDialog dialog = ErrorDialog.forError(error);
		dialog.listener = new ErrorDialogCallback(this);
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		// This tag must match the one ErrorDialogCallback passes to dismissDialogByTag, or the
		// dialog could not be found again when it closes.
		ft.add(dialog, "com.eldelin.fuugo.core.tag.error.dialog");
		ft.commit();
	}
}
