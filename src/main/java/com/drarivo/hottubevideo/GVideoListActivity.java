/*
 * Shows the home screen: a ViewPager with three channel pages built from GApplication.channelList
 * under a SmartTabLayout, plus a search button that opens SearchGVideoActivity. onCreate binds the
 * views and attaches the pager adapter. It then starts two asynchronous Retrofit calls, one for a
 * list of other apps kept in appList and one for YouTube keys stored in TubeService.keyList, and
 * prepares an interstitial ad. Back presses go through ShowAppList, which uses a counter persisted
 * in the default SharedPreferences to decide between showing the app list dialog and leaving.
 * showInterstitial keeps its own persisted counter and shows the ad on every second call.
 */
package com.drarivo.hottubevideo;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.drarivo.hottubevideo.ga.ada.CusListAdapterDialog;
import com.drarivo.hottubevideo.ga.mo.App;
import com.drarivo.hottubevideo.ga.mo.ResultDTO;
import com.drarivo.hottubevideo.ga.service.Service;
import com.drarivo.hottubevideo.sv.TubeService;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GVideoListActivity extends AppCompatActivity {
    public static final String CHANNEL_KEY = "channel";

    /**
     * Preference key of the counter that showInterstitial increments.
     */
    public static final String VIEW_DETAIL5 = "view detail5";
    /**
     * Preference key of the back-press counter used by ShowAppList; because it is stored in
     * preferences, it keeps counting across launches.
     */
    public static final String SHOW_OTHER_APP = "SHOW_OTHER_APP";
    @Bind(R.id.activity_home_viewPagerTab)
    SmartTabLayout smartTabLayout;
    @Bind(R.id.pager)
    ViewPager viewPager;
    /**
     * Filled from the network callback. It stays null until a response with a body arrives, which
     * ShowAppList checks before using it.
     */
    List<App> appList;
    InterstitialAd interstitial;
    /**
     * Index of the channel last chosen through switchToVideoTab or last built by the pager
     * adapter's getItem.
     */
    public int channelIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gactivity_video_list);
        ButterKnife.bind(this);

        // setViewPager builds its tabs from the pager's adapter, so the adapter is attached first.
        viewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager()));
        smartTabLayout.setViewPager(viewPager);

        // Any exception in this block is swallowed. If it happens before createInterstitial,
        // interstitial stays null, which displayInterstitial tolerates.
        try {
            Call<ResultDTO> call = Service.getService().getData(getPackageName());
            call.enqueue(new Callback<ResultDTO>() {
                @Override
                public void onResponse(Call<ResultDTO> call, Response<ResultDTO> response) {

                    // Retrofit returns a null body for unsuccessful HTTP responses, and in that
                    // case appList keeps its previous value.
                    ResultDTO resultDTO = response.body();
                    if (resultDTO != null)
                        appList = resultDTO.getListApp();

                }

                @Override
                public void onFailure(Call<ResultDTO> call, Throwable t) {
                    Log.e("MyActivity", "loi roi--------");
                }


            });

            Call<List<String>> keyListCall = Service.getService().getYoutubeApi();

           keyListCall.enqueue(new Callback<List<String>>() {
                @Override
                public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                    // The body is stored as is, including null for an unsuccessful response.
                    TubeService.keyList = response.body();
                }

                @Override
                public void onFailure(Call<List<String>> call, Throwable t) {

                }
            });


            createInterstitial();
        } catch (Exception e) {
            //do nothing
        }


    }

    @OnClick(R.id.ibSearch)
    void doSearch() {
        Intent i = new Intent(this, SearchGVideoActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }


    @Override
    public void onBackPressed() {
        ShowAppList();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }


    /**
     * index must be below getCount (three) and must be a valid channelList index.
     * notifyDataSetChanged keeps the existing pages because the adapter's getItemPosition reports
     * them as unchanged; only the tab label is rewritten.
     */
    public void switchToVideoTab(int index) {
        channelIndex = index;
        viewPager.setCurrentItem(index);
        viewPager.getAdapter().notifyDataSetChanged();
        ((TextView) (smartTabLayout.getTabAt(index))).setText(GApplication.channelList.get(index).getTitle());


    }

    /**
     * go to store app
     */
    public void goToApp() {
        try {
            // If no app handles the market scheme, startActivity throws ActivityNotFoundException,
            // and the catch opens the same listing as a web page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    public void createInterstitial() {
        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.inter_unit_id));
        // A shown interstitial cannot be shown again, so a new ad is loaded after each close to
        // keep one ready for the next displayInterstitial.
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
     * Example: a stored count of 3 becomes 4 and is saved, and since 4 % 2 == 0 the ad is shown if
     * one is loaded; the next call stores 5 and shows nothing.
     */
    public void showInterstitial() {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
        int level = preference.getInt(VIEW_DETAIL5, 0);
        SharedPreferences.Editor edit = preference.edit();
        level++;
        Log.i("LEVEL", "" + level);
        edit.putInt(VIEW_DETAIL5, level);
        edit.apply();

        if (level % 2 == 0)
            displayInterstitial();
    }

    /**
     * Uses a separate counter. On even counts with a non-empty list it shows the dialog instead of
     * leaving. Otherwise it leaves through super.onBackPressed; this class's onBackPressed calls it
     * and adds the exit animation.
     */
    public void ShowAppList() {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
        int level = preference.getInt(SHOW_OTHER_APP, 0);
        SharedPreferences.Editor edit = preference.edit();
        level++;
        Log.i("LEVEL", "" + level);
        edit.putInt(SHOW_OTHER_APP, level);
        edit.apply();

        // Example: with a stored count of 1, this press makes it 2 and shows the dialog if appList
        // has entries, and the next press makes it 3 and leaves. An empty or unloaded list leaves
        // on every press.
        if (level % 2 == 0 && appList != null && appList.size() > 0) {
            showOtherStore(appList);
        } else {
            super.onBackPressed();
        }
    }

    private void showOtherStore(List<App> appList) {
        Dialog dialog = new Dialog(this);

        // The layout is inflated without a parent, so its root layout parameters are not applied
        // and the dialog sizes the view itself.
        View view = getLayoutInflater().inflate(R.layout.link_gapp_main, null);
        ListView lv = view.findViewById(R.id.custom_list);
        CusListAdapterDialog adapter = new CusListAdapterDialog(this, appList);

        // requestWindowFeature has to run before setContentView, or the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lv.setAdapter(adapter);
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * Supplies the three channel pages. Each position maps to a fixed channelList entry, so
     * channelList needs at least three items.
     */
    private class FragmentPagerItemAdapter extends FragmentStatePagerAdapter {

        /**
         * Only this array's length is used, which fixes the page count at three; the tab labels
         * come from channelList.
         */
        private final String[] title = new String[]{
                "Best Vine", "Trending Video", "Funny Animal"

        };

        public FragmentPagerItemAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each call records the built position in channelIndex, and any position above 1 is
         * treated as 2.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                channelIndex = 0;
                return GVideoCategoryFragment.newInstance(GApplication.channelList.get(0));

            } else if (position == 1) {
                channelIndex = 1;
                return GVideoCategoryFragment.newInstance(GApplication.channelList.get(1));
            } else {
                channelIndex = 2;
                return GVideoCategoryFragment.newInstance(GApplication.channelList.get(2));
            }

        }

        /**
         * The inherited result is POSITION_UNCHANGED, so existing fragments survive
         * notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return GApplication.channelList.get(position).getTitle();
        }
    }//end pager adapter


}
