/*
 * Robolectric tests that walk the business-card screens with the extras their callers pass and
 * check views, started intents, dialogs, toasts and what the server stored. Server-side results
 * are read back through the remote data source and the Calls recorder, whose first method returns
 * the arguments of the first call to the named callback. Waiting goes through the local await,
 * which advances the main looper's clock while it polls. That lets layout passes and delayed UI
 * work run while answers come in on other threads. The static helpers at the end pick addresses
 * and images, find dialogs, fragments, tabs and rows, and hold a skill request back so that a
 * closed picker gets a late answer.
 */
package com.fennonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.activities.businesscard.add.AddBusinessCardActivity;
import com.fennonor.activities.businesscard.list.BusinessCardListActivity;
import com.fennonor.activities.businesscard.manage.ManageBusinessCardActivity;
import com.fennonor.activities.businesscard.single.BusinessCardActivity;
import com.fennonor.activities.invoice.list.InvoiceListActivity;
import com.fennonor.activities.store.single.StoreActivity;
import com.fennonor.activities.webpayment.WebPaymentActivity;
import com.fennonor.data.jsonmodel.InvoiceListJson;
import com.fennonor.data.jsonmodel.MyBusinessCardSingle;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.net.ProxySelector;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The business-card jobs, each from its Activity as the app starts it, through the
 * real presenters and ProgramRemoteDataSource against the stub server: browse, view, add, manage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BusinessCardJobsTest extends TestHelpers {

    /** MainActivity.onItemSelected opens the list with the saved location and category 0. */
    @Test
    public void browseCardsNearALocationBySearchCategoryAndSkill() {
        // The category comes in as position 0 and the location as lat and lng.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessCardListActivity.class)
                .putExtra("lat", 35.755).putExtra("lng", 51.442).putExtra("position", 0);
        // Only create and start run here, so the category spinner can be checked before the rest
        // of the lifecycle lets the answer land.
        ActivityController<BusinessCardListActivity> controller =
                Robolectric.buildActivity(BusinessCardListActivity.class, intent).create().start();
        BusinessCardListActivity activity = controller.get();
        ProgressBar categoryProgress = activity.findViewById(R.id.progressBar_category);
        assertEquals(View.VISIBLE, categoryProgress.getVisibility());
        controller.postCreate(null).resume().visible();
        RecyclerView categories = activity.findViewById(R.id.recycler_view_category);
        RecyclerView cards = activity.findViewById(R.id.recycler_view);
        // Waits both for the categories to show a known row and for at least four cards, as the
        // two loads run separately.
        await(() -> rowTexts(categories).contains("آموزش") && workPlaces(cards).size() >= 4);
        assertEquals(View.GONE, categoryProgress.getVisibility());
        // The first chip is the all-categories entry, placed before the server's categories.
        assertEquals("همه", firstText(categories));
        assertEquals("مطب دندانپزشکی لبخند", workPlaces(cards).get(0));
        // Lets a next-page request that the card list made at its end finish, so its late answer
        // cannot replace the search results below.
        settle();

        // The search view is the action view of the options menu item, not a view in the layout.
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("ریاضی", true);
        await(() -> workPlaces(cards).equals(Collections.singletonList("کلاس ریاضی حسینی")));
        // Clearing the query without submitting must still restore the full list.
        search.setQuery("", false);
        await(() -> workPlaces(cards).size() >= 4);
        // Settles again before the category tap, for the same reason as above.
        settle();

        rowWithText(categories, "آموزش").performClick();
        // Two cards with the category, checked in any order.
        await(() -> workPlaces(cards).size() == 2 && workPlaces(cards).containsAll(
                Arrays.asList("آموزشگاه زبان پارسا", "کلاس ریاضی حسینی")));

        // A filter closed before its skills arrive drops the late answer.
        closeSkillPickerBeforeItsAnswer(activity, "Skills", () -> shadowOf(activity).clickMenuItem(R.id.action_filter));
        shadowOf(activity).clickMenuItem(R.id.action_filter);
        Dialog skills = dialogOf(activity, "Skills");
        ListView skillList = skills.findViewById(R.id.list);
        await(() -> skillList.getAdapter() != null && skillList.getAdapter().getCount() == 2);
        clickItem(skillList, "تدریس زبان انگلیسی");
        await(() -> workPlaces(cards).equals(Collections.singletonList("آموزشگاه زبان پارسا")));

        rowWithText(cards, "آموزشگاه زبان پارسا").performClick();
        // Tapping a card starts BusinessCardActivity with the card's id as a String extra.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusinessCardActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("id"));
    }

    /** The card as the list opens it (id and slug), seen by a logged-in user. */
    @Test
    public void viewACardCallShareMessageAndOpenItsStore() throws Exception {
        // A logged-in user is needed for the message button checked below.
        logIn("09120000002", login("09120000002"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessCardActivity.class)
                .putExtra("id", "1").putExtra("slug", "dr-rezaei");
        BusinessCardActivity activity = Robolectric.buildActivity(BusinessCardActivity.class, intent).setup().get();
        await(() -> "علی رضایی".equals(text(activity, R.id.textview_name)));
        assertEquals("مطب دندانپزشکی لبخند", text(activity, R.id.textview_business_card_title));
        assertEquals("پزشکی و سلامت", text(activity, R.id.textview_category));
        // Two work shifts are joined by a newline, each shown as open and close time.
        assertEquals("09:00 - 14:00\n16:00 - 20:00", text(activity, R.id.textview_open_close_time));
        assertEquals("شنبه", text(activity, R.id.textview_weekly_close));
        assertEquals("تعطیل است", text(activity, R.id.textview_official_holiday));
        // The header takes the card theme's colour as a plain ColorDrawable.
        assertEquals(Color.parseColor("#1E88E5"), ((android.graphics.drawable.ColorDrawable)
                activity.findViewById(R.id.layout_up).getBackground()).getColor());

        // The skills text is hidden until this toggle, then lists the skills one per line.
        activity.findViewById(R.id.imageview_skills).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_skills).getVisibility());
        assertEquals("دندانپزشکی عمومی\nارتودنسی", text(activity, R.id.textview_skills));
        assertEquals("دکتری", text(activity, R.id.textview_education));

        // The first tap shows the phone number; the second, on the number, starts the dial intent
        // with a tel URI.
        activity.findViewById(R.id.imageview_call).performClick();
        activity.findViewById(R.id.textview_phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02177665544", dial.getDataString());

        assertEquals("https://instagram.com/labkhand", text(activity, R.id.textview_social_media));
        activity.findViewById(R.id.linearlayout_social_media).performClick();
        Intent social = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, social.getAction());
        assertEquals("https://instagram.com/labkhand", social.getDataString());

        // The share text holds work place, name, phone, mobile and the card's link by slug, one
        // per line.
        String shared = sharedIntent(activity).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("مطب دندانپزشکی لبخند\nعلی رضایی\n02177665544\n09120000001\nhttp://app.businesscards.example/card/dr-rezaei", shared);

        activity.findViewById(R.id.roundedimageview_store_icon).performClick();
        // The store icon opens a dialog; it is dismissed so that later lookups of the latest
        // dialog do not find it.
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();

        activity.findViewById(R.id.layout_address).performClick();
        idle();
        // The address opens the map as a dialog fragment, found by its tag and closed.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("place_picker_fragment"));
        ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("place_picker_fragment")).dismiss();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_msg).getVisibility());
        activity.findViewById(R.id.fab_msg).performClick();
        // The message dialog is found by its fragment tag, not as the latest dialog.
        Dialog message = dialogOf(activity, "SendMessageDialogFragment");
        ((EditText) message.findViewById(R.id.edittext_message)).setText("سلام، وقت ویزیت دارید؟");
        message.findViewById(R.id.fab_send).performClick();
        // The success toast shows once the server has taken the message.
        await(() -> "پیام شما فرستاده شد".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.textView_show_store).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        // The store link carries the card's store id as storeId.
        assertEquals("1", store.getStringExtra("storeId"));
    }

    /** MainPresenter.openAddBusinessCard starts the screen without extras. */
    @Test
    public void addACardThenThePaymentPageOpens() throws Exception {
        // The same number is logged in and typed as the card's mobile.
        String phone = "09366000031";
        // The token is kept to read the new card's invoice from the server at the end.
        String token = loggedIn(phone);
        AddBusinessCardActivity activity = Robolectric.buildActivity(AddBusinessCardActivity.class).setup().get();
        ViewGroup durations = activity.findViewById(R.id.linearlayout_contract_period);
        // The contract periods arrive as one child, a RadioGroup, checked at the periods step.
        await(() -> durations.getChildCount() == 1);
        // With the periods loaded the screen must stay open and show its form.
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_content).getVisibility());

        type(activity, R.id.edittext_first_name, "نگار");
        type(activity, R.id.edittext_last_name, "امیری");
        type(activity, R.id.edittext_mobile, phone);
        type(activity, R.id.edittext_work_place_name, "دفتر برق امیری");
        type(activity, R.id.edittext_phone, "02155667788");

        activity.findViewById(R.id.textview_category).performClick();
        ListView categoryList = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The category dialog fills from the server with three categories.
        await(() -> categoryList.getAdapter() != null && categoryList.getAdapter().getCount() == 3);
        clickItem(categoryList, "فنی و مهندسی");
        assertEquals("فنی و مهندسی", text(activity, R.id.textview_category));

        // As in the browse test, a first skill picker is closed before its answer; the dialog tag
        // is used as it stands.
        closeSkillPickerBeforeItsAnswer(activity, "shipmentTruckInfo", () -> activity.findViewById(R.id.button_add_skills).performClick());
        activity.findViewById(R.id.button_add_skills).performClick();
        Dialog skills = dialogOf(activity, "shipmentTruckInfo");
        ListView skillList = skills.findViewById(R.id.list);
        await(() -> skillList.getAdapter() != null && skillList.getAdapter().getCount() == 2);
        clickItem(skillList, "برق ساختمان");
        // Only the submitted skill shows in the skills list afterwards.
        skills.findViewById(R.id.appCompatButton_submit).performClick();
        await(() -> rowTexts(activity.findViewById(R.id.recycler_view_skills)).equals(Collections.singletonList("برق ساختمان")));

        // Walks the address dialog and map; see pickAddress.
        pickAddress(activity, "تهران، خیابان آزادی، پلاک ۷");
        ((android.widget.Spinner) activity.findViewById(R.id.spinner_education_level)).setSelection(2);

        // Three periods are offered; picking the second sets the price shown to 300000.
        RadioGroup radios = (RadioGroup) durations.getChildAt(0);
        assertEquals(3, radios.getChildCount());
        radios.getChildAt(1).performClick();
        await(() -> "300000".equals(text(activity, R.id.textview_price)));

        // The contract text is built from the name, category, city, the chosen 6-month period and
        // price.
        activity.findViewById(R.id.textview_use_condition).performClick();
        Dialog contract = dialogOf(activity, "contractFragment");
        await(() -> ((TextView) contract.findViewById(R.id.textview_contract)).getText().length() > 0);
        assertEquals("قرارداد نمایش کارت ویزیت نگار امیری در دسته «فنی و مهندسی» در تهران به مدت 6 ماه، به مبلغ 300000 تومان.",
                ((TextView) contract.findViewById(R.id.textview_contract)).getText().toString());
        assertEquals(activity.getString(R.string.payment_price, "300000"), ((TextView) contract.findViewById(R.id.textview_price)).getText().toString());
        contract.dismiss();

        // fab_image starts the chooser that pickImage answers.
        activity.findViewById(R.id.fab_image).performClick();
        pickImage(activity);
        // Both the hidden upload progress and a set drawable are awaited, so the upload has
        // finished.
        await(() -> activity.findViewById(R.id.progressBar_image).getVisibility() == View.GONE
                && ((android.widget.ImageView) activity.findViewById(R.id.imageView_image)).getDrawable() != null);

        activity.findViewById(R.id.checkbox_accept_rules).performClick();
        // Drains earlier started intents so the next one read is the one the add button starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the map's permission requests, answered above
        }
        activity.findViewById(R.id.button_add).performClick();
        // A one-cell array, because the lambda may only capture an effectively final variable but
        // must hand the intent out.
        Intent[] payment = new Intent[1];
        await(() -> (payment[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(WebPaymentActivity.class.getName(), payment[0].getComponent().getClassName());

        Calls invoices = new Calls();
        // First page of the invoices still to pay; the new card's invoice must be the first of
        // them.
        remote.getNeedPayInvoiceLoadMore(invoices.as(ProgramDataSource.GetInvoicesOrderLoadMoreCallback.class), 1, token);
        InvoiceListJson invoice = (InvoiceListJson) ((List<?>) invoices.first("onGetInvoicesLoadMoreSuccessful")[0]).get(0);
        // The payment page must be opened for that invoice.
        assertEquals(invoice.getId(), payment[0].getIntExtra("invoice_id", -1));
        assertEquals("BUSINESS_CARD", invoice.getType());
        Calls card = new Calls();
        remote.getMyBusinessCardSingle(invoice.getRelated_id(), token, card.as(ProgramDataSource.GetMyBusinessCardCallBack.class));
        MyBusinessCardSingle added = (MyBusinessCardSingle) card.first("onBusinessCardLoaded")[0];
        assertEquals("دفتر برق امیری", added.getWorkPlaceName());
        assertEquals("02155667788", added.getPhone());
        // Spinner position 2, set above, is saved as BACHELOR.
        assertEquals("BACHELOR", added.getEducationLevel().name());
        assertEquals("برق ساختمان", added.getSkills().get(0).getSkillsName().getName());
        // No work time was entered in this test, yet the first saved open time is expected to be
        // 08:00.
        assertEquals("08:00", added.getWorkTime().get(0).getOpenTime());
        assertEquals("تهران، خیابان آزادی، پلاک ۷", added.getAddress());
        // The picked image has been uploaded and its name stored with the card.
        assertFalse(added.getImageName().isEmpty());
    }

    /** The owner opens card 4 from its new-message notification (messages tab). */
    @Test
    public void manageMyCardMessagesThemeEditAndExtension() throws Exception {
        // Another account first sends a message to card 4, so the owner's message list has one to
        // delete.
        Calls sent = new Calls();
        remote.sendMessage(sent.as(ProgramDataSource.DeleteCallback.class), login("09120000002"), 4, "آیا کلاس تابستانی دارید؟");
        sent.first("onSuccess");
        String token = login("09120000003");
        logIn("09120000003", token);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageBusinessCardActivity.class)
                .putExtra("business_card_id", 4).putExtra("tabPosition", 0);
        ManageBusinessCardActivity activity = Robolectric.buildActivity(ManageBusinessCardActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // The three tabs appear only once the owner's card has loaded.
        await(() -> tabs.getTabCount() == 3);
        TextView extension = activity.findViewById(R.id.textview_you_can_do_contract_extension);
        assertEquals(View.VISIBLE, extension.getVisibility());
        assertTrue(extension.getText().toString().contains("تمدید"));

        // The fragment is found by class among the activity's fragments, its view then searched
        // for the list.
        View messages = fragment(activity, app.messagelist.MessageListFragment.class).getView();
        RecyclerView messageList = messages.findViewById(R.id.recycler_view);
        await(() -> rowTexts(messageList).contains("آیا کلاس تابستانی دارید؟"));
        // Deleting must remove exactly one row, the message sent above.
        int before = messageList.getAdapter().getItemCount();
        rowWithText(messageList, "آیا کلاس تابستانی دارید؟").findViewById(R.id.imageview_delete).performClick();
        await(() -> "پیام حذف شد".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before - 1, messageList.getAdapter().getItemCount());
        assertFalse(rowTexts(messageList).contains("آیا کلاس تابستانی دارید؟"));

        selectTab(tabs, 1);
        View themes = fragment(activity, themepicker.ThemePickerFragment.class).getView();
        // Theme 1 is ticked before the change; choosing theme 3 and uploading changes the saved
        // primary colour.
        assertTrue(((android.widget.CheckBox) themes.findViewById(R.id.checkBox_theme1)).isChecked());
        themes.findViewById(R.id.layout_theme_3).performClick();
        themes.findViewById(R.id.fab_upload).performClick();
        await(() -> "قالب کارت ویزیت ذخیره شد".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("#43A047", myCard(remote, 4, token).getTheme().getPrimaryColor());

        selectTab(tabs, 2);
        View edit = fragment(activity, app.businesscard2.ManageBusinessCardFragment.class).getView();
        // The edit form is filled from the stored card before it is changed.
        assertEquals("02133445577", ((EditText) edit.findViewById(R.id.edittext_phone)).getText().toString());
        type(edit, R.id.edittext_phone, "02133449999");
        type(edit, R.id.edittext_comment, "تدریس خصوصی ریاضی و فیزیک");
        // Weekday 5 is added after the stored holidays 6 and 7, giving "6,7,5".
        edit.findViewById(R.id.textview_weekday_5).performClick();
        // Toggling the official holiday setting saves it as false.
        edit.findViewById(R.id.relative_layout_close_in_official_holiday).performClick();
        edit.findViewById(R.id.button_manage_social_media).performClick();
        Dialog social = dialogOf(activity, "ManageSocialMedia");
        assertEquals("https://t.me/parisa_math", ((EditText) social.findViewById(R.id.edittext_telegram)).getText().toString());
        ((EditText) social.findViewById(R.id.edittext_instagram)).setText("https://instagram.com/parisa_math");
        social.findViewById(R.id.button_add).performClick();
        edit.findViewById(R.id.fab_image).performClick();
        pickImage(activity);
        await(() -> edit.findViewById(R.id.progressBar_image).getVisibility() == View.GONE);
        edit.findViewById(R.id.fab_upload).performClick();
        await(() -> "تغییرات کارت ویزیت ذخیره شد".equals(ShadowToast.getTextOfLatestToast()));
        MyBusinessCardSingle saved = myCard(remote, 4, token);
        assertEquals("02133449999", saved.getPhone());
        assertEquals("تدریس خصوصی ریاضی و فیزیک", saved.getComment());
        // The education level is not touched here and must survive the save as MA.
        assertEquals("MA", saved.getEducationLevel().name());
        assertEquals("6,7,5", meta(saved, "week_holiday"));
        assertEquals("false", meta(saved, "official_holiday"));
        // The instagram link added to the existing links gives three in all.
        assertEquals(3, saved.getSocialMedia().size());
        // The stored image name starts with crop_ after the picked image is uploaded.
        assertTrue(saved.getImageName().startsWith("crop_"));

        // The extension notice starts the invoice list for this card's invoice and closes the
        // manage screen.
        extension.performClick();
        Intent invoices = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvoiceListActivity.class.getName(), invoices.getComponent().getClassName());
        assertEquals(saved.getInvoice().getId(), invoices.getIntExtra("pay_invoice_id", -1));
        assertTrue(activity.isFinishing());
    }

    // ---- helpers shared with BusinessCardRulesTest --------------------------------------------

    /**
     * Like TestServer.await, but lets the looper's clock run on too, so that layout passes and
     * other delayed UI work happen while the answer is awaited.
     */
    static void await(java.util.function.BooleanSupplier done) {
        // The 10 s limit is on wall-clock time, since the looper clock runs on its own.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // idleFor moves the looper clock on by 20 ms and runs what falls due, so delayed posts
            // run too, not only tasks due now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked after each idle, so a condition already true passes in the first round.
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("not done within 10 s");
            try {
                // A real sleep lets network threads move on between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller, then fails the wait.
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted");
            }
        }
    }

    /**
     * Half a second for work already under way, such as a next page that a list asks for as soon
     * as its end shows, so that it lands before the test goes on.
     */
    static void settle() {
        // 25 rounds of 20 ms looper time and a 20 ms sleep give half a second of each.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The flag is set again, so every later sleep throws at once and the remaining
                // rounds only idle the looper.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Taps through the address dialog: province and city from the location picker, a point on the map, the text. */
    static void pickAddress(FragmentActivity activity, String address) {
        activity.findViewById(R.id.textview_address).performClick();
        Dialog dialog = dialogOf(activity, "add_address_fragment");
        dialog.findViewById(R.id.textview_store_location).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView locations = picker.findViewById(R.id.list);
        await(() -> locations.getAdapter() != null && locations.getAdapter().getCount() > 0);
        // The same list first shows provinces, then the chosen province's cities, so two clicks go
        // to one list.
        clickItem(locations, "استان تهران");
        clickItem(locations, "تهران");
        dialog.findViewById(R.id.button_pick_point).performClick();
        Dialog map = dialogOf(activity, "place_picker_fragment");
        // The map asks twice for the location as it opens: Android answers the second request at
        // once with an empty result, and the user denies the first.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // An empty result first, then a denial with the asked permissions, both under the request
        // code the map used.
        activity.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        MapView mapView = map.findViewById(R.id.mapView);
        // Down and up at the map's centre, sharing one down time and 50 ms apart, make a tap.
        long now = SystemClock.uptimeMillis();
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 500 ms of looper time lets the map handle the tap and show the confirmation dialog,
        // whose positive button takes the point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) dialog.findViewById(R.id.edittext_address)).setText(address);
        dialog.findViewById(R.id.button_add_address).performClick();
        idle();
    }

    /** Answers the image picker's chooser with a picture file, as the gallery would. */
    static void pickImage(Activity activity) throws Exception {
        // The chooser is the next started intent; the result must be matched to it by
        // receiveResult.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        File file = new File(activity.getCacheDir(), "picked.png");
        // A small solid blue picture, 60 × 40 px, is enough for the upload.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file URI comes back as the result data, as a gallery returns the chosen picture.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The intent the toolbar's ShareActionProvider shares (its history model holds it). */
    static Intent sharedIntent(Activity activity) throws Exception {
        // ActivityChooserModel is not public API, so it is reached by reflection; a library change
        // to it breaks only this helper.
        Class<?> model = Class.forName("androidx.appcompat.widget.ActivityChooserModel");
        Method get = model.getMethod("get", android.content.Context.class, String.class);
        Method intent = model.getMethod("getIntent");
        get.setAccessible(true);
        intent.setAccessible(true);
        // The static get returns the model for this history file, the default one
        // ShareActionProvider uses; its intent is the one last set for sharing.
        return (Intent) intent.invoke(get.invoke(null, activity, "share_history.xml"));
    }

    /**
     * Opens a skill picker and closes it while its skills request is held back; the answer then
     * comes to the closed picker during the steps that follow.
     */
    static void closeSkillPickerBeforeItsAnswer(FragmentActivity activity, String tag, Runnable open) {
        // Opened only after the picker is dismissed, so the skills answer reaches a closed picker.
        CountDownLatch release = new CountDownLatch(1);
        // Requests whose URI names the skill endpoint wait here for the latch, at most 10 s, then
        // all requests go direct; the selector in place before is returned.
        ProxySelector direct = routeRequests(uri -> {
            if (uri.toString().contains("business-card/skill"))
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            return List.of(Proxy.NO_PROXY);
        });
        try {
            // The caller's action opens the picker; it is dismissed by tag while its request still
            // waits.
            open.run();
            dialogOf(activity, tag).dismiss();
            idle();
        } finally {
            // Released in finally so no network thread waits out the 10 s if a step throws, and
            // the earlier selector is put back after the release.
            release.countDown();
            ProxySelector.setDefault(direct);
        }
    }

    static Dialog dialogOf(FragmentActivity activity, String tag) {
        // Idles first so that the fragment transaction that shows the dialog has been committed.
        idle();
        androidx.fragment.app.DialogFragment f =
                (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Fails with the tag when no fragment has it; a found fragment's dialog is returned as it
        // is.
        assertNotNull("no dialog " + tag, f);
        return f.getDialog();
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        idle();
        // Only the activity's own fragment list is searched, not child fragments, and the first
        // instance of the type wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void selectTab(TabLayout tabs, int index) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        idle();
    }

    static void clickItem(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is made anew by the adapter to read its texts; the first row holding the
            // text is clicked.
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        // No row with the text fails the test.
        throw new AssertionError("no row " + text);
    }

    /** The visible texts of the recycler's laid-out rows. */
    static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Only rows laid out as children are read, so rows off screen are missing.
        for (int i = 0; i < list.getChildCount(); i++) out.addAll(texts(list.getChildAt(i)));
        return out;
    }

    /** The work place of every card the list's adapter holds, in order, each bound as a row. */
    static List<String> workPlaces(RecyclerView cards) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = cards.getAdapter();
        // Every adapter position is bound into a new holder, so cards off screen count too; rows
        // without a work-place view add nothing.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(cards, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            TextView t = row.itemView.findViewById(R.id.textview_work_place_name);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    static String firstText(RecyclerView list) {
        // Position 0 must be laid out; otherwise the holder is null and this throws.
        return texts(list.findViewHolderForAdapterPosition(0).itemView).get(0);
    }

    static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + rowTexts(list));
    }

    static String meta(MyBusinessCardSingle card, String key) {
        // The first meta entry with the key wins; null when the card has none.
        for (com.fennonor.data.jsonmodel.MetaJSON m : card.getMeta()) if (key.equals(m.getMeta_key())) return m.getMeta_value();
        return null;
    }

    static MyBusinessCardSingle myCard(ProgramRemoteDataSource remote, int id, String token) {
        Calls card = new Calls();
        // The card is read from the server with the owner's token, as the manage screen saved it.
        remote.getMyBusinessCardSingle(String.valueOf(id), token, card.as(ProgramDataSource.GetMyBusinessCardCallBack.class));
        return (MyBusinessCardSingle) card.first("onBusinessCardLoaded")[0];
    }
}
