/*
 * Backs a ListView with a list of App entries, one row per app showing its name and its icon
 * loaded from the icon address. Tapping a row starts a view intent for that app's store listing.
 * getView reuses the row view it is handed, but it sets the name, the icon and the click listener
 * again on every call. A recycled row therefore always shows and opens the app now at its
 * position.
 */
package com.drarivo.hottubevideo.ga.ada;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivo.hottubevideo.R;
import com.drarivo.hottubevideo.ga.mo.App;
import com.drarivo.hottubevideo.ga.utils.ImageUtils;

import java.util.List;

/**
 * The maker's other apps in the dialog shown on back: icon and name; a tap opens the app's store
 * page.
 */
public class CusListAdapterDialog extends BaseAdapter {
    private Context context;
    private List<App> appList;

    public CusListAdapterDialog(Context context, List<App> appList) {
        this.context = context;
        this.appList = appList;
    }

    @Override
    public int getCount() {
        // The count follows the list passed to the constructor, read on each call.
        return appList.size();
    }

    @Override
    public App getItem(int position) {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a place in the list rather than a
        // particular app.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The attachToRoot flag is false because the ListView attaches the row itself; the
            // parent is passed only so the layout's parameters apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.app_item, parent, false);
        }
        final App app = getItem(position);
        ((TextView) convertView.findViewById(R.id.app_name)).setText(app.getName());
        ImageUtils.loadImage(context, app.getIcon(), convertView.findViewById(R.id.app_icon), false);
        // A new listener replaces the old one on each bind, so a recycled row opens the store page
        // of the app it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStore(app.getPackageName());
            }
        });
        return convertView;
    }

    /**
     * The market address first, the web store address if no app takes it.
     */
    private void openStore(String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Both addresses carry the same package id, so either one reaches the same listing.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
