package com.qualevik.app.FitHere.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qualevik.app.FitHere.R;

/**
 * Base of the app's small dialogs: a white card from one layout, with an optional title
 * (tv_dlg_title) and optional OK and cancel buttons (btn_dlg_ok, btn_dlg_cancel). The content is
 * set in the constructor, so the subclasses' setters work before show(). Cancel closes the dialog;
 * what OK does is the subclass's.
 */
public abstract class Vw_Dialog_Base extends Dialog {

    protected Vw_Dialog_Base(Context context, int layoutRes) {
        super(context, R.style.Vw_DialogStyle);
        setContentView(layoutRes);
        View ok = findViewById(R.id.btn_dlg_ok);
        if (ok != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOK();
                }
            });
        }
        View cancel = findViewById(R.id.btn_dlg_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelClick();
                }
            });
        }
    }

    protected void setTitleText(CharSequence title) {
        ((TextView) findViewById(R.id.tv_dlg_title)).setText(title);
    }

    protected void setButtonTexts(int okRes, int cancelRes) {
        ((TextView) findViewById(R.id.btn_dlg_ok)).setText(okRes);
        ((TextView) findViewById(R.id.btn_dlg_cancel)).setText(cancelRes);
    }

    /** The OK button was pressed. */
    protected void onOK() {
    }

    /** The cancel button was pressed: the dialog closes. */
    protected void onCancelClick() {
        dismiss();
    }
}
