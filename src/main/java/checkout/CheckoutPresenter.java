/*
 * Validates a checkout order against the basket, login, minimum order, store hours, store
 * holidays, listed weekdays and official holidays, then reports the outcome to a CheckoutView. The
 * constructor starts loading the user, the official holidays (when asked) and the checkout info,
 * and data-source callbacks fill the presenter's fields with the results. submitOrder runs
 * validateOrder, whose check helpers each take the running result, may show messages to the view,
 * and return false on failure. validateOrder stops at the first failure for every check except
 * official holidays. When data is still missing, some checks start a reload with notify set, so
 * the view receives onDataLoaded while the current order fails.
 */
package checkout;

import android.text.Html;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.fennonor.R;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.jsonmodel.CheckOutInfoJson;
import com.fennonor.data.jsonmodel.StoreJson;
import com.fennonor.data.model.BasketProduct;
import com.fennonor.data.model.DateTime;
import com.fennonor.data.model.OfficialHolidayJson;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.SharedPreferencesDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.core.Startable;
import app.util.FormatUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class CheckoutPresenter implements Startable {
    CheckoutView view;
    String deliveryType;
    List<BasketProduct> loadedBasketProducts;

    /**
     * Gates both the minimum-order check and the outcome of submitOrder: when false, an order that
     * passes validation ends in showOrderFailure.
     */
    boolean minOrderCheckEnabled = true;

    private String storeId;
    /**
     * Set only by the basket load callback, so it stays null until refreshBasket runs and its
     * callback fires; checkBasket reports an empty basket before then.
     */
    private List<BasketProduct> basketProducts;
    private CheckOutInfoJson.UserAddressJson userAddress;
    private CheckOutInfoJson checkOutInfo;

    private final ProgramDataSource.Local localDataSource;
    private final ProgramDataSource.Remote remoteDataSource;

    private List<OfficialHolidayJson> officialHolidays;
    private LatLng latLng;
    User user;
    boolean loadHolidays;

    public CheckoutPresenter(ProgramDataSource.Local localDataSource,
                             SharedPreferencesDataSource pref,
                             CheckoutView view,
                             String storeId,
                             boolean loadHolidays,
                             String deliveryType) {
        this.localDataSource = localDataSource;
        remoteDataSource = new ProgramRemoteDataSource();
        this.view = view;
        this.storeId = storeId;
        this.deliveryType = deliveryType;

        loadedBasketProducts = new ArrayList<>();

        // loadCheckOutInfo below needs user, so the user is requested first; if the user callback
        // has not set user by the time loadCheckOutInfo runs, no checkout info request is made
        // here.
        loadUser();

        this.loadHolidays = loadHolidays;
        if (loadHolidays) {
            loadOfficialHolidays(false);
        }

        loadCheckOutInfo(false);

        // Read once at construction; later preference changes are not picked up.
        latLng = pref.getLatLng();
    }

    @Override
    public void start() {
    }

    /**
     * Returns null for null JSON or on an IOException, and checkOpenCloseTime then applies no
     * opening-hours restriction.
     */
    private List<StoreJson.StoreJsonOpenCloseTime> parseOpenCloseTimes(String openCloseTimes) {
        if (openCloseTimes != null) {
            try {
                return JacksonJsonPresenter.getStoreJsonOpenCloseTime(openCloseTimes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void loadBasketProducts() {
        localDataSource.getBasketProductList(
                new ProgramDataSource.GetBasketProductListCallBack() {
                    @Override
                    public void onBasketProductListLoaded(List<BasketProduct> basketProductList) {
                        basketProducts = basketProductList;
                        // Both fields receive the same list instance.
                        loadedBasketProducts = basketProductList;

                        if (view != null)
                            view.showBasketProducts(basketProductList, deliveryType);
                    }

                    @Override
                    public void onBasketProductListNotAvailable(String message) {

                    }
                }
                , deliveryType
                , storeId);
    }

    private void loadCheckOutInfo(final boolean notify) {
        // Without a user there is no token to send, so nothing is requested and checkOutInfo keeps
        // its previous value.
        if (user == null)
            return;

        remoteDataSource.getCheckOutInfo(new ProgramDataSource.GetCheckOutInfoCallback() {
            @Override
            public void onCheckOutInfoSuccessful(CheckOutInfoJson checkOutInfo) {
                CheckoutPresenter.this.checkOutInfo = checkOutInfo;

                // Only reloads started by a failed validation set notify, so the view is told the
                // data has now arrived.
                if (notify && view != null)
                    view.onDataLoaded();
            }

            @Override
            public void onFailedToConnectServer() {
            }

            @Override
            public void onResponseError(String responeMessage) {
            }

            @Override
            public void onRequestTimeout() {
            }

            @Override
            public void onAuthFailureError() {
            }
        }, user.getUserToken(), deliveryType);
    }

    /**
     * Reads fixed positions of an "HH:mm:ss" string, so "22:30:00" gives 22, 30, 0. Year 0, month
     * 0, day 0 is shared with the open time and the order time, so only the time of day decides
     * comparisons. Returns null for strings of six characters or fewer and for non-numeric parts.
     */
    private Calendar parseCloseTime(String closeTime) {
        if (closeTime.length() > 6) {
            String h = closeTime.substring(0, 2);
            String m = closeTime.substring(3, 5);
            String s = closeTime.substring(6, 8);

            try {
                int hour = Integer.parseInt(h);
                int minute = Integer.parseInt(m);
                int second = Integer.parseInt(s);
                Log.d("tag", "h=" + hour + " m=" + minute + " s=" + second);

                // A closing time of 00:00:00 means midnight at the end of the day
                if (hour == 0 && minute == 0 && second == 0)
                    return new GregorianCalendar(0, 0, 1, hour, minute, second);

                // A 00:00:00 close is placed on day 1, so it sorts after every day-0 time; for
                // example, an order at 23:30 still falls before a midnight close.
                return new GregorianCalendar(0, 0, 0, hour, minute, second);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    /**
     * Same fixed "HH:mm:ss" parsing as parseCloseTime, but without the midnight case, so an
     * opening of 00:00:00 stays at the start of day 0.
     */
    private Calendar parseOpenTime(String openTime) {
        if (openTime.length() > 6) {
            String h = openTime.substring(0, 2);
            String m = openTime.substring(3, 5);
            String s = openTime.substring(6, 8);

            try {
                int hour = Integer.parseInt(h);
                int minute = Integer.parseInt(m);
                int second = Integer.parseInt(s);

                Log.d("tag", "h=" + hour + " m=" + minute + " s=" + second);

                return new GregorianCalendar(0, 0, 0, hour, minute, second);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    /**
     * Subtracts 1 from the month because Calendar months start at 0; a null DateTime gives null,
     * which the time and date checks report as an empty date.
     */
    private GregorianCalendar toCalendar(final DateTime dateTime) {
        return dateTime == null ? null : new GregorianCalendar(
                dateTime.getDate().getGregorianYear(),
                dateTime.getDate().getGregorianMonth() - 1,
                dateTime.getDate().getGregorianDay(),
                dateTime.getTime().getHours(),
                dateTime.getTime().getMinutes(),
                dateTime.getTime().getSeconds());
    }

    /**
     * Null, text rejected by FormatUtil.isNumeric, and text Double.parseDouble rejects all yield
     * 0.
     */
    private double parseAmount(String amount) {
        if (amount == null)
            return 0;

        double finalAmount = 0;
        if (FormatUtil.isNumeric(amount)) {
            try {
                finalAmount = Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return finalAmount;
    }

    /**
     * The failure callbacks do nothing, so officialHolidays keeps its previous value, possibly
     * null.
     */
    private void loadOfficialHolidays(final boolean notify) {
        remoteDataSource.getOfficialHoliday(new ProgramDataSource.GetOfficialHolidayCallback() {
            @Override
            public void onOfficialHolidayListLoaded(List<OfficialHolidayJson> officialHolidayList) {
                officialHolidays = officialHolidayList;

                if (notify && view != null)
                    view.onDataLoaded();
            }

            @Override
            public void onFailedToConnectServer() {

            }

            @Override
            public void onResponseError(String message) {

            }

            @Override
            public void onRequestTimeout() {

            }

            @Override
            public void onAuthFailureError() {

            }
        });
    }

    /**
     * On success it only sets user; when no user is available it shows the login message and
     * leaves user unchanged.
     */
    private void loadUser() {
        localDataSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User loadedUser) {
                user = loadedUser;
            }

            @Override
            public void onUserNotAvailable() {
                if (view != null)
                    view.showMessage(view.getString(R.string.error_you_should_login));
            }
        });
    }

    /**
     * When the info has not arrived, the check fails and the info is requested with notify true.
     */
    private boolean checkCheckOutInfo(boolean validateOk) {
        if (checkOutInfo == null) {
            view.showMessage("تا دریافت اطلاعات صبور باشید");

            loadCheckOutInfo(true);
            validateOk = false;
        }

        return validateOk;
    }

    private boolean checkMinOrder(boolean validateOk) {
        // Fails when the view's amount is below the parsed minimum: 45000 against "50000" fails,
        // 50000 passes. A null or non-numeric minimum text parses to 0, so any amount of 0 or more
        // passes.
        if (minOrderCheckEnabled && view.getMinOrderAmount() < parseAmount(view.getMinOrderText())) {
            view.showMessage(view.getString(R.string.error_minimum_order));
            validateOk = false;
        }

        return validateOk;
    }

    private boolean checkBasket(boolean validateOk) {
        if (basketProducts == null || basketProducts.size() == 0) {
            view.showMessage(view.getString(R.string.error_basket_empty));
            return false;
        }

        // A basket that has items while loadedBasketProducts is still empty triggers a reload and
        // fails for now.
        if (basketProducts.size() > 0 && loadedBasketProducts.size() < 1) {
            refreshBasket(deliveryType);
            view.showMessage("در حال دریافت آخرین تغییرات کالا ها");
            return false;
        }

        return validateOk;
    }

    private boolean checkLogin(boolean validateOk) {
        if (user == null) {
            view.showMessage(view.getString(R.string.error_you_should_login));
            view.showLoginRequired();
            return false;
        }

        return validateOk;
    }

    /**
     * Runs the checks in a fixed order: basket, login, minimum order, opening hours, store
     * holidays, listed weekdays, official holidays, then checkout info. A failure returns
     * immediately, except after official holidays, whose result still passes through
     * checkCheckOutInfo.
     */
    private boolean validateOrder(DateTime orderDateTime
            , List<StoreJson.StoreJsonHoliday> holidays
            , String openCloseTimesJson
            , String openDays) {

        // Asks for the user again before checkLogin reads the field.
        loadUser();

        GregorianCalendar calOrder = toCalendar(orderDateTime);

        boolean validateOk = true;

        Log.d("tag", "01 - " + validateOk);

        validateOk = checkBasket(validateOk);

        if (!validateOk)
            return false;

        Log.d("tag", "02 - " + validateOk);

        validateOk = checkLogin(validateOk);

        if (!validateOk)
            return false;

        Log.d("tag", "03 - " + validateOk);

        validateOk = checkMinOrder(validateOk);

        if (!validateOk)
            return false;

        Log.d("tag", "04 - " + validateOk);

        validateOk = checkOpenCloseTime(validateOk, openCloseTimesJson, calOrder);

        if (!validateOk)
            return false;

        Log.d("tag", "05 - " + validateOk);

        validateOk = checkStoreHoliday(validateOk, holidays, calOrder);

        if (!validateOk)
            return false;

        Log.d("tag", "06 - " + validateOk);

        validateOk = checkOpenDays(validateOk, openDays, calOrder);

        if (!validateOk)
            return false;

        Log.d("tag", "07 - " + validateOk);

        validateOk = checkOfficialHolidays(validateOk, calOrder);

        Log.d("tag", "08 - " + validateOk);

        // This runs even when the official-holiday check failed, so both checks can show messages
        // and start reloads in one call.
        validateOk = checkCheckOutInfo(validateOk);

        return validateOk;
    }

    /**
     * A null holiday list passes. A null order date fails with an empty-date error.
     */
    private boolean checkStoreHoliday(boolean validateOk
            , List<StoreJson.StoreJsonHoliday> holidays
            , Calendar calOrder) {
        boolean inRange = false;
        if (calOrder != null)
            Log.d("tag", "calorder = " + calOrder.getTimeInMillis());
        else {
            view.showErrorHtml(Html.fromHtml("<font color='red'>" + view.getString(R.string.error_date_isempty) + "</font>"));
            return false;
        }


        if (holidays != null) {
            for (int i = 0; i < holidays.size(); i++) {
                // Holiday bounds use "yyyy/MM/dd  HH:mm" with two spaces, unlike the
                // official-holiday format.
                Calendar calStart = FormatUtil.parseAdjustedCalendar(holidays.get(i).getStart_holiday(), "yyyy/MM/dd  HH:mm");

                Log.d("tag", "start = " + calStart.getTimeInMillis());

                Calendar calEnd = FormatUtil.parseAdjustedCalendar(holidays.get(i).getEnd_holiday(), "yyyy/MM/dd  HH:mm");
                Log.d("tag", "end = " + calEnd.getTimeInMillis());

                // Both bounds are exclusive, so an order exactly at a holiday's start or end is
                // allowed.
                inRange = (calOrder.after(calStart) && calOrder.before(calEnd));

                if (inRange) {
                    view.showErrorHtml(Html.fromHtml("<font color='red'>" + view.getString(R.string.error_store_in_holiday) + "</font>"));
                    view.showMessage(view.getString(R.string.error_store_in_holiday));
                    validateOk = false;
                    break;
                }
            }
        }

        return validateOk;
    }

    /**
     * Each listed day is compared with Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7.
     * For example, "6,7" rejects Friday and Saturday orders.
     */
    private boolean checkOpenDays(boolean validateOk, String openDays, Calendar calOrder) {
        if (calOrder == null) {
            view.showErrorHtml(Html.fromHtml("<font color='red'>" + view.getString(R.string.error_date_isempty) + "</font>"));
            return false;
        }

        String[] openDaysArr = null;
        // One closed day ("6") or several ("6,7"); empty text closes no day. Items are not
        // trimmed, so " 7" never matches.
        if (openDays != null && openDays.length() > 0) {
            openDaysArr = openDays.split(",");
        }

        if (openDaysArr != null) {
            for (int j = 0; j < openDaysArr.length; j++) {
                Log.d("tag", "CalOrder DAY_OF_WEEK = " + calOrder.get(Calendar.DAY_OF_WEEK) + " & j=" + j);

                // The loop does not break, so a day listed twice shows the error twice.
                if (openDaysArr[j].equals("" + calOrder.get(Calendar.DAY_OF_WEEK))) {
                    view.showErrorHtml(Html.fromHtml("<font color='red'>" + view.getString(R.string.error_store_in_open_close) + "</font>"));
                    view.showMessage(view.getString(R.string.error_store_in_open_close));
                    validateOk = false;
                }
            }
        }

        return validateOk;
    }

    /**
     * Each official holiday blocks the day of its parsed start time up to 23:59:59.
     */
    private boolean checkOfficialHolidays(boolean validateOk, Calendar calOrder) {
        if (calOrder == null) {
            view.showErrorHtml(Html.fromHtml("<font color='red'>" + view.getString(R.string.error_date_isempty) + "</font>"));
            return false;
        }

        if (officialHolidays != null) {
            for (int i = 0; i < officialHolidays.size(); i++) {
                Calendar calStart = FormatUtil.parseAdjustedCalendar(officialHolidays.get(i).getValue(), "yyyy-MM-dd HH:mm");
                // Cloned so that setting the end fields leaves calStart unchanged.
                Calendar calEnd = (Calendar) calStart.clone();
                calEnd.set(Calendar.HOUR_OF_DAY, 23);
                calEnd.set(Calendar.MINUTE, 59);
                calEnd.set(Calendar.SECOND, 59);

                // Exclusive bounds: an order at exactly the start instant, or at 23:59:59, is not
                // blocked.
                if (calOrder.after(calStart) && calOrder.before(calEnd)) {
                    view.showErrorHtml(Html.fromHtml("<font color='red'>" + view.getString(R.string.error_store_in_holiday) + "</font>"));
                    view.showMessage(view.getString(R.string.error_store_in_holiday));
                    validateOk = false;
                    break;
                }
            }
        } else {
            // Holidays not yet loaded cause a failure and a reload with notify. An empty loaded
            // list passes.
            validateOk = false;
            view.showMessage("تا دریافت اطلاعات صبور باشید");
            loadOfficialHolidays(true);
        }

        return validateOk;
    }

    /**
     * Passes when the order's time of day falls in any open/close interval, endpoints included. A
     * null order date fails.
     */
    private boolean checkOpenCloseTime(boolean validateOk, String openCloseTimesJson, Calendar calOrder) {
        if (calOrder == null) {
            view.showErrorHtml(Html.fromHtml("<font color='red'>" + view.getString(R.string.error_date_isempty) + "</font>"));
            view.showMessage(view.getString(R.string.error_date_isempty));
            return false;
        }

        // Rebuilt on year 0, month 0, day 0 like the parsed open and close times, so the order's
        // date is ignored.
        Calendar calOrderWithoutDate = new GregorianCalendar(0, 0, 0, calOrder.get(Calendar.HOUR_OF_DAY), calOrder.get(Calendar.MINUTE), calOrder.get(Calendar.SECOND));

        Log.d("tag", "order h=" + calOrder.get(Calendar.HOUR_OF_DAY) + " m=" + calOrder.get(Calendar.MINUTE) + " s=" + calOrder.get(Calendar.SECOND));


        //======openTimes Parsing
        List<StoreJson.StoreJsonOpenCloseTime> openCloseTimes = parseOpenCloseTimes(openCloseTimesJson);

        Log.d("tag", "openClose = " + openCloseTimesJson);

        // Unparseable or null JSON and an empty interval list both leave validateOk unchanged.
        if (openCloseTimes != null) {
            for (int i = 0; i < openCloseTimes.size(); i++) {
                Calendar calOpenTime = parseOpenTime(openCloseTimes.get(i).getOpen_time());
                Calendar calCloseTime = parseCloseTime(openCloseTimes.get(i).getClose_time());

                // If the open or close time failed to parse, Calendar.after and before return
                // false for null, so that interval matches only through the other endpoint's
                // equals.
                boolean inRangeOpenTime = (calOrderWithoutDate.after(calOpenTime) && calOrderWithoutDate.before(calCloseTime)) || calOrderWithoutDate.equals(calOpenTime) || calOrderWithoutDate.equals(calCloseTime);
                if (inRangeOpenTime)
                    break;

                // Fails only after the last interval also misses. With 08:00–12:00 and
                // 16:00–00:00, an order at 14:00 fails, and one at 23:30 passes on the second
                // interval.
                if (i == openCloseTimes.size() - 1) {
                    view.showErrorHtml(Html.fromHtml("<font color='red'>" + view.getString(R.string.error_store_in_open_close) + "</font>"));
                    view.showMessage(view.getString(R.string.error_store_in_open_close));
                    validateOk = false;
                }
            }
        }

        return validateOk;
    }

    /**
     * The callbacks check view for null, so results that arrive after detach are dropped.
     */
    public void detach() {
        view = null;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setUserAddress(CheckOutInfoJson.UserAddressJson userAddress) {
        this.userAddress = userAddress;
    }

    public void setMinOrderCheckEnabled(boolean minOrderCheckEnabled) {
        this.minOrderCheckEnabled = minOrderCheckEnabled;
    }

    /**
     * The argument is not used; the load uses the deliveryType field.
     */
    public void refreshBasket(String deliveryType) {
        loadBasketProducts();
    }

    public CheckOutInfoJson getCheckOutInfo() {
        return checkOutInfo;
    }

    public CheckOutInfoJson.UserAddressJson getUserAddress() {
        return userAddress;
    }

    /**
     * payOnline is not read. A valid order leads to showOrderSuccess(true) or showOrderFailure,
     * depending on minOrderCheckEnabled.
     */
    public void submitOrder(DateTime orderDateTime
            , List<StoreJson.StoreJsonHoliday> store_holidays
            , String storeOpenCloseTimesJson
            , String storeOpenDays
            , boolean payOnline) {

        if (!validateOrder(orderDateTime, store_holidays, storeOpenCloseTimesJson, storeOpenDays))
            return;

        if (minOrderCheckEnabled)
            view.showOrderSuccess(true);
        else
            view.showOrderFailure();
    }
}
