/*
 * Acts on one action bar tab tied to a homescreen page. Only selection does anything, and only
 * when the tab's page differs from the page shown when the tab was built.
 */
package com.eldelin.fuugo.coremobile;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.eldelin.fuugo.homescreen.Page;

/**
 * The tab of a page: selecting it opens that page, unless it is the page already shown.
 */
final class PageTabListener implements ActionBar.TabListener {

  final BaseHomeActivity activity;
  final Page page;
  /**
   * The id of the page on screen when this listener was created.
   */
  final int currentId;

  PageTabListener(BaseHomeActivity activity, Page page, int currentId, byte unused) {
    super();
    this.activity = activity;
    this.page = page;
    this.currentId = currentId;
  }

  @Override
  public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
    // Pages are compared by id. With currentId 4, the tab for page 4 does nothing and the tab for
    // page 7 navigates to page 7.
    if (page.getId() != currentId) {
      PlayerRouter.navigateToPage(activity, page);
    }
  }

  @Override
  public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
  }

  @Override
  public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
  }
}
