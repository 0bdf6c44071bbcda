/*
 * Positive-button handler for the exit dialog: it dismisses the dialog and then ends the whole
 * process with System.exit(0).
 */
package com.draratra.daomu;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final GMIDlet activity;

	ExitConfirmListener(GMIDlet activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
		System.exit(0);
	}
}
