package com.drarivo.hottubevideo.ev;

import com.drarivo.hottubevideo.model.Video;

/**
 * Posted by TubeService with the video of a GetVideoInfoYouTubeRequestEvent, or null when the id
 * matched nothing or the request failed.
 */
public class GetVideoFromYoutubeResponseEvent {
    Video video;

    public GetVideoFromYoutubeResponseEvent(Video video) {
        this.video = video;
    }

    public Video getVideo() {
        return video;
    }
}
