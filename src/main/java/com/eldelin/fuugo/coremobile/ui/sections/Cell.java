package com.eldelin.fuugo.coremobile.ui.sections;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.model.content.Content;

/**
 * One item of a section table: its image and title views. Tapping it tells the table's listener.
 */
final class Cell implements View.OnClickListener {
	final Content content;
	final ImageView imageView;
	final TextView textView;
	final SectionListener listener;

	Cell(Content content, ImageView imageView, TextView textView, SectionListener listener) {
		this.content = content;
		this.imageView = imageView;
		this.textView = textView;
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		listener.onItemSelected(content);
	}
}
