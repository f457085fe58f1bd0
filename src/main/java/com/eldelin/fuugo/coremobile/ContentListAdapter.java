package com.eldelin.fuugo.coremobile;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eldelin.fuugo.model.content.Content;

import java.util.List;

/**
 * The titles of a list of content, for the lists and grids of the catalog and the pickers.
 */
final class ContentListAdapter extends ArrayAdapter<Content> {

	ContentListAdapter(final Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	final void setItems(final List<Content> items) {
		clear();
		addAll(items);
	}

	final Content itemAt(final int position) {
		return getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(Html.fromHtml(itemAt(position).getId()));
		return view;
	}
}
