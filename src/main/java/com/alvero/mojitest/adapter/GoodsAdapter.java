/*
 * Shows the goods of one item in a RecyclerView, filled from the Parse Cloud function
 * "getGoodsList". load sends the item id in the background, and its callback replaces the whole
 * list and redraws every row. Until a first load succeeds the list is empty, so no rows show. Each
 * row is an item_goods layout whose name, summary and price views are filled on bind.
 */
package com.alvero.mojitest.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcbase.account.GoodsItem;
import com.alvero.hcbase.util.StringUtils;
import com.alvero.mojitest.R;
import com.parse.ParseCloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The goods of an item, as the server lists them: name, summary and price.
 */
public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.Holder> {

    /**
     * Used as the inflater's context and, in the load callback, to check that the screen still
     * exists.
     */
    private final Activity activity;
    private final List<GoodsItem> goods = new ArrayList<>();

    public GoodsAdapter(Activity activity) {
        this.activity = activity;
    }

    public void load(String itemId) {
        Map<String, Object> params = new HashMap<>();
        params.put("itemId", itemId);
        ParseCloud.<List<Map<String, Object>>>callFunctionInBackground("getGoodsList", params, (result, e) -> {
            // On an error, a null result or a destroyed activity, the rows already shown stay as
            // they were.
            if (e == null && result != null && !activity.isDestroyed()) {
                // Clearing first makes a repeated load replace the goods instead of appending
                // them.
                goods.clear();
                for (Map<String, Object> map : result) {
                    goods.add(GoodsItem.fromMap(map));
                }
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        GoodsItem item = goods.get(position);
        holder.name.setText(item.name);
        holder.summary.setText(item.summary);
        // The %.2f pattern keeps two decimals, so a price of 12.5 shows as 12.50.
        holder.price.setText(StringUtils.format("CNY %.2f\uffe5", item.price));
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    /**
     * Finds the three text views once per inflated row; later binds reuse them.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView summary;
        final TextView price;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.goods_name);
            summary = view.findViewById(R.id.goods_summary);
            price = view.findViewById(R.id.goods_price);
        }
    }
}
