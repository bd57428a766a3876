/*
 * Home screen: it shows the selected person's card and a grid of entries that either start a local
 * analysis activity or open a web page, and it handles a pending deep-link rule. onCreate reads
 * the isGm flag before super.onCreate, runs the startup tasks unless settings.isRestricted(), then
 * sets up the share callbacks and the back dialog. Each onResume refreshes the header and person
 * card, resets the navigation icon, and passes any "openRule" extra through openPendingRule to
 * openModule. The two share the isOpeningRule flag. Restricted mode skips the startup tasks, the
 * options menu and the drawer header refresh, but still keeps the person card current.
 */
package oms.mmc.app.baziyunshi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.backdaolianglibrary.ApkListBean;
import com.velviria.backdaolianglibrary.BackDaoliangDialog;
import com.velviria.backdaolianglibrary.LogUtil;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;
import com.velviria.core.share.ShareManager;
import com.velviria.core.share.image.ImageLoader;
import com.velviria.push.core.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

import oms.mmc.app.baziyunshi.AppMessageHandler;
import oms.mmc.app.baziyunshi.BaseApplication;
import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.analysis.TextFormatter;
import oms.mmc.app.baziyunshi.settings.AppSettingsProvider;
import oms.mmc.app.baziyunshi.pay.BaziPayApi;
import oms.mmc.app.baziyunshi.pay.OrderMigrationService;
import oms.mmc.app.baziyunshi.util.DailyStatsReporter;
import oms.mmc.app.baziyunshi.util.NoticeBanner;
import oms.mmc.app.baziyunshi.util.PrefsHelper;
import oms.mmc.app.baziyunshi.util.PreferenceUtils;
import oms.mmc.app.baziyunshi.util.AppInfoUtils;
import oms.mmc.common.ViewBinder;
import oms.mmc.util.ConfigReader;
import oms.mmc.util.UserState;
import oms.mmc.config.OnlineConfig;
import oms.mmc.version.update.VersionChecker;
import oms.mmc.viewpaper.model.GuideRecord;
import oms.mmc.viewpaper.viewpager.ViewPagerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 *
 */
public class MainActivity extends DrawerLayoutActivity implements View.OnClickListener {

    /**
     * Person card views, looked up once in bindViews and rewritten by refreshPersonCard on every
     * resume.
     */
    private ImageView cardGenderIcon;
    private TextView cardNameText, calendarText, buyStatusText;
    /**
     * Visible only when currentBazi is set. refreshPersonCard shows addPersonButton in its place
     * otherwise, so exactly one of the two is visible after each refresh.
     */
    private CardView personInfoCard;
    private ImageButton addPersonButton;
    /**
     * Menu passed to onCreateOptionsMenu, kept so onRestart can rebuild its icon. It stays null in
     * restricted mode, and buildOptionsMenu then returns at once.
     */
    private Menu optionsMenu;

    private BaseApplication baseApplication;

    /**
     * Assigned before super.onCreate. It picks the activity-button config key, the update-check
     * flag, whether onResume sends the ad event, and whether the back dialog uses the inline app
     * list.
     */
    private boolean isGm;

    /**
     * Built in onCreate and replaced there when isGm. onBackPressed shows it and onDestroy unbinds
     * whichever instance is current.
     */
    private BackDaoliangDialog backDialog;
    /**
     * Singleton set up for two share types in onCreate and released in onDestroy.
     */
    private ShareManager shareManager;
    /**
     * Handed to NoticeBanner.showNotice together with marqueeView at the end of onCreate.
     */
    private Space topSpace;
    /**
     * Floating button whose visibility, icon and click target come from setupActivityButton.
     */
    private ImageView floatingImage;
    /**
     * True only between openPendingRule and the next openModule, while the pending "openRule" extra
     * still needs clearing.
     */
    private boolean isOpeningRule = false;
    @Override
    protected View createContentView() {
        // Inflated without a parent, so the root view's own layout_ attributes are not applied at
        // inflation time.
        View mRootView = this.getLayoutInflater().inflate(R.layout.eightcharacters_bazi_main_activity_layout, null);

        // bindViews also reads the dot flags and the activity-button config, so these are
        // evaluated once each time the content view is created, not on resume.
        bindViews(mRootView);
        return mRootView;
    }

    /**
     * Clears the menu, then adds a single item with id 0, the id onOptionsItemSelected matches.
     * Because of the clear, the rebuild in onRestart replaces the item instead of adding a second
     * one.
     */
    private void buildOptionsMenu(Menu menu) {
        if (menu == null) {
            return;
        }
        menu.clear();
        // The dotted icon is used while the daily prompt for this item is still due.
        // markShownToday in onOptionsItemSelected ends that for the day.
        int resId = PreferenceUtils.isDailyPromptDue(getContext(), "show_dot_time_zaixian_cesuan", "show_dot_is_click_zaixian_cesuan")
                ? R.drawable.eightcharacters_menu_zaixian_cesuan_with_dot
                : R.drawable.eightcharacters_menu_zaixian_cesuan;
        int resTitle = R.string.eightcharacters_menu_zaixiancesuan;
        menu.add(Menu.NONE, 0, Menu.NONE, resTitle).setIcon(resId).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * The config is JSON with isopen, startTime, endTime (in seconds), iconUrl and url. An empty
     * config or a null button leaves the button untouched. isopen false or unparsable JSON hides
     * it. isopen true but outside the time window leaves its visibility unchanged.
     */
    private void setupActivityButton(ImageView activityButton){

        String json = ConfigReader.readConfig(this, isGm ? "gm_activitybutton" : "activitybutton");

        if(!TextUtils.isEmpty(json)){

            if(activityButton == null)  return;
            try{
                JSONObject obj = new JSONObject(json);
                boolean isOpen = obj.optBoolean("isopen",false);
                if(isOpen){

                    long startTime = obj.optLong("startTime",0);
                    long endTime = obj.optLong("endTime",0);
                    // Divided by 1000 so it is in the same seconds unit as startTime and endTime.
                    long currentTime = System.currentTimeMillis() / 1000;

                    // 仅在活动时间段内显示悬浮按钮
                    if(currentTime>=startTime && currentTime<=endTime){
                        // optString returns "" for a missing key, so a missing url still installs
                        // the listener with an empty address.
                        final String iconUrl = obj.optString("iconUrl");
                        final String url = obj.optString("url");

                        activityButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BaziPayApi.openBaziWebPage(getContext(),url);
                            }
                        });
                        new ImageLoader(getContext()).load(iconUrl, activityButton);
                        activityButton.setVisibility(View.VISIBLE);
                    }


                }else{
                    activityButton.setVisibility(View.GONE);
                }

            }catch (JSONException e){
                e.printStackTrace();
                activityButton.setVisibility(View.GONE);
                return;
            }
        }
    }

    private void bindViews(View mRootView) {
        // Every entry routes its click to onClick, which dispatches on the view id.
        ViewBinder.bindClick(mRootView, R.id.xiantian_mingpan_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.bazi_mingyun_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.dayun_liunian_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.caiyun_fenxi_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.shiye_fenxi_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.jiankang_yangsheng_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.hunlian_jianyi_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.meinian_yunshi_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.benyue_yuncheng_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.meiri_yuncheng_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.xingge_tezheng_layout_main, this);
        // The dot follows a stored flag. onClick turns that flag off and hides the dot when the
        // entry is tapped.
        ImageView dayunDot = mRootView.findViewById(R.id.dayun_liunian_dot);
        if(PreferenceUtils.isEnabled(getContext(), "bazi_shinian_dayun_dot_show_or")) dayunDot.setVisibility(View.VISIBLE);
        else dayunDot.setVisibility(View.GONE);
        Button meinianButton = mRootView.findViewById(R.id.meinian_yunshi_layout_main);
        // Label is the year after the current calendar year followed by a string resource, so in
        // year N the button reads N+1.
        meinianButton.setText((Calendar.getInstance().get(Calendar.YEAR) + 1) + getString(R.string.eightcharacters_yuncheng_str));
        ImageView liunianDot = mRootView.findViewById(R.id.liunian_yunshi_dot);
        if(PreferenceUtils.isEnabled(getContext(), "bazi_liunian_yuncheng_dot_show_or")) liunianDot.setVisibility(View.VISIBLE);
        else liunianDot.setVisibility(View.GONE);

        buyStatusText = mRootView.findViewById(R.id.main_bottom_example_text);
        cardNameText = mRootView.findViewById(R.id.main_bottom_name_text);
        cardGenderIcon = mRootView.findViewById(R.id.main_bottom_gender_icon_img);
        calendarText = mRootView.findViewById(R.id.main_bottom__gongli_text);
        // Change-user button: onClick starts PersonManagerActivity for it directly and returns.
        Button changePersonButton = mRootView.findViewById(R.id.main_bottom_change_user_btn);
        changePersonButton.setOnClickListener(this);

        personInfoCard = mRootView.findViewById(R.id.person_info_layout);
        addPersonButton = mRootView.findViewById(R.id.guide_to_add_person_imgbtn);
        addPersonButton.setOnClickListener(this);

        floatingImage = mRootView.findViewById(R.id.main_xuan_fu_imgbtn);
        // floatingImage must be found before this call, because setupActivityButton returns early
        // on a null view.
        setupActivityButton(floatingImage);

        // Online entries. onClick opens each one as a web page instead of starting a local
        // activity.
        ViewBinder.bindClick(mRootView, R.id.shinian_dayun_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.qianshi_jinsheng_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.bzjp_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.jxqy_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.shengzhi_baodian_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.xmxp_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.lianai_fenxi_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.hunhou_shenghuo_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.bazi_hehun_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.xzys_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.tlzb_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.xmpd_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.xzpd_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.xzaq_layout_main, this);
        ViewBinder.bindClick(mRootView, R.id.shs_layout_main, this);
        
        // Looked up here because onCreate passes it to NoticeBanner.showNotice.
        topSpace = mRootView.findViewById(R.id.bazi_top_space);
    }




    /**
     * Toggles between the person card and the add-person button according to currentBazi, then
     * fills in name, purchase status, gender icon and formatted birthday from the contact.
     */
    protected void refreshPersonCard() {
        if (currentBazi == null) {
            personInfoCard.setVisibility(View.GONE);
            addPersonButton.setVisibility(View.VISIBLE);
        } else {
            personInfoCard.setVisibility(View.VISIBLE);
            addPersonButton.setVisibility(View.GONE);
            cardNameText.setText(currentBazi.getContact().getName());

            List<OrderWrapper> orders = currentBazi.getContact().getOrders();
            // A null or empty order list both count as not bought, and drive both the text and its
            // background color.
            boolean isBuy = (orders != null && !orders.isEmpty());
            buyStatusText.setText(isBuy ? R.string.eightcharacters_text_buy : R.string.eightcharacters_text_not_buy);
            buyStatusText.setBackgroundResource(isBuy ? R.color.eightcharacters_color_buy : R.color.eightcharacters_color_notbuy);
            // Gender 0 selects the woman icon. Any other value selects the man icon.
            cardGenderIcon.setImageResource(currentBazi.getContact().getGender() == 0 ? R.drawable.eightcharacters_drawer_woman : R.drawable.eightcharacters_drawer_man);

            // The contact's defaultHour result is passed to the formatter as its noTime flag.
            boolean noTime = currentBazi.getContact().defaultHour();
            calendarText.setText(TextFormatter.formatBirthday(getContext(), currentBazi.getContact().getBirthday(), noTime));
        }
    }


    @Override
    public void onClick(View v) {
        // There are three outcomes. The add-person button always opens PersonManagerActivity. With
        // a current person, local entries set the intent class and fall through to
        // startWithTransition, while web entries and change-user return early. Without a person,
        // any other tap shows a toast and opens PersonManagerActivity.
        int id = v.getId();
        // Shared intent, started at the end only by branches that give it a class.
        Intent intent = new Intent();
        if (id == R.id.guide_to_add_person_imgbtn) {
            // Logged under the same event as the no-person fallback below, so both paths count as
            // the new-person flow.
            MobclickAgent.onEvent(getContext(), "新建流程", "新建按钮");
            intent.setClass(this, PersonManagerActivity.class);

        } else if (currentBazi != null) {
            if (id == R.id.xingge_tezheng_layout_main) {
                intent.setClass(this, XingGeTeZhengActivity.class);
                trackClickEvent("性格特征");

            } else if (id == R.id.hunlian_jianyi_layout_main) {
                intent.setClass(this, HunLianJianYiActivity.class);
                trackClickEvent("婚恋建议");

            } else if (id == R.id.shiye_fenxi_layout_main) {
                intent.setClass(this, ShiyeFenxiActivity.class);
                trackClickEvent("事业分析");

            } else if (id == R.id.jiankang_yangsheng_layout_main) {
                intent.setClass(this, JiankangYangshengActivity.class);
                trackClickEvent("健康养生");

            } else if (id == R.id.caiyun_fenxi_layout_main) {
                intent.setClass(this, CaiYunFenXiActivity.class);
                trackClickEvent("财运分析");

            } else if (id == R.id.xiantian_mingpan_layout_main) {
                intent.setClass(this, XiantianMingPanActivity.class);
                trackClickEvent("先天命盘");

            } else if (id == R.id.bazi_mingyun_layout_main) {
                intent.setClass(this, BaziMingyunActivity.class);
                trackClickEvent("八字命运");

            } else if (id == R.id.meiri_yuncheng_layout_main) {
                intent.setClass(this, JinriYunchengActivity.class);
                trackClickEvent("今日运程");

            } else if (id == R.id.benyue_yuncheng_layout_main) {
                intent.setClass(this, LiuyueYunchengActivity.class);
                trackClickEvent("流月运程");

            } else if (id == R.id.meinian_yunshi_layout_main) {
                trackClickEvent("流年运程");
                intent.setClass(this, YunchengNextActivity.class);
                // Tapping the entry turns the dot off and hides it at once, without waiting for
                // the next bindViews.
                PreferenceUtils.disableFlag(getContext(), "bazi_liunian_yuncheng_dot_show_or");
                findViewById(R.id.liunian_yunshi_dot).setVisibility(View.GONE);

            } else if (id == R.id.dayun_liunian_layout_main) {
                trackClickEvent("大运流年");
                intent.setClass(this, ShiNianDayunActivity.class);
                // Same pattern as the next-year entry: the flag is cleared and the dot is hidden
                // immediately.
                PreferenceUtils.disableFlag(getContext(), "bazi_shinian_dayun_dot_show_or");
                findViewById(R.id.dayun_liunian_dot).setVisibility(View.GONE);

            }else if(id == R.id.main_bottom_change_user_btn){
                intent.setClass(getContext(), PersonManagerActivity.class);
                // Starts here and returns, since the shared start at the end is never reached from
                // this branch.
                startWithTransition(intent);
                return;
            }else if(id == R.id.shinian_dayun_layout_main) {
                // Each web entry logs its event, opens its URL through openUrl, and returns so the
                // class-less intent is never started.
                trackClickEvent("十年大运(在线)");
                openUrl(BaziPayApi.getShiNianDaYunUrl());
                return;

            }else if(id == R.id.qianshi_jinsheng_layout_main) {
                trackClickEvent("前世今生");
                openUrl(BaziPayApi.getLunHuiShuUrl());
                return;
            }else if(id == R.id.bzjp_layout_main){
                trackClickEvent("八字精批");
                openUrl(BaziPayApi.getBaziJingPiUrl());
                return;
            }else if(id == R.id.jxqy_layout_main){
                trackClickEvent("九星气运");
                openUrl(BaziPayApi.getJiuXingUrl());
                return;
            }else if(id == R.id.shengzhi_baodian_layout_main){
                trackClickEvent("升职宝典");
                openUrl(BaziPayApi.getZeYeUrl());
                return;
            }else if(id == R.id.xmxp_layout_main){
                trackClickEvent("姓名详批");
                openUrl(BaziPayApi.getXingMingXiangPiUrl());
                return;
            }else if(id == R.id.lianai_fenxi_layout_main){
                trackClickEvent("恋爱分析");
                openUrl(BaziPayApi.getLianAiTaoHuaUrl());
                return;
            }else if(id == R.id.hunhou_shenghuo_layout_main){
                trackClickEvent("婚后生活");
                openUrl(BaziPayApi.getTouShiHunYinUrl());
                return;
            }else if(id == R.id.bazi_hehun_layout_main){
                trackClickEvent("八字合婚");
                openUrl(BaziPayApi.getHeHunUrl());
                return;
            }else if(id == R.id.xzys_layout_main){
                trackClickEvent("星座运势");
                openUrl(BaziPayApi.getRegisterUrl());
                return;
            }else if(id == R.id.tlzb_layout_main){
                trackClickEvent("塔罗占卜");
                openUrl(BaziPayApi.getTaLuoZhanBuUrl());
                return;
            }else if(id == R.id.xmpd_layout_main){
                trackClickEvent("姓名配对");
                openUrl(BaziPayApi.getNameMatchesUrl());
                return;
            }else if(id == R.id.xzpd_layout_main){
                trackClickEvent("星座配对");
                openUrl(BaziPayApi.getConstellationMatchesUrl());
                return;
            }else if(id == R.id.xzaq_layout_main){
                trackClickEvent("星座爱情");
                openUrl(BaziPayApi.getConstellationLoveUrl());
                return;
            }else if(id == R.id.shs_layout_main){
                trackClickEvent("守护神");
                openUrl(BaziPayApi.getGuardianAngelUrl());
                return;
            }else{
                // An unrecognized id returns without starting the intent, which has no class.
                return;
            }
        } else {
            // Tapping any entry without a current person leads to the person manager, with a toast
            // asking the user to add their info first.
            MobclickAgent.onEvent(getContext(), "新建流程", "新建按钮");
            intent.setClass(this, PersonManagerActivity.class);
            Toast.makeText(this, "请先添加个人信息!", Toast.LENGTH_SHORT).show();
        }
        // Reached by the add-person branch, the local-activity branches and the no-person
        // fallback, all of which set a class.
        startWithTransition(intent);

    }

    private void openUrl(String url){
        // Every in-app web page opened from this screen goes through this call.
        BaziPayApi.openBaziWebPage(getContext(), url);
    }

    /**
     * 启动初始化：引导页、推送、版本检查与在线参数
     */
    private void runStartupTasks() {
        setDrawerEnabled(true);
        // Daily stats are sent off the main thread before the rest of the startup steps.
        DailyStatsReporter.runDailyStatsAsync(this);

        // The guide is keyed by version code, so each new version code shows it once. It is marked
        // right after it starts, so leaving it early does not bring it back.
        boolean isNotGuided = !GuideRecord.isShown(this, String.valueOf(AppInfoUtils.getVersionCode(this)));
        if (isNotGuided) {
            startActivity(new Intent(this, ViewPagerActivity.class));
            GuideRecord.markShown(getContext(), String.valueOf(AppInfoUtils.getVersionCode(this)));
        }

        // Uses the application context so push setup is not bound to this activity.
        PushManager.getInstance().init(getApplicationContext(), false);
        // The launch count is raised only here. Because restricted mode skips this method,
        // onBackPressed in that mode sees no increments.
        PrefsHelper.incrementLaunchCount(getContext());
        // isGm was set before super.onCreate, so the update check gets the right flag.
        VersionChecker.getInstance().checkUpdate(this, "YOUR_APP_ID", isGm);
        ConfigReader.load(getApplication());
    }

    private void openPendingRule(){
        // A null extra means no pending rule. An extra already cleared to "" still passes this
        // check, but openModule then returns on the empty rule.
        String linkJson = getIntent().getStringExtra("openRule");
        if(linkJson == null) return;
        // Tells openModule that the rule came from the intent, so it blanks the extra and the link
        // is not followed again on the next resume.
        isOpeningRule = true;
        openModule(linkJson);
    }

    @Override
    public void onBackPressed() {
        // The dialog is shown only when it has not been shown yet and the launch count is at least
        // 2. On the first launch the count is 1, so back exits normally.
        if(!backDialog.isShowed && PrefsHelper.getLaunchCount(getContext()) >= 2){
            backDialog.show();
        }else{
            super.onBackPressed();
        }

    }

    /**
     * Rebuilds the menu on return so the dot reflects the markShownToday call made when the item
     * was tapped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Skipped in restricted mode, where optionsMenu was never captured.
        if (!settings.isRestricted()) {
            buildOptionsMenu(optionsMenu);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set first: the content built in super.onCreate and the update check read it.
        isGm = AppSettingsProvider.getInstance().isGmVersion();
        super.onCreate(savedInstanceState);

        // In restricted mode the drawer enabling, guide, push setup, launch counting, update check
        // and config load are all skipped.
        if (!settings.isRestricted()) {
            runStartupTasks();
        }
        // Stays null for any other Application type. onResume checks for null before using it.
        if (getApplication() instanceof BaseApplication) {
            baseApplication = (BaseApplication) getApplication();
        }
        // The order migration service is started on every onCreate of this activity.
        startService(new Intent(getContext(), OrderMigrationService.class));

        // The launch image and the dialog are each set up with their own callback. Both are released in
        // onDestroy.
        shareManager = ShareManager.getInstance();
        shareManager.setup(MainActivity.this, ShareManager.TYPE_LAUNCH_IMAGE);
        shareManager.setCallback(getContext(), ShareManager.TYPE_LAUNCH_IMAGE, new AppMessageHandler());

        shareManager.setup(MainActivity.this, ShareManager.TYPE_DIALOG);
        shareManager.setCallback(getContext(), ShareManager.TYPE_DIALOG, new AppMessageHandler());

        // The default dialog is built from the URL returned by NoticeBanner.getBackUrl.
        backDialog = new BackDaoliangDialog(getContext(), NoticeBanner.getBackUrl(getApplicationContext()), true);
        // Google Play 版本使用内置的推荐应用列表
        String text = "\n" +
            "{\n" +
            "\"list\":[\n" +
            "{\n" +
            "\"apkName\":\"紫微斗數\",\n" +
            "\"packageName\":\"oms.mmc.fortunetelling.gmpay.lingdongziwei2\",\n" +
            "\"downloadLink\":\"https://play.google.com/store/apps/details?id=oms.mmc.fortunetelling.gmpay.lingdongziwei2\",\n" +
            "\"introduction\":\"紫微斗數預測情感婚姻\",\n" +
            "\"isUse\":\"true\",\n" +
            "\"sort\":\"0\"\n" +
            "},\n" +
            "{\n" +
            "\"apkName\":\"八字排盤\",\n" +
            "\"packageName\":\"oms.mmc.fortunetelling.gmpay.eightcharacters\",\n" +
            "\"downloadLink\":\"https://play.google.com/store/apps/details?id=oms.mmc.fortunetelling.gmpay.eightcharacters\",\n" +
            "\"introduction\":\"八字排盤查詢財運走勢\",\n" +
            "\"isUse\":\"true\",\n" +
            "\"sort\":\"1\"\n" +
            "},\n" +
            "{\n" +
            "\"apkName\":\"順曆老黃曆\",\n" +
            "\"packageName\":\"oms.mmc.fortunetelling.gmpay.almanac2\",\n" +
            "\"downloadLink\":\"https://play.google.com/store/apps/details?id=oms.mmc.fortunetelling.gmpay.almanac2\",\n" +
            "\"introduction\":\"專業擇吉日，看宜忌通勝黃曆\",\n" +
            "\"isUse\":\"true\",\n" +
            "\"sort\":\"2\"\n" +
            "},\n" +
            "{\n" +
            "\"apkName\":\"靈機妙算\",\n" +
            "\"packageName\":\"oms.mmc.fortunetelling_gm2\",\n" +
            "\"downloadLink\":\"https://play.google.com/store/apps/details?id=oms.mmc.fortunetelling_gm2\",\n" +
            "\"introduction\":\"最專業全面的算命大全\",\n" +
            "\"isUse\":\"true\",\n" +
            "\"sort\":\"3\"\n" +
            "},\n" +
            "{\n" +
            "\"apkName\":\"起名解名\",\n" +
            "\"packageName\":\"oms.mmc.fortunetelling.measuringtools.gmpay.nametest\",\n" +
            "\"downloadLink\":\"https://play.google.com/store/apps/details?id=oms.mmc.fortunetelling.measuringtools.gmpay.nametest\",\n" +
            "\"introduction\":\"寶寶起名必備，姓名分析最佳助手\",\n" +
            "\"isUse\":\"true\",\n" +
            "\"sort\":\"4\"\n" +
            "},\n" +
            "{\n" +
            "\"apkName\":\"塔羅占卜\",\n" +
            "\"packageName\":\"oms.mmc.independent_gm.tarot\",\n" +
            "\"downloadLink\":\"https://play.google.com/store/apps/details?id=oms.mmc.independent_gm.tarot\",\n" +
            "\"introduction\":\"9種塔羅牌測試，算你未來三個月運勢\",\n" +
            "\"isUse\":\"true\",\n" +
            "\"sort\":\"5\"\n" +
            "},\n" +
            "{\n" +
            "\"apkName\":\"李文華\",\n" +
            "\"packageName\":\"oms.mmc.fortunetelling.measuringtools.shengxiaoyuncheng.wenhua.hounian.gm\",\n" +
            "\"downloadLink\":\"https://play.google.com/store/apps/details?id=oms.mmc.fortunetelling.measuringtools.shengxiaoyuncheng.wenhua.hounian.gm\",\n" +
            "\"introduction\":\"李大師教你如何增財運旺桃花！\",\n" +
            "\"isUse\":\"true\",\n" +
            "\"sort\":\"6\"\n" +
            "},\n" +
            "{\n" +
            "\"apkName\":\"張志遠紫微斗數\",\n" +
            "\"packageName\":\"oms.mmc.fortunetelling.gmpay.ziwei.zhiyuan\",\n" +
            "\"downloadLink\":\"https://play.google.com/store/apps/details?id=oms.mmc.fortunetelling.gmpay.ziwei.zhiyuan\",\n" +
            "\"introduction\":\"張志遠大師實力指點，開運轉運很簡單！\",\n" +
            "\"isUse\":\"true\",\n" +
            "\"sort\":\"7\"\n" +
            "},\n" +
            "{\n" +
            "\"apkName\":\"八字算命\",\n" +
            "\"packageName\":\"oms.mmc.fortunetelling.gmpay.baziyunshi\",\n" +
            "\"downloadLink\":\"https://play.google.com/store/apps/details?id=oms.mmc.fortunetelling.gmpay.baziyunshi\",\n" +
            "\"introduction\":\"傳統八字排盤看運勢發展>>\",\n" +
            "\"isUse\":\"true\",\n" +
            "\"sort\":\"8\"\n" +
            "},\n" +
            "{\n" +
            "\"apkName\":\"看手相\",\n" +
            "\"packageName\":\"oms.mmc.fortunetelling.gmpay.measuringtools.palmistrymasters\",\n" +
            "\"downloadLink\":\"https://play.google.com/store/apps/details?id=oms.mmc.fortunetelling.gmpay.measuringtools.palmistrymasters\",\n" +
            "\"introduction\":\"從你的手相掌紋看你一生起伏\",\n" +
            "\"isUse\":\"true\",\n" +
            "\"sort\":\"9\"\n" +
            "}\n" +
            "\n" +
            "]\n" +
            "}";

        // In the GM flavor the dialog built above is replaced by one fed the inline list. Tapping
        // an entry opens the store page for that entry's package name.
        if(isGm){
            backDialog = new BackDaoliangDialog(getContext(),text,true);
            backDialog.setGmOpenMarketCallBack(new BackDaoliangDialog.GmOpenMarketCallBack() {
                @Override
                public void goMarket(ApkListBean.ApkBean apkBean) {
                    LogUtil.printLog("跳转Google Play " + apkBean.getPackageName());
                    UserState.openGooglePlay(MainActivity.this, apkBean.getPackageName());
                }
            });
        }

        // Runs after topSpace has been bound, because it receives both views.
        NoticeBanner.showNotice(this,marqueeView,topSpace);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The ad event is sent on every resume, but only in the GM flavor and only when the
        // application is a BaseApplication.
        if (baseApplication != null && isGm) {
            baseApplication.adEvent.prepare("Image~广告追踪");
            baseApplication.adEvent.send();
        }

        // Order matters: the card is refreshed first, so openModule sees the current person when
        // the pending rule runs last.
        refreshHeader();
        // Called directly so the navigation icon's dot is re-evaluated on every resume, not only
        // when the drawer closes.
        onMenuClosed();
        openPendingRule();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!settings.isRestricted()) {
            // Kept so onRestart can rebuild the icon later. In restricted mode the default menu
            // handling is used instead.
            optionsMenu = menu;
            buildOptionsMenu(optionsMenu);
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!settings.isRestricted()) {
            int id = item.getItemId();
            // Id 0 is the only item buildOptionsMenu adds.
            if (id == 0) {
                String zxcsUrl = OnlineConfig.getInstance().getValue(getContext(),"bazi_zxcs_url", "https://online.example/indexpage/index.html");
                // The default URL applies both when the key is absent and when the stored value is
                // blank. For example, "   " trims to empty and falls back to the default.
                if (TextUtils.isEmpty(zxcsUrl) || TextUtils.isEmpty(zxcsUrl.trim())) {
                    zxcsUrl = "https://online.example/indexpage/index.html";
                }
                // Marks the prompt seen today before leaving, so the menu rebuilt in onRestart shows
                // the plain icon.
                PreferenceUtils.markShownToday(getContext(), "show_dot_time_zaixian_cesuan", "show_dot_is_click_zaixian_cesuan");
                MobclickAgent.onEvent(getContext(), "在线测算");
                openUrl(zxcsUrl);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void trackClickEvent(String event) {
        // All home taps are logged under one event id, with the entry name as the label.
        MobclickAgent.onEvent(this, "主页点击", event);
    }

    private void startWithTransition(Intent intent) {
        startActivity(intent);
        // Applies the right-to-left slide animation to the activity just started.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // openPendingRule reads the link from getIntent() on resume
        setIntent(intent);

    }

    @Override
    protected void onDestroy() {
        // Released after super.onDestroy. Both share types set up in onCreate are freed through
        // this one release call.
        super.onDestroy();
        shareManager.release(MainActivity.this);
        // Unbinds the dialog instance currently held, which is the inline-list one in the GM
        // flavor.
        backDialog.unbindService();
        // marqueeView is checked for null before its scrolling is stopped.
        if(marqueeView != null){
            marqueeView.stopScroll();
        }
    }

    /**
     * refreshPersonCard runs even in restricted mode, so the person card stays current there as well.
     */
    @Override
    public void refreshHeader() {
        // The drawer header refresh is skipped in restricted mode.
        if (!settings.isRestricted()) {
            super.refreshHeader();
        }
        refreshPersonCard();
    }

    @Override
    public void onMenuClosed() {
        // In restricted mode the navigation icon is left as it is.
        if (settings.isRestricted()) return;
        int normalResId = R.drawable.eightcharacters_home_menu;
        int dotResId = R.drawable.eightcharacters_home_menu_2;
        // The dotted menu icon is used while its own daily prompt is still due. This prompt is
        // tracked separately from the options-menu one.
        int toggledResId = PreferenceUtils.isDailyPromptDue(getContext(), "show_dot_time_home_menu", "show_dot_is_click_home_menu")
                ? dotResId : normalResId;
        toolbar.setNavigationIcon(toggledResId);
    }

    /**
     * The checks run in order: no current person or an empty rule returns before the extra is
     * cleared, so a pending link is retried on a later resume. The flag is then reset and
     * modulename is mapped to an activity. An unknown name leaves the intent without a target,
     * startActivity throws, and the catch below prints the trace.
     */
    public void openModule(String rule){
        if(currentBazi == null) return;
        if(TextUtils.isEmpty(rule)) return;
        // Puts "" instead of removing the extra, which is why openPendingRule then sees a non-null
        // but empty rule.
        if(isOpeningRule) getIntent().putExtra("openRule","");
        isOpeningRule = false;
        try {
            // Malformed JSON throws here and is caught below, so nothing is started.
            JSONObject json = new JSONObject(rule);
            String modulename  = json.optString("modulename");
            // A rule with no modulename key gets "" from optString and returns.
            if (TextUtils.isEmpty(modulename)) return;
            Intent intent = new Intent();

            if ("xiantian_mingpan".equals(modulename)) {
                intent.setClass(getContext(), XiantianMingPanActivity.class);

            } else if ("add_person".equals(modulename)) {
                intent.setClass(getContext(), AddPersonActivity.class);

            } else if ("jinri_yuncheng".equals(modulename)) {
                intent.setClass(getContext(), JinriYunchengActivity.class);

            } else if ("bazi_minggong".equals(modulename)) {
                intent.setClass(getContext(), BaziMingyunActivity.class);

            } else if ("shiye_fenxi".equals(modulename)) {
                intent.setClass(getContext(), ShiyeFenxiActivity.class);

            } else if ("liuyue_yuncheng".equals(modulename)) {
                intent.setClass(getContext(), LiuyueYunchengActivity.class);

            } else if ("caiyun_fenxi".equals(modulename)) {
                intent.setClass(getContext(), CaiYunFenXiActivity.class);

            } else if ("hunlian_jianyi".equals(modulename)) {
                intent.setClass(getContext(), HunLianJianYiActivity.class);

            } else if ("jiankang_yangsheng".equals(modulename)) {
                intent.setClass(getContext(), JiankangYangshengActivity.class);

            } else if ("2017_yuncheng".equals(modulename)) {
                // This name maps to YunchengNextActivity, the same screen the next-year button
                // opens.
                intent.setClass(getContext(), YunchengNextActivity.class);

            } else if ("dayun_liunian".equals(modulename)) {
                intent.setClass(getContext(), ShiNianDayunActivity.class);

            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
