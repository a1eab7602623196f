/*
 * Sets up process-wide state at startup: it registers a TubeService with SingletonHolder and fills
 * the static channelList that CategoryFragment puts in its grid. getYouTube builds one YouTube
 * client on its first call and returns that same instance on every later call.
 */
package com.drarivo.hottubevideo;

import android.app.Application;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.services.youtube.YouTube;
import com.drarivo.hottubevideo.model.ChannelItem;
import com.drarivo.hottubevideo.sv.Auth;
import com.drarivo.hottubevideo.sv.SingletonHolder;
import com.drarivo.hottubevideo.sv.TubeService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GApplication extends Application {
    /**
     * The order of the entries is the grid order, so the index of each entry is the position a
     * grid tap reports.
     */
    public static List<ChannelItem> channelList = new ArrayList<>();
    private static YouTube youTube;
    @Override
    public void onCreate() {
        super.onCreate();
        SingletonHolder.getInstance().add(new TubeService());
        channelList.add(new ChannelItem("Hot Trending", "PLrEnWoR732-BHrPp_Pm8_VleD68f9s14-", 0));
        // This entry is built with the constructor that takes ChannelItem.Type.SEARCH, unlike the
        // other two.
        channelList.add(new ChannelItem("Best vines", "vines", ChannelItem.Type.SEARCH, 1));
        channelList.add(new ChannelItem("New Trailer", "PLScC8g4bqD47c-qHlsfhGH3j6Bg7jzFy-", 2));
    }
    public static YouTube getYouTube() {
        if (youTube == null) {
            youTube = new YouTube.Builder(Auth.HTTP_TRANSPORT, Auth.JSON_FACTORY,
                    new HttpRequestInitializer() {
                        @Override
                        public void initialize(HttpRequest request) throws IOException {
                        }
                    }).setApplicationName("Video Collector").setRootUrl(TubeService.YOUTUBE_ROOT_URL).build();
        }
        return youTube;
    }
}
