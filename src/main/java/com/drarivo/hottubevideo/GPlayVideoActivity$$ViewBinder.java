/*
 * Looks up the related-video list, the player view and the loading spinner by id in the activity's
 * content, and casts each into the matching field of GPlayVideoActivity. unbind sets the same
 * three fields to null. The quoted field name passed with each id goes into the error that
 * findRequiredView raises when a view is missing.
 */
package com.drarivo.hottubevideo;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.google.android.youtube.player.YouTubePlayerView;
import com.wang.avi.AVLoadingIndicatorView;

public class GPlayVideoActivity$$ViewBinder<T extends GPlayVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_list_draggable_rvBottomView, "field 'rcBottomView'");
    target.rcBottomView = finder.castView(view, R.id.video_list_draggable_rvBottomView, "field 'rcBottomView'");
    view = finder.findRequiredView(source, R.id.video_player_view, "field 'youTubePlayerView'");
    target.youTubePlayerView = finder.castView(view, R.id.video_player_view, "field 'youTubePlayerView'");
    view = finder.findRequiredView(source, R.id.progress_loadMore, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_loadMore, "field 'progressBar'");
  }

  /**
   * After this, the activity's fields no longer point at the views, and code that reads them gets
   * null.
   */
  @Override public void unbind(T target) {
    target.rcBottomView = null;
    target.youTubePlayerView = null;
    target.progressBar = null;
  }
}
