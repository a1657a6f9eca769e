/*
 * Lists the home screen's entry screens, each row pairing a title resource with an Opener that
 * starts its screen. load rebuilds four rows in display order and redraws them. Binding sets a
 * row's title and a click listener that runs the row's opener with the adapter's activity. No rows
 * show until load has run.
 */
package com.alvero.mojitest.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcdictbase.BaseApp;
import com.alvero.mojitest.R;
import com.alvero.mojitest.ui.FavActivity;
import com.alvero.mojitest.ui.PurchaseActivity;
import com.alvero.mojitest.ui.WordsDictChooseActivity;
import com.alvero.mojitest.util.IconResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The home list: one row per entry screen of the app, each opening its screen through the
 * screen's own starter. A screen gets its row (one add line in load) once it is in the build.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.Holder> {

    /** Opens a row's screen from the home screen. */
    interface Opener {
        /**
         * Gets the adapter's activity, not the clicked view's context, so every screen starts from
         * that activity.
         */
        void open(Activity activity);
    }

    /**
     * A row never changes after it is built; load replaces the rows as a whole.
     */
    static final class Row {
        final int titleRes;
        final Opener opener;

        Row(int titleRes, Opener opener) {
            this.titleRes = titleRes;
            this.opener = opener;
        }
    }

    private final Activity activity;
    private final List<Row> rows = new ArrayList<>();

    public HomeAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Lists the entry screens. */
    public void load() {
        // Clearing first means a second load still leaves four rows, not eight.
        rows.clear();
        rows.add(new Row(R.string.home_fav, a -> a.startActivity(FavActivity.createIntent(a, "ROOT_FOLDER", null, "cache"))));
        rows.add(new Row(R.string.home_words_dict, WordsDictChooseActivity::start));
        // The title, summary and goods id come from string resources, read when the row is tapped.
        rows.add(new Row(R.string.home_purchase, a -> PurchaseActivity.start(a, a.getString(R.string.purchase_goods_title),
                a.getString(R.string.purchase_goods_summary), a.getString(R.string.purchase_goods_id), IconResolver.ITEM_MOJITEST)));
        // BaseApp supplies the tests screen's class, so this adapter does not name that activity.
        rows.add(new Row(R.string.home_tests, a -> a.startActivity(new Intent(a, BaseApp.getInstance().getTestsTaskActivityClass()))));
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Row row = rows.get(position);
        holder.title.setText(row.titleRes);
        // The listener is set again on every bind, so a recycled holder opens the screen of the
        // row it now shows.
        holder.itemView.setOnClickListener(v -> row.opener.open(activity));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.home_item_title);
        }
    }
}
