package com.eldelin.fuugo.coremobile.ui.sections;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.model.content.Content;

/**
 * The views of one item of a grid page, and the item they show.
 */
final class ProgressRunnable {
	View view;
	TextView primaryText;
	TextView secondaryText;
	TextView tertiaryText;
	ImageView imageView;
	Content content;
}
