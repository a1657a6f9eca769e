package com.alvero.mojitest.adapter;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcdictbase.adapter.FolderAdapter;
import com.alvero.hcdictbase.ui.BaseTestsTaskActivity;
import com.alvero.mojitest.prefs.PrivacyPreferences;
import com.zalveno.mojidict.core.model.Folder2;

/**
 * The schedule maker's folder list in this app: the folder picked is remembered as the current
 * folder of the maker's database type, where the maker and the tests task screen read it.
 */
public class TestFolderAdapter extends FolderAdapter {
    public TestFolderAdapter(RecyclerView recyclerView, Fragment fragment) {
        super(fragment);
    }

    @Override
    public void updateFolder(Folder2 folder) {
        super.updateFolder(folder);
        if (folder != null) {
            PrivacyPreferences.getInstance().putString(BaseTestsTaskActivity.folderKeyOf(getUserDBType()), 0,
                    folder.getFolderID());
        }
    }
}
