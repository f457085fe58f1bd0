package com.eldelin.fuugo.coremobile;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.loader.MediaItemLoader;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;
import com.eldelin.fuugo.model.content.ImageType;
import com.eldelin.fuugo.model.content.MetadataKey;
import com.eldelin.fuugo.model.playback.SelectionListener;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Vector;

/**
 * A show's seasons and episodes (BaseActivity.launchEpisodicPicker): the selector lists the
 * seasons of the show at the data address, a season chosen shows its episodes, loading them
 * first, and an episode opens in the player once its access is granted.
 */
public class EpisodicPickerActivity extends CastPlayerActivity implements SelectionListener {

	DataAddress address;
	/**
	 * The episodes of the grid, in its order.
	 */
	List<Content> episodes = new Vector<Content>();
	ContentListAdapter selectorAdapter;
	private ContentListAdapter episodeAdapter;
	View selectorView;
	private Content season = null;
	private final MediaItemLoader loader = new MediaItemLoader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_episodic_picker);
		address = getIntent().getParcelableExtra("com.eldelin.fuugo.core.extras.id.data.address");
		selectorAdapter = new ContentListAdapter(this);
		episodeAdapter = new ContentListAdapter(this);
		final AbsListView seasons = ContentPickerActivity.setUpGrid(this, ViewIds.season_list, selectorAdapter,
				new EpisodicPickerSelectorClickListener(this), new EpisodicPickerSelectionListener(this));
		seasons.setEmptyView(findViewById(ViewIds.season_list_empty_view));
		seasons.setOnFocusChangeListener(new EpisodicPickerFocusListener(this));
		selectorView = seasons;
		ContentPickerActivity.setUpGrid(this, ViewIds.episode_grid, episodeAdapter,
				new EpisodicPickerItemClickListener(this), new EpisodicPickerItemSelectionListener(this));
		loader.addListener(this);
	}

	/**
	 * Once the homescreen is loaded, the show of the data address and its seasons are shown.
	 */
	@Override
	protected void onLegacyStartHook() {
		super.onLegacyStartHook();
		final Content show = findMediaItem(address);
		final String label = getIntent().getStringExtra("com.eldelin.fuugo.core.extras.id.header.text");
		setActionBarTitle(label != null ? label : show.getId());
		((TextView) findViewById(ViewIds.show_title)).setText(show.getId());
		((TextView) findViewById(ViewIds.show_description)).setText(show.getMetadata(MetadataKey.DESCRIPTION));
		final String cover = show.getImageUrl(ImageType.THUMBNAIL);
		if (cover.length() > 0) {
			Picasso.with(this).load(cover).error(Drawables.default_background).into((ImageView) findViewById(ViewIds.show_cover));
		}
		selectorAdapter.setItems(((ContentGroup) show).getItems());
	}

	@Override
	public void onDestroy() {
		loader.clear();
		super.onDestroy();
	}

	/**
	 * A season's episodes have loaded: they are shown if it is still the season chosen.
	 */
	@Override
	public void onItemSelected(SelectionListener listener, Content content) {
		if (content == season) {
			showEpisodes(this, ((ContentGroup) content).getItems());
		}
	}

	private static void showEpisodes(EpisodicPickerActivity activity, Vector<Content> items) {
		activity.episodes = items;
		activity.episodeAdapter.setItems(items);
	}

	static void selectSelector(EpisodicPickerActivity activity, Content season) {
		activity.season = season;
		final ContentGroup group = (ContentGroup) season;
		showEpisodes(activity, group.getItems());
		if (group.getItems().isEmpty() && activity.loader.accepts(group)) {
			activity.loader.addItem(group);
		}
	}

	/**
	 * Chooses the season and moves on to its episodes.
	 */
	static void openSelector(EpisodicPickerActivity activity, Content season) {
		selectSelector(activity, season);
		activity.findViewById(ViewIds.episode_grid).requestFocus();
	}

	static void clearSelection(EpisodicPickerActivity activity) {
		((TextView) activity.findViewById(ViewIds.episode_title)).setText("");
		((TextView) activity.findViewById(ViewIds.episode_description)).setText("");
	}

	/**
	 * Shows the episode and asks for its access, which opens it.
	 */
	static void openItem(EpisodicPickerActivity activity, Content item) {
		((TextView) activity.findViewById(ViewIds.episode_title)).setText(item.getId());
		((TextView) activity.findViewById(ViewIds.episode_description)).setText(item.getMetadata(MetadataKey.DESCRIPTION));
		activity.authorizeContent(item, new EpisodicPickerSubscriptionCallback(activity, item));
	}

	/**
	 * A free or subscribed episode plays; any other status gets its dialog.
	 */
	static void openItemWithStatus(EpisodicPickerActivity activity, Content item, AccessStatus status) {
		final DataAddress address = DataAddress.forContent(activity.address.pageId, activity.address.sectionId, item.getPosition());
		if (status == AccessStatus.SUBSCRIBED || status == AccessStatus.FREE) {
			activity.launchPlayer(PlayerRouter.createPlaybackConfig(item), address);
		} else {
			activity.onPostAuthorization(status, address);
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
