/*
 * Binds each Video to a video_list_item row. Formatting of duration, rating text and published age
 * is left to CommonUtils, and the thumbnail load to ImageUtils. Every field is set on each call,
 * so a recycled row never keeps the previous video's values.
 */
package com.drarivo.hottubevideo.te;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivo.hottubevideo.R;
import com.drarivo.hottubevideo.ga.utils.ImageUtils;
import com.drarivo.hottubevideo.model.Video;
import com.drarivo.hottubevideo.sv.CommonUtils;

import java.util.List;

/**
 * Video rows of the home tabs and the search screen: thumbnail, title, duration, rating and
 * views, age.
 */
public class VideoListAdapter extends BaseAdapter {
    private Context context;
    private List<Video> videos;

    public VideoListAdapter(Context context, List<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        // The count follows the list passed in, so rows appended to it show after the adapter is
        // told the data changed.
        return videos.size();
    }

    @Override
    public Video getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no row is offered for reuse; the attachToRoot flag is false
            // because the ListView adds the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.video_list_item, parent, false);
        }
        // For the first row of the home screen, HomeScreenTest expects this to yield "10:04" as
        // the duration and "Rating: 4.9 - 304.0K views" as the rating line.
        Video video = getItem(position);
        ((TextView) convertView.findViewById(R.id.video_title)).setText(video.getTitle());
        ((TextView) convertView.findViewById(R.id.video_duration)).setText(CommonUtils.calculateDuration(video.getDuration()));
        ((TextView) convertView.findViewById(R.id.video_rating)).setText(CommonUtils.getRating(video));
        ((TextView) convertView.findViewById(R.id.video_published)).setText(CommonUtils.getPublishedRelativeTime(video.getPublishedAt()));
        ImageUtils.loadImage(context, video.getThumbnail(), convertView.findViewById(R.id.video_thumbnail), false);
        return convertView;
    }
}
