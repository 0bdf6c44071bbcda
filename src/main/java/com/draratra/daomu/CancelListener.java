/*
 * Negative-button handler for the exit dialog: it only dismisses the dialog, so the game keeps
 * running.
 */
package com.draratra.daomu;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	final GMIDlet activity;

	CancelListener(GMIDlet activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
