/*
 * Settings screen with five buttons routed through one onClick and a label showing the app
 * version. createContentView inflates the layout, binds the buttons to this activity, then fills
 * the version label.
 */
package oms.mmc.app.baziyunshi.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.settings.AppSettingsProvider;
import oms.mmc.app.baziyunshi.util.AppInfoUtils;
import oms.mmc.app.baziyunshi.util.IntentHelper;
import oms.mmc.util.UserState;

/**
 * 设置
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private TextView versionView;

	private void bindViews(View contentView) {
	    // Every button reports to this activity's onClick, which tells them apart by view id.
	    Button remindBtn = contentView.findViewById(R.id.meiri_tixing_button_setting);
        Button mingjiaBtn = contentView.findViewById(R.id.bazi_mingjia_button_setting);
        Button xuetangBtn = contentView.findViewById(R.id.bazi_xuetang_button_setting);
        Button scoreBtn = contentView.findViewById(R.id.yingyong_pingfen_button_setting);
        Button shareBtn = contentView.findViewById(R.id.ruanjian_fenxiang_button_setting);

		remindBtn.setOnClickListener(this);
		xuetangBtn.setOnClickListener(this);
		mingjiaBtn.setOnClickListener(this);
		scoreBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);

		versionView = contentView.findViewById(R.id.version_textView_setting);
	}

	/**
	 * Fills the version label, so it must run after bindViews has set versionView.
	 */
	private void showVersion() {
		String versionName = AppInfoUtils.getVersionName(getActivity());
		// An empty or null version name leaves the label with its layout text.
		if (!TextUtils.isEmpty(versionName)) {
		    String versionStr = getString(R.string.eightcharacters_version);
			// The resource string is a format pattern that receives the version name as its
			// argument.
			versionView.setText(String.format(versionStr, versionName));
		}
	}

	@Override
	protected void setToolbarTitle(TextView titleView) {
		super.setToolbarTitle(titleView);
		titleView.setText(R.string.eightcharacters_ruanjian_shezhi);
	}

	@Override
	protected View createContentView() {
	    View view = LayoutInflater.from(getActivity()).inflate(R.layout.eightcharacters_bazi_setting, null);
	    bindViews(view);	// 绑定控件
	    showVersion();
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 每天提醒
		if (id == R.id.meiri_tixing_button_setting) {
		    // The reminder button is handled by returning without any action.
		    return;
		}
		// 八字名家
		else if (id == R.id.bazi_mingjia_button_setting) {
			IntentHelper.openBaziMingjiaList(getActivity());
		}
		// 八字学堂
		else if (id == R.id.bazi_xuetang_button_setting) {
            IntentHelper.openXuetang(getActivity());
		}
		// 应用评分
		else if (id == R.id.yingyong_pingfen_button_setting) {
            // The GM build rates in Google Play, the others in the phone's market.
            if (AppSettingsProvider.getInstance().isGmVersion()) {
                UserState.rateAppInMarket(getActivity());
            } else {
                UserState.rateApp(getActivity());
            }
		}
		// 软件分享
		else if (id == R.id.ruanjian_fenxiang_button_setting) {
		    IntentHelper.shareApp(getActivity());
		}
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates an empty menu resource and returns true so the options menu is still shown.
        getMenuInflater().inflate(R.menu.eightcharacters_empty_menu, menu);
        return true;
    }
}
