/*
 * Shows a news list in a RecyclerView whose NewsAdapter loads the items itself, while the activity
 * only shows and hides a progress bar around each load. The refresh button empties the adapter,
 * loads again and scrolls to the top. On destroy, it cancels all NewsManager requests and deletes
 * the cached thumbnail folder.
 */
package com.alvero.hcbase.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveno.base.news.NewsManager;
import com.zalveno.base.news.model.NewsItem;
import com.alvero.hcbase.R;
import com.alvero.hcbase.adapter.NewsAdapter;
import com.alvero.hcbase.cache.CacheManager;

import java.util.List;

public class NewsActivity extends BaseActivity {

    private NewsAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ImageView refreshButton;
    private Toolbar toolbar;

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        // initViews must run first, because loadNews uses progressBar and adapter, which it
        // assigns.
        initViews();

        loadNews();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        refreshButton = findViewById(R.id.refresh);
        setupToolbar(toolbar);

        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewsAdapter(this);
        recyclerView.setAdapter(adapter);

        progressBar = findViewById(R.id.progressBar);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is cleared before the reload so the old items are not kept alongside
                // the new ones.
                adapter.clear();
                loadNews();
                recyclerView.scrollToPosition(0);
            }
        });
    }

    private void loadNews() {
        progressBar.setVisibility(View.VISIBLE);

        adapter.load(new NewsManager.OnNewsLoadedListener() {
            @Override
            public void onLoaded(List<NewsItem> newsArray) {
                // The loaded list is not used here; only the progress bar is hidden.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // NewsManager is a shared singleton, so this cancels all of its pending loads, not just
        // those started by this screen.
        NewsManager.getInstance().cancelAll();

        CacheManager.getInstance().deleteCache("nanews-imgs/thumbnails");

    }

    @Override
    public String getPageName() {
        return "NewsActivity";
    }
}
