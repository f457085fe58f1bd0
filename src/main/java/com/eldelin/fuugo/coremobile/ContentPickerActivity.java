package com.eldelin.fuugo.coremobile;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.loader.MediaItemLoader;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;
import com.eldelin.fuugo.model.playback.SelectionListener;

import java.util.Vector;

/**
 * A playlist's items (BaseActivity.launchContentPicker): the list holds the entries of the content
 * group at the data address, and the grid the items of the entry chosen; an item opens in the
 * player.
 */
public class ContentPickerActivity extends CastPlayerActivity implements SelectionListener {

	DataAddress address;
	ContentGroup contentGroup;
	/**
	 * The entries of the list, in its order.
	 */
	Vector<Content> items = new Vector<Content>();
	private ContentListAdapter entries;
	ContentListAdapter adapter;
	private final MediaItemLoader loader = new MediaItemLoader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_catalog);
		address = getIntent().getParcelableExtra("com.eldelin.fuugo.core.extras.id.data.address");
		entries = new ContentListAdapter(this);
		adapter = new ContentListAdapter(this);
		final AbsListView list = (AbsListView) findViewById(ViewIds.search_list);
		list.setAdapter(entries);
		list.setOnItemClickListener(new ContentPickerEntryClickListener(this));
		setUpGrid(this, ViewIds.result_grid, adapter, new ContentPickerItemClickListener(this), new ContentPickerItemSelectionListener(this))
				.setEmptyView(findViewById(ViewIds.empty_view));
		loader.addListener(this);
	}

	/**
	 * Shows the adapter's items in the grid, which hands a tap and a selection to the listeners.
	 */
	static AbsListView setUpGrid(Activity activity, int id, ListAdapter adapter, AdapterView.OnItemClickListener click,
			AdapterView.OnItemSelectedListener selection) {
		final AbsListView grid = (AbsListView) activity.findViewById(id);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(click);
		grid.setOnItemSelectedListener(selection);
		return grid;
	}

	/**
	 * Once the homescreen is loaded, the content group's entries are listed, loading them first
	 * when the group has none yet.
	 */
	@Override
	protected void onLegacyStartHook() {
		super.onLegacyStartHook();
		contentGroup = (ContentGroup) findMediaItem(address);
		setActionBarTitle(contentGroup.getId());
		if (contentGroup.getItems().isEmpty()) {
			loader.addItem(contentGroup);
		} else {
			showEntries(contentGroup.getItems());
		}
	}

	/**
	 * A group has loaded: the content group's entries, or the items of an entry.
	 */
	@Override
	public void onItemSelected(SelectionListener listener, Content content) {
		if (content == contentGroup) {
			showEntries(contentGroup.getItems());
		} else {
			new ContentPickerContentLoader(this, (ContentGroup) content).run();
		}
	}

	private void showEntries(Vector<Content> entries) {
		items = entries;
		this.entries.setItems(entries);
	}

	static void showItems(ContentPickerActivity activity, Vector<Content> items) {
		activity.adapter.setItems(items);
	}

	/**
	 * Shows the entry's items in the grid, once they are loaded; an entry that is an item opens as
	 * the grid's items open.
	 */
	static void openContent(ContentPickerActivity activity, Content item) {
		if (!(item instanceof ContentGroup)) {
			openItem(activity, item);
			return;
		}
		final ContentGroup group = (ContentGroup) item;
		if (group.getItems().isEmpty()) {
			if (activity.loader.accepts(group)) {
				activity.loader.addItem(group);
			}
		} else {
			new ContentPickerContentLoader(activity, group).run();
		}
	}

	static void openItem(ContentPickerActivity activity, Content item) {
		activity.launchPlayer(PlayerRouter.createPlaybackConfig(item),
				DataAddress.forContent(activity.address.pageId, activity.address.sectionId, item.getPosition()));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Opened when the app is already ready: the hooks run now, not on the ready broadcast.
		if (isAppReady()) {
			onReady();
		}
	}

	@Override
	public void onDestroy() {
		loader.clear();
		super.onDestroy();
	}
}
