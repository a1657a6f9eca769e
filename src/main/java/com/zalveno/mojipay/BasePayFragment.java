package com.zalveno.mojipay;

import androidx.fragment.app.Fragment;

/**
 * A pay screen's fragment: it reports the payment's steps to its PayListener.
 */
public class BasePayFragment extends Fragment {

    /** The steps of a payment; a host overrides those it follows. */
    public interface PayListener {
        default void onPurchaseStart() {
        }

        /** The store answered paid; the server has not confirmed it yet. */
        default void onPurchased() {
        }

        default void onConfirmSuccess(PurchaseInfo purchasedInfo) {
        }

        default void onConfirmFail(PurchaseInfo purchasedInfo) {
        }

        /** The store did not take the payment. */
        default void onPurchaseError(PurchaseInfo purchasedInfo, String message) {
        }

        default void onLoadingStart() {
        }

        default void onLoadingFinish() {
        }
    }

    protected PayListener payListener = new PayListener() {
    };

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }
}
