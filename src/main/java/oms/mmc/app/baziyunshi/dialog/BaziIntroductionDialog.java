/*
 * A help dialog that shows one entry from the introductions string array, with a button that opens
 * BaziXuetangActivity. The dialog must be shown before showIntroduction is called, because the
 * text view is only looked up in onCreate.
 */
package oms.mmc.app.baziyunshi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.activity.BaziXuetangActivity;

/***
 * ？号的详细条目弹出对话框(或者叫灰色背景的dialog)
 * 
 */
public class BaziIntroductionDialog extends Dialog {
	private TextView contentTextView;
	private Button moreButton;
	private Context context;

	public BaziIntroductionDialog(Context context) {
		super(context, R.style.Eightcharacters_Bazi_Dialog);
		// The context is kept for loading the string array and for starting the activity.
		this.context = context;
	}

	private void initViews() {
		contentTextView = findViewById(R.id.content_textView_bazi_introduction);
		moreButton = findViewById(R.id.more_button_bazi_introduction);
	}

	private void setListeners() {
		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is cancelled before the activity is started with the context it was
				// built with.
				BaziIntroductionDialog.this.cancel();
				
				Intent intent = new Intent(BaziIntroductionDialog.this.context,BaziXuetangActivity.class);
				BaziIntroductionDialog.this.context.startActivity(intent );
			}
		});
	}

	/**
	 * 显示？号的条目内容
	 * @param position
	 */
	public void showIntroduction(int position) {
		// position indexes the array directly, so it must be from 0 to the array length minus one,
		// or an ArrayIndexOutOfBoundsException is thrown.
		String[] array = this.context.getResources().getStringArray(
				 R.array.eightcharacters_bazi_introductions);
		contentTextView.setText(array[position]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eightcharacters_bazi_introduction_dialog_layout);
		setCanceledOnTouchOutside(true);
		initViews();
		setListeners();
	}

}
