/*
 * Shows the user's schedules in a bottom-sheet list backed by ScheduleAdapter, with buttons to add
 * a schedule or toggle edit mode. Adding asks for confirmation, then opens
 * MissionScheduleMakerActivity in MODE_ADD_TASK with SCHEDULE_REQUEST_CODE. A RESULT_OK carrying
 * that code refreshes the list and sets needRefresh, which the host can read or reset. The context
 * kept in onAttach is used for the adapter, the dialogs, launching and the theme.
 */
package com.alvero.mojitest.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.theme.model.WordDetailTheme;
import com.alvero.mojitest.R;
import com.alvero.mojitest.adapter.ScheduleAdapter;
import com.alvero.mojitest.ui.MissionScheduleMakerActivity;

/**
 * 计划管理 fragment
 */

public class ScheduleManagerFragment extends BottomSheetDialogFragment {

    /**
     * Identifies the maker activity's result in onActivityResult; results with other codes are
     * ignored.
     */
    private static final int SCHEDULE_REQUEST_CODE = 100;

    private View rootView;

    private View bottomToolBar;

    /**
     * Set in onAttach and used by the adapter, dialogs, launching and theme, so those need the
     * fragment to be attached first.
     */
    private Context context;

    private RecyclerView recyclerView;

    private ScheduleAdapter adapter;

    private ImageView newScheduleView;

    private ImageView scheduleEditView;

    private WordDetailTheme wordDetailTheme;

    /**
     * Becomes true once the maker activity reports a change, and stays true until setNeedRefresh
     * resets it.
     */
    private boolean needRefresh;

    private String userDBType;

    public ScheduleManagerFragment() {
        needRefresh = false;
        wordDetailTheme = UiHelper.getInstance().getWordDetailTheme();
    }

    public String getUserDBType() {
        return userDBType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must come from newFragment; otherwise getArguments returns null here.
        userDBType = bundle.getString("key_user_db_type");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_schedule_manager, null);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bottomToolBar = view.findViewById(R.id.bottom_bar);

        recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives this fragment as well as the context.
        adapter = new ScheduleAdapter(context, this);
        recyclerView.setAdapter(adapter);

        newScheduleView = view.findViewById(R.id.newSchedule);
        scheduleEditView = view.findViewById(R.id.schedule_edit);

        initBottomBar();
        // Called here because it styles the views found just above.
        loadTheme();
    }

    private void initBottomBar() {
        // Only OK in the dialog opens the maker in add mode; cancel just closes the dialog.
        newScheduleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.test_settings_schedule_manager_add_dialog_title)
                        .setMessage(R.string.test_settings_schedule_manager_add_dialog_message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startMissionMaker(ScheduleMakerFragment.MODE_ADD_TASK);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });

        scheduleEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.toggleEditMode();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == SCHEDULE_REQUEST_CODE) {
            needRefresh = true;
            adapter.refresh();
        }
    }

    /**
     * Passes this fragment and the request code, which onActivityResult checks when the result
     * returns.
     */
    private void startMissionMaker(int mode) {
        MissionScheduleMakerActivity.start(context,
                this,
                mode,
                userDBType,
                SCHEDULE_REQUEST_CODE);
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    protected void loadTheme() {
        rootView.setBackground(wordDetailTheme.getPageBackground(context));
        bottomToolBar.setBackground(wordDetailTheme.getToolbarBackground(context));
        newScheduleView.setBackground(wordDetailTheme.getBackground(context));
        scheduleEditView.setBackground(wordDetailTheme.getBackground(context));
        newScheduleView.setImageTintList(wordDetailTheme.getTintList(context));
        scheduleEditView.setImageTintList(wordDetailTheme.getTintList(context));
    }

    /**
     * Stores the database type under the key that onCreate reads.
     */
    public static ScheduleManagerFragment newFragment(String userDBType) {
        ScheduleManagerFragment fragment = new ScheduleManagerFragment();
        Bundle args = new Bundle();
        args.putString("key_user_db_type", userDBType);
        fragment.setArguments(args);
        return fragment;
    }
}
