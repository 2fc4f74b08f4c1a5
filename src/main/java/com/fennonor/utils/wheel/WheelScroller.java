/*
 * Turns drags and flings into vertical scroll deltas for a ScrollListener. Drags are reported
 * straight from onTouchEvent, while flings and startScroll drive a Scroller. The Handler steps
 * that Scroller by reposting the same message to itself, with no delay, until the Scroller
 * finishes. A finished fling message calls onFlingFinished and queues a stop message, whose pass
 * calls onScrollStop. The scrolling flag keeps the start and stop callbacks from firing twice in a
 * row.
 */
package com.fennonor.utils.wheel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class WheelScroller {

    public interface ScrollListener {
        void onScrolled(int delta);

        void onFlingFinished();

        void onScrollStart();

        void onScrollStop();
    }

    private GestureDetector gestureDetector;

    private Scroller scroller;

    /**
     * Last Scroller position seen by the Handler. Each step reports the difference from it, so it
     * is reset to 0 whenever a new Scroller run starts at 0.
     */
    private int lastY;

    private float lastTouchY;

    private ScrollListener listener;

    private Context context;

    private boolean scrolling;

    private final int flingMessage = 0;

    private final int stopMessage = 1;

    public WheelScroller(Context context, ScrollListener listener) {
        this.gestureDetector = new GestureDetector(context, gestureListener);
        this.gestureDetector.setIsLongpressEnabled(false);
        this.scroller = new Scroller(context);
        this.listener = listener;
        this.context = context;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastY = 0;
            // The velocity is negated and the delta is taken as lastY minus y, so a downward fling
            // gives positive deltas, the same sign as a downward drag in onTouchEvent.
            scroller.fling(0, lastY, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
            sendMessage(flingMessage);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }
    };

    private void cancelMessages() {
        handler.removeMessages(flingMessage);
        handler.removeMessages(stopMessage);
    }

    private void finishScroll() {
        listener.onFlingFinished();
        sendMessage(stopMessage);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            // Example: lastY 0 and currY -30 give a delta of 30; lastY then becomes -30, so the
            // next step reports only new movement.
            int delta = lastY - y;
            lastY = y;
            if (delta != 0) {
                listener.onScrolled(delta);
            }
            // Ends the run once it is within one pixel of the target, so the loop stops without
            // waiting out the remaining duration.
            if (Math.abs( y - scroller.getFinalY()) < 1) {
                scroller.getFinalY();
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                handler.sendEmptyMessage(msg.what);
            } else if (msg.what == flingMessage) {
                finishScroll();
            } else {
                stopScrolling();
            }
        }
    };

    private void sendMessage(int message) {
        cancelMessages();
        handler.sendEmptyMessage(message);
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            listener.onScrollStart();
        }
    }

    void stopScrolling() {
        if (scrolling) {
            listener.onScrollStop();
            scrolling = false;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // A new touch halts any running fling and drops queued steps, so they cannot
                // report deltas under the finger.
                scroller.forceFinished(true);
                cancelMessages();
                break;

            case MotionEvent.ACTION_MOVE:
                int distanceY = (int) (event.getY() - lastTouchY);
                if (distanceY != 0) {
                    startScrolling();
                    listener.onScrolled(distanceY);
                    // Only the whole-pixel part is consumed, so fractions carry over: a move from
                    // 100 to 103.7 reports 3 and leaves lastTouchY at 103.
                    lastTouchY += distanceY;
                }
                break;
        }

        // When the detector does not handle the up event, as when no fling was detected, the
        // scroll is ended here instead of by the fling loop.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            finishScroll();
        }
        return true;
    }

    public void startScroll(int distance, int time) {
        scroller.forceFinished(true);
        lastY = 0;
        // A time of 0 falls back to 400 ms. Because y runs from 0 to distance, the deltas the
        // listener receives add up to minus distance.
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : 400);
        sendMessage(flingMessage);
        startScrolling();
    }

    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    public void stopFling() {
        scroller.forceFinished(true);
    }
}
