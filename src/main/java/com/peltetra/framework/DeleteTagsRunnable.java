/*
 * Runs after tags are deleted: it shows a short success toast and then reports result code 0, "del
 * tags success", to PushWrapper with PushDebug's adapter.
 */
package com.peltetra.framework;

import android.widget.Toast;

class DeleteTagsRunnable implements Runnable {
	final PushDebug pushDebug;
	
	DeleteTagsRunnable(PushDebug pushDebug) {
		this.pushDebug = pushDebug;
	}
	
	@Override
	public void run() {
		Toast.makeText(PushDebug.getContext(), "success to delete tags", Toast.LENGTH_SHORT)
		   .show();
		PushWrapper.onActionResult(PushDebug.getAdapter(), 0,
				"del tags success");
	}
}
