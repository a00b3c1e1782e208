package com.dorvador.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list of one kind of row. The list is the caller's (null shows nothing): change it, then call
 * notifyDataSetChanged.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    private final List<T> mDataList;

    /** The rows inflate in the list's context; activity is the screen they belong to. */
    public BaseRecyclerAdapter(AppCompatActivity activity, List<T> dataList) {
        mDataList = dataList;
    }

    public abstract void convert(CommonViewHolder holder, int position, T data);

    public abstract void onItemClick(View itemView, int position, T data);

    public abstract int getItemLayoutRes(int viewType);

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(getItemLayoutRes(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        T data = mDataList.get(position);
        convert(holder, position, data);
        holder.itemView.setOnClickListener(v -> onItemClick(v, holder.getBindingAdapterPosition(), data));
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }
}
