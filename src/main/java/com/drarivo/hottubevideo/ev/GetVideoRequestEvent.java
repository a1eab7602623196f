package com.drarivo.hottubevideo.ev;

import java.util.List;

/**
 * Asks TubeService for the details of these video ids; answered with a GetVideoResponseEvent.
 */
public class GetVideoRequestEvent {
    List<String> videoIdList;

    public GetVideoRequestEvent(List<String> videoIdList) {
        this.videoIdList = videoIdList;
    }

    public List<String> getVideoIdList() {
        return videoIdList;
    }
}
