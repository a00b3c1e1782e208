/*
 * A bare view holder; rows find their child views through itemView.
 */
package com.dorvador.base.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
