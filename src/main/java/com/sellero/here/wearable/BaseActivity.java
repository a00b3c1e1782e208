/*
 * Base for activities that register with the shared IApplication object. Each instance is added on
 * create and removed on destroy, and the show flag is set true on resume and false on pause. Touch
 * dispatch hides the soft keyboard when a press lands outside the focused EditText, then passes
 * the event on.
 */
package com.sellero.here.wearable;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sellero.shere.IApplication;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IApplication.getInstance().setShow(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		IApplication.getInstance().removeActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		IApplication.getInstance().setShow(false);
	}

	/**
	 * 如果有EditText的父View的touch事件处理逻辑，则必须要先在onTouch中处理点击EditText之外则失去焦点的逻辑，然后再将事件传递下去
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the first touch of a gesture runs the keyboard check; moves and releases skip it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * 判定是否需要隐藏
	 */
	public boolean isShouldHideInput(View v, MotionEvent ev) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// The bounds are strict, so a touch exactly on an edge counts as outside and hides the
			// keyboard.
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
		return false;
	}

	/**
	 * 自定义系统退出动画
	 */
	public void finish(int inAniId, int outAniId)
	{
		// Finishes first, then sets the enter and exit animations used for this close.
		super.finish();
		super.overridePendingTransition(inAniId, outAniId);
	}
	
}
