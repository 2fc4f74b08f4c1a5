/*
 * Robolectric tests that drive the business-card screens against the stub server behind
 * TestHelpers, using polling and view-reading helpers borrowed from BusinessCardJobsTest. Each
 * test first sets up server data: it signs users up or logs them in, or sends cards and messages
 * through the remote data source, with a Calls recorder standing in for each callback. It then
 * starts an activity from an intent, waits for the loaded views, clicks, and checks toasts,
 * dialogs, started intents or state read back from the server. The message-delete test skips the
 * fragment and builds the message-list presenter directly by reflection.
 */
package com.fennonor;

import static com.fennonor.BusinessCardJobsTest.await;
import static com.fennonor.BusinessCardJobsTest.dialogOf;
import static com.fennonor.BusinessCardJobsTest.fragment;
import static com.fennonor.BusinessCardJobsTest.myCard;
import static com.fennonor.BusinessCardJobsTest.selectTab;
import static com.fennonor.BusinessCardJobsTest.settle;
import static com.fennonor.BusinessCardJobsTest.workPlaces;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.fennonor.activities.businesscard.add.AddBusinessCardActivity;
import com.fennonor.activities.businesscard.list.BusinessCardListActivity;
import com.fennonor.activities.businesscard.manage.ManageBusinessCardActivity;
import com.fennonor.activities.businesscard.single.BusinessCardActivity;
import com.fennonor.data.jsonmodel.MessageList;
import com.fennonor.data.jsonmodel.MyBusinessCardSingle;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.local.SharedPreferencesDataSource;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules and branches the business-card jobs rest on: the list without a location and its last
 * page, cards opened by link, a card without a theme, the add form's checks and cancel, the related
 * store in the edit tab, and a message delete's outcome.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BusinessCardRulesTest extends TestHelpers {

    /**
     * MainActivity sends no lat/lng before a location is saved. 16 matches make two pages of 15:
     * the second is appended once the list's end shows, and nothing is asked after the last.
     */
    @Test
    public void listWithoutALocationPagesOnAndStopsAtTheLastPage() throws Exception {
        // All 16 cards belong to this new user and share the search term in their work-place name.
        // A numeric suffix makes each row distinct, so the final count can detect duplicates.
        String token = signUp("09366000041");
        // Counting from 1 makes the first created card end in 1, which the wait after the search
        // expects at the top of the list.
        for (int i = 1; i <= 16; i++) {
            JSONObject card = new JSONObject().put("first_name", "کاوه").put("last_name", "صفحه‌آرا")
                    .put("work_place_name", "کارگاه صفحه‌آرا " + i).put("category_id", 158).put("location_id", 3)
                    .put("latitude", 29.6).put("longitude", 52.5).put("duration", "3");
            // A fresh recorder is used for each card. Reading onBusinessCard before the next add
            // ties every card to a finished add call.
            Calls added = new Calls();
            remote.addBusinessCard(added.as(ProgramDataSource.AddBusinessCardCallback.class), token, card);
            added.first("onBusinessCard");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessCardListActivity.class).putExtra("position", 0);
        BusinessCardListActivity activity = Robolectric.buildActivity(BusinessCardListActivity.class, intent).setup().get();
        RecyclerView cards = activity.findViewById(R.id.recycler_view);
        // This waits for a card that already exists on the server, so the unfiltered first load
        // has arrived before the search runs. settle then lets that load finish, so it cannot land
        // on top of the search results.
        await(() -> workPlaces(cards).contains("مطب دندانپزشکی لبخند"));
        settle();

        // The search box is the action view of the options-menu item, which is reached through the
        // activity's shadow menu.
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // Passing true submits the query, not just typing it.
        search.setQuery("صفحه‌آرا", true);
        // Size alone is not enough here, because the unfiltered list may already hold 15 rows. The
        // first row being card 1 shows that the search page has replaced that list.
        await(() -> workPlaces(cards).size() >= 15 && workPlaces(cards).get(0).equals("کارگاه صفحه‌آرا 1"));
        // Index 14 is the last row of the first page of 15. Showing it reaches the list end and
        // triggers the request for the next page.
        cards.scrollToPosition(14);
        await(() -> workPlaces(cards).size() == 16);
        // Scrolling to the 16th row shows the end again, and settle gives any further request time
        // to run before counting.
        cards.scrollToPosition(15);
        settle();
        // A set of 16 distinct names means no row repeats. A list size of exactly 16 means nothing
        // was appended after the last page.
        assertEquals(16, new HashSet<>(workPlaces(cards)).size());
        assertEquals(16, workPlaces(cards).size());
    }

    /** A shared link (app host: slug) and an id link (businesscards.example: id) open the same card. */
    @Test
    public void linksOpenACardBySlugOrIdAndItsEmailOpensAMail() {
        // setClass gives the view intent a component, so the activity gets the link's data Uri
        // directly instead of through intent resolution.
        Intent bySlug = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.businesscards.example/card/parisa-math"));
        bySlug.setClass(RuntimeEnvironment.getApplication(), BusinessCardActivity.class);
        BusinessCardActivity activity = Robolectric.buildActivity(BusinessCardActivity.class, bySlug).setup().get();
        // The title comes from the server, so the test waits for it rather than reading it at
        // once.
        await(() -> "کلاس ریاضی حسینی".equals(text(activity, R.id.textview_business_card_title)));
        // No user is logged in during this test, and the message button is expected to be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.fab_msg).getVisibility());

        RecyclerView social = activity.findViewById(R.id.recycler_view);
        // This waits until every adapter item is laid out as a child, so the loop below can reach
        // each row.
        await(() -> social.getAdapter() != null && social.getChildCount() == social.getAdapter().getItemCount());
        // The loop clicks the social-media rows in turn and stops as soon as the shown contact
        // becomes the email address.
        for (int i = 0; i < social.getChildCount() && !"parisa@example.com".equals(text(activity, R.id.textview_social_media)); i++)
            social.getChildAt(i).findViewById(R.id.relative_layout_root).performClick();
        assertEquals("parisa@example.com", text(activity, R.id.textview_social_media));
        // Clicking the shown contact starts a chooser that wraps a send intent with the address as
        // the first EXTRA_EMAIL entry.
        activity.findViewById(R.id.linearlayout_social_media).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("parisa@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // This link carries the numeric id, not the slug.
        Intent byId = new Intent(Intent.ACTION_VIEW, Uri.parse("https://businesscards.example/card/4"));
        byId.setClass(RuntimeEnvironment.getApplication(), BusinessCardActivity.class);
        BusinessCardActivity second = Robolectric.buildActivity(BusinessCardActivity.class, byId).setup().get();
        // The same title as the slug link shows that both links load the same card.
        await(() -> "کلاس ریاضی حسینی".equals(text(second, R.id.textview_business_card_title)));
    }

    /** Card 3 has no theme: it shows in the default colours and its message dialog opens untinted. */
    @Test
    public void aCardWithoutAThemeShowsAndTakesAMessage() {
        // A logged-in user is needed here, since the message button and the send path are used
        // below.
        logIn("09120000002", login("09120000002"));
        // Both the id and the slug extras are passed, as when the card is opened from inside the
        // app rather than from a link.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessCardActivity.class)
                .putExtra("id", "3").putExtra("slug", "parisa-hosseini");
        BusinessCardActivity activity = Robolectric.buildActivity(BusinessCardActivity.class, intent).setup().get();
        await(() -> "آموزشگاه زبان پارسا".equals(text(activity, R.id.textview_business_card_title)));
        // With no theme set, the store link is expected to stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.textView_show_store).getVisibility());

        activity.findViewById(R.id.fab_msg).performClick();
        // dialogOf finds the dialog of the fragment shown under that tag.
        Dialog message = dialogOf(activity, "SendMessageDialogFragment");
        ((EditText) message.findViewById(R.id.edittext_message)).setText("کلاس آیلتس هم دارید؟");
        message.findViewById(R.id.fab_send).performClick();
        // The success toast only appears after the send has gone through.
        await(() -> "پیام شما فرستاده شد".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Cancel with nothing entered closes; with input it asks first; add lists what is missing. */
    @Test
    public void addFormCancelsAndChecksWhatIsMissing() {
        loggedIn("09366000042");
        AddBusinessCardActivity empty = Robolectric.buildActivity(AddBusinessCardActivity.class).setup().get();
        ViewGroup durations = empty.findViewById(R.id.linearlayout_contract_period);
        // The test waits for the single contract-period option to load, so the form is ready
        // before any click. This is why the nothing-typed case is not tested on a half-built
        // screen.
        await(() -> durations.getChildCount() == 1);
        // With nothing entered, cancel finishes at once and asks nothing.
        empty.findViewById(R.id.button_cancel).performClick();
        assertTrue(empty.isFinishing());

        AddBusinessCardActivity activity = Robolectric.buildActivity(AddBusinessCardActivity.class).setup().get();
        ViewGroup periods = activity.findViewById(R.id.linearlayout_contract_period);
        await(() -> periods.getChildCount() == 1);
        // A one-letter first name is still reported as missing, while the last name passes. The
        // toast lists one line per failed check, joined by newlines: name, map location, category,
        // then rules.
        type(activity, R.id.edittext_first_name, "ن");
        type(activity, R.id.edittext_last_name, "رستمی");
        activity.findViewById(R.id.button_add).performClick();
        assertEquals("لطفا نام را وارد کنید\nلطفا موقعیت آدرس را روی نقشه مشخص کنید\nلطفا دسته‌بندی را انتخاب کنید\nلطفا قوانین را بپذیرید",
                ShadowToast.getTextOfLatestToast());
        // Once something is typed, cancel keeps the activity open and shows a confirmation dialog
        // instead.
        activity.findViewById(R.id.button_cancel).performClick();
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Choosing a related store in the edit tab sends it and leaves the education level alone. */
    @Test
    public void relatedStoreChoiceIsSavedAndKeepsTheEducation() {
        String token = login("09120000001");
        logIn("09120000001", token);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageBusinessCardActivity.class)
                .putExtra("business_card_id", 1);
        ManageBusinessCardActivity activity = Robolectric.buildActivity(ManageBusinessCardActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // The tabs are added only after loading, so the test waits for three before choosing index
        // 2, the edit tab.
        await(() -> tabs.getTabCount() == 3);
        selectTab(tabs, 2);
        View edit = fragment(activity, app.businesscard2.ManageBusinessCardFragment.class).getView();
        // The first save changes only the comment. Its value is checked at the end to show the
        // later save kept it.
        type(edit, R.id.edittext_comment, "درمان، زیبایی و ارتودنسی");
        edit.findViewById(R.id.fab_upload).performClick();
        await(() -> "تغییرات کارت ویزیت ذخیره شد".equals(ShadowToast.getTextOfLatestToast()));
        // After a save the upload button hides, so it should reappear only after a new change.
        assertEquals(View.GONE, edit.findViewById(R.id.fab_upload).getVisibility());
        // Resetting the toast here lets the second wait see the new save toast, not this one.
        ShadowToast.reset();

        edit.findViewById(R.id.textview_related_store).performClick();
        Dialog stores = dialogOf(activity, "RelatedStoreDialog");
        RecyclerView list = stores.findViewById(R.id.recycler_view);
        await(() -> BusinessCardJobsTest.rowTexts(list).contains("سوپرمارکت نمونه"));
        BusinessCardJobsTest.rowWithText(list, "سوپرمارکت نمونه").performClick();
        // Idling runs the queued main-thread work, so the chosen store reaches the text view
        // before it is read.
        idle();
        assertEquals("سوپرمارکت نمونه", ((android.widget.TextView) edit.findViewById(R.id.textview_related_store)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.fab_upload).getVisibility());
        edit.findViewById(R.id.fab_upload).performClick();
        await(() -> "تغییرات کارت ویزیت ذخیره شد".equals(ShadowToast.getTextOfLatestToast()));
        // The card is read back from the server. Education must still be PHD and the comment must
        // be the one from the first save.
        MyBusinessCardSingle saved = myCard(remote, 1, token);
        assertEquals("PHD", saved.getEducationLevel().name());
        assertEquals("درمان، زیبایی و ارتودنسی", saved.getComment());
    }

    /** A delete the server takes removes the row only; one it refuses marks the row failed. */
    @Test
    public void messageDeleteOutcomeReachesTheList() throws Exception {
        // The owner of card 2 is the one allowed to delete its messages in the checks below.
        String owner = login("09120000002");
        Calls sent = new Calls();
        // A different user sends the message to card 2, so it appears in the owner's list.
        remote.sendMessage(sent.as(ProgramDataSource.DeleteCallback.class), login("09120000001"), 2, "جلسه فردا ساعت ۱۰؟");
        sent.first("onSuccess");
        Calls page = new Calls();
        remote.getBusinessCardsMessageLoadMore(page.as(ProgramDataSource.getBusinessCardsMessageLoadMoreCallback.class), owner, 2, 15, 1);
        // The first entry of the owner's loaded list is the message that was just sent.
        MessageList message = (MessageList) ((List<?>) page.first("onMessageListLoaded")[0]).get(0);
        assertEquals("جلسه فردا ساعت ۱۰؟", message.getComment());

        // A third user is neither sender nor owner. The delete is expected to fail, shown by
        // showMessage and onDeleteFailed with no onMessageDeleted.
        logIn("09120000003", login("09120000003"));
        Calls refused = new Calls();
        // Row index 0 is passed as the position, matching where the message was in the loaded
        // list.
        presenter(refused).deleteMessage(message, 0);
        await(() -> refused.names().contains("showMessage"));
        assertTrue(refused.names().contains("onDeleteFailed"));
        assertFalse(refused.names().contains("onMessageDeleted"));

        // Switching back to the owner's session makes the same delete succeed.
        logIn("09120000002", owner);
        Calls taken = new Calls();
        presenter(taken).deleteMessage(message, 0);
        await(() -> taken.names().contains("onMessageDeleted"));
        assertFalse(taken.names().contains("onDeleteFailed"));
    }

    /**
     * MessageListPresenterImpl with a recording view in place of MessageListFragment (the view
     * interface is package-private, hence the reflection), for card 2 and the stored user.
     */
    private static app.messagelist.MessageListPresenterImpl presenter(Calls view) throws Exception {
        // The view interface cannot be named from this package, so it is loaded by name. Calls.as
        // builds a recorder that implements it.
        Class<?> viewType = Class.forName("app.messagelist.MessageListView");
        Constructor<app.messagelist.MessageListPresenterImpl> make = app.messagelist.MessageListPresenterImpl.class
                .getConstructor(ProgramDataSource.Local.class, SharedPreferencesDataSource.class, viewType, long.class);
        app.messagelist.MessageListPresenterImpl presenter = make.newInstance(
                new ProgramLocalDataSource(RuntimeEnvironment.getApplication()),
                new SharedPreferencesDataSource(RuntimeEnvironment.getApplication()), view.as(viewType), 2L);
        // This waits for the presenter's first load, so later recorded calls come from the delete
        // and not from the start-up.
        await(() -> view.names().contains("showMessages") || view.names().contains("showUpdate"));
        return presenter;
    }
}
