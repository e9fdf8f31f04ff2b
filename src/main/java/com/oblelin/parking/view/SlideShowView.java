/*
 * Builds a banner carousel: a ViewPager with one inflated item per image URL, plus a row of dot
 * indicators. setImageUrls stores the URLs, and buildBanners rebuilds bannerViews and dotViews
 * from them. ImagePagerAdapter reads those same lists and loads each image when its page is
 * instantiated. startAutoScroll starts a background scheduler that posts to the handler every 4
 * seconds, and the handler advances currentIndex. PageChangeListener keeps currentIndex and the
 * blue dot in step with the page on screen. release stops the scheduler and detaches the banners'
 * drawable callbacks.
 */
package com.oblelin.parking.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.Transformation;
import com.oblelin.parking.R;
import com.oblelin.parking.util.CollectionUtils;
import com.oblelin.parking.imageload.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideShowView extends FrameLayout {

    //轮播图图片数量
    private final static int MAX_BANNER_COUNT = 5;
    //轮播图片循环
    private final static boolean LOOP_ENABLED = false;
    // 图片滚动当前图片下标
    private int currentIndex = 0;
    // 定时任务
    private ScheduledExecutorService scheduler;
    // 轮播图图片地址
    private ArrayList<String> imageUrls;
    /************************************
     * 上下文
     ***********************************/
    private Context context;
    /************************************
     * 滚动图片视图
     ***********************************/
    private ViewPager viewPager;
    /************************************
     * 滚动图片指示视图列表
     ***********************************/
    private List<View> dotViews;
    /************************************
     * 轮播条目视图
     ***********************************/
    private List<View> bannerViews;

    /**
     * Stays null until setGoOnClickListener is called; taps on a banner do nothing until then.
     */
    private OnBannerClickListener onBannerClickListener;

    /************************************
     * 滚动图片指示视图容器
     ***********************************/
    private LinearLayout dotLayout;

    /**
     * Registers the receiver of the page index of a tapped banner.
     */
    public void setGoOnClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    // Handler
    private Handler handler = new Handler() {
        // Created with the no-argument Handler constructor, so it runs on the looper of the thread
        // that built the view.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This guard is needed because the modulo below would throw ArithmeticException when
            // there are no banners.
            if (bannerViews.size() == 0) {
                return;
            }
            currentIndex = (currentIndex + 1) % bannerViews.size();
            viewPager.setCurrentItem(currentIndex);

        }

    };

    public SlideShowView(Context context) {
        // Chains to the two-argument constructor, which passes defStyle 0 to the three-argument
        // one, where all setup happens.
        this(context, null);

    }



    /**
     * The list is kept by reference. clearDrawableCallbacks later walks the views built from it,
     * not the list itself.
     */
    public void setImageUrls(ArrayList<String> imgUrl){
        imageUrls = imgUrl;
        // The rebuild runs at once, so this must be called after normal construction, when
        // dotLayout and pagerAdapter exist.
        buildBanners(context);
    }

    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In layout preview the constructor returns before any setup, leaving the lists, pager and
        // adapter null.
        if (isInEditMode()) {
            return;
        }

        this.context = context;
        // The lists must exist before the adapter is attached, because getCount reads bannerViews.
        initLists();
        LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
        dotLayout = findViewById(R.id.dotLayout);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setFocusable(true);
        // The adapter must be assigned here, before any buildBanners call, which notifies it.
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }


    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * 初始化底部轮播图片、标题对应的点
     */
    private void buildBanners(Context context){

        // A null or empty list returns early and leaves the current banners and dots as they are.
        if (imageUrls == null || imageUrls.size() == 0) {
            return;
        }


        if (bannerViews != null && bannerViews.size() > 0) {
            // The lists are cleared rather than replaced, so the adapter keeps reading the same
            // list objects.
            bannerViews.clear();
        }
        if (dotViews != null && dotViews.size() > 0) {

            dotViews.clear();
        }
        dotLayout.removeAllViews();

        for (int i = 0; i < imageUrls.size(); i++) {
            // Inflated without a parent; instantiateItem adds it to the pager later. The tag
            // carries the URL that instantiateItem loads.
            View imageView = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            imageView.setTag(imageUrls.get(i));
            bannerViews.add(imageView);

            ImageView dotView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margins are 8 raw pixels on each side, not density-scaled.
            layoutParams.leftMargin = 8;
            layoutParams.rightMargin = 8;
            dotLayout.addView(dotView, layoutParams);
            dotViews.add(dotView);
            // Runs once per URL. Because getItemPosition returns POSITION_NONE, each call makes
            // the pager rebuild its pages.
            pagerAdapter.notifyDataSetChanged();
        }


        // Highlights the first dot blue and all the others dark.
        for (int i = 0; i < dotViews.size(); i++) {
            if (i == 0)
                dotViews.get(0).setBackgroundResource(R.drawable.shape_oval_dot_blue);
            else
                dotViews.get(i).setBackgroundResource(R.drawable.shape_oval_dot_dark);
        }
    }
    private ImagePagerAdapter pagerAdapter;

    /**
     * 释放内存
     */
    public void release() {
        // The scheduler stops first so that no further ticks arrive, then the banners' drawables
        // are detached.
        shutdownScheduler();
        clearDrawableCallbacks();
    }

    /**
     * 关闭定时器
     */
    private void shutdownScheduler() {
        // The scheduler exists only after startAutoScroll. Resetting the field lets
        // startAutoScroll start it again after release.
        if (scheduler != null) {
            // shutdown lets a tick already running finish but schedules no more.
            scheduler.shutdown();
            scheduler = null;
        }
    }

    /**
     * 解除图片的回调引用
     */
    private void clearDrawableCallbacks() {
        // Walks the views built by buildBanners, one per URL.
        for (int i = 0; i < bannerViews.size(); i++) {
            View view = bannerViews.get(i);
            // Each banner view must contain item_banner_iv, as the item_banner layout inflated in
            // buildBanners provides.
            ImageView bannerIv = (ImageView) view.findViewById(R.id.item_banner_iv);
            Drawable drawable = bannerIv.getDrawable();
            if (drawable != null) {
                // Removes the link from the drawable back to its view.
                drawable.setCallback(null);
            }
        }
    }

    /**
     * 初始化数组
     */
    private void initLists() {
        // Called once, from the constructor. buildBanners only clears these lists and never
        // replaces them.
        this.bannerViews = new ArrayList<View>();
        this.dotViews = new ArrayList<View>();
    }


    public void startAutoScroll() {
        // A second call while the scheduler exists does nothing. The first tick comes after 4
        // seconds, then one every 4 seconds.
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleAtFixedRate(new AutoScrollTask(), 4, 4, TimeUnit.SECONDS);
        }
    }


    /**
     * 定时任务
     */
    private class AutoScrollTask implements Runnable {

        @Override
        public void run() {
            // The advance runs on the main thread in handleMessage, which wraps to the first page.
            // With 3 banners the sequence is 0, 1, 2, 0. A tick with no banners does nothing.
            handler.obtainMessage().sendToTarget();
        }
    }


    /**
     * 页面改变处理
     *
     * @ClassName: PageChangeListener
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Set true when the pager starts settling and false when a drag begins.
         */
        boolean isDragging = false;// 记录动作状态

        /**
         * 获取滚动页面
         */
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
                    isDragging = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 界面切换
                    isDragging = true;
                    break;
                case ViewPager.SCROLL_STATE_IDLE:// 滑动结束
                    if (isDragging) {
                        // 如果滑动后，没有动画效果，说明是最后一张，再向左滑动
                        if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isDragging) {
                            viewPager.setCurrentItem(0);
                        } else
                            // 如果滑动后，没有动画效果，说明是第一张，再向右滑动
                            if (viewPager.getCurrentItem() == 0 && !isDragging) {
                                viewPager.setCurrentItem(
                                        viewPager.getAdapter().getCount() - 1
                                );
                            }
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * 滚动
         */
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * 获取当前选择页面
         */
        public void onPageSelected(int arg0) {
            // Keeps auto-scroll in step with swipes. If the user swipes to page 2 of 4, the next
            // tick moves to page 3.
            currentIndex = arg0;
            // Only the selected position's dot turns blue; every other dot is set dark.
            for (int i = 0; i < dotViews.size(); i++) {
                if (i == arg0) {
                    dotViews.get(arg0).setBackgroundResource(R.drawable.shape_oval_dot_blue);
                } else {
                    dotViews.get(i).setBackgroundResource(R.drawable.shape_oval_dot_dark);
                }
            }
        }
    }

    /**
     * 图片滚动视图适配器
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            // The count is 0 until setImageUrls supplies a non-empty list.
            return bannerViews.size();
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Reuses the view built for this position rather than inflating a new one, loads the
            // URL from its tag into the ImageView, and reports taps with this position.
            View imageView = bannerViews.get(position);
             ImageView bannerIv = (ImageView) imageView.findViewById(R.id.item_banner_iv);
            if (!CollectionUtils.isEmpty(imageUrls)) {
                String url = "";
                if (imageView != null && imageView.getTag() != null) {
                    // Starting from "" means a null tag leaves url as an empty string.
                    url = url + imageView.getTag().toString();
                }
                ImageLoader.getInstance().load(context, url, bannerIv, R.mipmap.top_erro_icon, (Transformation) null);
          }
            bannerIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CollectionUtils.isEmpty(imageUrls) && onBannerClickListener != null) {
                        onBannerClickListener.onItemClick(position);
                    }
                }
            });


            // The same view object is returned, so isViewFromObject can compare by identity.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        /**
         * Detaches the page from the pager; the view stays in bannerViews and is added again when
         * the page is re-instantiated.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // With POSITION_NONE, every notifyDataSetChanged makes the pager destroy and
            // re-instantiate all pages, so rebuilt banners replace the old ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Matches by identity, because instantiateItem returns the page view itself.
            return arg0 == arg1;
        }

    }

    /**
     * Receives the page index of a tapped banner.
     */
    public interface OnBannerClickListener {
        void onItemClick(int position);
    }
}
