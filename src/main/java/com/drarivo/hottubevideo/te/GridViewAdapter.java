/*
 * Supplies the channel grid with one cell per ChannelItem, showing only its title. Item clicks are
 * handled by whoever owns the GridView, not here. The cells' order is the list's order, so
 * position n is the nth channel, the same index the pager uses.
 */
package com.drarivo.hottubevideo.te;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivo.hottubevideo.R;
import com.drarivo.hottubevideo.model.ChannelItem;

import java.util.List;

/**
 * The channel grid of CategoryFragment: one cell with the title per channel.
 */
public class GridViewAdapter extends BaseAdapter {
    private Context context;
    private List<ChannelItem> channels;

    public GridViewAdapter(Context context, List<ChannelItem> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public ChannelItem getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cast on the next line relies on the root of category_item being a TextView
            // itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.category_item, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getTitle());
        return convertView;
    }
}
