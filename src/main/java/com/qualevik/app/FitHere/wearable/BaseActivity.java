/*
 * Base for the wearable screens. Each lifecycle step reports to the IApplication singleton: the
 * activity is registered on create and removed on destroy, and it is flagged shown on resume and
 * not shown on pause. Touch dispatch hides the soft keyboard when a press lands outside the
 * focused EditText.
 */
package com.qualevik.app.FitHere.wearable;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.qualevik.app.FitHere.IApplication;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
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
     * 隐藏键盘 当点击螢幕空白处的时候，隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press runs the check, so a moving finger or a release never hides the keyboard,
        // and the press still goes through normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Compares raw event coordinates with the view's bounds from getLocationInWindow. Edges count
     * as outside: a field at left 40 and width 200 spans 40 to 240, so a tap at x 40 or x 240
     * returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    public void finish(int enterAnim, int exitAnim) {
        super.finish();
        // Has to come right after finish so the given animations replace the default closing
        // transition.
        overridePendingTransition(enterAnim, exitAnim);
    }
}
