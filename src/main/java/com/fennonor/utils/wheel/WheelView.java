package com.fennonor.utils.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.wheel.ArrayWheelAdapter;
import app.wheel.OnWheelChangedListener;
import app.wheel.OnWheelScrollListener;

/**
 * A vertical picker wheel. The current item sits in the middle row, over the selected background;
 * the rows above and below show its neighbours faded. Drags and flings turn it through
 * WheelScroller, and it always comes to rest with one item centred. A cyclic wheel runs from the
 * last item on to the first; a non-cyclic one stops at both ends.
 */
public class WheelView extends View {

    /**
     * Alpha (0 to 255) of the rows other than the middle one.
     */
    private static final int FADED_ALPHA = 96;

    private ArrayWheelAdapter<?> adapter;

    private int currentItem = 0;

    private int visibleItems = 5;

    private boolean cyclic = false;

    private Drawable selectedBackground;

    /**
     * Distance in pixels that the rows are drawn below their resting place. Positive while the
     * wheel is pulled down, towards the earlier items. It stays within half a row of zero, because
     * the current item changes as soon as a neighbour is nearer the middle.
     */
    private int scrollingOffset = 0;

    /**
     * Height of one row in pixels, 0 until measured from the adapter's first item.
     */
    private int itemHeight = 0;

    /**
     * The one view that draws every row in turn.
     */
    private View itemView;

    private boolean scrollingPerformed = false;

    private final WheelScroller scroller;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new WheelScroller(context, scrollListener);
    }

    private final WheelScroller.ScrollListener scrollListener = new WheelScroller.ScrollListener() {
        @Override
        public void onScrolled(int delta) {
            doScroll(delta);
        }

        /**
         * Snaps the wheel so the current item is exactly in the middle.
         */
        @Override
        public void onFlingFinished() {
            if (Math.abs(scrollingOffset) > 1) {
                // startScroll(d) reports deltas that add up to -d.
                scroller.startScroll(scrollingOffset, 0);
            } else {
                scrollingOffset = 0;
                invalidate();
            }
        }

        @Override
        public void onScrollStart() {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(WheelView.this);
            }
        }

        @Override
        public void onScrollStop() {
            scrollingOffset = 0;
            invalidate();
            if (scrollingPerformed) {
                scrollingPerformed = false;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
        }
    };

    /**
     * A new adapter with fewer items moves the current item to its last one.
     */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        itemView = null;
        itemHeight = 0;
        scrollingOffset = 0;
        if (adapter.getItemsCount() > 0 && currentItem >= adapter.getItemsCount()) {
            setCurrentItem(adapter.getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the items wraps round on a cyclic wheel and goes to the nearer end on a
     * non-cyclic one. Does nothing while there is no adapter or it has no items.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        scrollingOffset = 0;
        changeItem(index);
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * Drawn behind the middle row.
     */
    public void setSelectedBackground(int drawableRes) {
        selectedBackground = ContextCompat.getDrawable(getContext(), drawableRes);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void changeItem(int index) {
        int count = adapter.getItemsCount();
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    /**
     * Moves the rows by delta pixels (positive is down). Once a neighbour is nearer the middle than
     * the current item it becomes the current item. At the ends of a non-cyclic wheel the rows can
     * be pulled at most half a row past the end; a fling stops there.
     */
    private void doScroll(int delta) {
        if (adapter == null || adapter.getItemsCount() == 0 || itemHeight == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        int half = itemHeight / 2;
        scrollingOffset += delta;
        while (scrollingOffset > half && (cyclic || currentItem > 0)) {
            scrollingOffset -= itemHeight;
            changeItem(currentItem - 1);
        }
        while (scrollingOffset < -half && (cyclic || currentItem < count - 1)) {
            scrollingOffset += itemHeight;
            changeItem(currentItem + 1);
        }
        if (scrollingOffset > half || scrollingOffset < -half) {
            scrollingOffset = scrollingOffset > 0 ? half : -half;
            scroller.stopFling();
        }
        invalidate();
    }

    /**
     * The adapter's view for the given item, measured to its natural size.
     */
    private View measuredItem(int index) {
        itemView = adapter.getItem(index, itemView);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        itemView.measure(unspecified, unspecified);
        return itemView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemsCount(); i++) {
                View view = measuredItem(i);
                width = Math.max(width, view.getMeasuredWidth());
                itemHeight = Math.max(itemHeight, view.getMeasuredHeight());
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0 || itemHeight == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int middleTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;

        if (selectedBackground != null) {
            selectedBackground.setBounds(left, middleTop, right, middleTop + itemHeight);
            selectedBackground.draw(canvas);
        }

        // One row more on each side than fit, so rows slide in from the edges while turning.
        int rowsEachSide = (getHeight() / itemHeight) / 2 + 1;
        canvas.save();
        canvas.clipRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom());
        for (int row = -rowsEachSide; row <= rowsEachSide; row++) {
            int index = currentItem + row;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View view = adapter.getItem(index, itemView);
            itemView = view;
            view.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, right - left, itemHeight);
            int top = middleTop + row * itemHeight + scrollingOffset;
            int saved = row == 0
                    ? canvas.save()
                    : canvas.saveLayerAlpha(left, top, right, top + itemHeight, FADED_ALPHA);
            canvas.translate(left, top);
            view.draw(canvas);
            canvas.restoreToCount(saved);
        }
        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Keeps a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return scroller.onTouchEvent(event);
    }
}
