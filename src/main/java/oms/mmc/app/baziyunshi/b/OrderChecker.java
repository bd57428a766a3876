/*
 * Answers whether one contact already owns particular purchased services by scanning that
 * contact's order list. Each check returns false when the contact is null or its order list is
 * null or empty. The year and month checks match on service name and then parse the order's JSON
 * extension text, skipping empty text and logging parse failures. The other checks match on
 * service name only. The service names it looks for are the ones PayHelper assigns when it builds
 * an order.
 */
package oms.mmc.app.baziyunshi.b;

import android.text.TextUtils;

import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;

import java.util.List;

import oms.mmc.numerology.Lunar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link ContactWrapper} 的订单检查
 */

public class OrderChecker {

    /**
     * Contact that every check reads; it may be null, and then all checks return false.
     */
    private ContactWrapper contact;

    public OrderChecker(ContactWrapper contact) {
        this.contact = contact;
    }

    /**
     * 获取ContactWrapper
     *
     * @return {@link ContactWrapper}
     */
    public ContactWrapper getContact() {
        return contact;
    }

    /**
     * 是否已经购买某一年
     *
     * @return 是否已经购买
     */
    public boolean hasYearOrder(int year) {
        if (null == contact) {
            return false;
        }

        List<OrderWrapper> orders = contact.getOrders();
        if (null == orders || orders.isEmpty()) {
            return false;
        }

        // The loop does not stop at a match, so every bazi_year order is parsed and a malformed
        // one after a match is only logged.
        boolean has = false;
        for (OrderWrapper wrapper : orders) {
            if ("bazi_year".equals(wrapper.getService())) {
                String extendInfo = wrapper.getExtendInfo();
                if (TextUtils.isEmpty(extendInfo)) {
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(extendInfo);
                    // PayHelper.buildYearParams stores the year as a string, and getInt still
                    // reads it back as an int.
                    int y = json.getInt("year");
                    if (year == y) {
                        has = true;
                    }
                } catch (JSONException e) {
                    // A malformed extension or one without a year only skips that order.
                    e.printStackTrace();
                }
            }
        }
        return has;
    }

    /**
     * 是否已经购买了某个月
     *
     * @param lunar 定位的月数
     * @return 是否已经购买
     */
    public boolean hasMonthOrder(Lunar lunar) {
        if (null == contact) {
            return false;
        }

        // Lunar year and month are compared, so the stored text must hold lunar values as well.
        int year = lunar.getLunarYear();
        int month = lunar.getLunarMonth();
        List<OrderWrapper> orders = contact.getOrders();
        if (null == orders || orders.isEmpty()) {
            return false;
        }

        boolean has = false;
        for (OrderWrapper wrapper : orders) {
            if ("bazi_month".equals(wrapper.getService())) {
                String extendInfo = wrapper.getExtendInfo();
                if (TextUtils.isEmpty(extendInfo)) {
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(extendInfo);
                    // The value is a four-digit year followed by a two-digit month, as
                    // PayHelper.formatLunarMonth writes it; for year Y and month 3 the text is Y
                    // then "03", giving y=Y and m=3.
                    String yearMonthStr = json.getString("month");
                    int y = Integer.parseInt(yearMonthStr.substring(0, 4));
                    int m = Integer.parseInt(yearMonthStr.substring(4, 6));
                    if (year == y && month == m) {
                        has = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return has;
    }


    /**
     * Stops at the first ten_year_luck order without reading extension data; hasFortuneAnalysis,
     * hasCareerAnalysis and hasKeepHealth below follow the same name-only pattern.
     */
    public boolean hasTenYearLuck() {
        if (null == contact) {
            return false;
        }
        boolean hasTenYearLuck = false;
        List<OrderWrapper> orders = contact.getOrders();
        if (null == orders || orders.isEmpty()) {
            return false;
        }
        for (OrderWrapper wrapper : orders) {
            if ("ten_year_luck".equals(wrapper.getService())) {
                hasTenYearLuck = true;
                break;
            }
        }
        return hasTenYearLuck;
    }

    public boolean hasFortuneAnalysis() {
        if (null == contact) {
            return false;
        }
        boolean hasFortuneAnalysis = false;
        List<OrderWrapper> orders = contact.getOrders();
        if (null == orders || orders.isEmpty()) {
            return false;
        }
        for (OrderWrapper wrapper : orders) {
            if ("fortune_analysis".equals(wrapper.getService())) {
                hasFortuneAnalysis = true;
                break;
            }
        }
        return hasFortuneAnalysis;
    }

    public boolean hasCareerAnalysis() {
        if (null == contact) {
            return false;
        }
        boolean hasCareerAnalysis = false;
        List<OrderWrapper> orders = contact.getOrders();
        if (null == orders || orders.isEmpty()) {
            return false;
        }
        for (OrderWrapper wrapper : orders) {
            if ("career_analysis".equals(wrapper.getService())) {
                hasCareerAnalysis = true;
                break;
            }
        }
        return hasCareerAnalysis;
    }

    public boolean hasKeepHealth() {
        if (null == contact) {
            return false;
        }
        boolean hasKeepHealth = false;
        List<OrderWrapper> orders = contact.getOrders();
        if (null == orders || orders.isEmpty()) {
            return false;
        }
        for (OrderWrapper wrapper : orders) {
            if ("keep_health".equals(wrapper.getService())) {
                hasKeepHealth = true;
                break;
            }
        }
        return hasKeepHealth;
    }

    /**
     * Returns true as soon as any one of the four marriage-package service names appears, so an
     * order for part of that package is enough.
     */
    public boolean hasLoveOrEmotion() {
        if (null == contact) {
            return false;
        }
        List<OrderWrapper> orders = contact.getOrders();
        if (null == orders || orders.isEmpty()) {
            return false;
        }
        for (OrderWrapper wrapper : orders) {
            String service = wrapper.getService();
            if ("emotion_analysis".equals(service)) {
                return true;
            }
            if ("emotion_development".equals(service)) {
                return true;
            }
            if ("love_opportunity".equals(service)) {
                return true;
            }
            if ("marriage_opportunity".equals(service)) {
                return true;
            }
        }
        return false;
    }
}
