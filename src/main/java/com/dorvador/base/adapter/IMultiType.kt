package com.dorvador.base.adapter

import android.view.View
import androidx.appcompat.app.AppCompatActivity

/** A row of a MultiRecyclerAdapter: its own layout, binding and click. */
interface IMultiType {
    fun getItemLayoutRes(): Int

    fun convert(activity: AppCompatActivity, viewHolder: CommonViewHolder, position: Int)

    fun onItemClick(activity: AppCompatActivity, itemView: View, position: Int)
}
