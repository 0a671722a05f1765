/*
 * Shows the ads from ShowAdsQueue as ViewPager pages with a row of indicator dots. The pages
 * auto-advance every 5 seconds through a scheduled executor whose task posts to a main-thread
 * handler, and previous and next buttons step through them with wraparound. The download button
 * opens a store page for known pictures, marks that picture false in the "ads" preferences and
 * removes it from the queue. It then raises the static MyAdapter.mChange flag, which makes
 * onResume reset the position and refresh the dots. onResume closes the activity once the queue is
 * empty.
 */
package talking.toy.funny.monkey;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import talking.toy.funny.monkey.myads.MyAdapter;
import talking.toy.funny.monkey.myads.ShowAdsQueue;
import talking.toy.funny.monkey.myads.ShowdotHelper;

public class MyAdShowActivity extends Activity {
    private ViewPager mViewPager;
    private MyAdapter myAdapter;
    private ShowAdsQueue mAdsQueue;
    private ShowdotHelper mdot;
    public static int oldPosition = 0;
    private int currentItem = 0;
    private ScheduledExecutorService scheduledExecutorService;
    ImageButton download_ad;
    ImageButton pre_ad;
    ImageButton next_ad;
    /**
     * This handler is created on the main thread, so handleMessage runs there. ScrollTask advances
     * currentItem on its executor thread and sends an empty message here to move the page.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (mViewPager!=null) {
                mViewPager.setCurrentItem(currentItem);
            }
        };
    };

    /**
     * Acts as a click guard: it is set false after a download click and restored 1000 ms later, so
     * taps in that window do nothing.
     */
    private boolean canClick = true;

    private View.OnClickListener mAdsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (canClick) {
            // Only the first two pic_resource entries open a store page. Any other picture skips
            // the link but is still marked and removed.
            if (mAdsQueue.get(currentItem).getmypicture() == ShowAdsQueue.pic_resource[0]) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=toy.funny.panda.bubble");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else if (mAdsQueue.get(currentItem).getmypicture() == ShowAdsQueue.pic_resource[1]) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=talking.toy.pet.match");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            // The picture's resource id, turned into a string, is the preference key set to false.
            SharedPreferences settings = getSharedPreferences("ads", MODE_PRIVATE);
            SharedPreferences.Editor state = settings.edit();
            state.putBoolean(String.valueOf(mAdsQueue.get(currentItem).getmypicture()), false);
            state.apply();
            mAdsQueue.remove(currentItem);
                myAdapter.notifyDataSetChanged();
                MyAdapter.mChange = true;
                canClick = false;
            }
            // This is posted on every click, including blocked ones, so canClick becomes true 1000
            // ms after each tap.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canClick = true;
                }
            }, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ad_show);
        mAdsQueue = ShowAdsQueue.getIstance(this);
        myAdapter = new MyAdapter(mAdsQueue,MyAdShowActivity.this);
        mdot = new ShowdotHelper(this);

        mViewPager = findViewById(R.id.vp);
        mViewPager.setOnPageChangeListener(new MyPagerAdapterListener());

        download_ad = findViewById(R.id.download_ad);
        download_ad.setOnClickListener(mAdsListener);

        pre_ad = findViewById(R.id.pre_1104);
        pre_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next_ad.setVisibility(View.VISIBLE);
                // Adding size-1 before the modulo steps back with wraparound: with 3 ads, item 0
                // goes to 2, and next turns 2 into (2+1)%3 = 0.
                currentItem = (currentItem+ mAdsQueue.size()-1) % mAdsQueue.size();
                mViewPager.setCurrentItem(currentItem);
            }
        });

        next_ad = findViewById(R.id.next_1104);
        next_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pre_ad.setVisibility(View.VISIBLE);
                currentItem = (currentItem+1) % mAdsQueue.size();
                mViewPager.setCurrentItem(currentItem);

            }
        });
    }

    @Override
    protected void onResume() {
        // An empty queue closes the activity. A single ad hides both arrows, since wrapping would
        // only show the same page.
        if (mAdsQueue.size()==0) {
            finish();
        }else {
            if (mAdsQueue.size()==1){
                pre_ad.setVisibility(View.INVISIBLE);
                next_ad.setVisibility(View.INVISIBLE);
            }
            // After a removal, the position and the dots start again from the first ad, and the
            // flag is lowered so the reset happens once.
            if (MyAdapter.mChange) {
                currentItem = 0;
                oldPosition = 0;
                myAdapter.notifyDataSetChanged();
                mdot.refresh();
                MyAdapter.mChange = false;
            }
            // Setting the adapter again rebuilds the pages, and the dot row is redrawn to match
            // the queue size.
            refreshUI();
            // Each resume creates a new executor, and onPause shuts it down so timers do not pile
            // up across resumes.
            startAd();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (scheduledExecutorService!=null) {
            scheduledExecutorService.shutdown();
        }
    }

    @Override
    protected void onDestroy() {
        MyAdapter.mChange = false;
        super.onDestroy();
    }

    private void startAd() {
        scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();
        // The first automatic advance comes 5 s after resume, then one every 5 s until onPause
        // shuts the executor down.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5,
                TimeUnit.SECONDS);
    }
    private void refreshUI() {
        mViewPager.setAdapter(myAdapter);
        mdot.show_dot(mAdsQueue.size());
    }
    public void close(View view) {
        finish();
    }

    private class MyPagerAdapterListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The previous dot gets ads_002 and the selected one ads_001. The static oldPosition,
            // shared by all instances, moves only when both dot views exist.
            currentItem = position;
            if (mdot.get(oldPosition) != null
                    && mdot.get(position) != null) {
                mdot.get(oldPosition).setBackgroundResource(
                        R.drawable.ads_002);
                mdot.get(position).setBackgroundResource(
                        R.drawable.ads_001);
                oldPosition = position;
            }

        }
    }
    private class ScrollTask implements Runnable {

        public void run() {
            // This is the only place in this class that takes this lock.
            synchronized (mViewPager) {
                currentItem = (currentItem + 1) % mAdsQueue.size();
                handler.obtainMessage().sendToTarget();
            }
        }
    }
}
