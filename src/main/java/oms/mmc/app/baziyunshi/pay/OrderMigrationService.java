/*
 * Moves a user's purchased orders and saved person records to the server from a background
 * IntentService. onHandleIntent checks two upload counters kept through PrefsHelper, gets an
 * installation id and fetches every page of the device's orders by unique device id. It then calls
 * uploadOrders and, after it, uploadPersonRecords. Each upload step raises its own counter only
 * when the server reports a positive "jobs" value, and it is skipped once that counter exceeds 3.
 * Every network call is given the same tag string, which onDestroy uses to cancel them.
 */
package oms.mmc.app.baziyunshi.pay;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.talvavan.pay.api.PayApi;
import com.talvavan.pay.model.UpLoadRecordModel;
import com.talvavan.pay.model.UploadOrderModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.velviria.push.core.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.baziyunshi.util.PrefsHelper;
import oms.mmc.user.PersonMap;
import oms.mmc.user.PersonManager;

import org.json.JSONObject;

/**
 * 用户订单迁移
 */
public class OrderMigrationService extends IntentService {

    /**
     * Set for the length of one run and cleared in the finally block; IntentService handles
     * intents one at a time on its single worker thread.
     */
    private boolean syncing = false; // 是否正在同步

    public OrderMigrationService() {
        super("OrderMigrationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (syncing) return; // 正在同步中

        int orderRecord = PrefsHelper.getOrderUploadRecord(this); // 已上传订单标识
        int records = PrefsHelper.getRecordUploadRecord(this); // 已上传个人信息标识

        // The run is skipped only when both counters exceed 3; if either is still 3 or below, the
        // full fetch runs and each upload method rechecks its own counter.
        if (orderRecord > 3 && records > 3) return; // 全部已上传完成

        syncing = true;

        try {
            // Without an installation id nothing is fetched; this return still passes through
            // finally, so syncing is cleared.
            String regid = PayApi.obtainInstallationId(this, "OrderMigrationService");

            if (TextUtils.isEmpty(regid)) return; // 没有获取到 regid

            BaziPayApi api = new BaziPayApi();

            String udid = DeviceUtil.getUniqueId(this);

            // 同步用户订单信息到服务器
            OrderModel first = api.fetchOrder(this, "OrderMigrationService", udid, 1);
            // A missing first page or meta ends the run before any upload, including the person
            // records.
            if (first == null || first.getMeta() == null) {
                return;
            }

            if (first.getMeta().getPagination() == null) return;

            OrderModel.MetaModel.PaginationModel pagination = first.getMeta().getPagination();
            int currentPage = pagination.getCurrentPage();
            int totalPages = pagination.getTotalPages();

            List<OrderModel> list = new ArrayList<>();
            // 记录第一页
            list.add(first);

            // Fetches the pages after the first; with current page 1 and 3 total pages it requests
            // pages 2 and 3.
            if (totalPages > currentPage) {
                for (int i = currentPage + 1; i <= totalPages; i++) {
                    OrderModel orderModel = api.fetchOrder(this, "OrderMigrationService", udid, i);
                    // One null later page ends the whole run, so none of the fetched pages are
                    // uploaded and no person records are sent.
                    if (orderModel == null) return;
                    list.add(orderModel);
                }
            }

            // 上传订单
            uploadOrders(regid, api, list);

            // 上传用户信息
            uploadPersonRecords(udid, api);

        } catch (Exception e) {
        } finally {
            // Runs on every exit, including the early returns and any exception, which the empty
            // catch swallows.
            syncing = false;
        }
    }

    /**
     * Sends all saved person records in one request, leaving out entries flagged
     * key_person_is_example and any the api turns into null. An empty list sends nothing. A body
     * that is not JSON, a missing "jobs" key or any exception returns with the counter unchanged.
     */
    private void uploadPersonRecords(String udid, BaziPayApi api) {
        // 更新用户个人测算档案信息到服务器
        // 标识已迁移成功的用户自动跳过
        int records = PrefsHelper.getRecordUploadRecord(this);
        if (records > 3) return;

        List<PersonMap> personMaps = PersonManager.getPersons(this);

        List<UpLoadRecordModel> list = new ArrayList<>();

        if (personMaps != null && !personMaps.isEmpty()) {
            for (int i = 0; i < personMaps.size(); i++) {
                PersonMap personMap = personMaps.get(i);
                //如果是样板 跳过
                if (personMap.getBoolean("key_person_is_example", false)) {
                    continue;
                }
                UpLoadRecordModel uploadModel = api.buildContactUploadModel(personMap);
                if (uploadModel != null) {
                    list.add(uploadModel);
                }
            }
        }

        if (!list.isEmpty()) {
            PostRequest request = PayApi.uploadRecordsRequest(this, "OrderMigrationService", udid, null, list);
            request.converter(new StringConvert());
            Call<String> call = request.adapt();
            try {
                Response<String> response = call.execute();
                JSONObject jobject = new JSONObject(response.body());
                int jobs = jobject.getInt("jobs");
                if (jobs <= 0) return;
            } catch (Exception e) {
                return;
            }

            // Example: a stored value of 3 becomes 4 here, and from then on the check at the top
            // of this method skips every later run.
            records+=1;
            PrefsHelper.setRecordUploadRecord(this, records);
        }
    }

    /**
     * Uploads the fetched orders with one request per page, stamping each built model with the
     * installation id. A page whose data is null or empty, or whose orders all build to null,
     * sends no request and counts as success. The first failed page stops the loop and leaves the
     * counter unchanged, so a later run fetches and resends every page from the start.
     */
    private void uploadOrders(String regid, BaziPayApi api, List<OrderModel> list) {

        int orderRecord = PrefsHelper.getOrderUploadRecord(this);
        if (orderRecord > 3) return;

        if (list != null && !list.isEmpty()) {
            OrderModel model;
            boolean result = true;
            for (int i = 0, len = list.size(); i < len; i++) {
                // 逐页上传
                model = list.get(i);
                if (model == null) continue;

                List<UploadOrderModel> uploadOrderModels = new ArrayList<>();
                List<OrderModel.OrderData> data = model.getData();

                if (data != null && !data.isEmpty()) {
                    for (int j = 0; j < data.size(); j++) {
                        OrderModel.OrderData orderData = data.get(j);
                        UploadOrderModel uploadOrderModel = api.buildUploadOrderModel(orderData);
                        if (uploadOrderModel != null) {
                            uploadOrderModel.setInstallationId(regid);
                            uploadOrderModels.add(uploadOrderModel);
                        }
                    }
                }

                if (!uploadOrderModels.isEmpty()) {
                    PostRequest request = PayApi.uploadOrdersRequest(this, "OrderMigrationService", uploadOrderModels);
                    request.converter(new StringConvert());
                    Call<String> call = request.adapt();

                    try {
                        Response<String> response = call.execute();
                        JSONObject jobject = new JSONObject(response.body());
                        int jobs = jobject.getInt("jobs");
                        // Only a positive jobs count moves on to the next page; every other
                        // outcome, including an exception, falls through to mark failure.
                        if (jobs > 0) {
                            continue;
                        }
                    } catch (Exception ignored) {}

                    result = false;
                    break;
                }
            }

            // Also true when no page produced a request, so pages with no orders still raise the
            // counter.
            if (result) {
                orderRecord += 1;
                PrefsHelper.setOrderUploadRecord(this, orderRecord);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests under the tag string that every fetch and upload call in this
        // class is given.
        OkGo.getInstance().cancelTag("OrderMigrationService");
    }
}
