/*
 * Fills a RecyclerView with notifications fetched from the backend function getNotifications. load
 * turns each returned map into a NotificationItem, replaces the whole list with the result and
 * redraws. It then hands that list, or null on failure, to the callback. Binding shows each title
 * and formatted date, and a tap starts the details screen through the fragment's current activity.
 */
package com.alvero.hcbase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcbase.R;
import com.alvero.hcbase.model.NotificationItem;
import com.alvero.hcbase.ui.NotificationDetailsActivity;
import com.alvero.hcbase.utils.DateFormats;
import com.parse.ParseCloud;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account's notifications, newest first, as the backend's "getNotifications" lists them; a
 * row opens the notification's details.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {

    public interface LoadCallback {
        /** items is null when loading failed. */
        void onDone(List<NotificationItem> items);
    }

    private final Fragment fragment;
    private final List<NotificationItem> items = new ArrayList<>();

    public NotificationAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void load(final LoadCallback callback) {
        // Sends no parameters. On success, result holds one map per notification, read below by
        // the keys objectId, title, content and createdAt.
        ParseCloud.<List<Map<String, Object>>>callFunctionInBackground("getNotifications",
                new HashMap<String, Object>(), (result, e) -> {
                    List<NotificationItem> loaded = null;
                    if (e == null && result != null) {
                        loaded = new ArrayList<>();
                        for (Map<String, Object> m : result) {
                            // createdAt is taken as epoch milliseconds only when it is a Number.
                            // Any other value, including a missing key, yields new Date(0) rather
                            // than failing: a Long 1500 gives new Date(1500), and a String gives
                            // new Date(0).
                            Object created = m.get("createdAt");
                            loaded.add(new NotificationItem((String) m.get("objectId"),
                                    (String) m.get("title"), (String) m.get("content"),
                                    new Date(created instanceof Number ? ((Number) created).longValue() : 0)));
                        }
                        // A successful load replaces the rows rather than appending to them. On
                        // failure, items stay as they were and only the callback sees null.
                        items.clear();
                        items.addAll(loaded);
                        notifyDataSetChanged();
                    }
                    callback.onDone(loaded);
                });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final NotificationItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // The Date goes back out as milliseconds, the form DateFormats.formatDate takes.
        holder.date.setText(DateFormats.formatDate(holder.itemView.getContext(), item.getDate().getTime()));
        holder.itemView.setOnClickListener(v -> {
            // getActivity() is null once the fragment is detached, so a tap then does nothing
            // rather than starting the screen without a context.
            if (fragment.getActivity() != null) {
                NotificationDetailsActivity.start(fragment.getActivity(), item.getTitle(),
                        item.getContent(), item.getDate().getTime());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.notification_title);
            date = view.findViewById(R.id.notification_date);
        }
    }
}
