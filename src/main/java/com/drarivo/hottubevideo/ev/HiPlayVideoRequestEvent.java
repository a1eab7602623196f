/*
 * Event payload holding one Video, set at construction and read through getVideo.
 */
package com.drarivo.hottubevideo.ev;

import com.drarivo.hottubevideo.model.Video;

public class HiPlayVideoRequestEvent {
    Video video;

    public HiPlayVideoRequestEvent(Video video) {
        this.video = video;
    }

    public Video getVideo() {
        return video;
    }
}
