/*
 * Scrolls one line of text across a translucent bar, from the right screen edge until it leaves on
 * the left, looping forever. The constructor inflates the content and builds the animator. setText
 * sets the text, derives the travel distance and duration from its trimmed length, and restarts
 * the scroll. Touch input is swallowed, so the user cannot scroll it by hand.
 */
package oms.mmc.app.baziyunshi.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.util.UiUtils;

public class MarQueeView extends HorizontalScrollView{
   
	public RelativeLayout contentLayout;
	private TextView textView;
	private ObjectAnimator animator;
	private long duration = 8000;
	private int screenWidth;
	private Context context;

	public MarQueeView(Context context) {
		this(context, null);
	}
	
	public MarQueeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MarQueeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}
	
	private void initView(Context context) {
		this.setBackgroundColor(Color.parseColor("#68000000"));
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		View v = LayoutInflater.from(context).inflate(R.layout.qifu_marquee_view, this, false);
		contentLayout = v.findViewById(R.id.qifult);
		textView = v.findViewById(R.id.qifu_text);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		setupAnimator();
		addView(v);
	}
	
	private void setupAnimator() {
		// Animates translationX of the inner layout; setText sets the real start and end values.
		animator = ObjectAnimator.ofFloat(contentLayout, "translationX", 0);
		animator.setInterpolator(new LinearInterpolator());
		
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		 
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}
	
	private int getMoveWidth() {
		// Estimates the text width as 13dp per trimmed character plus two spare characters: 10
		// characters give 12 × 13dp.
		return UiUtils.dpToPx(context,13) * (textView.getText().toString().trim().length() + 2);
	}
 
	public void startScroll() {
		animator.start();
	}
	
	public void stopScroll() {
		if (animator.isRunning()) {
			animator.cancel();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consuming every touch keeps the user from dragging the scroll view.
		return true;// 不能移动
	}
	
	public void setText(String text) {
		textView.setText(text);
		int width = getMoveWidth();
		// Starts just past the right screen edge and ends once the whole estimated text width has
		// passed the left edge.
		animator.setFloatValues(screenWidth , - width);
		// duration is never below 500 here, so the product is at most 20 only for empty trimmed
		// text, which gets 10 seconds. Otherwise the duration is 500 ms per character, e.g. 12
		// characters run 6000 ms.
		if (duration*textView.getText().toString().trim().length() <= 20) {
			duration = 10000;
		}else{
			duration = 500 * textView.getText().toString().trim().length();
		}
		animator.setDuration(duration);
		startScroll();
	}
}
