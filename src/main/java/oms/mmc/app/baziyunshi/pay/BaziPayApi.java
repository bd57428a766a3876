/*
 * Gathers the pay-side helpers for the bazi module: static product tables, page addresses, order
 * fetching and the conversion of fetched orders into upload models. fetchOrder runs the request
 * built by createOrdersRequest. Each OrderData it returns can then go through
 * buildUploadOrderModel, which picks product ids from the order's prototype id and builds the
 * contact record from the order's JSON attributes. PROTOTYPE_IDS and PROTOTYPE_FLAGS are parallel
 * arrays shared by index. ProductFlags decodes a flag word into the groups that decide which
 * product ids are added.
 */
package oms.mmc.app.baziyunshi.pay;

import android.content.Context;

import com.google.gson.JsonObject;
import com.talvavan.pay.PayAppChecker;
import com.talvavan.pay.PayEntry;
import com.talvavan.pay.api.GsonHelper;
import com.talvavan.pay.api.JsonConverter;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.RecordModel;
import com.talvavan.pay.model.UpLoadRecordModel;
import com.talvavan.pay.model.UploadOrderModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.velviria.talvavan.plugin.talvavan_database.manager.ContactManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.app.WebBrowserActivity;
import oms.mmc.user.PersonMap;
import oms.mmc.web.WebIntentParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static members need no instance, but buildContactUploadModel, buildUploadOrderModel and
 * fetchOrder are instance methods, so callers need an object; the class holds no instance fields.
 */
public class BaziPayApi {

    /**
     * 大流年产品列表
     */
    public static final String[] LIUNIAN_KEYS = new String[3];


    /*
     * 所有商品属性
     */
    public static final String[] BAZI_PRODUCT_KEYS = new String[31];

    static {
        // Indices 0 and 1 hold the same key, just as LIUNIAN_PROTOTYPE_IDS repeats "22" at 0 and
        // 1, so keep both arrays in the same order when editing either.
        LIUNIAN_KEYS[0] = "baziyunshi_liunian_single";
        LIUNIAN_KEYS[1] = "baziyunshi_liunian_single";
        LIUNIAN_KEYS[2] = "baziyunshi_liunian_double";

        //增值套餐商品ID
        BAZI_PRODUCT_KEYS[0] = "bzpp_shiyefenxi";
        BAZI_PRODUCT_KEYS[1] = "bzpp_jiankangfenxi";
        BAZI_PRODUCT_KEYS[2] = "bzpp_hunpeijianyi";
        BAZI_PRODUCT_KEYS[3] = "bzpp_shiyefenxi_jiankangfenxi";
        BAZI_PRODUCT_KEYS[4] = "bzpp_shiyefenxi_hunpeijianyi";
        BAZI_PRODUCT_KEYS[5] = "bzpp_jiankangfenxi_hunpeijianyi";
        BAZI_PRODUCT_KEYS[6] = "bzpp_shiyefenxi_jiankangfenxi_hunpeijianyi";

        // By position, entries 7 to 14 sit beside the second row of PROTOTYPE_FLAGS, and 15 to 22
        // and 23 to 30 beside the third and fourth rows; an index shift here puts keys out of step
        // with the id and flag arrays.
        BAZI_PRODUCT_KEYS[7] = "caiyunfenxi";
        BAZI_PRODUCT_KEYS[8] = "caiyunfenxi_shiyefenxi";
        BAZI_PRODUCT_KEYS[9] = "caiyunfenxi_jiankangfenxi";
        BAZI_PRODUCT_KEYS[10] = "caiyunfenxi_hunlianfenxi";
        BAZI_PRODUCT_KEYS[11] = "caiyunfenxi_shiyefenxi_jiankangfenxi";
        BAZI_PRODUCT_KEYS[12] = "caiyunfenxi_shiyefenxi_hunlianfenxi";
        BAZI_PRODUCT_KEYS[13] = "caiyunfenxi_jiankangfenxi_hunlianfenxi";
        BAZI_PRODUCT_KEYS[14] = "caiyunfenxi_shiyefenxi_hunlianfenxi_jiankangfenxi";
        BAZI_PRODUCT_KEYS[15] = "bzpp_2015yuncheng";
        BAZI_PRODUCT_KEYS[16] = "bzpp_shiyefenxi_2015yuncheng";
        BAZI_PRODUCT_KEYS[17] = "bzpp_jiankangfenxi_2015yuncheng";
        BAZI_PRODUCT_KEYS[18] = "bzpp_hunpeijianyi_2015yuncheng";
        BAZI_PRODUCT_KEYS[19] = "bzpp_shiyefenxi_jiankangfenxi_2015yuncheng";
        BAZI_PRODUCT_KEYS[20] = "bzpp_shiyefenxi_hunpeijianyi_2015yuncheng";
        BAZI_PRODUCT_KEYS[21] = "bzpp_jiankangfenxi_hunpeijianyi_2015yuncheng";
        BAZI_PRODUCT_KEYS[22] = "bzpp_shiyefenxi_jiankangfenxi_hunpeijianyi_2015yuncheng";
        BAZI_PRODUCT_KEYS[23] = "caiyunfenxi_2015nianyuncheng";
        BAZI_PRODUCT_KEYS[24] = "caiyunfenxi_shiyefenxi_2015nianyuncheng";
        BAZI_PRODUCT_KEYS[25] = "caiyunfenxi_hunlianfenxi_2015nianyuncheng";
        BAZI_PRODUCT_KEYS[26] = "caiyunfenxi_jiankangfenxi_2015nianyuncheng";
        BAZI_PRODUCT_KEYS[27] = "caiyunfenxi_shiyefenxi_jiankangfenxi_2015nianyuncheng";
        BAZI_PRODUCT_KEYS[28] = "caiyunfenxi_shiyefenxi_hunlianfenxi_2015nianyuncheng";
        BAZI_PRODUCT_KEYS[29] = "caiyunfenxi_jiankangfenxi_hunlianfenxi_2015nianyuncheng";
        BAZI_PRODUCT_KEYS[30] = "caiyunfenxi_shiyefenxi_jiankangfenxi_hunlianfenxi_2015nianyuncheng";
    }


    /**
     * Parallel to LIUNIAN_KEYS; buildUploadOrderModel tests only entries 0 and 2, which covers
     * every value because entry 1 repeats entry 0.
     */
    public static final String[] LIUNIAN_PROTOTYPE_IDS = new String[]{"22", "22", "21"};

    /**
     * Entry i belongs with PROTOTYPE_FLAGS[i], and both arrays hold 31 entries;
     * buildUploadOrderModel searches this array linearly and stops at the first match, so an id
     * listed twice would only ever reach its first flag word.
     */
    public static final String[] PROTOTYPE_IDS = new String[]{"33", "34", "35", "36", "37", "38", "39",
            "24", "25", "26", "27", "28", "29", "30", "31", "20", "5", "6",
            "7", "8", "9", "10", "15", "11", "13", "14", "16", "17", "18", "19", "12"};
    /**
     * Each hex digit is an on/off group read by ProductFlags: 0x100 is group one, 0x1000 group
     * two, 0x10000 group three, 0x1000000 group five and 0x10000000 group four. For example entry
     * 4 (id "37") is 0x10100, so groups one and three are set, giving product 100080003 plus the
     * four group-three products.
     */
    public static final int[] PROTOTYPE_FLAGS = new int[]{
            0x100, 0x1000, 0x10000, 0x1100, 0x10100, 0x11000, 0x11100,
            0x10000000, 0x10000100, 0x10001000, 0x10010000, 0x10001100, 0x10010100, 0x10011000, 0x10011100,
            0x1000000, 0x1000100, 0x1001000, 0x1010000, 0x1001100, 0x1010100, 0x1011000, 0x1011100,
            0x11000000, 0x11000100, 0x11010000, 0x11001000, 0x11001100, 0x11010100, 0x11011000, 0x11011100
    };

    /**
     * Builds but does not send an OkGo GET for one device's paid orders, one page of 20 at a time;
     * the tag identifies the request in OkGo, and the response type is only fixed later by the
     * converter that fetchOrder sets.
     */
    public static <T> GetRequest<T> createOrdersRequest(Context context, String tag, String device, int page) {
        GetRequest<T> request = OkGo.get("https://api.vendor.example/app/v1/orders");
        request.tag(tag);
        request.params("app_id", "1");
        request.params("device_sn", device);
        request.params("is_paid", "yes");
        request.params("page", page);
        request.params("per_page", 20);
        return request;
    }

    /**
     * Base address for the page getters below, which append a path to it.
     */
    public static String getServerUrl() {
        return "https://zxcs.vendor.example";
    }

    public static void clearLocalData(Context context) {
        // Removes every stored contact through ContactManager; no other local data is cleared
        // here.
        ContactManager.getInstance(context).clearContacts();
    }

    public static void startBaziPay(Context context, RecordModel recordModel, boolean showAlert) {
        // Hands the record to PayEntry under the module name "bazi", the same module string
        // buildUploadOrderModel writes into upload models.
        PayEntry.startPay(context, recordModel, "bazi", showAlert);
    }

    public static void openBaziWebPage(Context context, String content) {
        // content becomes the page address; the product id, app id, channel and module name are
        // the same for every page opened through here.
        WebIntentParams params = new WebIntentParams();
        params.setUrl(content);
        params.setProductId("10008");
        params.setAppId("200");
        params.setChannel("kjyx_appzxcs_az_1017");
        params.setModuleName("bzsm");
        WebBrowserActivity.start(context, params);
    }

    /**
     * 合婚
     */
    public static String getHeHunUrl() {
        return getServerUrl() + "/forecasthehunbundle/index.html";
    }

    /**
     * 十年大运
     *
     */
    public static String getShiNianDaYunUrl() {
        return getServerUrl() + "/shiniandayun/index.html";
    }

    /**
     * 轮回书专题
     *
     */
    public static String getLunHuiShuUrl() {
        return getServerUrl() + "/forecastlunhuishubundle/index.html";
    }

    /**
     * 八字精批
     *
     */
    public static String getBaziJingPiUrl() {
        return getServerUrl() + "/forecastbazijingpibundle/index.html";
    }

    /**
     * 九星
     *
     */
    public static String getJiuXingUrl() {
        return getServerUrl() + "/forecastjiuxingbundle/index.html";
    }

    /**
     * 择业
     *
     */
    public static String getZeYeUrl() {
        return getServerUrl() + "/forecastzeyebundle/index.html";
    }

    /**
     * 姓名详批
     *
     */
    public static String getXingMingXiangPiUrl() {
        return getServerUrl() + "/xingmingxiangpi/index.html";
    }

    /**
     * 恋爱桃花
     *
     */
    public static String getLianAiTaoHuaUrl() {
        return getServerUrl() + "/forecastlianaitaohuabundle/index.html";
    }

    /**
     * 透视婚姻
     *
     */
    public static String getTouShiHunYinUrl() {
        return getServerUrl() + "/forecasttoushihunyinbundle/index.html";
    }

    /**
     * 注册
     *
     */
    public static String getRegisterUrl() {
        return getServerUrl() + "/gerenyunshi/register.html";
    }

    /**
     * 塔罗牌占卜
     *
     */
    public static String getTaLuoZhanBuUrl() {
        return getServerUrl() + "/taluozhanbu/index.html";
    }

    /**
     * 测测人名合不合
     *
     */
    public static String getNameMatchesUrl() {
        // Unlike the getters above, this one and those below return fixed addresses that do not
        // use getServerUrl, so changing the base address leaves them unchanged.
        return "https://touch.vendor-tools.example/tools/calculate/namematches";
    }


    /**
     * 星座配对
     *
     */
    public static String getConstellationMatchesUrl() {
        return "https://touch.vendor.example/tools/calculate/constellationmatches";
    }

    /**
     * 星座爱情
     *
     */
    public static String getConstellationLoveUrl() {
        return "https://touch.vendor.example/tools/calculate/constellationlove";
    }

    /**
     * 测测你是否有守护天使
     *
     */
    public static String getGuardianAngelUrl() {
        return "https://touch.vendor.example/tools/calculate/guardianangel";
    }

    /**
     * 热门问题列表
     *
     */
    public static String getAnswerListUrl() {
        return "https://m.vendor.example/Index/answerList";
    }


    /**
     * Converts a locally stored person into a contact upload whose record travels as a JSON
     * string, while buildUploadOrderModel attaches its record as an object instead.
     */
    public UpLoadRecordModel buildContactUploadModel(PersonMap personMap) {
        UpLoadRecordModel model = new UpLoadRecordModel();
        model.setEntityName("contact");
        RecordModel recordModel = new RecordModel();
        recordModel.setName(personMap.getName());
        // Gender code 1 sets male; any other value, including 0, sets male to false.
        recordModel.setMale(personMap.getGender() == 1);

        Calendar calendar = personMap.getCalendar();
        // Zeroing minutes, seconds and milliseconds keeps the birthday precise only to the hour,
        // in line with the "00" ending buildUploadOrderModel forces on order dates.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        recordModel.setBirthday(PayAppChecker.formatBirthday(calendar.getTimeInMillis()));
        recordModel.setSolar(true);
        recordModel.setDefaultHour(false);
        recordModel.setTimezone(PayAppChecker.getTimezone());
        model.setRecord(GsonHelper.toJson(recordModel));
        return model;
    }

    /**
     * Returns null when the attributes are not valid JSON, a needed attribute is missing, the
     * product is null, the month text is malformed or the prototype id is unknown, so callers must
     * handle null.
     */
    public UploadOrderModel buildUploadOrderModel(OrderModel.OrderData data) {

        try {
            UploadOrderModel model = new UploadOrderModel();
            model.setOrderId(data.getId());
            model.setModule("bazi");
            String jsonAttr = data.getJsonAttributes();
            // A JSONException from here or any later getString, getInt or JSONArray call lands in
            // the catch below and returns null.
            JSONObject jsonObj = new JSONObject(jsonAttr);
            OrderModel.OrderData.ProductModel product = data.getProduct();
            if (product == null) {
                return null;
            }
            String prototypeId = product.getPrototypeId();
            String tag;
            // Prototype "23" yields a single product whose month parameter is built from
            // buyliuyue_time.
            if ("23".equals(prototypeId)) {// 购买流月
                tag = jsonObj.getString("buyliuyue_time");
                String[] tmp = tag.split("[-]");
                // The value must split on '-' into exactly two parts; a value with no dash, or one
                // like "a-" whose empty tail split drops, returns null.
                if (tmp.length != 2) {
                    return null;
                }
                // 13 is the fallback kept when the month part is not a number, so such input still
                // produces a month of "13" rather than failing.
                int month = 13;
                try {
                    month = Integer.parseInt(tmp[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String temp;
                // Pads the month to two digits and drops the dash: parts X and "3" give X followed
                // by "03", while "11" stays "11".
                if (month >= 10) {
                    temp = String.valueOf(month);
                } else {
                    temp = "0" + String.valueOf(month);
                }
                tag = tmp[0] + temp;
                PayParams.Products product1 = new PayParams.Products();
                product1.setId("100080006");
                JsonObject mm = new JsonObject();
                mm.addProperty("month", tag);
                product1.setParameters(mm);
                model.setProduct(product1);
            } else if (LIUNIAN_PROTOTYPE_IDS[0].equals(prototypeId) || LIUNIAN_PROTOTYPE_IDS[2].equals(prototypeId)) {
                List<PayParams.Products> p = new ArrayList<>();
                tag = jsonObj.getString("buyliunian_time");
                JSONArray jsonArr = new JSONArray(tag);
                for (int i = 0, j = jsonArr.length(); i < j; i++) {
                    // A non-numeric entry makes getInt throw JSONException, so the whole order
                    // returns null rather than skipping that year.
                    int year = jsonArr.getInt(i);
                    PayParams.Products product1 = new PayParams.Products();
                    product1.setId("100080005");
                    JsonObject mm = new JsonObject();
                    mm.addProperty("year", String.valueOf(year));
                    product1.setParameters(mm);
                    p.add(product1);
                }
                model.setProducts(p);
            } else {
                boolean find = false;
                // The matching index selects the flag word from PROTOTYPE_FLAGS; if no id matches,
                // find stays false and the method returns null below.
                for (int i = 0, j = PROTOTYPE_IDS.length; i < j; i++) {
                    if (PROTOTYPE_IDS[i].equals(prototypeId)) {
                        find = true;
                        ProductFlags flags = new ProductFlags();
                        flags.addFlags(PROTOTYPE_FLAGS[i]);
                        boolean groupOne = flags.hasGroupOne();
                        boolean groupTwo = flags.hasGroupTwo();
                        boolean groupFour = flags.hasGroupFour();
                        boolean groupFive = flags.hasGroupFive();
                        boolean groupThree = flags.hasGroupThree();
                        // Products are added in group order one, two, four, five, three, not by
                        // id, and group three alone adds four ids. Example: id "13" is index 24
                        // with flag 0x11000100, setting groups one, four and five, which gives
                        // 100080003, 100080002, 100080001.
                        List<PayParams.Products> ps = new ArrayList<>();
                        if (groupOne) {
                            PayParams.Products product1 = new PayParams.Products();
                            product1.setId("100080003");
                            ps.add(product1);
                        }
                        if (groupTwo) {
                            PayParams.Products product1 = new PayParams.Products();
                            product1.setId("100080004");
                            ps.add(product1);
                        }
                        if (groupFour) {
                            PayParams.Products product1 = new PayParams.Products();
                            product1.setId("100080002");
                            ps.add(product1);
                        }
                        if (groupFive) {
                            PayParams.Products product1 = new PayParams.Products();
                            product1.setId("100080001");
                            ps.add(product1);
                        }
                        if (groupThree) {
                            PayParams.Products product1 = new PayParams.Products();
                            product1.setId("100080007");
                            ps.add(product1);
                            PayParams.Products product2 = new PayParams.Products();
                            product2.setId("100080008");
                            ps.add(product2);
                            PayParams.Products product3 = new PayParams.Products();
                            product3.setId("100080009");
                            ps.add(product3);
                            PayParams.Products product4 = new PayParams.Products();
                            product4.setId("100080010");
                            ps.add(product4);
                        }
                        model.setProducts(ps);
                        break;
                    }
                }
                if (!find) {
                    return null;
                }
            }
            // The record comes from the order's own attributes rather than a stored person, and is
            // attached as an object through setEntityAttributes.
            model.setEntityName("contact");
            RecordModel recordModel = new RecordModel();
            recordModel.setName(jsonObj.getString("name"));
            // Only the string "1" sets male to true; any other gender value sets it to false.
            recordModel.setMale("1".equals(jsonObj.getString("gender")));
            tag = jsonObj.getString("date");
            // Replaces the last two characters with "00", so a date ending in "45" ends in "00". A
            // date shorter than two characters throws StringIndexOutOfBoundsException, which the
            // JSONException catch does not cover.
            tag = tag.substring(0, tag.length() - 2) + "00";
            recordModel.setBirthday(tag);
            recordModel.setSolar(true);
            recordModel.setDefaultHour(false);
            recordModel.setTimezone(PayAppChecker.getTimezone());
            model.setEntityAttributes(recordModel);
            // A non-numeric amount throws NumberFormatException, which also leaves this method
            // uncaught.
            model.setAmount(Float.parseFloat(data.getAmount()));
            model.setCurrency(data.getCurrency());
            // Every built model is marked paid, in line with createOrdersRequest asking only for
            // paid orders.
            model.setPayStatus("paid");
            model.setSubject(data.getSubject());
            model.setDescription(data.getDescription());
            model.setCreatedAt(data.getCreatedAt());
            model.setPaidAt(data.getPaidAt());
            return model;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Executes the request synchronously, blocking the calling thread, so it must run off the UI
     * thread; JsonConverter turns the body into an OrderModel. Any failure, network or parsing, is
     * printed and the method returns null.
     */
    public OrderModel fetchOrder(Context context, String tag, String deviceCode, int page) {
        GetRequest<OrderModel> request = createOrdersRequest(context, tag, deviceCode, page);
        request.converter(new JsonConverter<>(OrderModel.class));
        com.lzy.okgo.adapter.Call<OrderModel> rawCall = request.adapt();
        try {
            Response<OrderModel> response = rawCall.execute();
            return response.body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 产品ID拼接flags值提取
     */
    public static class ProductFlags {

        /**
         * Bits only accumulate through addFlags and are never cleared, so use a fresh instance per
         * order, as buildUploadOrderModel does.
         */
        private int flags = 0;

        public void addFlags(int v) {
            // OR-ing means adding the same flag twice changes nothing.
            flags = flags | v;
        }

        public boolean hasGroupOne() {
            int v = flags & 0xF00;
            return v != 0;
        }

        public boolean hasGroupTwo() {
            int v = flags & 0xF000;
            return v != 0;
        }

        public boolean hasGroupThree() {
            int v = flags & 0xF0000;
            return v != 0;
        }

        public boolean hasGroupFour() {
            // 0xF0000000 is a negative int in Java, but comparing the masked value with 0 still
            // detects any bit in the top hex digit. Group four is the top digit, and group five is
            // the digit below it.
            int v = flags & 0xF0000000;
            return v != 0;
        }

        public boolean hasGroupFive() {
            int v = flags & 0xF000000;
            return v != 0;
        }
    }

}
