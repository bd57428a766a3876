/*
 * Starts purchases for the fortune services and records the bought services after payment
 * succeeds. Each pay method stores the caller's OrderChecker and a list of pending ServiceModel
 * entries, builds product parameters for the contact and launches payment. The host activity must
 * forward onActivityResult to handleActivityResult so the payment module can call onPaid or
 * onUnpaid on this object. onPaid saves the pending services under the paid order ID and contact,
 * then tells the PayCallback. The static helpers load the default person's orders and build the
 * JSON parameters that OrderChecker later parses.
 */
package oms.mmc.app.baziyunshi.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.talvavan.pay.ContactOrderStore;
import com.talvavan.pay.PayModule;
import com.talvavan.pay.PayResultListener;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.ServiceModel;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.util.PrefsHelper;
import oms.mmc.numerology.Lunar;

/**
 * 支付帮助
 */
public class PayHelper implements PayResultListener {

    /**
     * Launches payment, supplies string resources and serves as the Context when services are
     * saved.
     */
    private Activity activity;

    /**
     * Receives the result; onPaid and onUnpaid both check it for null.
     */
    private PayCallback callback;

    /**
     * Order holder for the payment in progress; onPaid reads its contact ID, so every pay method
     * sets it first.
     */
    private OrderChecker currentOrder;

    /**
     * Services to record for the payment in progress; null until a pay method runs, and onPaid
     * does nothing while it is null. Each pay call overwrites it, so only the latest request's
     * services are saved.
     */
    private List<ServiceModel> pendingServices;

    public PayHelper(Activity activity, PayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 创建购买年运势的参数
     *
     * @param year 年
     * @return 参数
     */
    public static JsonObject buildYearParams(int year) {
        JsonObject json = new JsonObject();
        // The year goes in as a string; OrderChecker.hasYearOrder reads it back with getInt.
        json.addProperty("year", String.valueOf(year));
        return json;
    }

    /**
     * 创建需要购买的数据列表
     *
     * @param context   上下文
     * @param contactId 联系人ID
     * @param list      购买的商品列表
     * @return 购买参数
     */
    public static PayParams buildPayParams(Context context, String contactId, List<PayParams.Products> list) {
        // Every purchase passes the same two fixed strings, so only the contact ID and product
        // list differ.
        return PayParams.genPayParams(context, "10008", "bazi", contactId, list);
    }

    /**
     * 格式化数据【年月】
     *
     * @param lunar 数据
     * @return 【年月】
     */
    public static String formatLunarMonth(Lunar lunar) {
        int y = lunar.getLunarYear();
        int m = lunar.getLunarMonth();
        // Pads the month to two digits, so month 3 becomes "03" and month 11 stays "11";
        // OrderChecker.hasMonthOrder splits the text at index 4, so it expects a four-digit year.
        String mStr = m >= 10 ? String.valueOf(m) : "0" + String.valueOf(m);
        return String.valueOf(y) + mStr;
    }

    /**
     * 加载订单
     *
     * @param context  上下文
     * @param personId 个人ID
     * @return 订单
     */
    public static OrderChecker loadOrders(Context context, String personId, boolean require) {
        // Null when the store returns no contact; the require flag is passed through unchanged.
        ContactWrapper wrapper = ContactOrderStore.queryContact(context, personId, require);
        if (null == wrapper) {
            return null;
        }
        return new OrderChecker(wrapper);
    }

    /**
     * 加载当前订单
     *
     * @param context 上下文
     * @return 当前订单
     */
    public static OrderChecker loadCurrentOrders(Context context, boolean require) {
        String personId = PrefsHelper.getDefaultPersonId(context);
        // Without a stored default person ID the result is null, before any store query is made.
        if (TextUtils.isEmpty(personId)) {
            return null;
        }
        return loadOrders(context, personId, require);
    }

    /**
     * 提交订单对应的服务
     *
     * @param context   上下文
     * @param list      服务列表
     * @param orderId   订单ID
     * @param contactId 联系人ID
     */
    public static void startServicesPay(Context context, List<ServiceModel> list, String orderId, String contactId) {
        // Saves the services under the paid order and contact with the "bazi" tag; onPaid calls
        // this after a successful payment.
        ContactOrderStore.saveServices(context, list, orderId, contactId, "bazi");
    }

    /**
     * 开始支付
     *
     * @param params 参数
     */
    private void startPay(PayParams params) {
        PayParams.startPay(activity, params);
    }

    /**
     * 创建月运购买参数
     *
     * @param lunar 数据
     * @return 购买参数
     */
    public static JsonObject buildMonthParams(Lunar lunar) {
        JsonObject json = new JsonObject();
        // Stores the lunar year and month as the six-character text that
        // OrderChecker.hasMonthOrder splits.
        json.addProperty("month", formatLunarMonth(lunar));
        return json;
    }

    /**
     * 购买流年
     *
     * @param order 订单
     * @param year  年
     */
    public void payYear(OrderChecker order, int year) {
        // currentOrder and pendingServices are stored before payment starts because the success
        // handler onPaid reads both afterwards.
        currentOrder = order;

        PayParams.Products products = new PayParams.Products();
        products.setId("100080005");
        // The year goes into both the product and the service parameters.
        products.setParameters(buildYearParams(year));

        ServiceModel service = new ServiceModel();
        service.setName("bazi_year");
        service.setParams(buildYearParams(year));
        this.pendingServices = Collections.singletonList(service);
        // The contact ID comes from the checker, so order and its contact must both be non-null
        // here.
        startPay(buildPayParams(activity, order.getContact().getContactId(),
                Collections.singletonList(products)));
    }

    public void payHealth(OrderChecker order) {
        payPackage(order, 9);
    }

    public void payCareer(OrderChecker order) {
        payPackage(order, 4);
    }

    public void payMarriagePackage(OrderChecker order) {
        payPackage(order, 2);
    }

    public void payFortune(OrderChecker order) {
        payPackage(order, 6);
    }

    /**
     * 购买月运
     *
     * @param order 订单数据
     * @param lunar 月份
     */
    public void payMonth(OrderChecker order, Lunar lunar) {
        // Follows the same steps as payYear, with product 100080006 and the lunar month as
        // parameters.
        currentOrder = order;

        PayParams.Products products = new PayParams.Products();
        products.setId("100080006");
        products.setParameters(buildMonthParams(lunar));

        ServiceModel service = new ServiceModel();
        service.setName("bazi_month");
        service.setParams(buildMonthParams(lunar));
        this.pendingServices = Collections.singletonList(service);
        startPay(buildPayParams(activity, order.getContact().getContactId(),
                Collections.singletonList(products)));
    }

    public void payTenYear(OrderChecker order) {
        payPackage(order, 12);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        PayModule.handleResult(requestCode, resultCode, data, this);
    }

    /**
     * index selects a package: 2 marriage, 4 career, 6 fortune, 9 health, 12 ten-year; with any
     * other value spec stays null and no payment starts, though currentOrder has already been
     * replaced.
     */
    public void payPackage(OrderChecker order, int index) {
        currentOrder = order;
        Resources resources = activity.getResources();
        // The slot order must match the builders: marriage reads 0, career 1, fortune 2, health 3,
        // ten-year 4.
        String[] titles = new String[] {
                resources.getString(R.string.eightcharacters_hunlian_jianyi),
                resources.getString(R.string.eightcharacters_shiye_fenxi),
                resources.getString(R.string.eightcharacters_caiyun_fenxi),
                resources.getString(R.string.eightcharacters_jiankang_yangsheng),
                resources.getString(R.string.eightcharacters_dayun_shinian)
        };
        OrderSpec spec = null;
        switch (index) {
            case 2:
                spec = buildMarriagePackage(titles);
                break;
            case 4:
                spec = buildCareerOrder(titles);
                break;
            case 6:
                spec = buildFortuneOrder(titles);
                break;
            case 9:
                spec = buildHealthOrder(titles);
                break;
            case 12:
                spec = buildTenYearOrder(titles);
                break;
        }

        if (null != spec) {
            this.pendingServices = spec.getServices();
            PayParams params = PayHelper
                    .buildPayParams(activity, currentOrder.getContact().getContactId(),
                            spec.getProducts());
            startPay(params);
        }
    }

    /**
     * Single product and a single keep_health service with no parameters, which
     * OrderChecker.hasKeepHealth matches by name.
     */
    private OrderSpec buildHealthOrder(String[] titles) {
        OrderSpec spec = new OrderSpec();
        spec.setDescription(titles[3]);

        PayParams.Products products = new PayParams.Products();
        products.setId("100080004");

        spec.setProducts(Collections.singletonList(products));

        ServiceModel service = new ServiceModel();
        service.setName("keep_health");
        spec.setServices(Collections.singletonList(service));
        return spec;
    }

    private OrderSpec buildCareerOrder(String[] titles) {
        OrderSpec spec = new OrderSpec();
        spec.setDescription(titles[1]);

        PayParams.Products products = new PayParams.Products();
        products.setId("100080003");

        spec.setProducts(Collections.singletonList(products));

        ServiceModel service = new ServiceModel();
        service.setName("career_analysis");
        spec.setServices(Collections.singletonList(service));
        return spec;
    }

    private OrderSpec buildTenYearOrder(String[] titles) {
        OrderSpec spec = new OrderSpec();
        spec.setDescription(titles[4]);

        PayParams.Products products = new PayParams.Products();
        products.setId("100080001");

        spec.setProducts(Collections.singletonList(products));

        ServiceModel service = new ServiceModel();
        service.setName("ten_year_luck");
        spec.setServices(Collections.singletonList(service));
        return spec;
    }

    private OrderSpec buildFortuneOrder(String[] titles) {
        OrderSpec spec = new OrderSpec();
        spec.setDescription(titles[2]);

        PayParams.Products products = new PayParams.Products();
        products.setId("100080002");

        spec.setProducts(Collections.singletonList(products));

        ServiceModel service = new ServiceModel();
        service.setName("fortune_analysis");
        spec.setServices(Collections.singletonList(service));
        return spec;
    }

    /**
     * Four products and four services are bought together; OrderChecker.hasLoveOrEmotion returns
     * true once any one of these service names is recorded.
     */
    private OrderSpec buildMarriagePackage(String[] titles) {
        OrderSpec packageSpec = new OrderSpec();
        packageSpec.setDescription(titles[0]);

        PayParams.Products product1 = new PayParams.Products();
        product1.setId("100080007");

        PayParams.Products product2 = new PayParams.Products();
        product2.setId("100080008");

        PayParams.Products product3 = new PayParams.Products();
        product3.setId("100080009");

        PayParams.Products product4 = new PayParams.Products();
        product4.setId("100080010");

        packageSpec.setProducts(Arrays.asList(product1, product2, product3, product4));

        ServiceModel service1 = new ServiceModel();
        service1.setName("emotion_analysis");

        ServiceModel service2 = new ServiceModel();
        service2.setName("emotion_development");

        ServiceModel service3 = new ServiceModel();
        service3.setName("love_opportunity");

        ServiceModel service4 = new ServiceModel();
        service4.setName("marriage_opportunity");

        packageSpec.setServices(Arrays.asList(service1, service2, service3, service4));
        return packageSpec;
    }

    /**
     * Groups a package's products and services; payPackage sends the products to payment and keeps
     * the services as pendingServices.
     */
    public static class OrderSpec {
        private CharSequence description;
        private List<PayParams.Products> products;
        private List<ServiceModel> services;

        public List<PayParams.Products> getProducts() {
            return products;
        }

        public void setDescription(CharSequence description) {
            this.description = description;
        }

        public void setProducts(List<PayParams.Products> products) {
            this.products = products;
        }

        public List<ServiceModel> getServices() {
            return services;
        }

        public void setServices(List<ServiceModel> services) {
            this.services = services;
        }
    }

    @Override
    public void onPaid(PayOrderModel payOrderModel) {
        // Without pending services a success is neither saved nor reported to the callback.
        if (null != pendingServices) {
            startServicesPay(activity, pendingServices,
                    payOrderModel.getOrderId(), currentOrder.getContact().getContactId());
            if (null != callback) {
                // The callback hears of the success only after the services have been saved.
                callback.onPaySucceed(payOrderModel.getOrderId());
            }
        }
    }

    @Override
    public void onUnpaid(PayOrderModel payOrderModel) {
        // A failure leaves pendingServices and currentOrder as they were.
        if (null != callback) {
            callback.onPayFailed();
        }
    }
}
