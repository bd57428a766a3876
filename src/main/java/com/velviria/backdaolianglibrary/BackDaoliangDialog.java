/*
 * Shows a dialog recommending one apk from a bundled JSON list, skipping entries that are switched
 * off or already installed, and offers either a market callback or an in-app download through
 * DownloadService. Entries are visited in a rotating order by their sort value, which is saved in
 * SharedPreferences so each display moves on to the next candidate. The constructor parses the
 * list, picks a first candidate, inflates the views and sizes the window. show() resets the button
 * listeners, searches again, fills text and colors, and then sets isShowed so the dialog appears
 * once until setShowAgain(). isShowed is also how the search reports that nothing can be
 * recommended.
 */
package com.velviria.backdaolianglibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.IBinder;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BackDaoliangDialog extends Dialog {

    //控制类
    private BackDaoliangController mBackDaoliangController;
    //本地排序
    private String spKeyCurrentApkSort = "currentApkSort";
    //本地排序当前的apk排序
    private int currentApkSort;
    //userdata
    private List<ApkListBean.ApkBean> mApkBeanList;
    //当前展示的apk
    private ApkListBean.ApkBean currentApk;

    //标题
    private TextView titleTV;
    //描述
    private TextView msgTV;
    //取消
    private TextView cancelBtn;
    //下载
    private TextView submitBtn;

    //是否已经展示
    public boolean isShowed = false;

    /**
     * Used as a Context and also cast to Activity in setWidth, so it must be an Activity; download
     * clicks call startService and bindService on it.
     */
    private Context mContext;
    //这次查找中跳过的排序数（已安装、不可用或没有该排序的apk），查找结束时清零
    private int skippedApkSorts;

    private DownloadService.DownloadBinder binder;
    /**
     * Set only by the download branch of submit; unbindService() checks it because unbinding a
     * connection that was never bound throws IllegalArgumentException.
     */
    private boolean isClickDownload = false;
    public boolean isRefusePermissions = false;

    /**
     * Read when show() installs the default submit listener, so it must be set before show() to
     * send submit to the market instead of DownloadService.
     */
    public GmOpenMarketCallBack mGmOpenMarketCallBack = null;

    //下载回调
    private CallBackInterfaceMethod.ICallbackResult callback = new CallBackInterfaceMethod.ICallbackResult() {
        @Override
        public void OnBackResult(Object o) {
            // DownloadService passes Integer percentages, "fail" and "finish" here; calling equals
            // on the literal means non-String values never match.
            if ("finish".equals(o)) {
            }
        }
    };

    public interface GmOpenMarketCallBack {
        void goMarket(ApkListBean.ApkBean mApkBean);
    }

    public UmengCallBack mUmengCallBack = null;

    /**
     * Hooks for display, cancel click, submit click and back press; each call site checks for null
     * first.
     */
    public interface UmengCallBack {
        void show();

        void cancel();

        void submit();

        void backPressed();
    }

    /**
     * 开启服务用来下载
     */
    public ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for the in-process DownloadService binder; the callback is
            // registered before start() so it receives the first progress report.
            binder = (DownloadService.DownloadBinder) service;
            binder.addCallback(callback);
            binder.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * When isLocalOpen is false, or the controller reports it closed, isShowed starts true and
     * show() does nothing. The first search here already saves and advances the sort, so show()
     * later picks the entry after it.
     */
    public BackDaoliangDialog(Context context, String umengParamDatas, boolean isLocalOpen) {
        super(context, R.style.TongsonBaseDialogStyle);
        mContext = context;
        //初始化控制类
        mBackDaoliangController = new BackDaoliangController(mContext, isLocalOpen);
        //umengparam
        mBackDaoliangController.setupUmengParamDatas(umengParamDatas);

        //不是本地权限，控制弹窗次数为一次
        if (!isLocalOpen) isShowed = true;

        //运营权限
        if (!mBackDaoliangController.isLocalOpen()) isShowed = true;

        initApk();

        initView();

        // Runs after setContentView; it needs the Activity cast noted on mContext.
        setWidth();
    }

    /**
     * 查找指定排序、可用且未安装的apk
     *
     * @param apkSort 排序
     * @return 找到的apk，没有则为null
     */
    private ApkListBean.ApkBean getCurrentApk(int apkSort) {

        // Returns the first entry whose sort matches, whose use flag is true and whose package is
        // not installed, so entries sharing a sort are tried in list order; each match costs a
        // full installed-package scan.
        for (ApkListBean.ApkBean apkBean : mApkBeanList) {
            printLog("currentApkSort:" + apkSort + "apkBean.getSort():" + apkBean.getSort());
            if (apkSort == apkBean.getSort() && apkBean.isUse()) { //判断数据是否true
                if (!isAppInstalled(mContext, apkBean.getPackageName())) {
                    printLog("getApkName:" + apkBean.getApkName());
                    return apkBean;
                }
            }
        }
        return null;
    }

    /**
     * 初始化apk数据
     */
    private void initApk() {
        // An empty list makes setupCurrentApk stop at once with isShowed set.
        mApkBeanList = new Gson().fromJson(Contants.BACK_DAOLIANG_LOCAL_DATAS, ApkListBean.class).getList();
        // Resumes from the sort saved by the last successful search, or 0 on first run.
        currentApkSort = SharedPreferencesUtil.getInt(mContext, spKeyCurrentApkSort, 0);

        setupCurrentApk();
    }

    /**
     * 初始化view
     * 初始化颜色以及默认数据
     */
    private void initView() {
        setContentView(R.layout.mmc_back_daoliang_dialog);

        //标题
        titleTV = findViewById(R.id.tv_title);
        titleTV.setText(R.string.mmc_back_daoliang_dialog_title);
        titleTV.setTextColor(mContext.getResources().getColor(R.color.colorBackDaoliangTitle));
        //msg
        msgTV = findViewById(R.id.tv_message);
        msgTV.setTextColor(mContext.getResources().getColor(R.color.colorBackDaoliangMessage));
        // Null here means the constructor's search found nothing, so the layout text is kept.
        if (currentApk != null) msgTV.setText(currentApk.getIntroduction());

        //取消btn
        cancelBtn = findViewById(R.id.btn_cancel);
        cancelBtn.setTextColor(mContext.getResources().getColor(R.color.colorBackDaoliangCancel));
        cancelBtn.setText(R.string.mmc_back_daoliang_dialog_cancel);
        //submit
        submitBtn = findViewById(R.id.btn_submit);
        submitBtn.setTextColor(mContext.getResources().getColor(R.color.colorBackDaoliangSubmit));
        submitBtn.setText(R.string.mmc_back_daoliang_dialog_submit);
    }

    /**
     * 判断某个应用程序是否已安装
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 是否已安装
     */
    private boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Flag 0 asks only for basic info; Android package visibility rules can limit which
        // packages this list contains.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名

        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    private void printLog(String message) {
        LogUtil.printLog(message);
    }

    /**
     * 设置textview颜色
     *
     * @param textView
     * @param textColor
     */
    private void setTextColor(TextView textView, String textColor) {
        // A null or empty color keeps the default set in initView; any other string must be in a
        // format Color.parseColor accepts, or it throws IllegalArgumentException.
        if (textColor == null || "".equals(textColor)) return;
        textView.setTextColor(Color.parseColor(textColor));
    }

    /**
     * 设置宽度
     */
    private void setWidth() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        // Integer math truncates: a 1080-pixel-wide display gives 5400 / 7 = 771 pixels.
        lp.width = (d.getWidth() * 5) / 7; //宽度为屏幕的5/7
        dialogWindow.setAttributes(lp);
    }

    /**
     * 设置当前需要显示的apk
     */
    private void setupCurrentApk() {

        // The search stops after as many consecutive misses as there are entries, so the recursion
        // below goes at most list-size deep; show() reads the isShowed set here as "nothing to
        // recommend".
        if (skippedApkSorts >= mApkBeanList.size()) {
            skippedApkSorts = 0;
            isShowed = true;
            return;
        }
        // A hit resets the miss count, saves the sort being shown and then advances. Example with
        // sorts 0..2 and 2 saved: the constructor picks 2 and wraps to 0, and show() then picks 0,
        // saves 0 and moves to 1.
        if (getCurrentApk(currentApkSort) != null) {
            skippedApkSorts = 0;
            currentApk = getCurrentApk(currentApkSort);
            SharedPreferencesUtil.setInt(mContext, spKeyCurrentApkSort, currentApkSort);
            currentApkSortLoop();
        } else {
            // A miss is counted, the sort advances and the search retries; currentApk keeps
            // whatever value it had before.
            skippedApkSorts++;
            currentApkSortLoop();
            setupCurrentApk();
        }
    }

    /**
     * 设置字体颜色
     * 需要setupcurrentapk后调用
     */
    private void setupShowColor() {
        // currentApk is non-null here because show() returns early whenever the search failed.
        setTextColor(titleTV, currentApk.getColorBackDaoliangTitle());
        setTextColor(msgTV, currentApk.getColorBackDaoliangMessage());
        setTextColor(cancelBtn, currentApk.getColorBackDaoliangCancel());
        setTextColor(submitBtn, currentApk.getColorBackDaoliangSubmit());
    }

    /**
     * 设置下载内容
     * 需要依赖setupcurrentapk
     */
    private void setupShowMsg() {
        msgTV.setText(currentApk.getIntroduction());
    }

    /**
     * currentApkSort循环
     */
    private void currentApkSortLoop() {
        // Wraps from the last index to 0, treating sorts as positions 0..size-1.
        if (currentApkSort == mApkBeanList.size() - 1) {
            currentApkSort = 0;
        } else {
            currentApkSort++;
        }
    }

    /**
     * 设置取消按钮监听回调
     *
     * @param listener
     */
    public void setCancelBtnListener(View.OnClickListener listener) {
        // show() calls this with null every time, so a listener passed earlier is replaced by this
        // default, which reports cancel and dismisses.
        if (listener != null) {
            cancelBtn.setOnClickListener(listener);
        } else {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mUmengCallBack != null) mUmengCallBack.cancel();
                    dismiss();
                }
            });
        }
    }

    /**
     * 设设置访问应用市场的回调方法
     *
     * @param mGmOpenMarketCallBack
     */
    public void setGmOpenMarketCallBack(GmOpenMarketCallBack mGmOpenMarketCallBack) {
        this.mGmOpenMarketCallBack = mGmOpenMarketCallBack;
    }


    /**
     * 允许再次显示
     */
    public void setShowAgain() {
        isShowed = false;
    }

    /**
     * 设置提交按钮监听回调
     *
     * @param listener
     */
    public void setSubmitBtnListener(View.OnClickListener listener) {
        // show() also replaces any listener passed here. The default is chosen from
        // mGmOpenMarketCallBack at that moment: the market callback if it is set, otherwise an
        // in-app download.
        if (listener != null) {
            submitBtn.setOnClickListener(listener);
        } else {
            if (mGmOpenMarketCallBack != null) {
                submitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mUmengCallBack != null) mUmengCallBack.submit();
                        //跳转到应用市场
                        if (currentApk != null) {
                            mGmOpenMarketCallBack.goMarket(currentApk);
                        }
                        dismiss();
                    }
                });
            } else {
                submitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mUmengCallBack != null) mUmengCallBack.submit();

                        // startService delivers the extras to onStartCommand even when the system
                        // does not call onBind again for an equal intent; bindService with
                        // BIND_AUTO_CREATE then reaches conn, which starts the download.
                        Intent intent = new Intent(mContext, DownloadService.class);
                        intent.putExtra("apkUrl", currentApk.getDownloadLink());
                        intent.putExtra("apkName", currentApk.getApkName());
                        mContext.startService(intent);
                        mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
                        isClickDownload = true;

                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * 设置回调
     * @param iCallback
     */
    public void setUmengCallBack(UmengCallBack iCallback) {
        mUmengCallBack = iCallback;
    }

    /**
     * 展示弹窗
     */
    @Override
    public void show() {
        // Order matters: listeners are reset before the search, the search must run before the
        // text and colors read currentApk, and isShowed is set last.
        if (!mBackDaoliangController.isLocalOpen()) return;
        if (isShowed) return;
        if (mUmengCallBack != null) mUmengCallBack.show();

        //设置默认
        setCancelBtnListener(null);
        setSubmitBtnListener(null);

        // Moves to the next candidate on every show, so repeated displays rotate through the list.
        setupCurrentApk();
        //没有可推荐的apk
        if (isShowed) return;

        setupShowMsg();

        setupShowColor();

        super.show();

        isShowed = true;
    }

    @Override
    public void onBackPressed() {
        // Reports first, then lets Dialog handle back, which cancels the dialog when it is
        // cancelable.
        if (mUmengCallBack != null) mUmengCallBack.backPressed();
        super.onBackPressed();
    }

    public void unbindService() {
        // The service keeps its started state after unbinding.
        if (isClickDownload) {
            mContext.unbindService(conn);
        }
    }
}
