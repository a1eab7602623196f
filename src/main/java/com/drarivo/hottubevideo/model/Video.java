/*
 * Holds what a video row and the player show, filled from one of two YouTube Data API shapes. A
 * full video resource fills every field, while a search result gives only the id and snippet
 * fields. Both paths go through fillSnippet for the title, the medium thumbnail and the published
 * time. A part that is absent leaves its fields at their defaults rather than failing. The
 * Parcelable methods write and read the seven fields in one fixed order so a Video can travel in
 * an Intent.
 */
package com.drarivo.hottubevideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.google.api.services.youtube.model.VideoStatistics;

import java.math.BigInteger;

/**
 * A video as the lists and the player show it. It travels between screens as the Parcelable
 * extra "video_id".
 */
public class Video implements Parcelable {
    private String link;
    private String title;
    private String thumbnail;
    /**
     * Epoch milliseconds, 0 when the source gave no published time.
     */
    private long publishedAt;
    private long duration;
    private long viewCount;
    /**
     * From 0 to 5, and 0 when there are no likes or dislikes.
     */
    private double rating;

    public Video() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a new field must be added at the same
     * place in both methods.
     */
    protected Video(Parcel in) {
        link = in.readString();
        title = in.readString();
        thumbnail = in.readString();
        publishedAt = in.readLong();
        duration = in.readLong();
        viewCount = in.readLong();
        rating = in.readDouble();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no contents flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeLong(publishedAt);
        dest.writeLong(duration);
        dest.writeLong(viewCount);
        dest.writeDouble(rating);
    }

    /**
     * Fills the video from a videos-list item read with the parts snippet, contentDetails and
     * statistics. The rating is out of 5, from the likes' share of likes and dislikes.
     */
    public void convertFromYoutubeVideo(com.google.api.services.youtube.model.Video video) {
        // The id is taken even when no other part was requested; each part is then null-checked
        // because the request decides which parts come back.
        link = video.getId();
        if (video.getSnippet() != null) {
            fillSnippet(video.getSnippet().getTitle(), video.getSnippet().getThumbnails(),
                    video.getSnippet().getPublishedAt());
        }
        if (video.getContentDetails() != null) {
            duration = parseDuration(video.getContentDetails().getDuration());
        }
        VideoStatistics statistics = video.getStatistics();
        if (statistics != null) {
            viewCount = toLong(statistics.getViewCount());
            long likes = toLong(statistics.getLikeCount());
            long votes = likes + toLong(statistics.getDislikeCount());
            // With 98 likes and 2 dislikes, votes is 100 and rating is 5.0 * 98 / 100 = 4.9. The
            // 5.0 makes the division floating point, and the votes > 0 test avoids dividing by
            // zero when both counts are absent or zero.
            rating = votes > 0 ? 5.0 * likes / votes : 0;
        }
    }

    /**
     * Fills what a search result holds: the id and, with the snippet part, title, thumbnail and
     * published time.
     */
    public void convertFromSearchResult(SearchResult searchResult) {
        // A search result has no contentDetails or statistics, so duration, view count and rating
        // keep their current values, 0 on a new Video.
        link = searchResult.getId().getVideoId();
        if (searchResult.getSnippet() != null) {
            fillSnippet(searchResult.getSnippet().getTitle(), searchResult.getSnippet().getThumbnails(),
                    searchResult.getSnippet().getPublishedAt());
        }
    }

    private void fillSnippet(String title, ThumbnailDetails thumbnails, DateTime publishedAt) {
        this.title = title;
        // Only the medium size is used; without it the thumbnail keeps its current value, null on
        // a new Video.
        if (thumbnails != null && thumbnails.getMedium() != null) {
            thumbnail = thumbnails.getMedium().getUrl();
        }
        if (publishedAt != null) {
            // DateTime.getValue gives milliseconds since the epoch, matching what getPublishedAt
            // promises.
            this.publishedAt = publishedAt.getValue();
        }
    }

    private static long toLong(BigInteger value) {
        // BigInteger.longValue keeps only the low 64 bits, so a count above Long.MAX_VALUE would
        // wrap.
        return value == null ? 0 : value.longValue();
    }

    /**
     * ISO 8601 duration to seconds: "PT4M13S" gives 253, "P1DT1H" gives 90000.
     */
    static long parseDuration(String iso) {
        long seconds = 0;
        long number = 0;
        if (iso == null) return 0;
        // Becomes true at 'T', so that 'M' counts as minutes only in the time part; an M before T
        // stands for months and is dropped.
        boolean time = false;
        for (char c : iso.toCharArray()) {
            if (Character.isDigit(c)) {
                // Digits build up the pending number. For "PT4M13S", the 4 becomes 240 seconds at
                // M and the 13 becomes 13 at S, for 253 in total.
                number = number * 10 + (c - '0');
                continue;
            }
            if (c == 'T') time = true;
            else if (c == 'D') seconds += number * 86400;
            else if (c == 'H') seconds += number * 3600;
            else if (c == 'M' && time) seconds += number * 60;
            else if (c == 'S') seconds += number;
            // Cleared after every letter, including T and letters that add nothing such as Y or W,
            // so their number never carries into the next unit.
            number = 0;
        }
        return seconds;
    }

    /**
     * The YouTube video id.
     */
    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Epoch milliseconds.
     */
    public long getPublishedAt() {
        return publishedAt;
    }

    /**
     * In seconds.
     */
    public long getDuration() {
        return duration;
    }

    public long getViewCount() {
        return viewCount;
    }

    public double getRating() {
        return rating;
    }
}
