package com.qualevik.app.FitHere.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.qualevik.app.FitHere.R;

/**
 * The alarm's snooze choice, a sheet at the bottom of the screen: 10, 20 or 30 minutes, none, or
 * cancel. Every choice goes to the given click listener. While it shows, the screen behind is
 * dimmed; closing it lights the screen again.
 */
public class RewritePopwindow extends PopupWindow {
    private static final int[] ITEM_IDS = {R.id.lay_cancel, R.id.lay_one_time, R.id.lay_two_time,
            R.id.lay_three_time, R.id.tt_wu_time};

    private final Activity mActivity;

    public RewritePopwindow(final Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        mActivity = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_vw_interval, null);
        for (int id : ITEM_IDS) {
            view.findViewById(id).setOnClickListener(itemsOnClick);
        }
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        backgroundAlpha(mActivity, 0.5f);
    }

    /** Sets the opacity of the activity's window (1 is fully lit). */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
}
