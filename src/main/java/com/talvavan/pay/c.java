package com.talvavan.pay;

import android.content.Context;

/**
 * The feedback handler the app hands to the pay module at start-up: {@link #a(Context)} opens the
 * app's feedback, which the pay screen calls as {@link #openFeedback(Context)}.
 */
public abstract class c {

    public abstract void a(Context context);

    public void openFeedback(Context context) {
        a(context);
    }
}
