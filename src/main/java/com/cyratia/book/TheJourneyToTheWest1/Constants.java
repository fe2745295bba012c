/*
 * Holds the log tag and the index of the last content page.
 */
package com.cyratia.book.TheJourneyToTheWest1;

public class Constants {
	public static final String LOG_TAG = "TheJourneyToTheWest1";
	// content starts at page 3
	public static final int LastContentPageIndex = 5;
}
