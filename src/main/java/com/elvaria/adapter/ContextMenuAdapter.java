/*
 * Binds a list of ContextMenuItem entries to rows that each show the item's drawable and text.
 * Recycled rows are reused, with a ViewHolder stored in the row's tag so the child views are
 * looked up only once. The row count comes from the list, but getItem returns null and getItemId
 * returns 0 for every position, so callers must read items from the list by position.
 */
package com.elvaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvaria.R;
import com.elvaria.customviews.ContextMenuItem;

import java.util.List;

/**
 *
 * adapter for  context menu
 *
 */
public class ContextMenuAdapter extends BaseAdapter {

    Context context;
    List<ContextMenuItem> items;

    /**
     * Set only when the first row is inflated and then kept for later inflations.
     */
    LayoutInflater inflater;

    public ContextMenuAdapter(Context context, List<ContextMenuItem> items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // holder pattern
        ViewHolder holder = null;

        // A row seen for the first time is inflated, and its icon and label are cached in a holder
        // set as its tag; a recycled row skips findViewById.
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.context_menu_item_layout,
                    parent, false);

            holder.icon = (ImageView) convertView.findViewById(R.id.id_item_imageview);
            holder.label = (TextView) convertView.findViewById(R.id.id_item_textview);

            convertView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }

        // Both views are set on every call; otherwise a recycled row would keep the previous
        // item's icon and text.
        holder.icon.setImageDrawable(items.get(position).getDrawable());
        holder.label.setText(items.get(position).getText());

        return convertView;
    }

    static class ViewHolder {
        protected ImageView icon;
        protected TextView label;
    }
}
