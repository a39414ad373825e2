/*
 * Turns a list of popup menu entries into rows that show each entry's title and icon, and reports
 * a tapped row to the caller through the Callback interface by its position. Rows are recycled.
 * The first time a row is inflated, a ViewHolder caching its views is stored as the view tag, and
 * on reuse the holder is read back from that tag.
 */
package com.dorraro.kannadstatus.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorraro.kannadstatus.R;
import com.dorraro.kannadstatus.model.ListPopupMenu;

import java.util.ArrayList;

public class MenuPopupWindowAdapter extends ArrayAdapter<ListPopupMenu> {
    ArrayList<ListPopupMenu> arrayList;
    Context mContext;
    Callback callback;

    public MenuPopupWindowAdapter(Context context, int resource, ArrayList<ListPopupMenu> unitArrayList, Callback callback) {
        // The list is kept in arrayList and not passed to the superclass, so getCount and getView
        // must read from arrayList for rows to appear.
        super(context, resource);
        mContext = context;
        arrayList = unitArrayList;
        this.callback = callback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.raw_menu_list_popup_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ListPopupMenu result = arrayList.get(position);


        holder.tvMenuName.setText(result.getTitle());
        holder.imgImageIcon.setImageResource(result.getIcon());
        // The listener is reset on every bind so that a recycled row reports its current position
        // and not the one it was first created for.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.menuItemSelected(position);
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        // The row count comes from arrayList, because the superclass was given no items.
        return arrayList.size();
    }

    public interface Callback {
        void menuItemSelected(int position);
    }

    private class ViewHolder {

        private TextView tvMenuName;
        private ImageView imgImageIcon;
        private View linearLayout;

        public ViewHolder(View v) {
            linearLayout = v.findViewById(R.id.linearLayout);
            tvMenuName = v.findViewById(R.id.tvMenuName);
            imgImageIcon = v.findViewById(R.id.imgMenuIcon);
        }
    }
}
