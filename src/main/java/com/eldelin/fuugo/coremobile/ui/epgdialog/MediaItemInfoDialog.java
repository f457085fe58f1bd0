/*
 * Small info dialog for one content item, optionally with play buttons. newInstance flattens the
 * item into a Bundle of display strings, program times and button flags, choosing from the airing
 * state and an archive window which play actions apply. onCreateView reads only that Bundle to
 * fill the layout. While a program is in progress, a progress bar is shown and a ProgressRunnable
 * is posted to the fragment's Handler, whose pending callbacks are removed on dismiss. The click
 * listeners for the play buttons come from public fields the caller sets.
 */
package com.eldelin.fuugo.coremobile.ui.epgdialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.LayoutIds;
import com.eldelin.fuugo.coremobile.R;
import com.eldelin.fuugo.coremobile.ViewIds;
import com.eldelin.fuugo.model.content.Broadcast;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.MetadataKey;
import com.eldelin.fuugo.model.content.ScheduleUtils;
import com.eldelin.fuugo.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

public final class MediaItemInfoDialog extends DialogFragment {
    /**
     * Assigned by the caller before the view is created; onCreateView attaches whatever value each
     * field holds then, and they are not kept in the arguments Bundle.
     */
    public View.OnClickListener playLiveListener;
    public View.OnClickListener playFromBeginningListener;
    /**
     * Bound to the Looper of the thread that creates the fragment; progress updates are posted
     * here and all pending ones are removed in onDismiss.
     */
    private Handler handler = new Handler();

    public static MediaItemInfoDialog newInstance(MediaItemInfoArgs args) {
        MediaItemInfoDialog f = new MediaItemInfoDialog();
        Bundle inputArgs = new Bundle();
        Content i = args.item;
        inputArgs.putString("header", i.getTitle());
        // Times and play-button flags are stored only for Broadcast items; for others the time
        // keys are absent and onCreateView falls back to its -1 sentinel and a false flag.
        if(i instanceof Broadcast) {
            Broadcast programInterface = (Broadcast)i;
            String startTime = DateUtils.formatTimeOfDay(programInterface.getStartTime());
            String endTime = DateUtils.formatTimeOfDay(programInterface.getEndTime());
            String subheader = startTime + " - " + endTime;
            inputArgs.putString("subheader", subheader);

            inputArgs.putLong("program-start-time", programInterface.getStartTime().getTime());
            inputArgs.putLong("program-end-time", programInterface.getEndTime().getTime());

            inputArgs.putBoolean("clickable-epg-enabled", args.clickableEpgEnabled);
            // An airing program offers both play live and play from beginning; an upcoming program
            // gets neither button.
            if(args.clickableEpgEnabled) {
                if (ScheduleUtils.isAiring(programInterface)) {
                    inputArgs.putBoolean("show-play-live-button", true);
                    inputArgs.putBoolean("show-play-from-beginning-button", true);
                } else if (ScheduleUtils.hasEnded(programInterface)) {
                    // An ended program offers only play from beginning, and only if it started
                    // within the archive window before now. With a 3-hour window at 22:00 the
                    // cutoff is 19:00, so a program that started at 19:30 qualifies and one that
                    // started at 18:00 does not.
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.MILLISECOND, -args.archiveWindowMillis);
                    Date earliestPlayableStart = cal.getTime();
                    if(programInterface.getStartTime().after(earliestPlayableStart)) {
                        inputArgs.putBoolean("show-play-from-beginning-button", true);
                    }
                }
            }
        }
        inputArgs.putString("body", i.getMetadata(MetadataKey.DESCRIPTION));
        f.setArguments(inputArgs);
        return f;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame; onResume sizes the window from the dialog_large dimension resources.
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public final void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.dialog_large_width), getResources()
                .getDimensionPixelSize(R.dimen.dialog_large_height));
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removing every callback and message stops scheduled progress updates from running after
        // the dialog is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.dialog_media_item_info, container);

        Button okButton = (Button) v.findViewById(ViewIds.okButton);
        okButton.setOnClickListener(new DismissClickListener(this));
        // The OK button takes initial focus; it is hidden below when any play button is shown.
        okButton.requestFocus();

        Bundle args = getArguments();

        ((TextView) v.findViewById(ViewIds.dialog_header)).setText(args.getString("header"));
        ((TextView) v.findViewById(ViewIds.dialog_subheader)).setText(args.getString("subheader"));

        long programStartTime = args.getLong("program-start-time", -1L);
        long programEndTime = args.getLong("program-end-time", -1L);
        // Both times are present only for Broadcast items; the bar appears only while the current
        // time falls between them.
        if (programStartTime != -1L && programEndTime != -1L) {
            if (ScheduleUtils.isBetween(programStartTime, programEndTime)) {
                ProgressBar progressBar = (ProgressBar) v.findViewById(ViewIds.dialog_program_progress);
                progressBar.setVisibility(View.VISIBLE);
                // Max and progress are in milliseconds and the duration is cast to int, so a
                // one-hour program gives a max of 3,600,000.
                progressBar.setMax((int)(programEndTime - programStartTime));
                progressBar.setProgress(ScheduleUtils.getMillisSince(programStartTime));
                // The first refresh is posted 60 seconds later.
                scheduleProgressUpdate(progressBar, programStartTime, programEndTime);
            }
        }
        
        ((TextView) v.findViewById(ViewIds.dialog_body)).setText(args.getString("body"));

        // This key is missing for non-Broadcast items, in which case getBoolean yields false and
        // only the OK button is used.
        boolean clickableEpgEnabled = args.getBoolean("clickable-epg-enabled");
        if (clickableEpgEnabled) {
            boolean shouldHideOkButton = false;
            boolean shouldShowPlayLiveButton = args.getBoolean("show-play-live-button", false);
            if(shouldShowPlayLiveButton) {
                Button playLiveButton = (Button) v.findViewById(ViewIds.playButton);
                playLiveButton.setVisibility(View.VISIBLE);
                playLiveButton.setOnClickListener(playLiveListener);
                shouldHideOkButton = true;
            }

            boolean shouldShowPlayFromBeginningButton = args.getBoolean("show-play-from-beginning-button", false);
            if(shouldShowPlayFromBeginningButton) {
                Button playFromBeginningButton = (Button) v.findViewById(ViewIds.playFromBeginningButton);
                playFromBeginningButton.setVisibility(View.VISIBLE);
                playFromBeginningButton.setOnClickListener(playFromBeginningListener);
                shouldHideOkButton = true;
            }

            if(shouldHideOkButton) {
                okButton.setVisibility(View.GONE);
            }
        }

        return v;
    }

    final void scheduleProgressUpdate(ProgressBar progressBar, long startTime, long endTime) {
        // Posts one ProgressRunnable after 60,000 ms, carrying this dialog, the program bounds and
        // the bar.
        handler.postDelayed(new ProgressRunnable(this, startTime, endTime, progressBar), 60000L);
    }
}
