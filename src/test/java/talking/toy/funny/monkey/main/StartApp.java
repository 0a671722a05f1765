/*
 * Snapshots Phone's screen bitmap as a PNG. FileOutputStream creates no folders, so target must
 * already exist.
 */
package talking.toy.funny.monkey.main;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * Starts the app on Robolectric, lets it run through most of the prologue and writes what the
 * screen shows to target/screen.png. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@After
	public void stop() {
		Phone.stop();
	}

	@Test
	public void start() throws Exception {
		Phone.start();
		Phone.run(1200);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			Phone.Screen.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
