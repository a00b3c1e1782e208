package com.dorvador.base.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows a list of rows that each bring their layout (also their view type). The list is the
 * caller's: change it, then call notifyDataSetChanged.
 */
class MultiRecyclerAdapter(
    private val activity: AppCompatActivity,
    private val data: MutableList<IMultiType>
) : RecyclerView.Adapter<CommonViewHolder>() {

    override fun getItemViewType(position: Int): Int = data[position].getItemLayoutRes()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder =
        CommonViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        val item = data[position]
        item.convert(activity, holder, position)
        holder.itemView.setOnClickListener { item.onItemClick(activity, it, holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = data.size
}
