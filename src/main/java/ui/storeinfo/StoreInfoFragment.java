/*
 * Shows one store's details screen: newInstance flattens a StoreJson into the fragment arguments,
 * onCreateView rebuilds the StoreJson from them, bindViews finds the views and wires the tap
 * handlers, and StoreInfoPresenter.showStore then pushes formatted text back through the
 * StoreInfoView setters. The store type decides whether the delivery rows are shown and whether
 * calls are allowed while the store is closed. A ViewPager gallery built from the store's gallery
 * image ids auto-advances on a java.util.Timer whose ticks hop to the UI thread. Auto-advance
 * pauses while the pager is touched and is cancelled in onDestroy.
 */
package ui.storeinfo;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.fennonor.R;
import com.fennonor.data.jsonmodel.StoreJson;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import app.adapter.AdPagerAdapter;
import app.dialog.ServiceAreaFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StoreInfoFragment extends Fragment implements StoreInfoView {

    /**
     * True only when the store type is "1". It is set in onCreateView before bindViews reads it to
     * choose which rows show and whether calls need the store to be open.
     */
    private boolean hasFullInfo;
    StoreInfoPresenter presenter;
    private StoreJson store;
    private TextView holidayDateView;
    private TextView deliveryTimeTitleView;
    private TextView transportCostTitleView;
    private TextView minOrderTitleView;
    private TextView openCloseTitleView;
    private TextView openCloseTimeView;
    private TextView weeklyCloseView;
    private TextView officialHolidayView;
    private TextView serviceAreaTitleView;
    private android.widget.TextView serviceAreaView;
    private TextView mobileView;
    private TextView phoneView;
    private TextView addressView;
    private TextView commentView;
    private TextView deliveryTimeView;
    private TextView transportCostView;
    private TextView minOrderView;
    private TextView nameView;
    /**
     * Timer thread that drives sliderTask. Both fields are null until startSliderTimer schedules
     * them and again after cancelSliderTimer.
     */
    private Timer sliderTimer;
    private RelativeLayout mobileLayout;
    private RelativeLayout phoneLayout;
    /**
     * Gates both call rows. It is only ever set in bindViews, from can_call, hasFullInfo and
     * is_open, so it stays fixed once the views are bound.
     */
    private boolean canCall = false;
    private ViewPager sliderPager;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private SliderTask sliderTask;

    /**
     * Maps each gallery image to a fixed base URL plus its id and a trailing size segment of 300,
     * keeping list order, so index i of the result feeds pager page i. An empty list yields an
     * empty array, which makes setupSlider hide the slider.
     */
    private String[] buildGalleryUrls(List<StoreJson.StoreJsonGalleryImage> images) {
        String[] urls = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            urls[i] = "http://core.storeapp.example/api/v3/get-store-gallery-image/" +
                    images.get(i).getId() + "/300";
        }
        return urls;
    }

    /**
     * Needs store and hasFullInfo to be set already, so onCreateView calls it after decoding the
     * arguments and before presenter.showStore fills the views bound here.
     */
    private void bindViews(View view) {
        nameView = view.findViewById(R.id.textview_store_name);
        phoneView = view.findViewById(R.id.textview_store_phone);
        mobileView = view.findViewById(R.id.textview_store_mobile);
        addressView = view.findViewById(R.id.textview_store_address);
        commentView = view.findViewById(R.id.textview_store_comments);
        deliveryTimeView = view.findViewById(R.id.textview_delivery_time);
        transportCostView = view.findViewById(R.id.textview_transport_cost);
        minOrderView = view.findViewById(R.id.textview_minimum_order);
        deliveryTimeTitleView = view.findViewById(R.id.textview_delivery_time_title);
        transportCostTitleView = view.findViewById(R.id.textview_transport_cost_title);
        minOrderTitleView = view.findViewById(R.id.textview_minimum_order_title);
        serviceAreaView = view.findViewById(R.id.textview_service_area);
        serviceAreaTitleView = view.findViewById(R.id.textview_service_area_title);
        openCloseTitleView = view.findViewById(R.id.textview_open_close_time_title);
        openCloseTimeView = view.findViewById(R.id.textview_open_close_time);
        weeklyCloseView = view.findViewById(R.id.textview_weekly_close);
        officialHolidayView = view.findViewById(R.id.textview_official_holiday);
        holidayDateView = view.findViewById(R.id.textview_holiday_date);
        phoneLayout = view.findViewById(R.id.relative_layout_store_phone);
        mobileLayout = view.findViewById(R.id.relative_layout_store_mobile);

        serviceAreaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the map dialog only when latitude, longitude and radius are all nonzero. A
                // store sitting at exactly zero for any one of them gets the toast instead.
                if (store.getLatitude() != 0 && store.getLongitude() != 0 && store.getRadius() != 0){

                    LatLng latLng = new LatLng(store.getLatitude(), store.getLongitude());
                    long radius = store.getRadius();
                    String name = store.getName();
                    String address = store.getAddress();

                    ServiceAreaFragment fragment = ServiceAreaFragment.newInstance(latLng, radius, name, address);
                    fragment.show(getParentFragmentManager(), "place_picker_fragment");

                } else {

                    Toast.makeText(getContext(), "\u0645\u0646\u0637\u0642\u0647 \u0633\u0631\u0648\u06cc\u0633 \u062f\u0647\u06cc \u0645\u0634\u062e\u0635 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a", Toast.LENGTH_SHORT).show();

                }

            }
        });

        // With no radius the service area row and its title are removed, so the click handler
        // above can only fire for stores that have a radius.
        if (store.getRadius() == 0) {

            serviceAreaView.setVisibility(View.GONE);
            serviceAreaTitleView.setVisibility(View.GONE);

        }

        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When calls are not allowed the tap shows the closed-time message instead of
                // dialing. An empty or null number does nothing at all.
                if (canCall) {
                    String phone = store.getPhone();
                    if (phone != null && !phone.equals(""))
                        try {
                            dialPhone(phone);
                        } catch (Exception e) {
                            phoneView.setText(phone);
                        }
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.closed_time_msg), Toast.LENGTH_SHORT).show();
                }
            }
        });
        mobileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canCall) {
                    String mobile = store.getMobile();
                    // Same rules as the phone row, applied to the mobile number.
                    if (mobile != null && !mobile.equals(""))
                        try {
                            dialPhone(mobile);
                        } catch (Exception e) {
                            mobileView.setText(mobile);
                        }
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.closed_time_msg), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Calls need the store's can_call flag. Type "1" stores then allow them at any time, and
        // others only while open. For example, can_call true, type "2" and is_open false leave
        // canCall false.
        if (store.isCan_call()) {
            if (hasFullInfo || store.isIs_open())
                canCall = true;
        }

        // Stores without full info lose the delivery time, transport cost and minimum order rows.
        // The open/close title is swapped for the phone-call-hours string, so the same times read
        // as calling hours.
        if (!hasFullInfo) {

            deliveryTimeView.setVisibility(View.GONE);
            transportCostView.setVisibility(View.GONE);
            minOrderView.setVisibility(View.GONE);
            deliveryTimeTitleView.setVisibility(View.GONE);
            transportCostTitleView.setVisibility(View.GONE);
            minOrderTitleView.setVisibility(View.GONE);
            openCloseTitleView.setText(R.string.time_for_phone_call);

        }

        // The gallery list must be non-null here because buildGalleryUrls reads its size.
        String[] urls = buildGalleryUrls(store.getGallery());
        setupSlider(view, urls);
    }

    /**
     * Writes the store into the arguments Bundle under fixed keys that onCreateView reads back, so
     * a field added here needs the matching read there. Fragment arguments survive recreation,
     * which is how the store comes back after a configuration change. Each list getter must return
     * non-null, since the ArrayList copy constructor throws on null.
     */
    public static StoreInfoFragment newInstance(StoreJson store) {
        StoreInfoFragment fragment = new StoreInfoFragment();
        Bundle args = new Bundle();
        args.putString("name", store.getName());
        args.putString("address", store.getAddress());
        args.putString("mobile", store.getMobile());
        args.putString("phone", store.getPhone());
        args.putString("type", store.getType());
        args.putString("comment", store.getComment());
        args.putString("delivery_delay", store.getDelivery_delay());
        args.putString("transfer_cost", store.getTransfer_cost());
        args.putString("no_delivery", store.getNo_delivery());
        args.putString("min_order_price", store.getMin_order_price());
        args.putDouble("latitude", store.getLatitude());
        args.putDouble("longitude", store.getLongitude());
        args.putLong("radius", store.getRadius());
        args.putBoolean("is_open", store.isIs_open());
        args.putBoolean("can_call", store.isCan_call());
        args.putParcelableArrayList("gallery", new ArrayList<>(store.getGallery()));
        args.putParcelableArrayList("open_close_time", new ArrayList<>(store.getOpen_close_time()));
        args.putParcelableArrayList("holiday", new ArrayList<>(store.getHoliday()));
        args.putParcelableArrayList("meta", new ArrayList<>(store.getMeta()));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Slider image for store info
     ***/

    private void adjustSliderHeight() {
        // Gives the pager a 2:1 shape from the display width in pixels: a 1080-pixel-wide screen
        // gives a 540-pixel-tall slider. requestLayout makes the changed height take effect.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthInDP = displayMetrics.widthPixels;
        int heightInDP = widthInDP / 2;
        sliderPager.getLayoutParams().height = heightInDP;
        sliderPager.requestLayout();
    }

    /**
     * Expects url in page order from buildGalleryUrls. With no URLs the pager and both arrows are
     * removed and no adapter is set, so the startSliderTimer call at the end schedules nothing.
     */
    private void setupSlider(View view, String[] url) {
        sliderPager = view.findViewById(R.id.pager_slider);
        rightArrow = view.findViewById(R.id.imageView_arrow_right);
        leftArrow = view.findViewById(R.id.imageView_arrow_left);
        //disable view state saving
        sliderPager.setSaveEnabled(false);
        if (url.length == 0) {
            //disable view from layout
            sliderPager.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            leftArrow.setVisibility(View.GONE);
        } else {
            adjustSliderHeight();
            AdPagerAdapter adapter = new AdPagerAdapter(getContext().getApplicationContext(), url);
            sliderPager.setAdapter(adapter);

            // A single image has no next page, so the right arrow is hidden. The left arrow is
            // hidden further down for every gallery because the pager starts on page 0.
            if (url.length == 1) {

                rightArrow.setVisibility(View.GONE);

            }

            rightArrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The arrows move one page with smooth scrolling and stop at the ends instead
                    // of wrapping. Only the auto-advance task wraps back to page 0.
                    if (sliderPager.getCurrentItem() < adapter.getCount() - 1) {

                        sliderPager.setCurrentItem(sliderPager.getCurrentItem() + 1, true);

                    }
                }
            });

            leftArrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (sliderPager.getCurrentItem() > 0) {

                        sliderPager.setCurrentItem(sliderPager.getCurrentItem() - 1, true);

                    }
                }
            });

            leftArrow.setVisibility(View.GONE);

            sliderPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                    if (position == 0) {
                        leftArrow.setVisibility(View.GONE);
                        rightArrow.setVisibility(View.VISIBLE);
                    } else if (position == adapter.getCount() - 1) {
                        leftArrow.setVisibility(View.VISIBLE);
                        rightArrow.setVisibility(View.GONE);
                    } else {
                        leftArrow.setVisibility(View.VISIBLE);
                        rightArrow.setVisibility(View.VISIBLE);
                    }
                    // Keeps auto-advance in step with manual paging. After the user lands on page
                    // 2, the next tick shows page 3 rather than resuming where the timer last was.
                    if (sliderTask != null) {
                        sliderTask.setPage(position + 1);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // Restarts auto-advance with a 5-second period. For an empty gallery this only clears any
        // earlier timer.
        startSliderTimer(5);
    }

    /**
     * Each setter only writes the presenter's formatted text. They rely on bindViews having run,
     * which onCreateView ensures before calling showStore.
     */
    @Override
    public void setOpenCloseTime(String s) {
        openCloseTimeView.setText(s);
    }

    @Override
    public void setTransferCost(String s) {

        transportCostView.setText(s);

    }

    @Override
    public void setOfficialHoliday(String s) {
        officialHolidayView.setText(s);
    }

    @Override
    public void setName2(String s) {
        nameView.setText(s);
    }

    @Override
    public void setAddress(String s) {
        addressView.setText(s);
    }

    @Override
    public void setPhone(String s) {
        phoneView.setText(s);
        // An empty or null number flattens the row's background and disables it, so the click
        // listener attached in bindViews no longer fires from a tap.
        if (s == null || s.equals("")) {
            phoneLayout.setBackgroundColor(Color.TRANSPARENT);
            phoneLayout.setEnabled(false);
        }
    }

    @Override
    public void setComment(String s) {
        commentView.setText(s);
    }

    /**
     * ACTION_DIAL with a tel: URI only fills in the dialer and leaves the user to press call.
     * Failures from startActivity propagate to the click handlers, which fall back to showing the
     * number.
     */
    void dialPhone(String phone) throws Exception {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phone));
        startActivity(callIntent);
    }

    /**
     * The null checks let this run before any start or twice in a row. Clearing both fields lets
     * startSliderTimer and SliderTask users see that nothing is scheduled.
     */
    void cancelSliderTimer() {
        if (sliderTask != null)
            sliderTask.cancel();
        if (sliderTimer != null)
            sliderTimer.cancel();
        sliderTask = null;
        sliderTimer = null;
    }

    /**
     * Cancels any previous timer first, so a restart never leaves two timers advancing the pager.
     * The task runs at once and then every delay seconds, so delay 5 gives a 5000 ms period.
     * Nothing is scheduled when the pager has no adapter, which is the empty-gallery case.
     */
    public void startSliderTimer(final int delay) {
        cancelSliderTimer();
        if (sliderPager != null && sliderPager.getAdapter() != null) {
            sliderTimer = new Timer();
            sliderTask = new SliderTask(sliderTimer, sliderPager);
            sliderTimer.scheduleAtFixedRate(sliderTask, 0, delay * 1000);
            // Touching the pager pauses auto-advance until the finger lifts or the gesture is
            // cancelled. Ticks keep firing but do nothing while paused. Returning false leaves the
            // touch to the ViewPager, so swiping still works.
            sliderPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        sliderTask.pause();
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        sliderTask.resume();
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void setDeliveryDelay(String s) {
        deliveryTimeView.setText(s);
    }

    @Override
    public void setMinOrderPrice(String s) {
        minOrderView.setText(s);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_info, container, false);
        Bundle args = getArguments();
        // Rebuilds the store from the keys written by newInstance. The keys here must match those
        // there.
        if (args != null) {
            store = new StoreJson();
            store.setName(args.getString("name"));
            store.setAddress(args.getString("address"));
            store.setMobile(args.getString("mobile"));
            store.setPhone(args.getString("phone"));
            store.setType(args.getString("type"));
            store.setComment(args.getString("comment"));
            store.setDelivery_delay(args.getString("delivery_delay"));
            store.setTransfer_cost(args.getString("transfer_cost"));
            store.setNo_delivery(args.getString("no_delivery"));
            store.setMin_order_price(args.getString("min_order_price"));
            store.setLatitude(args.getDouble("latitude"));
            store.setLongitude(args.getDouble("longitude"));
            store.setRadius(args.getLong("radius"));
            store.setIs_open(args.getBoolean("is_open"));
            store.setCan_call(args.getBoolean("can_call"));
            store.setGallery(args.getParcelableArrayList("gallery"));
            store.setOpen_close_time(args.getParcelableArrayList("open_close_time"));
            store.setHoliday(args.getParcelableArrayList("holiday"));
            store.setMeta(args.getParcelableArrayList("meta"));
        }
        // Type "1" marks a store with full info. getType must be non-null because equals is called
        // on it.
        hasFullInfo = store.getType().equals("1");
        // showStore runs after bindViews because it writes into the views bound there and can
        // disable the call rows.
        presenter = new StoreInfoPresenter(new ProgramLocalDataSource(getContext()), this);
        bindViews(view);
        if (presenter != null) {
            presenter.showStore(store);
        }

        return view;
    }

    /**
     * Detaching clears the presenter's view reference, and cancelling stops the timer thread.
     * Ticks already queued find no activity and are skipped by SliderTask.run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
        cancelSliderTimer();
    }

    @Override
    public void setHoliday(String s) {
        holidayDateView.setText(s);
    }

    @Override
    public void setWeeklyClose(String s) {
        weeklyCloseView.setText(s);
    }

    @Override
    public void setMobile(String s) {
        mobileView.setText(s);
        // Same rule as setPhone: an empty or null number disables the mobile row.
        if (s == null || s.equals("")) {
            mobileLayout.setBackgroundColor(Color.TRANSPARENT);
            mobileLayout.setEnabled(false);
        }
    }

    /**
     * Auto-advance task run on the Timer thread. Each tick posts to the UI thread, so page and
     * autoScrolling are read and changed only on the UI thread, by the tick runnable,
     * onPageSelected and the touch listener.
     */
    class SliderTask extends TimerTask {
        /**
         * Index of the page the next tick will show.
         */
        private int page = 0;
        private boolean autoScrolling = true;
        private Timer timer;
        private ViewPager pager;

        SliderTask(Timer timer, ViewPager pager) {
            this.timer = timer;
            this.pager = pager;
        }

        void pause() {
            autoScrolling = false;
        }

        void resume() {
            autoScrolling = true;
        }

        public void setPage(int pos) {
            page = pos;
        }

        @Override
        public void run() {
            // Ticks are dropped while getActivity() returns null.
            final FragmentActivity activity = getActivity();
            if (timer != null && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (autoScrolling) {
                            // Shows page and then advances it, wrapping to 0 once page reaches the
                            // adapter count. With 3 images the ticks show pages 0, 1 and 2. Page
                            // is then 3, so it resets and shows 0 again, leaving page at 1.
                            if (page >= pager.getAdapter().getCount()) {
                                page = 0;
                                pager.setCurrentItem(page++);
                            } else {
                                pager.setCurrentItem(page++);
                            }
                        }
                    }
                });
            }
        }
    }
}
