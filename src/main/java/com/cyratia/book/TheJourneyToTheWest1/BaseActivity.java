/*
 * Runs a hook when a screen stops: after the platform's onStop, releaseMemory runs only if
 * shouldReleaseMemory returns true. By default both hooks do nothing.
 */
package com.cyratia.book.TheJourneyToTheWest1;

import android.app.Activity;

/**
 * A screen that frees its images on stop when shouldReleaseMemory says so.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onStop() {
		super.onStop();
		if (shouldReleaseMemory()) {
			releaseMemory();
		}
	}

	protected void releaseMemory() {
	}

	protected boolean shouldReleaseMemory() {
		return false;
	}
}
