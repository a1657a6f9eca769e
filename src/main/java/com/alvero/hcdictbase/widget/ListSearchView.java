/*
 * A search overlay for a word detail screen. It inflates its layout into itself, runs a
 * WordSearchAdapter search on every text change and lists the results vertically. show() binds the
 * adapter, clears the query, reveals the overlay and raises the keyboard. close() hides the
 * keyboard and the overlay and resets the inner ElasticDragDismissFrameLayout. Tapping the close
 * area or completing a drag-to-dismiss both lead to close().
 */
package com.alvero.hcdictbase.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcdictbase.AppResources;
import com.alvero.hcdictbase.adapter.WordSearchAdapter;
import com.alvero.hcbase.theme.model.WordDetailTheme;
import com.alvero.hcdictbase.ui.WordDetailsActivity;

/**
 * <p>
 * 查随便看搜索控件.
 * <p>
 * 点击外部区域或拖动可关闭.
 */
public class ListSearchView extends FrameLayout {

    private ElasticDragDismissFrameLayout dragLayout;
    private EditText searchField;
    private View searchBar;
    private ImageView clearButton;
    private View closeContainer;
    private RecyclerView resultsList;
    private ProgressBar progressBar;
    private WordSearchAdapter adapter;
    /**
     * This is the position saved by show(), which the list scrolls back to whenever the query is
     * empty.
     */
    private int scrollPosition;

    public ListSearchView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ListSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ListSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // The layout is attached to this view (the third argument is true), so the inflate call
        // returns this view and the lookups below search the inflated children.
        View container = LayoutInflater.from(context).inflate(AppResources.LayoutRes.fragment_list_search, this, true);
        dragLayout = container.findViewById(AppResources.IdRes.drawer_layout);
        // The dismiss callback goes through close(), so a drag dismissal hides the overlay the
        // same way the close area does.
        dragLayout.addListener(new SearchDismissListener());
        closeContainer = container.findViewById(AppResources.IdRes.closeViewContainer);
        resultsList = container.findViewById(AppResources.IdRes.recyclerView);
        clearButton = container.findViewById(AppResources.IdRes.edit_text_clear_button);
        progressBar = container.findViewById(AppResources.IdRes.progressBar);
        progressBar.setVisibility(GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //清空输入框内容
                searchField.getText().clear();
            }
        });
        closeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭界面
                close();
            }
        });
        //拦截点击
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch that reaches this view itself, so taps on
                // empty parts of the overlay do not fall through to the screen beneath.
                return true;
            }
        });
        //设置输入
        setupSearchBar();
    }

    //设置输入
    private void setupSearchBar() {
        searchBar = findViewById(AppResources.IdRes.search_bar_layout);
        //背景色
        searchBar.setBackground(UiHelper.getInstance()
                .getTheme("CUSTOM_WORD_DETAIL_THEME", WordDetailTheme.class)
                .getSearchBarBackground());
        //输入框
        searchField = this.findViewById(AppResources.IdRes.search_text_field);

        //输入框背景色(圆角)
        searchField.setBackground(UiHelper.getInstance()
                .getTheme("CUSTOM_WORD_DETAIL_THEME", WordDetailTheme.class)
                .getSearchFieldBackground());

        //输入框字体颜色
        searchField.setTextColor(UiHelper.getInstance()
                .getTheme("CUSTOM_WORD_DETAIL_THEME", WordDetailTheme.class)
                .getSearchTextColor());

        //提示字体颜色
        searchField.setHintTextColor(UiHelper.getInstance()
                .getTheme("CUSTOM_WORD_DETAIL_THEME", WordDetailTheme.class)
                .getSearchTextColor());

        //添加文字变化监听
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //显示清除按钮
                if (!TextUtils.isEmpty(charSequence)) {
                    clearButton.setVisibility(VISIBLE);
                } else {
                    clearButton.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This runs after every edit, including the clear in show() and the clear button,
                // so each of those paths also starts a search.
                onQueryChanged(editable.toString());
            }
        });

        // The field stays hidden until show() makes it visible.
        searchField.setVisibility(View.INVISIBLE);

        //设置列表
        resultsList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void onQueryChanged(String query) {
        //开始搜索
        if (adapter != null) {
            // No search runs before the first show(), because that is where the adapter is
            // created.
            adapter.search(true, query);
        }

        //查询为空时滚动到当前位置
        if (TextUtils.isEmpty(query)) {
            // An empty query brings the list back to the position that was passed to show().
            resultsList.scrollToPosition(scrollPosition);
        }
    }

    /**
     * 显示查随便看列表.
     */
    public void show(WordDetailsActivity.PagerData pagerData, int currentPosition) {
        // The adapter is created only once, so later calls reuse it with the first call's
        // pagerData. getContext() must be a WordDetailsActivity, otherwise the cast throws.
        if (adapter == null) {
            //创建adapter
            adapter = new WordSearchAdapter((WordDetailsActivity) getContext(), pagerData);
        }

        scrollPosition = currentPosition;

        resultsList.setAdapter(adapter);

        //开始搜索
        // Clearing the field drops a query left from before close() and runs the empty search
        // through the field's watcher.
        searchField.setText("");

        // The field and the overlay become visible before focus is requested, because an invisible
        // view cannot take focus.
        searchField.setVisibility(View.VISIBLE);
        this.setVisibility(VISIBLE);

        //获取焦点并显示键盘.
        searchField.requestFocus();
        // showKeyboard returns early unless the focus request above succeeded.
        showKeyboard();
    }

    /**
     * 关闭查随便看列表.
     */
    public void close() {
        //隐藏键盘
        hideKeyboard();
        //隐藏View
        this.setVisibility(GONE);
        // A dismiss leaves the child dragged away from rest; reset() puts it back before the next
        // show().
        dragLayout.reset();
    }


    protected void hideKeyboard() {
        // Nothing happens when the field is not focused, so close() works whether or not the
        // keyboard was raised.
        if (searchField == null || !searchField.isFocused()) {
            return;
        }
        //hide keyboard
        searchField.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    protected void showKeyboard() {
        if (searchField == null || !searchField.isFocused()) {
            return;
        }
        // The keyboard is requested 100 ms later rather than at once. getHandler() needs the view
        // to be attached to a window.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchField, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    public class SearchDismissListener extends ElasticDragDismissFrameLayout.DragDismissListener {

        @Override
        public void onDragProgress(float elasticFraction, float dragTo, float dragFraction, float totalDrag) {
        }

        @Override
        public void onDismiss() {
            //销毁界面
            close();
        }
    }
}
