/*
 * Collects a new person's name, sex and birth date and hour, then saves them as a contact record
 * and starts the pay flow for it. BaseActivity.onCreate calls createContentView, which binds the
 * views and then wires the listeners. The date picker callback fills calendar and hourKnown, and
 * the sex dialog fills sexIndex. The save button validates the form before saveRecord uploads a
 * RecordModel built from those fields. The request tag "AddPersonActivity" is shared with
 * onDestroy, which cancels it through OkGo.
 */
package oms.mmc.app.baziyunshi.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvavan.pay.PayAppChecker;
import com.talvavan.pay.ResultCallback;
import com.talvavan.pay.api.PayApi;
import com.talvavan.pay.model.RecordModel;
import com.lzy.okgo.OkGo;
import com.umeng.analytics.MobclickAgent;
import com.velviria.push.core.util.DeviceUtil;

import java.util.Calendar;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.pay.BaziPayApi;
import oms.mmc.app.baziyunshi.util.PrefsHelper;
import oms.mmc.widget.LunarDateTimeView;
import oms.mmc.widget.a;

/**
 * <p>添加联系人</p>
 */
public class AddPersonActivity extends BaseActivity {

    private TextView sexText;
    private TextView birthdayText;
    private Button saveButton;
    private EditText nameEdit;

    private CardView sexLayout;
    CardView birthdayLayout;

    private a dateTimePicker;
    /**
     * The order matters: saveRecord treats index 0 as male and any other index as female.
     */
    private String[] sex = { "男", "女" };// 性别的选择的文字

    /**
     * Starts at the current time and is overwritten by each date picker result; saveRecord reads
     * its millis.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Defaults to 0, so a record saved without opening the sex dialog is marked male.
     */
    private int sexIndex;
    /**
     * Set from the picker's hourChosen flag; saveRecord stores its inverse as the default-hour
     * flag.
     */
    private boolean hourKnown = true;


    /**
     * 隐藏键盘
     */
    private void hideKeyboard(IBinder inputMethodToken) {
        // Without a window token there is nothing to pass to hideSoftInputFromWindow, so the call
        // is skipped.
        if (inputMethodToken != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(inputMethodToken,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initViews(View contentView) {
        nameEdit = contentView.findViewById(R.id.add_person_name_tv);

        sexLayout = contentView.findViewById(R.id.add_person_sex_layout);
        sexText = contentView.findViewById(R.id.add_person_sex_tv);

        birthdayLayout = contentView.findViewById(R.id.add_person_birthday_layout);
        birthdayText = contentView
                .findViewById(R.id.add_person_birthday_tv);

        saveButton = contentView.findViewById(R.id.add_person_save);
    }
    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its box;
     * any other view, including null, gives false. Example: an EditText at window position (40,
     * 200), sized 300 by 80, keeps taps with x strictly between 40 and 340 and y strictly between
     * 200 and 280. A tap at y 300 returns true, and taps on the edges count as outside.
     */
    private boolean isOutsideEditText(View v, MotionEvent event){
        if (v != null && v instanceof EditText) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {// 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void initListeners() {
        dateTimePicker = new a(getActivity(), new LunarDateTimeView.b() {
            @Override
            public void a(
                    LunarDateTimeView view,
                    int lunarYear,
                    int year,
                    int month,
                    int day,
                    int hour, String dateAll, boolean hourChosen) {
                // The picker's month is 1-based while Calendar.MONTH is 0-based, so month 3 is
                // stored as 2. Minutes, seconds and millis are zeroed so the saved time depends
                // only on date and hour.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DATE, day);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                birthdayText.setText(dateAll);
                hourKnown = hourChosen;
            }
        });

        birthdayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the picker is called.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(birthdayLayout.getWindowToken(), 0);
                dateTimePicker.a(false);
                dateTimePicker.a(getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, 0);
            }
        });
        sexLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSexDialog();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name and birthday text must both be non-blank after trimming. The length limit
                // then counts the untrimmed name, so five letters plus two trailing spaces (7) are
                // rejected.
                if (!TextUtils.isEmpty(nameEdit.getText().toString()
                        .trim())
                        && !TextUtils.isEmpty(birthdayText.getText()
                        .toString().trim())) {
                    if (nameEdit.getText().toString().length() > 6) {
                        Toast.makeText(
                                getActivity(),
                                String.format(
                                        getString(R.string.eightcharacters_tishi_input_message_name),
                                        "6"), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    saveRecord();

                } else {
                    Toast.makeText(
                            getActivity(),
                            R.string.eightcharacters_tishi_input_message,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * 显示选择性别Dialog
     *
     */
    private void showSexDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        int defaultChecked = "".equals(sexText.getText().toString()) ? 0 : 1;
        builder.setSingleChoiceItems(sex, defaultChecked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sexIndex = which;
                sexText.setText(sex[sexIndex == 0 ? 0 : 1]);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    @Override
    protected void setToolbarTitle(TextView toolbarTitle) {
        // The parent sets the default title first; this text then replaces it.
        super.setToolbarTitle(toolbarTitle);
        toolbarTitle.setText(R.string.eightcharacters_tianxie_ziliao);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard closes once per gesture. The event is still
        // passed to super, so the tap reaches its target.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if(isOutsideEditText(v,ev)){
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected View createContentView() {
        // Called from BaseActivity.onCreate. initViews must run before initListeners, which
        // attaches listeners to the fields initViews fills.
        View contentView = LayoutInflater.from(this).inflate(R.layout.eightcharacters_bazi_add_person, null);
        initViews(contentView);
        initListeners();
        return contentView;
    }
    protected void saveRecord() {
        MobclickAgent.onEvent(getActivity(), "", "");// 排盘统计

        // 创建新Model
        final RecordModel model = new RecordModel();
        model.setName(nameEdit.getText().toString().trim());
        // The birthday is stored as a solar date, formatted from calendar's millis, with the
        // timezone from PayAppChecker.
        model.setSolar(true);
        model.setMale(sexIndex == 0);
        model.setDefaultHour(!hourKnown);
        model.setTimezone(PayAppChecker.getTimezone());
        model.setBirthday(PayAppChecker.formatBirthday(calendar.getTimeInMillis()));


        String MMCId = DeviceUtil.getUniqueId(getActivity());
        // The dialog cannot be cancelled, so the user waits until the callback dismisses it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle("正在操作，请稍候...");
        dialog.setCancelable(false);
        dialog.show();
        // This tag string is the one cancelled in onDestroy.
        PayApi.saveRecord(getActivity(), "AddPersonActivity", MMCId, null, "contact", model, new ResultCallback<String>(){

            @Override
            public void onResult(String result) {
                dialog.dismiss();

                // A non-empty result is taken as the new record's id. It is set on the model, the
                // pay flow starts, the id becomes the default person, a change broadcast is sent
                // and the screen closes. An empty or null result shows a network error and keeps
                // the form open.
                if (!TextUtils.isEmpty(result)) {
                    model.setId(result);
                    BaziPayApi.startBaziPay(getActivity(), model, false);
                    PrefsHelper.setDefaultPersonId(getActivity(), result);
                    Intent intent = new Intent("oms.mmc.fortunetelling.fate.baziyunshi.action.change.bazi");
                    sendBroadcast(intent);
                    Toast.makeText(getActivity(), R.string.eightcharacters_add_person_success,
                            Toast.LENGTH_LONG).show();
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(),
                            R.string.pay_net_error,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates this screen's own menu in place of BaseActivity's share menu.
        getMenuInflater().inflate(R.menu.eightcharacters_empty_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still carrying this activity's tag.
        OkGo.getInstance().cancelTag("AddPersonActivity");
    }
}
