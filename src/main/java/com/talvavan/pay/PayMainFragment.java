/*
 * Drives a checkout screen: it loads either an existing order or a product's price, lists the
 * payment channels the device can use, and runs the chosen channel's payment, finishing the host
 * activity with the order as JSON and a status once payment is confirmed. onViewCreated starts
 * three independent requests (price or order, channels, introducer image), and each callback fills
 * its own part of the layout and switches its loading view. Pressing confirm goes through
 * startPayment, which creates an order when there is none and recreates it when a newly picked
 * coupon differs from the applied one. payWithChannel then fetches the charge data and hands it to
 * PayAppChecker. Outcomes arrive through the PayActionListener callbacks or through onResume
 * polling the order status, and ignoreNextResume keeps the feedback and coupon pages from
 * triggering that poll.
 */
package com.talvavan.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvavan.pay.api.GsonHelper;
import com.talvavan.pay.api.PayApi;
import com.talvavan.pay.coupon.PayCouponActivity;
import com.talvavan.pay.model.PayChannelModel;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.PayPointModel;
import com.talvavan.pay.model.ResultModel;

import java.text.DecimalFormat;
import java.util.List;
import java.util.ListIterator;

import com.umeng.analytics.MobclickAgent;

import mmc.image.ImageLoader;
import oms.mmc.app.fragment.BaseFragment;

public class PayMainFragment extends BaseFragment implements View.OnClickListener, PayActionListener {
    private static final String TAG = "PayMainFragment";

    /**
     * Kept so openCouponPage can add the price and currency to this same bundle and forward all of
     * it to the coupon screen.
     */
    private Bundle arguments;

    /**
     * Created in onCreate and passed to fetchOrderWithRetry in queryOrderStatus.
     */
    private Handler handler;

    private PayAppChecker payHelper;

    private PayParams payParams;

    private View payInfoView;
    private TextView priceText;
    private TextView nameText;
    private View discountLayout;
    private TextView discountText;
    private TextView finalPriceText;
    private View timeLayout;
    private TextView timeCountText;
    /**
     * Created once, on the first showDiscount call that has an end time, and cancelled in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;

    private ListView channelListView;
    private ChannelAdapter channelAdapter;
    private List<PayChannelModel> channels;
    /**
     * At most two decimals and no trailing zeros, so 19.90 becomes "19.9" and 20.00 becomes "20".
     */
    DecimalFormat priceFormat = new DecimalFormat("0.##");
    /**
     * Updated by the adapter's select listener; it stays 0 until the user picks a channel, so the
     * first channel is used by default.
     */
    private int selectedChannelIndex = 0;

    private Button confirmButton;
    private ImageView introducerImg;

    /**
     * Non-null once an order exists: loaded from the order id in payParams, created by
     * createOrder, or replaced by queryOrderStatus. While it is null, startPayment creates an
     * order instead of paying.
     */
    private PayOrderModel orderModel;
    private LoadStateView payInfoLoadView;
    private LoadStateView channelLoadView;
    /**
     * Set only on the product path of loadPayInfo; openCouponPage and onActivityResult read its
     * amount and currency.
     */
    private PayPointModel pointModel;

    /**
     * Set when a WeChat flow starts or the user leaves the screen; the next onResume clears it and
     * queries the order status if an order exists.
     */
    private boolean waitingForPayResult = false;

    private View feedLayout;
    private PayDialog cancelDialog;

    private PayDialog failDialog;
    /**
     * 是否忽略下一次离开页面时的支付结果等待
     */
    private boolean ignoreNextResume = false;
    /**
     * 优惠券布局
     */
    private View couponLayout;
    private TextView couponText;
    /**
     * 已应用的优惠券 id，用来对比新选择的优惠券是否有变化
     */
    private String appliedCouponId = "";
    /**
     * 待应用的优惠券 id
     */
    private String pendingCouponId = "";

    private String lastCouponTitle;

    /**
     * Appends the currency symbol and formatted value to the format text, styled with a fixed
     * colour, bold and 1.5x size. showDel adds a strikethrough for an original price that is being
     * replaced.
     */
    private PriceTextBuilder buildPriceSpan(String resFormat, String currency, DecimalFormat df, float value, boolean showDel) {
        PriceTextBuilder builder = new PriceTextBuilder(resFormat);
        String formatted = currencySymbol(currency) + df.format(value);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFE6701);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        builder.appendWithSpans(formatted, showDel ? new Object[]{colorSpan, boldSpan, sizeSpan, strikethroughSpan} :
                new Object[]{colorSpan, boldSpan, sizeSpan});
        return builder;
    }

    /**
     * Empty, CNY and JPY map to the ¥ sign; any other code, for example "USD" or "EUR", gets "$".
     */
    private String currencySymbol(String currency) {
        return TextUtils.isEmpty(currency) || "CNY".equals(currency)
                || "JPY".equals(currency) ? "\u00a5" : "$";
    }

    /**
     * Needs orderModel to be non-null, since the charge is requested for its order id and the
     * selected channel id.
     */
    private void payWithChannel(final PayChannelModel channel) {
        // 支付分两步，第一步获取支付宝/微信返回的数据，第二步调用各自的支付功能进行支付
        final PayLoadingDialog loading = new PayLoadingDialog(getActivity());
        loading.show();

        PayApi.fetchChargeResult(getActivity(), TAG, orderModel.getOrderId(), channel.getId(),
                payParams.getAppId(), new ResultCallback<String>() {
                    // The loading dialog is dismissed before the result is checked, so an empty
                    // result shows only the network error toast. Alipay reports back through the
                    // listener alone, while both WeChat flows also set waitingForPayResult so that
                    // returning to the screen triggers a status query. Any other mark does nothing
                    // after the charge is fetched.
                    @Override
                    public void onResult(String result) {
                        String mark = channel.getMark();
                        loading.dismiss();

                        if (TextUtils.isEmpty(result)) {
                            //"网络异常"
                            Toast.makeText(getActivity(), R.string.pay_net_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if ("alipay_app".equals(mark)) {
                            payHelper.payWithAlipay(getActivity(), result, PayMainFragment.this);
                        }
                        else if ("wechat_app".equals(mark)) {
                            waitingForPayResult = true;
                            payHelper.payWithWechat(getActivity(), result, PayMainFragment.this);
                        }
                        else if ("wechat_h5".equals(mark)) {
                            waitingForPayResult = true;
                            payHelper.payWithWechatH5(getActivity(), result, PayMainFragment.this);
                        }
                    }
                });
    }

    private void showOrderInfo(Object model) {
        // 显示订单信息前，检查一下是否已支付
        checkAlreadyPaid();
        String format = getString(R.string.pay_info_price);
        DecimalFormat df = priceFormat;
        String currency = "";
        float toBePaid;
        if (model instanceof PayOrderModel) {
            PayOrderModel orderModel = (PayOrderModel) model;
            nameText.setText(orderModel.getSubject());
            // A custom amount in payParams overrides the server amount for both kinds of model,
            // and in that case no discount block is shown.
            toBePaid = payParams.getCustomAmount() != null ? payParams.getCustomAmount()
                    : orderModel.getAmount();
            currency = orderModel.getCurrency();
        } else if (model instanceof PayPointModel) {
            PayPointModel pointModel = (PayPointModel) model;
            nameText.setText(pointModel.getName());
            if (payParams.getCustomAmount() != null) {
                toBePaid = payParams.getCustomAmount();
                currency = pointModel.getCurrency();
            } else if (pointModel.isPriceAdjustment()) {
                PriceTextBuilder builder = buildPriceSpan(format, pointModel.getCurrency(),
                        df, pointModel.getOriginAmount(), true);
                priceText.setText(builder);
                showDiscount(df, pointModel.getCurrency(), pointModel.getOriginAmount(),
                        pointModel.getAmount(), pointModel.getPriceAdjustmentE());
                return;
            } else {
                toBePaid = pointModel.getAmount();
                currency = pointModel.getCurrency();
            }
        } else {
            // Any other type leaves the price text unchanged.
            return;
        }
        PriceTextBuilder builder = buildPriceSpan(format, currency, df, toBePaid, false);
        priceText.setText(builder);
    }

    /**
     * price is the original amount and discount is the amount to pay, not the reduction. With
     * price 30 and discount 19.9 in CNY, the discount line reads "-10.1" and the final line
     * "¥19.9".
     */
    private void showDiscount(DecimalFormat df, String currency, float price, float discount,
                              String offTimeStr) {
        discountLayout.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(offTimeStr)) {
            timeLayout.setVisibility(View.VISIBLE);
            // 结束时间
            long now = System.currentTimeMillis();
            // offTimeStr must match this pattern; the countdown length is the end time minus the
            // current time.
            long end = PayAppChecker.parseTime("yyyy-MM-dd HH:mm:ss", offTimeStr);
            if (countDownTimer == null) {
                // Ticks every second with the remaining milliseconds formatted for the label; when
                // it finishes the label is set to 00:00:00.
                countDownTimer = new CountDownTimer(end - now, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        timeCountText.setText(PayAppChecker.formatCountDown(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        timeCountText.setText("00:00:00");
                    }
                }.start();
            } else {
                // Later calls, such as after a coupon is chosen, keep the running timer and
                // refresh the label once with the newly computed remaining time.
                countDownTimer.onTick(end - now);
            }
        } else {
            timeLayout.setVisibility(View.GONE);
        }

        String format = getString(R.string.pay_info_discount);
        PriceTextBuilder builder = new PriceTextBuilder(format);
        // The reduction is shown without a currency symbol, unlike the final price built below.
        String formatted = "-" + df.format(price - discount);
        builder.appendWithSpans(formatted, new ForegroundColorSpan(0xFF111111), new StyleSpan(
                        Typeface.BOLD), new RelativeSizeSpan(1.2f));
        discountText.setText(builder);

        format = getString(R.string.pay_info__final_price);
        builder = buildPriceSpan(format, currency, df, discount, false);
        finalPriceText.setText(builder);
    }

    private void showChannels(List<PayChannelModel> list) {
        boolean hasWeChat = false;
        // Checks whether a class with this name can be loaded. The wechat_app channel needs both
        // this check and the installed WeChat app, while wechat_h5 needs only the app.
        try {
            Class.forName("com.tencent.a.b.g.a");
            hasWeChat = true;
        } catch (Exception ignored) {
        }
        // 如果没有安装微信就不支持微信 APP、H5 支付
        boolean isWechatInstalled = PayAppChecker.isWechatInstalled(getActivity());
        // Removing through the iterator drops filtered channels from the same list that becomes
        // the adapter's data, so positions match what is displayed.
        ListIterator<PayChannelModel> it = list.listIterator();
        while (it.hasNext()) {
            PayChannelModel model = it.next();
            if ("wechat_app".equals(model.getMark()) && (!hasWeChat || !isWechatInstalled)) {
                it.remove();
            }
            if ("wechat_h5".equals(model.getMark()) && !isWechatInstalled) {
                it.remove();
            }
        }
        this.channels = list;
        channelAdapter = new ChannelAdapter(getActivity(), channels);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.pay_list_item_header,
                channelListView, false);
        // The header is added before setAdapter, which ListView required on older Android
        // versions.
        channelListView.addHeaderView(header);
        channelListView.setAdapter(channelAdapter);
        channelListView.setOnItemClickListener(channelAdapter);
        channelAdapter.setOnChannelSelectListener(new ChannelAdapter.OnChannelSelectListener() {
            @Override
            public void onChannelSelected(int position) {
                selectedChannelIndex = position;
            }
        });
    }

    /**
     * on is true for the bottom feedback link and false for the fail dialog's button; each logs a
     * different label under the same analytics event.
     */
    private void logFeedClick(boolean on) {
        MobclickAgent.onEvent(getActivity(), "V3_Pay_Feed",
                on ? "底部文字点击" : "弹框点击");
    }

    /**
     * @param state 说明：
     *              1:加载中
     *              2:加载失败
     *              4:加载成功
     */
    private void showChannelLoadState(int state) {
        // The retry click reloads the channels, and loadChannels switches back to the loading
        // state before it sends the request.
        LoadStateView.switchState(channelListView, channelLoadView, state, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChannels();
            }
        });
    }

    private void logAddOrder(boolean successful) {
        MobclickAgent.onEvent(getActivity(), "V3_Pay_AddOrder", successful ? "添加订单成功" : "添加订单失败");
    }

    /**
     * @param state 说明：
     *              1:加载中
     *              2:加载失败
     *              4:加载成功
     */
    private void showPayInfoLoadState(int state) {
        LoadStateView.switchState(payInfoView, payInfoLoadView, state, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPayInfo();
            }
        });
    }

    /**
     * The host receives RESULT_OK with the current order serialized by GsonHelper and the status
     * code; finishPaid passes 2.
     */
    private void finishWithResult(int payStatus) {
        Intent intent = new Intent();
        intent.putExtra("pay_order_data", GsonHelper.toJson(orderModel));
        intent.putExtra("pay_status", payStatus);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void loadIntroducerImage() {
        PayApi.fetchIntroducerImage(getActivity(), TAG, new ResultCallback<String>() {
            @Override
            public void onResult(String url) {
                // An empty url leaves the image view as it is.
                if (!TextUtils.isEmpty(url)) {
                    ImageLoader.getInstance().loadUrlImage(getActivity(), introducerImg, url, 0);
                }
            }
        });
    }

    private void loadChannels() {
        showChannelLoadState(1);
        PayApi.fetchPayChannels(getActivity(), TAG,
                payParams.getAppId(), new ResultCallback<ResultModel<PayChannelModel>>() {
                    @Override
                    public void onResult(ResultModel<PayChannelModel> result) {
                        // A null result, a missing list and an empty list all count as a failed
                        // load and show the retry view.
                        if (result == null || result.getList() == null || result.getList().isEmpty()) {
                            showChannelLoadState(2);
                        } else {
                            showChannels(result.getList());
                            showChannelLoadState(4);
                        }
                    }
                });
    }

    private void loadPayInfo() {
        showPayInfoLoadState(1);
        // 没有 orderId 时加载商品信息，否则加载订单信息
        if (TextUtils.isEmpty(payParams.getOrderId())) {
            /*
             * 根据支付参数去加载商品信息
             */
            PayApi.fetchPayPoints(getActivity(), TAG, payParams,
                    new ResultCallback<PayPointModel>() {
                        @Override
                        public void onResult(PayPointModel result) {
                            if (result != null) {
                                pointModel = result;
                                showOrderInfo(result);
                                // The coupon entry appears only when coupons are enabled and both
                                // a user id and a coupon app id are present.
                                boolean visible = payParams.isUseCoupon() && !TextUtils.isEmpty(
                                        payParams.getUserId()) && !TextUtils.isEmpty(
                                        payParams.getCouponAppId());
                                couponLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                                showPayInfoLoadState(4);
                            } else {
                                showPayInfoLoadState(2);
                            }
                        }
                    });

        } else {
            PayApi.fetchOrder(getActivity(), TAG, payParams.getOrderId(),
                    new ResultCallback<PayOrderModel>() {
                        @Override
                        public void onResult(PayOrderModel result) {
                            if (result != null) {
                                orderModel = result;
                                showOrderInfo(result);
                                showPayInfoLoadState(4);
                            } else {
                                showPayInfoLoadState(2);
                            }
                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        payParams = (PayParams) arguments.getSerializable("com_velviria_pay_intent_params");
        // Without params the activity is finished and payHelper and handler stay null;
        // onViewCreated checks the same field and skips all setup, and onDestroy null-checks
        // payHelper.
        if (payParams == null) {
            getActivity().finish();
            return;
        }
        payHelper = new PayAppChecker();
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pay_main_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消本页面发起的网络请求
        com.lzy.okgo.OkGo.getInstance().cancelTag(TAG);

        if (payHelper != null) {
            payHelper.release();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning after a WeChat payment or after leaving the screen polls the order rather than
        // waiting for a listener callback. Without an order there is nothing to query, and the
        // flag is just cleared.
        if (waitingForPayResult) {
            waitingForPayResult = false;
            if (orderModel != null) {
                queryOrderStatus();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (payParams == null) {
            // The activity is already finishing; there is nothing to load.
            return;
        }
        payInfoLoadView = view.findViewById(R.id.pay_info_wait);
        payInfoView = view.findViewById(R.id.pay_info);
        discountLayout = view.findViewById(R.id.pay_discount_lay);
        timeLayout = view.findViewById(R.id.pay_time_lay);
        discountLayout.setVisibility(View.GONE);
        timeCountText = view.findViewById(R.id.pay_time_count);
        priceText = view.findViewById(R.id.pay_info_price);
        nameText = view.findViewById(R.id.pay_info_name);
        discountText = view.findViewById(R.id.pay_price_discount);
        finalPriceText = view.findViewById(R.id.pay_price_final);

        channelLoadView = view.findViewById(R.id.pay_list_wait);
        channelLoadView.init();
        channelListView = view.findViewById(R.id.pay_list_view);
        confirmButton = view.findViewById(R.id.pay_confirm_btn);
        confirmButton.setOnClickListener(this);

        introducerImg = view.findViewById(R.id.pay_introducer_img);

        feedLayout = view.findViewById(R.id.pay_feed_layout);
        feedLayout.setOnClickListener(this);

        couponLayout = view.findViewById(R.id.pay_coupon_lay);
        couponText = view.findViewById(R.id.pay_coupon_text);
        couponLayout.setOnClickListener(this);
        couponLayout.setVisibility(View.GONE);

        // The three loads run independently, and their callbacks can complete in any order.
        loadPayInfo();
        loadChannels();
        loadIntroducerImage();
    }

    @Override
    public void onPaySuccess() {
        if (PayAppChecker.isActivityFinishing(getActivity())) {
            // 页面已关闭时不处理
            return;
        }
        // 支付完成
        if (TextUtils.isEmpty(payParams.getOrderId())) {
            queryOrderStatus();
        } else {
            finishPaid();
        }
    }

    @Override
    public void onPayFail() {
        // 支付失败
        if (PayAppChecker.isActivityFinishing(getActivity())) {
            // 页面已关闭时不处理
            return;
        }
        // For an order created here the status is still queried, so a payment the server did
        // record finishes the screen. For an order passed in, the fail dialog opens directly.
        if (TextUtils.isEmpty(payParams.getOrderId())) {
            queryOrderStatus();
        } else {
            showFailDialog();
        }
    }

    @Override
    public void onPayCancel() {
        // 用户取消支付
        showCancelDialog();
    }

    /**
     * The feedback and coupon pages set ignoreNextResume before opening, so leaving for them does
     * not start a poll; only the first leave after each such open is skipped.
     */
    public void onUserLeave() {
        if (ignoreNextResume) {
            ignoreNextResume = false;
            return;
        }
        waitingForPayResult = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 785 is the request code used by openCouponPage. The picked coupon is only stored as
        // pending here; startPayment applies it on the next confirm.
        if (requestCode == 785 && resultCode == Activity.RESULT_OK && data != null) {
            String couponId = data.getStringExtra("KEY_COUPON_ID");
            String couponTitle = data.getStringExtra("KEY_COUPON_TITLE");
            // Without a price extra, the product's current amount is used, so the final price
            // shown stays the same.
            float price = data.getFloatExtra("KEY_PRICE", pointModel.getAmount());
            couponText.setText("已选择：" + couponTitle);
            pendingCouponId = couponId;
            lastCouponTitle = couponTitle;
            boolean differentialPricing = pointModel.isPriceAdjustment();
            // The countdown is kept only for price-adjusted products; passing null hides the time
            // row.
            showDiscount(priceFormat, pointModel.getCurrency(),
                    pointModel.getOriginAmount(), price,
                    differentialPricing ? pointModel.getPriceAdjustmentE() : null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            logPayWay();
            startPayment();
        } else if (v == feedLayout) {
            logFeedClick(true);
            openFeedback();
        } else if (v == couponLayout) {
            logCouponClick();
            openCouponPage();
        }
    }

    private void openFeedback() {
        ignoreNextResume = true;
        PayAppChecker.getFeedbackHelper().openFeedback(getActivity());
    }

    private void logPayWay() {
        if (channels != null && channels.size() > 0) {
            PayChannelModel model = channels.get(selectedChannelIndex);
            if (model == null) {
                return;
            }
            // The label joins the channel mark and name with an underscore, for example the mark
            // wechat_app followed by "_" and the channel's name.
            MobclickAgent.onEvent(getActivity(), "V3_Pay_Way", model.getMark() + "_" + model.getName());
        }
    }

    private void logCouponClick() {
        MobclickAgent.onEvent(getActivity(), "V3_Pay_Coupon", "点击去优惠券");
    }

    private void openCouponPage() {
        ignoreNextResume = true;
        Intent intent = new Intent(getActivity(), PayCouponActivity.class);
        // The price and currency symbol are written into the fragment's own argument bundle, and
        // then the whole bundle, PayParams included, goes to the coupon screen.
        arguments.putFloat("KEY_PRICE", pointModel.getAmount());
        arguments.putString("KEY_CURRENCY", currencySymbol(pointModel.getCurrency()));
        intent.putExtras(arguments);
        // Started from the activity with request code 785, the code onActivityResult checks for.
        getActivity().startActivityForResult(intent, 785);
    }

    /**
     * 优惠券功能只作用在添加订单的时候
     */
    private void startPayment() {
        // Nothing happens until price data and at least one channel have loaded.
        if ((orderModel == null && pointModel == null) || channels == null || channels.size() <= 0) {
            return;
        }
        if (orderModel != null) {
            // 这里再进行一下判断
            if (checkAlreadyPaid()) {
                return;
            }
            try {
                // Example: after coupon c1 is picked, pending is c1 and applied is empty. The
                // mismatch sets applied to c1, drops the order, stores c1 in payParams and
                // recurses. With no order, createOrder builds a new one carrying the coupon, and
                // its callback calls startPayment again, where the ids now match and payment
                // starts.
                if (!TextUtils.isEmpty(appliedCouponId) || !TextUtils.isEmpty(pendingCouponId)) {
                    // 如果原有优惠券 id 和新的优惠券 id 不同的话，创建订单的时候需要传入新的优惠券 id
                    // 这个时候需要将订单模型清空，然后重新创建一个订单
                    if (!pendingCouponId.equals(appliedCouponId)) {
                        appliedCouponId = pendingCouponId;
                        orderModel = null;
                        payParams.setCouponId(pendingCouponId);
                        logCouponUsed();
                        startPayment();
                        return;
                    }
                }

                PayChannelModel channel = channels.get(selectedChannelIndex);
                payWithChannel(channel);
            } catch (Exception e) {
            }
        } else {
            // With no order yet, createOrder builds one from payParams and calls back here. If a
            // pending coupon has not been applied yet, that first order is then replaced as traced
            // above.
            createOrder();
        }
    }

    private void logCouponUsed() {
        MobclickAgent.onEvent(getActivity(), "V3_Pay_Coupon", "使用" + lastCouponTitle + "下单");
    }

    /**
     * 创建订单，优惠券功能总是在 createOrder 的时候生效
     */
    private void createOrder() {
        // The order is built from payParams, so any coupon id that startPayment stored there is
        // included.
        MobclickAgent.onEvent(getActivity(), "V3_Pay_AddOrder", "添加订单");
        final PayLoadingDialog dialog = new PayLoadingDialog(getActivity());
        dialog.show();

        PayApi.fetchOrderWithInstallation(getActivity(), TAG, payParams,
                new ResultCallback<PayOrderModel>() {
                    @Override
                    public void onResult(PayOrderModel result) {
                        dialog.dismiss();
                        if (result != null) {
                            logAddOrder(true);
                            orderModel = result;
                            // An order that comes back already paid finishes the screen at once;
                            // otherwise startPayment runs again, now with orderModel set.
                            if (orderModel.isPay()) {
                                finishPaid();
                            } else {
                                startPayment();
                            }
                        } else {
                            logAddOrder(false);
                            Toast.makeText(getActivity(), R.string.pay_net_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Returns true and shows a long toast only when the current order is marked paid; a null order
     * counts as unpaid.
     */
    private boolean checkAlreadyPaid() {
        if (orderModel != null && orderModel.isPay()) {
            Toast.makeText(getActivity(), "此订单已经支付过了，请确认", Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * 查询订单的支付状态，已支付则结束页面，否则提示支付失败
     */
    private void queryOrderStatus() {
        final PayLoadingDialog dialog = new PayLoadingDialog(getActivity());
        dialog.show();
        // The result replaces orderModel even when it is null. If the activity is finishing,
        // nothing else is done, not even dismissing the dialog. Otherwise a paid order finishes
        // the screen, and anything else, null included, shows the fail dialog.
        PayApi.fetchOrderWithRetry(getActivity(), TAG, handler, orderModel.getOrderId(), 0,
                new ResultCallback<PayOrderModel>() {
                    @Override
                    public void onResult(PayOrderModel result) {
                        if (PayAppChecker.isActivityFinishing(getActivity())) {
                            return;
                        }
                        dialog.dismiss();
                        orderModel = result;
                        if (result != null && result.isPay()) {
                            finishPaid();
                        } else {
                            showFailDialog();
                        }
                    }
                });
    }

    private void finishPaid() {
        finishWithResult(2);
    }

    /**
     * The dialog is built once and reused, both buttons just dismiss it, and a call while it is
     * showing does nothing.
     */
    private void showCancelDialog() {
        if (cancelDialog != null && cancelDialog.isShowing()) {
            return;
        }
        if (cancelDialog == null) {
            cancelDialog = new PayDialog(getActivity());
            cancelDialog.setMessage(R.string.pay_cancel_tip);
            cancelDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                }
            });
            cancelDialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                }
            });
        }
        cancelDialog.show();
    }

    /**
     * Like the cancel dialog, it is built once and reused. Its positive button logs the click and
     * opens feedback, and a cancel dialog that is showing at this point is closed first.
     */
    private void showFailDialog() {
        if (failDialog != null && failDialog.isShowing()) {
            return;
        }
        if (failDialog == null) {
            failDialog = new PayDialog(getActivity());
            failDialog.setMessage(R.string.pay_fail_tip);
            failDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    failDialog.dismiss();
                    logFeedClick(false);
                    openFeedback();
                }
            });
            failDialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    failDialog.dismiss();
                }
            });
        }
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
        failDialog.show();
    }
}
