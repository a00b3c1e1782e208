package com.qualevik.app.FitHere.views;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.utils.contactsutil.PhoneDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's contacts with a tick each. A row the user ticked or unticked (getIsSelected, by
 * row) shows that; any other row shows the contact's own flag (select all). A new adapter starts
 * with no ticks of the user's. The row's view holder is its tag.
 */
public class Vw_ContactsAdapter extends Vw_ListAdapter<PhoneDto> {
    private static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    public Vw_ContactsAdapter(Context context, List<PhoneDto> list) {
        super(list, context, R.layout.item_vw_contact);
        isSelected = new HashMap<Integer, Boolean>();
    }

    public static Map<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /** Shows this list (e.g. the contacts matching a search) instead. */
    public void UpdateListView(List<PhoneDto> list) {
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View row, int position, PhoneDto item) {
        ViewHolder holder = (ViewHolder) row.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.tvCb = row.findViewById(R.id.cb_contact);
            row.setTag(holder);
        }
        setText(row, R.id.tv_contact_name, item.getName());
        setText(row, R.id.tv_contact_phone, item.getTelPhone());
        Boolean ticked = isSelected.get(position);
        holder.tvCb.setChecked(ticked != null ? ticked : item.isIscheck());
    }

    public static class ViewHolder {
        public CheckBox tvCb;
    }
}
