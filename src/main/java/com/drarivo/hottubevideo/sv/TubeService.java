/*
 * Answers four request events on EventBus background threads: it calls the YouTube Data API and
 * posts the converted results back as response events. Construction registers the instance, so no
 * handler runs until a TubeService exists. The API key lives in the static YOUTUBE_API_KEY, with
 * spare keys in keyList. When a call fails with HTTP 403, nextYoutubeAPI moves to another key and
 * the same request is repeated once. The key state is static and shared by every handler and
 * instance, so a switch made during one call applies to all later calls.
 */
package com.drarivo.hottubevideo.sv;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpStatusCodes;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.VideoListResponse;
import com.drarivo.hottubevideo.GApplication;
import com.drarivo.hottubevideo.ev.GetReVideoRequestEvent;
import com.drarivo.hottubevideo.ev.GetReVideoResponseEvent;
import com.drarivo.hottubevideo.ev.GetVideoFromYoutubeResponseEvent;
import com.drarivo.hottubevideo.ev.GetVideoInfoYouTubeRequestEvent;
import com.drarivo.hottubevideo.ev.GetVideoPLRequestEvent;
import com.drarivo.hottubevideo.ev.GetVideoPLResponseEvent;
import com.drarivo.hottubevideo.ev.GetVideoRequestEvent;
import com.drarivo.hottubevideo.ev.GetVideoResponseEvent;
import com.drarivo.hottubevideo.model.Video;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TubeService {
    /**
     * Spare API keys. nextYoutubeAPI takes the first remaining entry, so the list order decides
     * which key is used next.
     */
    public static List<String> keyList = new ArrayList<>();
    /**
     * Key sent with every request. Each handler reads it when building a request, and
     * nextYoutubeAPI replaces it after a 403.
     */
    public static String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Root address of the YouTube Data API, read by each place that builds a YouTube client.
     */
    public static String YOUTUBE_ROOT_URL = YouTube.DEFAULT_ROOT_URL;
    /**
     * Subscribes this instance to the default bus; EventBus finds the onEventBackgroundThread
     * methods by name and routes each event type to the overload that takes it.
     */
    public TubeService() {
        EventBus.getDefault().register(this);
    }

    /**
     * A null or empty id list posts an empty list at once, with no request.
     */
    public void onEventBackgroundThread(GetVideoRequestEvent event) {
        List<String> videoIdList = event.getVideoIdList();
        if (videoIdList == null || videoIdList.isEmpty()) {
            EventBus.getDefault().post(new GetVideoResponseEvent(new ArrayList<Video>()));
            return;
        }
        // Joins the ids into one comma-separated string, so a single videos.list call fetches them
        // all; for example, [a, b] becomes "a,b".
        String listId = convertToVideoListId(videoIdList);
        try {
            // Asks for the snippet, contentDetails and statistics parts of each video in one
            // request.
            YouTube.Videos.List statisticRequest = GApplication.getYouTube().videos().list("snippet,contentDetails,statistics");
            statisticRequest.setId(listId);
            statisticRequest.setKey(YOUTUBE_API_KEY);
            VideoListResponse videoListResponse = statisticRequest.execute();

            List<Video> videoListModel = new ArrayList<>();
            List<com.google.api.services.youtube.model.Video> videoList = videoListResponse.getItems();
            // Converts each API video into the app's Video, keeping the response order.
            for (com.google.api.services.youtube.model.Video video : videoList) {
                Video myVideo = new Video();
                myVideo.convertFromYoutubeVideo(video);
                videoListModel.add(myVideo);
            }
            EventBus.getDefault().post(new GetVideoResponseEvent(videoListModel));
        } catch (IOException exception) {
            // Only a 403 triggers one retry with the next key. Any other error, or a second
            // failure, posts a response with a null list.
            if (exception != null && exception instanceof GoogleJsonResponseException) {
                if (((GoogleJsonResponseException) exception).getStatusCode() == HttpStatusCodes.STATUS_CODE_FORBIDDEN) {
                    // Switches the shared key before the request is rebuilt, since the retry reads
                    // YOUTUBE_API_KEY again.
                    nextYoutubeAPI();
                    try {
                        YouTube.Videos.List statisticRequest = GApplication.getYouTube().videos().list("snippet,contentDetails,statistics");
                        statisticRequest.setId(listId);
                        statisticRequest.setKey(YOUTUBE_API_KEY);
                        VideoListResponse videoListResponse = statisticRequest.execute();

                        List<Video> videoListModel = new ArrayList<>();
                        List<com.google.api.services.youtube.model.Video> videoList = videoListResponse.getItems();
                        for (com.google.api.services.youtube.model.Video video : videoList) {
                            Video myVideo = new Video();
                            myVideo.convertFromYoutubeVideo(video);
                            videoListModel.add(myVideo);
                        }
                        EventBus.getDefault().post(new GetVideoResponseEvent(videoListModel));
                        // Returning here skips the null post below once the retry has succeeded.
                        return;
                    } catch (IOException exception1) { }
                }
            }
            // Reached after a non-403 error, an IOException that is not a JSON error response, or
            // a failed retry; a null list marks failure, while an empty list marks an empty
            // request.
            EventBus.getDefault().post(new GetVideoResponseEvent(null));
        }
    }

    /**
     * Fetches one page of playlist items, keeps only each item's video id, and posts the ids with
     * the next page token. A 403 retries once with the next key. Other failures, and a failed
     * retry, post no response.
     */
    public void onEventBackgroundThread(GetVideoPLRequestEvent event) {
        try {
            // Requests only contentDetails, the part that holds each item's video id.
            YouTube.PlaylistItems.List playlistItemRequest = GApplication.getYouTube().playlistItems().list("contentDetails");
            playlistItemRequest.setPlaylistId(event.getPlayListId());
            playlistItemRequest.setKey(YOUTUBE_API_KEY);
            // Sets 50 items per page; longer playlists take further calls with the returned page
            // token.
            playlistItemRequest.setMaxResults(50L);
            // Sets the token only when it is non-empty, so an empty or null token leaves the
            // request on the first page.
            if(StringUtils.isNotEmpty(event.getNextPageToken())) playlistItemRequest.setPageToken(event.getNextPageToken());

            PlaylistItemListResponse playlistItemResult = playlistItemRequest.execute();
            List<PlaylistItem> results = playlistItemResult.getItems();
            List<String> videoIdList = new ArrayList<>();
            for(PlaylistItem playlistItem: results) {
                videoIdList.add(playlistItem.getContentDetails().getVideoId());
            }
            // Passing this token back in a new GetVideoPLRequestEvent fetches the following page.
            EventBus.getDefault().post(new GetVideoPLResponseEvent(videoIdList, playlistItemResult.getNextPageToken()));
        } catch (IOException exception) {
            if (exception != null && exception instanceof GoogleJsonResponseException) {
                if (((GoogleJsonResponseException) exception).getStatusCode() == HttpStatusCodes.STATUS_CODE_FORBIDDEN) {
                    // Uses the same key switch and single retry as the video-list handler.
                    nextYoutubeAPI();
                    try {
                        YouTube.PlaylistItems.List playlistItemRequest = GApplication.getYouTube().playlistItems().list("contentDetails");
                        playlistItemRequest.setPlaylistId(event.getPlayListId());
                        playlistItemRequest.setKey(YOUTUBE_API_KEY);
                        playlistItemRequest.setMaxResults(50L);
                        if(StringUtils.isNotEmpty(event.getNextPageToken())) playlistItemRequest.setPageToken(event.getNextPageToken());

                        PlaylistItemListResponse playlistItemResult = playlistItemRequest.execute();
                        List<PlaylistItem> results = playlistItemResult.getItems();
                        List<String> videoIdList = new ArrayList<>();
                        for(PlaylistItem playlistItem: results) {
                            videoIdList.add(playlistItem.getContentDetails().getVideoId());
                        }
                        EventBus.getDefault().post(new GetVideoPLResponseEvent(videoIdList, playlistItemResult.getNextPageToken()));
                    } catch (IOException exception1) { }
                }
            }
        }
    }

    /**
     * Searches for up to 15 videos related to the given id and converts each search result into a
     * Video. A 403 retries once with the next key, and any other failure ends in a null list.
     */
    public void onEventBackgroundThread(GetReVideoRequestEvent event) {
        try {
            YouTube.Search.List relatedListRequest = GApplication.getYouTube().search().list("id,snippet");
            relatedListRequest.setRelatedToVideoId(event.getVideoId());
            // Limits the search to videos, so channels and playlists are left out.
            relatedListRequest.setType("video");
            relatedListRequest.setKey(YOUTUBE_API_KEY);
            relatedListRequest.setMaxResults(15L);
            SearchListResponse response = relatedListRequest.execute();
            List<Video> videoList = new ArrayList<>();
            if (response != null) {
                List<SearchResult> results = response.getItems();

                for (SearchResult searchResult : results) {
                    Video video = new Video();
                    video.convertFromSearchResult(searchResult);
                    videoList.add(video);
                }
            }
            EventBus.getDefault().post(new GetReVideoResponseEvent(videoList));
        } catch (IOException exception) {
            if (exception != null && exception instanceof GoogleJsonResponseException) {
                if (((GoogleJsonResponseException) exception).getStatusCode() == HttpStatusCodes.STATUS_CODE_FORBIDDEN) {
                    // Switches the key first so the rebuilt search carries the new one.
                    nextYoutubeAPI();
                    try {
                        YouTube.Search.List relatedListRequest = GApplication.getYouTube().search().list("id,snippet");
                        relatedListRequest.setRelatedToVideoId(event.getVideoId());
                        relatedListRequest.setType("video");
                        relatedListRequest.setKey(YOUTUBE_API_KEY);
                        relatedListRequest.setMaxResults(15L);
                        SearchListResponse response = relatedListRequest.execute();
                        List<Video> videoList = new ArrayList<>();
                        if (response != null) {
                            List<SearchResult> results = response.getItems();

                            for (SearchResult searchResult : results) {
                                Video video = new Video();
                                video.convertFromSearchResult(searchResult);
                                videoList.add(video);
                            }
                        }
                        EventBus.getDefault().post(new GetReVideoResponseEvent(videoList));
                        // Returning here skips the null post below once the retry has succeeded.
                        return;
                    } catch (IOException exception1) { }
                }
            }
            EventBus.getDefault().post(new GetReVideoResponseEvent(null));

        }
    }

    /**
     * Looks up a single video by id. It posts the first converted match, or null when the API
     * returns no items, the error is not a 403, or both attempts fail.
     */
    public void onEventBackgroundThread(GetVideoInfoYouTubeRequestEvent event) {
        try {
            YouTube.Videos.List statisticRequest = GApplication.getYouTube().videos().list("snippet,contentDetails,statistics");
            statisticRequest.setId(event.getVideoId());
            statisticRequest.setKey(YOUTUBE_API_KEY);
            VideoListResponse videoListResponse = statisticRequest.execute();

            List<Video> videoListModel = new ArrayList<>();
            List<com.google.api.services.youtube.model.Video> videoList = videoListResponse.getItems();
            for (com.google.api.services.youtube.model.Video video : videoList) {
                Video myVideo = new Video();
                myVideo.convertFromYoutubeVideo(video);
                videoListModel.add(myVideo);
            }
            // An id with no match gives an empty item list, so the event carries null instead of
            // calling get(0) on an empty list.
            EventBus.getDefault().post(new GetVideoFromYoutubeResponseEvent(videoListModel.size() > 0 ? videoListModel.get(0) : null));
        } catch (IOException exception) {
            if (exception != null && exception instanceof GoogleJsonResponseException) {
                if (((GoogleJsonResponseException) exception).getStatusCode() == HttpStatusCodes.STATUS_CODE_FORBIDDEN) {
                    // Switches the key, then repeats the lookup once with the same id.
                    nextYoutubeAPI();
                    try {
                        YouTube.Videos.List statisticRequest = GApplication.getYouTube().videos().list("snippet,contentDetails,statistics");
                        statisticRequest.setId(event.getVideoId());
                        statisticRequest.setKey(YOUTUBE_API_KEY);
                        VideoListResponse videoListResponse = statisticRequest.execute();

                        List<Video> videoListModel = new ArrayList<>();
                        List<com.google.api.services.youtube.model.Video> videoList = videoListResponse.getItems();
                        for (com.google.api.services.youtube.model.Video video : videoList) {
                            Video myVideo = new Video();
                            myVideo.convertFromYoutubeVideo(video);
                            videoListModel.add(myVideo);
                        }
                        // Posts the same first-match-or-null result as the first attempt, then
                        // returns so the null post below is skipped.
                        EventBus.getDefault().post(new GetVideoFromYoutubeResponseEvent(videoListModel.size() > 0 ? videoListModel.get(0) : null));
                        return;
                    } catch (IOException exception1) { }
                }
            }
            // Subscribers get the same null value here as for an id with no match.
            EventBus.getDefault().post(new GetVideoFromYoutubeResponseEvent(null));
        }
    }

    /**
     * Builds the comma-joined id string. Empty or null entries before the first non-empty id add
     * nothing, so ["", "b", "c"] gives "b,c". A later empty entry leaves an empty slot, so ["a",
     * "", "b"] gives "a,,b".
     */
    private String convertToVideoListId(List<String> idSet) {
        String listId = "";
        for(String id : idSet) {
            if (StringUtils.isEmpty(listId)) {
                listId = id;
            } else {
                listId += "," + id;
            }
        }
        return listId;
    }

    // Drops the current key and switches to the next one, if any remain
    public static void nextYoutubeAPI() {
        // Removes the current key from the spares. This does nothing if the key is not in the
        // list.
        keyList.remove(YOUTUBE_API_KEY);
        // For example, keyList [A, B, C] with key A becomes [B, C] with key B. With an empty list
        // the current key stays, so the retry is sent with the same key.
        YOUTUBE_API_KEY = keyList.size() > 0 ? keyList.get(0) : YOUTUBE_API_KEY;
    }
}
