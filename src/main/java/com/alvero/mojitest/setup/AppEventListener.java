package com.alvero.mojitest.setup;

import com.alvero.hcbase.core.ListenerRegistry;
import com.alvero.hcdictbase.BaseApp;
import com.alvero.mojitest.folder.FolderManager;

/**
 * The app's answer to app-wide events: after a login or logout the favourite folders are set up
 * again for the account now in use.
 */
public class AppEventListener implements ListenerRegistry.AppListener {

    @Override
    public void onAccountChanged(boolean loggedIn) {
        FolderManager.getInstance().init(BaseApp.getInstance());
    }
}
