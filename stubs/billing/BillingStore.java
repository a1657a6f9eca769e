// Stand-in for the store's billing (the payment channel the pay screen charges through), which
// can't be had. It charges nothing: every payment is answered unpaid. Only a test may put in
// another answer (setAnswer). The backend stand-in asks it whether an order was paid.
package billing;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BillingStore {

    /** How the store answers a payment request. */
    public interface Answer {
        boolean paid(String productId, float price);
    }

    /** The store's answer to one payment, on the main thread. */
    public interface PayCallback {
        void onResult(String orderId, boolean paid);
    }

    private static final Answer UNPAID = (productId, price) -> false;
    private static volatile Answer answer = UNPAID;
    // orderId -> productId of the orders answered paid
    private static final Map<String, String> paidOrders = new ConcurrentHashMap<>();

    private BillingStore() {
    }

    /** Puts in the store's answer; null puts back the stand-in's own (unpaid). */
    public static void setAnswer(Answer newAnswer) {
        answer = newAnswer == null ? UNPAID : newAnswer;
    }

    /** Asks the store to charge price for productId under a new order id. */
    public static void pay(String productId, float price, PayCallback callback) {
        String orderId = UUID.randomUUID().toString();
        boolean paid = answer.paid(productId, price);
        if (paid) {
            paidOrders.put(orderId, productId);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(orderId, paid));
    }

    /** Whether the order was answered paid, for this product. */
    public static boolean isPaid(String orderId, String productId) {
        return orderId != null && productId != null && productId.equals(paidOrders.get(orderId));
    }
}
