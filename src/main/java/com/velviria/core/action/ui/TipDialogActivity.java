/*
 * Shows an app offer from the data extra in the shared tip layout. Confirm passes the original
 * text to DefaultActionHandler.openDownLoadApp and closes; cancel just closes.
 */
package com.velviria.core.action.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velviria.core.action.R;
import com.velviria.core.action.messagehandle.DefaultActionHandler;
import com.velviria.core.action.model.AppInfo;

/**
 * 推送的提示框：介绍推荐的应用，确定后下载
 */
public class TipDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String data = getIntent().getStringExtra("data");
        // Parsed only to fill the dialog and to reject bad offers; null means no apk address, no
        // package name or text that isn't JSON, and the screen closes.
        AppInfo info = AppInfo.parse(data);
        if (info == null) {
            finish();
            return;
        }
        setContentView(R.layout.push_tip_dialog);
        ((TextView) findViewById(R.id.push_tip_title)).setText(info.title);
        ((TextView) findViewById(R.id.push_tip_message)).setText(info.description);
        Button confirm = findViewById(R.id.push_tip_confirm);
        // Relabels the shared layout's confirm button for downloading.
        confirm.setText(R.string.push_tip_download);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the raw JSON text, not the parsed AppInfo.
                new DefaultActionHandler().openDownLoadApp(TipDialogActivity.this, data);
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
