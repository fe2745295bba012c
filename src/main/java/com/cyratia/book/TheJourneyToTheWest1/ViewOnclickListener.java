/*
 * Routes clicks by view id: the read button opens ContentActivity and the more-books button opens
 * a web page through ACTION_VIEW; other ids do nothing.
 */
package com.cyratia.book.TheJourneyToTheWest1;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class ViewOnclickListener implements View.OnClickListener {

	private Context context;
	private MainApplication application;

	public ViewOnclickListener(Context context) {
		this.context = context;
		this.application = (MainApplication) context.getApplicationContext();
	}

	@Override
	public void onClick(View view) {
		Intent readintent;
		switch (view.getId()) {
		case R.id.ReadButtonImageView:
			readintent = new Intent();
			readintent.setClass(context, ContentActivity.class);
			// Needed when the held context is not an Activity, since starting an activity from
			// such a context requires a new task.
			readintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(readintent);
			break;
		case R.id.MoreBooksButtonImageView:
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.bookpublisher.example"));
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(browserIntent);
			break;
		default:
			break;
		}

	}
}
