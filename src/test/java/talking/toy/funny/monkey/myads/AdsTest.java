/*
 * Exercises the ad screen that the panda button opens, and the ShowAdsQueue behind it. The queue
 * is a cached singleton built from the "ads" preferences, leaving out any picture whose key is
 * false. A download click writes that false, so the next pause and resume shrink the pager. The
 * static screen holds the latest activity from openAds so that click and assertPage can reach its
 * views.
 */
package talking.toy.funny.monkey.myads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import talking.toy.funny.monkey.MyAdShowActivity;
import talking.toy.funny.monkey.R;
import talking.toy.funny.monkey.main.MainActivity;
import talking.toy.funny.monkey.main.Phone;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	@After
	public void stop() {
		Phone.stop();
	}

	private static MyAdShowActivity screen;

	/**
	 * Idles the looper so that work posted by the click, such as a page change, has run before
	 * asserting.
	 */
	private static void click(int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The selected page's dot must come from ads_001 and every other dot from ads_002.
	 */
	private static void assertPage(int page) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.vp);
		assertEquals(page, pager.getCurrentItem());
		ViewGroup dots = (ViewGroup) screen.findViewById(R.id.dots);
		for (int i = 0; i < dots.getChildCount(); i++) {
			assertEquals(i == page ? R.drawable.ads_001 : R.drawable.ads_002,
					shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}

	/** Taps the panda button; the ad screen it opens, or null. */
	private static ActivityController<MyAdShowActivity> openAds(MainActivity main) {
		Phone.tapButton(5, 90);
		Intent intent = shadowOf(main).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		assertEquals(MyAdShowActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<MyAdShowActivity> ads = Robolectric.buildActivity(MyAdShowActivity.class, intent).setup();
		screen = ads.get();
		return ads;
	}

	@Test
	public void pandaButtonOpensTheAdsWhichTurnAndDropOnceDownloaded() throws Exception {
		MainActivity main = Phone.start();
		Phone.run(1700);
		ActivityController<MyAdShowActivity> ads = openAds(main);
		// A pause that is not a stop, then a resume: one timer still turns the page.
		ads.pause().resume();
		assertEquals(2, ((ViewGroup) screen.findViewById(R.id.dots)).getChildCount());
		assertPage(0);
		click(R.id.next_1104);
		assertPage(1);
		click(R.id.next_1104);
		assertPage(0);
		click(R.id.pre_1104);
		assertPage(1);
		// The automatic turn is awaited in real time, not looper time, and brings page 1 back to
		// 0.
		Thread.sleep(5300);
		shadowOf(Looper.getMainLooper()).idle();
		assertPage(0);

		click(R.id.download_ad);
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=toy.funny.panda.bubble", store.getDataString());
		assertEquals(false, screen.getSharedPreferences("ads", Context.MODE_PRIVATE)
				.getBoolean(String.valueOf(ShowAdsQueue.pic_resource[0]), true));
		click(R.id.download_ad);
		assertNull(shadowOf(screen).getNextStartedActivity());
		ads.pause().resume();
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp)).getAdapter().getCount());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.next_1104).getVisibility());
		assertPage(0);
		click(R.id.close);
		assertTrue(screen.isFinishing());
		ads.pause().stop().destroy();

		// Only the second ad is left. After its download, resume finishes the screen because the
		// queue is empty, and the panda button then starts nothing.
		ads = openAds(main);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(R.id.download_ad);
		assertEquals("https://play.google.com/store/apps/details?id=talking.toy.pet.match",
				shadowOf(screen).getNextStartedActivity().getDataString());
		ads.pause().resume();
		assertTrue(screen.isFinishing());
		assertNull(openAds(main));
	}

	@Test
	public void queueHoldsTheAdsWhosePreferenceIsNotFalse() {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("ads", Context.MODE_PRIVATE).edit()
				.putBoolean(String.valueOf(ShowAdsQueue.pic_resource[0]), false).commit();
		// Clearing the cached instance makes getIstance build a new queue from the preference just
		// written; later calls return that same object.
		ReflectionHelpers.setStaticField(ShowAdsQueue.class, "instance", null);
		ShowAdsQueue queue = ShowAdsQueue.getIstance(context);
		assertEquals(1, queue.size());
		assertEquals(ShowAdsQueue.pic_resource[1], queue.get(0).getmypicture());
		assertTrue(queue == ShowAdsQueue.getIstance(context));
	}
}
