/*
 * Keeps the device awake with the lock screen disabled while voice narration plays page after
 * page, looping back to page 3 after the last page. onCreate takes a partial wake lock, disables
 * the keyguard and registers a phone-state receiver; onDestroy undoes all three. onResume starts
 * the clip for the current page, and each completion callback advances the shared page counter and
 * queues the next clip. The receiver sets isCall when the phone rings, so the next onPause pauses
 * the sound. The back key and the back button both return to the menu.
 */
package com.cyratia.book.TheJourneyToTheWest1;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.mobclick.android.MobclickAgent;

public class SleepModeActivity extends BaseActivity {
	PowerManager.WakeLock wakeLock;
	KeyguardManager km;
	KeyguardManager.KeyguardLock keyguardLock;
	MainApplication application;
	MainApplication.Language language;
	private String phone_Action = TelephonyManager.ACTION_PHONE_STATE_CHANGED;
	boolean isLock = false;
	boolean isCall = false;
	/**
	 * Page whose narration is playing; the completion listener advances it and resets it to 3 once
	 * it leaves the valid range.
	 */
	int page = 3;

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onError(getApplicationContext());

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleep_mode);

		
		application = (MainApplication) getApplication();
		language = application.getLanguage();
		application.allActivity.add(this);

		// A partial wake lock keeps the CPU running with the screen off, so narration continues.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"wake lock for sleepmode");
		}
		wakeLock.acquire();
		km = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = km.newKeyguardLock("keyguard lock for sleepmode");
		// Stays disabled until onDestroy calls reenableKeyguard.
		keyguardLock.disableKeyguard();

		voiceCompletionListener = new VoiceCompletionListener();
		phoneBroadcastReceiver = new PhoneBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(phone_Action);
		// Unregistered in onDestroy; registration and unregistration must stay paired.
		this.registerReceiver(phoneBroadcastReceiver, intentFilter);

	}

	// builds the voice file name from the current page, not from the argument
	public String getFileName(int pageIndex) {
		String filename = ""; // filename prefix
		// Example: page 3 with language CN gives "page_3_voice_cn_1".
		filename += "page_" + page + "_voice_";
		if (language != MainApplication.Language.CH
				&& language != MainApplication.Language.CN) {
			filename += language.toString().toLowerCase();
		} else {
			filename += "cn";
		}
		// Fixed at 1, so the "_1" suffix is always appended.
		int part_index = 1;// filename suffix
		if (part_index != 0) {
			filename += "_" + part_index;
		}
		return filename;
	}

	@Override
	protected void onResume() {
		Log.d(Constants.LOG_TAG, "onResume: " + this);
		MobclickAgent.onResume(this.getApplicationContext());
		super.onResume();
		
		ImageView image = findViewById(R.id.SleepModeBackgroundImageView);
		image.setImageResource(R.drawable.page_sleepmode_bg);

		//text
		ImageView textImage = findViewById(R.id.SleepModeTextImageView);
		textImage.setImageResource(application.getTextID("sleepmode", this.language));

		// Playback resumes from the current page value, not from the first page.
		application.playSound(application
				.getRawID(getFileName(page)), voiceCompletionListener, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this.getApplicationContext());
		// The sound pauses only after the receiver reports ringing; clearing the flag lets later
		// ordinary pauses leave playback running.
		if (isCall) {
			application.pauseSound();
			isCall = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		keyguardLock.disableKeyguard();
		isLock = true;
	}

	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(phoneBroadcastReceiver);
		// Releases the lock acquired in onCreate.
		wakeLock.release();
		keyguardLock.reenableKeyguard();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sends the back key through the button's path; returning true consumes the key so the
			// default back handling does not also run.
			onBackButtonClicked(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onBackButtonClicked(View view) {
		application.setSoundLooping(false);
		application.playPageFlipSound();
		Intent menuIntent = new Intent(this, MenuActivity.class);
		startActivity(menuIntent);
		this.finish();
	}

	@Override
	protected void releaseMemory() {
		// text
		ImageView textImage = findViewById(R.id.SleepModeTextImageView);
		// Resource 0 clears the drawable so its bitmap can be freed; onResume sets both images
		// again.
		textImage.setImageResource(0);
		// background
		ImageView background = findViewById(R.id.SleepModeBackgroundImageView);
		background.setImageResource(0);
	}

	@Override
	protected boolean shouldReleaseMemory() {
		return true;
	}

	class PhoneBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Only ringing changes state; idle and off-hook leave isCall as it is.
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_IDLE:

				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:

				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// pause music
				isCall = true;
				break;
			}
		}
	}

	// audio player
	private PhoneBroadcastReceiver phoneBroadcastReceiver;
	private MediaPlayer.OnCompletionListener voiceCompletionListener;

	private class VoiceCompletionListener implements
			MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			page++;
			// With last index L, pages up to L play their own clip. Page L+1 plays the last-page
			// clip, and its completion makes page L+2, which falls to the else branch and restarts
			// at 3.
			if (page < Constants.LastContentPageIndex + 1 && page != 0) {
				application.playSound(application
						.getRawID(getFileName(page)), voiceCompletionListener, false);
			} else if (page == Constants.LastContentPageIndex + 1) {
				application.playSound(R.raw.page_lastpage_voice,
						voiceCompletionListener, false);
			} else {
				page = 3;
				application.playSound(application
						.getRawID(getFileName(page)), voiceCompletionListener, false);
			}
		}
	}

}
