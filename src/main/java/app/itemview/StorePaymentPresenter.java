/*
 * Turns the form values read through MessageItemView into update requests and sends them through
 * the remote data source. The constructor asks the local data source for the logged-in user's
 * token, and submit sends a request only once that token is non-empty. submit builds the payload,
 * then validates it, which in sell mode marks failing fields and shows one combined toast, and
 * only then serializes and posts it. Each network callback checks for a null view, because detach
 * clears it when the fragment's view is destroyed.
 */
package app.itemview;

import android.text.Html;

import androidx.annotation.NonNull;

import com.fennonor.R;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.model.StorePaymentPageData;
import com.fennonor.data.model.UpdatePaymentPageData;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.core.Startable;
import app.util.FormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to user actions from the UI ({@link MessageItemView}), retrieves the data and updates the
 * UI as required.
 */
public class StorePaymentPresenter implements Startable {

    MessageItemView view;
    ProgramDataSource.Local localSource;
    ProgramDataSource.Remote remoteSource;

    private String userToken;
    private boolean sellMode;

    /**
     * The token is stored only when the user callback delivers a user; otherwise userToken stays
     * null and submit sends nothing.
     */
    public StorePaymentPresenter(@NonNull ProgramDataSource.Local mDataSource, @NonNull MessageItemView viewa, boolean isSellMode) {
        localSource = mDataSource;
        view = viewa;
        remoteSource= new ProgramRemoteDataSource();
        sellMode = isSellMode;

        localSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                userToken = user.getUserToken();
            }

            @Override
            public void onUserNotAvailable() {

            }
        });
    }

    /**
     * Outside sell mode this always returns true. In sell mode, each failing check marks its field
     * in red and adds its message to label, and each passing field has its error cleared with
     * null. The messages are shown in one trimmed toast. For example, an empty transport cost plus
     * a 15-character card number gives "pay-on-delivery message\ncard message". Because every
     * failing field requests focus, the last failing field ends up focused.
     */
    private boolean validate(UpdatePaymentPageData json) {
        boolean valid = true;
        String label = "";

        if (sellMode) {
            List tempPaymentMethods = null;
            // Takes the payment_method list from the meta entries, the last one if there are
            // several. submit always adds this entry, so an empty list means neither method was
            // chosen.
            for (int i = 0; i < json.getMeta().size(); i++) {
                Map<String, Object> currentMetaData = (Map<String, Object>) json.getMeta().get(i);
                if (currentMetaData.containsKey("payment_method")) {
                    tempPaymentMethods = (List) currentMetaData.get("payment_method");
                }
            }
            List paymentMethods = tempPaymentMethods;
            if (paymentMethods == null || paymentMethods.size() < 1) {
                valid = false;
                label += view.getResourceString(R.string.error_payment_method);
            }

            if (view.getDescription().length() < 1) {
                valid = false;
                view.setTitle(Html.fromHtml("<font color='red'>" + view.getResourceString(R.string.error_pay_on_delivery) + "</font>"));
                label += "\n" + view.getResourceString(R.string.error_pay_on_delivery);
            } else {
                view.setTitle(null);
            }
            if (view.getStatus().length() < 1) {
                valid = false;
                view.setDescription(Html.fromHtml("<font color='red'>" + view.getResourceString(R.string.error_delivery_delay) + "</font>"));
                label += "\n" + view.getResourceString(R.string.error_delivery_delay);
            } else {
                view.setDescription(null);
            }
            if (view.getSubtitle().length() < 1) {
                valid = false;
                view.setHint(Html.fromHtml("<font color='red'>" + view.getResourceString(R.string.error_min_order) + "</font>"));
                label += "\n" + view.getResourceString(R.string.error_min_order);
            } else {
                view.setHint(null);
            }
            // The card number is checked only while its box is ticked, and it must be exactly 16
            // characters long.
            if (view.isSelected()) {
                if (view.getName().length() != 16) {
                    valid = false;
                    view.setSubtitle(Html.fromHtml("<font color='red'>" + view.getResourceString(R.string.error_cart_number) + "</font>"));
                    label += "\n" + view.getResourceString(R.string.error_cart_number);
                } else {
                    view.setSubtitle(null);
                }
            }
        }

        if (label.length() > 0) {
            view.setLabel(label.trim());
        }

        return valid;
    }

    /**
     * Hides the upload button and shows the progress bar before the request. On success the button
     * stays hidden until the user edits a field again. Every failure shows a message and shows the
     * button again for a retry.
     */
    private void updateStore(JSONObject jsonData) {
        view.setEnabled(false);
        view.setChecked(true);
        remoteSource.updateStore(new ProgramDataSource.UpdateStoreCallback() {
            @Override
            public void onStoreUpdated() {
                if (view == null) return;
                view.setChecked(false);
                view.setLabel(view.getResourceString(R.string.update_successfully));
            }

            @Override
            public void onResponseError(String subcode) {
                if (view == null) return;
                view.setLabel(view.getResourceString(R.string.error_sending_info));
                view.setEnabled(true);
                view.setChecked(false);
            }

            @Override
            public void onRequestTimeout() {
                if (view == null) return;
                view.setLabel(view.getResourceString(R.string.error_no_internet));
                view.setEnabled(true);
                view.setChecked(false);
            }

            @Override
            public void onAuthFailureError() {
                if (view == null) return;
                view.setLabel(view.getResourceString(R.string.error_you_should_login));
                view.setEnabled(true);
                view.setChecked(false);
            }

            @Override
            public void onFailedToConnectServer() {
                if (view == null) return;
                view.setLabel(view.getResourceString(R.string.error_no_internet));
                view.setEnabled(true);
                view.setChecked(false);
            }
        }, "https://core.shop.example/api/v3/shop-manager/update-store-minimal", userToken, jsonData);
    }


    @Override
    public void start() {

    }

    public void goBack() {

    }

    public void onCartNumberCheckChanged(boolean isChecked) {
        // Enables the card number field exactly while its checkbox is checked.
        view.setVisible(isChecked);
    }

    public void goNext() {
        StorePaymentPageData json = new StorePaymentPageData();
        json.setDelivery_delay(view.getStatus());
        // The transfer cost and order minimum are set only when their text is numeric; otherwise
        // these fields keep the object's defaults.
        if (FormatUtil.isNumeric(view.getDescription())) {
            json.setTransfer_cost((int) FormatUtil.parseNumber(view.getDescription()));
        }
        if (FormatUtil.isNumeric(view.getSubtitle())) {
            json.setMin_order_price((int) FormatUtil.parseNumber(view.getSubtitle()));
        }
        json.setCart_number(view.getName());
        json.setPayOnDelivery(view.isEnabled());
        json.setContract_type(view.getTitle());
        json.setContract_duration(view.getDate());
        json.setNo_delivery(view.getPosition());
    }

    public void detach() {
        // After this, every update callback returns early instead of touching a destroyed view.
        view = null;
    }

    public void submit() {
        UpdatePaymentPageData json = new UpdatePaymentPageData();
        json.setStore_id(view.getCount());
        json.setDelivery_delay(view.getStatus());
        json.setMin_order_price((int) FormatUtil.parseNumber(view.getSubtitle()));
        json.setTransfer_cost((int) FormatUtil.parseNumber(view.getDescription()));
        Map<String, Object> meta_cart_number = new HashMap<>();
        List<Map<String, Object>> metaDataList = new ArrayList<>();
        // Collects payment method ids: 3 when pay with delivery is checked, and 2 only when the
        // card box is checked and the card text is non-empty. With both chosen, meta becomes a
        // cart_number entry followed by payment_method [3, 2].
        List tempPaymentMethods = new ArrayList();
        if (view.isEnabled()) {
            tempPaymentMethods.add(3);
        }
        if (view.isSelected()) {
            if (view.getName() != null && !view.getName().equals("")) {
                tempPaymentMethods.add(2);
                meta_cart_number.put("cart_number", view.getName());
                metaDataList.add(meta_cart_number);
            }
        }
        Map<String, Object> paymentMethodMetaData = new HashMap<>();
        paymentMethodMetaData.put("payment_method", tempPaymentMethods);
        metaDataList.add(paymentMethodMetaData);
        json.setMeta(metaDataList);
        json.setNo_delivery(view.getPosition());
        if (validate(json)) {
            JSONObject jsonData = new JSONObject();
            try {
                // Serializes the payload to a string and parses it into a JSONObject. If parsing
                // throws, the empty object created above is what gets sent.
                jsonData = new JSONObject(JacksonJsonPresenter.getStringJson(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Without a stored token, a valid form is silently not sent.
            if (userToken != null && !userToken.equals("")) {
                updateStore(jsonData);
            }
        }
    }
}
