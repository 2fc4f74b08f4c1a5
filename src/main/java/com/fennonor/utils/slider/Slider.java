package com.fennonor.utils.slider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.fennonor.R;

import app.adapter.AdPagerAdapter;

/**
 * Image slider inside sliderView: a pager (id pager_slider) of the given image urls with a left and
 * a right arrow (ids imageView_arrow_left and imageView_arrow_right). It advances one page every
 * given number of seconds while the lifecycle is resumed, wraps from the last page to the first,
 * and holds still while a finger is on it. With no images the whole sliderView is hidden.
 */
public class Slider implements LifecycleEventObserver {

    private final Lifecycle lifecycle;

    private final ViewPager pager;

    private final View rightArrow;

    private final View leftArrow;

    private final int pageCount;

    private final long intervalMillis;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean touched = false;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (!touched) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pageCount, true);
            }
            handler.postDelayed(this, intervalMillis);
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    public Slider(Activity activity, Lifecycle lifecycle, View sliderView, String[] imageUrls, int seconds) {
        this.lifecycle = lifecycle;
        this.pager = sliderView.findViewById(R.id.pager_slider);
        this.rightArrow = sliderView.findViewById(R.id.imageView_arrow_right);
        this.leftArrow = sliderView.findViewById(R.id.imageView_arrow_left);
        this.pageCount = imageUrls == null ? 0 : imageUrls.length;
        this.intervalMillis = seconds * 1000L;

        if (pageCount == 0) {
            sliderView.setVisibility(View.GONE);
            return;
        }
        sliderView.setVisibility(View.VISIBLE);
        pager.setAdapter(new AdPagerAdapter(activity.getApplicationContext(), imageUrls));
        // The arrows never wrap around; each one hides at its end of the list.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager.getCurrentItem() < pageCount - 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                }
            }
        });
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager.getCurrentItem() > 0) {
                    pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showArrows(position);
            }
        });
        // Returning false passes the touch on, so swiping still works.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touched = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    touched = false;
                }
                return false;
            }
        });
        showArrows(pager.getCurrentItem());
    }

    private void showArrows(int position) {
        leftArrow.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        rightArrow.setVisibility(position < pageCount - 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Auto-advance runs from ON_RESUME to ON_PAUSE. ON_DESTROY also detaches the slider from the
     * lifecycle it was built with.
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            handler.removeCallbacks(advance);
            if (pageCount > 1) {
                handler.postDelayed(advance, intervalMillis);
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            handler.removeCallbacks(advance);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            handler.removeCallbacks(advance);
            lifecycle.removeObserver(this);
        }
    }
}
