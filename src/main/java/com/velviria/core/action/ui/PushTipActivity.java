/*
 * Shows a confirm dialog built from the actionContent extra, a JSON object holding title, content,
 * type and data. On confirm, it sets the handler stored in PushTipHelper.callback on the shared
 * MessageDispatcher and dispatches type and data; cancel only closes the screen.
 */
package com.velviria.core.action.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velviria.core.action.R;
import com.velviria.core.action.messagehandle.MessageDispatcher;
import com.velviria.core.action.messagehandle.PushTipHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义事件的提示：显示标题和内容，确定后按 type、data 交给 PushTipHelper 保存的处理者
 */
public class PushTipActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final so the confirm listener can capture it and read type and data when clicked.
        final JSONObject content;
        try {
            // Text that is not a JSON object closes the screen before any layout is set.
            content = new JSONObject(getIntent().getStringExtra("actionContent"));
        } catch (JSONException e) {
            finish();
            return;
        }
        setContentView(R.layout.push_tip_dialog);
        ((TextView) findViewById(R.id.push_tip_title)).setText(content.optString("title"));
        ((TextView) findViewById(R.id.push_tip_message)).setText(content.optString("content"));
        findViewById(R.id.push_tip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDispatcher dispatcher = MessageDispatcher.getInstance();
                // Set right before dispatch because the dispatcher is shared and ShareManager also
                // replaces its handler, so whichever caller set it last would otherwise receive
                // the action.
                dispatcher.setActionHandler(PushTipHelper.callback);
                dispatcher.dispatch(PushTipActivity.this, content.optString("type"), content.optString("data"));
                // Closes only after dispatch, so the handler still gets a live Activity as its
                // context.
                finish();
            }
        });
        findViewById(R.id.push_tip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
