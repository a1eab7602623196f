package com.drarivo.hottubevideo.ev;

/**
 * Asks TubeService for one video's details; answered with a GetVideoFromYoutubeResponseEvent.
 */
public class GetVideoInfoYouTubeRequestEvent {
    private String videoId;

    public GetVideoInfoYouTubeRequestEvent(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
