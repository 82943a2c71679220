package com.veltalia.stashdealvendor.activities;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.application.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * First back press shows a hint; a second press within 4000 ms finishes the activity.
 */
abstract class AbstractBackPressActivity extends AbstractActivity {

	private final int backPressTimeoutMillis = 4000;
	// Volatile: reset on the Timer's thread, read on the UI thread.
	private volatile boolean backPressPending = false;

	private void scheduleBackPressReset() {
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's thread, not the UI thread. The timer is then ended, so its
				// thread does not outlive this one task.
				backPressPending = false;
				timer.cancel();
			}
		};
		timer.schedule(task, backPressTimeoutMillis);
	}

	protected void handleBackPress() {
		if (!backPressPending) {
			showMessage(getResources().getString(R.string.press_again_to_exit));
			backPressPending = true;
			scheduleBackPressReset();
		} else {
			// Clears the stored context before finishing.
			MyApplication.setContext(null);
			this.finish();
		}
	}

	@Override
	public void onBackPressed() {
		handleBackPress();
	}
}
