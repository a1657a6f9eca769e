/*
 * Purchase screen for a single goods id, which arrives in the extras set by start(). It refreshes
 * the user's purchase records first, then either shows the bought state or asks billing for the
 * goods, and it lists related goods for itemId through GoodsAdapter. A state field (loading,
 * bought or purchasable) decides what the price area shows and what a tap on the purchase button
 * does. Before it opens billing, a tap checks the records again, and onActivityResult moves to the
 * bought state unless the records report that the goods failed.
 */
package com.alvero.mojitest.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcbase.account.BillingManager;
import com.alvero.hcbase.account.GoodsItem;
import com.alvero.hcbase.account.PurchaseRecords;
import com.alvero.hcbase.support.CustomerService;
import com.alvero.hcbase.theme.UiHelper;
import com.alvero.hcbase.ui.BaseActivity;
import com.alvero.hcbase.util.StringUtils;
import com.alvero.mojitest.R;
import com.alvero.mojitest.adapter.GoodsAdapter;
import com.alvero.mojitest.theme.PurchasePageTheme;
import com.alvero.mojitest.util.IconResolver;

import java.util.ArrayList;
import java.util.List;

public class PurchaseActivity extends BaseActivity {

    /**
     * The request code given to billing; onActivityResult acts only on this code.
     */
    private final static int REQUEST_PURCHASE = 100;

    // 正在加载商品信息
    private final static int STATE_LOADING = 0;
    // 商品已被购买
    private final static int STATE_BOUGHT = STATE_LOADING + 1;
    // 商品可购买
    private final static int STATE_PURCHASABLE = STATE_LOADING + 2;

    private TextView titleView;
    private ImageView iconView;
    private ProgressBar progressBar;
    private ProgressBar smallProgressBar;
    private ImageView purchaseIconView;
    private TextView priceView;
    private View purchaseButton;
    private View customerServiceButton;
    private View closeButton;
    private RecyclerView recyclerView;
    private GoodsAdapter goodsAdapter;

    /**
     * Set only in loadGoodsList, to an available item whose id equals goodsId; it stays null if no
     * item matches.
     */
    private GoodsItem product;
    private String goodsTitle;
    private String goodsSummary;
    private String goodsId;
    private String itemId;

    // 商品名称列表
    private List<String> productNames;
    // 商品描述列表
    private List<String> productSummaries;

    private View rootView;

    /**
     * Starts at loading; the click handler reads it to choose a toast, return, or the purchase
     * flow.
     */
    private int state = STATE_LOADING;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        // The theme is registered before the lookup two lines down reads it with the same key and
        // class.
        UiHelper.getInstance().register("purchase_theme", new PurchasePageTheme(), PurchasePageTheme.class);
        rootView = findViewById(R.id.rootView);
        rootView.setBackground(UiHelper.getInstance().getTheme("purchase_theme", PurchasePageTheme.class).getPageBackground());

        Intent intent = getIntent();
        goodsTitle = intent.getStringExtra("goods_title");
        goodsSummary = intent.getStringExtra("goods_summary");
        goodsId = intent.getStringExtra("goods_id");
        itemId = intent.getStringExtra("item_id");
        // A missing or empty goods id closes the screen before any view is bound. Title, summary
        // and item id may be null.
        if (TextUtils.isEmpty(goodsId)) {
            finish();
            return;
        }
        bindViews();
        initGoodsList();
        updateState(STATE_LOADING);
        // The goods are queried only when the refreshed records show that goodsId has not been
        // bought yet.
        AccountManager.getInstance().getRecords().refresh(true, new PurchaseRecords.RecordsCallback() {
            @Override
            public void onLoaded(List<String> records) {
                if (!AccountManager.getInstance().getRecords().hasPurchased(goodsId)) {
                    loadGoodsList();
                } else {
                    updateState(STATE_BOUGHT);
                }
            }

        });
    }

    private void loadGoodsList() {
        BillingManager.getInstance().queryGoods(goodsId, new BillingManager.GoodsListCallback() {
            @Override
            public void onGoodsLoaded(List<GoodsItem> items) {
                // Both lists are replaced on every callback. Names and summaries come from every
                // returned item, not just the matching product, and empty ones are left out.
                productNames = new ArrayList<>();
                productSummaries = new ArrayList<>();
                if (items != null && !items.isEmpty()) {
                    for (GoodsItem item : items) {
                        // Each available item whose id matches becomes the product and moves the
                        // state to purchasable, so if several match, the last one wins. If none
                        // match, the state stays at loading.
                        if (item.isAvailable() && TextUtils.equals(goodsId, item.id)) {
                            product = item;
                            // 使用固定的标题
                            product.title = goodsTitle;
                            updateState(STATE_PURCHASABLE);
                        }
                        if (!TextUtils.isEmpty(item.name)) {
                            productNames.add(item.name);
                        }
                        if (!TextUtils.isEmpty(item.summary)) {
                            productSummaries.add(item.summary);
                        }
                    }
                }
            }
        });
    }

    private void initGoodsList() {
        recyclerView = findViewById(R.id.recycleView);
        goodsAdapter = new GoodsAdapter(this);
        recyclerView.setAdapter(goodsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter.load(itemId);
    }

    /**
     * Stores the state before updating the views, and the click handler later reads that stored
     * value.
     */
    private void updateState(int state) {
        this.state = state;
        switch (this.state) {
            case STATE_LOADING: {
                purchaseIconView.setVisibility(View.GONE);
                smallProgressBar.setVisibility(View.VISIBLE);
                priceView.setText(R.string.purchase_loading);
                purchaseButton.setBackgroundResource(R.drawable.btn_item_ja_inflector_purchase);
                break;
            }
            case STATE_BOUGHT: {
                purchaseIconView.setVisibility(View.VISIBLE);
                smallProgressBar.setVisibility(View.GONE);
                priceView.setText(R.string.purchase_vip);
                purchaseButton.setBackgroundResource(R.drawable.btn_purchase_vip);
                break;
            }
            case STATE_PURCHASABLE: {
                // Purchasable without a usable product still looks like loading, but the state
                // stays purchasable, so a tap returns without a toast.
                if (product == null || !product.isAvailable()) {
                    purchaseIconView.setVisibility(View.GONE);
                    smallProgressBar.setVisibility(View.VISIBLE);
                    priceView.setText(R.string.purchase_loading);
                } else {
                    purchaseIconView.setVisibility(View.VISIBLE);
                    smallProgressBar.setVisibility(View.GONE);

                    // For example, a price of 12.5 gives "CNY 12.50" followed by the currency sign
                    // in the format, and that text fills purchase_upgrade.
                    priceView.setText(getString(R.string.purchase_upgrade,
                            StringUtils.format("CNY %.2f\uffe5", product.price)));
                }
                purchaseButton.setBackgroundResource(R.drawable.btn_item_ja_inflector_purchase);
                break;
            }
        }
    }

    private void bindViews() {
        titleView = findViewById(R.id.title);
        titleView.setText(getString(R.string.purchase_title, goodsTitle));
        iconView = findViewById(R.id.icon);
        iconView.setImageResource(IconResolver.resolve(itemId, true));
        progressBar = findViewById(R.id.progressBar);
        smallProgressBar = findViewById(R.id.smallProgressBar);
        purchaseIconView = findViewById(R.id.purchase_icon);
        priceView = findViewById(R.id.purchase_price);
        purchaseButton = findViewById(R.id.purchase);
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (state) {
                    case STATE_LOADING:
                        Toast.makeText(PurchaseActivity.this, R.string.purchase_loading_fail, Toast.LENGTH_SHORT).show();
                        break;
                    case STATE_BOUGHT:
                        Toast.makeText(PurchaseActivity.this, R.string.purchase_vip_info, Toast.LENGTH_SHORT).show();
                        break;
                    case STATE_PURCHASABLE:
                        // A tap with no usable product does nothing.
                        if (product == null || !product.isAvailable()) {
                            return;
                        }
                        // The full-screen progress bar stays up while the records are checked
                        // again and is hidden in the callback, whatever the result.
                        progressBar.setVisibility(View.VISIBLE);
                        AccountManager.getInstance().getRecords().refresh(true, new PurchaseRecords.RecordsCallback() {
                            @Override
                            public void onLoaded(List<String> records) {
                                progressBar.setVisibility(View.GONE);
                                if (!AccountManager.getInstance().getRecords().hasPurchased(goodsId)) {
                                    // A null or empty list of names or summaries is passed to
                                    // billing as null rather than as an empty array.
                                    String[] productName = null;
                                    String[] productSummaries = null;
                                    if (PurchaseActivity.this.productNames != null && !PurchaseActivity.this.productNames.isEmpty()) {
                                        productName = PurchaseActivity.this.productNames.toArray(new String[PurchaseActivity.this.productNames.size()]);
                                    }
                                    if (PurchaseActivity.this.productSummaries != null && !PurchaseActivity.this.productSummaries.isEmpty()) {
                                        productSummaries = PurchaseActivity.this.productSummaries.toArray(new String[PurchaseActivity.this.productSummaries.size()]);
                                    }
                                    // The result comes back through onActivityResult with
                                    // REQUEST_PURCHASE.
                                    BillingManager.getInstance().purchase(
                                            PurchaseActivity.this, productName, productSummaries,
                                            product, REQUEST_PURCHASE);
                                } else {
                                    // Goods bought elsewhere since the screen opened skip billing
                                    // and just show the bought state.
                                    updateState(STATE_BOUGHT);
                                }
                            }
                        });
                        break;
                }
            }
        });
        customerServiceButton = findViewById(R.id.customer_service);
        customerServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerService.open(PurchaseActivity.this);
            }
        });
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchaseActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PURCHASE:
                    // Moves to bought unless the records report this goods id as failed; if they
                    // do, a failure toast is shown and the state does not change.
                    if (!AccountManager.getInstance().getRecords().isFailed(goodsId)) {
                        updateState(STATE_BOUGHT);
                    } else {
                        Toast.makeText(PurchaseActivity.this, R.string.purchase_pro_purchase_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * The extra keys must match the ones read in onCreate, and goodsId must be non-empty or the
     * screen closes at once.
     */
    public static void start(Context context, String goodsTitle, String goodsSummary, String goodsId, String itemId) {
        Intent intent = new Intent(context, PurchaseActivity.class);
        intent.putExtra("goods_title", goodsTitle);
        intent.putExtra("goods_summary", goodsSummary);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("item_id", itemId);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "PurchaseActivity";
    }
}
