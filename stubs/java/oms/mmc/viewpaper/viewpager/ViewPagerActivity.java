package oms.mmc.viewpaper.viewpager;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the maker's guide pages, which show the app's introduction pictures: here one page
 * with the app's name that a tap closes.
 */
public class ViewPagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView page = new TextView(this);
        page.setGravity(Gravity.CENTER);
        page.setTextSize(28);
        page.setText(getApplicationInfo().loadLabel(getPackageManager()));
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(page);
    }
}
