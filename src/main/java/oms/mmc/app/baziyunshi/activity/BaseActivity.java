/*
 * Base screen that supplies a toolbar, a frame for the subclass's view and a share menu. onCreate
 * turns off the parent's bars and sets the shared layout. It then runs initToolbar, onInitData,
 * setToolbarTitle and initContentView in that order. The title TextView is only found in
 * initToolbar, and createContentView runs last, so anything prepared in onInitData is ready for
 * it. Sharing sends a JPEG of contentView when a subclass has set it, and text only otherwise.
 */
package oms.mmc.app.baziyunshi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import oms.mmc.app.BaseMMCActionBarActivity;
import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.util.BitmapUtils;
import oms.mmc.app.baziyunshi.widget.CommonPager;
import oms.mmc.util.UserState;

public abstract class BaseActivity extends BaseMMCActionBarActivity {
    TextView toolbarTitle;
    protected View contentView;

    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.text_view_toolbar_title);
        setSupportActionBar(toolbar);
        try {
            // The up arrow is reported as android.R.id.home, which onOptionsItemSelected turns
            // into onBackPressed.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The built-in title is hidden because toolbarTitle shows the title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
    private void initContentView(){
        FrameLayout frameLayout = findViewById(R.id.frame_container);
        View view = createContentView();
        frameLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT );
    }

    // view的内容
    protected abstract View createContentView();

    /**
     * 返回当前LoadingPager的状态
     */
    protected CommonPager.LoadResult checkLoadResult(Object result) {
        // null or an empty List gives ERROR. Any other object, whether a non-empty list or a
        // non-list value, gives SUCCEED.
        if (result == null)
            return CommonPager.LoadResult.ERROR;
        if (result instanceof List) {
            List<?> list = (List<?>) result;
            if (list.size() <= 0)
                return CommonPager.LoadResult.ERROR;
        }
        return CommonPager.LoadResult.SUCCEED;
    }

    protected void onInitData() {

    }

    protected void setToolbarTitle(TextView toolbarTitle) {
        toolbarTitle.setText(getResources().getText(R.string.eightcharacters_tool_bar_title));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super, so this animation pair replaces the default transition when the
        // back press closes the screen.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags are set before super.onCreate so the parent sees them during its own setup.
        setShowTopBar(false);
        setShowTitle(false);
        setShowActionBar(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eightcharacters_bazi_activity_base);

        initToolbar();
        onInitData();
        setToolbarTitle(toolbarTitle);
        initContentView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.eightcharacters_share_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.menu_share) {
            shareApp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void shareApp() {
        String appName = getString(R.string.eightcharacters_app_name);
        String shareTitle = getString(R.string.eightcharacters_share_title);
        String shareMsg = getString(R.string.eightcharacters_share_message_2);
        if (contentView != null) {
            Bitmap bitmap = BitmapUtils.createViewBitmap(contentView);
            // The screenshot is JPEG-compressed at quality 90 on a scale of 0 to 100.
            UserState.share(getActivity(), bitmap, Bitmap.CompressFormat.JPEG, 90, appName, shareTitle, shareMsg);
        } else {
            UserState.share(getActivity(), appName, shareTitle, shareMsg);
        }
    }

}
