package com.eldelin.fuugo.coremobile;

/**
 * A playlist's items (BaseActivity.launchContentPicker).
 */
public class ContentPickerActivity extends CastPlayerActivity {
}
