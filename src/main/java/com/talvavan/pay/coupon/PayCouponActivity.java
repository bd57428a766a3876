/*
 * Hosts CouponListFragment under a top bar whose left button acts as back and whose right button
 * is hidden. The activity's intent extras become the fragment's arguments, so whoever starts it
 * supplies the pay params, currency and price that the fragment reads.
 */
package com.talvavan.pay.coupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talvavan.pay.R;

import oms.mmc.app.fragment.BaseFragmentActivity;
import oms.mmc.widget.MMCTopBarView;

public class PayCouponActivity extends BaseFragmentActivity {
    protected CouponListFragment couponFragment;
    protected MMCTopBarView topBar;

    private void initTopBar() {
        topBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        topBar.getTopTextView().setText(R.string.pay_activity_coupon_title);
        topBar.getRightButton().setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_main_activity);

        topBar = findViewById(R.id.pay_top_bar);
        initTopBar();

        Bundle bundle = getIntent().getExtras();
        // An empty bundle stands in for missing extras so the fragment's getArguments is not null;
        // the fragment then finishes the activity itself because it finds no pay params.
        couponFragment = (CouponListFragment) Fragment.instantiate(getActivity(), CouponListFragment.class.getName(),
                bundle != null ? bundle : new Bundle());
        addFragment(R.id.pay_container, couponFragment);
    }

}
