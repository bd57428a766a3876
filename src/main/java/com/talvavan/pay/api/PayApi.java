/*
 * Builds signed OkGo HTTP requests for an order and payment service, and wraps the main ones in
 * helpers that report results through ResultCallback. Each request builder picks a host and scheme
 * from the sandbox flag. It then adds Host, Date and Authorization headers from
 * buildSignedHeaders, which signs the date and request line with HMAC-SHA1 using the static access
 * and secret keys, and app-version and market headers from buildCommonHeaders. setAccessKey and
 * setSecretKey must run before any request is built, or buildSignedHeaders throws. The fetch
 * helpers run those requests asynchronously. Installation ids are cached in preferences alongside
 * the app version name, and order creation sends one, so fetchOrderWithInstallation resolves it
 * first.
 */
package com.talvavan.pay.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavan.pay.PayAppChecker;
import com.talvavan.pay.ResultCallback;
import com.talvavan.pay.model.CouponModel;
import com.talvavan.pay.model.PayChannelModel;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.PayPointModel;
import com.talvavan.pay.model.RecordModel;
import com.talvavan.pay.model.ResultModel;
import com.talvavan.pay.model.UpLoadRecordModel;
import com.talvavan.pay.model.UploadOrderModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import oms.mmc.codec.ByteEncoder;
import com.velviria.push.core.util.DeviceUtil;

import oms.mmc.app.baziyunshi.util.AppInfoUtils;
import oms.mmc.app.baziyunshi.util.PrefsHelper;
import oms.mmc.util.Logger;
import oms.mmc.util.UserState;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求接口统一管理类
 * 生成订单
 * 获取支付凭证
 * 查询订单状态
 * 查询支付渠道
 */
public class PayApi {
    /**
     * Read each time a host or URL is built, so it changes both the host and the http/https scheme
     * of requests built after it is set.
     */
    private static boolean sandbox;
    /**
     * Together with secretKey, must be non-empty before any request builder runs; it goes into the
     * Authorization header as the username.
     */
    private static String accessKey;
    /**
     * HMAC-SHA1 key; its UTF-8 bytes sign the date and request line and are never sent themselves.
     */
    private static String secretKey;
    /**
     * Resolved lazily by the first buildCommonHeaders call and then kept for the life of the
     * process; later preference or manifest changes are not re-read.
     */
    private static String marketId;


    /**
     * The same path string builds the URL and is signed, so the signed request line matches the
     * path actually requested, for example GET /order_app/orders/42.
     */
    public static <T> GetRequest<T> getOrderRequest(Context context, String tag, String orderId) {
        String pathString = "/order_app/orders/" + orderId;
        String url = buildApiUrl(pathString);
        String host = getApiHost();
        GetRequest<T> request = OkGo.get(url);
        request.tag(tag);

        // The method comes from the request object rather than a literal, so the signed request
        // line always names the verb OkGo will send.
        String method = request.getMethod().toString();
        HttpHeaders headers = buildSignedHeaders(host, method, pathString);
        request.headers(headers);

        // Added after the signed headers; the two header sets use different names, so neither
        // overwrites the other.
        HttpHeaders commonHeaders = buildCommonHeaders(context);
        request.headers(commonHeaders);
        return request;
    }


    /**
     * Lists the payment channels for one app id, signed like every other request here;
     * fetchPayChannels runs it.
     */
    public static <T> GetRequest<T> getChannelsRequest(Context context, String tag, String appId) {
        String pathString = "/order_app/apps/" + appId + "/channels";
        String url = buildApiUrl(pathString);
        String host = getApiHost();
        GetRequest<T> request = OkGo.get(url);
        request.tag(tag);

        String method = request.getMethod().toString();
        HttpHeaders headers = buildSignedHeaders(host, method, pathString);
        request.headers(headers);

        HttpHeaders commonHeaders = buildCommonHeaders(context);
        request.headers(commonHeaders);
        return request;
    }

    /**
     * productId may be several ids joined with "-", as fetchPayPoints builds them, and it is
     * signed as part of the path.
     */
    public static <T> GetRequest<T> getProductRequest(Context context, String tag, String productId) {
        String path = "/order_app/products/" + productId;

        String url = buildApiUrl(path);
        GetRequest<T> request = OkGo.get(url);
        request.tag(tag);

        String host = getApiHost();
        String method = request.getMethod().toString();
        HttpHeaders headers = buildSignedHeaders(host, method, path);
        request.headers(headers);

        HttpHeaders commonHeaders = buildCommonHeaders(context);
        request.headers(commonHeaders);
        return request;
    }

    /**
     * Parameters are added after signing, which works because the signature covers only the date
     * and request line, not the form body.
     */
    public static <T> PostRequest<T> postOrderRequest(Context context, String tag, PayParams params) {
        String path = "/order_app/orders";

        String url = buildApiUrl(path);
        PostRequest<T> request = OkGo.post(url);
        request.tag(tag);

        String host = getApiHost();
        String method = request.getMethod().toString();
        HttpHeaders headers = buildSignedHeaders(host, method, path);
        request.headers(headers);

        HttpHeaders commonHeaders = buildCommonHeaders(context);
        request.headers(commonHeaders);

        request.params("installation_id", params.getInstallationId());
        // The product string is JSON; it is parsed into Products and rebuilt so only id and, when
        // present, parameters are sent.
        Type type = new TypeToken<List<PayParams.Products>>() {
        }.getType();
        List<PayParams.Products> list = GsonHelper.fromJson(params.getProductString(), type);
        JsonArray array = new JsonArray();
        for (PayParams.Products product : list) {
            JsonObject element = new JsonObject();
            element.addProperty("id", product.getId());
            if (product.getParameters() != null) {
                // parameters is sent as its toString() text inside the JSON element, not as a
                // nested object.
                element.addProperty("parameters", product.getParameters().toString());
            }
            array.add(element);
        }
        request.params("products", array.toString());
        String paramKey;
        String paramValue;
        // A record id takes precedence: when it is non-empty only record_id is sent; otherwise
        // entity_name plus entity_attributes (serialized to JSON) describe the entity inline.
        if (!TextUtils.isEmpty(params.getRecordId())) {
            paramKey = "record_id";
            paramValue = params.getRecordId();
        } else {
            request.params("entity_name", params.getEntityName());
            paramKey = "entity_attributes";
            paramValue = GsonHelper.toJson(params.getEntityAttributes());
        }
        request.params(paramKey, paramValue);
        // module and channel are always sent, even when empty; the other optional fields below are
        // only added when non-empty.
        request.params("module", params.getModule());
        if (!TextUtils.isEmpty(params.getUserId())) {
            request.params("user_id", params.getUserId());
        }
        if (!TextUtils.isEmpty(params.getSubject())) {
            request.params("subject", params.getSubject());
        }
        if (!TextUtils.isEmpty(params.getDescription())) {
            request.params("description", params.getDescription());
        }
        if (params.getCustomAmount() != null) {
            // custom_amount is sent as a float, so an amount like 9.9 passes through float
            // precision.
            request.params("custom_amount", params.getCustomAmount().floatValue());
        }
        if (!TextUtils.isEmpty(params.getCouponId())) {
            request.params("coupon_id", params.getCouponId());
        }
        if (!TextUtils.isEmpty(params.getExtendInfo())) {
            request.params("extend_info", params.getExtendInfo());
        }
        request.params("channel", params.getChannel());
        if (!TextUtils.isEmpty(params.getLocation())) {
            request.params("location", params.getLocation());
        }
        return request;
    }

    /**
     * Saves one record: attributes is the whole RecordModel as JSON, and device_sn and user_id are
     * included only when non-empty.
     */
    public static <T> PostRequest<T> postRecordRequest(Context context, String tag, String deviceSn, String userId, String entityName, RecordModel record) {
        String path = "/order_app/records";

        String url = buildApiUrl(path);
        PostRequest<T> request = OkGo.post(url);
        request.tag(tag);

        String host = getApiHost();
        String method = request.getMethod().toString();
        HttpHeaders headers = buildSignedHeaders(host, method, path);
        request.headers(headers);

        HttpHeaders commonHeaders = buildCommonHeaders(context);
        request.headers(commonHeaders);

        if (!TextUtils.isEmpty(deviceSn)) {
            request.params("device_sn", deviceSn);
        }
        if (!TextUtils.isEmpty(userId)) {
            request.params("user_id", userId);
        }
        request.params("entity_name", entityName);
        // The record is serialized with GsonHelper into a single form field rather than one field
        // per attribute.
        request.params("attributes", GsonHelper.toJson(record));
        return request;
    }

    /**
     * Uploads a list of records in one call as a JSON array in the records field, with the same
     * optional device and user ids as a single save.
     */
    public static <T> PostRequest<T> uploadRecordsRequest(Context context, String tag, String deviceSn, String userId, List<UpLoadRecordModel> records) {
        String path = "/order_app/records/upload";
        String url = buildApiUrl(path);
        PostRequest<T> request = OkGo.post(url);
        request.tag(tag);
        String host = getApiHost();
        String method = request.getMethod().toString();
        HttpHeaders headers = buildSignedHeaders(host, method, path);
        request.headers(headers);
        HttpHeaders commonHeaders = buildCommonHeaders(context);
        request.headers(commonHeaders);
        if (!TextUtils.isEmpty(deviceSn)) {
            request.params("device_sn", deviceSn);
        }
        if (!TextUtils.isEmpty(userId)) {
            request.params("user_id", userId);
        }
        request.params("records", GsonHelper.toJson(records));
        return request;
    }

    /**
     * Uploads orders in bulk; the whole list is one JSON string in the orders field and no other
     * parameters are sent.
     */
    public static <T> PostRequest<T> uploadOrdersRequest(Context context, String tag, List<UploadOrderModel> orders) {
        String path = "/order_app/orders/upload";
        String url = buildApiUrl(path);

        PostRequest<T> request = OkGo.post(url);
        request.tag(tag);

        String host = getApiHost();
        String method = request.getMethod().toString();
        HttpHeaders headers = buildSignedHeaders(host, method, path);
        request.headers(headers);
        HttpHeaders commonHeaders = buildCommonHeaders(context);
        request.headers(commonHeaders);

        request.params("orders", GsonHelper.toJson(orders));
        return request;
    }

    /**
     * Registers this device; the response JSON's id field becomes the installation id that order
     * creation sends.
     */
    public static <T> PostRequest<T> postInstallationRequest(Context context, String tag) {
        String path = "/order_app/installations";

        String url = buildApiUrl(path);
        PostRequest<T> request = OkGo.post(url);
        request.tag(tag);

        String host = getApiHost();
        String method = request.getMethod().toString();
        HttpHeaders headers = buildSignedHeaders(host, method, path);
        request.headers(headers);

        HttpHeaders commonHeaders = buildCommonHeaders(context);
        request.headers(commonHeaders);

        request.params("system", "Android");
        request.params("system_version", Build.VERSION.RELEASE);
        request.params("device_brand", Build.BRAND);
        request.params("device_model", Build.MODEL);
        request.params("device_sn", DeviceUtil.getUniqueId(context));
        request.params("device_name", Build.MANUFACTURER);
        // Region and language come from the current resource configuration locale, so they follow
        // the app's locale rather than a fixed value.
        Locale locale = context.getResources().getConfiguration().locale;
        request.params("region", locale.getCountry());
        request.params("language", locale.getLanguage());
        // Sends a time zone id string such as "Asia/Shanghai", not an offset.
        request.params("timezone", TimeZone.getDefault().getID());
        return request;
    }

    /**
     * The record id is part of the signed path; device_sn and user_id go as request parameters and
     * are skipped when empty.
     */
    public static <T> DeleteRequest<T> getDeleteRequest(Context context, String tag, String recordId, String deviceSn, String userId) {
        String pathString = "/order_app/records/" + recordId;
        String url = buildApiUrl(pathString);
        String host = getApiHost();
        DeleteRequest<T> request = OkGo.delete(url);
        request.tag(tag);

        String method = request.getMethod().toString();
        HttpHeaders headers = buildSignedHeaders(host, method, pathString);
        request.headers(headers);

        HttpHeaders commonHeaders = buildCommonHeaders(context);
        request.headers(commonHeaders);
        if (!TextUtils.isEmpty(deviceSn)) {
            request.params("device_sn", deviceSn);
        }
        if (!TextUtils.isEmpty(userId)) {
            request.params("user_id", userId);
        }
        return request;
    }

    /**
     * page and perPage are sent as given with no range check; module is optional while entity_name
     * is always sent.
     */
    public static <T> GetRequest<T> getRecordsRequest(Context context, String tag, String deviceSn, String userId, String module, String entityName, int page, int perPage) {
        String pathString = "/order_app/records";
        String url = buildApiUrl(pathString);
        String host = getApiHost();
        GetRequest<T> request = OkGo.get(url);
        request.tag(tag);

        String method = request.getMethod().toString();
        HttpHeaders headers = buildSignedHeaders(host, method, pathString);
        request.headers(headers);

        HttpHeaders commonHeaders = buildCommonHeaders(context);
        request.headers(commonHeaders);
        if (!TextUtils.isEmpty(deviceSn)) {
            request.params("device_sn", deviceSn);
        }
        if (!TextUtils.isEmpty(userId)) {
            request.params("user_id", userId);
        }
        if (!TextUtils.isEmpty(module)) {
            request.params("module", module);
        }
        request.params("entity_name", entityName);
        request.params("page", page);
        request.params("per_page", perPage);
        return request;
    }

    //获取优惠券
    public static <T> GetRequest<T> getCouponsRequest(Context context, String tag, String userId, String appId, String prizerule, String extend1, String extend2) {
        // user_id and app_id are always sent, even if empty; prizerule and the two extend fields
        // only when non-empty.
        String pathString = "/order_app/coupons";
        String url = buildApiUrl(pathString);
        String host = getApiHost();

        GetRequest<T> request = OkGo.get(url);
        request.tag(tag);

        String method = request.getMethod().toString();
        HttpHeaders headers = buildSignedHeaders(host, method, pathString);
        request.headers(headers);

        HttpHeaders commonHeaders = buildCommonHeaders(context);
        request.headers(commonHeaders);
        request.params("user_id", userId);
        request.params("app_id", appId);
        if (!TextUtils.isEmpty(prizerule)) {
            request.params("prizerule", prizerule);
        }
        if (!TextUtils.isEmpty(extend1)) {
            request.params("extend1", extend1);
        }
        if (!TextUtils.isEmpty(extend2)) {
            request.params("extend2", extend2);
        }
        return request;
    }

    /**
     * Unlike the other builders, this uses the money host, so the signed Host header names that
     * host while the signed path is /api/v1/charge.
     */
    public static <T> GetRequest<T> getChargeRequest(Context context, String tag, String orderId, String channel, String sign) {
        String host = getMoneyHost();
        String url = buildUrl("/api/v1/charge", host);

        GetRequest<T> request = OkGo.get(url);
        request.tag(tag);

        String method = request.getMethod().toString();
        String pathString = "/api/v1/charge";
        HttpHeaders headers = buildSignedHeaders(host, method, pathString);
        request.headers(headers);

        HttpHeaders commonHeaders = buildCommonHeaders(context);
        request.headers(commonHeaders);

        // The caller's sign argument is sent as the module parameter, and app_id is a fixed value.
        request.params("order_id", orderId);
        request.params("channel_id", channel);
        request.params("app_id", "30");
        request.params("module", sign);
        return request;
    }

    /**
     * Fetches the page list of type service_link; the result goes through OkGo's cache under a
     * fixed key.
     */
    public static <T> GetRequest<T> getIntroducerImageRequest(Context context, String tag) {
        String pathString = "/order_app/apppages";
        String url = buildApiUrl(pathString);
        GetRequest<T> request = OkGo.get(url);
        request.tag(tag);

        String host = getApiHost();
        String method = request.getMethod().toString();
        HttpHeaders headers = buildSignedHeaders(host, method, pathString);
        request.headers(headers);

        HttpHeaders commonHeaders = buildCommonHeaders(context);
        request.headers(commonHeaders);
        request.params("type", "service_link");
        request.cacheKey("talvavan_pay_introducer_img");
        // With IF_NONE_CACHE_REQUEST a cached body is delivered through onCacheSuccess when
        // present, and the network is used only when there is none.
        request.cacheMode(CacheMode.IF_NONE_CACHE_REQUEST);
        request.cacheTime(1000);
        return request;
    }

    /**
     * Evaluated at build time, so toggling sandbox later does not change requests already built.
     */
    private static String getApiHost() {
        if (sandbox) {
            return "sandbox-api.pay-service.example";
        } else {
            return "api.pay-service.example";
        }
    }

    /**
     * Only getChargeRequest uses this host; every other request goes to the API host.
     */
    private static String getMoneyHost() {
        if (sandbox) {
            return "sandbox.money.pay-service.example";
        } else {
            return "money.pay-service.example";
        }
    }

    /**
     * Keys are static and shared by every request; changing them affects only requests built
     * afterwards.
     */
    public static void setSecretKey(String secretKey) {
        PayApi.secretKey = secretKey;
    }

    public static void setAccessKey(String accessKey) {
        PayApi.accessKey = accessKey;
    }

    public static void setSandbox(boolean sandbox) {
        PayApi.sandbox = sandbox;
    }

    /**
     * Fails fast with IllegalArgumentException when either key is empty, before any header is
     * built, so no unsigned request is created.
     */
    public static HttpHeaders buildSignedHeaders(String host, String method, String path) {
        HttpHeaders headers = new HttpHeaders();
        if (TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(secretKey)) {
            throw new IllegalArgumentException("请设置hmac的相关信息");
        }
        headers.put("Host", host);
        // One date string is used for both the Date header and the signed text, so the two always
        // agree.
        String date = getGmtDate();
        headers.put("Date", date);
        String authorization = buildAuthorization(method, date, path);
        headers.put("Authorization", authorization);
        Logger.log("Header", "Header Host===>" + host);
        Logger.log("Header", "Header Date===>" + date);
        Logger.log("Header", "Header Authorization===>" + authorization);
        return headers;
    }

    /**
     * marketId is resolved in order: the cached field, the MARKET_ID user state value, manifest
     * metadata MARKET_ID (default 2), then "2".
     */
    public static HttpHeaders buildCommonHeaders(Context context) {
        if (TextUtils.isEmpty(marketId)) {
            marketId = UserState.getString(context, "MARKET_ID");
            if (TextUtils.isEmpty(marketId)) {
                try {
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    // If metaData is null or the package lookup fails, the exception is swallowed
                    // and the fallback below supplies "2"; a manifest value of 7 would give "7".
                    marketId = String.valueOf(appInfo.metaData.getInt("MARKET_ID", 2));
                } catch (Exception e) {
                    // 读取失败时使用下面的默认值
                }
                if (TextUtils.isEmpty(marketId)) {
                    marketId = "2";
                }
            }
        }
        HttpHeaders headers = new HttpHeaders();
        // Added to every request with the signed headers; the version name is read fresh on each
        // call.
        headers.put("X-Talvavan-App-Version", AppInfoUtils.getVersionName(context));
        headers.put("X-Talvavan-App-Store", marketId);
        return headers;
    }


    /**
     * A new SimpleDateFormat per call avoids sharing a non-thread-safe formatter across requests
     * built on different threads.
     */
    public static String getGmtDate() {
        Date date = new Date();

        // Locale.US keeps day and month names in English whatever the device locale is, and the
        // GMT zone makes the literal suffix true.
        DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(date);
    }

    public static String buildApiUrl(String path) {
        return buildUrl(path, getApiHost());
    }

    public static String buildUrl(String path, String host) {
        String prefix;
        if (sandbox) {
            prefix = "http://";
        } else {
            prefix = "https://";
        }
        return prefix + host + path;
    }

    /**
     * Uses the static keys and a fixed HTTP/1.1 protocol for the request line.
     */
    public static String buildAuthorization(String method, String gmtDate, String pathStatement) {
        return buildHmacAuthorization(accessKey, method, pathStatement, "HTTP/1.1", secretKey, gmtDate);
    }

    public static String buildHmacAuthorization(String accessKey, String method, String pathStatement, String protocol, String secretKey, String gmtDate) {
        // The signed text is "date: " plus the date, a newline, then the request line, e.g. "date:
        // <date>\nGET /order_app/records HTTP/1.1"; the headers attribute "date request-line"
        // names that order.
        String encryptHeader = String.format("date: %1$s\n%2$s %3$s %4$s", gmtDate, method, pathStatement, protocol);
        Logger.log("Header", "EncryptHeader===>" + encryptHeader);
        try {
            byte[] hmacSha1Byte = hmacSha1(encryptHeader, secretKey);
            // The raw MAC bytes are turned into text by ByteEncoder before being placed in the
            // signature attribute.
            String hmacSha1 = ByteEncoder.encode(hmacSha1Byte);
            return String.format("hmac username=\"%1$s\",algorithm=\"%2$s\",headers=\"%3$s\",signature=\"%4$s\"",
                    accessKey, "hmac-sha1", "date request-line", hmacSha1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if signing throws; the caller then puts a null Authorization value into the
        // headers.
        return null;
    }

    /**
     * Key and message are both taken as UTF-8 bytes; the result is the 20-byte HMAC-SHA1 digest.
     */
    public static byte[] hmacSha1(String value, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        byte[] keyBytes = key.getBytes("UTF-8");
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        return mac.doFinal(value.getBytes("UTF-8"));
    }

    /**
     * Both success and error pass response.body() to the callback, so the callback receives no
     * separate failure flag and must check the model.
     */
    public static void fetchOrder(Context context, String tag, String orderId, final ResultCallback<PayOrderModel> callback) {
        GetRequest<PayOrderModel> request = PayApi.getOrderRequest(context, tag, orderId);
        request.execute(new JsonCallback<PayOrderModel>() {
            @Override
            public void onError(Response<PayOrderModel> response) {
                if (callback != null) {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onSuccess(Response<PayOrderModel> response) {
                if (callback != null) {
                    callback.onResult(response.body());
                }
            }
        });
    }

    /**
     * Product ids are joined with "-" into one path segment, e.g. ids a, b, c give "a-b-c" for
     * getProductRequest.
     */
    public static void fetchPayPoints(Context context, String tag, PayParams payParams, final ResultCallback<PayPointModel> callback) {
        Type type = new TypeToken<List<PayParams.Products>>() {}.getType();
        List<PayParams.Products> list = GsonHelper.fromJson(payParams.getProductString(), type);
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < list.size(); i++) {
            PayParams.Products products = list.get(i);
            if (i != 0) {
                sb.append("-");
            }
            sb.append(products.getId());
        }
        GetRequest<PayPointModel> request = PayApi.getProductRequest(context, tag, sb.toString());
        request.execute(new JsonCallback<PayPointModel>() {
            @Override
            public void onError(Response<PayPointModel> response) {
                if (callback != null) {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onSuccess(Response<PayPointModel> response) {
                if (callback != null) {
                    callback.onResult(response.body());
                }
            }
        });
    }


    /**
     * Uses the installation id already in params, else the cached one, else registers the device;
     * only then creates the order.
     */
    public static void fetchOrderWithInstallation(final Context context, final String tag, final PayParams params, final ResultCallback<PayOrderModel> callback) {
        if (TextUtils.isEmpty(params.getInstallationId())) {
            String cacheSign = (String) PrefsHelper.getPreference(context, "talvavan_pay_version_id", "");
            String installationId = null;
            // The cached id counts only if it was stored under the current version name, so after
            // an app update the device registers again.
            if(cacheSign.equals(AppInfoUtils.getVersionName(context))) {
                installationId = (String) PrefsHelper.getPreference(context, "talvavan_pay_installed_id", "");

            }
            if (!TextUtils.isEmpty(installationId)) {
                params.setInstallationId(installationId);
                createOrder(context, tag, params, callback);
            } else {
                PayApi.fetchInstallationId(context, tag, new ResultCallback<String>() {
                    @Override
                    public void onResult(String installationId) {
                        if (TextUtils.isEmpty(installationId)) {
                            // Registration failed, so no order is created and the callback gets
                            // null.
                            callback.onResult(null);
                        } else {
                            params.setInstallationId(installationId);
                            createOrder(context, tag, params, callback);
                        }
                    }
                });
            }
        } else {
            createOrder(context, tag, params, callback);
        }
    }


    /**
     * 获取支付凭证，结果以字符串回调
     */
    public static void fetchChargeResult(final Context context, String tag, String id, String channel, String sign, final ResultCallback<String> callback) {
        // The result is the raw response string; the charge request uses the money host.
        GetRequest<String> request = PayApi.getChargeRequest(context, tag, id, channel, sign);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // When PayAppChecker.check returns true, the callback is never invoked, for
                // success or error.
                if (PayAppChecker.check(context)) {
                    return;
                }
                callback.onResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (PayAppChecker.check(context)) {
                    return;
                }
                callback.onResult(null);
            }
        });
    }

    /**
     * Like fetchOrder, both paths forward the body, so a failed call reaches the callback as
     * whatever body the response holds.
     */
    public static void fetchPayChannels(Context context, String tag, String appId, final ResultCallback<ResultModel<PayChannelModel>> callback) {
        GetRequest<ResultModel<PayChannelModel>> request = PayApi.getChannelsRequest(context, tag, appId);
        request.execute(new JsonCallback<ResultModel<PayChannelModel>>() {
            @Override
            public void onError(Response<ResultModel<PayChannelModel>> response) {
                if (callback != null) {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onSuccess(Response<ResultModel<PayChannelModel>> response) {
                if (callback != null) {
                    callback.onResult(response.body());
                }
            }
        });
    }


    /**
     * Unlike fetchOrder, errors report null instead of the response body, so a null model means
     * the order was not created.
     */
    private static void createOrder(final Context context, String tag, PayParams params, final ResultCallback<PayOrderModel> callback) {
        PostRequest<PayOrderModel> request = PayApi.postOrderRequest(context, tag, params);
        request.execute(new JsonCallback<PayOrderModel>() {
            @Override
            public void onError(Response<PayOrderModel> response) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onSuccess(Response<PayOrderModel> response) {
                if (callback != null) {
                    callback.onResult(response.body());
                }
            }
        });
    }


    /**
     * 注册设备并获取installation id
     */
    public static void fetchInstallationId(final Context context, String tag, final ResultCallback<String> callback) {
        // Parses the id field of the JSON reply; a missing field or bad JSON lands in the catch
        // and reports null.
        PostRequest<String> request = PayApi.postInstallationRequest(context, tag);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String installationId = new JSONObject(response.body()).getString("id");
                    // The id and current version name are cached only when PayAppChecker.check is
                    // false, but the id is still passed to the callback either way.
                    if (!PayAppChecker.check(context)) {
                        PrefsHelper.putPreference(context, "talvavan_pay_installed_id", installationId);
                        PrefsHelper.putPreference(context, "talvavan_pay_version_id", AppInfoUtils.getVersionName(context));
                    }
                    if (callback != null) {
                        callback.onResult(installationId);
                        // Returning here keeps the null report below from firing after a
                        // successful result.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }


    /**
     * 同步获取installation id，优先使用当前版本缓存的值，获取失败时返回null。
     */
    public static String obtainInstallationId(final Context context, String tag) {
        // Synchronous: the network call blocks the calling thread, so it must be called off the
        // Android main thread.
        String versionSign = (String) PrefsHelper.getPreference(context, "talvavan_pay_version_id", "");

        String installationId = null;
        // Same version check as fetchOrderWithInstallation: a cached id from another app version
        // is ignored.
        if (versionSign.equals(AppInfoUtils.getVersionName(context))) {
            installationId = (String) PrefsHelper.getPreference(context, "talvavan_pay_installed_id", "");
        }
        if (!TextUtils.isEmpty(installationId)) {
            return installationId;
        }
        PostRequest<String> request = PayApi.postInstallationRequest(context, tag);
        // A converter is set because the blocking adapt/execute path needs one to turn the body
        // into a String.
        request.converter(new StringConvert());
        Call<String> adapter = request.adapt();
        try {
            Response<String> response = adapter.execute();
            String data = response.body();
            String fetchedId = new JSONObject(data).getString("id");
            // Unlike fetchInstallationId, this caches the id without consulting PayAppChecker.
            if (!TextUtils.isEmpty(fetchedId)) {
                PrefsHelper.putPreference(context, "talvavan_pay_installed_id", fetchedId);
                PrefsHelper.putPreference(context, "talvavan_pay_version_id", AppInfoUtils.getVersionName(context));
                return fetchedId;
            }
        } catch (Exception e) {
            // 请求或解析失败时返回null
        }
        // Reached on a request or parse failure, or an empty id.
        return null;
    }

    /**
     * Reports the deleted field of the JSON reply, or -1 when the call fails or the reply cannot
     * be parsed.
     */
    public static void deleteRecord(final Context context, String tag, String recordId, String deviceSn, String userId, final ResultCallback<Integer> callback) {
        DeleteRequest<String> request = PayApi.getDeleteRequest(context, tag, recordId, deviceSn, userId);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (callback != null) {
                    try {
                        int deleted = new JSONObject(response.body()).getInt("deleted");
                        callback.onResult(deleted);
                    } catch (Exception e) {
                        callback.onResult(-1);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (callback != null) {
                    callback.onResult(-1);
                }
            }
        });
    }

    /**
     * Reports the new record's id field, or null on failure or an unparseable reply.
     */
    public static void saveRecord(final Context context, String tag, String deviceSn, String userId, String entityName, RecordModel record, final ResultCallback<String> callback) {
        PostRequest<String> request = PayApi.postRecordRequest(context, tag, deviceSn, userId, entityName, record);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (callback != null) {
                    try {
                        String recordId = new JSONObject(response.body()).getString("id");
                        callback.onResult(recordId);
                    } catch (Exception e) {
                        callback.onResult(null);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * RecordResponseConverter turns the reply into a ResultModel of records; both paths forward
     * the body as is.
     */
    public static void fetchRecords(final Context context, String tag, String deviceSn, String userId, String module, String entityName, int page, int perPage, final ResultCallback<ResultModel<RecordModel>> callback) {
        GetRequest<ResultModel<RecordModel>> request = PayApi.getRecordsRequest(context, tag, deviceSn, userId, module, entityName, page, perPage);
        request.execute(new RecordResponseConverter() {
            @Override
            public void onSuccess(Response<ResultModel<RecordModel>> response) {
                if (callback != null) {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onError(Response<ResultModel<RecordModel>> response) {
                if (callback != null) {
                    callback.onResult(response.body());
                }
            }
        });
    }

    //获取优惠券
    public static void fetchCoupons(final Context context, String tag, String userId, String appId, String prizerule, String extend1, String extend2, final ResultCallback<List<CouponModel>> callback) {

        // An explicit Type is passed to JsonCallback because the element type of List<CouponModel>
        // is erased at runtime.
        GetRequest<List<CouponModel>> request = PayApi.getCouponsRequest(context, tag, userId, appId, prizerule, extend1, extend2);
        Type type = new TypeToken<List<CouponModel>>() {
        }.getType();
        request.execute(new JsonCallback<List<CouponModel>>(type) {
            @Override
            public void onSuccess(Response<List<CouponModel>> response) {
                if (callback != null) {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onError(Response<List<CouponModel>> response) {
                // Errors report null rather than the body, so an empty list and a failure can be
                // told apart.
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }


    /**
     * Network and cached replies both go through parseImage, so the caller cannot tell which one
     * supplied the value.
     */
    public static void fetchIntroducerImage(Context context, String tag, final ResultCallback<String> callback) {
        GetRequest<String> request = PayApi.getIntroducerImageRequest(context, tag);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                parseImage(response.body());
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                parseImage(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            // Takes the image field of the first entry in list; an empty list, a missing field or
            // invalid JSON all report null.
            private void parseImage(String data) {
                String img = null;
                try {
                    JSONArray array = new JSONObject(data).getJSONArray("list");
                    if (array != null && array.length() > 0) {
                        img = array.getJSONObject(0).getString("image");
                    }
                } catch (Exception e) {
                    // 解析失败时回调null
                }
                if (callback != null) {
                    callback.onResult(img);
                }
            }
        });
    }

    //轮询获取订单
    public static void fetchOrderWithRetry(final Context context, final String tag, final Handler handler, final String orderId, final int retryCount, final ResultCallback<PayOrderModel> callback) {
        // retryCount is the number of attempts already made; callers normally start at 0.
        GetRequest<PayOrderModel> request = getOrderRequest(context, tag, orderId);
        request.execute(new JsonCallback<PayOrderModel>() {
            @Override
            public void onSuccess(Response<PayOrderModel> response) {
                // A missing body or an unpaid order counts as not done and is polled again.
                if (response.body() == null || !response.body().isPay()) {
                    // Retries while retryCount is at most 2: starting at 0 that is four requests
                    // in total, the last at retryCount 3, with 1500 ms between them, about 4.5 s
                    // of waiting.
                    if (retryCount <= 2) {
                        // The retry runs on the given Handler's thread after the delay; the
                        // recursion passes every argument through with the count raised by one.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fetchOrderWithRetry(context, tag, handler, orderId, retryCount + 1, callback);
                            }
                        }, 1500);
                    } else if (callback != null) {
                        // After the last attempt the unpaid or null body is reported, so callers
                        // must check isPay themselves.
                        callback.onResult(response.body());
                    }
                } else if (callback != null) {
                    callback.onResult(response.body());
                }
            }

            @Override
            public void onError(Response<PayOrderModel> response) {
                // Errors use the same retry budget and delay as unpaid results; after the last one
                // the error response's body is reported.
                if (retryCount <= 2) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchOrderWithRetry(context, tag, handler, orderId, retryCount + 1, callback);
                        }
                    }, 1500);
                } else if (callback != null) {
                    callback.onResult(response.body());
                }
            }
        });
    }
}
