/*
 * Shows the menu layout and gives the Read and More Books buttons one shared ViewOnclickListener,
 * which picks the action from the clicked view.
 */
package com.cyratia.book.TheJourneyToTheWest1;

import android.os.Bundle;

public class MenuActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		ViewOnclickListener listener = new ViewOnclickListener(this);
		findViewById(R.id.ReadButtonImageView).setOnClickListener(listener);
		findViewById(R.id.MoreBooksButtonImageView).setOnClickListener(listener);
	}
}
