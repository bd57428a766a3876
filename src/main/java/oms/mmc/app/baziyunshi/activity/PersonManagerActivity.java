/*
 * Lists the contact records saved for this device, fifteen per page, and lets the user switch the
 * active record, delete a non-active one, or leave to add a new one. createContentView binds the
 * views and starts the first request; requestRecords fetches a page through PayApi and either
 * replaces or appends the adapter's records, while page and totalPage track progress and
 * onLoadMore advances page before each further request. A long-press stores selectedPosition,
 * which the delete callback later removes from RecordAdapter. Both network calls carry the tag
 * "PersonManagerActivity", which onDestroy cancels through OkGo.
 */
package oms.mmc.app.baziyunshi.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvavan.pay.LoadStateView;
import com.talvavan.pay.ResultCallback;
import com.talvavan.pay.api.PayApi;
import com.talvavan.pay.model.RecordModel;
import com.talvavan.pay.model.ResultModel;
import com.lzy.okgo.OkGo;
import com.umeng.analytics.MobclickAgent;
import com.velviria.push.core.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.analysis.TextFormatter;
import oms.mmc.app.baziyunshi.pay.BaziPayApi;
import oms.mmc.app.baziyunshi.util.PrefsHelper;
import oms.mmc.app.baziyunshi.widget.loadmore.LoadMoreListView;

/**
 * 用户管理
 * 
 */
public class PersonManagerActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener {
    private LoadStateView loadStateView;
    private LoadMoreListView listView;
    private RecordAdapter adapter;

    /**
     * 1-based page number last requested; onLoadMore increments it before fetching and
     * rollbackPage decrements it when that fetch fails.
     */
    private int page = 1;
    /**
     * Total pages reported by the server; requestRecords does nothing once page exceeds it.
     */
    private int totalPage = 1;
    /**
     * Adapter index of the record long-pressed last, read when a delete succeeds to remove that
     * row.
     */
    private int selectedPosition;

    /**
     * Codes used in this class: 1 while the first page loads, 2 on failure, 3 on an empty list, 4
     * once records are shown; tapping retry reruns initContentView.
     */
    private void showLoadState(int stateCode) {
        LoadStateView.switchState(listView, loadStateView, stateCode, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initContentView();
            }
        });
    }

    private void bindViews(View view) {
        listView = view.findViewById(R.id.person_manage_listview);
        Button addBtn = view.findViewById(R.id.person_manage_add_btn);
        loadStateView = view.findViewById(R.id.person_manage_wait);
        adapter = new RecordAdapter(getActivity());

        // Load-more is enabled up front; whether it stays active is then set by loadMoreComplete
        // after each response.
        listView.enableLoadMore();
        listView.setLoadMoreListener(this);
        listView.setAdapter(adapter);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "新建流程", "新建按钮");
                // This screen finishes right after launching the add screen instead of waiting for
                // it to return.
                Intent intent = new Intent(getActivity(), AddPersonActivity.class);
                startActivity(intent);
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's getItem returns the RecordModel at that position, so the cast
                // holds.
                RecordModel recordModel = (RecordModel) parent.getItemAtPosition(position);
                switchAccount(recordModel);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RecordModel recordModel = (RecordModel) parent.getItemAtPosition(position);
                selectedPosition = position;
                showDeleteDialog(recordModel);
                // Returning true consumes the long-press so the item click does not also switch
                // accounts.
                return true;
            }
        });
    }

    /**
     * 切换账号
     */
    private void switchAccount(RecordModel recordModel) {
        // Local data is cleared before the new record's pay flow starts and before it is saved as
        // the default id; the broadcast then tells listeners the active record changed.
        BaziPayApi.clearLocalData(getActivity());
        BaziPayApi.startBaziPay(getActivity(), recordModel, true);
        PrefsHelper.setDefaultPersonId(getActivity(), recordModel.getId());
        sendBroadcast(new Intent("oms.mmc.fortunetelling.fate.baziyunshi.action.change.bazi"));
        finish();
    }

    /**
     * 删除八字额
     *
     */
    private void deleteRecord(RecordModel recordModel) {
        // Not cancelable, so the user waits until the delete callback dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("正在操作，请稍候...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String deviceId = DeviceUtil.getUniqueId(getActivity());
        PayApi.deleteRecord(getActivity(), "PersonManagerActivity", recordModel.getId(), deviceId, null, new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer result) {
                progressDialog.dismiss();
                // A positive count means the record was deleted; only then is the row at
                // selectedPosition removed, otherwise a network error toast is shown.
                if (result != null && result.intValue() > 0) {
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    adapter.removeItem(selectedPosition);
                } else {
                    Toast.makeText(getActivity(), R.string.pay_net_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 分页请求记录
     */
    private void requestRecords(final boolean loadMore) {
        // Stops requests past the last known page, e.g. page 4 with totalPage 3.
        if (page > totalPage) {
            return;
        }
        String deviceId = DeviceUtil.getUniqueId(getActivity());
        // Fifteen records per page, with "bazi" and "contact" as fixed arguments; the tag lets
        // onDestroy cancel the call.
        PayApi.fetchRecords(getActivity(), "PersonManagerActivity", deviceId, null, "bazi", "contact", page, 15, new ResultCallback<ResultModel<RecordModel>>() {
            @Override
            public void onResult(ResultModel<RecordModel> result) {
                // Load-more branch: an empty list ends loading more; a filled page adopts the
                // server's current and total page and appends; missing meta or a null result rolls
                // page back so the same page can be retried.
                if (loadMore) {
                    if (result != null && result.getList() != null) {
                        if (result.getList().isEmpty()) {
                            listView.loadMoreComplete(false);
                        } else {
                            try {
                                page = result.getMeta().getPage().getCurrent();
                                totalPage = result.getMeta().getPage().getTotalPage();
                                adapter.appendRecords(result.getList());
                                // More pages remain only while current is below total, e.g. 2 of 3
                                // keeps load-more on and 3 of 3 turns it off.
                                listView.loadMoreComplete(page < totalPage);
                            } catch (Exception e) {
                                rollbackPage();
                            }
                        }
                    } else {
                        rollbackPage();
                    }
                } else {
                    // First-load branch: a null result or bad meta shows the failure state, an
                    // empty list the empty state, otherwise the records replace the adapter's
                    // list.
                    if (result != null && result.getList() != null) {
                        if (result.getList().isEmpty()) {
                            showLoadState(3);
                        } else {
                            try {
                                page = result.getMeta().getPage().getCurrent();
                                totalPage = result.getMeta().getPage().getTotalPage();
                                adapter.setRecords(result.getList());
                                showLoadState(4);
                                listView.loadMoreComplete(page < totalPage);
                            } catch (Exception e) {
                                showLoadState(2);
                            }
                        }
                    } else {
                        showLoadState(2);
                    }
                }
            }
        });
    }

    /**
     * Shows the loading state before the request; page is not reset here, so a retry asks for the
     * current page.
     */
    private void initContentView() {
        showLoadState(1);
        requestRecords(false);
    }

    /**
     * Undoes the increment from onLoadMore and tells the list the load failed.
     */
    private void rollbackPage() {
        --page;
        listView.loadMoreFailed();
    }

    protected void showDeleteDialog(final RecordModel recordModel) {
        // The active record cannot be deleted; it is matched by id against the saved default
        // person id.
        String id = PrefsHelper.getDefaultPersonId(getActivity());
        if (recordModel.getId().equals(id)) {
            Toast.makeText(getActivity(), "当前选中的用户不能删除", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.eightcharacters_delete_dialog_title);
        builder.setMessage(R.string.eightcharacters_delete_dialog_message);
        builder.setPositiveButton(R.string.eightcharacters_delete_dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteRecord(recordModel);
            }
        });
        builder.setNegativeButton(R.string.eightcharacters_delete_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void setToolbarTitle(TextView titleView) {
        super.setToolbarTitle(titleView);
        titleView.setText(R.string.eightcharacters_yonghu_guanli);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.eightcharacters_bazi_person_manager, null);
        bindViews(view);	// 绑定控件
        initContentView();
        return view;
    }

    @Override
    public void onLoadMore() {
        ++page;
        requestRecords(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.eightcharacters_empty_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any still-pending PayApi request sent with this class's tag.
        OkGo.getInstance().cancelTag("PersonManagerActivity");
    }

    // *************************** PERSON MANAGER ADAPTER ***************************
    public class RecordAdapter extends BaseAdapter {
        /**
         * Rows owned by the adapter; setRecords and appendRecords copy entries into this list
         * instead of keeping the caller's list.
         */
        private List<RecordModel> records = new ArrayList<RecordModel>();
        private LayoutInflater inflater;

        public RecordAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Position must be a valid index; later rows then shift up by one.
         */
        public void removeItem(int position) {
            records.remove(position);
            notifyDataSetChanged();
        }

        public void setRecords(List<RecordModel> records) {
            this.records.clear();
            this.records.addAll(records);
            notifyDataSetChanged();
        }

        public RecordModel getRecord(int position) {
            return records.get(position);
        }

        public void appendRecords(List<RecordModel> records) {
            this.records.addAll(records);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return getRecord(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change when a row is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and their child views cached in a ViewHolder tag for
            // recycling.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.eightcharacters_bazi_person_manager_list_item, parent, false);
                holder = new ViewHolder();
                holder.nameView = convertView.findViewById(R.id.person_manage_item_name);
                holder.genderIcon = convertView.findViewById(R.id.person_manage_item_gender_icon);
                holder.buyStatusView = convertView.findViewById(R.id.person_manage_item_buy_or_not);
                holder.birthdayView = convertView.findViewById(R.id.person_manage_item_chusheng);
                holder.checkBox = convertView.findViewById(R.id.person_manage_item_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RecordModel record = getRecord(position);
            holder.nameView.setText(record.getName());
            // A default hour value of "yes" is passed to the birthday formatter as true; any other
            // value, null included, counts as false.
            boolean defaultHour = "yes".equals(record.getDefaultHour());
            holder.birthdayView.setText(TextFormatter.formatBirthday(convertView.getContext(), record.getBirthday(), defaultHour));
            // Any gender other than "male", null included, shows the woman icon.
            if ("male".equals(record.getGender())) {
                holder.genderIcon.setImageResource(R.drawable.eightcharacters_drawer_man);
            } else {
                holder.genderIcon.setImageResource(R.drawable.eightcharacters_drawer_woman);
            }
            // The buy status view is hidden on every row.
            holder.buyStatusView.setVisibility(View.GONE);
            // The checkbox marks only the row whose id equals the saved, non-empty default person
            // id.
            String personId = PrefsHelper.getDefaultPersonId(convertView.getContext());
            if (!TextUtils.isEmpty(personId) && personId.equals(record.getId())) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            return convertView;
        }
    }

    // *************************** HOLDER ***************************
    private static class ViewHolder {
        public TextView nameView;
        public ImageView genderIcon;
        public TextView birthdayView;
        public TextView buyStatusView;
        public CheckBox checkBox;

    }
}
