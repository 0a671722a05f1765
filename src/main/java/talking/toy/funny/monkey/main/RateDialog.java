/*
 * Builds and shows a new AlertDialog on each call to show. The positive button opens a view intent
 * on this app's store details page. The negative button has no listener, so it only dismisses the
 * dialog.
 */
package talking.toy.funny.monkey.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import talking.toy.funny.monkey.R;

/**
 * Asks to rate the app; Rate opens its store page, Later closes.
 */
public class RateDialog {
	private MainActivity activity;

	public RateDialog(MainActivity activity) {
		this.activity = activity;
	}

	public void show() {
		new AlertDialog.Builder(activity)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The package name comes from the running activity, so the page always
						// matches the installed app id.
						Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
								+ activity.getPackageName());
						activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
					}
				})
				.setNegativeButton(R.string.later, null)
				.show();
	}
}
