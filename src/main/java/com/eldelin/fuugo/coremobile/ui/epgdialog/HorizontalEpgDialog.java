/*
 * Full-screen translucent dialog fragment that hosts a HorizontalEpgView and an info panel for the
 * focused program. onCreateView inflates the layout and fills the grid from the host
 * SectionActivity's current section. It also wires this fragment as the view's focus listener and
 * installs EpgKeyListener, which reads epgView and writes the package-private hasMore flags. Focus
 * changes rewrite the title, description, duration, start time and preview image, and selection
 * opens a MediaItemInfoDialog as a child fragment. The view's clock is registered in onStart and
 * stopped and unregistered in onStop, and dismissal is forwarded to the host activity.
 */
package com.eldelin.fuugo.coremobile.ui.epgdialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.Drawables;
import com.eldelin.fuugo.coremobile.LayoutIds;
import com.eldelin.fuugo.coremobile.ViewIds;
import com.eldelin.fuugo.coremobile.ui.HorizontalEpgView;
import com.eldelin.fuugo.coremobile.ui.MediaItemFocusListener;
import com.eldelin.fuugo.coremobile.BaseActivity;
import com.eldelin.fuugo.coremobile.ui.activity.SectionActivity;
import com.eldelin.fuugo.model.content.Broadcast;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ImageType;
import com.eldelin.fuugo.model.content.MetadataKey;
import com.eldelin.fuugo.model.content.ScheduleUtils;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.utils.DateUtils;
import com.squareup.picasso.Picasso;

@Deprecated
public final class HorizontalEpgDialog extends DialogFragment implements MediaItemFocusListener {
    /**
     * Static switch shared by every instance; when false the preview image is hidden at view
     * creation and focus changes never show or load it.
     */
    private static boolean           showPreviewImage = true;
    // Views
    HorizontalEpgView                epgView;
    private View                     actionBarView;
    private View                     epgHeaderView;
    private View                     programInfoView;
    // Metadata TextViews
    private TextView                 programTitleView;;
    private TextView                 programDescriptionView;
    private ImageView                programImageView;
    private TextView                 startTimeView;
    private TextView                 startTimeTitleView;
    private TextView                 durationView;
    private TextView                 durationTitleView;
    /**
     * Edge flags written by EpgKeyListener on key-down and read and cleared on the matching
     * key-up; they carry state between the two events of one key press.
     */
    boolean                          hasMoreBelow     = false;
    boolean                          hasMoreAbove     = false;
    boolean                          hasMoreRight     = false;
    boolean                          hasMoreLeft      = false;

    public static HorizontalEpgDialog newInstance() {
        return new HorizontalEpgDialog();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a translucent, title-less full-screen theme; onResume also stretches the window to
        // match the parent.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public final void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().setCanceledOnTouchOutside(true);
        // The host activity must implement DialogInterface.OnDismissListener; otherwise this cast
        // throws ClassCastException on every resume.
        final DialogInterface.OnDismissListener hostListener = (DialogInterface.OnDismissListener) getActivity();
        // DialogFragment registers itself as the Dialog's dismiss listener, so replacing it here
        // would skip its onDismiss; the wrapper calls it explicitly first, then notifies the host.
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                HorizontalEpgDialog.this.onDismiss(dialog);
                hostListener.onDismiss(dialog);
            }
        });
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.dialog_horizontal_epg, container, false);
        // Both listeners are attached before the grid receives its items.
        epgView = (HorizontalEpgView) rootView.findViewById(ViewIds.horizontal_epg_view);
        epgView.setGeometryListener(new EpgGeometryListener(this));
        epgView.setMediaItemFocusListener(this);

        if (getActivity() instanceof BaseActivity) {
            BaseActivity main = (BaseActivity) getActivity();
        }
        // Only a SectionActivity host supplies items; with any other host no items are set here
        // and onEpgShown is not called.
        if (getActivity() instanceof SectionActivity) {
            final SectionActivity sectionActivity = (SectionActivity) getActivity();
            Section section = sectionActivity.getCurrentSection();
            epgView.setMediaItems(section.getItems());
            sectionActivity.onEpgShown();
        }

        programInfoView = rootView.findViewById(ViewIds.program_info);
        programTitleView = (TextView) rootView.findViewById(ViewIds.program_title);
        programDescriptionView = (TextView) rootView.findViewById(ViewIds.program_description);

        durationTitleView = (TextView) rootView.findViewById(ViewIds.program_duration_title);
        // Title labels start invisible and are revealed by onMediaItemFocused only when a
        // Broadcast provides the value.
        durationTitleView.setVisibility(View.INVISIBLE);
        durationView = (TextView) rootView.findViewById(ViewIds.program_duration);

        startTimeView = (TextView) rootView.findViewById(ViewIds.program_start_time);
        startTimeTitleView = (TextView) rootView.findViewById(ViewIds.program_start_time_title);
        startTimeTitleView.setVisibility(View.INVISIBLE);

        programImageView = (ImageView) rootView.findViewById(ViewIds.program_image);

        actionBarView = rootView.findViewById(ViewIds.action_bar);

        epgHeaderView = rootView.findViewById(ViewIds.horizontal_epg_header);

        if (!showPreviewImage) {
            programImageView.setVisibility(View.GONE);
        }
        // The key listener is set after all views exist; it reads epgView directly.
        getDialog().setOnKeyListener(new EpgKeyListener(this));

        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        HorizontalEpgView view = this.epgView;
        // The view is registered with its own clock only while the fragment is started; onStop
        // stops the clock before unregistering.
        view.clock.register(view);
    }

    @Override
    public final void onStop() {
        super.onStop();
        HorizontalEpgView view = this.epgView;
        view.clock.stop();
        view.clock.unregister(view);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (getActivity() instanceof BaseActivity) {
            BaseActivity main = (BaseActivity) getActivity();
            // Cancellation, by back key or by touching outside, is reported to a BaseActivity host
            // together with this fragment's tag.
            main.onDialogCancelled(getTag());
        }
    }

    @Override
    public final void onMediaItemFocused(Content previouslyFocusedItem, Content newlyFocusedItem) {
        new StringBuilder("onFocusGained() - ").append(previouslyFocusedItem).append(", ").append(newlyFocusedItem);
        // The view's focus moves to the item before the panel is updated; a null item hides the
        // panel and the preview image instead.
        epgView.setFocusToItem(newlyFocusedItem);
        if (newlyFocusedItem != null) {
            programInfoView.setVisibility(View.VISIBLE);

            //update content
            programTitleView.setText(newlyFocusedItem.getTitle());
            programDescriptionView.setText(newlyFocusedItem.getMetadata(MetadataKey.DESCRIPTION));
            // Duration and start time are shown only for Broadcast items.
            if (newlyFocusedItem instanceof Broadcast) {
                Broadcast broadcast = (Broadcast) newlyFocusedItem;
                new StringBuilder("setProgramInfo() - ").append(newlyFocusedItem).append(", ends: ").append(broadcast.getEndTime());
                // Duration is end minus start in milliseconds: a broadcast from 19:00 to 20:30
                // passes 5,400,000 ms to formatMinutes.
                String programDurationString = DateUtils.formatMinutes(broadcast.getEndTime().getTime() - broadcast.getStartTime().getTime());
                durationView.setText(programDurationString);
                durationTitleView.setVisibility(View.VISIBLE);
                
                // The start time is shown only for a broadcast that ScheduleUtils reports as
                // neither airing nor ended; both other branches hide it.
                if(ScheduleUtils.isAiring(broadcast)) {
                    startTimeView.setVisibility(View.INVISIBLE);
                    startTimeTitleView.setVisibility(View.INVISIBLE);
                } else if (ScheduleUtils.hasEnded(broadcast)) {
                    startTimeView.setVisibility(View.INVISIBLE);
                    startTimeTitleView.setVisibility(View.INVISIBLE);
                } else {
                    String startTimeString = DateUtils.formatTimeOfDay(broadcast.getStartTime());
                    startTimeView.setText(startTimeString);
                    startTimeView.setVisibility(View.VISIBLE);
                    startTimeTitleView.setVisibility(View.VISIBLE);
                }
            } else {
                // Non-Broadcast items clear the duration text and hide all time fields, so values
                // from an earlier focus do not remain.
                durationView.setText("");
                durationTitleView.setVisibility(View.INVISIBLE);
                startTimeView.setVisibility(View.INVISIBLE);
                startTimeTitleView.setVisibility(View.INVISIBLE);
            }
            if (showPreviewImage) {
                programImageView.setVisibility(View.VISIBLE);
                String previewImageUrl = newlyFocusedItem.getImageUrl(ImageType.PREVIEW_WIDE);
                // getImageUrl must not return null. An empty URL skips loading and shows the
                // default background.
                if(previewImageUrl.length() > 0) {
                    // skipMemoryCache bypasses Picasso's memory cache for each preview; a failed
                    // load falls back to the default background.
                    Picasso.with(getActivity()).load(previewImageUrl).skipMemoryCache().error(Drawables.default_background).into(programImageView);
                } else {
                    // Cancelling any pending request stops a slower load for a previously focused
                    // item from replacing the default background.
                    Picasso.with(getActivity()).cancelRequest(programImageView);
                    programImageView.setImageResource(Drawables.default_background);
                }
            }
        } else {
            programInfoView.setVisibility(View.INVISIBLE);
            if (showPreviewImage) {
                programImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final void onMediaItemSelected(Content previouslySelectedItem, Content newlySelectedItem) {
        new StringBuilder("onSelected() - ").append(previouslySelectedItem).append(", ").append(newlySelectedItem);
        // The info dialog goes into this fragment's child FragmentManager, so it belongs to this
        // dialog rather than to the activity.
        MediaItemInfoArgs args = new MediaItemInfoArgs(newlySelectedItem);
        MediaItemInfoDialog.newInstance(args).show(getChildFragmentManager(), "com.eldelin.fuugo.core.tag.media.item.info");
    }
}
