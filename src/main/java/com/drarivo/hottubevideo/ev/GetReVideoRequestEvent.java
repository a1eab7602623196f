/*
 * Carries the video id that TubeService uses to search for related videos.
 */
package com.drarivo.hottubevideo.ev;

public class GetReVideoRequestEvent {
    private String videoId;

    public GetReVideoRequestEvent(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
