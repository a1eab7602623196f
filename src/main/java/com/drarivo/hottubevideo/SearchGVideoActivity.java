/*
 * Runs a video search screen. Pressing the keyboard's search action starts a SearchVideo task,
 * which queries the YouTube Data API for up to 25 video ids and posts them as a
 * GetVideoRequestEvent on the default EventBus. The matching GetVideoResponseEvent arrives in
 * onEventMainThread, which refills the list and hides the progress wheel. The activity is
 * registered with the bus from onCreate to onDestroy. Tapping a result opens GPlayVideoActivity,
 * and both searching and tapping also show an interstitial ad when one is loaded.
 */
package com.drarivo.hottubevideo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpStatusCodes;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.drarivo.hottubevideo.ev.GetVideoRequestEvent;
import com.drarivo.hottubevideo.ev.GetVideoResponseEvent;
import com.drarivo.hottubevideo.model.Video;
import com.drarivo.hottubevideo.sv.Auth;
import com.drarivo.hottubevideo.sv.CommonUtils;
import com.drarivo.hottubevideo.sv.TubeService;
import com.drarivo.hottubevideo.te.VideoListAdapter;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchGVideoActivity extends Activity {
    @Bind(R.id.activity_add_video_etSearch)
    EditText etSearch;
    @Bind(R.id.lv_video_list)
    ObservableListView lvVideoList;
    @Bind(R.id.video_list_progressBar)
    ProgressWheel progressWheel;
    /**
     * The adapter is backed by videoListModel itself, so that list has to be changed in place,
     * never replaced, for notifyDataSetChanged to show new results.
     */
    VideoListAdapter videoListAdapter;
    List<Video> videoListModel = new ArrayList<>();
    InterstitialAd interstitial;
    AdView adView;
    /**
     * Preference key of the counter used by showInterstitial.
     */
    public static final String VIEW_DETAIL = "view detail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gactivity_search);
        ButterKnife.bind(this);
        // Registering before any search can start ensures the response to the first query reaches
        // this activity.
        EventBus.getDefault().register(this);
        progressWheel.setVisibility(View.GONE);
        videoListAdapter = new VideoListAdapter(this, videoListModel);
        lvVideoList.setAdapter(videoListAdapter);


        try {
            // If the layout has no adView, the resulting NullPointerException is caught here,
            // createInterstitial is skipped, and interstitial stays null.
            adView = this.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            createInterstitial();
        } catch (Exception e) {
            // do nothing
        }
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed; returning false leaves other editor actions
                // to their default handling. The trimmed text is sent even when it is empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    displayInterstitial();
                    CommonUtils.hideKeyboard(SearchGVideoActivity.this);
                    new SearchVideo(etSearch.getText().toString().trim()).execute();
                    return true;
                }
                return false;
            }
        });

        lvVideoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                displayInterstitial();
                // The item comes from videoListModel through the adapter and is passed whole under
                // the video_id key.
                Video video = (Video) adapterView.getItemAtPosition(position);
                Intent intent = new Intent(SearchGVideoActivity.this, GPlayVideoActivity.class);
                intent.putExtra("video_id", video);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });


    }

    public void createInterstitial() {
        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.inter_unit_id));
        // Loading again after each close keeps an ad ready for the next displayInterstitial.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                loadInterstitial();
            }
        });

        // Load ads into Interstitial Ads
        loadInterstitial();
    }

    public void loadInterstitial() {
        // requesting for Interstitial Ads
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial.loadAd(adRequest);
    }

    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Example: a stored count of 5 becomes 6, and since 6 % 2 == 0 a loaded ad is shown. The count
     * survives across launches and is kept apart from the home screen's counter, which uses a
     * different key.
     */
    public void showInterstitial() {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
        int level = preference.getInt(VIEW_DETAIL, 0);
        SharedPreferences.Editor edit = preference.edit();
        level++;
        Log.i("LEVEL", "" + level);
        edit.putInt(VIEW_DETAIL, level);
        edit.apply();

        if (level % 2 == 0)
            displayInterstitial();
    }

    /**
     * A new task is created for each search. onPreExecute and onPostExecute run on the UI thread,
     * and doInBackground runs on a worker thread.
     */
    private class SearchVideo extends AsyncTask<Object, Void, SearchListResponse> {

        String query;

        public SearchVideo(String query) {
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressWheel.setVisibility(View.VISIBLE);
        }

        @Override
        protected SearchListResponse doInBackground(Object[] objects) {
            // On a 403 it switches keys and retries once. A second failure, or any other
            // IOException, returns null, and then no request event is posted and the wheel stops.
            try {
                return executeSearch();
            } catch (IOException e) {
                // on a 403 switch to the next API key and retry once
                if (e instanceof GoogleJsonResponseException && ((GoogleJsonResponseException) e).getStatusCode() == HttpStatusCodes.STATUS_CODE_FORBIDDEN) {
                    TubeService.nextYoutubeAPI();
                    try {
                        return executeSearch();
                    } catch (IOException e1) {
                        return null;
                    }


                } else {
                    return null;
                }

            }
        }

        /**
         * A new client is built on every call and the key is read from TubeService.YOUTUBE_API_KEY
         * at call time, so the retry in doInBackground picks up its value after nextYoutubeAPI.
         */
        private SearchListResponse executeSearch() throws IOException {

            YouTube youtube = new YouTube.Builder(Auth.HTTP_TRANSPORT, Auth.JSON_FACTORY, new HttpRequestInitializer() {
                public void initialize(HttpRequest request) throws IOException {

                }
            }).setApplicationName("Video Collector").setRootUrl(TubeService.YOUTUBE_ROOT_URL).build();


            // Only the id part is requested because just the video ids are passed on. The type
            // filter limits results to videos, and 25 caps the page.
            YouTube.Search.List search = youtube.search().list("id");

            search.setKey(TubeService.YOUTUBE_API_KEY);
            search.setQ(query);
            search.setType("video");
            search.setMaxResults(25L);

            return search.execute();

        }

        @Override
        protected void onPostExecute(SearchListResponse searchResult) {
            // The ids keep the API's result order. The wheel stays visible after posting until
            // onEventMainThread hides it.
            if (searchResult != null) {
                List<SearchResult> searchResultList = searchResult.getItems();
                List<String> videoIdList = new ArrayList<>();
                for (SearchResult result : searchResultList) {
                    videoIdList.add(result.getId().getVideoId());
                }
                EventBus.getDefault().post(new GetVideoRequestEvent(videoIdList));
            } else {
                progressWheel.setVisibility(View.GONE);
            }
        }
    }


    /**
     * greenrobot EventBus delivers to onEventMainThread methods on the main thread, so views can
     * be updated here. A null list keeps the previous results but still stops the wheel.
     */
    public void onEventMainThread(GetVideoResponseEvent event) {
        if (event.getVideoList() != null) {
            videoListModel.clear();
            videoListModel.addAll(event.getVideoList());
            videoListAdapter.notifyDataSetChanged();
        }
        progressWheel.setVisibility(View.GONE);
    }

    /**
     * Compares the smallest screen side in dp with 600. Example: 1080x1920 px at density 3.0 gives
     * 360x640 dp, and 360 is not above 600, so the result is false; 1600x2560 px at density 2.0
     * gives 800, so the result is true. Exactly 600 counts as not a tablet.
     */
    public boolean isTablet() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float scaleFactor = dm.density;
        float widthDp = widthPixels / scaleFactor;
        float heightDp = heightPixels / scaleFactor;
        float smallestWidth = Math.min(widthDp, heightDp);
        return smallestWidth > 600;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to this destroyed activity and from
        // keeping a reference to it.
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.bt_back)
    void onBackClick() {
        // Sends the on-screen back button through the same path as the system back key, so both
        // get the exit animation.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }


}
