package com.qualevik.app.FitHere.views;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualevik.app.FitHere.R;

/**
 * Asks before a dial from the store is sent to the watch, showing its preview, its size in KB
 * and its download count, then shows the push's progress.
 */
public class VwDialogDial extends Vw_Dialog_Push {
    public VwDialogDial(Activity context, String title, String size, String count) {
        super(context, title);
        TextView tv_dlg_size = findViewById(R.id.tv_dlg_size);
        tv_dlg_size.setText(context.getString(R.string.vw_dial_size, size));
        tv_dlg_size.setVisibility(View.VISIBLE);
        TextView tv_dlg_count = findViewById(R.id.tv_dlg_count);
        tv_dlg_count.setText(context.getString(R.string.vw_dial_count, count));
        tv_dlg_count.setVisibility(View.VISIBLE);
    }

    /** Loads the dial's preview; without a network the preview stays empty. */
    public void setImageUrl(String url) {
        ImageView iv_dlg_image = findViewById(R.id.iv_dlg_image);
        iv_dlg_image.setVisibility(View.VISIBLE);
        Glide.with(getContext().getApplicationContext()).load(url).into(iv_dlg_image);
    }
}
