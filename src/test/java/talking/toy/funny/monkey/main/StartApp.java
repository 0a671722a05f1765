package talking.toy.funny.monkey.main;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app on Robolectric, lets it run through most of the prologue and writes what the
 * screen shows to target/screen.png. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScreenShadow.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Phone.start();
		Phone.run(1200);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			ScreenShadow.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
