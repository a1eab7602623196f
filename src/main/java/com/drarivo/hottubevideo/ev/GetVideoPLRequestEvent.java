/*
 * Request for one page of playlist items; an empty or null page token asks for the first page, any
 * other token for a later one.
 */
package com.drarivo.hottubevideo.ev;

public class GetVideoPLRequestEvent {
    String playListId;
    private String nextPageToken;

    public GetVideoPLRequestEvent(String playListId, String nextPageToken) {
        this.playListId = playListId;
        this.nextPageToken = nextPageToken;
    }

    public String getPlayListId() {
        return playListId;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }
}
