/*
 * Robolectric tests of the VIP purchase flow against the shared in-process backend, which is
 * seeded once with a single goods entry. Most tests log in a fresh user, open the purchase screen
 * from the home list, click buy, drive the pay screen and then check toasts, result codes and the
 * user's purchase list on the server. BillingStore.setAnswer decides whether a payment goes
 * through, and server.register swaps single backend functions to force failures or delays. Both
 * are undone after every test so that no test leaks into the next. Idle.until waits for
 * asynchronous backend calls to finish before the assertions run.
 */
package com.alvero.mojitest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcbase.core.ListenerRegistry;
import com.alvero.hcbase.ui.PaymentActivity;
import com.alvero.mojitest.Idle;
import com.alvero.mojitest.R;
import com.alvero.mojitest.SharedBackend;
import com.zalveno.mojipay.MojiPayActivity;
import com.zalveno.mojipay.MojiPayFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendError;
import backend.BackendServer;
import backend.PurchaseFunctions;
import billing.BillingStore;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Product id used in the seeded goods entry, in the pay screen's extras and as the productId
     * of recorded purchases.
     */
    private static final String VIP = "mojitest_vip";
    private static BackendServer server;

    @BeforeClass
    public static void addGoods() throws Exception {
        server = SharedBackend.get();
        server.store().global(PurchaseFunctions.GOODS).add(new JSONObject().put("id", VIP)
                .put("itemId", "mojitest").put("name", "VIP").put("summary", "All tests")
                .put("price", 12.5).put("available", true));
    }

    @After
    public void reset() {
        // With no answer set, payment is refused, which is the case refusedPaymentBuysNothing
        // relies on.
        BillingStore.setAnswer(null);
        // Re-registering restores the standard purchase handlers that tests replace with
        // server.register, such as getPurchasedProducts and confirmPurchase.
        PurchaseFunctions.register(server);
    }

    private static String logIn() throws Exception {
        // A new user per test keeps the purchase list empty at the start; only the user's object
        // id is kept for reading that list.
        return SharedBackend.logInNewUser("buyer").objectId;
    }

    private static List<JSONObject> purchases(String userId) {
        // Purchases are stored per user, so a test can read what the server recorded or add a
        // record directly, bypassing payment.
        return server.store().list(userId, PurchaseFunctions.PURCHASES);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int goods(Activity purchase) {
        // Uses the adapter's item count rather than the child count, so goods not yet laid out are
        // still counted.
        return ((RecyclerView) purchase.findViewById(R.id.recycleView)).getAdapter().getItemCount();
    }

    /** Opens the purchase screen through the home list's purchase row, once it offers the goods. */
    private static Activity openPurchase() throws Exception {
        // A non-zero value keeps MainActivity from sending the user back to the splash screen, as
        // homeOpenedWithoutTheSplashGoesBackToIt shows for 0.
        SplashActivity.splashShown = 1;
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycleView);
        View row = null;
        // Scans the home list's laid-out rows for the "Upgrade to VIP" title; if no row matches,
        // row stays null and the click below throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.home_item_title);
            if (title.getText().toString().equals("Upgrade to VIP")) row = list.getChildAt(i);
        }
        row.performClick();
        // The home screen starts the purchase screen for a result, and that intent is reused to
        // build it.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity purchase = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        // The price line starting with "Upgrade" and exactly one goods item mean the backend has
        // answered and the goods entry is not yet bought.
        Idle.until(() -> text(purchase, R.id.purchase_price).startsWith("Upgrade") && goods(purchase) == 1);
        return purchase;
    }

    /** Clicks buy and returns the pay screen the purchase screen opened for its result. */
    private static Activity buy(Activity purchase) throws Exception {
        purchase.findViewById(R.id.purchase).performClick();
        ShadowActivity shadow = shadowOf(purchase);
        // The pay screen is started asynchronously after the click, so the loop peeks until a
        // start appears before consuming it.
        Idle.until(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // Request code 100 is the one the purchase screen uses for the pay screen; the logged-out
        // test expects the same value.
        assertEquals(100, started.requestCode);
        return Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
    }

    private static Activity payScreen() {
        // Opens the pay screen directly, without the purchase screen, carrying the product id and
        // the price as a float.
        Intent intent = new Intent().putExtra(MojiPayFragment.EXTRA_PRODUCT_ID, VIP)
                .putExtra(MojiPayFragment.EXTRA_TOTAL_PRICE, 12.5f);
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    @Test
    public void unpaidGoodsOfferTheirPriceAndBoughtGoodsShowVip() throws Exception {
        String user = logIn();
        Activity purchase = openPurchase();
        assertEquals("Get MojiTest VIP", text(purchase, R.id.title));
        assertEquals("Upgrade for CNY 12.50\uffe5", text(purchase, R.id.purchase_price));
        assertEquals(View.VISIBLE, purchase.findViewById(R.id.purchase_icon).getVisibility());
        assertEquals(View.GONE, purchase.findViewById(R.id.smallProgressBar).getVisibility());

        // Records the purchase straight in the store, so a newly built purchase screen with the
        // same intent shows "VIP" and a click only gives the already-bought toast.
        purchases(user).add(new JSONObject().put("productId", VIP));
        Activity again = Robolectric.buildActivity(PurchaseActivity.class, purchase.getIntent()).setup().get();
        Idle.until(() -> text(again, R.id.purchase_price).equals("VIP") && goods(again) == 1);
        again.findViewById(R.id.purchase).performClick();
        assertEquals("You have bought this already.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPaymentBuysNothing() throws Exception {
        String user = logIn();
        Activity purchase = openPurchase();
        Activity pay = buy(purchase);
        assertEquals("CNY 12.50\uffe5", text(pay, R.id.pay_price));
        pay.findViewById(R.id.pay_button).performClick();
        Idle.until(pay::isFinishing);
        // The pay screen returns RESULT_OK even though payment was refused, so the result code
        // alone does not mean the purchase succeeded.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(purchases(user).isEmpty());

        // Delivers the pay result to the purchase screen by hand. The screen then reports failure
        // and keeps the unpaid price, because the server holds no purchase.
        shadowOf(purchase).receiveResult(pay.getIntent(), Activity.RESULT_OK, null);
        assertEquals("The purchase did not go through.", ShadowToast.getTextOfLatestToast());
        assertEquals("Upgrade for CNY 12.50\uffe5", text(purchase, R.id.purchase_price));
    }

    @Test
    public void paidPaymentIsConfirmedAndShowsVip() throws Exception {
        String user = logIn();
        // Accepts any product and price, so the payment succeeds and the confirmed purchase is
        // recorded on the server.
        BillingStore.setAnswer((productId, price) -> true);
        Activity purchase = openPurchase();
        Activity pay = buy(purchase);
        pay.findViewById(R.id.pay_button).performClick();
        Idle.until(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(VIP, purchases(user).get(0).getString("productId"));

        shadowOf(purchase).receiveResult(pay.getIntent(), Activity.RESULT_OK, null);
        assertEquals("VIP", text(purchase, R.id.purchase_price));
    }

    @Test
    public void loggedOutBuyerLogsInBeforeThePayScreen() throws Exception {
        // No login has happened, so the buy click must first start the login screen for a result.
        Activity purchase = openPurchase();
        purchase.findViewById(R.id.purchase).performClick();
        ShadowActivity shadow = shadowOf(purchase);
        Idle.until(() -> shadow.peekNextStartedActivityForResult() != null);
        assertEquals("com.alvero.hcbase.ui.LoginActivity",
                shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());

        logIn();
        // Once the account-change event fires after the login, the purchase screen starts the pay
        // screen itself with request code 100, with no second click.
        ListenerRegistry.getInstance().notifyAccountChanged(true);
        ShadowActivity.IntentForResult pay = shadow.getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(100, pay.requestCode);
    }

    @Test
    public void paymentConfirmedWithoutTheServerRecordStaysOpenAndAFailedConfirmCloses() throws Exception {
        logIn();
        BillingStore.setAnswer((productId, price) -> true);
        // An empty product list means a successful confirm is never seen as recorded, so the pay
        // screen shows the try-later toast and stays open.
        server.register("getPurchasedProducts", (caller, params) -> new JSONArray());
        Activity pay = payScreen();
        pay.findViewById(R.id.pay_button).performClick();
        Idle.until(() -> "Paid, but the server has not recorded the purchase yet. Please try again later."
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());

        // A failing confirm closes the pay screen with RESULT_OK and the contact-customer-service
        // toast.
        server.register("confirmPurchase", (caller, params) -> {
            throw new BackendError(141, "not confirmed");
        });
        Activity failed = payScreen();
        failed.findViewById(R.id.pay_button).performClick();
        Idle.until(failed::isFinishing);
        assertEquals("The server could not confirm the payment. Please contact customer service.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(failed).getResultCode());
    }

    @Test
    public void backWhilePaidButUnconfirmedRefreshesBeforeClosing() throws Exception {
        logIn();
        BillingStore.setAnswer((productId, price) -> true);
        // The confirm answers late (after 1500 ms, then fails), which leaves the payment paid but
        // unconfirmed when back is pressed.
        server.register("confirmPurchase", (caller, params) -> {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            throw new BackendError(141, "late");
        });
        Activity pay = payScreen();
        pay.findViewById(R.id.pay_button).performClick();
        // Runs the click's main-thread work only; the slow confirm is still pending when back is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        pay.onBackPressed();
        assertEquals("Checking your purchase with the server…", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        // Back does not close the screen at once; it shows the checking toast, and the screen
        // finishes only after that check returns.
        Idle.until(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The late refusal still reports itself; waited for so that no callback outlives the test.
        Idle.until(() -> "The server could not confirm the payment. Please contact customer service."
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRecreatedPayScreenKeepsOnePayFragmentThatStillClosesIt() throws Exception {
        logIn();
        // payScreen() serves only for its intent. The activity is set up and then recreated, and a
        // single fragment afterwards shows the restored pay fragment was not added a second time.
        Activity pay = Robolectric.buildActivity(PaymentActivity.class, payScreen().getIntent()).setup().recreate().get();
        assertEquals(1, ((PaymentActivity) pay).getSupportFragmentManager().getFragments().size());
        pay.findViewById(R.id.pay_button).performClick();
        Idle.until(pay::isFinishing);
    }

    @Test
    public void mojiPayNeedsAProductAndAPrice() {
        // With no extras, MojiPayActivity finishes at once; a zero price below finishes it too.
        assertTrue(Robolectric.buildActivity(MojiPayActivity.class).setup().get().isFinishing());
        Intent free = new Intent().putExtra(MojiPayFragment.EXTRA_PRODUCT_ID, VIP)
                .putExtra(MojiPayFragment.EXTRA_TOTAL_PRICE, 0f);
        assertTrue(Robolectric.buildActivity(MojiPayActivity.class, free).setup().get().isFinishing());

        Intent priced = new Intent().putExtra(MojiPayFragment.EXTRA_PRODUCT_ID, VIP)
                .putExtra(MojiPayFragment.EXTRA_TOTAL_PRICE, 12.5f);
        MojiPayActivity pay = Robolectric.buildActivity(MojiPayActivity.class, priced).setup().get();
        assertFalse(pay.isFinishing());
        // With a product and a positive price, the pay fragment sits in rootView, shows the
        // formatted price and starts no other activity.
        assertTrue(pay.getSupportFragmentManager().findFragmentById(R.id.rootView) instanceof MojiPayFragment);
        assertEquals("CNY 12.50\uffe5", text(pay, R.id.pay_price));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }
}
