package com.alvero.hcdictbase.cloud;

import com.parse.ParseException;

/**
 * Hears a cloud call: onStart when it is sent, then done with the function's result (a map) or
 * the error, on the main thread.
 */
public abstract class CloudCallback<T> {

    public void onStart() {
    }

    public abstract void done(T result, ParseException e);

    public void done(T result, Throwable error) {
        done(result, error == null || error instanceof ParseException ? (ParseException) error : new ParseException(error));
    }
}
