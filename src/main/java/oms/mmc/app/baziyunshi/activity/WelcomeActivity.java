/*
 * Splash screen that shows the app version, then after a 2000 ms delay on a main-thread Handler
 * starts MainActivity and finishes itself. The delayed task sets delayFinished and then calls
 * startMainIfReady, which does nothing until that flag is true.
 */
package oms.mmc.app.baziyunshi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.util.AppInfoUtils;
import oms.mmc.base.ActivityHelper;
import oms.mmc.util.ConfigReader;

public class WelcomeActivity extends Activity
{
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // ActivityHelper.onPreCreate runs before super.onCreate.
        ActivityHelper.onPreCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eightcharacters_welcome_layout);
        ConfigReader.load(WelcomeActivity.this);
        showVersion();
        handler.postDelayed(delayRunnable, 2000L);  // 2秒
    }

    // Leaving the splash before the delay ends starts no main screen.
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        handler.removeCallbacks(delayRunnable);
    }
    
    private final Handler handler = new Handler();
    /**
     * Set to true only by delayRunnable.
     */
    private boolean delayFinished = false;
    private Runnable delayRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            delayFinished = true;
            startMainIfReady();
        }
    };
    
    private void startMainIfReady()
    {
        if (delayFinished)
        {
            // 进入主界面
            Intent intent = new Intent();
            // The target class is named by a string, so renaming that class breaks this at run
            // time, not at compile time.
            intent.setClassName(WelcomeActivity.this, "oms.mmc.app.baziyunshi.activity.MainActivity");
            startActivity(intent);
            // finish removes the splash, so pressing back from the main screen does not return to
            // it.
            finish();
        }
    }
    
    private void showVersion()
    {
        String ver = AppInfoUtils.getVersionName(this);
        TextView versionTv = findViewById(R.id.version);
        // The version name is shown with a "V" prefix.
        versionTv.setText("V" + ver);
    }
}
