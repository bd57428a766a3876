/*
 * Base screen for activities that sit inside a drawer layout. onCreate inflates the shared layout
 * and puts the subclass's createContentView result in the frame container. Unless AppSettings
 * disables the left menu, it also builds a drawer with a person header and a menu list. The header
 * shows the current order loaded through PayHelper and is redrawn when built and on each change
 * broadcast; the receiver is registered in onCreate and unregistered in onDestroy. Menu rows come
 * from a string array plus an optional online-config entry, and onItemClick maps a row back to its
 * action through the hasCustomFirstItem flag that initMenu sets.
 */
package oms.mmc.app.baziyunshi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavan.pay.PayAppChecker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.app.BaseMMCActionBarActivity;
import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.adapter.CommonAdapter;
import oms.mmc.app.baziyunshi.analysis.TextFormatter;
import oms.mmc.app.baziyunshi.entity.BookItem;
import oms.mmc.app.baziyunshi.pay.BaziPayApi;
import oms.mmc.app.baziyunshi.b.OrderChecker;
import oms.mmc.app.baziyunshi.b.PayHelper;
import oms.mmc.app.baziyunshi.settings.AppSettings;
import oms.mmc.app.baziyunshi.settings.AppSettingsProvider;
import oms.mmc.app.baziyunshi.util.IntentHelper;
import oms.mmc.app.baziyunshi.util.PreferenceUtils;
import oms.mmc.app.baziyunshi.view.MarQueeView;
import oms.mmc.config.OnlineConfig;
import oms.mmc.numerology.LunarCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DrawerLayoutActivity extends BaseMMCActionBarActivity implements AdapterView.OnItemClickListener {
	private BaziChangeReceiver changeReceiver;
	protected AppSettings settings;
	protected MarQueeView marqueeView;
	protected ActionBarDrawerToggle drawerToggle;
	private DrawerLayout drawerLayout;
	protected Toolbar toolbar;
	/**
	 * Set by refreshHeader; null when PayHelper finds no order, which the header shows as
	 * placeholder texts.
	 */
	protected OrderChecker currentBazi;
	private TextView nameText;
	private ImageView genderIcon;
	private TextView solarText;
	private TextView lunarText;
	/**
	 * Set by initMenu and read by onItemClick; when false the first default entry is dropped, so
	 * every later row sits one position lower.
	 */
	private boolean hasCustomFirstItem;// 判断第一项是否为自定义菜单

	/**
	 * Subclass hook: the returned view is added to frame_container at full width and height during
	 * onCreate, after the toolbar and drawer are set up.
	 */
	protected abstract View createContentView();

	private void trackMenuClick(String action) {
		MobclickAgent.onEvent(this, "主界面左上面按钮点击", action);
	}

	/**
	 * Only reached for the custom first row, whose link is the url from online config; an empty
	 * link records the click and opens nothing.
	 */
	private void openWechat(BookItem item) {
		trackMenuClick("微信");
		if (!TextUtils.isEmpty(item.link)) {
			BaziPayApi.openBaziWebPage(getActivity(), item.link);
		}
	}

	/**
	 * Needs settings already assigned, since it reads isLeftMenuDisabled; with the menu disabled
	 * no toggle is created, drawerToggle stays null and the drawer is locked shut instead.
	 */
	private void initViews() {
		drawerLayout = findViewById(R.id.drawer_layout);
		toolbar = findViewById(R.id.toolbar);
		initTitle((TextView) findViewById(R.id.text_view_toolbar_title));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		if (!settings.isLeftMenuDisabled()) {
			drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open,
					R.string.drawer_close) {

				/** Called when a drawer has settled in a completely closed state. */
				public void onDrawerClosed(View view) {
					super.onDrawerClosed(view);
					invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
					onMenuClosed();
				}

				/** Called when a drawer has settled in a completely open state. */
				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);
					// Passes the two preference keys to PreferenceUtils.markShownToday each time
					// the drawer settles fully open.
					PreferenceUtils.markShownToday(getActivity(), "show_dot_time_home_menu", "show_dot_is_click_home_menu");
					invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
				}
			};

			drawerToggle.syncState();
			drawerLayout.setDrawerListener(drawerToggle);
		} else {// 直接不允许开启
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}

		marqueeView = findViewById(R.id.bazi_marquee);
	}

	private void addContentView() {
		FrameLayout frameLayout = findViewById(R.id.frame_container);
		frameLayout.addView(createContentView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void openNews() {
		trackMenuClick("命理资讯");
		IntentHelper.openMingLiZiXun(getActivity());
	}

	private void openSettings() {
		trackMenuClick("应用设置");
		IntentHelper.openSettings(getActivity());
	}

	private void openAbout() {
		trackMenuClick("关于我们");
		IntentHelper.openAboutUs(getActivity());
	}

	private void openHelp() {
		trackMenuClick("帮助中心");
		BaziPayApi.openBaziWebPage(getActivity(), BaziPayApi.getAnswerListUrl());
	}

	/**
	 * Binds the header views and fills them at once through refreshHeader; the change button opens
	 * PersonManagerActivity.
	 */
	protected View initHeader(View view) {
		nameText = view.findViewById(R.id.drawer_header_name);
		genderIcon = view.findViewById(R.id.drawer_header_gender_icon);
		solarText = view.findViewById(R.id.drawer_header_gongli);
		lunarText = view.findViewById(R.id.drawer_header_nongli);
		Button changeBtn = view.findViewById(R.id.drawer_header_change_bazi);
		changeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PersonManagerActivity.class);
				startActivity(intent);
			}
		});
		refreshHeader();
		return view;
	}

	private class DrawerMenuAdapter extends CommonAdapter<BookItem> {

		public DrawerMenuAdapter(Context context, List<BookItem> data, int itemLayoutId) {
			super(context, data, itemLayoutId);
		}

		@Override
		public void convert(CommonAdapter.ViewHolder holder, BookItem item) {
			// item.id carries a drawable resource id taken from the icon array, not a row
			// identifier.
			holder.setImageResource(R.id.drawer_list_icon, item.id);
			holder.setText(R.id.drawer_list_title, item.title);
		}
	}

	/**
	 * Example with five default titles: config {"title":"A","url":"u"} gives rows for indexes 0 to
	 * 4, row 0 showing A with the first icon and link u; an empty, blank or unparsable value, or a
	 * missing title or url, starts the loop at index 1, so four rows remain and row 0 is the
	 * second default entry.
	 */
	protected void initMenu(ListView menuList) {
		String[] defaulttitles = getResources().getStringArray(R.array.eightcharacters_drawer_title);
		int[] defaulticons = new int[] { R.drawable.ei_drawer_wechat, R.drawable.ei_drawer_news,
				R.drawable.ei_drawer_setting, R.drawable.ei_drawer_about,
				R.drawable.ei_drawer_helper };

		List<BookItem> list = new ArrayList<BookItem>();
		String firstTitle = null, firstUrl = null;
		String firstStr = OnlineConfig.getInstance().getValue(getActivity(), "bazi_left_first_menu", "");
		if (TextUtils.isEmpty(firstStr) || TextUtils.isEmpty(firstStr.trim())) {
			hasCustomFirstItem = false;
		} else {
			try {
				JSONObject jobj = new JSONObject(firstStr);
				firstTitle = jobj.getString("title");
				firstUrl = jobj.getString("url");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (TextUtils.isEmpty(firstTitle) || TextUtils.isEmpty(firstUrl)) {
				hasCustomFirstItem = false;
			} else {
				hasCustomFirstItem = true;
			}
		}

		for (int i = hasCustomFirstItem ? 0 : 1; i < defaulttitles.length; i++) {// 如果有自定义的菜单第一项,标准菜单从头开始显示,如果没有，则标准菜单从第二项开始显示
			BookItem bdItem = new BookItem();
			bdItem.title = defaulttitles[i];
			bdItem.id = defaulticons[i];
			// Index 0 is only reached when hasCustomFirstItem is true; it keeps the first icon but
			// replaces title and link with the config values, so row position equals i with the
			// custom entry and i - 1 without.
			if (i == 0) {
				bdItem.link = firstUrl;
				bdItem.title = firstTitle;
			}
			list.add(bdItem);
		}

		DrawerMenuAdapter dAdapter = new DrawerMenuAdapter(getActivity(), list, R.layout.eightcharacters_bazi_drawer_list_item);
		menuList.setAdapter(dAdapter);
	}

	protected void initTitle(TextView titleView) {
		titleView.setText(getResources().getText(R.string.eightcharacters_tool_bar_title));
	}

	protected void onMenuClosed() {
	}

	/** 允许或禁止拉出左侧菜单 */
	protected void setDrawerEnabled(boolean enabled) {
		// drawerLayout is assigned in initViews, so this works only after onCreate has run that
		// step.
		drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	/**
	 * Inflating with the container as root returns the container itself, so view is
	 * left_menu_container; the header is filled before the list is built.
	 */
	protected void initLeftMenu() {
		FrameLayout menuContainer = findViewById(R.id.left_menu_container);
		View view = getLayoutInflater().inflate(R.layout.eightcharacters_bazi_drawer_list, menuContainer);

		initHeader(view);
		ListView menuList = view.findViewById(R.id.lv_content_list);
		initMenu(menuList);

		menuList.setOnItemClickListener(this);
	}

	/**
	 * With no current order, shows placeholder texts and hides the gender icon. Without the left
	 * menu there is no header, and only the current order is loaded.
	 */
	protected void refreshHeader() {
		// 加载选中的人
		currentBazi = PayHelper.loadCurrentOrders(getActivity(), true);
		if (settings.isLeftMenuDisabled()) {
			return;
		}
		if (currentBazi == null) {
			nameText.setText(getString(R.string.no_default_persion_name_tip));
			genderIcon.setVisibility(View.GONE);
			solarText.setText(getString(R.string.no_default_persion_solar_calendar_tip));
			lunarText.setText(getString(R.string.no_default_persion_lunar_calendar_tip));
		} else {
			nameText.setText(currentBazi.getContact().getName());
			genderIcon.setVisibility(View.VISIBLE);
			// Gender 0 selects the woman icon; any other value selects the man icon.
			genderIcon.setImageResource(currentBazi.getContact().getGender() == 0 ? R.drawable.eightcharacters_drawer_woman
					: R.drawable.eightcharacters_drawer_man);

			boolean hourUnknown = currentBazi.getContact().defaultHour();
			solarText.setText(TextFormatter.formatBirthday(getActivity(), currentBazi.getContact().getBirthday(), hourUnknown));
			Calendar calendar = Calendar.getInstance();
			// PayAppChecker.parseTime turns the stored birthday into epoch milliseconds for the
			// Calendar that LunarCalendar formats.
			calendar.setTimeInMillis(PayAppChecker.parseTime(currentBazi.getContact().getBirthday()));

			lunarText.setText(LunarCalendar.getLunarDateText(getActivity(), calendar, hourUnknown));
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer and only leaves the screen when the drawer is already
		// closed.
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setShowTopBar(false);
		setShowTitle(false);
		setShowActionBar(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eightcharacters_bazi_drawer_layout);

		// Must be set before initViews and initLeftMenu, since both read isLeftMenuDisabled.
		settings = AppSettingsProvider.getInstance();

		changeReceiver = new BaziChangeReceiver();
		registerReceiver(changeReceiver, new IntentFilter("oms.mmc.fortunetelling.fate.baziyunshi.action.change.bazi"));

		// initViews must precede initLeftMenu: it finds the drawer and toolbar, and locks the
		// drawer when the menu is off.
		initViews();
		addContentView();
		if (!settings.isLeftMenuDisabled()) {
			initLeftMenu();
		}
	}

	private class BaziChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent filter already limits deliveries to this action; the check repeats it
			// before redrawing the header.
			if ("oms.mmc.fortunetelling.fate.baziyunshi.action.change.bazi".equals(intent.getAction())) {
				refreshHeader();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(changeReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BookItem item = (BookItem) parent.getItemAtPosition(position);
		if (hasCustomFirstItem) {
			if (position == 0) {
				openWechat(item);
			} else if (position == 1) {
				openNews();
			} else if (position == 2) {
				openSettings();
			} else if (position == 3) {
				openAbout();
			} else if (position == 4) {
				openHelp();
			}
		} else {
			if (position == 0) {
				openNews();
			} else if (position == 1) {
				openSettings();
			} else if (position == 2) {
				openAbout();
			} else if (position == 3) {
				openHelp();
			}
		}

	}
}
