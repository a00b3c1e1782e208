/*
 * Non-cancellable, centred progress dialog that shows an animated image and a message. Its views
 * are looked up in onCreate, which runs on the first show(). So showDialog calls show() before it
 * starts the image's frame animation, and updateText works only after the dialog has been shown
 * once.
 */
package com.qualevik.app.FitHere.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevik.app.FitHere.R;

public class LoadingDialog extends Dialog {

    private ImageView iv_dlg_progress;
    private TextView tv_dlg_progress;

    public LoadingDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // Neither the back key nor a touch outside dismisses it, so code must call dismiss().
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        iv_dlg_progress = findViewById(R.id.iv_dlg_progress);
        tv_dlg_progress = findViewById(R.id.tv_dlg_progress);
    }

    public void updateText(String msg) {
        tv_dlg_progress.setText(msg);
    }

    public void showDialog() {
        show();
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_dlg_progress.getBackground();
        animationDrawable.start();
    }
}
