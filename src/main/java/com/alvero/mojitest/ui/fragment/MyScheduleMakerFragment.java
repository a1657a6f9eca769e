/*
 * Builds a study schedule from the words in a chosen folder, or moves the deadline of the user's
 * existing schedule, and reports progress through the schedule-maker listener. onCreate reads the
 * saved root and current folder ids, loads both folders from the user Realm and seeds folderStack
 * with the root. onActivityCreated then marks the current folder as selected in both folder
 * adapters. startNewMission picks a path from getMissionMode: adding sends the item ids of the
 * first adapter's selected folder to createSchedule, and updating sends the date picker time to
 * updateScheduleDeadline. Both paths save the resulting schedule into the cache Realm through
 * DataCache.
 */
package com.alvero.mojitest.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.files.FileManager;
import com.zalveno.mojidict.core.files.ScheduleLoader;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.TestSchedule;
import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcbase.util.StringUtils;
import com.alvero.hcdictbase.adapter.FolderAdapter;
import com.alvero.hcdictbase.cloud.DataCache;
import com.alvero.hcdictbase.cloud.CloudCallback;
import com.alvero.hcdictbase.cloud.CloudCallManager;
import com.alvero.hcdictbase.ui.fragment.ScheduleMakerFragment;
import com.alvero.hcdictbase.utils.ScheduleTextHelper;
import com.alvero.mojitest.R;
import com.alvero.mojitest.adapter.TestFolderAdapter;
import com.alvero.mojitest.folder.FolderManager;
import com.alvero.mojitest.prefs.PrivacyPreferences;
import com.parse.ParseException;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class MyScheduleMakerFragment extends ScheduleMakerFragment {

    /**
     * Created on the first call to newFirstFolderAdapter and reused after that; its selected
     * folder is the only selection addNewTask reads.
     */
    private FolderAdapter firstFolderAdapter;
    private FolderAdapter secondFolderAdapter;
    /**
     * Loaded in onCreate from the saved current folder id, and marked as selected once the
     * activity exists.
     */
    private Folder2 currentFolder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String rootFolderId;
        // The root id is read before the Realm is opened because getUserRealm takes it as an
        // argument; the same id then finds the root folder inside that Realm.
        rootFolderId = PrivacyPreferences.getInstance().getRootFolderId(getUserDBType(), 0);
        Realm realm = RealmProvider.getUserRealm(true, getUserDBType(), rootFolderId).realm;
        Folder2 rootFolder = FileManager.getFolder(realm, rootFolderId);
        String currentFolderId = PrivacyPreferences.getInstance().getCurrentFolderId(getUserDBType(), 0);
        currentFolder = FileManager.getFolder(realm, currentFolderId);
        // A fresh stack holding only the root, so folder navigation starts at the top of the tree
        // even when the current folder lies deeper.
        folderStack = new Stack<>();
        folderStack.push(rootFolder);
    }

    @Override
    protected String getToolbarTitle() {
        // In update mode the title adds the existing schedule's title, looked up in the cache
        // Realm by the logged-in user id; otherwise only the base title is shown.
        if (getMissionMode() == MODE_UPDATE_TASK) {
            TestSchedule schedule = ScheduleLoader.getTestSchedule(RealmProvider.getCacheDb(true).realm,
                    AccountManager.getInstance().getUserId());
            return StringUtils.format(
                    "%s%s",
                    getString(R.string.schedule_test_title),
                    ScheduleTextHelper.getScheduleTitle(schedule, getContext()));
        }
        return getString(R.string.schedule_test_title);
    }

    @Override
    protected void startNewMission(View v) {
        // mode 0 creates a new schedule, mode 1 changes the deadline of the current one
        if (getMissionMode() == MODE_ADD_TASK) {
            addNewTask();
        } else if (getMissionMode() == MODE_UPDATE_TASK) {
            updateCurrentTask();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // updateSelectedFolder uses both adapters without a null check, so they must already have
        // been created when this runs.
        updateSelectedFolder(currentFolder);
    }

    private void updateCurrentTask() {
        final Realm realm = RealmProvider.getCacheDb(true).realm;
        final TestSchedule schedule = ScheduleLoader.getTestSchedule(realm, AccountManager.getInstance().getUserId());
        // With no cached schedule for this user, no request is sent and the listener is never told
        // to start or finish.
        if(schedule == null) return;
        // The time is read once and used both for the request and for the local deadline written
        // on success, so the two always match.
        long time = getDatePickerTimeInMillis(getDatePicker());
        CloudCallManager.getInstance().updateScheduleDeadline(schedule.getObjectId(), time, new CloudCallback<HashMap<String, Object>>() {
            @Override
            public void onStart() {
                // Callbacks that arrive after the activity is gone do nothing, so neither the
                // listener nor the Realm is touched.
                if (isActivityDestroyed())
                    return;
                if(getScheduleMakerListener() != null) {
                    getScheduleMakerListener().onStartMaker();
                }
            }

            @Override
            public void done(HashMap<String, Object> response, ParseException e) {
                if (isActivityDestroyed())
                    return;
                boolean isOK = false;
                if (e == null) {
                    try {
                        // A null response, a missing code or a value that is not an Integer throws
                        // here, and the catch turns it into a failure. For example, code 500 gives
                        // isOK false, the fail toast and an unchanged deadline.
                        int code = (int) response.get("code");
                        isOK = code == 200;
                        if(isOK) {
                            // The deadline is changed inside a transaction because the schedule is
                            // an object managed by the cache Realm, which does not allow changes
                            // outside one.
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm r) {
                                    schedule.setDeadline(new Date(time));
                                }
                            });
                        }
                    } catch (Exception re) {
                        isOK = false;
                        re.printStackTrace();
                    }

                }

                if (isOK) {
                    showToast(R.string.update_success_toast);
                } else {
                    showToast(R.string.update_fail_toast);
                }
                // Runs on success and on failure alike, so whenever done is not skipped the
                // listener gets onFinishMaker with the schedule id.
                DataCache.saveSchedule(schedule, realm);
                if(getScheduleMakerListener() != null) {
                    getScheduleMakerListener().onFinishMaker(schedule.getObjectId());
                }

            }
        });

    }

    private void addNewTask() {
        List<String> idList = new ArrayList<>();
        // Only the first adapter's selection counts here. The second adapter receives the same
        // folder in updateSelectedFolder, but its selection is never read.
        if(firstFolderAdapter != null && firstFolderAdapter.getSelectedFolder() != null) {
            idList.addAll(FolderManager.getInstance().getItemIds(firstFolderAdapter.getSelectedFolder().getFolderID()));
        }

        // A missing selection and a folder with no items both end here, with a toast and no server
        // call.
        if (idList.isEmpty()) {
            showToast(R.string.schedule_error_folder_null);
            return;
        }

        long time = getDatePickerTimeInMillis(getDatePicker());
        CloudCallManager.getInstance().createSchedule(idList, time, new CloudCallback<HashMap<String, Object>>() {
            @Override
            public void onStart() {
                if (isActivityDestroyed())
                    return;
                if(getScheduleMakerListener() != null) {
                    getScheduleMakerListener().onStartMaker();
                }
            }

            @Override
            public void done(HashMap<String, Object> response, ParseException e) {
                if (isActivityDestroyed())
                    return;
                if (e == null && response != null) {
                    try {
                        // result holds the schedule data that DataCache turns into a TestSchedule.
                        // When isNew is false, a toast describing the schedule's folders takes the
                        // place of the success toast.
                        HashMap<String, Object> result = (HashMap<String, Object>) response.get("result");
                        boolean isNew = (boolean) response.get("isNew");
                        TestSchedule schedule = DataCache.parseSchedule(result);
                        if (!isNew) {
                            String description = ScheduleTextHelper.getFoldersDescription(schedule.getFoldersId(), getActivity());
                            Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
                        }
                        if (schedule != null) {
                            if (isNew) showToast(R.string.new_success_toast);
                            // Saved into the cache Realm, the same Realm that update mode and the
                            // toolbar title read the schedule from.
                            DataCache.saveSchedule(schedule, RealmProvider.getCacheDb(true).realm);
                            if (getScheduleMakerListener() != null) {
                                getScheduleMakerListener().onFinishMaker(schedule.getObjectId());
                            }
                        } else {
                            showToast(R.string.new_fail_toast);
                        }
                    } catch (Exception ex) {
                        // A missing key, a wrong type or a parse failure all end in the same fail
                        // toast as a server error.
                        ex.printStackTrace();
                        showToast(R.string.new_fail_toast);
                    }

                } else {
                    showToast(R.string.new_fail_toast);
                }
            }
        });
    }

    @Override
    protected FolderAdapter newFirstFolderAdapter(RecyclerView rv) {
        // Because the adapter is created only once, a later call with a different RecyclerView
        // still returns the adapter made for the first one.
        if (firstFolderAdapter == null) {
            firstFolderAdapter = new TestFolderAdapter(rv, this);
        }
        return firstFolderAdapter;
    }

    @Override
    protected FolderAdapter newSecondFolderAdapter(RecyclerView rv) {
        if (secondFolderAdapter == null) {
            secondFolderAdapter = new TestFolderAdapter(rv, this);
        }
        return secondFolderAdapter;
    }

    @Override
    protected void updateSelectedFolder(Folder2 folder) {
        // Both adapters receive the same folder, so the two lists show the same selection.
        firstFolderAdapter.updateFolder(folder);
        secondFolderAdapter.updateFolder(folder);
        // The words counted are the words a schedule of this folder takes (addNewTask): its own
        // and its sub-folders'.
        updateWordCount(FolderManager.getInstance().getItemIds(folder.getIdentity()).size());
    }

}
