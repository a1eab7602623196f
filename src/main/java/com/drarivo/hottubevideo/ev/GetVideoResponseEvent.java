package com.drarivo.hottubevideo.ev;

import com.drarivo.hottubevideo.model.Video;

import java.util.List;

/**
 * Posted by TubeService with the videos asked for in a GetVideoRequestEvent, or a null list when
 * the request failed.
 */
public class GetVideoResponseEvent {
    List<Video> videoList;

    public GetVideoResponseEvent(List<Video> videoList) {
        this.videoList = videoList;
    }

    public List<Video> getVideoList() {
        return videoList;
    }
}
