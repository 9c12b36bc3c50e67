/*
 * Shows a panel over the current Activity's content: the constructor inflates a full-screen
 * overlay and loads in and out animations for bottom gravity, show() attaches the overlay to the
 * Activity's android.R.id.content view and animates the panel in, and dismiss() animates it out
 * before detaching it. Whether the panel is showing is read from whether the overlay has a parent,
 * so repeated show() or dismiss() calls do nothing. Subclasses inflate their own layout into
 * contentContainer and look views up through findViewById.
 */
package com.view.pickerview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.oblania.anada.R;

/**
 * 精仿iOSPickerViewController控件：从底部弹出，覆盖在Activity的内容之上
 */
public class BasePickerView {
	protected ViewGroup contentContainer;
	private ViewGroup decorView;// activity的根View
	private ViewGroup rootView;// 附加View 的 根View
	private boolean isDismissing;
	private Animation outAnim;
	private Animation inAnim;
	private int gravity = Gravity.BOTTOM;

	public BasePickerView(Context context) {
		// The context must be an Activity or the cast fails; the view found is the content frame,
		// not the window's decor view itself.
		decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
		// Inflated against the content frame so its layout params resolve, but not attached until
		// show().
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_basepickerview, decorView, false);
		rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
		contentContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
		inAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(gravity, true));
		outAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(gravity, false));
	}

	public void show() {
		if (isShowing()) {
			return;
		}
		decorView.addView(rootView);
		contentContainer.startAnimation(inAnim);
	}

	/**
	 * 检测该View是不是已经添加到根视图
	 */
	public boolean isShowing() {
		return rootView.getParent() != null;
	}

	public void dismiss() {
		if (isDismissing || !isShowing()) {
			return;
		}
		// Set before the out-animation starts so a tap during it cannot start a second dismissal;
		// cleared only after the overlay is removed.
		isDismissing = true;
		outAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal is posted so it runs after the animation callback returns rather than
				// inside it.
				decorView.post(new Runnable() {
					@Override
					public void run() {
						decorView.removeView(rootView);
						isDismissing = false;
					}
				});
			}
		});
		contentContainer.startAnimation(outAnim);
	}

	/** 点击内容以外的区域是否关闭 */
	public BasePickerView setCancelable(boolean isCancelable) {
		rootView.setOnTouchListener(isCancelable ? new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dismiss();
				}
				return false;
			}
		} : null);
		return this;
	}

	public View findViewById(int id) {
		return contentContainer.findViewById(id);
	}
}
