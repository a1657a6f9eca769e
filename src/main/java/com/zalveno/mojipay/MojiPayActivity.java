/*
 * Checks a pay request from its launch intent, then hosts a MojiPayFragment that receives all of
 * the intent's extras. It finishes at once when the product string is empty or the price is not
 * positive.
 */
package com.zalveno.mojipay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class MojiPayActivity extends AppCompatActivity {
    private MojiPayFragment payFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mojipay);


        Intent intent = getIntent();
        // The extra keys and the fragment tag are produced at run time by StringDecoder.decode, so
        // callers must put their extras under those same decoded keys.
        String mProductId = intent.getStringExtra(StringDecoder.decode("OAcIATYMBjomFAoA"));
        float mTotalPrice = intent.getFloatExtra(StringDecoder.decode("OAcIATYMBjo4Bw4GJg=="), 0);
        // A missing price extra defaults to 0, which also finishes the activity; for example, a
        // price of 0.0 closes it.
        if (TextUtils.isEmpty(mProductId) || mTotalPrice<= 0) {
            finish();
            return;
        }

        payFragment = new MojiPayFragment();
        payFragment.setArguments(intent.getExtras());

        FragmentManager childFragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();

        String payFragmentTag = StringDecoder.decode("BRoNDBMOCyM6FAAIJgEG");
        fragmentTransaction.add(R.id.rootView, payFragment, payFragmentTag);
        fragmentTransaction.commit();

    }
}
