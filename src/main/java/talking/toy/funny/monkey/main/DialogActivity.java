/*
 * Holds two public handlers that each take a View, the form layout click handlers need. ok opens
 * the more_games_url string with a view intent and closes; cancel only closes.
 */
package talking.toy.funny.monkey.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import talking.toy.funny.monkey.R;

/**
 * Invites to more games: OK opens the store's search for them, Cancel closes.
 */
public class DialogActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
	}

	public void ok(View view) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_games_url))));
		// Finishing after the start means the invitation does not come back when the user leaves
		// the store.
		finish();
	}

	public void cancel(View view) {
		finish();
	}
}
