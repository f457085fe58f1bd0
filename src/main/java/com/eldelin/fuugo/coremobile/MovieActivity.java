/*
 * Shows one movie from the homescreen data. The data address in the intent picks the movie once
 * the homescreen has loaded. Its metadata fills the text views and its poster URL is loaded with
 * Picasso. One click listener serves all three share buttons and calls back into the static share
 * method with the clicked view's id.
 */
package com.eldelin.fuugo.coremobile;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.ShareUtils;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ImageType;
import com.eldelin.fuugo.model.content.MetadataKey;
import com.squareup.picasso.Picasso;

/**
 * A movie's details (BaseActivity.launchMovie): its poster, title, duration, year, price and
 * description, and buttons that share it.
 */
public class MovieActivity extends CastPlayerActivity {

	/**
	 * Stays null until onLegacyStartHook finds the movie.
	 */
	Content movie = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_movie);
		final MovieShareClickListener listener = new MovieShareClickListener(this);
		findViewById(ViewIds.button_twitter).setOnClickListener(listener);
		findViewById(ViewIds.button_facebook).setOnClickListener(listener);
		findViewById(ViewIds.button_share_chooser).setOnClickListener(listener);
	}

	/**
	 * Once the homescreen is loaded, the movie of the data address is shown.
	 */
	@Override
	protected void onLegacyStartHook() {
		super.onLegacyStartHook();
		movie = findMediaItem((DataAddress) getIntent().getParcelableExtra("com.eldelin.fuugo.core.extras.id.data.address"));
		final String label = getIntent().getStringExtra("com.eldelin.fuugo.core.extras.id.header.text");
		// The header text extra wins; without it the movie id is the title. The duration metadata
		// is divided by 60 with integer division, so 5430 gives 90 for the minutes string.
		setActionBarTitle(label != null ? label : movie.getId());
		((TextView) findViewById(ViewIds.movie_title)).setText(movie.getId());
		((TextView) findViewById(ViewIds.movie_duration)).setText(getString(R.string.movie_duration_minutes, movie.getMetadataInt(MetadataKey.DURATION) / 60));
		((TextView) findViewById(ViewIds.movie_year)).setText(movie.getMetadata(MetadataKey.FIRST_RELEASED));
		((TextView) findViewById(ViewIds.movie_price)).setText(movie.getMetadata(MetadataKey.PRICE));
		((TextView) findViewById(ViewIds.movie_description)).setText(movie.getMetadata(MetadataKey.DESCRIPTION));
		final String poster = movie.getImageUrl(ImageType.POSTER);
		// Picasso rejects an empty path, so a movie without a poster URL keeps the view as it is.
		if (poster.length() > 0) {
			// If the download fails, the default background drawable is shown instead.
			Picasso.with(this).load(poster).error(Drawables.default_background).into((ImageView) findViewById(ViewIds.movie_poster));
		}
	}

	/**
	 * Chooses the share path from the clicked view's id. Any id other than the Twitter and
	 * Facebook buttons falls through to shareText, which is how the chooser button is handled.
	 */
	static void share(MovieActivity activity, int button) {
		final String subject = activity.getString(R.string.sharing_default_subject);
		final String text = ShareUtils.getShareText(activity, activity.movie);
		if (button == ViewIds.button_twitter) {
			activity.shareTwitter(subject, text);
		} else if (button == ViewIds.button_facebook) {
			activity.shareFacebook(subject, text);
		} else {
			activity.shareText(subject, text);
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
