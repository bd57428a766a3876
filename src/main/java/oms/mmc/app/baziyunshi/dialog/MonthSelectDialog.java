/*
 * A month picker shown as a twelve-cell grid, where each cell holds a month name and the range
 * text from MonthFortune. A cell's background marks its state: default, paid for months added
 * through addPaidMonth, or selected, which overrides paid. The selection starts at the current
 * lunar month. Tapping a cell stores it as the new selection, dismisses the dialog, then forwards
 * the click to the listener. Grid positions, selectedMonth and paidMonths all use the same
 * zero-based month index.
 */
package oms.mmc.app.baziyunshi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.numerology.Lunar;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.adapter.CommonAdapter;
import oms.mmc.app.baziyunshi.analysis.MonthFortune;
import oms.mmc.app.baziyunshi.entity.MonthItem;

public class MonthSelectDialog extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	OnMonthSelectListener listener;
	private GridView monthGrid;
	private String[] monthNames = { "一月", "二月", "三月", "四月", "五月", "六月", "七月",
			"八月", "九月", "十月", "十一月", "十二月" };
	private CommonAdapter<MonthItem> monthAdapter;
	private int selectedMonth;
	private ArrayList<Integer> paidMonths;
	private Context context;

	public MonthSelectDialog(Context context, OnMonthSelectListener listener) {
		super(context, R.style.Eightcharacters_Bazi_Dialog);
		this.context = context;
		this.listener = listener;
		// One is subtracted so the month lines up with zero-based grid positions; a lunar month of
		// 3 selects position 2.
		selectedMonth = Lunar.getInstance().getLunarMonth() - 1;
	}

	private void setWindowParams() {
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		Display display = window.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.gravity = Gravity.CENTER;
		attributes.alpha = 0.98f;
		// The size is a fraction of the display: a 1080 by 1920 display gives 972 by 1632,
		// truncated to int.
		attributes.width = (int) (display.getWidth() * 0.9);
		attributes.height = (int) (display.getHeight() * 0.85);
		window.setAttributes(attributes);
	}

	private void initAdapter() {
		List<MonthItem> monthItemList = new ArrayList<MonthItem>();
		for (int i = 0; i < monthNames.length; i++) {
			// getMonthRangeText is given a one-based month, so position 0 asks for month 1.
			String nongli = MonthFortune.getMonthRangeText(context, i + 1)
					.toString();
			MonthItem mi = new MonthItem(monthNames[i], nongli,
					R.drawable.eightcharacters_liuyue_nopay_yue);
			monthItemList.add(mi);
		}

		monthAdapter = new CommonAdapter<MonthItem>(context, monthItemList,
				R.layout.eightcharacters_bazi_liuyue_month_list_item) {

			@Override
			public void convert(CommonAdapter.ViewHolder holder,
					MonthItem mi) {
				LinearLayout llayout = holder
						.getView(R.id.liuyue_dialog_item_ll);
				// The grid reuses cell views, so the default background is reset first; otherwise
				// a reused cell could keep a paid or selected background from another position.
				llayout.setBackgroundResource(R.drawable.eightcharacters_liuyue_nopay_yue); // 先恢复所有的背景
				if (paidMonths != null && !paidMonths.isEmpty()) {
					for (int i = 0; i < paidMonths.size(); i++) {
						// The int position is compared with an unboxed Integer, so values are
						// compared; a duplicate entry only sets the same background again.
						if (holder.getPosition() == paidMonths.get(i)) {
							llayout.setBackgroundResource(R.drawable.eightcharacters_liuyue_pay_yue);
						}
					}
				}

				// Checked after the paid loop, so a month that is both paid and selected shows as
				// selected.
				if (holder.getPosition() == selectedMonth) {
					llayout.setBackgroundResource(R.drawable.eightcharacters_liuyue_select_yue);
				}

				TextView nongli = holder
						.getView(R.id.liuyue_dialog_item_nongligongli);
				nongli.setText(mi.monthName + "\n" + mi.rangeText);
			}

		};

		monthGrid.setAdapter(monthAdapter);
	}

	private void initViews() {
		ImageButton closeButton = findViewById(R.id.liuyue_dia_close);
		closeButton.setOnClickListener(this);

		monthGrid = findViewById(R.id.liuyue_dia_grid_view);
		monthGrid.setOnItemClickListener(this);
	}

	public void setSelectedMonth(int month) {
		selectedMonth = month;
		// Before onCreate there is no adapter yet, but the stored value is used once the grid is
		// built.
		if (monthAdapter != null)
			monthAdapter.notifyDataSetChanged();
	}
	
	public void addPaidMonth(int month){
		if(paidMonths == null){
			paidMonths = new ArrayList<Integer>();
		}
		// Duplicates are not filtered, and adding the same month twice changes nothing visible.
		paidMonths.add(month);
		if(monthAdapter != null)
			monthAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Only the close button is registered here, so this closes the dialog without notifying
		// the listener.
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eightcharacters_bazi_liuyue_change_dialog);
		initViews();
		// initViews must run first because initAdapter attaches the adapter to the grid that
		// initViews looks up.
		initAdapter();
		setWindowParams();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The selection is stored before dismissing, so the highlight is correct if the dialog is
		// shown again; the listener then gets the zero-based position.
		setSelectedMonth(position);
		dismiss();
		if (listener != null)
			listener.onMonthSelected(parent, view, position, id);
	}

	public interface OnMonthSelectListener {
		public void onMonthSelected(AdapterView<?> parent, View view,
				int position, long id);
	}

}
