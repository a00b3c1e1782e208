package com.qualevik.app.FitHere.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Base of the app's list adapters: rows of one layout over a list of items, the caller's own list
 * object. add and clear change that list and refresh the rows.
 */
public abstract class Vw_ListAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected List<T> mData;
    private final int mLayoutRes;

    protected Vw_ListAdapter(List<T> data, Context context, int layoutRes) {
        mData = data;
        mContext = context;
        mLayoutRes = layoutRes;
    }

    public void add(T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(mLayoutRes, parent, false);
        }
        T item = mData.get(position);
        if (item == null) {
            clearTexts(row);
        } else {
            bind(row, position, item);
        }
        return row;
    }

    /** Shows the item in the row. */
    protected abstract void bind(View row, int position, T item);

    /** A null item shows as a row with no text. */
    private static void clearTexts(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setText("");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clearTexts(group.getChildAt(i));
            }
        }
    }

    protected static void setText(View row, int id, CharSequence text) {
        ((TextView) row.findViewById(id)).setText(text);
    }
}
