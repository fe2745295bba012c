/*
 * Application-wide helpers the screens share. getLanguage picks a Language from the device locale,
 * and getTextID and getRawID build resource names at run time and turn them into IDs. One
 * MediaPlayer is kept here: playSound replaces it on every call, and pauseSound and
 * setSoundLooping act on whichever clip is current.
 */
package com.cyratia.book.TheJourneyToTheWest1;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.app.Activity;
import android.app.Application;
import android.media.MediaPlayer;

public class MainApplication extends Application {
	public enum Language {
		CH, CN, EN
	}

	public List<Activity> allActivity = new ArrayList<Activity>();
	/**
	 * This is null until the first playSound call, so the pause and looping helpers check for null
	 * first.
	 */
	MediaPlayer player;

	// Chinese in Taiwan or Hong Kong is CH, other Chinese CN, anything else EN.
	public Language getLanguage() {
		Locale locale = getResources().getConfiguration().locale;
		if (!locale.getLanguage().equals("zh")) {
			return Language.EN;
		}
		String country = locale.getCountry();
		return country.equals("TW") || country.equals("HK") ? Language.CH
				: Language.CN;
	}

	// "sleepmode" in CN is the drawable page_sleepmode_text_cn
	public int getTextID(String name, Language language) {
		// getIdentifier returns 0 when no drawable has the built name, so a missing page image
		// gives 0 here instead of failing.
		return getResources().getIdentifier(
				"page_" + name + "_text_" + language.toString().toLowerCase(),
				"drawable", getPackageName());
	}

	public int getRawID(String name) {
		return getResources().getIdentifier(name, "raw", getPackageName());
	}

	// plays a clip in place of the one playing
	public void playSound(int resId, MediaPlayer.OnCompletionListener listener,
			boolean looping) {
		if (player != null) {
			// The old player is released before the field is overwritten, which stops the old clip
			// and frees it.
			player.release();
		}
		player = MediaPlayer.create(this, resId);
		player.setOnCompletionListener(listener);
		player.setLooping(looping);
		player.start();
	}

	public void pauseSound() {
		if (player != null) {
			player.pause();
		}
	}

	public void setSoundLooping(boolean looping) {
		if (player != null) {
			player.setLooping(looping);
		}
	}

	public void playPageFlipSound() {
		// This goes through playSound, so like any other clip it cuts off whatever was playing,
		// with no listener and no looping.
		playSound(R.raw.page_flip, null, false);
	}
}
