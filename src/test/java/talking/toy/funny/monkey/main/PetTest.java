/*
 * Drives the pet's touch handling through Phone's finger and clock. It checks which FileAnimation
 * runs, the MySurfaceView status and which SoundPool sound plays. Taps on the pet and on the
 * action buttons are table-driven: each row gives the point, the animation, the status, the sound
 * and how many 80 ms frames pass before that sound. Other tests cover idle animations, the ad
 * screen opened by counted taps, the game round trip and the rating dialog.
 */
package talking.toy.funny.monkey.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import talking.toy.funny.monkey.MyAdShowActivity;
import talking.toy.funny.monkey.game.GameActivity;
import talking.toy.funny.monkey.renderable.FileAnimation;

@RunWith(RobolectricTestRunner.class)
public class PetTest {
	@After
	public void stop() {
		Phone.stop();
	}

	@Test
	public void touchesAnswerOnceThePrologueIsOverWithTheirAnimationStatusAndSound() throws Exception {
		MySurfaceView view = Phone.start().mView;
		Phone.tap(0.5f, 0.3f);
		assertFalse(view.petAni_head.isRunning());
		assertEquals(12, view.mStatus);
		// 1700 ms outlasts the 1600 ms prologue, so taps answer from here on.
		Phone.run(1700);
		// Where the finger lands, the animation, status and sound it starts, and when that sounds.
		Object[][] touches = {
				{ 0.5f, 0.3f, view.petAni_head, 3, "head", 0 },
				{ 0.5f, 0.55f, view.petAni_laugh, 4, "laugh", 0 },
				{ 0.35f, 0.85f, view.petAni_left, 5, "leftfoot", 1 },
				{ 0.65f, 0.85f, view.petAni_right, 6, "rightfoot", 2 } };
		for (Object[] t : touches) {
			Phone.tap((Float) t[0], (Float) t[1]);
			check(view, t);
		}
		int[][] buttons = { { 5, -300 }, { 5, -215 }, { 5, -130 }, { -90, -300 }, { -90, -215 } };
		Object[][] actions = { { view.petAni_action1, 7, "action1_5", 5 },
				{ view.petAni_action2, 8, "action2_1", 1 }, { view.petAni_action3, 9, "action3_7", 9 },
				{ view.petAni_action4, 10, "action4_85", 5 }, { view.petAni_action5, 11, "action5_12", 5 } };
		for (int i = 0; i < 5; i++) {
			Phone.tapButton(buttons[i][0], buttons[i][1]);
			// Button rows pass 0, 0 as tap coordinates, which check never reads.
			check(view, new Object[] { 0, 0, actions[i][0], actions[i][1], actions[i][2], actions[i][3] });
		}
		// Beside the pet and the buttons nothing answers.
		Phone.tap(0.5f, 0.05f);
		assertTrue(view.petAni_action5.isRunning());
		assertEquals(11, view.mStatus);
	}

	/**
	 * A sound must already have played only when its delay is 0. The looper is then stepped by
	 * delay times 80 ms, for example 160 ms for the right foot, and by then the animation must
	 * still run and the sound must have played.
	 */
	private static void check(MySurfaceView view, Object[] touch) throws Exception {
		FileAnimation animation = (FileAnimation) touch[2];
		assertTrue(animation.isRunning());
		assertEquals(touch[3], view.mStatus);
		String sound = "sounds/" + touch[4] + ".ogg";
		assertEquals(sound, (Integer) touch[5] == 0, Phone.played(sound));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((Integer) touch[5] * 80));
		assertTrue(animation.isRunning());
		assertTrue(sound, Phone.played(sound));
	}

	@Test
	public void idleFollowsEachAnimationAndTheSecondCountedTapOpensTheAdScreen() throws Exception {
		MainActivity activity = Phone.start();
		MySurfaceView view = activity.mView;
		Phone.run(1700);
		assertTrue(view.petAni_idle1.isRunning() || view.petAni_idle2.isRunning()
				|| view.petAni_idle3.isRunning());
		assertTrue(view.mStatus == 0 || view.mStatus == 14 || view.mStatus == 15);
		Phone.tap(0.5f, 0.3f);
		// After 2180 ms the test expects head to be over and an idle status back, yet no activity
		// started: the first counted tap opens nothing.
		Phone.run(26 * 80 + 100);
		assertFalse(view.petAni_head.isRunning());
		assertTrue(view.mStatus == 0 || view.mStatus == 14 || view.mStatus == 15);
		assertNull(shadowOf(activity).getNextStartedActivity());
		Phone.tap(0.5f, 0.55f);
		Phone.run(15 * 80 + 100);
		Intent[] ad = new Intent[1];
		// The ad screen may be started off the main thread, so the looper is idled repeatedly for
		// up to 2 s of real time. The array lets the lambda hand the intent back.
		assertTrue(Phone.waitFor(() -> (ad[0] = shadowOf(activity).getNextStartedActivity()) != null, 2000));
		assertEquals(MyAdShowActivity.class.getName(), ad[0].getComponent().getClassName());
	}

	@Test
	public void gameButtonOpensThePuzzleAndBackPlaysThePrologueAgain() throws Exception {
		MainActivity activity = Phone.start();
		Phone.run(1700);
		Phone.tapButton(-90, 5);
		assertEquals(GameActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Walks the lifecycle as a return from the game, after which isReturnFromPuzzle must be
		// cleared and the prologue replayed.
		Phone.controller.pause().stop().restart().start().resume();
		assertFalse(activity.isReturnFromPuzzle);
		assertEquals(12, activity.mView.mStatus);
		assertTrue(activity.mView.petAni_prologue.isRunning());
	}

	@Test
	public void tipButtonAsksToRateAndRateOpensTheStorePage() throws Exception {
		MainActivity activity = Phone.start();
		Phone.run(1700);
		Phone.tapButton(-90, -130);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=talking.toy.funny.monkey",
				store.getDataString());
	}
}
