/*
 * A screen that lists items from a WordsDictChooseAdapter in a vertical RecyclerView, under a
 * titled toolbar and on a background taken from a registered theme. The adapter can report a row
 * position, and the list then scrolls to it. The list is redrawn on every resume, and the adapter
 * is released when the screen is destroyed.
 */
package com.alvero.mojitest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.ui.BaseActivity;
import com.alvero.hcbase.widget.MojiToolbar;
import com.alvero.mojitest.R;
import com.alvero.mojitest.adapter.WordsDictChooseAdapter;
import com.alvero.mojitest.theme.WordsDictChooseTheme;

public class WordsDictChooseActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private WordsDictChooseAdapter adapter;
    private MojiToolbar toolbar;
    private View rootView;

    @Override
    public String getPageName() {
        return "WordsDictChooseActivity";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_words_dict_choose);

        // 主题
        UiHelper.getInstance().register("words_dict_choose_theme", new WordsDictChooseTheme(), WordsDictChooseTheme.class);
        rootView = findViewById(R.id.rootView);
        // The theme is looked up by the same key that was just registered, so the registration
        // must stay before this lookup.
        rootView.setBackground(UiHelper.getInstance().getTheme("words_dict_choose_theme", WordsDictChooseTheme.class).getBackground());

        // toolbar
        initToolbar();

        // 初始化 recyclerview
        initRecyclerView();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setToolbarTitle(getString(R.string.words_test_folder_choose_title));
        setupToolbar(toolbar);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WordsDictChooseAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter reports a row position through this listener; -1 means there is no position,
        // so the list does not scroll.
        adapter.setPositionListener(new WordsDictChooseAdapter.PositionListener() {
            @Override
            public void onPosition(int position) {
                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // notifyDataSetChanged rebinds every row, so changes made while the screen was in the
        // background show on return.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.release();
    }

    /**
     * Opens this screen with an explicit intent that carries no extras, so the screen needs no
     * input.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WordsDictChooseActivity.class);
        context.startActivity(intent);
    }
}
