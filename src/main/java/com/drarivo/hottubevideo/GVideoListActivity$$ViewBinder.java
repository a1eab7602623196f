/*
 * Wires GVideoListActivity's views for ButterKnife.bind(this). bind looks up the tab strip, the
 * pager and the search button in the inflated layout, stores the first two in the activity's
 * fields and routes search-button taps to doSearch. unbind clears only the two fields.
 */
package com.drarivo.hottubevideo;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class GVideoListActivity$$ViewBinder<T extends GVideoListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the id is absent, so the layout
    // must contain all three ids.
    view = finder.findRequiredView(source, R.id.activity_home_viewPagerTab, "field 'smartTabLayout'");
    target.smartTabLayout = finder.castView(view, R.id.activity_home_viewPagerTab, "field 'smartTabLayout'");
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.ibSearch, "method 'doSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.doSearch();
      }
    });
  }

  @Override public void unbind(T target) {
    target.smartTabLayout = null;
    target.viewPager = null;
  }
}
