/*
 * Treats the loaded content as a ContentGroup and keeps the items the current section lacks. It
 * builds player videos for them, then appends the items to the section and the videos to the
 * activity's list.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.coremobile.ui.player2.PlayerException;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;
import com.eldelin.fuugo.model.playback.SelectionListener;

import java.util.Vector;

/**
 * The load-more loader's result: the container's newly loaded items join the section and the videos.
 */
final class MoreItemsListener implements SelectionListener {

  final PlayerActivity2 activity;

  MoreItemsListener(PlayerActivity2 activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void onItemSelected(SelectionListener source, Content content) {
    final Vector<Content> items = ((ContentGroup) content).getItems();
    final Vector<Content> added = new Vector<Content>();
    for (Content item : items) {
      if (!activity.currentSection.getItems().contains(item)) {
        added.add(item);
      }
    }
    // Nothing new means createVideos is never called and both lists stay as they are.
    if (added.isEmpty()) {
      return;
    }
    try {
      // The videos are built before either list grows. A PlayerException therefore leaves the
      // section and the video list unchanged and still the same length.
      final Vector videos = PlayerActivity2.createVideos(activity, added);
      activity.currentSection.getItems().addAll(added);
      activity.videos.addAll(videos);
    } catch (PlayerException e) {
      e.printStackTrace();
    }
  }
}
