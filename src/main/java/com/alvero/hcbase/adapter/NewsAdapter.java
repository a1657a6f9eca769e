/*
 * Backs a RecyclerView of news rows with a list that only grows, until clear() empties it. load
 * asks NewsManager for a batch, appends a non-null batch and redraws, then passes the batch on to
 * the caller's listener, null included. Binding fills each row from items and makes a tap open the
 * item's url in another app.
 */
package com.alvero.hcbase.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcbase.R;
import com.bumptech.glide.Glide;
import com.zalveno.base.news.NewsManager;
import com.zalveno.base.news.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

/** The news list: each load appends what NewsManager loaded; a row opens the news page. */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.Holder> {

    private final Activity activity;
    /**
     * Holds every batch loaded since the last clear(), in load order; adapter positions index
     * straight into it.
     */
    private final List<NewsItem> items = new ArrayList<>();

    public NewsAdapter(Activity activity) {
        this.activity = activity;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Two calls without clear() in between append both batches, so clear() comes first when the
     * list is to be replaced rather than extended. A null batch leaves the rows as they were but
     * still reaches listener, so the caller can tell a failed load.
     */
    public void load(final NewsManager.OnNewsLoadedListener listener) {
        NewsManager.getInstance().load(newsArray -> {
            if (newsArray != null) {
                items.addAll(newsArray);
                notifyDataSetChanged();
            }
            listener.onLoaded(newsArray);
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final NewsItem item = items.get(position);
        holder.title.setText(item.title);
        holder.summary.setText(item.summary);
        // The placeholder shows until the thumbnail arrives. Tying the load to activity lets Glide
        // drop the request when the activity is destroyed.
        Glide.with(activity).load(item.thumbnail).placeholder(R.drawable.ic_news_thumbnail).into(holder.thumbnail);
        holder.itemView.setOnClickListener(v -> {
            // A row without a url does nothing when tapped.
            if (TextUtils.isEmpty(item.url)) {
                return;
            }
            try {
                // ACTION_VIEW on the parsed url lets the system pick the app.
                // ActivityNotFoundException is thrown when no app can handle it; it is swallowed,
                // so the tap then does nothing.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
            } catch (ActivityNotFoundException ignored) {
                // No browser on the device.
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView summary;

        Holder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.news_thumbnail);
            title = view.findViewById(R.id.news_title);
            summary = view.findViewById(R.id.news_summary);
        }
    }
}
