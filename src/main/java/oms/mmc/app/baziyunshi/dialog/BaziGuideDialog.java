/*
 * Shows a fixed guide layout and closes as soon as a touch that no child view consumed ends.
 */
package oms.mmc.app.baziyunshi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import oms.mmc.app.baziyunshi.R;

/***
 * 操作指导对话框
 * 
 */
public class BaziGuideDialog extends Dialog {
	
	public BaziGuideDialog(Context context) {
		super(context, R.style.Eightcharacters_Bazi_Dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eightcharacters_bazi_guide_dialog);
		setCanceledOnTouchOutside(true);
	}
	/*****手指点屏幕后，dialog消失*****/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The event is still passed to the superclass, so its handling of cancel on an outside
		// touch is kept.
		if(event.getAction() == MotionEvent.ACTION_UP){
			dismiss();
		}
		return super.onTouchEvent(event);
	}

}
