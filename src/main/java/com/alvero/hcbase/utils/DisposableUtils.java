package com.alvero.hcbase.utils;

import io.reactivex.disposables.Disposable;

/**
 * Cancels RxJava subscriptions.
 */
public class DisposableUtils {

    /** Disposes the subscription unless it is null or done already. */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
