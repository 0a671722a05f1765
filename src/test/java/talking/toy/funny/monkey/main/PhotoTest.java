/*
 * Checks the photo path. While action1 plays, the camera button opens PopActivity with the current
 * frame's asset path, and save writes that frame to the pictures folder. A second photo is refused
 * until PopActivity is closed and destroyed.
 */
package talking.toy.funny.monkey.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import talking.toy.funny.monkey.R;
import talking.toy.funny.monkey.renderable.FileAnimation;
import talking.toy.funny.monkey.texture.TextureManager;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
	@After
	public void stop() {
		Phone.stop();
	}

	@Test
	public void cameraShowsTheFrameOnScreenSavesItAndWorksAgainOnceClosed() throws Exception {
		MainActivity activity = Phone.start();
		Phone.run(1700);
		Phone.tapButton(5, -300);
		Phone.run(500);
		Phone.tapButton(5, 5);
		Intent photo = shadowOf(activity).getNextStartedActivity();
		assertEquals(PopActivity.class.getName(), photo.getComponent().getClassName());
		// The path is built from mCurrent right after the tap, so the clock must not move in
		// between. Frame 7 gives action1_007.png.
		String frame = String.format("animation/action1/action1_%03d.png", FileAnimation.mCurrent);
		assertNotEquals(0, FileAnimation.mCurrent);
		assertEquals(frame, photo.getStringExtra("bmpValue"));

		ActivityController<PopActivity> pop = Robolectric.buildActivity(PopActivity.class, photo).setup();
		pop.get().findViewById(R.id.save).performClick();
		File saved = new File(pop.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				new File(frame).getName());
		Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
		// The saved file must match, pixel for pixel, the asset as TextureManager decodes it.
		assertTrue(picture.sameAs(TextureManager.decode(activity, frame)));

		Phone.tapButton(5, 5);
		assertNull(shadowOf(activity).getNextStartedActivity());
		pop.get().findViewById(R.id.close).performClick();
		assertTrue(pop.get().isFinishing());
		pop.destroy();
		// The camera button answers again only once the closed PopActivity has been destroyed.
		Phone.tapButton(5, 5);
		assertEquals(PopActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
