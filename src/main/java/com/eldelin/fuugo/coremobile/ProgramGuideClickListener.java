package com.eldelin.fuugo.coremobile;

import android.view.View;

/**
 * The program guide action opens the mini EPG.
 */
final class ProgramGuideClickListener implements View.OnClickListener {

  final BaseActivity activity;

  ProgramGuideClickListener(BaseActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    BaseActivity.openMiniEpg(activity);
  }
}
