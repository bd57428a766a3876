/*
 * Builds the top bar, with the left button going back, the title set and the right button hidden.
 * It then adds the fragment into the container and keeps a reference to it for later callbacks.
 * Because the fragment is created in onCreate, onUserLeaveHint and onActivityResult depend on
 * onCreate having run first.
 */
package com.talvavan.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import oms.mmc.app.fragment.BaseFragmentActivity;
import oms.mmc.widget.MMCTopBarView;

/**
 * The pay screen: hosts PayMainFragment with the launching intent's extras as its arguments, and
 * hands it what reaches the activity (the coupon page's result, the user leaving to pay).
 */
public class PayActivity extends BaseFragmentActivity {
    private PayMainFragment payFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_main_activity);

        MMCTopBarView topBar = findViewById(R.id.pay_top_bar);
        topBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        topBar.getTopTextView().setText(R.string.pay_activity_title);
        topBar.getRightButton().setVisibility(View.GONE);

        Bundle bundle = getIntent().getExtras();
        // An intent without extras gives the fragment a new empty Bundle, so its arguments are
        // never null.
        payFragment = (PayMainFragment) Fragment.instantiate(this, PayMainFragment.class.getName(),
                bundle != null ? bundle : new Bundle());
        addFragment(R.id.pay_container, payFragment);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // The platform calls this when the user leaves the screen on their own, for example with
        // the home key.
        payFragment.onUserLeave();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result the activity gets is forwarded by hand, whatever its request code, so the
        // fragment can choose which ones it reads.
        payFragment.onActivityResult(requestCode, resultCode, data);
    }
}
