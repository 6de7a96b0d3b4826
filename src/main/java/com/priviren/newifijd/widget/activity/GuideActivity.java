/*
 * Runs a full-screen guide: a pager of three image pages, which hands over to a single animated
 * page once the user comes to rest on the last one. When that page is built, four images slide and
 * fade, and a button may fade in that opens WelcomeActivity and finishes this screen. initView
 * creates the handler, the pager and the shared views list that the listener and moveView rely on,
 * so it must run first. The pager listener records page and scroll values in fields and then
 * decides on the handover.
 */
package com.priviren.newifijd.widget.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priviren.newifijd.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseNewWiFiJDActivity {
    private ViewPager mViewPager;
    private Context context;
    private Handler handle;
    private List<View> views;
    private ViewPagerAdapter mAdapter;
    /**
     * One page is inflated per entry on the first-visit path, so this length sets the page count,
     * and index 2, the last of three, is the page that triggers the animated view.
     */
    private int[] imageSource = {
            R.drawable.guide1,
            R.drawable.guide2,
            R.drawable.guide3 };

    /**
     * Index of the page last selected in the viewpager.
     */
    private int moveState = -1;
    /**
     * moveState keeps its last value after the pager is rebuilt, so without this guard a later
     * idle state could run moveView again.
     */
    private boolean isFirstScroll = true;
    /**
     * Set once in onCreate; while false, moveView sets up the button that leads to
     * WelcomeActivity.
     */
    private boolean isloaded = false;
    /**
     * Last values from onPageScrolled, with -1 meaning no scroll seen yet;
     * onPageScrollStateChanged compares them.
     */
    int pageScrollPosition = -1;
    float pageScrollOffset = -1;
    int pageScrollOffsetPixels = -1;
    /**
     * Set when a drag starts while resting exactly on index 2; it is only logged.
     */
    boolean turn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before initView looks up the pager, and setLister needs the pager
        // that initView finds.
        setContentView(R.layout.guideactivity_layout);
        isloaded = isLoaded();
        boolean isFirstVisit = isFirstVisit();
        initView(isFirstVisit);
        setLister();
    }

    /**
     * Returns a fixed true, so initView takes the three-page branch.
     */
    public boolean isFirstVisit() {
        return true;
    }

    /**
     * Returns a fixed false, so moveView always sets up the button.
     */
    public boolean isLoaded() {
        return false;
    }

    public void moveView(long time) {
        // The current adapter holds this same list, so clearing it empties that adapter too; a new
        // adapter over the single page is set right after.
        views.clear();
        mAdapter = null;
        View convertView = LayoutInflater.from(context).inflate(R.layout.guide_item_layout, null);
        final LinearLayout guide_item_layout = (LinearLayout) convertView.findViewById(R.id.guide_item_linearlayout);
        guide_item_layout.setVisibility(View.VISIBLE);
        views.add(convertView);
        mAdapter = new ViewPagerAdapter(views);
        mViewPager.setAdapter(mAdapter);

        // Distance in pixels that the images travel.
        float translate = getResources().getDimension(R.dimen.guide_margin);

        // Fade-in for the button; with time 1400 it lasts 700 ms.
        final AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        animationSet.setDuration(time / 2);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);

        if (!isloaded) {
            final Button guide_button = (Button) convertView.findViewById(R.id.guide_button);

            // The button appears at time - 500, which is 900 ms for 1400.
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    guide_button.setVisibility(View.VISIBLE);
                    guide_button.startAnimation(animationSet);
                }
            }, time - 500);

            guide_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent Int_welcome = new Intent(GuideActivity.this, WelcomeActivity.class);
                    startActivity(Int_welcome);
                    finish();
                }
            });
        }

        ImageView img1 = (ImageView) convertView.findViewById(R.id.guide_image1);
        ImageView img2 = (ImageView) convertView.findViewById(R.id.guide_image2);
        ImageView img3 = (ImageView) convertView.findViewById(R.id.guide_image3);
        ImageView img4 = (ImageView) convertView.findViewById(R.id.guide_image4);

        // img1 and img2 share this set: both fade out while rising by translate over time - 1000,
        // 400 ms for the 1400 both callers pass.
        AnimationSet animationSet01 = new AnimationSet(true);
        TranslateAnimation translateAnimation01 = new TranslateAnimation(0, 0, 0, -translate);
        AlphaAnimation alphaAnimation01 = new AlphaAnimation(1.0f, 0.0f);
        animationSet01.setDuration(time - 1000);
        animationSet01.addAnimation(alphaAnimation01);
        animationSet01.addAnimation(translateAnimation01);
        // Fill-after keeps each image at its end state instead of snapping back.
        animationSet01.setFillAfter(true);
        img1.startAnimation(animationSet01);

        img2.startAnimation(animationSet01);

        // img3 rises by the same distance over the full time and stays visible.
        AnimationSet animationSet03 = new AnimationSet(true);
        TranslateAnimation translateAnimation03 = new TranslateAnimation(0, 0, 0, -translate);
        animationSet03.setDuration(time);
        animationSet03.addAnimation(translateAnimation03);
        animationSet03.setFillAfter(true);
        img3.startAnimation(animationSet03);

        // img4 moves down while fading out, over the full time.
        AnimationSet animationSet02 = new AnimationSet(true);
        TranslateAnimation translateAnimation02 = new TranslateAnimation(0, 0, 0, translate);
        AlphaAnimation alphaAnimation02 = new AlphaAnimation(1.0f, 0.0f);
        animationSet02.setDuration(time);
        animationSet02.addAnimation(alphaAnimation02);
        animationSet02.addAnimation(translateAnimation02);
        animationSet02.setFillAfter(true);
        img4.startAnimation(animationSet02);
    }

    public void setLister() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                moveState = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pageScrollPosition = position;
                pageScrollOffset = positionOffset;
                pageScrollOffsetPixels = positionOffsetPixels;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // ViewPager states are 0 idle, 1 dragging and 2 settling; a drag starting on index
                // 2 at offset 0 sets turn.
                if (moveState == 2 && state == 1
                        && pageScrollPosition == 2
                        && pageScrollOffset == 0.0
                        && pageScrollOffsetPixels == 0) {

                    turn = true;

                } else if (state != 0) {

                    // Any other non-idle state clears turn; idle leaves it so the check below can
                    // read it.
                    turn = false;

                }

                System.out.println("onPageScrollStateChanged--arg0:" + state
                        + "  moveState:" + moveState + "  PageScroll_a0:"
                        + pageScrollPosition + "  PageScroll_a1:"
                        + pageScrollOffset + "  PageScroll_a2:"
                        + pageScrollOffsetPixels + "  turn" + turn);

                if (state == 0 && turn) {
                    System.out.println("turn");
                }

                // The handover runs when the pager comes to rest with index 2 selected, and only
                // the first time.
                if (moveState == 2 && state == 0 && isFirstScroll) {
                    isFirstScroll = false;
                    moveView(1400);
                }
            }
        });

    }

    private void initView(boolean isFirstLoading) {
        context = getApplicationContext();
        handle = new Handler();
        // Hides the status bar for the guide.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        views = new ArrayList<View>();

        // First visit builds one page per drawable; otherwise a single page is shown at once and
        // its animation starts after 1000 ms.
        if (isFirstLoading) {
            for (int i = 0; i < imageSource.length; i++) {
                View convertView = LayoutInflater.from(context).inflate(R.layout.guide_item_layout, null);
                ImageView image = (ImageView) convertView.findViewById(R.id.guide_bg);
                image.setImageDrawable(context.getResources().getDrawable(imageSource[i]));
                views.add(convertView);
            }
        } else {
            View convertView = LayoutInflater.from(context).inflate(R.layout.guide_item_layout, null);
            LinearLayout guide_item_layout = (LinearLayout) convertView.findViewById(R.id.guide_item_linearlayout);
            guide_item_layout.setVisibility(View.VISIBLE);
            views.add(convertView);
            mAdapter = new ViewPagerAdapter(views);
            mViewPager.setAdapter(mAdapter);

            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveView(1400);
                }
            }, 1000);
        }

        // Covers both branches; in the else branch it replaces the adapter set above with a new
        // one over the same one-page list.
        mAdapter = new ViewPagerAdapter(views);
        mViewPager.setAdapter(mAdapter);

    }

    /**
     * Pages are views built ahead of time in a list, and each view serves as its own key.
     */
    class ViewPagerAdapter extends PagerAdapter {

        private List<View> views;

        public ViewPagerAdapter(List<View> views) {
            super();
            this.views = views;
        }

        // 实例化条目
        @Override
        public Object instantiateItem(View container, int position) {
            // 通过container找到viewPager
            ViewPager vp = (ViewPager) container;
            // 初始化指定对象并添加到viewPager中去
            vp.addView(views.get(position), 0);
            // Returning the view itself lets isViewFromObject match by identity.
            return views.get(position);
        }

        // 销毁条目
        @Override
        public void destroyItem(View container, int position, Object object) {
            // With only one view it is never removed, so the single page built by moveView stays
            // attached.
            if (views.size() > 1) {
                ViewPager vp = (ViewPager) container;
                vp.removeView(views.get(position));
            }
        }

        // 返回数据的个数
        @Override
        public int getCount() {
            // A null list counts as no pages.
            return views != null ? views.size() : 0;
        }

        // 决定是否对外显示
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

    }

}
