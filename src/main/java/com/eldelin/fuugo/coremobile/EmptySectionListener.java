/*
 * Section listener that ignores item selections: onItemSelected has an empty body, and the stored
 * activity is not read here.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.coremobile.ui.sections.SectionListener;

final class EmptySectionListener implements SectionListener {

  final PlayerActivity3 activity;

  EmptySectionListener(PlayerActivity3 activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void onItemSelected(Content content) {}
}
