package com.qualevik.app.FitHere.views;

import android.app.Activity;

import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;

/**
 * The privacy consent asked at the first start. Agreeing stores the consent, so the question is
 * not asked again, then calls the OK listener; disagreeing stores nothing and calls the cancel
 * listener. Both close the dialog.
 */
public class Vw_Dialog_Privacy extends Vw_Dialog_MakeSure {
    private OnCancelClickListener mOnCancelClickListener;

    public Vw_Dialog_Privacy(Activity context) {
        super(context, R.string.vw_privacy_title, R.string.vw_privacy_msg);
        setButtonTexts(R.string.vw_privacy_agree, R.string.vw_privacy_disagree);
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        mOnCancelClickListener = listener;
    }

    @Override
    protected void onOK() {
        new SharedPreferenceUtil(getContext()).setPrivacyEnable(true);
        super.onOK();
    }

    @Override
    protected void onCancelClick() {
        dismiss();
        if (mOnCancelClickListener != null) {
            mOnCancelClickListener.cancel();
        }
    }

    public interface OnCancelClickListener {
        void cancel();
    }
}
