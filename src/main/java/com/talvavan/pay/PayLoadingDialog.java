package com.talvavan.pay;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner over the pay screen while a request runs.
 */
public class PayLoadingDialog extends Dialog {

    public PayLoadingDialog(Context context) {
        super(context, R.style.PayDialog);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
