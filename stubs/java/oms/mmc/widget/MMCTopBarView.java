package oms.mmc.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the maker's top bar: a back button, a title and a right-hand button.
 */
public class MMCTopBarView extends LinearLayout {

    private final Button leftButton;
    private final TextView topTextView;
    private final Button rightButton;

    public MMCTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        leftButton = new Button(context);
        leftButton.setText("返回");
        addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        topTextView = new TextView(context);
        topTextView.setGravity(Gravity.CENTER);
        topTextView.setTextColor(Color.WHITE);
        topTextView.setTextSize(18);
        addView(topTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightButton = new Button(context);
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public View getLeftButton() {
        return leftButton;
    }

    public TextView getTopTextView() {
        return topTextView;
    }

    public View getRightButton() {
        return rightButton;
    }
}
