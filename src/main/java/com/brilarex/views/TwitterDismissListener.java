/*
 * Dismisses the dialog whose button was pressed, used for the Twitter cancel buttons.
 */
package com.brilarex.views;

import android.content.DialogInterface;

class TwitterDismissListener implements DialogInterface.OnClickListener {
	
	TwitterDismissListener(){
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
