package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.coremobile.ui.sections.SectionListener;
import com.eldelin.fuugo.model.content.Content;

/**
 * Ignores the video selector's focus: only a selection plays.
 */
final class MediaItemFocusListener implements SectionListener {

  final PlayerActivity2 activity;

  MediaItemFocusListener(PlayerActivity2 activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void onItemSelected(Content item) {}
}
