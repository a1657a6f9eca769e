package com.alvero.hcdictbase.task;

/**
 * The network tasks the word screens start. release() drops them when such a screen closes, so
 * the next getInstance() starts afresh.
 */
public class TaskManager {

    private static TaskManager instance;

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void release() {
        synchronized (TaskManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
