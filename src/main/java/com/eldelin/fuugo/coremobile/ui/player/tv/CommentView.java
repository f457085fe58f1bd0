package com.eldelin.fuugo.coremobile.ui.player.tv;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eldelin.fuugo.social.api.auth.AuthSession;

import java.util.List;

/**
 * The comments on the item playing, shown over the TV player one after another while active.
 */
public final class CommentView extends TextView {
	public boolean active = false;
	public AuthSession session;
	public String contentId;
	public final Handler handler = new Handler();

	public CommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Clears what was shown and anything still queued.
	 */
	public void reset() {
		handler.removeCallbacksAndMessages(null);
		setText("");
	}

	/**
	 * Shows each comment for five seconds.
	 */
	void showComments(List<String> comments) {
		reset();
		setVisibility(VISIBLE);
		for (int i = 0; i < comments.size(); i++) {
			final String comment = comments.get(i);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (active) {
						setText(comment);
					}
				}
			}, i * 5000L);
		}
	}
}
