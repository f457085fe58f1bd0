package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.coremobile.ui.sections.SectionListener;
import com.eldelin.fuugo.model.content.Content;

/**
 * The video selector's focus: the title shows the focused item.
 */
final class MediaItemFocusListener implements SectionListener {

  final PlayerActivity2 activity;

  MediaItemFocusListener(PlayerActivity2 activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void onItemSelected(Content item) {
    activity.setActionBarTitle(item.getId());
  }
}
