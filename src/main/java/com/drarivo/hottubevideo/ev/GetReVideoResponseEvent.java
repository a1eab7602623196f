package com.drarivo.hottubevideo.ev;

import com.drarivo.hottubevideo.model.Video;

import java.util.List;

/**
 * Posted by TubeService with related-video results. It holds an empty list when the search
 * response is null, and null when the search failed.
 */
public class GetReVideoResponseEvent {
    List<Video> videoList;

    public GetReVideoResponseEvent(List<Video> videoList) {
        this.videoList = videoList;
    }

    public List<Video> getVideoList() {
        return videoList;
    }
}
