package com.eldelin.fuugo.coremobile.ui.player.tv;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.LayoutIds;
import com.eldelin.fuugo.coremobile.MobileApplication;
import com.eldelin.fuugo.coremobile.ViewIds;
import com.eldelin.fuugo.coremobile.ui.player2.MediaPlayerFragment;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.MetadataKey;
import com.eldelin.fuugo.utils.Size;

/**
 * The TV player: the media player with the remote's controls (comments, video and channel selector,
 * guide), the channel on show with its number, and the tweets about it over the video.
 */
public final class TvPlayerFragment extends MediaPlayerFragment {
	public CommentView commentView;
	public ImageButton commentsButton;
	/**
	 * The thumbnail size of the section's selector, for the video selector dialog.
	 */
	public Size selectorSize;
	private TextView channelText;

	public static TvPlayerFragment newInstance() {
		return new TvPlayerFragment();
	}

	@Override
	protected int getLayoutId() {
		return LayoutIds.fragment_media_player_tv;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		commentView = (CommentView) view.findViewById(ViewIds.comment_view);
		commentView.session = ((MobileApplication) getActivity().getApplication()).getSocialProvider("twitter4j");
		commentsButton = (ImageButton) view.findViewById(ViewIds.player_control_toggle_comments_button);
		channelText = (TextView) view.findViewById(ViewIds.currently_playing_video_title);
	}

	/**
	 * Shows the channel number and title of the item now playing.
	 */
	public void showItem(Content item) {
		final String number = item.getMetadata(MetadataKey.LOGICAL_NUMBER);
		channelText.setText(number != null ? number + " " + item.getId() : item.getId());
	}

	public void setSelectorSize(Size size) {
		selectorSize = size;
	}
}
