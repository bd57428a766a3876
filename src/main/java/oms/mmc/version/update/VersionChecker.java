/*
 * Asks a version endpoint whether this app has a newer build, and turns the JSON answer into a
 * prompt or download through UpdateManager. checkUpdate starts a delayed automatic check at most
 * once per date stamp. The private requestVersion handles both automatic and manual checks: it
 * parses the response, downgrades the guide type, and applies the install and close-count filters.
 * downloadApk then configures the UpdateManager singleton off the main thread and shows the dialog
 * or starts a background download on the UI thread. The parsed version numbers stay in fields that
 * UpdateManager reads back for its dialog.
 */
package oms.mmc.version.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.velviria.base.http.HttpListener;
import com.velviria.base.http.HttpManager;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.HttpResponse;
import com.velviria.base.http.error.HttpError;
import com.velviria.core.log.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.velviria.core.share.util.ChannelUtil;

import oms.mmc.app.baziyunshi.util.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检查工具，从服务器请求版本更新信息，并调用UpdateDialog显示对话框
 */
public class VersionChecker {

    /**
     * Lazily created and unsynchronized. The parsed response fields live here and are overwritten
     * by each successful response.
     */
    public static VersionChecker instance;

    private ProgressDialog progressDialog;
    /**
     * 更改最大关闭按钮点击数count值
     */
    private int maxCloseTimes = 3;
    /**
     * 是否强制检查更新
     */
    private boolean forceCheck = false;
    /**
     * Server guide type, later passed to UpdateManager as its update type. A value of 1 can be
     * lowered to 0 by language, by check kind or by the lack of Wi-Fi.
     */
    private int guideType = 0;
    private int majorVersion;
    private int minorVersion;
    private int patchVersion;
    /**
     * Defaults to 1 and is passed to UpdateManager as its mode. A value of 0 with appBundle
     * installed suppresses the prompt.
     */
    private int isMyself = 1;
    private String appUrl = "";
    private String appContent = "";
    private String appTitle = "";
    private String appVersion = "";
    private String appBundle = "";

    private VersionChecker() {

    }

    public static VersionChecker getInstance() {
        if (instance == null) {
            instance = new VersionChecker();
        }
        return instance;
    }

    /**
     * 从服务器请求版本更新信息
     */
    private void requestVersion(final Context context, String appName, boolean isChinese, final boolean isAutoCheck) {
        String versionName = getVersionName(context);
        // The lang parameter is 2 for Chinese and 1 otherwise. The version is this package's
        // versionName, or empty if that lookup failed.
        String params = "?appid=" + appName + "&version=" + versionName +
                "&channel=" + getChannel(context) + "&platform=1&lang=" + (isChinese ? 2 : 1);
        String url = "https://api.example/app/version" + params;

        Logger.debug("版本更新请求接口：" + url);
        // Only manual checks show a blocking dialog. It is dismissed in onFinish, or again in
        // downloadApk.
        if (!isAutoCheck) {
            progressDialog = ProgressDialog.show(
                    context,
                    context.getString(R.string.update_banbengengxin),
                    context.getString(R.string.update_zhengzaiqingqiu));
            progressDialog.setCancelable(true);
        }

        HttpRequest request = new HttpRequest.Builder(url)
                .setRetryPolicy(6000, 0, 1.0F)
                .setMethod(0)
                .build();
        HttpManager.getInstance(context).request(request, new HttpListener<String>() {
            @Override
            public void onResponse(HttpResponse t) {

            }

            @Override
            public void onSuccess(String response) {
                Logger.debug("版本更新返回：" + response);
                // Drops the response once the screen that asked for it is finishing or destroyed,
                // because the code below shows toasts and dialogs on that context.
                if (isActivityInvalid(context)) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.has("isUpdate")) {
                        // A missing or zero isUpdate both clear SP_HAVE_UPDARE. Only a manual
                        // check tells the user they are already on the latest version.
                        if (result.getInt("isUpdate") == 0) {
                            PrefsHelper.putPreference(context, "SP_HAVE_UPDARE", false);
                            if(isAutoCheck)return;
                            Toast.makeText(context, context.getString(R.string.update_zuixinbanben),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            PrefsHelper.putPreference(context, "SP_HAVE_UPDARE", true);
                            isMyself = result.getInt("isMyself");
                            guideType = result.getInt("guideType");
                            appVersion = result.getString("appVerion");
                            String[] numbers = (appVersion + ".0.0").split("\\.");
                            majorVersion = Integer.parseInt(numbers[0]);
                            minorVersion = Integer.parseInt(numbers[1]);
                            patchVersion = Integer.parseInt(numbers[2]);
                            appTitle = result.getString("appTitle");
                            appContent = result.getString("appContent");
                            appUrl = result.getString("appUrl");
                            appBundle = result.getString("appBundle");
                            // Background download mode survives only for automatic checks with
                            // isChinese false. Any manual or Chinese check falls back to type 0.
                            if ((!isAutoCheck || isChinese) && guideType == 1) {
                                guideType = 0;
                            }
                            // When the update points to a separate package that is already
                            // installed, it is treated as no update.
                            if (isMyself == 0 && isPackageInstalled(context, appBundle)) {
                                if (!isAutoCheck) {
                                    Toast.makeText(context,
                                            context.getString(R.string.update_zuixinbanben), Toast.LENGTH_LONG).show();
                                }
                                return;
                            }
                            //后台请求时，若关闭次数已达maxCloseTimes且当前版本与上次关闭对话框的版本相同，则退出
                            int count = (int) PrefsHelper.getPreference(context, "SP_CLOSE_TIME", 0);
                            boolean belowLimit = maxCloseTimes > count;
                            Object version = PrefsHelper.getPreference(context, "SP_VERSION", "");
                            // An automatic check is skipped only when the close count has reached
                            // maxCloseTimes and the server version equals the last closed version.
                            // For example, a count of 3 with the same version returns, while a
                            // count of 3 with a new version still prompts.
                            if (isAutoCheck && !(belowLimit || !appVersion.equals(version))) {
                                return;
                            }
                            downloadApk(context, isAutoCheck);
                        }
                    } else {
                        PrefsHelper.putPreference(context, "SP_HAVE_UPDARE", false);
                        if (isAutoCheck) return;
                        Toast.makeText(context, context.getString(R.string.update_zuixinbanben),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException | NumberFormatException e) {
                    // A parse failure is only logged. For a manual check, onFinish still dismisses
                    // the progress dialog.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                if (isActivityInvalid(context)) {
                    return;
                }

                if (!isAutoCheck) {
                    // This dismissal runs for every manual check that still has a valid activity,
                    // including ones that end in a toast or a parse error.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(HttpError error) {
                if (isActivityInvalid(context)) {
                    return;
                }

                // Network errors reuse the latest-version toast, and only for manual checks.
                if (!isAutoCheck) {
                    Toast.makeText(context, context.getString(R.string.update_zuixinbanben),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void downloadApk(final Context context, final boolean isAutoCheck) {
        if (guideType == 1) {
            // Background download also needs Wi-Fi at this moment. Otherwise it becomes
            // notification mode.
            guideType = isWifiConnected(context) ? 1 : 0;
        }
        // 创建下载文件夹，在应用私有目录，其他应用无法替换安装包
        final String downloadDir = context.getCacheDir().getAbsolutePath() + "/Download/";
        File file = new File(downloadDir);
        if (!file.exists()) {
            // Creates one directory level under the cache directory, which already exists.
            file.mkdir();
        }
        // Slashes are replaced so the title can't add path segments. Title "Foo" with version
        // "2.1" gives "Foo2.1.apk".
        final String fileName = toFileName(appTitle + appVersion) + ".apk";
        // The file-existence check and UpdateManager setup run off the main thread. The UI work is
        // then posted back through an Activity cast, so the context must be an Activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateManager.getInstance()
                        .setUpdateType(guideType)
                        .setMode(isMyself)
                        .setDownloadUrl(appUrl)
                        .setTitle(appTitle)
                        .setContent(appContent)
                        .setVersion(appVersion)
                        .setFileName(fileName)
                        .setDownloadDir(downloadDir)
                        .setInstallDirectly(FileUtil.fileExists(downloadDir + fileName));
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAutoCheck) {
                            progressDialog.dismiss();
                        }
                        // A background download starts only when the file is missing. After it
                        // succeeds, UpdateManager shows the dialog itself. A file that already
                        // exists goes straight to the dialog, which offers install.
                        if (guideType == 1 && !FileUtil.fileExists(downloadDir + fileName)) {
                            UpdateManager.getInstance().startDownload(context);
                        } else {
                            UpdateManager.getInstance().showUpdateDialog(context);
                        }
                    }
                });
            }
        }).start();
    }

    private String toFileName(String name) {
        return name.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }

    private boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Matches by exact package name. A null list yields an empty list, so the result is false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    private boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network at all.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private String getChannel(Context context) {
        // An asset property takes precedence. The manifest meta-data is used only when that value
        // is null or empty.
        String channel = ChannelUtil.getAssetProperty(context, "UMENG_CHANNEL");
        if (TextUtils.isEmpty(channel)) {
            channel = ChannelUtil.getMetaDataValue(context, "UMENG_CHANNEL");
        }
        return channel;
    }

    /**
     * 获取程序版本名称
     */
    public String getVersionName(Context context) {
        // Returns an empty string on any lookup failure, so the request URL still builds.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 检查是否有版本更新
     */
    public void checkUpdate(final Context context, final String appName, final boolean isChinese) {
        Object date = PrefsHelper.getPreference(context, "SP_DATE", "");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Since SP_DATE is written only when a dialog is shown, days without a prompt keep
        // checking on each call. Setting forceCheck to true ignores the date.
        if (!date.equals(today) || forceCheck) {
            // The int cast floors Math.random()*5 to 0 through 4, so the delay is 1 to 5 seconds.
            int randomTime = (int) (Math.random() * 5) + 1;
            // Handler() binds to the calling thread's Looper, so this must be called from a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestVersion(context, appName, isChinese, true);
                }
            }, randomTime * 1000);
        }
    }

    /**
     * These stay 0 until a response with an update has been parsed. UpdateManager passes them to
     * the dialog builder.
     */
    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public int getPatchVersion() {
        return patchVersion;
    }

    /**
     * Context为空或Activity已结束、已销毁时返回true
     */
    protected boolean isActivityInvalid(Context context) {
        // Non-Activity contexts count as valid. Below API 17, only isFinishing is checked.
        if (null == context){
            return true;
        }
        else if ((context instanceof Activity)) {
            final Activity activity = (Activity) context;
            if(activity.isFinishing()){
                return true;
            }
            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                return activity.isDestroyed();
            }
        }

        return false;
    }
}
