/*
 * Robolectric tests that drive the menu and sleep-mode screens through their lifecycle and check
 * what they start, show and play. setUp makes every clip last 100 ms, so idling the main looper
 * steps playback one clip at a time. The helpers read the loaded clip, an ImageView's source
 * drawable and the next started intent from shadows. While it lives, the sleep-mode screen must
 * hold a wake lock, disable the keyguard and listen for phone-state broadcasts, and it must undo
 * all three once back leads to destroy.
 */
package com.cyratia.book.TheJourneyToTheWest1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

@RunWith(RobolectricTestRunner.class)
public class BookTest {
	/**
	 * This intent is matched against the registered receivers to see whether the screen listens
	 * for phone state, and it is also sent to fake an incoming call.
	 */
	Intent phoneState = new Intent("android.intent.action.PHONE_STATE");
	MainApplication app;

	@Before
	public void setUp() {
		// every clip lasts 100 ms
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		app = (MainApplication) RuntimeEnvironment.getApplication();
	}

	ActivityController<SleepModeActivity> sleepMode() {
		return Robolectric.buildActivity(SleepModeActivity.class).setup();
	}

	int clip() {
		return shadowOf(app.player).getSourceResId();
	}

	int image(SleepModeActivity sleep, int id) {
		ImageView view = (ImageView) sleep.findViewById(id);
		// An ImageView with no drawable counts as 0, so the stop test can add both images and
		// expect 0.
		return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	Intent started() {
		// getNextStartedActivity removes the intent it returns, so each call sees the next start,
		// and null when none is left.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void launcherMenuOpensContentAndBrowser() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MenuActivity.class.getName(), launch.getComponent().getClassName());
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, launch).setup().get();

		menu.findViewById(R.id.ReadButtonImageView).performClick();
		Intent read = started();
		assertEquals(ContentActivity.class.getName(), read.getComponent().getClassName());
		// assertEquals on the whole flag set means the intent must carry exactly this one flag.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, read.getFlags());
		Robolectric.buildActivity(ContentActivity.class, read).setup();

		menu.findViewById(R.id.MoreBooksButtonImageView).performClick();
		Intent browser = started();
		assertEquals("http://www.bookpublisher.example", browser.getDataString());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, browser.getFlags());

		// A view with no known ID must start nothing.
		new ViewOnclickListener(menu).onClick(new View(menu));
		assertNull(started());
	}

	@Test
	public void sleepModeReadsFromPageThreeAndLoops() {
		ActivityController<SleepModeActivity> controller = sleepMode();
		SleepModeActivity sleep = controller.get();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(shadowOf(sleep.keyguardLock).isEnabled());
		assertTrue(shadowOf(app).hasReceiverForIntent(phoneState));
		assertEquals(R.drawable.page_sleepmode_bg, image(sleep, R.id.SleepModeBackgroundImageView));
		assertEquals(R.drawable.page_sleepmode_text_en, image(sleep, R.id.SleepModeTextImageView));
		// These are the voice clips for pages 3 to LastContentPageIndex (5), then the last-page
		// clip, then pages 3 and 4 again, which shows that playback wraps around.
		int[] clips = { R.raw.page_3_voice_en_1, R.raw.page_4_voice_en_1, R.raw.page_5_voice_en_1,
				R.raw.page_lastpage_voice, R.raw.page_3_voice_en_1, R.raw.page_4_voice_en_1 };
		for (int clip : clips) {
			assertEquals(clip, clip());
			// Idling 100 ms lets the current clip finish, so its completion listener loads the
			// next one before the next check.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		controller.pause();
		// onError, onResume and onPause were reported
		assertEquals(3, ShadowLog.getLogsForTag("MobclickAgent").size());
	}

	@Test
	public void chineseLocalesPickTheirTextAndTheCnClips() {
		// setQualifiers only affects activities built after it; zh with country CN gives CN, and
		// country TW gives CH.
		RuntimeEnvironment.setQualifiers("zh-rCN");
		assertEquals(R.drawable.page_sleepmode_text_cn, image(sleepMode().get(), R.id.SleepModeTextImageView));
		assertEquals(R.raw.page_3_voice_cn_1, clip());
		RuntimeEnvironment.setQualifiers("zh-rTW");
		assertEquals(R.drawable.page_sleepmode_text_ch, image(sleepMode().get(), R.id.SleepModeTextImageView));
		// Both Chinese variants play the cn voice clips; only the text image differs.
		assertEquals(R.raw.page_3_voice_cn_1, clip());
	}

	@Test
	public void onlyARingingCallPausesTheSound() {
		// Pausing alone must leave the sound playing.
		ActivityController<SleepModeActivity> controller = sleepMode().pause();
		assertTrue(app.player.isPlaying());
		controller.resume();
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		app.sendBroadcast(phoneState);
		// The broadcast is delivered on the main looper, so idling runs the receiver before the
		// player is checked.
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause();
		assertFalse(app.player.isPlaying());
	}

	@Test
	public void stopClearsImagesAndResumeSetsThemAgain() {
		ActivityController<SleepModeActivity> controller = sleepMode();
		SleepModeActivity sleep = controller.get();
		// Re-enabling the keyguard by hand shows that pausing or stopping disables it again.
		sleep.keyguardLock.reenableKeyguard();
		controller.pause().stop();
		// Stopping clears both images, so their sum is 0.
		assertEquals(0, image(sleep, R.id.SleepModeBackgroundImageView) + image(sleep, R.id.SleepModeTextImageView));
		assertFalse(shadowOf(sleep.keyguardLock).isEnabled());
		controller.restart().resume();
		assertEquals(R.drawable.page_sleepmode_bg, image(sleep, R.id.SleepModeBackgroundImageView));
		assertEquals(R.drawable.page_sleepmode_text_en, image(sleep, R.id.SleepModeTextImageView));
	}

	@Test
	public void backKeyAndBackButtonFlipToTheMenu() {
		ActivityController<SleepModeActivity> controller = sleepMode();
		// onKeyDown returns true, which means the back key was handled.
		assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertBackOpensMenu(controller);
		controller = sleepMode();
		controller.get().findViewById(R.id.BackButtonImageView).performClick();
		assertBackOpensMenu(controller);
	}

	void assertBackOpensMenu(ActivityController<SleepModeActivity> controller) {
		assertEquals(R.raw.page_flip, clip());
		assertEquals(MenuActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(controller.get().isFinishing());
		// The receiver, wake lock and keyguard are only checked after destroy, so the lifecycle is
		// run to its end first.
		controller.pause().stop().destroy();
		assertFalse(shadowOf(app).hasReceiverForIntent(phoneState));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf(controller.get().keyguardLock).isEnabled());
	}
}
