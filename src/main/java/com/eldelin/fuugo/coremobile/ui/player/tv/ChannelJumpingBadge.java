/*
 * Collects number-key digits into a channel number and shows it on the badge. Each digit restarts
 * a two-second timer. When the timer runs out, the hosting activity, cast to TvPlayerHost, jumps
 * to that number.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.LayoutIds;
import com.eldelin.fuugo.coremobile.ViewIds;

/**
 * The channel number typed on the remote's number keys. Two seconds after the last digit the screen
 * jumps to that channel.
 */
public final class ChannelJumpingBadge extends Fragment {
	private final Handler handler = new Handler();
	private int number;
	private TextView numberView;

	private final Runnable jump = new Runnable() {
		@Override
		public void run() {
			((TvPlayerHost) getActivity()).jumpToChannel(number);
		}
	};

	public static ChannelJumpingBadge newInstance(int digit) {
		final ChannelJumpingBadge badge = new ChannelJumpingBadge();
		final Bundle args = new Bundle();
		args.putInt("digit", digit);
		badge.setArguments(args);
		return badge;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(LayoutIds.fragment_channel_jumping_badge, container, false);
		numberView = (TextView) view.findViewById(ViewIds.channel_number_badge);
		// Starting from zero means a rebuilt view starts again from the argument digit instead of
		// appending to the old number.
		number = 0;
		addDigit(getArguments().getInt("digit"));
		return view;
	}

	public void addDigit(int digit) {
		// Digits append in decimal: 4 then 2 gives 0*10+4 = 4, then 4*10+2 = 42.
		number = number * 10 + digit;
		numberView.setText(String.valueOf(number));
		// Removing before posting leaves one pending jump, so only the last digit's timer fires.
		handler.removeCallbacks(jump);
		handler.postDelayed(jump, 2000L);
	}

	@Override
	public void onDestroyView() {
		// Dropping the pending jump means no jump fires once the badge's view is gone.
		handler.removeCallbacks(jump);
		super.onDestroyView();
	}
}
