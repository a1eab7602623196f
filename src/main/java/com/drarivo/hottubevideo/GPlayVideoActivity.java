/*
 * Plays a video handed over in the intent in an embedded YouTube player and lists related videos
 * below it. Related videos are asked for by posting GetReVideoRequestEvent on EventBus. The answer
 * comes back as GetReVideoResponseEvent, and the current video is put in front of the related
 * ones. Other screens can switch the video through HiPlayVideoRequestEvent or
 * GetVideoFromYoutubeResponseEvent, and when a video ends the first related one plays next.
 * Fullscreen changes the requested orientation and resizes the player, and the back key leaves
 * fullscreen before it leaves the screen.
 */
package com.drarivo.hottubevideo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.drarivo.hottubevideo.ev.GetReVideoRequestEvent;
import com.drarivo.hottubevideo.ev.GetReVideoResponseEvent;
import com.drarivo.hottubevideo.ev.GetVideoFromYoutubeResponseEvent;
import com.drarivo.hottubevideo.ev.HiPlayVideoRequestEvent;
import com.drarivo.hottubevideo.model.Video;
import com.drarivo.hottubevideo.sv.TubeService;
import com.drarivo.hottubevideo.te.BottomAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GPlayVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnFullscreenListener,
        YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener {

    /**
     * Request code passed to the player's recovery error dialog.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    /**
     * Intent extra key for the parcelable Video to play first.
     */
    public static final String PLAYED_VIDEO_KEY = "video_id";

    /**
     * Below Gingerbread a fixed portrait is used; from then on the sensor variant allows either
     * portrait direction.
     */
    @SuppressLint("InlinedApi")
    private static final int PORTRAIT_ORIENTATION = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ?
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

    @SuppressLint("InlinedApi")
    private static final int LANDSCAPE_ORIENTATION = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ?
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;


    @Bind(R.id.video_player_view)
    YouTubePlayerView youTubePlayerView;
    @Bind(R.id.video_list_draggable_rvBottomView)
    RecyclerView rcBottomView;
    @Bind(R.id.progress_loadMore)
    AVLoadingIndicatorView progressBar;


    /**
     * Stays null until onInitializationSuccess, so most calls on it check for null first.
     */
    private YouTubePlayer player;

    /**
     * The current video; after a related-video response it is also at index 0 of videoList.
     */
    private Video playedVideo;

    /**
     * Last state reported through onFullscreen, which doBack uses to decide between leaving
     * fullscreen and leaving the screen.
     */
    private boolean isFullScreen;

    /**
     * Replaced by each related-video response: index 0 is the current video and the rest are
     * related ones.
     */
    List<Video> videoList = new ArrayList<>();

    /**
     * The view's layout params are cast to LinearLayout.LayoutParams, so the view's parent must be
     * a LinearLayout. Setting the params back makes the new size and gravity take effect.
     */
    private static void setLayoutSizeAndGravity(View view, int width, int height, int gravity) {
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        view.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        ButterKnife.bind(this);
        // Registering comes before handleIntent, so the answer to the request that initPlayer
        // posts can reach this activity.
        EventBus.getDefault().register(this);
        handleIntent(getIntent());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops while the activity is not in the foreground.
        pauseVideo();
    }

    /*
     * Reads the video to play from the intent
     */
    private void handleIntent(Intent intent) {
        // The intent must carry this extra, because initPlayer reads playedVideo.getLink() right
        // away.
        playedVideo = intent.getParcelableExtra(PLAYED_VIDEO_KEY);
        initPlayer();
    }

    /*
     * Initialize Player, RecyclerView layout and requests related videos
     */
    private void initPlayer() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(GPlayVideoActivity.this);
        rcBottomView.setLayoutManager(layoutManager);

        // The spinner shows and the list stays hidden until GetReVideoResponseEvent arrives.
        progressBar.setVisibility(View.VISIBLE);
        rcBottomView.setVisibility(View.GONE);

        // Initialization finishes later through onInitializationSuccess or
        // onInitializationFailure.
        youTubePlayerView.initialize(TubeService.YOUTUBE_API_KEY, this);

        // This request may be answered before the player is ready, because the two run
        // independently.
        EventBus.getDefault().post(new GetReVideoRequestEvent(playedVideo.getLink()));
    }

    /**
     * A null video is ignored. Otherwise it replaces the current one, is loaded (or, before the
     * player is ready, loaded by onInitializationSuccess), and its related videos are requested.
     */
    public void onEventMainThread(GetVideoFromYoutubeResponseEvent event) {
        if (event.getVideo() != null) {
            playedVideo = event.getVideo();
            if (player != null) {
                player.loadVideo(playedVideo.getLink());
            }
            progressBar.setVisibility(View.VISIBLE);
            rcBottomView.setVisibility(View.GONE);
            EventBus.getDefault().post(new GetReVideoRequestEvent(playedVideo.getLink()));
        }

    }

    public void onEventMainThread(GetReVideoResponseEvent event) {
        progressBar.setVisibility(View.GONE);
        rcBottomView.setVisibility(View.VISIBLE);
        // A null list still hides the spinner and shows the list, which keeps its previous
        // adapter, and onVideoEnded then finds nothing to play.
        videoList = event.getVideoList();
        if(videoList!=null) {
            // Example: a response of [a, b] becomes [current, a, b], so index 1 is always the
            // first related video.
            videoList.add(0, playedVideo);
            BottomAdapter bottomAdapter = new BottomAdapter(GPlayVideoActivity.this, videoList);
            rcBottomView.setAdapter(bottomAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released before unregistering, and any exception from release is ignored
        // so unregistering still happens.
        try {
            if (player != null) {
                player.release();
            }
        } catch (Exception e) {

        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFullscreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        // Entering fullscreen asks for landscape, hides the list and stretches the player over the
        // whole parent.
        if (isFullScreen) {
            setRequestedOrientation(LANDSCAPE_ORIENTATION);
            rcBottomView.setVisibility(View.GONE);
            setLayoutSizeAndGravity(youTubePlayerView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT);
        } else {
            // Leaving fullscreen undoes those steps: portrait, the list shown again, and the
            // player at content height, anchored to the bottom.
            setRequestedOrientation(PORTRAIT_ORIENTATION);
            rcBottomView.setVisibility(View.VISIBLE);
            setLayoutSizeAndGravity(youTubePlayerView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape switches the player's fullscreen on and portrait switches it off; other
        // orientations, or a player not yet ready, change nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (player != null) {
                player.setFullscreen(true);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (player != null) {
                player.setFullscreen(false);
            }
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        player.setOnFullscreenListener(this);
        player.setPlayerStateChangeListener(this);
        // With this flag the player leaves the fullscreen layout to the app, which is why
        // onFullscreen resizes the view itself.
        player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        // A restored player keeps its video; otherwise playedVideo is loaded, which may be a video
        // set by an event that arrived before the player was ready.
        if (!wasRestored) {
            player.loadVideo(playedVideo.getLink());
        }
        // Starts playback only if the loaded video is not already playing.
        playVideo();
    }

    /*
     * Pauses the player if it is playing
     */
    private void pauseVideo() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /*
     * Starts the player if it is not playing
     */
    private void playVideo() {
        if (player != null && !player.isPlaying()) {
            player.play();
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
        // Recoverable errors show the player's own fix-it dialog; any other error only shows a
        // long toast.
        if (error.isUserRecoverableError()) {
            error.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format(
                    "There was an error initializing the YouTubePlayer (%1$s)",
                    error.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoaded(String videoId) {

    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoEnded() {
        // Needs a related video after the current one: [current, a] and [current, a, b] both
        // play a next.
        if (videoList != null && videoList.size() > 1) {
            // Index 0 is the video that just ended, so index 1 is the first related one. The old
            // list stays in place until the new response replaces it.
            playedVideo = videoList.get(1);
            player.loadVideo(playedVideo.getLink());
            progressBar.setVisibility(View.VISIBLE);
            rcBottomView.setVisibility(View.GONE);
            EventBus.getDefault().post(new GetReVideoRequestEvent(playedVideo.getLink()));
        }

    }

    @Override
    public void onError(YouTubePlayer.ErrorReason reason) {
    }

    /**
     * Replaces the current video, loads it (or, before the player is ready, leaves that to
     * onInitializationSuccess) and requests its related videos.
     */
    public void onEventMainThread(HiPlayVideoRequestEvent event) {
        playedVideo = event.getVideo();
        if (player != null) {
            player.loadVideo(playedVideo.getLink());
        }
        // As in initPlayer, the list is hidden until the related videos for the new video arrive.
        progressBar.setVisibility(View.VISIBLE);
        rcBottomView.setVisibility(View.GONE);

        EventBus.getDefault().post(new GetReVideoRequestEvent(playedVideo.getLink()));
    }



    @Override
    public void onBackPressed() {
        doBack();
    }

    private void doBack() {
        // In fullscreen, back returns to portrait with the list shown and the player at content
        // height, and the activity stays open.
        if (isFullScreen) {
            setRequestedOrientation(PORTRAIT_ORIENTATION);
            rcBottomView.setVisibility(View.VISIBLE);
            if (player != null) {
                player.setFullscreen(false);
            }
            setLayoutSizeAndGravity(youTubePlayerView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        } else {

            // When nothing is below this activity in the task, the list activity is started before
            // finishing, so back leads there rather than out of the app.
            if (isTaskRoot()) {
                Intent i = new Intent(GPlayVideoActivity.this, GVideoListActivity.class);
                startActivity(i);
                finish();
            } else {
                super.onBackPressed();
            }
            // The same slide transition is used in both branches.
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }
}
