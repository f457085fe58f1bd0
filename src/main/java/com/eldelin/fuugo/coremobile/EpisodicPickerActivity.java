package com.eldelin.fuugo.coremobile;

/**
 * A show's seasons and episodes (BaseActivity.launchEpisodicPicker).
 */
public class EpisodicPickerActivity extends CastPlayerActivity {
}
