/*
 * Takes the order built on the basket screen from the intent extras, shows it, and sends it
 * through CheckOutPresenterImpl, which reports back through the CheckOutView methods below.
 * onCreate reads the extras, builds the views, then builds the presenter and asks it to load the
 * basket. The presenter's callbacks refill the shared products list and set the total, the cart
 * number and the payment radio buttons. Submitting reads the checked payment button and the
 * presenter's total and hands them to placeOrder, and onDestroy detaches this view from the
 * presenter.
 */
package com.fennonor.activities.checkout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.CheckOutInfoJson;
import com.fennonor.data.model.BasketProduct;
import com.fennonor.data.source.local.ProgramLocalDataSource;

import app.adapter.BasketProductAdapter;
import app.checkout.CheckOutPresenter;
import app.checkout.CheckOutPresenterImpl;
import app.checkout.CheckOutView;
import resources.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Last step of an order: the basket, the address and delivery chosen in the basket screen, and the
 * payment method. A placed order returns RESULT_OK with its message in "msg"; "change address"
 * returns result code 10 so the basket screen opens its address dialog again.
 */
public class CheckOutActivity extends AppCompatActivity implements CheckOutView {

    /**
     * Result code that asks the basket screen for another address.
     */
    private static final int RESULT_CHANGE_ADDRESS = 10;

    CheckOutPresenter presenter;

    private String storeId;
    /**
     * These defaults stay only when the extra is missing; readExtras checks containsKey alone, so
     * a key present with a null value stores null.
     */
    private String transferCost = "";
    private String dateSend = "";
    private String comment = "";
    /**
     * "0" is the value used when no sendToHome extra is given; it reaches both the presenter and
     * placeOrder unchanged.
     */
    private String sendToHome = "0";
    private String orderId;
    /**
     * Both stay null when the extras lack them; initViews shows an empty address line for a null
     * address.
     */
    private CheckOutInfoJson.UserAddressJson address;
    private CheckOutInfoJson checkOutInfo;

    /**
     * The adapter is given this same list object, so showBasket must change it in place rather
     * than replace it, or the adapter would keep showing the old list.
     */
    private List<BasketProduct> products = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView totalView;
    private TextView addressView;
    private TextView deliveryDateView;
    private TextView cartNumberView;
    private RadioGroup paymentMethodGroup;
    private EditText invoiceCommentInput;
    private Button submitButton;
    private ProgressDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    private void readExtras(Bundle extras) {
        if (extras != null) {
            if (extras.containsKey("storeId"))
                storeId = extras.getString("storeId");
            if (extras.containsKey("transferCost"))
                transferCost = extras.getString("transferCost");
            if (extras.containsKey("dateSend"))
                dateSend = extras.getString("dateSend");
            if (extras.containsKey("comment"))
                comment = extras.getString("comment");
            if (extras.containsKey("sendToHome"))
                sendToHome = extras.getString("sendToHome");
            if (extras.containsKey("orderId"))
                orderId = extras.getString("orderId");
            // getParcelable returns null for a missing key, so these two need no containsKey
            // check.
            address = extras.getParcelable("address");
            checkOutInfo = extras.getParcelable("checkOutInfo");
        }
    }

    private void initViews() {
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.checkout);
        progressDialog = new ProgressDialog(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is still empty here and fills only when the presenter calls showBasket.
        recyclerView.setAdapter(new BasketProductAdapter(recyclerView, this, products));

        totalView = findViewById(R.id.textview_total);
        deliveryDateView = findViewById(R.id.textview_delivery_date);
        deliveryDateView.setText(dateSend);
        addressView = findViewById(R.id.textview_address);
        addressView.setText(address != null ? address.getReceiver_address() : "");
        findViewById(R.id.button_change_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no "msg", unlike a placed order's result, so the caller can
                // tell the two results apart by the result code.
                setResult(RESULT_CHANGE_ADDRESS, new Intent());
                finish();
            }
        });
        cartNumberView = findViewById(R.id.textview_cart_number);
        paymentMethodGroup = findViewById(R.id.radiogroup_payment_methods);
        invoiceCommentInput = findViewById(R.id.edittext_invoice_comment);

        submitButton = findViewById(R.id.button_submit_order);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });
    }

    /**
     * The amount is the presenter's total, delivery included when sent to home. The basket's order
     * id goes as the parent of a reordered order.
     */
    private void submitOrder() {
        // With no button checked this is View.NO_ID and the method id sent is ""; otherwise the
        // view id is itself the store's method id, e.g. a button made for method 3 sends "3".
        int paymentMethodId = paymentMethodGroup.getCheckedRadioButtonId();
        // The cast drops any fraction of the total, so 12500.75 would be sent as "12500".
        presenter.placeOrder(storeId, address, String.valueOf((long) presenter.getTotalPrice()),
                invoiceCommentInput.getText().toString(), getPackageName(),
                paymentMethodId == View.NO_ID ? "" : String.valueOf(paymentMethodId),
                dateSend, sendToHome, comment, products, orderId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        readExtras(getIntent().getExtras());

        // Views first: the presenter shows the payment methods while it is being built.
        initViews();
        // The views must exist before this call, since building the presenter already touches
        // them; storeId and orderId are null here when their extras were missing.
        presenter = new CheckOutPresenterImpl(new ProgramLocalDataSource(getApplicationContext()), this,
                storeId, orderId, sendToHome, transferCost, checkOutInfo);
        // Its results arrive later through showBasket and showTotal.
        presenter.loadBasket(storeId, orderId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // CheckOutView

    /**
     * The order could not be sent; the submit button sends it again.
     */
    @Override
    public void showRetry() {
        // The submit button is turned back on so that pressing it again resends the same order.
        showMessage(getString(R.string.error_sending_info));
        submitButton.setEnabled(true);
    }

    @Override
    public void disableSubmit() {
        submitButton.setEnabled(false);
    }

    @Override
    public void showProgress() {
        progressDialog.setMessage(getString(R.string.sending_info));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        // progressDialog is created in initViews, so this is null only when the call comes before
        // initViews has run.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void showMessage(String str) {
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
    }

    /**
     * feedUrl is the id of the new order; the message goes back through the basket screen.
     */
    @Override
    public void onOrderPlaced(String feedUrl) {
        Intent intent = new Intent();
        // The order id is put into the order_placed string as its format argument.
        intent.putExtra("msg", getString(R.string.order_placed, feedUrl));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void showBasket(List<BasketProduct> products) {
        this.products.clear();
        this.products.addAll(products);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showTotal(String total) {
        totalView.setText(total);
    }

    @Override
    public void closeView() {
        finish();
    }

    /**
     * One radio button per method, its view id being the method id; the first is checked.
     */
    @Override
    public void showPaymentMethods(List<CheckOutInfoJson.StorePaymentMethodJson> storePaymentMethods, String number) {
        // Clearing first keeps a repeated call from adding a second set of buttons; a null list
        // leaves the group empty, and submitting then sends an empty method id.
        paymentMethodGroup.removeAllViews();
        if (storePaymentMethods != null) {
            for (CheckOutInfoJson.StorePaymentMethodJson method : storePaymentMethods) {
                RadioButton radioButton = new RadioButton(this);
                // The method id becomes the view id; both check() below and submitOrder read the
                // method back through this id.
                radioButton.setId(method.getId());
                radioButton.setText(method.getMethod());
                paymentMethodGroup.addView(radioButton);
            }
            if (storePaymentMethods.size() > 0) {
                paymentMethodGroup.check(storePaymentMethods.get(0).getId());
            }
        }
    }

    @Override
    public void showCartNumber(String str) {
        cartNumberView.setText(str);
    }
}
