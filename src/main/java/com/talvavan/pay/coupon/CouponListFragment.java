/*
 * Lists the coupons fetched for the user in the pay params and returns the chosen one to the
 * hosting activity. The arguments supply the pay params, currency and order price. onViewCreated
 * binds the views, starts the PayApi fetch and sets up the list, and the fetch callback moves the
 * load state view between its states and fills the adapter. Tapping a coupon checks it against the
 * price, computes the discounted price and finishes the activity with the coupon id, name and that
 * price as the result.
 */
package com.talvavan.pay.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvavan.pay.LoadStateView;
import com.talvavan.pay.PriceTextBuilder;
import com.talvavan.pay.R;
import com.talvavan.pay.ResultCallback;
import com.talvavan.pay.api.PayApi;
import com.talvavan.pay.model.CouponModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.refresh.RefreshLayout;
import com.lzy.okgo.OkGo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.fragment.BaseFragment;

public class CouponListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "CouponListFragment";

    private PayParams payParams;
    private String currency;

    /**
     * Order price from the arguments; Bundle.getFloat gives 0 when KEY_PRICE is absent, and every
     * coupon price below is computed from it.
     */
    private Float price = 0F;

    private RefreshLayout refreshLayout;
    private ListView listView;
    private LoadStateView loadStateView;
    private CouponAdapter adapter;
    /**
     * Time of the last fetch that returned coupons; starting at 0 lets the first pull-to-refresh
     * always reload.
     */
    private long lastRefreshTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        payParams = (PayParams) bundle.getSerializable("com_velviria_pay_intent_params");
        currency = bundle.getString("KEY_CURRENCY");
        price = bundle.getFloat("KEY_PRICE");
        // Without pay params there is nothing to query, so the activity is closed; onViewCreated
        // checks the same field and skips loading.
        if (payParams == null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pay_coupon_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels fetches still running under this fragment's tag, which is the tag loadCoupons
        // passes to PayApi.
        OkGo.getInstance().cancelTag(TAG);
    }

    @Override
    public void onRefresh() {
        // Reload at most once a minute
        if (System.currentTimeMillis() - lastRefreshTime > 60000) {
            refreshLayout.setRefreshing(true);
            loadCoupons();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (payParams == null) {
            // The activity is already finishing; there is nothing to load.
            return;
        }
        // Views are bound first because loadCoupons calls showLoadState with them right away.
        bindViews(view);
        loadCoupons();
        initList();
    }

    private void initList() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(0xFFE61E23, 0xFFC03000, 0xFFE84E40, 0xFFF69998);

        adapter = new CouponAdapter(currency);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CouponModel coupon = adapter.getCoupon(position);
                CouponModel.ScopeModel scope = coupon.getScope();
                // With a scope amount of 50 and a price of 30, the toast shows and the list stays
                // open.
                if (scope.getAmount() > price) {
                    // 优惠券无法使用
                    Toast.makeText(getActivity(), R.string.pay_coupon_check, Toast.LENGTH_SHORT).show();
                    return;
                }

                String type = coupon.getType();
                float priceCoupon = price;

                // For random and save coupons the result is price minus the smaller of save and
                // maxSave: price 30, save 10 and maxSave 5 give max(20, 25) = 25.
                if ("random".equals(type)) {
                    priceCoupon = Math.max(price - coupon.getSave(), price - coupon.getMaxSave());
                } else if ("discount".equals(type)) {
                    // discount is read as a percentage and 0 means a factor of 0; price 30,
                    // discount 80 and maxSave 5 give max(24, 25) = 25, so the saving never exceeds
                    // maxSave.
                    float discount = coupon.getDiscount() == 0 ? 0 : coupon.getDiscount() / 100F;
                    priceCoupon = Math.max(price * discount, price - coupon.getMaxSave());
                    // A positive result below one cent is raised to 0.01, so 0.005 becomes 0.01,
                    // while exactly 0 is left as it is.
                    if (priceCoupon > 0 && priceCoupon < 0.01F) {
                        priceCoupon = 0.01F;
                    }
                } else if ("save".equals(type)) {
                    priceCoupon = Math.max(price - coupon.getSave(), price - coupon.getMaxSave());
                }
                // For any other coupon type priceCoupon is still the full price.
                returnResult(scope.getCouponId(), coupon.getName(), priceCoupon);
            }
        });
    }

    private void bindViews(View view) {
        loadStateView = view.findViewById(R.id.pay_coupon_list_wait);
        loadStateView.setEmptyContent(R.string.pay_coupon_none, R.drawable.pay_coupon_empty);

        refreshLayout = view.findViewById(R.id.pay_coupon_list_refresh);
        listView = view.findViewById(R.id.pay_coupon_list_view);
    }

    /**
     * The discounted price goes back under KEY_PRICE, the same key the original price arrived
     * under in the arguments.
     */
    private void returnResult(String id, String title, float price) {
        Intent data = new Intent();
        data.putExtra("KEY_COUPON_ID", id);
        data.putExtra("KEY_COUPON_TITLE", title);
        data.putExtra("KEY_PRICE", price);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private void loadCoupons() {
        // State 1 is shown before every fetch; the callback then picks 4 for coupons, 3 for an
        // empty list and 2 for a null result.
        showLoadState(1);

        PayApi.fetchCoupons(getActivity(), TAG, payParams.getUserId(),
                payParams.getCouponAppId(), payParams.getCouponRule(),
                payParams.getCouponExtend(), payParams.getCouponExtend2(),
                new ResultCallback<List<CouponModel>>() {
                    @Override
                    public void onResult(List<CouponModel> result) {
                        refreshLayout.setRefreshing(false);
                        // With coupons already listed, a null or empty result keeps the adapter's
                        // current items and sets no new state.
                        if (result == null) {
                            if (adapter.getCount() > 0) return;
                            showLoadState(2);
                        } else if (!result.isEmpty()) {
                            lastRefreshTime = System.currentTimeMillis();
                            showLoadState(4);
                            adapter.setCoupons(result);
                        } else {
                            if (adapter.getCount() > 0) return;
                            showLoadState(3);
                        }
                    }
                });
    }

    private void showLoadState(int state) {
        // The click listener handed to switchState reruns loadCoupons.
        LoadStateView.switchState(refreshLayout, loadStateView, state, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCoupons();
            }
        });
    }

    private static class CouponAdapter extends BaseAdapter {

        private String currency;
        private List<CouponModel> coupons;
        private DecimalFormat priceFormat = new DecimalFormat("0.##");

        CouponAdapter(String currency) {
            this.currency = currency;
            coupons = new ArrayList<>();
        }

        public CouponModel getCoupon(int position) {
            return coupons.get(position);
        }

        /**
         * Replaces the items instead of appending: the adapter keeps its own list and copies the
         * new items into it.
         */
        public void setCoupons(List<CouponModel> coupons) {
            this.coupons.clear();
            this.coupons.addAll(coupons);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return getCoupon(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CouponViewHolder holder;
            // Row views are recycled, and the holder stored as the tag saves the findViewById
            // lookups when a row is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_coupon_list_item, parent, false);
                holder = new CouponViewHolder();
                holder.saleView = convertView.findViewById(R.id.pay_coupon_list_item_sale);
                holder.textView = convertView.findViewById(R.id.pay_coupon_list_item_text);
                holder.dateView = convertView.findViewById(R.id.pay_coupon_list_item_date);

                convertView.setTag(holder);
            } else {
                holder = (CouponViewHolder) convertView.getTag();
            }

            CouponModel coupon = getCoupon(position);

            String type = coupon.getType();
            PriceTextBuilder priceText;
            if ("random".equals(type)) {
                // Shows the same capped saving the click handler subtracts, so save 10 and maxSave
                // 5 display as 5; priceFormat drops trailing zeros, so 5.0 prints as "5" and 2.50
                // as "2.5".
                float discount = Math.min(coupon.getSave(), coupon.getMaxSave());
                priceText = new PriceTextBuilder();
                priceText.appendWithSpan(priceFormat.format(discount), new RelativeSizeSpan(2.3F));
                priceText.append(currency);
                holder.saleView.setText(priceText);
            } else if ("discount".equals(type)) {
                // Here the percentage is divided by 10, not 100, so discount 80 displays as 8
                // followed by 折, while the click handler applies a factor of 0.8.
                float discount = coupon.getDiscount() == 0 ? 0 : coupon.getDiscount() / 10F;
                priceText = new PriceTextBuilder();
                priceText.appendWithSpan(priceFormat.format(discount), new RelativeSizeSpan(2.3F));
                priceText.append("折");
                holder.saleView.setText(priceText);
            } else if ("save".equals(type)) {
                float discount = Math.min(coupon.getSave(), coupon.getMaxSave());
                priceText = new PriceTextBuilder();
                priceText.appendWithSpan(priceFormat.format(discount), new RelativeSizeSpan(2.3F));
                priceText.append(currency);
                holder.saleView.setText(priceText);
            } else {
                holder.saleView.setText("");
            }

            holder.textView.setText(coupon.getName());

            String limit = parent.getContext().getString(R.string.pay_coupon_limit);
            // The limit text is followed directly by the expiry value, with no separator.
            holder.dateView.setText(String.format("%s%s", limit, coupon.getExpiredAt()));

            return convertView;
        }
    }

    private static class CouponViewHolder {
        private TextView saleView;
        private TextView textView;
        private TextView dateView;
    }

}
