package com.peltetra.framework;

import android.widget.Toast;

/**
 * Shows a toast, then reports tag deletion to PushWrapper with result code 0.
 */
class DeleteTagsRunnable implements Runnable {
	final PushDebug pushDebug;
	
	DeleteTagsRunnable(PushDebug pushDebug) {
		this.pushDebug = pushDebug;
	}
	
	@Override
	public void run() {
		Toast.makeText(PushDebug.access$0(), "success to delete tags", Toast.LENGTH_SHORT)
		   .show();
		PushWrapper.onActionResult(PushDebug.access$1(), 0,
				"del tags success");
	}
}
