/*
 * Renders the app with Phone's bitmap-backed surface and checks what it draws and how
 * FileAnimation keeps time. The first test samples pixels of a drawn frame at the background, the
 * ten buttons and the pet's area. The second takes the surface away so that only the hand-stepped
 * main looper clock drives the prologue, speak and listen animations.
 */
package talking.toy.funny.monkey.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import talking.toy.funny.monkey.renderable.FileAnimation;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	@After
	public void stop() {
		Phone.stop();
	}

	private static boolean isBackground(int pixel) {
		return Color.blue(pixel) > 180 && Color.red(pixel) < 90 && Color.green(pixel) < 150;
	}

	@Test
	public void screenShowsBackgroundButtonsAndPrologueFrames() throws Exception {
		MainActivity activity = Phone.start();
		Phone.run(300);
		Bitmap first = Phone.Screen.screen.copy(Bitmap.Config.ARGB_8888, false);
		int w = first.getWidth(), h = first.getHeight();
		assertTrue(isBackground(first.getPixel(w / 2, 10)));
		// Each button's top left corner in the 480 x 800 layout, negative from the right or bottom.
		int[][] buttons = { { 5, -300 }, { 5, -215 }, { 5, -130 }, { -90, -300 }, { -90, -215 },
				{ -90, -130 }, { -90, 90 }, { 5, 90 }, { -90, 5 }, { 5, 5 } };
		for (int[] b : buttons) {
			// A negative offset counts from the right edge. For example, -90 gives 390 in the
			// 480-wide layout; on a 720-wide screen that scales to 585, and the 16-pixel inset
			// puts the probe at 601, inside the button.
			int x = (int) ((b[0] < 0 ? 480 + b[0] : b[0]) * w / 480f) + 16;
			int y = (int) ((b[1] < 0 ? 800 + b[1] : b[1]) * h / 800f) + 16;
			assertFalse(isBackground(first.getPixel(x, y)));
			assertTrue(isBackground(first.getPixel(x, y + 24)));
		}
		// The prologue's yellow stands over the pet's place, and the next frames differ.
		assertEquals(0xfd, Color.red(first.getPixel(w / 2, h * 3 / 4)));
		Phone.run(240);
		assertFalse(first.sameAs(Phone.Screen.screen));
		assertEquals(12, activity.mView.mStatus);
	}

	@Test
	public void framesKeepTimeSoundsPlayOnTheirFrameAndOnlyListenAndSpeakLoop() throws Exception {
		MySurfaceView view = Phone.start().mView;
		// Without a surface no idle animation follows; the animations keep time all the same.
		Phone.stop();
		Thread.sleep(200);
		Phone.Speaker.played.clear();
		FileAnimation prologue = view.petAni_prologue;
		prologue.start();
		// Frames last 80 ms, so 159 ms still shows index 1. At 160 ms index 2 begins, and its
		// sound with it. 1600 ms is 20 frames, so 1599 ms shows index 19 and 1600 ms ends the
		// prologue.
		advance(159);
		assertTrue(prologue.isRunning());
		assertEquals(1, FileAnimation.mCurrent);
		assertFalse(Phone.played("sounds/prologue.ogg"));
		advance(1);
		assertTrue(prologue.isRunning());
		assertEquals(2, FileAnimation.mCurrent);
		assertTrue(Phone.played("sounds/prologue.ogg"));
		advance(1600 - 160 - 1);
		assertTrue(prologue.isRunning());
		assertEquals(19, FileAnimation.mCurrent);
		advance(1);
		assertFalse(prologue.isRunning());

		view.petAni_speak.start();
		// 7040 ms is three passes of 29 frames of 80 ms plus one frame, so a looping animation is
		// back at index 1.
		advance(29 * 80 * 3 + 80);
		assertTrue(view.petAni_speak.isRunning());
		assertEquals(1, FileAnimation.mCurrent);
		view.petAni_speak.stop();
		assertFalse(view.petAni_speak.isRunning());
		view.petAni_listen.start();
		advance(5000);
		assertTrue(view.petAni_listen.isRunning());
	}

	/**
	 * Moves only the looper's fake clock, with no real sleeping, unlike Phone.run.
	 */
	private static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
