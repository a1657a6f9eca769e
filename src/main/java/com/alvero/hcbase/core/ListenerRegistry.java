package com.alvero.hcbase.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners for app-wide events. The account screens report a login or logout here, and every
 * registered listener hears it.
 */
public class ListenerRegistry {

    /** An app-wide event listener. */
    public interface AppListener {
        void onAccountChanged(boolean loggedIn);
    }

    private static final ListenerRegistry INSTANCE = new ListenerRegistry();

    private final List<AppListener> listeners = new CopyOnWriteArrayList<>();

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(AppListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(AppListener listener) {
        listeners.remove(listener);
    }

    public void notifyAccountChanged(boolean loggedIn) {
        for (AppListener listener : listeners) {
            listener.onAccountChanged(loggedIn);
        }
    }
}
