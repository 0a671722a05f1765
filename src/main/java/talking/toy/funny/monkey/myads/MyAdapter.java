/*
 * Feeds a pager from ShowAdsQueue. The page count comes from the queue's size. Each page is a new
 * ImageView of the ad's drawable, added to the container and returned as its own key object.
 * destroyItem removes that view again.
 */
package talking.toy.funny.monkey.myads;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A page per ad in the queue, showing its picture.
 */
public class MyAdapter extends PagerAdapter {
	/** Set when an ad was dropped, so that the ad screen starts over on its next resume. */
	public static boolean mChange = false;
	private ShowAdsQueue queue;
	private Context context;

	public MyAdapter(ShowAdsQueue queue, Context context) {
		this.queue = queue;
		this.context = context;
	}

	@Override
	public int getCount() {
		return queue.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view is its own key object, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = new ImageView(context);
		// position must be below the queue's current size.
		page.setImageResource(queue.get(position).getmypicture());
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key object is the page view, so it can be removed directly.
		container.removeView((View) object);
	}

	/** Every page is made again after notifyDataSetChanged. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
