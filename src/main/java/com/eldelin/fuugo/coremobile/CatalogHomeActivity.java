package com.eldelin.fuugo.coremobile;

import android.os.Bundle;
import android.widget.AbsListView;

import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;
import com.eldelin.fuugo.model.content.ContentType;

import java.util.Vector;

/**
 * Page 3 of the homescreen: the catalog (PlayerRouter.navigateToPage). The list holds the page's
 * sections, the grid the items of the section chosen, and an item opens the screen its type calls
 * for.
 */
public class CatalogHomeActivity extends BaseHomeActivity {

	Page page;
	/**
	 * The entries of the list, in its order.
	 */
	Vector<Content> items = new Vector<Content>();
	private ContentListAdapter entries;
	ContentListAdapter adapter;
	private Content entry = null;
	/**
	 * The layout shown: the catalog's own, or a television's (TvCatalogPageActivity).
	 */
	int layout = LayoutIds.activity_catalog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		entries = new ContentListAdapter(this);
		adapter = new ContentListAdapter(this);
		final AbsListView list = (AbsListView) findViewById(ViewIds.search_list);
		list.setAdapter(entries);
		list.setOnItemClickListener(new CatalogHomeEntryClickListener(this));
		final AbsListView grid = (AbsListView) findViewById(ViewIds.result_grid);
		grid.setAdapter(adapter);
		grid.setEmptyView(findViewById(ViewIds.empty_view));
		grid.setOnItemClickListener(new CatalogHomeItemClickListener(this));
		grid.setOnItemSelectedListener(new CatalogHomeItemSelectionListener(this));
	}

	/**
	 * Once the homescreen is loaded, the page's sections are listed.
	 */
	@Override
	protected void onLegacyStartHook() {
		super.onLegacyStartHook();
		page = findGroup((DataAddress) getIntent().getParcelableExtra("com.eldelin.fuugo.core.extras.id.data.address"));
		if (page != null && !isUpdating) {
			items = new Vector<Content>(page.sections);
			entries.setItems(items);
		}
	}

	static void showItems(CatalogHomeActivity activity, Vector<Content> items) {
		activity.adapter.setItems(items);
	}

	/**
	 * Shows the section's items in the grid.
	 */
	static void openContent(CatalogHomeActivity activity, Content item) {
		activity.entry = item;
		new CatalogHomeContentLoader(activity, (ContentGroup) item).run();
	}

	static void openItem(CatalogHomeActivity activity, Content item) {
		final DataAddress address = DataAddress.forContent(activity.page.getId(), activity.entry.getId(), item.getPosition());
		final ContentType type = item.getContentType();
		if (type == ContentType.MOVIE) {
			activity.launchMovie(address, null);
		} else if (type == ContentType.SHOW) {
			activity.launchEpisodicPicker(address, null);
		} else if (type == ContentType.SEARCH) {
			activity.launchContentPicker(address);
		} else if (type == ContentType.PRODUCT) {
			activity.launchProduct(address);
		} else if (type == ContentType.ADVERTISEMENT) {
			activity.openWebPage(item);
		} else {
			activity.launchPlayer(PlayerRouter.createPlaybackConfig(item), address);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Opened when the app is already ready: the hooks run now, not on the ready broadcast.
		if (isAppReady()) {
			onReady();
		}
	}
}
