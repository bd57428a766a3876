package com.talvavan.pay;

import android.content.Context;

/**
 * The feedback handler the app hands to the pay module at start-up: it opens the app's feedback,
 * which the pay screen offers from its feedback row and when a payment fails.
 */
public abstract class FeedbackHelper {

    public abstract void openFeedback(Context context);
}
