/*
 * Keeps the pager's list of InfoItem pages and builds a fresh InfoPageFragment for a position from
 * that list. setItems replaces the list, and setContent points only the VIDEO_INFO and EPG items
 * at the new Content. Both then call notifyDataSetChanged. Because getItemPosition always answers
 * POSITION_NONE, the pager then drops every existing page and recreates it from the updated items.
 */
package com.eldelin.fuugo.coremobile.ui.info;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.eldelin.fuugo.model.content.Content;

import java.util.Vector;

/**
 * The pages of the player's info pager, one InfoPageFragment each.
 */
public final class InfoPagerAdapter extends FragmentStatePagerAdapter {
	private Vector<InfoItem> items = new Vector<InfoItem>();

	public InfoPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setItems(Vector<InfoItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * The info and guide pages follow the item now playing.
	 */
	public void setContent(Content content) {
		for (InfoItem item : items) {
			if (item.type == InfoType.VIDEO_INFO || item.type == InfoType.EPG) {
				item.content = content;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return InfoPageFragment.newInstance(items.get(position));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return items.get(position).title;
	}
}
