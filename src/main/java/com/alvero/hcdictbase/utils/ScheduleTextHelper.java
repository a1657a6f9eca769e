package com.alvero.hcdictbase.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alvero.hcdictbase.R;
import com.alvero.mojidict.exercise.model.Schedule;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.files.FileManager;
import com.zalveno.mojidict.core.model.Folder2;
import com.zalveno.mojidict.core.model.TestSchedule;

import java.util.ArrayList;
import java.util.List;

/**
 * Texts naming a test schedule by the titles of its folders.
 */
public class ScheduleTextHelper {

    /**
     * The titles of the folders of a comma-separated id list, joined; folders not found are left
     * out.
     */
    static String getFolderTitles(String foldersId) {
        List<String> titles = new ArrayList<>();
        if (!TextUtils.isEmpty(foldersId)) {
            for (String id : foldersId.split(",")) {
                Folder2 folder = FileManager.getFolder(RealmProvider.getCacheDb(true).realm, id.trim());
                if (folder != null && !TextUtils.isEmpty(folder.getTitle())) {
                    titles.add(folder.getTitle());
                }
            }
        }
        return TextUtils.join("、", titles);
    }

    /**
     * "(folder titles)", or "" without a schedule or titles.
     */
    public static String getScheduleTitle(TestSchedule schedule, Context context) {
        String titles = schedule == null ? "" : getFolderTitles(schedule.getFoldersId());
        return titles.isEmpty() ? "" : context.getString(R.string.schedule_title_folders, titles);
    }

    /**
     * Tells that these folders already have a schedule.
     */
    public static String getFoldersDescription(String foldersId, Context context) {
        return context.getString(R.string.schedule_exists_for_folders, getFolderTitles(foldersId));
    }

    /**
     * The titles of a schedule's folders, the schedule's name in its screens and shared texts;
     * null without a schedule or titles.
     */
    public static String getSummary(Schedule schedule, Context context) {
        String titles = schedule == null ? "" : getFolderTitles(schedule.getFoldersId());
        return titles.isEmpty() ? null : titles;
    }
}
