/*
 * Opens a test for the user's schedule, either straight from the locally cached schedule or after
 * fetching one from the cloud. The local schedule's folders are checked against ROOT_FOLDER and
 * the folder id saved under folderKey, and the result tells needsSync whether the folder set is
 * new. A fetch parses the returned schedule, saves it if it differs from the local copy, asks the
 * server to switch to it when it is not yet in use, and then starts the test. Every callback
 * returns early once the activity is destroyed, and all steps share the one cache Realm opened in
 * onCreate.
 */
package com.alvero.mojitest.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.files.ScheduleLoader;
import com.zalveno.mojidict.core.model.TestSchedule;
import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcdictbase.cloud.CloudCallManager;
import com.alvero.hcdictbase.cloud.CloudCallback;
import com.alvero.hcdictbase.cloud.DataCache;
import com.alvero.hcdictbase.ui.BaseTestsTaskActivity;
import com.alvero.mojitest.R;
import com.alvero.mojitest.folder.FolderManager;
import com.alvero.mojitest.prefs.PrivacyPreferences;
import com.parse.ParseException;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyTestsTaskActivity extends BaseTestsTaskActivity {

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured as final so that the cloud callbacks and handleTaskResult work on the same
        // Realm instance.
        final Realm realm = RealmProvider.getCacheDb(true).realm;
        final TestSchedule userDefineSchedule = ScheduleLoader.getTestSchedule(realm, AccountManager.getInstance().getUserId());
        String lastFolderId = PrivacyPreferences.getInstance().getString(folderKey, 0);
        boolean useRootFolder = false;
        // 表明没有或者是新添加了新文件夹
        boolean isNewAdd = true;
        // With no local schedule, or a schedule with no folders, isNewAdd stays true and
        // useRootFolder stays false.
        if (userDefineSchedule != null) {
            List<String> folderIds = FolderManager.getInstance().getFolderIds(userDefineSchedule.getFoldersId());
            if (folderIds != null && !folderIds.isEmpty()) {
                for (String folderId : folderIds) {
                    // The loop stops at the first folder that is either ROOT_FOLDER or the saved
                    // folder. For example, folders [A, ROOT_FOLDER] with a saved id of A stop at
                    // A, so useRootFolder stays false and the fetch uses A's folder ids.
                    if ("ROOT_FOLDER".equals(folderId)) {
                        useRootFolder = true;
                        isNewAdd = false;
                        break;
                    }
                    if (TextUtils.equals(lastFolderId, folderId)) {
                        isNewAdd = false;
                        break;
                    }
                }
            }
        }

        // needsSync decides between fetching and starting the local schedule; isNewAdd is its only
        // input from this method.
        if (CloudCallManager.getInstance().needsSync(realm, isNewAdd)) {
            List<String> folderIds = new ArrayList<>();
            if (useRootFolder) {
                folderIds.addAll(FolderManager.getInstance().getFolderIds("ROOT_FOLDER"));
            } else {
                folderIds.addAll(FolderManager.getInstance().getFolderIds(lastFolderId));
            }
            // 查询服务器数据并展示
            CloudCallManager.getInstance().fetch(folderIds, new CloudCallback() {
                @Override public void done(Object object, ParseException e) {
                    // Both done overloads go to the same handleResult, and the Throwable form is
                    // cast to ParseException.
                    handleResult((HashMap<String, Object>) object, e);
                }

                @Override public void done(Object object, Throwable throwable) {
                    handleResult((HashMap<String, Object>) object, (ParseException) throwable);
                }

                @Override public void onStart() {
                    if (isDestroyed()) {
                        return;
                    }
                    showProgress();
                }

                public void handleResult(HashMap<String, Object> object, ParseException e) {
                    if (isDestroyed()) {
                        return;
                    }
                    handleTaskResult(object, e, realm);
                }
            });


        } else {
            // Starts the local schedule without any network call.
            startTest(realm, userDefineSchedule.getObjectId());
        }
    }

    /**
     * Handles the fetch response: the schedule sits under the "result" key of the returned map.
     */
    private void handleTaskResult(final HashMap<String, Object> object, final ParseException e, final Realm realm) {
        HashMap<String, Object> result = null;
        try {
            // A null response or a value of another type throws here and is caught, which leaves
            // result null for parseSchedule.
            result = (HashMap<String, Object>) object.get("result");
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // The fetched schedule is compared against the one stored in the same Realm.
        final TestSchedule schedule = DataCache.parseSchedule(result);
        final TestSchedule userDefineSchedule = DataCache.loadLocal(realm);
        // The progress shown by the fetch is hidden before the result is handled; the switch call
        // shows it again in its own onStart.
        hideProgress();
        if (schedule == null) {
            // A response with no schedule in it shows the empty state, and no test starts.
            showEmptyState();
        } else {
            // Writes only when the fetched schedule differs from the local one.
            if (!DataCache.isSame(schedule, userDefineSchedule)) {
                DataCache.saveSchedule(schedule, realm);
            }
            // A schedule not in use is switched on the server first; the test starts only when
            // that call succeeds, after markUsing records it locally.
            if (!schedule.isUsing()) {
                CloudCallManager.getInstance().switchSchedule(schedule.getObjectId(), new CloudCallback() {
                    @Override public void done(Object object, ParseException e) {
                        handleResult((HashMap<String, Object>) object, e);
                    }

                    @Override public void done(Object object, Throwable throwable) {
                        handleResult((HashMap<String, Object>) object, (ParseException) throwable);
                    }

                    @Override public void onStart() {
                        if (isDestroyed()) {
                            return;
                        }
                        showProgress();
                    }

                    public void handleResult(HashMap<String, Object> object, ParseException e) {
                        if (isDestroyed()) {
                            return;
                        }
                        hideProgress();
                        // When the switch fails, a toast is shown, nothing is marked as in use and
                        // the test does not start.
                        if (e != null) {
                            Toast.makeText(MyTestsTaskActivity.this, R.string.schedule_switch_fail_toast, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        DataCache.getInstance().markUsing(realm, schedule.getObjectId());
                        startTest(realm, schedule.getObjectId());
                    }
                });
            } else {
                // A schedule already in use starts with no server call.
                startTest(realm, schedule.getObjectId());
            }
        }
    }
}
