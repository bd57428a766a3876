/*
 * Drives an optional scrolling notice from online config. showNotice reads the "bazi_open_noti"
 * JSON and shows the MarQueeView and its Space only while the notice's start/end window includes
 * now and the notice has a title. A click on the notice either opens a web page or hands the JSON
 * to MainActivity. getBackUrl reads a separate online value.
 */
package oms.mmc.app.baziyunshi.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import oms.mmc.app.baziyunshi.activity.MainActivity;
import oms.mmc.app.baziyunshi.pay.BaziPayApi;
import oms.mmc.app.baziyunshi.view.MarQueeView;
import oms.mmc.config.OnlineConfig;

import org.json.JSONObject;

public class NoticeBanner {

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone. Text that fails to parse
     * yields the current time instead of an exception.
     */
    private static long parseMillis(String time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(time);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return System.currentTimeMillis();
        }
    }


    public static void showNotice(final Activity activity, final MarQueeView marQueeView, final Space space) {

        try {
            String info = OnlineConfig.getInstance().getValue(activity, "bazi_open_noti", "");


            // An empty value hides both views; a missing key counts as empty because of the ""
            // default.
            if (TextUtils.isEmpty(info)) {
                space.setVisibility(View.GONE);
                marQueeView.setVisibility(View.GONE);
                return;
            }

            final JSONObject infoObject = new JSONObject(info);

            String title = infoObject.optString("title");

            if (isNoticeActive(infoObject) && !TextUtils.isEmpty(title)) {
                space.setVisibility(View.VISIBLE);
                marQueeView.setVisibility(View.VISIBLE);
            } else {
                marQueeView.setVisibility(View.GONE);
                space.setVisibility(View.GONE);
                return;
            }

            marQueeView.setText(title);
            marQueeView.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleNoticeClick(activity, infoObject);
                }
            });
        } catch (Exception e) {
            // Any failure, such as malformed JSON, hides only the marquee; the space keeps
            // whatever visibility it had.
            e.printStackTrace();
            marQueeView.setVisibility(View.GONE);
        }
    }

    /**
     * Both ends are inclusive: with a start of 10:00:00 and an end of 12:00:00, a now of exactly
     * 12:00:00 still counts as active.
     */
    private static boolean isInTimeRange(String startTime, String endTime) {
        long nowMillis = System.currentTimeMillis();
        long startMillis = parseMillis(startTime);
        long endMillis = parseMillis(endTime);
        return startMillis <= nowMillis && nowMillis <= endMillis;
    }

    private static boolean isNoticeActive(JSONObject infoObject) {
        String startTime = infoObject.optString("startTime");
        String endTime = infoObject.optString("endTime");
        return isInTimeRange(startTime, endTime);
    }

    /**
     * showType "0" opens url as a web page. "1" passes the whole notice JSON to
     * MainActivity.openModule, but only when the host is a MainActivity. Any other type does
     * nothing.
     */
    private static void handleNoticeClick(Activity activity, JSONObject infoObject) {
        String url = infoObject.optString("url");
        String type = infoObject.optString("showType");
        if ("0".equals(type)) {
            BaziPayApi.openBaziWebPage(activity, url);
        } else if ("1".equals(type) && activity instanceof MainActivity) {
            ((MainActivity) activity).openModule(infoObject.toString());
        }
    }


    public static String getBackUrl(Context context) {

        return OnlineConfig.getInstance().getValue(context, "bazi_back_url", "");
    }

}
