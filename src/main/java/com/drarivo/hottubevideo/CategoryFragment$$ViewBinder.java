/*
 * Finds the grid and banner views by id in the inflated layout and casts them into the fragment's
 * gvCategory and adView fields. unbind sets both fields back to null. If either id is missing,
 * findRequiredView throws, and the quoted field name appears in its message.
 */
package com.drarivo.hottubevideo;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;

public class CategoryFragment$$ViewBinder<T extends CategoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grid_view, "field 'gvCategory'");
    target.gvCategory = finder.castView(view, R.id.grid_view, "field 'gvCategory'");
    view = finder.findRequiredView(source, R.id.adView, "field 'adView'");
    target.adView = finder.castView(view, R.id.adView, "field 'adView'");
  }

  @Override public void unbind(T target) {
    target.gvCategory = null;
    target.adView = null;
  }
}
