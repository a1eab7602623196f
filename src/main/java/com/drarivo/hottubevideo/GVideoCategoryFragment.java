/*
 * Shows a scrolling list of YouTube videos for one ChannelItem, either search results or a
 * playlist, and fetches more pages as the user nears the end. Every load goes through two chained
 * AsyncTasks: SearchVideo or GetVideoPlayListTask gets up to 25 video ids, then
 * GetVideoStatisticAsyncTask fetches their details and appends them to the shared videos list
 * behind the adapter. The tasks share nextPageToken and loadTask with the fragment, so loadVideo
 * must reset both before a new list starts. onCreateView must bind the views and build the adapter
 * before its first loadVideo call, because loading touches both. Opening a video also counts
 * toward an interstitial ad, shown on every second open.
 */
package com.drarivo.hottubevideo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpStatusCodes;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.VideoListResponse;
import com.drarivo.hottubevideo.model.ChannelItem;
import com.drarivo.hottubevideo.model.Video;
import com.drarivo.hottubevideo.sv.Auth;
import com.drarivo.hottubevideo.sv.LogUtils;
import com.drarivo.hottubevideo.sv.TubeService;
import com.drarivo.hottubevideo.te.VideoListAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class GVideoCategoryFragment extends Fragment {

    @Bind(R.id.progress_loadMore)
    AVLoadingIndicatorView loadMore;

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.video_list_view)
    ListView lvVideo;
    @Bind(R.id.adView)
    AdView adView;

    /**
     * Key in the default SharedPreferences that counts video opens; the count persists across app
     * runs and drives showInterstitial.
     */
    public static final String VIEW_DETAIL = "view detail";

    /**
     * The same list object is handed to the adapter, so rows are changed only by editing this list
     * in place and then calling notifyDataSetChanged on the main thread.
     */
    List<Video> videos;
    VideoListAdapter videoListAdapter;

    InterstitialAd interstitial;

    ChannelItem channelItem;

    /**
     * An empty string means fetch the first page, a non-empty value is sent as the page token, and
     * null means the last page has already been received.
     */
    private String nextPageToken;

    /**
     * The running load, cancelled when loadVideo starts over so its rows don't land in the new
     * list.
     */
    private AsyncTask<Object, Void, ?> loadTask;

    /**
     * channelItem is kept in a field and in the arguments Bundle. A fragment rebuilt by the system
     * through the no-arg constructor gets it back from the arguments in onCreateView.
     */
    public static GVideoCategoryFragment newInstance(ChannelItem channelItem) {
        GVideoCategoryFragment fragment = new GVideoCategoryFragment();
        fragment.channelItem = channelItem;
        Bundle args = new Bundle();
        args.putSerializable(GVideoListActivity.CHANNEL_KEY, channelItem);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creating the list here ensures it exists before onCreateView passes it to the adapter.
     */
    public GVideoCategoryFragment() {
        videos = new ArrayList<>();
    }

    /**
     * Last visible row seen at the end of the previous scroll-state change; comparing against it
     * means only downward scrolling can trigger a load-more.
     */
    int lastVisiblePosition = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gfragment_video_category, container, false);
        // Fills the @Bind fields; every use of lvVideo, swipeRefreshLayout, loadMore or adView
        // below relies on this running first.
        ButterKnife.bind(this, view);

        videoListAdapter = new VideoListAdapter(getActivity(), videos);
        lvVideo.setAdapter(videoListAdapter);
        lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Counted before the new activity starts, so the ad, when shown, comes up in front
                // of the transition to the player.
                showInterstitial();

                Video video = (Video) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), GPlayVideoActivity.class);
                // The whole Video object is passed under the extra name "video_id", which requires
                // Video to be Serializable or Parcelable.
                intent.putExtra("video_id", video);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
        lvVideo.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Example with 25 rows and offset 2: loading starts once the last visible
                // position, 0-based, reaches 23 or more and is higher than it was after the
                // previous scroll.
                int offset = 2;
                int totalItemCount = lvVideo.getCount();
                if( (scrollState == SCROLL_STATE_IDLE) && (lvVideo.getLastVisiblePosition() > lastVisiblePosition) && (lvVideo.getLastVisiblePosition() >= totalItemCount - offset)) {
                    loadMoreVideo();
                }
                // Updated after every state change, including ones that did not trigger a load.
                lastVisiblePosition = lvVideo.getLastVisiblePosition();

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the first row is fully at the top, so
                // dragging down in the middle of the list scrolls it instead of reloading.
                swipeRefreshLayout.setEnabled(firstVisibleItem == 0 && listIsAtTop());
            }

        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVideo(channelItem);
            }
        });

        // The field is null when the system recreated the fragment through the no-arg constructor,
        // so the item is read back from the arguments.
        if (channelItem == null) {
            channelItem = (ChannelItem) getArguments().getSerializable(GVideoListActivity.CHANNEL_KEY);
        }
        loadVideo(channelItem);

        // Ads config
        try {
            // Any exception from ad setup is swallowed, so the list still loads and shows without
            // ads.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            createInterstitial();
        } catch (Exception e) {
        }

        return view;
    }

    /**
     * Increments the stored count and shows the ad only when the new count is even: counts 1, 2,
     * 3, 4 show it on 2 and 4, and only if an ad has finished loading.
     */
    public void showInterstitial() {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        int level = preference.getInt(VIEW_DETAIL, 0);
        SharedPreferences.Editor edit = preference.edit();
        level += 1;
        Log.i("LEVEL", String.valueOf(level));
        edit.putInt(VIEW_DETAIL, level);
        edit.apply();
        if (level % 2 == 0) {
            displayInterstitial();
        }
    }

    /**
     * Must run before loadInterstitial or displayInterstitial can use the ad; the close listener
     * requests a fresh ad each time one is dismissed, so the next display has one ready.
     */
    public void createInterstitial() {
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getString(R.string.inter_unit_id));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitial();
            }
        });
        loadInterstitial();
    }

    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    public void displayInterstitial() {
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * An empty list counts as being at the top; otherwise the first child's top must sit exactly
     * at the list's edge.
     */
    private boolean listIsAtTop()   {
        if(lvVideo.getChildCount() == 0) return true;
        return lvVideo.getChildAt(0).getTop() == 0;
    }

    /**
     * Cancelling with false lets a running request finish, but AsyncTask then calls onCancelled
     * instead of onPostExecute, so stale rows are never appended; clearing the rows and setting
     * the token to "" makes the new load start from page one. Given null, only the indicators
     * change.
     */
    public void loadVideo(ChannelItem channelItem) {

        swipeRefreshLayout.setRefreshing(true);
        loadMore.setVisibility(View.GONE);

        if(channelItem != null) {
            if (loadTask != null) {
                loadTask.cancel(false);
            }

            videos.clear();
            videoListAdapter.notifyDataSetChanged();
            nextPageToken = "";

            if (channelItem.getType() == ChannelItem.Type.SEARCH) {
                loadTask = new SearchVideo(channelItem.getKeySearch()).execute();
            } else {
                loadTask = new GetVideoPlayListTask(channelItem.getUrl()).execute();
            }
        }
    }

    private void loadMoreVideo() {
        // A null token means the last page is already in the list.
        if (nextPageToken == null) return;
        loadMore.setVisibility(View.VISIBLE);
        // Unlike loadVideo, this keeps the existing rows and the current token, so the chosen task
        // fetches the following page and its results are appended.
        if(channelItem != null) {
            if (channelItem.getType() == ChannelItem.Type.SEARCH) {
                loadTask = new SearchVideo(channelItem.getKeySearch()).execute();
            } else {
                loadTask = new GetVideoPlayListTask(channelItem.getUrl()).execute();
            }
        }
    }

    /**
     * Storing the item first makes later pull-to-refresh and load-more use the new item too.
     */
    public void update(ChannelItem item) {
        this.channelItem = item;
        loadVideo(item);
    }

    /**
     * Fetches one page of up to 25 video ids from the playlist whose id is passed in, then hands
     * them to GetVideoStatisticAsyncTask for details.
     */
    private class GetVideoPlayListTask extends AsyncTask<Object, Void, List<String>> {

        private String playListId;

        public GetVideoPlayListTask(String playListId) {
            this.playListId = playListId;
        }

        @Override
        protected List<String> doInBackground(Object... params) {
            try {
                return executePlayList();
            } catch (IOException e) {

                // On quota errors switch to the next API key and retry once
                if(e instanceof GoogleJsonResponseException && ((GoogleJsonResponseException) e).getStatusCode() == HttpStatusCodes.STATUS_CODE_FORBIDDEN ) {
                    TubeService.nextYoutubeAPI();
                    try {
                        return executePlayList();
                    } catch (IOException e1) {

                    }
                }
            }
            // Any other failure yields an empty list, which makes onPostExecute stop both
            // indicators without chaining.
            return new ArrayList<String>();
        }

        @NonNull
        private List<String> executePlayList() throws IOException {

            // Only the contentDetails part is requested, since only each item's video id is read.
            YouTube.PlaylistItems.List playlistItemRequest = GApplication.getYouTube().playlistItems().list("contentDetails");
            playlistItemRequest.setPlaylistId(playListId);
            playlistItemRequest.setKey(TubeService.YOUTUBE_API_KEY);
            playlistItemRequest.setMaxResults(25l);
            // The "" set by loadVideo is skipped here, so the first request carries no page token.
            if(StringUtils.isNotEmpty(nextPageToken)) {
                playlistItemRequest.setPageToken(nextPageToken);
            }

            PlaylistItemListResponse playlistItemResult = playlistItemRequest.execute();
            List<PlaylistItem> results = playlistItemResult.getItems();

            List<String> videoIdList = new ArrayList<>();
            for(PlaylistItem result : results) {
                videoIdList.add(result.getContentDetails().getVideoId());
            }

            // Null after the last page, so loadMoreVideo asks for no more. A cancelled load leaves
            // the token to the load that replaced it.
            if (!isCancelled()) {
                nextPageToken = playlistItemResult.getNextPageToken();
            }
            return videoIdList;
        }

        @Override
        protected void onPostExecute(List<String> videoIdList) {
            super.onPostExecute(videoIdList);

            LogUtils.errorLog(this, videoIdList.toString());
            List<String> videoList = new ArrayList<>();
            for(String video : videoIdList) {
                videoList.add(video);
            }

            // The chained task replaces loadTask, so a later loadVideo cancels the detail fetch
            // too, not just the finished id fetch.
            if(videoList.size() > 0) {
                // Get detail
                loadTask = new GetVideoStatisticAsyncTask(videoList).execute();
            } else {
                loadMore.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Turns a list of video ids into Video rows with one videos.list call and appends them to the
     * shared list on the main thread.
     */
    private class GetVideoStatisticAsyncTask extends AsyncTask<Object, Void, List<Video>> {

        private List<String> videoIds;

        public GetVideoStatisticAsyncTask(List<String> videoIds) {
            this.videoIds = videoIds;
        }

        @Override
        protected List<Video> doInBackground(Object... params) {

            if(videoIds == null || videoIds.isEmpty()) {
                return new ArrayList<>();
            }

            // Ids are joined by commas, e.g. ["a","b","c"] becomes "a,b,c", so one request covers
            // the whole page.
            String listId = convertToVideoListId(videoIds);
            try {
                return executeStatistic(listId);
            } catch (IOException e) {

                // On quota errors switch to the next API key and retry once
                if(e instanceof GoogleJsonResponseException && ((GoogleJsonResponseException) e).getStatusCode() == HttpStatusCodes.STATUS_CODE_FORBIDDEN ) {
                    TubeService.nextYoutubeAPI();
                    try {
                        return executeStatistic(listId);
                    } catch (IOException e1) {

                    }
                }
            }
            return new ArrayList<>();
        }

        @NonNull
        private List<Video> executeStatistic(String listId) throws IOException {
            // These three parts give the snippet, duration details and counts that
            // convertFromYoutubeVideo reads.
            YouTube.Videos.List statisticRequest = GApplication.getYouTube().videos().list("snippet,contentDetails,statistics");
            statisticRequest.setId(listId);
            statisticRequest.setKey(TubeService.YOUTUBE_API_KEY);
            VideoListResponse videoListResponse = statisticRequest.execute();

            List<Video> videoListModel = new ArrayList<>();
            List<com.google.api.services.youtube.model.Video> videoList = videoListResponse.getItems();
            for(com.google.api.services.youtube.model.Video video: videoList) {
                Video myVideo = new Video();
                myVideo.convertFromYoutubeVideo(video);

                videoListModel.add(myVideo);
            }
            return videoListModel;
        }

        @Override
        protected void onPostExecute(List<Video> response) {
            super.onPostExecute(videos);
            swipeRefreshLayout.setRefreshing(false);
            loadMore.setVisibility(View.GONE);

            // Appended, not replaced: loadVideo clears the list before the first page, so pages
            // fetched by load-more accumulate in order.
            videos.addAll(response);
            videoListAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);

        }
    }

    /**
     * Searches YouTube for the item's keywords, newest first, 25 videos per page, then hands the
     * ids to GetVideoStatisticAsyncTask.
     */
    private class SearchVideo extends AsyncTask<Object, Void, SearchListResponse> {
        String query;

        public SearchVideo(String query) {
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so the refresh indicator can be set here,
            // including for load-more.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected SearchListResponse doInBackground(Object[] params) {
            try {
                return executeSearch();
            } catch (IOException e) {
                // On quota errors switch to the next API key and retry once
                if(e instanceof GoogleJsonResponseException && ((GoogleJsonResponseException) e).getStatusCode() == HttpStatusCodes.STATUS_CODE_FORBIDDEN ) {
                    TubeService.nextYoutubeAPI();
                    try {
                        return executeSearch();
                    } catch (IOException e1) {

                    }
                }
                // Null stands for every failure, including a failed retry; onPostExecute treats it
                // as no results.
                return null;
            }
        }

        /**
         * Builds its own client for every call instead of using GApplication.getYouTube(), with an
         * initializer that leaves each request unchanged.
         */
        private SearchListResponse executeSearch() throws IOException {

            // Build a YouTube client with the HTTP transport and JSON factory.
            YouTube youtube = new YouTube.Builder(Auth.HTTP_TRANSPORT, Auth.JSON_FACTORY, new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest request) throws IOException {
                    // nothing
                }
            }).setApplicationName("HOT VIDEO").setRootUrl(TubeService.YOUTUBE_ROOT_URL).build();

            // Define the API request for retrieving search results.
            YouTube.Search.List search = youtube.search().list("id");

            // Set the developer key for non-authenticated requests.
            search.setKey(TubeService.YOUTUBE_API_KEY);
            // The query is the channel item's search keywords captured when the task was created.
            search.setQ(query);

            // Restrict the search results to only include videos.
            search.setType("video");

            // Limit the number of results per page
            search.setMaxResults(25l);

            // Newest first
            search.setOrder("date");

            // The "" set by loadVideo is skipped here, so the first search carries no page token.
            if(StringUtils.isNotEmpty(nextPageToken)) {
                search.setPageToken(nextPageToken);
            }

            return search.execute();
        }

        @Override
        protected void onPostExecute(SearchListResponse searchListResponse) {
            // On null, the indicators stop and the list is left as it was.
            if(searchListResponse != null) {
                // Set on the main thread; a cancelled search never reaches onPostExecute, so it
                // cannot overwrite the token of the load that replaced it.
                nextPageToken = searchListResponse.getNextPageToken();

                List<SearchResult> searchResultList = searchListResponse.getItems();
                List<String> videoIdList = new ArrayList<>();
                for(SearchResult searchResult : searchResultList) {
                    // The request asked only for the id part, and type "video" ensures each result
                    // carries a video id.
                    videoIdList.add(searchResult.getId().getVideoId());
                }

                // Get detail video
                loadTask = new GetVideoStatisticAsyncTask(videoIdList).execute();
            } else {
                loadMore.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Builds the comma-separated id string: the first id starts the string and each later one is
     * added after a comma; an empty list gives "".
     */
    private String convertToVideoListId(List<String> ids) {
        String result = "";
        for(String id : ids) {
            if(StringUtils.isEmpty(result)) {
                result = id;
            } else {
                result = result + "," + id;
            }
        }
        return result;
    }
}
