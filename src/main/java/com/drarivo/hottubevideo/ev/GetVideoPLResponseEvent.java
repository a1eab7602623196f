/*
 * TubeService posts this after fetching a playlist page: up to 50 video ids in item order, plus
 * the next-page token the API returned.
 */
package com.drarivo.hottubevideo.ev;

import java.util.List;

public class GetVideoPLResponseEvent {
    List<String> videoIdList;
    private String nextPageToken;

    public GetVideoPLResponseEvent(List<String> videoIdList, String nextPageToken) {
        this.videoIdList = videoIdList;
        this.nextPageToken = nextPageToken;
    }

    public List<String> getVideoIdList() {
        return videoIdList;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }
}
