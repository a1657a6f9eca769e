/*
 * Hosts MojiPayFragment for the product named in the intent and reacts to its pay events. The
 * progress bar follows loading and purchase steps. After the fragment reports a confirm success or
 * failure, the activity refreshes the account's purchase records and decides, from whether
 * productId is among them, whether to finish. The purchased and serverConfirmed flags together
 * decide whether back closes at once or first waits for a records refresh.
 */
package com.alvero.hcbase.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalveno.mojipay.BasePayFragment;
import com.zalveno.mojipay.MojiPayFragment;
import com.zalveno.mojipay.PurchaseInfo;
import com.alvero.hcbase.R;
import com.alvero.hcbase.account.AccountManager;
import com.alvero.hcbase.account.PurchaseRecords;

import java.util.List;

public class PaymentActivity extends BaseActivity {

    private MojiPayFragment payFragment;

    private Toolbar toolbar;
    private ProgressBar progressBar;
    private String productId;
    private boolean purchased = false; //是否支付成功
    private boolean serverConfirmed = false; //是否服务器确认过了

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        progressBar = findViewById(R.id.progressBar);

        // A recreated screen keeps the pay fragment the fragment manager restored, and sets its listener again.
        payFragment = savedInstanceState != null
                ? (MojiPayFragment) getSupportFragmentManager().findFragmentByTag("MojiPayFragment") : new MojiPayFragment();
        // productId is the value checked against the refreshed purchase records.
        productId = getIntent().getStringExtra(MojiPayFragment.EXTRA_PRODUCT_ID);
        // Only a new fragment gets the intent's extras; a restored fragment already has its
        // arguments.
        if (savedInstanceState == null) payFragment.setArguments(getIntent().getExtras());

        payFragment.setPayListener(new BasePayFragment.PayListener() {
            @Override
            public void onPurchaseStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPurchased() {
                progressBar.setVisibility(View.GONE);
                // From here until a records refresh returns, purchased is true and serverConfirmed
                // false, so back press goes through the refresh path.
                purchased = true;
            }

            @Override
            public void onConfirmSuccess(PurchaseInfo purchasedInfo) {
                progressBar.setVisibility(View.VISIBLE);
                AccountManager.getInstance().getRecords().refresh(true, new PurchaseRecords.RecordsCallback() {
                    @Override
                    public void onLoaded(List<String> productIds) {
                        // The refresh answers asynchronously, and the activity may be gone by
                        // then.
                        if (isDestroyed()) return;

                        serverConfirmed = true;
                        progressBar.setVisibility(View.GONE);
                        // On confirm success, the screen closes only if the refreshed list
                        // contains the product. For example, productIds ["a"] with productId "b"
                        // shows the toast and stays open, but serverConfirmed is now true, so back
                        // closes normally.
                        if (productIds == null || !productIds.contains(productId)) {
                            Toast.makeText(PaymentActivity.this, R.string.pay_confirm_success_server_fail, Toast.LENGTH_SHORT).show();
                        } else {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onConfirmFail(PurchaseInfo purchasedInfo) {
                progressBar.setVisibility(View.VISIBLE);
                AccountManager.getInstance().getRecords().refresh(true, new PurchaseRecords.RecordsCallback() {
                    @Override
                    public void onLoaded(List<String> productIds) {
                        if (isDestroyed()) return;

                        serverConfirmed = true;
                        progressBar.setVisibility(View.GONE);
                        if (productIds == null || !productIds.contains(productId)) {
                            Toast.makeText(PaymentActivity.this, R.string.pay_confirm_fail_server_fail, Toast.LENGTH_SHORT).show();
                        }
                        // On confirm failure, the screen always closes; the toast appears only
                        // when the product is missing from the records.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onPurchaseError(PurchaseInfo purchasedInfo, String message) {
                if (isDestroyed()) return;

                progressBar.setVisibility(View.GONE);
                // Every finishing path here uses RESULT_OK, so the caller cannot learn the outcome
                // from the result code.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onLoadingStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFinish() {
                progressBar.setVisibility(View.GONE);
            }
        });

        // A restored activity already has the fragment attached, so adding it again would create a
        // second one.
        if (savedInstanceState != null) return;
        FragmentManager childFragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();

        // The tag must match the one findFragmentByTag uses when the activity is recreated.
        String payFragmentTag = "MojiPayFragment";
        fragmentTransaction.add(R.id.rootView, payFragment, payFragmentTag);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back closes at once if nothing was paid, or if a records refresh has already returned.
        if (!purchased || serverConfirmed) {
            super.onBackPressed();
        } else {
            // Paid but not yet confirmed: refresh purchases from the server before closing
            Toast.makeText(this, R.string.pay_confirm_complete_fail_title, Toast.LENGTH_SHORT).show();
            AccountManager.getInstance().getRecords().refresh(true, new PurchaseRecords.RecordsCallback() {
                @Override
                public void onLoaded(List<String> productIds) {
                    if (isDestroyed()) return;

                    // Closes once the refresh returns, whatever the list holds.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        }
    }

    @Override
    public String getPageName() {
        return "PaymentActivity";
    }
}
