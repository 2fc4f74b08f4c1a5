/*
 * Robolectric tests that open the customer's order, invoice, report, page and web view screens
 * against the stub server, then check what they show, start and send. Each test first builds its
 * server state through the static helpers below: openShop creates a store with one priced product,
 * order places orders in it, and storeAnswers or cancel move them on. Each helper calls
 * ProgramRemoteDataSource with a Calls recorder and reads the first callback it gets. The screens
 * are then built with Robolectric, and TestServer.await polls until their own requests have filled
 * the views. openShop must run before order, and order before storeAnswers or cancel, since each
 * uses the ids the one before returns.
 */
package com.fennonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.fennonor.activities.contactus.ContactUsActivity;
import com.fennonor.activities.invoice.list.InvoiceListActivity;
import com.fennonor.activities.order.OrderActivity;
import com.fennonor.activities.orderandinvoice.OrderAndInvoiceActivity;
import com.fennonor.activities.post.PostActivity;
import com.fennonor.activities.store.single.StoreActivity;
import com.fennonor.activities.webpayment.WebPaymentActivity;
import com.fennonor.activities.webview.WebViewActivity;
import com.fennonor.data.jsonmodel.InvoiceListJson;
import com.fennonor.data.jsonmodel.MyStoreListJson;
import com.fennonor.data.jsonmodel.OrderSingleJson;
import com.fennonor.data.jsonmodel.StoreJson;
import com.fennonor.data.model.BasketProduct;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.adapter.TabsPagerAdapter2;
import app.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A customer's orders and invoices, each job started from its Activity as the app starts
 * it, against the stub server. Orders are placed through ProgramRemoteDataSource.addOrder, as the
 * checkout does, in a store of a new owner. Phone numbers 0936300xxxx.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends TestHelpers {

    // ---- jobs ----------------------------------------------------------------------------------

    /**
     * The "type" of an ORDER_CANCEL notification opens the history tab, which lists only
     * the cancelled order; the other tabs list the accepted and the new one. A tap opens the order.
     */
    @Test
    public void myOrdersAreListedByStatusAndTheTypeSelectsTheTab() {
        // Each test uses its own pair of phone numbers, so both the shop owner and the customer
        // are new and start with no orders.
        Shop shop = openShop("09363000001");
        String token = loggedIn("09363000002");
        // All three orders pay by method "3". The first is left new, the second is accepted by the
        // store and the third is cancelled by the customer, so each tab should hold exactly one
        // order.
        String fresh = order(shop, token, "3");
        String accepted = order(shop, token, "3");
        storeAnswers(shop, accepted, "management");
        String cancelled = order(shop, token, "3");
        cancel(token, cancelled);

        // The "type" extra is set as a notification would set it, and it selects the tab the
        // activity opens on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderAndInvoiceActivity.class).putExtra("type", "ORDER_CANCEL");
        OrderAndInvoiceActivity activity = Robolectric.buildActivity(OrderAndInvoiceActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The history tab sits at pager index 0, so ORDER_CANCEL must leave the pager there.
        assertEquals(0, pager.getCurrentItem());
        // Index 0 holds the history tab, 1 the accepted orders and 2 the new ones, as the await
        // below checks.
        List<Fragment> tabs = ((TabsPagerAdapter2) pager.getAdapter()).fragments;
        // Each tab loads on its own request, so the check is polled until all three lists hold
        // only their one order number.
        TestServer.await(() -> numbers(tabs.get(0).getView()).equals(List.of(cancelled))
                && numbers(tabs.get(1).getView()).equals(List.of(accepted)) && numbers(tabs.get(2).getView()).equals(List.of(fresh)));
        // The open order, due in 1410 (2031), shows the time left rather than its date.
        String due = ((TextView) tabs.get(2).getView().findViewById(R.id.textview_date)).getText().toString();
        // The order's delivery date is in year 1410, as set in order(). The check passes only when
        // the text shows a count of days and does not start with that year.
        assertTrue(due, due.contains("روز") && !due.startsWith("1410"));

        // A row of the history list is clicked as a user would click it.
        RecyclerView history = tabs.get(0).getView().findViewById(R.id.recycler_view);
        history.getChildAt(0).performClick();
        // The click must start OrderActivity with the cancelled order's id in the "id" extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(cancelled, started.getStringExtra("id"));
    }

    /**
     * A card-to-card order opened from the list shows its store, item, amount and status,
     * takes the payment reference, and a reorder fills the basket of that order and opens the store.
     */
    @Test
    public void orderDetailTakesThePaymentReferenceAndReorders() {
        Shop shop = openShop("09363000011");
        String token = loggedIn("09363000012");
        // Payment method "2" is the card-to-card order checked below.
        String orderId = order(shop, token, "2");

        OrderActivity activity = openOrder(orderId);
        List<String> shown = texts(activity.findViewById(R.id.linearlayout_single_order));
        // The amount 20000 is two units at 10000 from order(), formatted by FormatUtil the way the
        // screen formats it.
        assertTrue(shown.toString(), shown.containsAll(List.of("فروشگاه 09363000011", "ثبت شده", "شیر کم‌چرب یک لیتری",
                FormatUtil.formatNumberString("20000"), "کارت به کارت")));
        ((EditText) activity.findViewById(R.id.edittext_payment_info_number)).setText("7788990");
        activity.findViewById(R.id.button_send_payment_info).performClick();
        TestServer.await(() -> "شماره پیگیری پرداخت ثبت شد".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.linearlayout_payment_info).getVisibility());
        assertEquals("7788990", meta(loadOrder(token, orderId), "payment_tracking"));

        // A reorder must start StoreActivity with both the store id and the order id, and close
        // the order screen.
        activity.findViewById(R.id.button_reorder).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(shop.id, store.getStringExtra("storeId"));
        assertEquals(orderId, store.getStringExtra("orderId"));
        assertTrue(activity.isFinishing());
        // The basket is read back through ProgramLocalDataSource with the same store and order
        // ids, which shows that the reorder wrote the order's items into it.
        Calls basket = new Calls();
        new ProgramLocalDataSource(RuntimeEnvironment.getApplication())
                .getBasketProductList(basket.as(ProgramDataSource.GetBasketProductListCallBack.class), shop.id, orderId);
        BasketProduct product = (BasketProduct) ((List<?>) basket.first("onBasketProductListLoaded")[0]).get(0);
        assertEquals(shop.priceId, product.getPriceId());
        // A quantity of 2.0 matches the quantity 2 sent by order(). The delta is 0, so the match
        // must be exact.
        assertEquals(2.0, product.getQuantity(), 0);
    }

    /**
     * The cancel window is the server's: an accepted order is cancelled; a sent one is refused
     * with the server's reason and the button is turned off.
     */
    @Test
    public void cancelWorksWhileTheServerAllowsItAndShowsItsRefusal() {
        Shop shop = openShop("09363000021");
        String token = loggedIn("09363000022");
        // "management" leaves the first order accepted and open to cancelling, while "send" moves
        // the second one on, after which the server refuses to cancel it.
        String accepted = order(shop, token, "3");
        storeAnswers(shop, accepted, "management");
        String sent = order(shop, token, "3");
        storeAnswers(shop, sent, "send");

        OrderActivity activity = openOrder(accepted);
        Button cancel = activity.findViewById(R.id.button_cancel_order);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        TestServer.await(() -> "سفارش شما لغو شد".equals(ShadowToast.getTextOfLatestToast()));
        // After the cancel, the server reports status id 4 for the accepted order.
        assertEquals(4, loadOrder(token, accepted).getStatus().getId());

        // A new OrderActivity is opened for the sent order; the first one is not reused.
        activity = openOrder(sent);
        cancel = activity.findViewById(R.id.button_cancel_order);
        cancel.performClick();
        TestServer.await(() -> "این سفارش دیگر قابل لغو نیست".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the button must be disabled, and the server must keep status 3 for the
        // order.
        assertFalse(cancel.isEnabled());
        assertEquals(3, loadOrder(token, sent).getStatus().getId());
    }

    /**
     * The menu of the orders screen lists the invoices of the orders; one opens its order
     * in invoice mode, which only shows it.
     */
    @Test
    public void orderInvoicesOpenTheirOrderInInvoiceMode() {
        Shop shop = openShop("09363000031");
        String token = loggedIn("09363000032");
        String orderId = order(shop, token, "1");

        // The activity is built without extras, so it opens on its default tab.
        OrderAndInvoiceActivity orders = Robolectric.buildActivity(OrderAndInvoiceActivity.class).setup().get();
        // clickMenuItem returns true only when the menu item was there and handled.
        assertTrue(shadowOf(orders).clickMenuItem(R.id.action_order_invoices));
        Intent intent = shadowOf(orders).getNextStartedActivity();
        // The class name is written out in full because InvoiceListActivity is already imported
        // from another package.
        com.fennonor.activities.orderandinvoice.invoicelist.InvoiceListActivity invoices = Robolectric.buildActivity(
                com.fennonor.activities.orderandinvoice.invoicelist.InvoiceListActivity.class, intent).setup().get();
        RecyclerView list = invoices.findViewById(R.id.recycler_view);
        // One order gives exactly one invoice row.
        TestServer.await(() -> list.getChildCount() == 1);
        assertTrue(texts(list).containsAll(List.of("فروشگاه 09363000031", FormatUtil.formatNumberString("20000"))));

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(invoices).getNextStartedActivity();
        assertEquals(orderId, detail.getStringExtra("id"));
        // The started intent is used as it is, so the order opens in the mode the invoice list
        // asked for.
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, detail).setup().get();
        TestServer.await(() -> order.findViewById(R.id.linearlayout_single_order).getVisibility() == View.VISIBLE);
        assertEquals("فاکتور فروش", order.getTitle().toString());
        assertTrue(texts(order.findViewById(R.id.linearlayout_single_order)).contains("شیر کم‌چرب یک لیتری"));
        // In invoice mode the reorder button, the cancel button and the report link must all be
        // hidden.
        for (int id : new int[]{R.id.button_reorder, R.id.button_cancel_order, R.id.relative_layout_report})
            assertEquals(View.GONE, order.findViewById(id).getVisibility());
    }

    /**
     * Invoices to pay, as the drawer opens them: one is removed; paying the other opens the
     * server's bank form, which answers unpaid, and the failed payment is shown.
     */
    @Test
    public void invoicesToPayAreRemovedOrPaidAtTheBankThatAnswersUnpaid() throws Exception {
        Shop shop = openShop("09363000041");
        String token = loggedIn("09363000042");
        // Two orders give two invoices on the to-pay tab; their ids are not kept.
        order(shop, token, "1");
        order(shop, token, "1");

        InvoiceListActivity activity = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // With no extras, the activity opens on tab 1, the invoices still to pay.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView needPay = ((TabsPagerAdapter2) pager.getAdapter()).fragments.get(1).getView().findViewById(R.id.recycler_view);
        TestServer.await(() -> numbers(needPay).size() == 2);
        // The second row's number is kept, because the first row is the one removed below.
        String kept = numbers(needPay).get(1);

        // Menu action 1 removes the first invoice. Afterwards both the list and the server must
        // show only the kept one.
        chooseInvoiceAction(needPay.getChildAt(0), 1);
        TestServer.await(() -> "صورتحساب حذف شد".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(kept), numbers(needPay));
        // needPayInvoices asks the server directly, so this count does not depend on the list on
        // screen.
        assertEquals(1, needPayInvoices(token));

        // Menu action 0 pays the remaining row. The started intent carries that invoice's number
        // as an int in "invoice_id".
        chooseInvoiceAction(needPay.getChildAt(0), 0);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(Integer.parseInt(kept), pay.getIntExtra("invoice_id", 0));
        WebPaymentActivity bank = Robolectric.buildActivity(WebPaymentActivity.class, pay).setup().get();
        // The invoice is unpaid, so the bank flow must end with RESULT_CANCELED.
        browse(bank);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bank).getResultCode());
        // The bank activity's result is handed back to the list as onActivityResult would get it.
        // The list must show the failure toast, and the server must still count one unpaid
        // invoice.
        shadowOf(activity).receiveResult(pay, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        assertEquals("پرداخت ناموفق بود", ShadowToast.getTextOfLatestToast());
        assertEquals(1, needPayInvoices(token));
    }

    /**
     * "pay_invoice_id", as the store screen sends it for its contract, opens that payment at once;
     * once billing has it paid the bank reports success, and the invoice moves to the paid tab.
     */
    @Test
    public void payInvoiceIdOpensItsPaymentAndAPaidOneSucceeds() throws Exception {
        Shop shop = openShop("09363000051");
        // The owner logs in on the device because the invoice belongs to the owner's own store.
        // The first invoice on page 1 of the owner's to-pay list is used.
        logIn("09363000051", shop.ownerToken);
        Calls invoices = new Calls();
        new ProgramRemoteDataSource().getNeedPayInvoiceLoadMore(invoices.as(ProgramDataSource.GetInvoicesOrderLoadMoreCallback.class), 1, shop.ownerToken);
        int invoiceId = ((InvoiceListJson) ((List<?>) invoices.first("onGetInvoicesLoadMoreSuccessful")[0]).get(0)).getId();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceListActivity.class).putExtra("pay_invoice_id", invoiceId);
        InvoiceListActivity activity = Robolectric.buildActivity(InvoiceListActivity.class, intent).setup().get();
        // Building the activity with "pay_invoice_id" must start WebPaymentActivity at once, with
        // no user action.
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(invoiceId, pay.getIntExtra("invoice_id", 0));

        // The invoice is marked paid before the bank page opens, so that page ends as paid.
        server.markInvoicePaid(invoiceId);
        WebPaymentActivity bank = Robolectric.buildActivity(WebPaymentActivity.class, pay).setup().get();
        browse(bank);
        assertEquals(Activity.RESULT_OK, shadowOf(bank).getResultCode());
        // RESULT_OK is passed back as the bank activity set it, which brings up the success
        // dialog.
        shadowOf(activity).receiveResult(pay, Activity.RESULT_OK, shadowOf(bank).getResultIntent());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("* پرداخت با موفقیت انجام شد *", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // The positive button is clicked, and idle() runs the queued work so that the activity can
        // finish.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        // A fresh list is built. The paid invoice must now be the only one on tab 0, and tab 1
        // must be empty.
        activity = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
        List<Fragment> tabs = ((TabsPagerAdapter2) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter()).fragments;
        TestServer.await(() -> numbers(tabs.get(0).getView()).equals(List.of(String.valueOf(invoiceId))));
        assertTrue(numbers(tabs.get(1).getView()).isEmpty());
    }

    /**
     * Paging end: 16 open orders come as a page of 15 and, once the list is scrolled, the last
     * page of 1; scrolling on asks for nothing more.
     */
    @Test
    public void ordersComePageByPageUntilTheLastPage() {
        Shop shop = openShop("09363000061");
        String token = loggedIn("09363000062");
        List<String> placed = new ArrayList<>();
        // add(0, ...) keeps the list newest first. placed.get(0) is the last order placed and
        // placed.get(15) the first, which matches the order the screen lists them in.
        for (int i = 0; i < 16; i++)
            placed.add(0, order(shop, token, "3"));

        OrderAndInvoiceActivity activity = Robolectric.buildActivity(OrderAndInvoiceActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        View tab = ((TabsPagerAdapter2) pager.getAdapter()).fragments.get(2).getView();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        // Tab 2 holds the new orders. Its first page must stop at 15 of the 16 orders.
        TestServer.await(() -> list.getAdapter().getItemCount() == 15);
        assertEquals(placed.get(0), numbers(list).get(0));
        // A scroll far past the end reaches the bottom of the list, which makes the list ask for
        // the next page.
        list.scrollBy(0, 100000);
        TestServer.await(() -> list.getAdapter().getItemCount() == 16);
        // After the last page of one item, a second scroll must not start a refresh, and the count
        // must stay at 16.
        idle();
        list.scrollBy(0, 100000);
        assertFalse(((SwipeRefreshLayout) tab.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        idle();
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals(placed.get(15), numbers(list).get(numbers(list).size() - 1));
    }

    /**
     * The report link of an order opens the report form for it; the chosen reason is sent
     * and the form closes.
     */
    @Test
    public void anOrderIsReportedWithTheChosenReason() {
        Shop shop = openShop("09363000071");
        String token = loggedIn("09363000072");
        // The order pays by method "3" and is opened at once, so its id is not needed later.
        OrderActivity order = openOrder(order(shop, token, "3"));
        order.findViewById(R.id.relative_layout_report).performClick();
        Intent intent = shadowOf(order).getNextStartedActivity();
        // The report form is told by the "ORDER" type that it reports an order.
        assertEquals("ORDER", intent.getStringExtra("type"));

        ContactUsActivity report = Robolectric.buildActivity(ContactUsActivity.class, intent).setup().get();
        // texts() gathers every text under the window. It must include the form's heading and the
        // store's name.
        assertTrue(texts(report.getWindow().getDecorView()).containsAll(List.of("گزارش سفارش فروشگاه", "فروشگاه 09363000071")));
        RadioGroup reasons = report.findViewById(R.id.radiogroup_report);
        ((RadioButton) reasons.getChildAt(1)).performClick();
        report.findViewById(R.id.button_submit).performClick();
        TestServer.await(() -> "گزارش شما ثبت شد".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(report.isFinishing());
    }

    /**
     * A comment of four letters or fewer, or a report without a reason, is refused without a
     * request; a longer comment from the drawer's contact link is sent.
     */
    @Test
    public void aTooShortCommentOrAReportWithoutReasonIsRefused() {
        // Only the login matters here, so the returned token is not kept.
        loggedIn("09363000081");
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        EditText comment = contact.findViewById(R.id.edittext_comment);
        // This comment has four letters, which is at the limit and so is refused. The error must
        // be set on the field, and the button must stay enabled.
        comment.setText("عالی");
        contact.findViewById(R.id.button_submit).performClick();
        assertEquals("لطفا متن پیام را وارد کنید", comment.getError().toString());
        assertTrue(contact.findViewById(R.id.button_submit).isEnabled());

        // A STORE report is opened with its "id" and "name" extras. It is submitted with no reason
        // chosen, so the error must appear on the last radio button.
        Intent store = new Intent(RuntimeEnvironment.getApplication(), ContactUsActivity.class)
                .putExtra("id", "1").putExtra("name", "سوپرمارکت نمونه").putExtra("type", "STORE");
        ContactUsActivity report = Robolectric.buildActivity(ContactUsActivity.class, store).setup().get();
        report.findViewById(R.id.button_submit).performClick();
        RadioGroup reasons = report.findViewById(R.id.radiogroup_report);
        assertEquals("لطفا متن پیام را وارد کنید", ((RadioButton) reasons.getChildAt(reasons.getChildCount() - 1)).getError().toString());
        assertTrue(report.findViewById(R.id.button_submit).isEnabled());
        // No toast at all shows that neither refused submit reached the server.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The first contact screen is still open, so its same field gets a longer text and is
        // sent.
        comment.setText("ارسال سریع و خوب بود");
        contact.findViewById(R.id.button_submit).performClick();
        TestServer.await(() -> "گزارش شما ثبت شد".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(contact.isFinishing());
    }

    /**
     * A page, as the drawer opens it, comes from the server and is kept; without the
     * server it is shown from the local copy, and a page never loaded stays empty.
     */
    @Test
    public void pagesComeFromTheServerAndFromTheLocalCopyWhenOffline() {
        // The "post" extra names the page. The text is read once the content view is shown.
        PostActivity online = openPost("privacy");
        assertEquals("حریم خصوصی", online.getTitle().toString());
        TestServer.await(() -> online.findViewById(R.id.textview_postcontent).getVisibility() == View.VISIBLE);
        String text = ((TextView) online.findViewById(R.id.textview_postcontent)).getText().toString();
        assertTrue(text, text.contains("شماره موبایل و نشانی شما تنها برای رساندن سفارش به کار می‌رود"));

        // The server setting points at an address with no stub server, so the requests made from
        // here on fail.
        System.setProperty("fennonor.server", "http://127.0.0.1:9");
        try {
            PostActivity offline = openPost("privacy");
            // Offline, the privacy page must show exactly the text kept from the online load.
            assertEquals(text, ((TextView) offline.findViewById(R.id.textview_postcontent)).getText().toString());
            // The faq page was never loaded, so once the spinner is gone its text must be empty.
            PostActivity faq = openPost("faq");
            TestServer.await(() -> faq.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
            assertEquals(0, ((TextView) faq.findViewById(R.id.textview_postcontent)).getText().length());
        } finally {
            // TestServer.get() runs in finally, so it runs even when an assertion above fails.
            TestServer.get();
        }
    }

    /**
     * A link given to the web view, as the lottery entry of the drawer gives it, opens
     * through the server setting, under its title.
     */
    @Test
    public void aWebLinkOpensThroughTheServerSettingUnderItsTitle() {
        // The link carries its own host, but only its path is kept.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "قرعه‌کشی").putExtra("link", "https://core.appservice.example/api/v3/faq");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("قرعه‌کشی", activity.getTitle().toString());
        // The URL loaded is server.baseUrl() plus the link's path, so the host comes from the
        // server setting.
        assertEquals(server.baseUrl() + "/api/v3/faq", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** PostActivity as MainActivity's drawer opens it. */
    private static PostActivity openPost(String post) {
        // The "post" extra names the page to show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("post", post);
        return Robolectric.buildActivity(PostActivity.class, intent).setup().get();
    }

    /** Opens the row's menu and picks an action: 0 pay, 1 remove (R.menu.invoice_actions). */
    private static void chooseInvoiceAction(View row, int position) {
        // Clicking the more icon opens a popup. Its content is read from Robolectric's latest
        // popup window as a ListView.
        row.findViewById(R.id.imageView_more).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // performItemClick with no view picks the row at that position: 0 pays and 1 removes.
        menu.performItemClick(null, position, 0);
    }

    /**
     * Counts only page 1 of the server's to-pay invoices, as the first
     * onGetInvoicesLoadMoreSuccessful call reports them.
     */
    private static int needPayInvoices(String token) {
        Calls invoices = new Calls();
        new ProgramRemoteDataSource().getNeedPayInvoiceLoadMore(invoices.as(ProgramDataSource.GetInvoicesOrderLoadMoreCallback.class), 1, token);
        return ((List<?>) invoices.first("onGetInvoicesLoadMoreSuccessful")[0]).size();
    }

    /**
     * Does for the bank page what a browser would: fetches the URL the WebView was given, follows
     * the page's refresh target and reports that page start to the activity's WebViewClient.
     */
    private void browse(WebPaymentActivity bank) throws Exception {
        // The WebView is never really loaded under Robolectric, so the URL it was given is read
        // from its shadow.
        WebView webView = bank.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The URL must point at the stub server's bank form path.
        assertTrue(url, url.startsWith(server.baseUrl() + "/generate-bank-form/"));
        // fetch downloads the page. The regex takes the text after "url=" up to the next double
        // quote; for content="0;url=/done?x=1" it yields "/done?x=1".
        String page = fetch(url);
        Matcher refresh = Pattern.compile("url=([^\"]+)\"").matcher(page);
        assertTrue(page, refresh.find());
        // The target is treated as a path on the server and reported to the activity's
        // WebViewClient as a page start. The activity must finish in answer.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, server.baseUrl() + refresh.group(1), null);
        assertTrue(bank.isFinishing());
    }


    /** OrderActivity as OrderListAdapter starts it, once the order has loaded. */
    private static OrderActivity openOrder(String orderId) {
        // The "id" extra is the one the order list sets.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("id", orderId);
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // The wait lasts until the order section is visible, so callers can read its fields at
        // once.
        TestServer.await(() -> activity.findViewById(R.id.linearlayout_single_order).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Returns the first argument of the first onGetOrderSuccessful call, cast to OrderSingleJson.
     */
    static OrderSingleJson loadOrder(String token, String orderId) {
        Calls loaded = new Calls();
        new ProgramRemoteDataSource().getOrder(loaded.as(ProgramDataSource.GetOrderCallback.class), token, orderId);
        return (OrderSingleJson) loaded.first("onGetOrderSuccessful")[0];
    }

    /**
     * Returns the value of the first meta entry whose key matches, or null when no entry has that
     * key.
     */
    private static String meta(OrderSingleJson order, String key) {
        for (OrderSingleJson.MetaJson meta : order.getMeta())
            if (key.equals(meta.getMeta_key()))
                return meta.getMeta_value();
        return null;
    }


    /** A store of its own owner: the store id, the id of its one price, the owner's token. */
    static final class Shop {
        /**
         * The store id, as a string.
         */
        String id;
        /**
         * The id of the store's one product price, as a string; "0" when priceId found none.
         */
        String priceId;
        /**
         * The owner's token, which is needed to manage the store and its orders.
         */
        String ownerToken;
    }

    /**
     * A new owner's supermarket that sells product 1001 at 10000 with no delivery cost, pays
     * online, card to card and on delivery, and invites the given users as sellers.
     */
    static Shop openShop(String ownerPhone, String... sellerIds) {
        // The owner is signed up first, because every store call below needs the owner's token.
        ProgramRemoteDataSource remote = new ProgramRemoteDataSource();
        Shop shop = new Shop();
        shop.ownerToken = signUp(ownerPhone);
        try {
            JSONArray sellers = new JSONArray();
            // Each seller id is parsed as a long. A non-number throws, and that is turned into an
            // AssertionError below.
            for (String id : sellerIds)
                sellers.put(new JSONObject().put("id", Long.parseLong(id)));
            // The store's name is a fixed word followed by the owner's phone, which is the text
            // the screens are checked for. "payment_method" allows methods 1, 2 and 3.
            JSONObject store = new JSONObject().put("name", "فروشگاه " + ownerPhone).put("category_id", 11).put("location_id", 2)
                    .put("transfer_cost", 0).put("seller_user", sellers).put("meta", new JSONObject().put("payment_method", "1,2,3"));
            Calls added = new Calls();
            remote.addStore(added.as(ProgramDataSource.AddStoreListener.class), shop.ownerToken, store);
            added.first("onStoreAdded");
            Calls mine = new Calls();
            // The owner is new, so the first store of getMyStores is the one just added.
            remote.getMyStores(mine.as(ProgramDataSource.GetMyStoresCallback.class), shop.ownerToken);
            shop.id = String.valueOf(((MyStoreListJson) ((List<?>) mine.first("onGetMyStoresSuccessful")[0]).get(0)).getId());
            // One product, 1001, is put up at a last_price of 10000, the price order() then sends.
            JSONObject products = new JSONObject().put("store_id", shop.id).put("products", new JSONArray()
                    .put(new JSONObject().put("product_id", 1001).put("brand_id", 1).put("last_price", 10000).put("status", "1")));
            Calls updated = new Calls();
            remote.updateStore(updated.as(ProgramDataSource.UpdateStoreCallback.class), "shop-manager/update-store-product", shop.ownerToken, products);
            updated.first("onStoreUpdated");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Calls loaded = new Calls();
        remote.getStore(loaded.as(ProgramDataSource.GetStoreCallBack.class), shop.id, shop.ownerToken);
        // The store is read back because the price id is made by the server and is only found by
        // searching its product tree.
        shop.priceId = String.valueOf(priceId(((StoreJson) loaded.first("onStoreLoaded")[0]).getProduct()));
        return shop;
    }

    /**
     * Searches depth-first. In each category it first returns the first price id of the first
     * global product that has a price. It then searches the child categories, and a result above 0
     * ends the search. Returns 0 when nothing is found.
     */
    private static int priceId(List<StoreJson.StoreJsonProduct> categories) {
        for (StoreJson.StoreJsonProduct category : categories) {
            if (category.getGlobal_product() != null)
                for (StoreJson.StoreJsonGlobalProduct product : category.getGlobal_product())
                    if (product.getStore_product_price() != null && !product.getStore_product_price().isEmpty())
                        return product.getStore_product_price().get(0).getId();
            if (category.getChild() != null) {
                int id = priceId(category.getChild());
                if (id > 0)
                    return id;
            }
        }
        return 0;
    }

    /** Places an order of two units, as CheckOutPresenterImpl sends it; returns its id. */
    static String order(Shop shop, String token, String paymentMethod) {
        // The order is built as the checkout sends it: 2 units of the shop's price at 10000, for
        // 20000 in all. The delivery date is fixed in year 1410.
        try {
            JSONObject order = new JSONObject().put("store_id", shop.id).put("payment_method", paymentMethod)
                    .put("delivery_date", "10 فروردین 1410 10:00").put("receiver_address", "تهران، خیابان آزادی")
                    .put("order_item", new JSONArray().put(new JSONObject().put("store_product_id", shop.priceId)
                            .put("quantity", 2).put("last_price", 10000)));
            Calls added = new Calls();
            new ProgramRemoteDataSource().addOrder(added.as(ProgramDataSource.AddOrderCallback.class), token, order);
            // The new order's id is the first argument of onOrderAdded.
            return (String) added.first("onOrderAdded")[0];
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The store's answer to an order: "management" accepts it, "send" sends it. */
    static void storeAnswers(Shop shop, String orderId, String action) {
        // The action finishes the path, so "management" gives
        // "shop-manager/store-order-management".
        try {
            Calls answered = new Calls();
            new ProgramRemoteDataSource().updateStoreOrder(answered.as(ProgramDataSource.StoreOrderCallback.class), orderId, shop.ownerToken,
                    new JSONObject().put("store_id", shop.id), "shop-manager/store-order-" + action);
            // The store id goes in the body while the order id is a separate argument. Reading
            // onStoreOrderUpdated makes a failed answer fail the test.
            answered.first("onStoreOrderUpdated");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The customer cancels through the same call the app uses. Reading onUserOrderCanceled makes a
     * failed cancel fail the test.
     */
    static void cancel(String token, String orderId) {
        Calls cancelled = new Calls();
        new ProgramRemoteDataSource().cancelUserOrder(cancelled.as(ProgramDataSource.CancelUserOrderCallback.class), orderId, token);
        cancelled.first("onUserOrderCanceled");
    }

    /** The order numbers shown under view (rows of OrderListAdapter and OrderListAdapter2). */
    static List<String> numbers(View view) {
        // A null view, such as a tab whose view is not yet made, gives an empty list instead of
        // failing.
        List<String> numbers = new ArrayList<>();
        if (view != null)
            collectNumbers(view, numbers);
        return numbers;
    }

    /**
     * Walks the tree depth-first in child order, so the numbers come out in row order.
     */
    private static void collectNumbers(View view, List<String> numbers) {
        // A hidden view and all of its children are skipped, so only numbers on show are counted.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Only TextViews with the factor-number id are read, so the other texts of a row are left
        // out.
        if (view.getId() == R.id.textview_factor_number)
            numbers.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectNumbers(((ViewGroup) view).getChildAt(i), numbers);
    }
}
