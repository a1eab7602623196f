/*
 * Robolectric tests of the home screen against the local server's data. They cover the three tabs
 * and the first rows, page-by-page loading of playlist and search tabs, and refresh. They also
 * cover reloading after the activity is recreated, and the channel grid switching the pager.
 * Further tests check loading of API keys and the other-apps list, replacement of a key without
 * quota, back-button behaviour with store links, and the interstitial being tried on every second
 * row tap. Each test launches its own activity through AppHarness and waits on the main looper for
 * network results.
 */
package com.drarivo.hottubevideo;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivo.hottubevideo.sv.TubeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppHarness {

    @Test
    public void launcherShowsThreeTabsAndTheFirstPlaylist() throws Exception {
        GVideoListActivity home = launchHome();

        assertEquals("Hot Trending", ((TextView) home.smartTabLayout.getTabAt(0)).getText().toString());
        assertEquals("Best vines", ((TextView) home.smartTabLayout.getTabAt(1)).getText().toString());
        assertEquals("New Trailer", ((TextView) home.smartTabLayout.getTabAt(2)).getText().toString());
        View row = tab(home, 0).lvVideo.getChildAt(0);
        assertEquals("Cat meets cucumber #1", text(row, R.id.video_title));
        assertEquals("10:04", text(row, R.id.video_duration));
        assertEquals("Rating: 4.9 - 304.0K views", text(row, R.id.video_rating));
    }

    @Test
    public void playlistTabAppendsTheNextPageWhenItRestsNearTheEnd() throws Exception {
        GVideoCategoryFragment tab = tab(launchHome(), 0);
        waitFor("the first page", () -> tab.videos.size() == 25);

        restNearTheEnd(tab);
        // Pages are appended in order: index 25 holds the first video of the second page, and the
        // first page stays in place.
        waitFor("the second page", () -> tab.videos.size() == 50);
        assertEquals("trend01", tab.videos.get(0).getLink());
        assertEquals("trend26", tab.videos.get(25).getLink());

        restNearTheEnd(tab);
        // The playlist ends after 60 videos, so the third page adds only 10.
        waitFor("the last page", () -> tab.videos.size() == 60);
        restNearTheEnd(tab);
        // With no page left, a further rest at the end leaves the load-more footer hidden.
        assertEquals(View.GONE, tab.loadMore.getVisibility());
    }

    @Test
    public void aFailedSearchTabStopsItsSpinner() throws Exception {
        // The server rejects this key, and keyList was emptied in AppHarness, so no other key
        // remains. The tab must still stop refreshing and stay empty.
        TubeService.YOUTUBE_API_KEY = "unknown-key";
        GVideoListActivity home = Robolectric.buildActivity(GVideoListActivity.class).setup().get();
        home.viewPager.setCurrentItem(1);
        GVideoCategoryFragment tab = tab(home, 1);
        waitFor("the search tab to give up", () -> !tab.swipeRefreshLayout.isRefreshing());
        assertEquals(0, tab.videos.size());
    }

    @Test
    public void aRecreatedHomeLoadsItsTabsAgain() throws Exception {
        ActivityController<GVideoListActivity> controller = Robolectric.buildActivity(GVideoListActivity.class).setup();
        waitFor("the first tab's rows", () -> tab(controller.get(), 0).lvVideo.getChildCount() > 0);
        // Destroys and rebuilds the activity and its fragments; the rebuilt tab must load its 25
        // rows again and end with the spinner stopped.
        controller.recreate();
        // Looked up again after recreate, because the earlier fragment instance belongs to the
        // destroyed activity.
        GVideoCategoryFragment tab = tab(controller.get(), 0);
        waitFor("the rebuilt tab's rows", () -> tab.videos.size() == 25);
        assertFalse(tab.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void searchTabListsTheNewestVinesAndARefreshAfterPagingStartsAgain() throws Exception {
        GVideoListActivity home = launchHome();
        home.viewPager.setCurrentItem(1);
        GVideoCategoryFragment tab = tab(home, 1);
        waitFor("the first page", () -> tab.videos.size() == 25);
        // The expected order is the server's newest-first order, so vine27 comes before vine18
        // rather than following id order.
        assertEquals("vine27", tab.videos.get(0).getLink());
        assertEquals("vine18", tab.videos.get(1).getLink());
        restNearTheEnd(tab);
        waitFor("the second page", () -> tab.videos.size() == 50);

        // SwipeRefreshLayout offers no public call that runs its listener, so the private
        // mListener is read and onRefresh is called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.swipeRefreshLayout)).onRefresh();
        // The refresh empties the list at once, before any network answer.
        assertEquals(0, tab.videos.size());
        waitFor("the refreshed list", () -> !tab.swipeRefreshLayout.isRefreshing());
        // The refreshed list starts again from the first page, not where paging had stopped.
        assertEquals(25, tab.videos.size());
        assertEquals("vine27", tab.videos.get(0).getLink());
    }

    private static void restNearTheEnd(GVideoCategoryFragment tab) {
        ListView list = tab.lvVideo;
        // Selecting the last row scrolls the list to its end, and idling 100 ms lets layout
        // settle. The idle scroll state is then delivered by hand to the listener the tab
        // registered.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void channelGridSwitchesThePagerToTheTappedChannel() throws Exception {
        GVideoListActivity home = launchHome();
        CategoryFragment grid = CategoryFragment.newInstance();
        // The commitNow call attaches the grid synchronously, so gvCategory exists on the next
        // line.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();

        assertEquals(3, grid.gvCategory.getAdapter().getCount());
        View cell = grid.gvCategory.getAdapter().getView(2, null, grid.gvCategory);
        assertEquals("New Trailer", ((TextView) cell).getText().toString());
        // A click on cell 2 must move the home pager to page 2, the same channel by index.
        grid.gvCategory.performItemClick(cell, 2, 2);
        assertEquals(2, home.viewPager.getCurrentItem());
        assertEquals("New Trailer", ((TextView) home.smartTabLayout.getTabAt(2)).getText().toString());
    }

    @Test
    public void startLoadsTheMakersKeysAndOtherApps() throws Exception {
        GVideoListActivity home = launchHome();
        waitFor("the maker's lists", () -> home.appList != null && TubeService.keyList != null
                && !TubeService.keyList.isEmpty());

        // The keys keep the server's order, the spent key included, as loaded at start.
        assertEquals(Arrays.asList("standin-key-spent", "standin-key-1", "standin-key-2"), TubeService.keyList);
        assertEquals(2, home.appList.size());
        assertEquals("Pocket Recipes", home.appList.get(0).getName());
    }

    @Test
    public void aKeyWithoutQuotaIsDroppedForTheNextAndTheTabStillFills() throws Exception {
        TubeService.YOUTUBE_API_KEY = "standin-key-spent";
        // The activity is only created until the key list has arrived; then it is driven through
        // the rest of its lifecycle.
        ActivityController<GVideoListActivity> controller = Robolectric.buildActivity(GVideoListActivity.class).create();
        waitFor("the key list", () -> TubeService.keyList != null && !TubeService.keyList.isEmpty());
        GVideoListActivity home = controller.start().postCreate(null).resume().visible().get();

        GVideoCategoryFragment tab = tab(home, 0);
        waitFor("the first page", () -> tab.videos.size() == 25);
        // The spent key is removed from the list, and another key from it becomes the current one.
        assertFalse(TubeService.keyList.contains("standin-key-spent"));
        assertTrue(TubeService.YOUTUBE_API_KEY.startsWith("standin-key-") && !TubeService.YOUTUBE_API_KEY.endsWith("spent"));
    }

    @Test
    public void secondBackShowsTheOtherAppsAndATapOpensTheStorePage() throws Exception {
        GVideoListActivity first = launchHome();
        waitFor("the app list", () -> first.appList != null);
        first.onBackPressed();
        assertTrue(first.isFinishing());
        // The first back finishes the activity with the pull_in_left enter animation.
        assertEquals(R.anim.pull_in_left, shadowOf(first).getPendingTransitionEnterAnimationResourceId());

        GVideoListActivity second = launchHome();
        waitFor("the app list", () -> second.appList != null);
        second.onBackPressed();
        // On the second launch within the test the back press does not finish; it shows the dialog
        // of the maker's other apps instead.
        assertFalse(second.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView apps = (ListView) dialog.findViewById(R.id.custom_list);
        assertEquals(2, apps.getAdapter().getCount());
        View row = apps.getAdapter().getView(1, null, apps);
        assertEquals("Night Radio", text(row, R.id.app_name));
        row.performClick();
        // The market address is tried first, and Robolectric records the started intent without
        // resolving it, so that address is the one seen.
        assertEquals("market://details?id=com.example.nightradio", shadowOf(second).getNextStartedActivity().getDataString());
    }

    @Test
    public void goToAppOpensTheAppsOwnStorePage() throws Exception {
        GVideoListActivity home = launchHome();
        home.goToApp();
        // The package id in the address is the app's own.
        assertEquals("market://details?id=com.drarivo.hottubevideo", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void everySecondRowTapTriesTheInterstitialAcrossLaunches() throws Exception {
        tapFirstRow(launchHome());
        // The tap count carries across launches. The first tap tries nothing, and the second tries
        // the interstitial, which logs under InterstitialAd. The third tap adds no log.
        assertEquals(0, ShadowLog.getLogsForTag("InterstitialAd").size());
        GVideoListActivity again = launchHome();
        tapFirstRow(again);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        tapFirstRow(again);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    private static void tapFirstRow(GVideoListActivity home) {
        ListView rows = tab(home, 0).lvVideo;
        // Clicks position 0 with id 0, matching the adapter's position-as-id rule.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
    }
}
