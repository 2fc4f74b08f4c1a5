/*
 * Shows one store's basket and runs the order flow through a CheckoutPresenter. onCreate reads the
 * store settings from the intent extras, builds the presenter, wires the views, then asks the
 * presenter to refresh the basket, and the products come back through showBasketProducts. The pay
 * button and onDataLoaded both pass the chosen delivery date, holidays, opening hours and holiday
 * flags to presenter.submitOrder. showOrderSuccess opens a map dialog to pick an address.
 * showOrderFailure starts CheckOutActivity with request code 10, and onActivityResult handles its
 * reply. The order total shown is the products subtotal, plus the transfer cost only while the
 * radio button is checked.
 */
package com.fennonor.activities.basket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.fennonor.R;
import com.fennonor.activities.checkout.CheckOutActivity;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.jsonmodel.CheckOutInfoJson;
import com.fennonor.data.jsonmodel.MetaJSON;
import com.fennonor.data.jsonmodel.StoreJson;
import com.fennonor.data.model.BasketProduct;
import com.fennonor.data.model.DateTime;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.local.SharedPreferencesDataSource;

import app.adapter.BasketAdapter;

import app.dialog.AppDialogs;
import app.dialog.FilterCallbacks;
import app.dialog.MapAddressDialog;

import app.util.CalendarDate;
import app.util.FormatUtil;

import checkout.CheckoutPresenter;
import checkout.CheckoutView;
import checkout.DeliveryCostView;

import resources.LocaleHelper;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements CheckoutView and DeliveryCostView, and passes itself to both CheckoutPresenter and
 * BasketAdapter, so both can call back into this screen.
 */
public class BasketActivity extends AppCompatActivity implements CheckoutView, DeliveryCostView {

    RecyclerView recyclerView;
    List<BasketProduct> products;
    BasketAdapter adapter;

    CheckoutPresenter presenter;

    EditText commentField;
    RadioButton payOnDeliveryButton;

    /**
     * Parsed from the "holiday" extra and passed unchanged to submitOrder; stays null when the
     * extra is absent.
     */
    List<StoreJson.StoreJsonHoliday> holidays;
    String openClose;

    Button payButton;
    private TextView transferCostView;
    private TextView orderCostView;
    private TextView minimumOrderView;
    private TextView deliveryDateView;
    private TextView deliveryDateTitleView;
    /**
     * Null until the picker returns a DateTime. It is set back to null whenever the radio button
     * is toggled.
     */
    private DateTime deliveryDate;

    /**
     * Raw string from the extras; getTransferCost treats anything non-numeric as 0, and initViews
     * shows the "free" label for null, "" or "0".
     */
    String transferCost = "";
    String minimumOrder = "";
    /**
     * Passed as-is to the date-time picker; stays "" when the extra is missing.
     */
    String currentTime = "";
    private String weekHoliday;
    private boolean officialHoliday;
    /**
     * Minutes, as a string; it is only used by the picker while the radio button is checked.
     */
    String deliveryDelay = "";

    private String orderId;
    private double latitude;
    private double longitude;
    private long radius;
    String storeId;

    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(LocaleHelper.wrap(newBase));

    }

    /**
     * Products subtotal without transfer cost. Both calculateProductsTotal and showDeliveryCost
     * overwrite it, so it holds whichever of the two ran last.
     */
    double orderTotal = 0;

    /**
     * Returns the stored subtotal, not the shown total, so the transfer cost is never part of this
     * amount.
     */
    @Override
    public double getMinOrderAmount() {
        return orderTotal;
    }

    @Override
    public String getMinOrderText() {
        return minimumOrder;
    }

    /**
     * Sums lastPrice × quantity and stores the result in orderTotal as a side effect. A price
     * FormatUtil rejects counts as 0, e.g. ("1500", qty 2) and ("abc", qty 1) give 3000.
     */
    private double calculateProductsTotal(List<BasketProduct> products) {
        double productsTotal = 0;
        for (int i = 0; i < products.size(); i++) {

            double price = 0;
            if (FormatUtil.isNumeric(products.get(i).getLastPrice())) {
                price = Double.parseDouble(products.get(i).getLastPrice());
            }
            double quantity = products.get(i).getQuantity();

            productsTotal += price * quantity;
        }
        this.orderTotal = productsTotal;
        return productsTotal;
    }

    /**
     * Returns 0 for an empty or non-numeric transfer cost, so totals never fail on a bad extra.
     */
    private double getTransferCost() {

        if (FormatUtil.isNumeric(this.transferCost))
            return Double.parseDouble(transferCost);

        return 0;
    }

    /**
     * Must run after readIntentExtras, because the presenter is built with orderId,
     * officialHoliday and storeId taken from the extras.
     */
    private void setupPresenter() {

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(getString(R.string.basket));

        presenter = new CheckoutPresenter(
                new ProgramLocalDataSource(getApplicationContext()),
                new SharedPreferencesDataSource(getApplicationContext()), this, orderId, officialHoliday, storeId
        );
        presenter.start();

    }

    private View lineView;

    private void initViews() {

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Starts empty so showBasketProducts can clear and refill it before the first adapter is
        // set.
        products = new ArrayList<>();

        final TextView moneyCurencyView = (TextView) findViewById(R.id.textview_money_curency);
        transferCostView = (TextView) findViewById(R.id.textview_transport_cost);
        // The formatted cost is written first, then replaced by the "free" label, with the
        // currency cleared, when the cost is null, empty or exactly "0".
        transferCostView.setText(FormatUtil.formatNumberString(transferCost));
        if (transferCost == null || transferCost.length() == 0 || transferCost.equals("0")) {
            transferCostView.setText(R.string.free);
            moneyCurencyView.setText("");
        }

        minimumOrderView = (TextView) findViewById(R.id.textview_minimum_order);
        minimumOrderView.setText(FormatUtil.formatNumberString(minimumOrder));
        orderCostView = (TextView) findViewById(R.id.textview_order_cost);

        payButton = (Button) findViewById(R.id.button_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submits the current state as-is; deliveryDate is still null here if no date was
                // picked or the radio was toggled afterwards.
                presenter.submitOrder(deliveryDate, holidays, openClose, weekHoliday, officialHoliday);

            }
        });

        deliveryDateTitleView = findViewById(R.id.textview_delivery_date_title);
        deliveryDateTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The title and the value both open the same picker.
                showDeliveryDatePicker();
            }
        });

        deliveryDateView = findViewById(R.id.textview_delivery_date);
        deliveryDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                showDeliveryDatePicker();

            }
        });

        commentField = findViewById(R.id.editText_order_comment);

        payOnDeliveryButton = (RadioButton) findViewById(R.id.radioButton_pay_on_delivery);
        // The shown total, the presenter's minimum-order check and the picker's delay all depend
        // on this button, so toggling it recomputes the total from orderTotal and drops any date
        // already picked.
        payOnDeliveryButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                showDeliveryCost(orderTotal);
                presenter.setMinOrderCheckEnabled(isChecked);
                clearDeliveryDate();
            }
        });

        // Takes focus in showErrorHtml after the date view's error is set.
        lineView = findViewById(R.id.view_line_5);


    }

    /**
     * Copies the given list into the activity's own list and builds a new adapter on each call.
     * The total goes through calculateOrderCost, which also refreshes orderTotal.
     */
    @Override
    public void showBasketProducts(List<BasketProduct> products, String storeId) {

        if (this.products == null)
            this.products = new ArrayList<>();

        this.products.clear();
        this.products.addAll(products);

        adapter = new BasketAdapter(recyclerView, BasketActivity.this, this.products, storeId, this.orderId, this);
        recyclerView.setAdapter(adapter);

        orderCostView.setText(FormatUtil.formatNumber(calculateOrderCost(products)));

    }

    /**
     * With addressSelected true, the stored address is reset to null before the dialog opens, so
     * the dialog gets a null current address. Picking an address stores it and moves straight on
     * to showOrderFailure.
     */
    @Override
    public void showOrderSuccess(boolean addressSelected) {

        if(addressSelected){
            presenter.setUserAddress(null);
        }

        // The store's centre and radius come from the extras and default to 0 when absent.
        MapAddressDialog dialog = MapAddressDialog.newInstance(presenter.getCheckOutInfo().getUser_address(), presenter.getUserAddress(), presenter.getLatLng(), new LatLng(latitude, longitude), radius);
        dialog.show(getSupportFragmentManager(), "map");
        dialog.setListener(new MapAddressDialog.OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(CheckOutInfoJson.UserAddressJson address) {
                presenter.setUserAddress(address);
                showOrderFailure();
            }
        });

    }

    @Override
    public void showOrderFailure() {

        // Everything CheckOutActivity needs travels as extras. The date is the shown text, which
        // is "" when no date is set, and sendToHome is "1" or "0" from the radio button.
        Intent intent = new Intent(getApplicationContext(), CheckOutActivity.class);
        intent.putExtra("storeId", storeId);
        intent.putExtra("transferCost", transferCost);
        intent.putExtra("dateSend", deliveryDateView.getText().toString());
        intent.putExtra("comment", commentField.getText().toString());
        intent.putExtra("sendToHome", payOnDeliveryButton.isChecked() ? "1" : "0");
        intent.putExtra("address", presenter.getUserAddress());
        intent.putExtra("checkOutInfo", presenter.getCheckOutInfo());

        // Added only when this basket was opened with an orderId.
        if (orderId != null) {
            intent.putExtra("orderId", orderId);
        }

        // Request code 10 is matched in onActivityResult.
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On RESULT_OK, the "msg" extra, or "" when absent, is passed back to this screen's caller
        // with -1, which is RESULT_OK, and the screen closes.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            String msg = "";
            if (data.getExtras().containsKey("msg"))
                msg = data.getExtras().getString("msg");

            Intent intent = new Intent();
            intent.putExtra("msg", msg);
            setResult(-1, intent);
            finish();
        }

        // Result code 10 from CheckOutActivity reopens the address dialog and keeps the address
        // already stored.
        if (requestCode == 10 && resultCode == 10) {

            showOrderSuccess(false);

        }

    }

    @Override
    public void showErrorHtml(Spanned html) {

        // The error goes on the date view; setting a new date clears it again in the picker
        // callback.
        deliveryDateView.setError(html);
        lineView.requestFocus();

    }

    @Override
    public void showLoginRequired() {
        // Choosing the dialog's clear action closes the basket, and a picked result is ignored.
        new AppDialogs(this, new FilterCallbacks() {

            @Override
            public void onResult(Object pickedObject) {
            }

            @Override
            public void onClear() {
                finish();
            }
        }).showGotoLoginDialog();
    }

    @Override
    public void onDataLoaded() {

        // Resubmits with the same arguments as the pay button, using the state as it is when the
        // data finishes loading.
        presenter.submitOrder(deliveryDate, holidays, openClose, weekHoliday, officialHoliday);

    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

    }

    /**
     * Adds the transfer cost only while pay on delivery is checked, as showDeliveryCost does, then
     * rounds with FormatUtil.roundDownToHundred.
     */
    double calculateOrderCost(List<BasketProduct> products) {
        double transferCost = payOnDeliveryButton.isChecked() ? getTransferCost() : 0;

        // For example, a subtotal of 3000 with a transfer cost of 500 while checked passes 3500 to
        // roundDownToHundred.
        return FormatUtil.roundDownToHundred(calculateProductsTotal(products) + transferCost);
    }

    /**
     * Same branching as calculateOrderCost, but it takes the subtotal as given and does not
     * re-read the products.
     */
    @Override
    public void showDeliveryCost(double orderTotal) {

        this.orderTotal = orderTotal;

        if (payOnDeliveryButton.isChecked()) {
            orderCostView.setText(FormatUtil.formatNumber(FormatUtil.roundDownToHundred(orderTotal + getTransferCost())));
        }
        else {
            orderCostView.setText(FormatUtil.formatNumber(FormatUtil.roundDownToHundred(orderTotal)));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basket);

        // The order matters: the extras feed the presenter, the views must exist before any
        // callback touches them, and only then is the basket loaded.
        readIntentExtras(getIntent().getExtras());

        setupPresenter();
        initViews();
        presenter.refreshBasket(storeId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter so it stops calling back into a destroyed activity.
        presenter.detach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {

            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Missing keys leave the defaults: "" for the cost strings and currentTime; null for storeId,
     * holidays, openClose, weekHoliday and orderId; 0 for the coordinates and radius; false for
     * officialHoliday.
     */
    void readIntentExtras(Bundle extras) {
        if (extras != null) {
            if (extras.containsKey("storeId")) {
                storeId = extras.getString("storeId");
            }
            if (extras.containsKey("transferCost")) {
                this.transferCost = extras.getString("transferCost");
            }
            if (extras.containsKey("minimumOrder")) {
                this.minimumOrder = extras.getString("minimumOrder");
            }
            if (extras.containsKey("deliveryDelay")) {
                this.deliveryDelay = extras.getString("deliveryDelay");
            }
            if (extras.containsKey("holiday")) {
                this.holidays = JacksonJsonPresenter.getStoreJsonHoliday(extras.getString("holiday"));

            }
            if (extras.containsKey("openClose")) {
                this.openClose = extras.getString("openClose");
            }
            if (extras.containsKey("meta")) {
                List<MetaJSON> meta = JacksonJsonPresenter.getMetaJSON(extras.getString("meta"));

                // Later entries with the same key overwrite earlier ones. official_holiday is true
                // only when its value is exactly "true", and week_holiday is stored raw.
                for (int i = 0; i < meta.size(); i++) {

                    if (meta.get(i).getMeta_key().equals("week_holiday"))
                        this.weekHoliday = meta.get(i).getMeta_value();
                    else if (meta.get(i).getMeta_key().equals("official_holiday"))
                        this.officialHoliday = meta.get(i).getMeta_value().equals("true");
                }
            }
            if (extras.containsKey("currentTime")) {
                this.currentTime = extras.getString("currentTime");
            }
            if (extras.containsKey("orderId")) {
                this.orderId = extras.getString("orderId");
            }
            if (extras.containsKey("latitude")) {
                this.latitude = extras.getDouble("latitude");
            }
            if (extras.containsKey("longitude")) {
                this.longitude = extras.getDouble("longitude");
            }
            if (extras.containsKey("radius")) {
                this.radius = extras.getLong("radius");
            }

        }

    }

    /**
     * Called when the radio button changes, because a date picked under the other setting may no
     * longer fit the picker's delay.
     */
    void clearDeliveryDate() {
        deliveryDate = null;
        deliveryDateView.setText("");
    }

    void showDeliveryDatePicker() {

        // Stays 0 when the radio button is unchecked; with deliveryDelay "90" it becomes 90 × 60 ×
        // 1000 = 5,400,000.
        double delay = 0;

        // Delivery delay is given in minutes; the picker expects milliseconds
        if (payOnDeliveryButton.isChecked()) {
            delay = FormatUtil.parseNumber(deliveryDelay) * 60.0 * 1000.0;
        }

        new AppDialogs(this, new FilterCallbacks() {

            @Override
            public void onResult(Object pickedObject) {

                // Any other kind of picked object is ignored, and the previous date is kept.
                if (pickedObject instanceof DateTime) {

                    deliveryDate = (DateTime) pickedObject;

                    // This text is what showOrderFailure later sends as "dateSend".
                    deliveryDateView.setText(deliveryDate.getDate().getFormattedDate() + " " + deliveryDate.getTime().getHours() + ":" + deliveryDate.getTime().getMinutes());

                    deliveryDateView.setError(null);
                }

            }

            @Override
            public void onClear() {
                // Clearing the picker closes the whole basket screen, not only the dialog.
                finish();
            }
        }).showDateTimePicker("", new Time(System.currentTimeMillis()), new CalendarDate(), currentTime, delay);
    }


}
