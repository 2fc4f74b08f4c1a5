/*
 * Shows one store order or sell invoice and lets the seller act on it. onCreate reads the order
 * id, store id, activity type and invoice flag from the intent extras, builds a
 * StoreOrderPresenterImpl with them, binds the views and starts the presenter. Data arrives
 * through the StoreOrderView callbacks, chiefly showOrder, which fills the item list, totals,
 * customer, address, payment and seller comments and picks which action buttons show. The submit,
 * send, cancel, refresh and retry controls call into the presenter, which can read the items,
 * comment and modified price back through the getters here. The map fragment reports through
 * onMapReady, which re-runs showAddress.
 */
package com.fennonor.activities.store.manage.orderandinvoice.storeorder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.fennonor.R;
import com.fennonor.activities.contactus.ContactUsActivity;
import com.fennonor.data.jsonmodel.StoreOrderJson;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import app.adapter.StoreOrderAdapter;
import app.order.store.MessageView;
import app.order.store.StoreOrderPresenter;
import app.order.store.StoreOrderPresenterImpl;
import app.order.store.StoreOrderView;
import app.util.FormatUtil;
import maps.MapCallback;
import maps.MapCameraFactory;
import maps.MapController;
import maps.MapFragment;
import mapmodel.MarkerOptionsBuilder;
import resources.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one store order, or a sell invoice when the "type" extra is "invoice". It receives
 * presenter callbacks through StoreOrderView and is handed the map through onMapReady.
 */
public class StoreOrderActivity extends AppCompatActivity implements StoreOrderView, MapCallback {

    /**
     * Tag used both to add the map fragment and to look it up again, so a fragment the
     * FragmentManager already holds is reused instead of adding a second one.
     */
    private static final String MAP_FRAGMENT_TAG = "mapFragment";
    RecyclerView recyclerView;
    /**
     * One list instance for the screen's whole life: the adapter is built on it and getOrderItems
     * returns it, so showOrders refills it in place rather than replacing it.
     */
    List<StoreOrderJson.OrderJson> orders;
    StoreOrderAdapter orderAdapter;

    StoreOrderPresenter presenter;
    String orderId;
    Button sendOrderButton;
    Button submitButton;
    Button cancelButton;
    LinearLayout singleOrderLayout;
    LinearLayout addressLayout;
    LinearLayout buttonsLayout;
    EditText commentEditText;
    LinearLayout paymentDetailsLayout;
    LinearLayout deliveryDetailsLayout;
    LinearLayout commentsLayout;
    LinearLayout paymentInfoLayout;

    RelativeLayout paymentDetailsToggle;
    RelativeLayout deliveryDetailsToggle;
    RelativeLayout reportLayout;
    RelativeLayout modificationTotalLayout;
    RelativeLayout commentsContainer;

    SwipeRefreshLayout swipeRefreshLayout;
    ProgressDialog progressDialog;
    ImageView updateImage;
    private ImageView paymentArrowImage;
    private ImageView deliveryArrowImage;
    private TextView paymentInfoNumberView;

    double price = 0.0;

    /**
     * Each flag flips on every tap of its toggle; while false, the next tap takes the expand
     * branch.
     */
    private boolean isPaymentExpanded;
    private boolean isDeliveryExpanded;
    /**
     * True only when the "type" extra equals "invoice"; it changes the title, is passed to the
     * presenter and adapter, and hides the buttons at the end of showOrder.
     */
    private boolean isInvoice;

    private StoreOrderJson storeOrder;
    private TextView updateTextView;
    private TextView orderCostView;
    private TextView addressView;
    private TextView statusView;
    private TextView commentsView;
    private TextView deliveryDateView;
    private TextView paymentInfoView;
    private TextView customerNameView;
    private TextView customerMobileView;
    private TextView deliverFromStoreView;
    private TextView subscriptionCodeView;
    private TextView modificationCostView;
    private LinearLayout mapContainer;
    private int screenWidth;
    /**
     * Null until onMapReady stores it; showAddress does nothing while it is null.
     */
    private MapController googleMap;
    private String storeId;

    /**
     * Default used when the intent carries no "activityType" extra; passed to the presenter
     * unchanged.
     */
    private String activityType = "sellerStore";
    /**
     * Set to true by the adapter's showMessage callback and never reset in this class;
     * isModificationMode reports it.
     */
    private boolean isPriceChanged = false;
    /**
     * Empty until the adapter reports a price, then the text form of a double, so a value of 12300
     * is stored as "12300.0".
     */
    private String modifiedPrice = "";

    /**
     * Adds one grey row reading title, three spaces, then the comment, with a 10 px bottom margin;
     * showOrder clears commentsLayout before adding rows so a reload does not repeat them.
     */
    private void addCommentRow(String title, String comment) {

        String comments = title + "   " + comment;

        TextView textView;
        textView = new TextView(getApplicationContext());

        int dir = 5;
        textView.setGravity(dir);

        textView.setTextColor(getResources().getColor(R.color.material_grey_700));
        textView.setText(comments);
        LinearLayout.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 10);

        textView.setLayoutParams(params);
        commentsLayout.addView(textView);

    }

    /**
     * Must run after the extras are read, because the presenter takes orderId, activityType,
     * storeId and isInvoice as they are at this moment, and before initViews, because initMap can
     * lead to onMapReady, which calls the presenter.
     */
    private void initToolbarAndPresenter() {

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.order));

        // The invoice title replaces the order title set just above.
        if (isInvoice)
            setTitle(R.string.sell_invoice);

        presenter = new StoreOrderPresenterImpl(new ProgramLocalDataSource(getApplicationContext()), this,
                orderId, activityType, storeId, isInvoice);

        // Created here for showProgress; enableActions and onDestroy dismiss it.
        progressDialog = new ProgressDialog(this);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // The list does not take nested scroll events.
        recyclerView.setNestedScrollingEnabled(false);
        // A span count of 1 lays the items out in a single column.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        // Created here so the list exists before any showOrders or getOrderItems call.
        orders = new ArrayList<>();

        orderCostView = findViewById(R.id.textview_order_cost);
        commentEditText = findViewById(R.id.edittext_comment);
        statusView = findViewById(R.id.textview_status_order);
        commentsView = findViewById(R.id.textview_comments_order);
        subscriptionCodeView = findViewById(R.id.textview_subscription_code);
        customerNameView = findViewById(R.id.textview_customer_name);
        customerMobileView = findViewById(R.id.textview_customer_mobile_number);
        addressView = findViewById(R.id.edittext_address);
        deliveryDateView = findViewById(R.id.edittext_delivery_date);
        paymentInfoView = findViewById(R.id.textview_payment_info);
        deliverFromStoreView = findViewById(R.id.textview_deliver_from_store);

        addressLayout = findViewById(R.id.linearlayout_address);
        singleOrderLayout = findViewById(R.id.linearlayout_single_order);

        submitButton = findViewById(R.id.button_submit_order);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.updateOrder();
            }
        });

        sendOrderButton = findViewById(R.id.button_send_order);
        sendOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.sendOrder();
            }
        });

        cancelButton = findViewById(R.id.button_cancel_order);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.cancelOrder();
            }
        });

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh, the update text and the update image all reload through
                // presenter.loadOrder; the last two are the retry controls shown by
                // setErrorVisible.
                presenter.loadOrder();
            }
        });

        updateTextView = findViewById(R.id.textview_update);
        updateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadOrder();
            }
        });

        updateImage = findViewById(R.id.imageview_update);
        updateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadOrder();
            }
        });

        buttonsLayout = findViewById(R.id.linearlayout_buttons);

        paymentDetailsLayout = findViewById(R.id.linearlayout_payment_details);
        paymentDetailsToggle = findViewById(R.id.relative_layout_payment_details);
        paymentArrowImage = findViewById(R.id.imageview_payment_details_arrow);
        paymentDetailsToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Swaps the panel's visibility and arrow icon by the current flag, tinting the
                // icon white either way; the flag is flipped afterwards so it records the new
                // state.
                if (isPaymentExpanded) {

                    paymentDetailsLayout.setVisibility(View.GONE);
                    paymentArrowImage.setImageResource(R.drawable.ic_arrow_drop_down);
                    paymentArrowImage.setColorFilter(Color.WHITE);
                } else {
                    paymentDetailsLayout.setVisibility(View.VISIBLE);
                    paymentArrowImage.setImageResource(R.drawable.ic_arrow_drop_up);
                    paymentArrowImage.setColorFilter(Color.WHITE);
                }
                isPaymentExpanded = !isPaymentExpanded;
            }
        });

        reportLayout = findViewById(R.id.relative_layout_report);
        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the customer name from storeOrder, which only showOrder sets, so this
                // needs an order with a user to have been shown.
                Intent intent = new Intent(getApplicationContext(), ContactUsActivity.class);
                intent.putExtra("id", orderId);
                intent.putExtra("name", storeOrder.getUser().getFull_name());
                intent.putExtra("type", "CUSTOMER");
                startActivity(intent);
            }
        });

        modificationTotalLayout = findViewById(R.id.relative_layout_order_modification_total);
        modificationCostView = findViewById(R.id.textview_order_cost_modification);

        deliveryDetailsLayout = findViewById(R.id.linearlayout_delivery_details);
        deliveryDetailsToggle = findViewById(R.id.relative_layout_delivery_details);
        deliveryArrowImage = findViewById(R.id.imageview_delivery_details_arrow);
        deliveryDetailsToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isDeliveryExpanded) {

                    deliveryDetailsLayout.setVisibility(View.GONE);
                    deliveryArrowImage.setImageResource(R.drawable.ic_arrow_drop_down);
                    deliveryArrowImage.setColorFilter(Color.WHITE);
                } else {
                    deliveryDetailsLayout.setVisibility(View.VISIBLE);
                    deliveryArrowImage.setImageResource(R.drawable.ic_arrow_drop_up);
                    deliveryArrowImage.setColorFilter(Color.WHITE);
                }
                isDeliveryExpanded = !isDeliveryExpanded;
            }
        });

        commentsContainer = findViewById(R.id.relative_layout_comments);
        commentsLayout = findViewById(R.id.linearlayout_store_order_comments);

        paymentInfoLayout = findViewById(R.id.linearlayout_payment_info);
        paymentInfoNumberView = findViewById(R.id.textview_payment_info_number);

        initMap();
    }

    /**
     * Colours the status text by id: 0 and 1 red, 2 and 3 the primary colour, 4 and 5 grey, 6
     * orange, 7 green; any other id leaves the previous colour in place.
     */
    private void setStatusColor(StoreOrderJson.StoreOrderStatus status) {
        if (status.getId() == 0 || status.getId() == 1) {
            statusView.setTextColor(Color.RED);
        } else if (status.getId() == 2 || status.getId() == 3) {
            statusView.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (status.getId() == 4 || status.getId() == 5) {
            statusView.setTextColor(getResources().getColor(R.color.main_color_grey_700));
        } else if (status.getId() == 6) {
            statusView.setTextColor(getResources().getColor(R.color.material_orange_600));
        } else if (status.getId() == 7) {
            statusView.setTextColor(getResources().getColor(R.color.material_green_600));
        }
    }

    /**
     * Sizes the map container to a square from the screen width in pixels, then attaches the map
     * fragment and asks it for the map.
     */
    private void initMap() {
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        screenWidth = displaysMetrics.widthPixels;
        // The map is shown as a square as wide as the screen
        mapContainer = findViewById(R.id.map_container);
        mapContainer.getLayoutParams().width = screenWidth;
        mapContainer.getLayoutParams().height = screenWidth;
        mapContainer.requestLayout();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking up by tag reuses a fragment the FragmentManager already holds.
        MapFragment mapFragment = (MapFragment) fragmentManager.findFragmentByTag(MAP_FRAGMENT_TAG);
        if (mapFragment == null) {
            mapFragment = new MapFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.map_container, mapFragment, MAP_FRAGMENT_TAG);
            fragmentTransaction.commitAllowingStateLoss();
            // Runs the pending add at once, so the fragment is attached before getMapAsync is
            // called on it.
            fragmentManager.executePendingTransactions();
        }
        mapFragment.getMapAsync(this);
    }

    /**
     * Splits the code into its first four characters and the remainder, each in its own font
     * colour with a space between; for "ABCD1234" the parts are "ABCD" and "1234", while a code of
     * exactly four characters leaves the second part empty and a shorter one leaves both empty.
     */
    private void setSubscriptionCode(String code) {
        String subscriptionCode = "<font color=" + "#ef4437" + ">" +
                (code != null && code.length() > 3 ? code.substring(0, 4) : "") + "</font>" + " " +
                "<font color=" + "#007984" + ">" +
                (code != null && code.length() > 4 ? code.substring(4, code.length()) : "") + "</font>";
        subscriptionCodeView.setText(Html.fromHtml(subscriptionCode));
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void hideActions() {
        // Only disables the submit button; the other buttons keep their state.
        submitButton.setEnabled(false);
    }

    @Override
    public void hideProgress() {
        // Only re-enables the submit button; the progress dialog is dismissed by enableActions.
        submitButton.setEnabled(true);
    }

    @Override
    public void showEditable() {
        buttonsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showReadOnly() {
        buttonsLayout.setVisibility(View.GONE);
    }

    @Override
    public void showAddress(StoreOrderJson.AddressJson address) {
        // Until onMapReady has stored googleMap, this does nothing. onMapReady calls it again with
        // presenter.getAddress(), so an address loaded before the map is ready still gets shown. A
        // latitude or longitude of exactly 0 is treated as no location and hides the map.
        if (googleMap != null) {
            if (address != null && address.getLatitude() != 0 && address.getLongitude() != 0) {
                mapContainer.setVisibility(View.VISIBLE);
                LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                // Centres on the point at zoom level 15, above the minimum of 9 set in onMapReady.
                googleMap.moveCamera(MapCameraFactory.newLatLngZoom(latLng, 15));
                // The marker is titled with the receiver address and its info window opens at
                // once.
                googleMap.addMarker(new MarkerOptionsBuilder().position(latLng)
                        .title(address.getReceiver_address())).showInfoWindow();
            } else {
                mapContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource and string lookup in this activity goes through the context returned by
        // LocaleHelper.wrap.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    public String getStringResource(int id) {
        return getString(id);
    }

    @Override
    public void navigateToLogin() {
        // Only closes this screen; no other activity is started here.
        finish();
    }

    @Override
    public void showProgress() {
        progressDialog.setMessage(getString(R.string.connecting_to_server));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public String getErrorText(int id) {
        return getString(id);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        swipeRefreshLayout.setRefreshing(visible);
    }

    @Override
    public void clearMessages() {
        // Only moves focus to the status text.
        statusView.requestFocus();
    }

    @Override
    public void setContentVisible(boolean visible) {
        if (visible)
            singleOrderLayout.setVisibility(View.VISIBLE);
        else
            singleOrderLayout.setVisibility(View.GONE);
    }

    @Override
    public List<StoreOrderJson.OrderJson> getOrderItems() {
        // Returns the shared list itself, not a copy.
        return orders;
    }

    @Override
    public String getModificationPrice() {
        return modifiedPrice;
    }

    /**
     * Copies the items into the shared list, normalises their status and builds a new adapter for
     * every call; editable and canModify are passed to the adapter unchanged.
     */
    public void showOrders(List<StoreOrderJson.OrderJson> orders, boolean editable, boolean canModify) {
        this.orders.clear();
        this.orders.addAll(orders);

        // Items with status "0" are treated as status "1"
        for (int i = 0; i < this.orders.size(); i++)
            if (this.orders.get(i).getStatus().equals("0"))
                this.orders.get(i).setStatus("1");

        // The MessageView here is the adapter's channel back to this screen: showMessage carries a
        // price as text, dismissMessage asks for the buttons to be refreshed.
        orderAdapter = new StoreOrderAdapter(this, this.orders, editable, new MessageView() {
            @Override
            public void showMessage(String message) {
                // The text is parsed with FormatUtil.parseNumber and passed through
                // FormatUtil.roundDownToHundred; the result is displayed, stored as modifiedPrice,
                // and the modification row is shown with modification mode switched on.
                double newPrice = FormatUtil.roundDownToHundred(FormatUtil.parseNumber(message));
                modificationCostView.setText(FormatUtil.formatNumber(newPrice));
                modifiedPrice = newPrice + "";
                modificationTotalLayout.setVisibility(View.VISIBLE);
                isPriceChanged = true;
            }

            @Override
            public void dismissMessage() {
                // presenter.allAvailable judges the shared list and picks both the submit label
                // and the send button colour.
                if (presenter.allAvailable(StoreOrderActivity.this.orders)) {
                    submitButton.setText(R.string.ok);
                    sendOrderButton.setBackgroundColor(ResourcesCompat
                            .getColor(getResources(), R.color.material_green_600, null));
                } else {
                    submitButton.setText(R.string.tell_customer);
                    sendOrderButton.setBackgroundColor(ResourcesCompat
                            .getColor(getResources(), R.color.main_color_grey_400, null));
                }
            }
        }, canModify, isInvoice);
        recyclerView.setAdapter(orderAdapter);
    }

    @Override
    public void showOrder(StoreOrderJson order) {
        storeOrder = order;
        // Items are editable unless the status id is 6.
        showOrders(order.getOrder_item(), order.getStatus().getId() != 6, order.isCan_modification_order());

        orderCostView.setText(FormatUtil.formatNumberString(order.getAmount()));
        // The modification row is shown only for a non-empty price; otherwise its visibility is
        // left as it was.
        if (order.getModification_price() != null && !order.getModification_price().equals("")) {
            modificationCostView.setText(FormatUtil.formatNumberString(order.getModification_price()));
            modificationTotalLayout.setVisibility(View.VISIBLE);
        }

        statusView.setText(order.getStatus().getValue());
        setStatusColor(order.getStatus());
        commentsView.setText(order.getComment());
        // An empty comment hides the comments container.
        if (order.getComment().length() == 0)
            commentsContainer.setVisibility(View.GONE);

        // Without a user, the name, mobile and subscription fields keep their earlier text.
        if (order.getUser() != null) {
            customerNameView.setText(order.getUser().getFull_name());
            customerMobileView.setText(order.getUser().getUser_name());

            if (order.getUser().getSubscription_user() != null &&
                    order.getUser().getSubscription_user().getSubscription_code() != null)
                setSubscriptionCode(order.getUser().getSubscription_user().getSubscription_code());
        }

        // Delivery at the store: the address fields are hidden
        if (order.getAddress() != null && order.getAddress().getAddress_title() != null &&
                order.getAddress().getAddress_title().equals("تحویل در محل")) {
            deliverFromStoreView.setVisibility(View.VISIBLE);
            // In this branch the address label and the address text are both hidden, while the
            // delivery date is still shown.
            TextView address = findViewById(R.id.textview_address);
            deliveryDateView.setText(order.getDelivery_date());
            address.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
        } else {
            deliverFromStoreView.setVisibility(View.GONE);
            // An order without an address shows an empty address.
            addressView.setText(order.getAddress() != null ? order.getAddress().getReceiver_address() : "");
            deliveryDateView.setText(order.getDelivery_date());
        }

        if (order.getPayment_method() != null)
            paymentInfoView.setText(order.getPayment_method().getValue());

        // Status 1 shows all three buttons, status 6 only the send button, and any other status
        // hides the button row.
        if (order.getStatus().getId() == 1) {
            buttonsLayout.setVisibility(View.VISIBLE);
            sendOrderButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        } else if (order.getStatus().getId() == 6) {
            buttonsLayout.setVisibility(View.VISIBLE);
            sendOrderButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        } else {
            buttonsLayout.setVisibility(View.GONE);
        }

        // Clears comment rows from an earlier load so they are not repeated.
        if (commentsLayout.getChildCount() > 0) {
            commentsLayout.removeAllViews();
            commentsLayout.invalidate();
        }

        // Three known meta keys each add a comment row under its own title, and "payment_tracking"
        // shows the payment tracking row instead; other keys are ignored.
        List<StoreOrderJson.MetaJson> metaJsons = order.getMeta();
        for (int i = 0; i < metaJsons.size(); i++) {
            if (metaJsons.get(i).getMeta_key().equals("seller_accept_comment")) {

                addCommentRow("توضیحات تایید سفارش فروشنده :", metaJsons.get(i).getMeta_value());
            } else if (metaJsons.get(i).getMeta_key().equals("seller_send_comment")) {
                addCommentRow("توضیحات ارسال سفارش فروشنده :", metaJsons.get(i).getMeta_value());

            } else if (metaJsons.get(i).getMeta_key().equals("seller_cancel_comment")) {
                addCommentRow("توضیحات لغو سفارش فروشنده :", metaJsons.get(i).getMeta_value());

            } else if (metaJsons.get(i).getMeta_key().equals("payment_tracking")) {
                paymentInfoLayout.setVisibility(View.VISIBLE);
                paymentInfoNumberView.setText(metaJsons.get(i).getMeta_value());
            }
        }

        // Runs last so an invoice never shows action buttons, whatever the status branch above
        // chose.
        if (isInvoice)
            buttonsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onMapReady(MapController googleMap) {

        this.googleMap = googleMap;
        // Turns off the map toolbar, compass, rotation and my-location button, keeps zoom controls
        // and gestures, and stops zooming out past level 9.
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        this.googleMap.getUiSettings().setCompassEnabled(false);
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        this.googleMap.getUiSettings().setZoomGesturesEnabled(true);
        this.googleMap.getUiSettings().setRotateGesturesEnabled(false);
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        this.googleMap.setMinZoomPreference(9);

        // Covers an order that loaded before the map was ready, since showAddress did nothing
        // while googleMap was null.
        showAddress(presenter.getAddress());
    }

    @Override
    public void setErrorVisible(boolean visible) {
        // The update text and the update image are shown or hidden together.
        if (visible) {
            updateTextView.setVisibility(View.VISIBLE);
            updateImage.setVisibility(View.VISIBLE);
        } else {
            updateTextView.setVisibility(View.GONE);
            updateImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void enableActions() {
        // Dismisses the progress dialog opened by showProgress.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public boolean isModificationMode() {
        return isPriceChanged;
    }

    @Override
    public String getComment() {
        return commentEditText.getText().toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_order);
        // Missing keys keep the defaults: null ids, "sellerStore" as the activity type and
        // isInvoice false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("orderId"))
                orderId = extras.getString("orderId");
            if (extras.containsKey("storeId"))
                storeId = extras.getString("storeId");
            if (extras.containsKey("activityType"))
                activityType = extras.getString("activityType");
            if (extras.containsKey("type")) {
                String type = extras.getString("type");
                // A missing or null "type" value counts as not an invoice.
                isInvoice = type != null && type.equals("invoice");
            }
        }
        // The order is fixed: the extras feed the presenter, the presenter must exist before the
        // views and map are set up, and presenter.start runs last, once every view it may update
        // is bound.
        initToolbarAndPresenter();
        initViews();
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away; the presenter is detached after
        // super.onDestroy.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow, enabled in initToolbarAndPresenter, closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
