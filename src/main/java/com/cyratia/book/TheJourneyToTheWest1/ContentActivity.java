package com.cyratia.book.TheJourneyToTheWest1;

/**
 * The reading screen that Read opens; its pages are not part of these files.
 */
public class ContentActivity extends BaseActivity {
}
