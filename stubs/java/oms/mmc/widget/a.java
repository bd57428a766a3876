package oms.mmc.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Stand-in for the maker's date picker popup: a LunarDateTimeView and a confirm button, which
 * reports the date set to the listener and closes the popup.
 */
public class a extends PopupWindow {

    private final LunarDateTimeView dateView;

    public a(Activity activity, final LunarDateTimeView.b listener) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        dateView = new LunarDateTimeView(activity);
        content.addView(dateView);
        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateView.report(listener);
                dismiss();
            }
        });
        content.addView(confirm);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
    }

    /** Whether the wheels are lunar. */
    public void a(boolean lunar) {
        dateView.setLunar(lunar);
    }

    public void a(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
    }
}
