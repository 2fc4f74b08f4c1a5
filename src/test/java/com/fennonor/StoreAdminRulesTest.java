package com.fennonor;

import static com.fennonor.StoreAdminJobsTest.awaitToast;
import static com.fennonor.StoreAdminJobsTest.click;
import static com.fennonor.StoreAdminJobsTest.clickText;
import static com.fennonor.StoreAdminJobsTest.latestDialogFragmentView;
import static com.fennonor.StoreAdminJobsTest.openMyStore;
import static com.fennonor.StoreAdminJobsTest.owner;
import static com.fennonor.StoreAdminJobsTest.pickDateTime;
import static com.fennonor.StoreAdminJobsTest.pickTimes;
import static com.fennonor.StoreAdminJobsTest.row;
import static com.fennonor.StoreAdminJobsTest.selectTab;
import static com.fennonor.StoreAdminJobsTest.tabTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.StoreAdminJobsTest.Owner;
import com.fennonor.activities.store.add.AddStoreActivity;
import com.fennonor.activities.store.manage.manage.ManageStoreActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.category.ui.ManageStoreProductsFragment;
import app.itemview.StorePaymentFragment;
import app.store.StoreFormFragment;
import app.store.seller.SellerFragment;
import app.store3.StoreHoursFragment;
import store.StoreToolsFragment;

/**
 * The rules and error paths the store jobs rest on: the add-store form's validation and
 * price errors, the add-seller dialog after an error, opening-hour ranges, holiday ranges, the
 * unsaved-products prompt of a service store, and the store screen without a user. Users: 0936400xxxx.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreAdminRulesTest extends TestHelpers {

    /**
     * An empty form is refused with every missing field in one message and nothing is sent; a
     * price the server refuses shows the server's own message.
     */
    @Test
    public void addStoreFormListsMissingFieldsAndShowsTheServersPriceMessage() {
        String token = loggedIn("09364000101");
        api("POST", "/business-card", token, "{\"first_name\":\"نادر\",\"last_name\":\"صادقی\","
                + "\"work_place_name\":\"میوه صادقی\",\"category_id\":158,\"location_id\":2}");
        AddStoreActivity activity = Robolectric.buildActivity(AddStoreActivity.class).setup().get();
        View form = activity.findViewById(R.id.scrollView_info);
        TestServer.await(() -> form.getVisibility() == View.VISIBLE);

        click(activity.findViewById(R.id.relative_layout_buttons), R.id.button_next_step);
        String message = ShadowToast.getTextOfLatestToast();
        for (int error : new int[]{R.string.error_contract_duration, R.string.error_full_name, R.string.error_store_category,
                R.string.error_store_location, R.string.error_store_name, R.string.error_store_phone, R.string.error_accept_rule})
            assertTrue(message, message.contains(activity.getString(error)));
        assertEquals(0, api("GET", "/shop-manager/stores", token, null).size());

        clickText(form, "۳ ماه");
        TestServer.await(() -> "دسته فروشگاه را انتخاب کنید".equals(ShadowToast.getTextOfLatestToast()));

        // A related card is dropped with its category, and so from the price.
        click(form, R.id.textview_store_category);
        pickFromList("فروشگاه‌ها", "میوه و تره‌بار");
        TestServer.await(() -> form.findViewById(R.id.card3).getVisibility() == View.VISIBLE);
        click(form, R.id.textview_related_business_card);
        row(latestDialogFragmentView(activity).findViewById(R.id.recycler_view), 0).performClick();
        idle();
        clickText(form, "۶ ماه\n(۱ ماه هدیه)");
        TestServer.await(() -> text(form, R.id.textview_price).equals("1080000"));
        click(form, R.id.textview_store_category);
        pickFromList("فروشگاه‌ها", "نانوایی");
        clickText(form, "۳ ماه");
        TestServer.await(() -> text(form, R.id.textview_price).equals("600000"));
    }

    /**
     * A number the server can't read is refused with its message, and the dialog's OK button works
     * again, so the corrected number adds the seller.
     */
    @Test
    public void addSellerDialogIsUsableAgainAfterAnError() {
        signUp("09364000112");
        Owner owner = owner("09364000111");
        View tab = selectTab(openMyStore(owner), R.string.sellers, SellerFragment.class);
        click(tab, R.id.button_add_seller);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.findViewById(android.R.id.content);

        type(content, R.id.edittext_dialog_add_seller_mobile_number, "12345");
        click(content, R.id.appCompatButton_ok);
        TestServer.await(() -> "شماره موبایل معتبر نیست".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(content.findViewById(R.id.appCompatButton_ok).isEnabled());
        assertTrue(content.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);

        type(content, R.id.edittext_dialog_add_seller_mobile_number, "09364000112");
        click(content, R.id.appCompatButton_ok);
        TestServer.await(() -> !dialog.isShowing());
        assertEquals("9364000112", text(row(tab.findViewById(R.id.recycler_view_seller), 0), R.id.textview));
    }

    /**
     * A range kept as it was keeps its minutes; an added range that overlaps another is refused,
     * and the range chosen on the retry is added after the others.
     */
    @Test
    public void overlappingRangeIsRefusedAndTheRetryIsAdded() {
        Owner owner = owner("09364000121");
        View tab = selectTab(openMyStore(owner), R.string.work_time, StoreHoursFragment.class);
        RecyclerView times = tab.findViewById(R.id.recycler_view);

        row(times, 0).performClick();
        idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.button_ok).performClick();
        idle();
        assertEquals("8:00", text(row(times, 0), R.id.textview_work_start_set));
        assertEquals("22:00", text(row(times, 0), R.id.textview_work_end_set));

        click(row(times, 0), R.id.imageview_delete);
        Dialog add = ShadowDialog.getLatestDialog();
        pickTimes(10, 0, 12, 0);
        assertEquals("لطفا زمان شروع و خاتمه را به طور صحیح انتخاب کنید", ShadowToast.getTextOfLatestToast());
        Dialog retry = ShadowDialog.getLatestDialog();
        assertNotSame(add, retry);
        assertTrue(retry.isShowing());
        pickTimes(22, 0, 23, 1);
        assertEquals(2, times.getAdapter().getItemCount());
        assertEquals("8:00", text(row(times, 0), R.id.textview_work_start_set));
        assertEquals("22:00", text(row(times, 1), R.id.textview_work_start_set));
        assertEquals("23:30", text(row(times, 1), R.id.textview_work_end_set));
    }

    /**
     * Holiday ranges that overlap, or end before they start, are refused and the save can be
     * retried; apart, they are saved.
     */
    @Test
    public void overlappingOrBackwardHolidaysAreRefused() {
        Owner owner = owner("09364000131");
        View tab = selectTab(openMyStore(owner), R.string.work_time, StoreHoursFragment.class);
        click(tab, R.id.button_add_holiday);
        click(tab, R.id.button_add_holiday);
        RecyclerView holidays = tab.findViewById(R.id.recycler_view_holiday);
        setHoliday(holidays, 0, 5, 7);
        setHoliday(holidays, 1, 6, 9);
        click(tab, R.id.fab_upload);
        awaitToast(R.string.error_sending_info);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.textview_upload).getVisibility());

        setHoliday(holidays, 1, 9, 8);
        ShadowToast.reset();
        click(tab, R.id.fab_upload);
        awaitToast(R.string.error_sending_info);
        assertEquals(0, api("GET", "/shop-manager/store/" + owner.storeId, owner.token, null).path("holiday").size());

        setHoliday(holidays, 1, 8, 9);
        click(tab, R.id.fab_upload);
        awaitToast(R.string.update_successfully);
        assertEquals(2, api("GET", "/shop-manager/store/" + owner.storeId, owner.token, null).path("holiday").size());
    }

    /** A holiday row's delete tapped twice before the list redraws removes that row once. */
    @Test
    public void holidayDeleteTappedTwiceRemovesOneRow() {
        Owner owner = owner("09364000151");
        View tab = selectTab(openMyStore(owner), R.string.work_time, StoreHoursFragment.class);
        click(tab, R.id.button_add_holiday);
        click(tab, R.id.button_add_holiday);
        RecyclerView holidays = tab.findViewById(R.id.recycler_view_holiday);
        View delete = row(holidays, 1).findViewById(R.id.imageview_delete);
        delete.performClick();
        delete.performClick();
        idle();
        assertEquals(1, holidays.getAdapter().getItemCount());
    }

    /** The store screen opened with nobody logged in asks to log in and closes. */
    @Test
    public void storeScreenWithoutAUserAsksToLogIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageStoreActivity.class)
                .putExtra("storeId", "1").putExtra("type", "myStore");
        ManageStoreActivity activity = Robolectric.buildActivity(ManageStoreActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.error_you_should_login), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A service store has the reduced tabs, titled for their pages, with products on page 3;
     * leaving that page with unsaved products asks whether to save them.
     */
    @Test
    public void leavingAServiceStoresProductsUnsavedAsksToSave() {
        Owner owner = owner("09364000141", 141, "2");
        ManageStoreActivity activity = openMyStore(owner);
        assertEquals(List.of("نحوه پرداخت", "ساعات کاری", "مشخصات", "محصولات و خدمات", "ابزارها"), tabTitles(activity));
        selectTab(activity, R.string.payment_type, StorePaymentFragment.class);
        selectTab(activity, R.string.work_time, StoreHoursFragment.class);
        selectTab(activity, R.string.specification, StoreFormFragment.class);
        selectTab(activity, R.string.tools, StoreToolsFragment.class);
        View products = selectTab(activity, R.string.product_or_service, ManageStoreProductsFragment.class);

        View[] box = {null};
        TestServer.await(() -> (box[0] = find(products, v -> v.getId() == R.id.checkBox && v instanceof CheckBox && v.isShown())) != null);
        box[0].performClick();
        idle();
        Dialog before = ShadowDialog.getLatestDialog();
        selectTab(activity, R.string.tools, StoreToolsFragment.class);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotSame(before, prompt);
        assertEquals("آیا می خواهید تغییرات در محصولات ذخیره شود؟",
                ((TextView) prompt.findViewById(R.id.textview_dialog_message)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    /** Sets a holiday row to days of the last month of this Jalali year, from 10:00 to 10:00. */
    private static void setHoliday(RecyclerView holidays, int position, int startDay, int endDay) {
        click(row(holidays, position), R.id.relativelayout_holiday_start);
        pickDateTime(12, startDay, 10);
        click(row(holidays, position), R.id.relativelayout_holiday_end);
        pickDateTime(12, endDay, 10);
    }
}
