/*
 * Connects the four view fields of GVideoCategoryFragment to views looked up by id in a layout,
 * and clears them again on unbind.
 */
package com.drarivo.hottubevideo;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class GVideoCategoryFragment$$ViewBinder<T extends com.drarivo.hottubevideo.GVideoCategoryFragment> implements ViewBinder<T> {
  /**
   * Each view is found and then cast to its field's type in turn; the quoted text names the field
   * in the error raised when a view is missing or of the wrong type.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.video_list_view, "field 'lvVideo'");
    target.lvVideo = finder.castView(view, R.id.video_list_view, "field 'lvVideo'");
    view = finder.findRequiredView(source, R.id.progress_loadMore, "field 'loadMore'");
    target.loadMore = finder.castView(view, R.id.progress_loadMore, "field 'loadMore'");
    view = finder.findRequiredView(source, R.id.adView, "field 'adView'");
    target.adView = finder.castView(view, R.id.adView, "field 'adView'");
  }

  /**
   * Clears all four fields so the fragment stops holding views once their layout is released.
   */
  @Override public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.lvVideo = null;
    target.loadMore = null;
    target.adView = null;
  }
}
