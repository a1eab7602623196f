/*
 * Shows the channels held in GApplication.channelList as a grid, with a banner ad below it and an
 * interstitial ad that is loaded ahead of time. A tap first raises a tap counter kept in shared
 * preferences and shows the interstitial on every second tap. It then asks the hosting
 * GVideoListActivity to switch to the video tab for the tapped position. The interstitial is
 * created once the view exists and is reloaded each time it is closed, so a later tap can find one
 * ready.
 */
package com.drarivo.hottubevideo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.drarivo.hottubevideo.te.GridViewAdapter;

public class CategoryFragment extends Fragment {

    @Bind(R.id.grid_view)
    GridView gvCategory;
    @Bind(R.id.adView)
    AdView adView;
    InterstitialAd interstitial;
    /**
     * Preference key for the tap counter, so the count carries over between launches of the
     * fragment.
     */
    public static final String VIEW_DETAIL = "view detail";

    public CategoryFragment() {
    }

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain grid_view and adView, or ButterKnife.bind fails on the
        // required views.
        View view = inflater.inflate(R.layout.gactivity_main, container, false);
        ButterKnife.bind(this, view);
        // Grid positions match channelList indexes, and that position is what the click handler
        // hands to switchToVideoTab.
        final GridViewAdapter adapter = new GridViewAdapter(getActivity(), GApplication.channelList);
        gvCategory.setAdapter(adapter);

        gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The counter is updated before the tab switch, and the cast means this fragment
                // only works inside GVideoListActivity.
                showInterstitial();
                ((GVideoListActivity) getActivity()).switchToVideoTab(position);
            }
        });

        // Any exception from ad setup is swallowed; if it comes before createInterstitial
        // finishes, interstitial can stay null, which displayInterstitial checks for.
        try {
            AdRequest request = new AdRequest.Builder()
                    .build();
            adView.loadAd(request);
            createInterstitial();
        } catch (Exception e) {

        }
        return view;
    }
    public void showInterstitial() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A first run finds no stored value and counts from 0.
        int level = prefs.getInt(VIEW_DETAIL, 0);

        SharedPreferences.Editor editor = prefs.edit();
        level++;
        Log.i("LEVEL", "" + level);
        editor.putInt(VIEW_DETAIL, level);
        editor.apply();


        // Example: a stored 0 becomes 1, which is odd, so no ad; the next tap makes 2 and tries to
        // show one.
        if (level % 2 == 0) {
            displayInterstitial();
        }
    }
    /**
     * The listener is attached before the first load, so the first close already triggers a
     * reload.
     */
    public void createInterstitial() {
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getString(R.string.inter_unit_id));
        interstitial.setAdListener(new InterstitialAdListener());
        loadInterstitial();
    }

    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequest);
    }

    /**
     * Loading again on close gives the next even-numbered tap a fresh ad to show.
     */
    class InterstitialAdListener extends AdListener {
        @Override
        public void onAdClosed() {
            loadInterstitial();
        }
    }

    public void displayInterstitial() {
        // If no ad has loaded yet, the tap passes without one, but its count has already been
        // stored.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

}
