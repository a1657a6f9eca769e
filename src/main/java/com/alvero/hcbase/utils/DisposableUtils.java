package com.alvero.hcbase.utils;

import io.reactivex.disposables.Disposable;

/**
 * Ends a subscription that may not have been made or may be over.
 */
public class DisposableUtils {

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
