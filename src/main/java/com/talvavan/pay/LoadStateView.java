/*
 * A frame that takes the place of a content view, showing either a centered spinner or a centered
 * message, both built in code. The static switchState sets, in one call, the visibility of the
 * content, the frame and the frame's children, along with the message's text, image and tap
 * handling. The empty text and image come from setEmptyContent and are read only when switchState
 * runs, so they must be set before switching to the empty state.
 */
package com.talvavan.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stands in for a content view while it loads: a spinner (1), a failure with a retry tap (2), an
 * empty notice (3); once loaded (4) it hides and the content shows.
 */
public class LoadStateView extends FrameLayout {

    private ProgressBar progressBar;
    private TextView messageView;
    private int emptyText = R.string.pay_load_empty;
    /**
     * A drawable id of zero puts no image on the message.
     */
    private int emptyImage;

    public LoadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** Builds the spinner and the message; done once. */
    public void init() {
        // Stops a second call from adding a second spinner and message, since init is public and
        // the constructor already calls it.
        if (progressBar != null) {
            return;
        }
        progressBar = new ProgressBar(getContext());
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView = new TextView(getContext());
        messageView.setGravity(Gravity.CENTER);
        // An 8dp gap between the message text and its image, turned into pixels by the screen
        // density: 24 pixels at density 3.
        messageView.setCompoundDrawablePadding((int) (8 * getResources().getDisplayMetrics().density));
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setEmptyContent(int stringRes, int drawableRes) {
        emptyText = stringRes;
        emptyImage = drawableRes;
    }

    public static void switchState(View content, LoadStateView stateView, int state, OnClickListener retry) {
        content.setVisibility(state == 4 ? VISIBLE : GONE);
        stateView.setVisibility(state == 4 ? GONE : VISIBLE);
        stateView.progressBar.setVisibility(state == 1 ? VISIBLE : GONE);
        stateView.messageView.setVisibility(state == 2 || state == 3 ? VISIBLE : GONE);
        // The text is set even while the message is hidden. Every state but 2 gets the empty text.
        stateView.messageView.setText(state == 2 ? R.string.pay_load_failed : stateView.emptyText);
        // Only the empty state has an image above the text. Other states clear it, so a failure
        // that follows an empty state doesn't keep the empty image.
        stateView.messageView.setCompoundDrawablesWithIntrinsicBounds(0, state == 3 ? stateView.emptyImage : 0, 0, 0);
        // Only the failure state takes taps. Other states clear the listener and the clickable
        // flag, so a tap on the spinner or the empty notice doesn't retry.
        stateView.setOnClickListener(state == 2 ? retry : null);
        stateView.setClickable(state == 2);
    }
}
