/*
 * Wires SearchGVideoActivity's views for ButterKnife.bind(this). bind fills the search box, the
 * result list and the progress wheel from the layout and sends back-button taps to onBackClick.
 * unbind nulls the three fields but leaves the click listener on its view.
 */
package com.drarivo.hottubevideo;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.pnikosis.materialishprogress.ProgressWheel;

public class SearchGVideoActivity$$ViewBinder<T extends SearchGVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_add_video_etSearch, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.activity_add_video_etSearch, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.lv_video_list, "field 'lvVideoList'");
    target.lvVideoList = finder.castView(view, R.id.lv_video_list, "field 'lvVideoList'");
    view = finder.findRequiredView(source, R.id.video_list_progressBar, "field 'progressWheel'");
    target.progressWheel = finder.castView(view, R.id.video_list_progressBar, "field 'progressWheel'");
    view = finder.findRequiredView(source, R.id.bt_back, "method 'onBackClick'");
    // DebouncingOnClickListener ignores a second tap that arrives before the first has been
    // handled, so one burst of taps runs onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBackClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.etSearch = null;
    target.lvVideoList = null;
    target.progressWheel = null;
  }
}
