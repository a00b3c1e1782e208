package com.qualevik.app.FitHere.views;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.qualevik.app.FitHere.R;

/**
 * One line of text to enter, starting from the current value. The kind says what is entered:
 * "target" a number (the run goal), anything else ("uname") a name. OK closes the dialog and hands
 * the text, as typed, to the OK listener.
 */
public class Dialog_Input extends Vw_Dialog_Base {
    private final EditText et_dlg_input;
    private OnOKClickListener mOnOKClickListener;

    public Dialog_Input(Context context, int titleRes, String text, String kind) {
        super(context, R.layout.dialog_vw_input);
        setTitleText(context.getString(titleRes));
        et_dlg_input = findViewById(R.id.et_dlg_input);
        if ("target".equals(kind)) {
            et_dlg_input.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_dlg_input.setHint(R.string.vw_hint_target);
        } else {
            et_dlg_input.setHint(R.string.vw_hint_name);
        }
        if (text != null) {
            et_dlg_input.setText(text);
            et_dlg_input.setSelection(text.length());
        }
    }

    public void setOnOKClickListener(OnOKClickListener listener) {
        mOnOKClickListener = listener;
    }

    @Override
    protected void onOK() {
        dismiss();
        if (mOnOKClickListener != null) {
            mOnOKClickListener.click(et_dlg_input.getText().toString());
        }
    }

    public interface OnOKClickListener {
        void click(String text);
    }
}
