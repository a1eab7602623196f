/*
 * Tests below the screens. A playlist request posted on the event bus is answered page by page
 * with response events, the list of API keys is rotated, and a YouTube API video item is formatted
 * into duration, rating and age text. Pages gathers the bus's responses so the test thread can
 * poll for them. The playlist test feeds the first page's token back in to fetch the rest.
 */
package com.drarivo.hottubevideo;

import com.drarivo.hottubevideo.ev.GetVideoPLRequestEvent;
import com.drarivo.hottubevideo.ev.GetVideoPLResponseEvent;
import com.drarivo.hottubevideo.model.Video;
import com.drarivo.hottubevideo.sv.CommonUtils;
import com.drarivo.hottubevideo.sv.TubeService;
import com.google.api.services.youtube.model.VideoContentDetails;
import com.google.api.services.youtube.model.VideoStatistics;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends AppHarness {

    /**
     * Subscriber that keeps every GetVideoPLResponseEvent in arrival order; the
     * CopyOnWriteArrayList lets the test thread read while the bus adds from whichever thread
     * delivers.
     */
    public static class Pages {
        final List<GetVideoPLResponseEvent> received = new CopyOnWriteArrayList<>();

        /**
         * greenrobot EventBus 2 finds handlers by the public method name onEvent and its parameter
         * type.
         */
        public void onEvent(GetVideoPLResponseEvent event) {
            received.add(event);
        }
    }

    @Test
    public void aPlaylistPageComesWithATokenThatFetchesTheRest() throws Exception {
        Pages pages = new Pages();
        EventBus.getDefault().register(pages);
        String playlist = GApplication.channelList.get(0).getUrl();

        // A null token asks for the first page.
        EventBus.getDefault().post(new GetVideoPLRequestEvent(playlist, null));
        waitFor("the first page", () -> pages.received.size() == 1);
        GetVideoPLResponseEvent first = pages.received.get(0);
        // A 60-id playlist comes back as 50 then 10: the first page carries a token, the last
        // carries none.
        assertEquals(50, first.getVideoIdList().size());
        assertEquals("trend01", first.getVideoIdList().get(0));
        assertNotNull(first.getNextPageToken());

        EventBus.getDefault().post(new GetVideoPLRequestEvent(playlist, first.getNextPageToken()));
        waitFor("the rest", () -> pages.received.size() == 2);
        GetVideoPLResponseEvent rest = pages.received.get(1);
        assertEquals(10, rest.getVideoIdList().size());
        assertEquals("trend51", rest.getVideoIdList().get(0));
        assertNull(rest.getNextPageToken());
    }

    /**
     * nextYoutubeAPI is expected to drop the current key from keyList and take the next one left.
     * With [spent, fresh], the key becomes fresh and the list [fresh]. A second call empties the
     * list but keeps fresh as the key.
     */
    @Test
    public void theNextKeyDropsTheSpentOneAndKeepsTheCurrentWhenNoneAreLeft() {
        TubeService.keyList = new ArrayList<>(Arrays.asList("spent", "fresh"));
        TubeService.YOUTUBE_API_KEY = "spent";
        TubeService.nextYoutubeAPI();
        assertEquals("fresh", TubeService.YOUTUBE_API_KEY);
        assertEquals(Collections.singletonList("fresh"), TubeService.keyList);

        TubeService.nextYoutubeAPI();
        assertEquals("fresh", TubeService.YOUTUBE_API_KEY);
        assertEquals(0, TubeService.keyList.size());
    }

    /**
     * 3 likes and 1 dislike give 3/4 of 5 = 3.75, shown as 3.8, and no votes give .0 with no
     * leading zero. P1DT1H counts the day as 24 hours, giving 25:00:00, and 1500, 999 and 2500000
     * views read 1.5K, 999 and 2.5M.
     */
    @Test
    public void durationRatingAndAgeOfAYouTubeItem() {
        assertEquals("1:02:05 Rating: 3.8 - 1.5K views", shown("PT1H2M5S", 1500, 3, 1));
        assertEquals("0:45 Rating: .0 - 999 views", shown("PT45S", 999, 0, 0));
        assertEquals("25:00:00 Rating: 5.0 - 2.5M views", shown("P1DT1H", 2500000, 7, 0));
        assertEquals("3 hours ago", CommonUtils.getPublishedRelativeTime(System.currentTimeMillis() - 3 * 3600000L));
    }

    /**
     * Builds a YouTube API Video with only an id, a duration and counts, converts it to the app's
     * Video, and joins the formatted duration with the rating text; the counts are BigInteger
     * because the API model uses that type.
     */
    private static String shown(String duration, long views, long likes, long dislikes) {
        Video video = new Video();
        video.convertFromYoutubeVideo(new com.google.api.services.youtube.model.Video().setId("x")
                .setContentDetails(new VideoContentDetails().setDuration(duration))
                .setStatistics(new VideoStatistics().setViewCount(BigInteger.valueOf(views))
                        .setLikeCount(BigInteger.valueOf(likes)).setDislikeCount(BigInteger.valueOf(dislikes))));
        return CommonUtils.calculateDuration(video.getDuration()) + " " + CommonUtils.getRating(video);
    }
}
