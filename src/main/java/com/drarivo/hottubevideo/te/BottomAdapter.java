/*
 * RecyclerView adapter for the video list under the player; each row shows a thumbnail and a
 * title. A tap posts a HiPlayVideoRequestEvent carrying that row's Video on the default EventBus,
 * so the adapter has no reference to the player. The adapter keeps the list it was given, and the
 * row count is read from that list each time.
 */
package com.drarivo.hottubevideo.te;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivo.hottubevideo.R;
import com.drarivo.hottubevideo.ev.HiPlayVideoRequestEvent;
import com.drarivo.hottubevideo.ga.utils.ImageUtils;
import com.drarivo.hottubevideo.model.Video;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The list under the player, the playing video first: thumbnail and title. A tap asks the player
 * to play that video.
 */
public class BottomAdapter extends RecyclerView.Adapter<BottomAdapter.ViewHolder> {
    private Context context;
    private List<Video> videos;

    public BottomAdapter(Context context, List<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The attachToRoot flag is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.bottom_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the listener below captures this position's video. The listener is set again on
        // every bind, so a recycled row posts the video it now shows.
        final Video video = videos.get(position);
        holder.title.setText(video.getTitle());
        ImageUtils.loadImage(context, video.getThumbnail(), holder.thumbnail, false);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new HiPlayVideoRequestEvent(video));
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Finds the thumbnail and title views once per row view instead of on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            title = itemView.findViewById(R.id.video_title);
        }
    }
}
