/*
 * Shows a list of InflectionItem rows, binding each item's name and value fields into the two text
 * views of item_inflection. setItems keeps the caller's list itself, not a copy, and refresh
 * rebinds the rows without changing the data.
 */
package com.alvero.hcdictbase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcdictbase.R;
import com.alvero.hcdictbase.inflection.InflectionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The inflection table: one row per form, its name then the inflected word.
 */
public class InflectionAdapter extends RecyclerView.Adapter<InflectionAdapter.Holder> {

    private List<InflectionItem> items = new ArrayList<>();

    public void setItems(List<InflectionItem> items) {
        // A null list becomes an empty one so getItemCount never meets null; a non-null list is
        // held by reference, so later changes by the caller show at the next notify.
        this.items = items == null ? new ArrayList<InflectionItem>() : items;
        notifyDataSetChanged();
    }

    /** Binds the rows again (after the screen comes back, e.g. from a theme change). */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inflection, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        InflectionItem item = items.get(position);
        // The fields are read directly on each bind, so a changed item shows after refresh.
        holder.name.setText(item.name);
        holder.value.setText(item.value);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView value;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.inflection_name);
            value = view.findViewById(R.id.inflection_value);
        }
    }
}
