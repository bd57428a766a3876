/*
 * A dialog in the PayDialog style built from one layout. The constructor looks up the message view
 * and both buttons once, and the setters only change those views. Nothing here dismisses the
 * dialog, so the button listeners have to do that themselves.
 */
package com.talvavan.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A message with two buttons.
 */
public class PayDialog extends Dialog {

    private final TextView messageView;
    private final View positiveButton;
    private final View negativeButton;

    public PayDialog(Context context) {
        super(context, R.style.PayDialog);
        setContentView(R.layout.pay_dialog);
        // These lookups need setContentView to have run first; before it, findViewById finds
        // nothing.
        messageView = findViewById(R.id.pay_dialog_message);
        positiveButton = findViewById(R.id.pay_dialog_positive);
        negativeButton = findViewById(R.id.pay_dialog_negative);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }
}
