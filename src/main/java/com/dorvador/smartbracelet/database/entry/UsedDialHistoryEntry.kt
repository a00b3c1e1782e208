package com.dorvador.smartbracelet.database.entry

import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.dorvador.base.adapter.CommonViewHolder
import com.dorvador.base.adapter.IMultiType
import com.dorvador.smartbracelet.R

/** A dial pushed to the watch with this MAC: a row of the device page showing its preview. */
class UsedDialHistoryEntry(val mac: String, val previewPic: String) : IMultiType {
    override fun getItemLayoutRes(): Int = R.layout.list_item_dial_history

    override fun convert(activity: AppCompatActivity, viewHolder: CommonViewHolder, position: Int) {
        Glide.with(activity).load(previewPic).centerCrop()
            .into(viewHolder.itemView.findViewById<ImageView>(R.id.iv_dial_history))
    }

    override fun onItemClick(activity: AppCompatActivity, itemView: View, position: Int) {}
}
