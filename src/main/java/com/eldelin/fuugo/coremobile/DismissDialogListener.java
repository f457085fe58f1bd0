/*
 * Closes the dialog whose button was pressed, whichever button it was; the stored activity is not
 * used here.
 */
package com.eldelin.fuugo.coremobile;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
	final SettingsActivity activity;
	
	DismissDialogListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
