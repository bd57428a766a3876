/*
 * A rating prompt with close, rate and feedback buttons, where each press dismisses the dialog and
 * reports to a Callback. Cancelling with the back key is reported as a close too. Type 2 swaps in
 * the marriage-themed message. The feedback button is hidden unless showYijianButton is true when
 * the views are built in onCreate.
 */
package oms.mmc.app.baziyunshi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import oms.mmc.app.baziyunshi.R;

/***
 * 好评弹出的dialog
 * 
 * 
 */
public class BaziHaopingDialog extends Dialog implements View.OnClickListener {

	private int type;
	private TextView contentTextView;
	private ImageButton closeButton;
	private Button haopingButton;
	private Button yijianButton;
	private Callback callback;
	private boolean showYijianButton;

	public BaziHaopingDialog(Context context, int type) {
		super(context, R.style.Eightcharacters_Bazi_Dialog);
		this.type = type;
	}

	private void initViews() {
		contentTextView = findViewById(R.id.content);
		// Any type other than 2 keeps the layout's default text.
		if (type == 2) {
			contentTextView.setText(R.string.eightcharacters_haoping_hunlian);
		}
		closeButton = findViewById(R.id.haoping_dialog_close_ibtn);
		closeButton.setOnClickListener(this);
		haopingButton = findViewById(R.id.haoping_dialog_haoping_btn);
		haopingButton.setOnClickListener(this);
		yijianButton = findViewById(R.id.haoping_dialog_yijian_btn);
		if (!showYijianButton) {
			yijianButton.setVisibility(View.GONE);
		} else {
			yijianButton.setOnClickListener(this);
		}
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		// Without a callback a click does nothing, not even dismiss, so setCallback must be called
		// for the buttons to work.
		if (callback == null)
			return;
		dismiss();
		if (v == closeButton) {
			callback.onClose();
		} else if (v == haopingButton) {
			callback.onHaoping();
		} else if (v == yijianButton) {
			callback.onYijian();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eightcharacters_bazi_haoping_dialog);
		// Outside touches do not cancel, so only a button or the back key closes it; the back key
		// goes through onCancel below and reports the same onClose as the close button.
		setCanceledOnTouchOutside(false);
		initViews();
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (callback != null)
					callback.onClose();
			}
		});
	}

	public static interface Callback {
		public void onHaoping();
		public void onYijian();
		public void onClose();
	}

}
