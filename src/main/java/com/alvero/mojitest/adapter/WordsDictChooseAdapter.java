package com.alvero.mojitest.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.mojitest.R;
import com.alvero.mojitest.prefs.PrivacyPreferences;
import com.zalveno.mojidict.core.db.RealmProvider;
import com.zalveno.mojidict.core.model.GoodsInFolder;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The word books of the catalogue's top level (GoodsInFolder entries of type TYPE_TEST_WORDS under
 * ROOT_PACKAGE_ID, by priority). The one chosen for the tests is marked; a tap chooses a book and
 * the choice is kept in PrivacyPreferences. The catalogue Realm is the adapter's own until release().
 */
public class WordsDictChooseAdapter extends RecyclerView.Adapter<WordsDictChooseAdapter.Holder> {

    /** Hears the position of the chosen book, -1 when none is chosen. */
    public interface PositionListener {
        void onPosition(int position);
    }

    private final Realm realm;
    private final List<GoodsInFolder> books;
    private PositionListener positionListener;

    public WordsDictChooseAdapter() {
        realm = RealmProvider.getCatalogueDb(false).realm;
        books = new ArrayList<>(realm.where(GoodsInFolder.class)
                .equalTo("parentFolderId", GoodsInFolder.ROOT_PACKAGE_ID)
                .equalTo("targetType", GoodsInFolder.TargetType.TYPE_TEST_WORDS)
                .sort("priority", Sort.ASCENDING)
                .findAll());
    }

    /** The listener hears the chosen book's position at once. */
    public void setPositionListener(PositionListener listener) {
        positionListener = listener;
        if (listener != null) {
            listener.onPosition(chosenPosition());
        }
    }

    private int chosenPosition() {
        String chosen = PrivacyPreferences.getInstance().getWordsDictId();
        for (int i = 0; i < books.size(); i++) {
            if (Objects.equals(chosen, books.get(i).getTargetId())) {
                return i;
            }
        }
        return -1;
    }

    public void release() {
        books.clear();
        realm.close();
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_words_dict, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final GoodsInFolder book = books.get(position);
        boolean chosen = Objects.equals(PrivacyPreferences.getInstance().getWordsDictId(), book.getTargetId());
        holder.title.setText(book.getTitle());
        holder.itemView.setSelected(chosen);
        holder.mark.setVisibility(chosen ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            PrivacyPreferences.getInstance().setWordsDictId(book.getTargetId());
            notifyDataSetChanged();
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView mark;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.words_dict_title);
            mark = view.findViewById(R.id.words_dict_chosen);
        }
    }
}
