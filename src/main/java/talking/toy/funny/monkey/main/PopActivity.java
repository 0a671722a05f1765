/*
 * Decodes the asset named by the intent extra and shows it in the layout's ImageView. save writes
 * that same bitmap as PNG and reports the path, or the failure, in a toast. onDestroy sets
 * MySurfaceView.isPhoBtnClickable back to true, so the photo button works again however the screen
 * closes.
 */
package talking.toy.funny.monkey.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import talking.toy.funny.monkey.R;
import talking.toy.funny.monkey.texture.TextureManager;

/**
 * Shows the photo of the pet, the frame named by the extra "bmpValue", and saves it as PNG.
 */
public class PopActivity extends Activity {
	private Bitmap photo;
	private String fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop);
		fileName = getIntent().getStringExtra("bmpValue");
		// decode gives null when the asset cannot be read, which leaves the image empty.
		photo = TextureManager.decode(this, fileName);
		((ImageView) findViewById(R.id.photo)).setImageBitmap(photo);
	}

	/** Writes the photo into the app's pictures folder under the frame's name. */
	public void save(View view) {
		File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				new File(fileName).getName());
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value of 100 has no effect.
				photo.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				// Closing in finally releases the file even when compress throws.
				out.close();
			}
			Toast.makeText(this, getString(R.string.saved, file.getPath()), Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			// Any IOException while opening, writing or closing ends up here.
			Toast.makeText(this, R.string.not_saved, Toast.LENGTH_LONG).show();
		}
	}

	public void close(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		MySurfaceView.isPhoBtnClickable = true;
		super.onDestroy();
	}
}
