/*
 * Shows one product and charges it. onCreateView reads the product id, price, title and goods
 * lists from the arguments, fills the screen and wires the pay button to pay. pay asks
 * BillingStore for the charge. An unpaid answer re-enables the button and reports an error. A paid
 * answer reports onPurchased and hands the order to confirm, which calls the Parse cloud function
 * confirmPurchase. Each step goes to the payListener inherited from BasePayFragment, in the order
 * start, purchased, loading start, loading finish, then confirm success or failure.
 */
package com.zalveno.mojipay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.parse.ParseCloud;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import billing.BillingStore;

/**
 * The pay screen: shows the product and its price, charges it through the store and has the
 * server confirm the paid order. Its arguments are the host's extras.
 */
public class MojiPayFragment extends BasePayFragment {

    /**
     * Both keys pass through StringDecoder.decode, which returns its argument unchanged, so the
     * host must store its extras under exactly these strings.
     */
    public static final String EXTRA_PRODUCT_ID = StringDecoder.decode("OAcIATYMBjomFAoA");
    public static final String EXTRA_TOTAL_PRICE = StringDecoder.decode("OAcIATYMBjo4Bw4GJg==");
    public static final String EXTRA_TITLE = "pay_title";
    public static final String EXTRA_NAMES = "pay_names";
    public static final String EXTRA_SUMMARIES = "pay_summaries";

    private String productId;
    private float totalPrice;
    private View payButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moji_pay, container, false);
        // Missing arguments act as an empty bundle. productId is then null and totalPrice 0,
        // because getFloat defaults to 0.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        productId = args.getString(EXTRA_PRODUCT_ID);
        totalPrice = args.getFloat(EXTRA_TOTAL_PRICE);
        // An empty or missing title falls back to the product id. The price below is formatted
        // with Locale.US, so 12.5 shows as "CNY 12.50￥" with a dot in any locale.
        String title = args.getString(EXTRA_TITLE);
        ((TextView) view.findViewById(R.id.pay_title)).setText(TextUtils.isEmpty(title) ? productId : title);
        ((TextView) view.findViewById(R.id.pay_price)).setText(
                String.format(Locale.US, "CNY %.2f\uffe5", totalPrice));
        ((TextView) view.findViewById(R.id.pay_goods)).setText(
                goodsText(args.getStringArray(EXTRA_NAMES), args.getStringArray(EXTRA_SUMMARIES)));
        payButton = view.findViewById(R.id.pay_button);
        payButton.setOnClickListener(v -> pay());
        return view;
    }

    /** One line a goods name, with its summary where there is one. */
    private static String goodsText(String[] names, String[] summaries) {
        StringBuilder text = new StringBuilder();
        // Extra summaries beyond the names are ignored, and names beyond the summaries show alone.
        // Names {"A","B"} with summaries {"x"} give "A: x\nB".
        for (int i = 0; names != null && i < names.length; i++) {
            if (text.length() > 0) text.append('\n');
            text.append(names[i]);
            if (summaries != null && i < summaries.length) text.append(": ").append(summaries[i]);
        }
        return text.toString();
    }

    private void pay() {
        // The button stays disabled while the store works, so a second tap cannot start a second
        // charge. It is turned back on only for an unpaid answer; after a paid one it stays off.
        payButton.setEnabled(false);
        payListener.onPurchaseStart();
        BillingStore.pay(productId, totalPrice, (orderId, paid) -> {
            // The product id comes from this fragment's field and the order id from the store's
            // answer, so both the error and confirm paths report the same pair.
            PurchaseInfo info = new PurchaseInfo(productId, orderId);
            if (!paid) {
                payButton.setEnabled(true);
                payListener.onPurchaseError(info, payButton.getContext().getString(R.string.pay_unpaid));
                return;
            }
            payListener.onPurchased();
            confirm(info);
        });
    }

    /** Has the server check the paid order with the store and record the purchase. */
    private void confirm(final PurchaseInfo info) {
        payListener.onLoadingStart();
        Map<String, Object> params = new HashMap<>();
        params.put("productId", info.productId);
        params.put("orderId", info.orderId);
        ParseCloud.callFunctionInBackground("confirmPurchase", params, (result, e) -> {
            // Loading is reported finished before the outcome, so the host can hide its progress
            // first. Any non-null exception counts as a failed confirmation, whatever the result
            // holds.
            payListener.onLoadingFinish();
            if (e == null) {
                payListener.onConfirmSuccess(info);
            } else {
                payListener.onConfirmFail(info);
            }
        });
    }
}
