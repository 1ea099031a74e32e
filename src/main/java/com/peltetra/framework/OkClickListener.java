/*
 * Dismisses the dialog whichever button it is attached to, since onClick ignores which.
 */
package com.peltetra.framework;

import android.content.DialogInterface;

/**
 * The Ok button of ShowDialogTask's dialog: closes it.
 */
class OkClickListener implements DialogInterface.OnClickListener {
	final ShowDialogTask task;

	OkClickListener(ShowDialogTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
