/*
 * Handles D-pad paging for the horizontal EPG dialog in two phases. On key-down it checks whether
 * focus sits at an edge of the visible grid, stores the answer in one of the dialog's hasMore
 * flags, and consumes the event if so. On the matching key-up it reads and clears that flag and
 * starts the out-animations whose listeners swap in the next page of channels or the next time
 * slot. Vertical paging animates the channel and program containers, while horizontal paging
 * animates the programs and the time header. The menu key is always consumed.
 */
package com.eldelin.fuugo.coremobile.ui.epgdialog;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.R;
import com.eldelin.fuugo.coremobile.ui.HorizontalEpgView;
import com.eldelin.fuugo.coremobile.ui.PageDownChannelsAnimationListener;
import com.eldelin.fuugo.coremobile.ui.PageDownProgramsAnimationListener;
import com.eldelin.fuugo.coremobile.ui.PageLeftAnimationListener;
import com.eldelin.fuugo.coremobile.ui.PageRightAnimationListener;
import com.eldelin.fuugo.coremobile.ui.PageUpChannelsAnimationListener;
import com.eldelin.fuugo.coremobile.ui.PageUpProgramsAnimationListener;
import com.eldelin.fuugo.model.content.Broadcast;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.Schedule;

final class EpgKeyListener implements DialogInterface.OnKeyListener {
    final HorizontalEpgDialog dialog;

    EpgKeyListener(HorizontalEpgDialog horizontalEpgDialog) {
        dialog = horizontalEpgDialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only key-down events run the edge tests; key-up events skip this block and go straight
        // to the switch, which acts on whatever flag the preceding key-down left set.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                HorizontalEpgView epgView = this.dialog.epgView;
                // Paging down needs three things: the focused item is not the final entry of
                // allItems, it is at or past the last visible position, and the list holds at
                // least one full page. Returning true consumes the key-down, so focus does not
                // move before the page changes on key-up.
                this.dialog.hasMoreBelow = epgView.focusedItem != epgView.allItems.lastElement()
                        && epgView.visibleItems.indexOf(epgView.focusedItem) >= epgView.visibleItems.size() - 1
                        && epgView.allItems.size() >= epgView.pageSize;
                if (this.dialog.hasMoreBelow) return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                HorizontalEpgView epgView = this.dialog.epgView;
                // Paging up needs the focused item not to be the first of allItems and to sit at
                // visible index 0; indexOf yields -1 when the focused item is not among the
                // visible ones, which also passes.
                this.dialog.hasMoreAbove = epgView.focusedItem != epgView.allItems.firstElement()
                        && epgView.visibleItems.indexOf(epgView.focusedItem) <= 0;
                if (this.dialog.hasMoreAbove) return true;
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                this.dialog.hasMoreRight = shouldShowNextPage(this.dialog.epgView);
                if (this.dialog.hasMoreRight) return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // The leftward test is delegated to the view itself, unlike the rightward one,
                // which uses the helper below.
                this.dialog.hasMoreLeft = this.dialog.epgView.shouldShowPreviousPage();
                if (this.dialog.hasMoreLeft) return true;
            }
        }
        // Reached for key-up events and for key-down events whose edge test failed; in the latter
        // case the flag was just set to false, so the case returns false and the key keeps its
        // default focus behaviour.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (this.dialog.hasMoreAbove) {
                    // Clearing the flag first means each key-down/key-up pair triggers at most one
                    // page change.
                    this.dialog.hasMoreAbove = false;
                    HorizontalEpgView epgView = this.dialog.epgView;
                    // The new window starts one page before the first visible item, clamped at 0.
                    // With pageSize 6 and the first visible item at index 12, start is 6 and end
                    // is 12; at index 3, start -3 becomes 0 and end is 6.
                    int start = epgView.allItems.indexOf(epgView.visibleItems.firstElement()) - epgView.pageSize;
                    if (start < 0) {
                        start = 0;
                    }
                    int end = epgView.pageSize + start;
                    Animation channelsOut = AnimationUtils.loadAnimation(epgView.getContext(), R.anim.transition_out_from_top);
                    // Only the channel listener receives the new range; the program listener gets
                    // just the view.
                    channelsOut.setAnimationListener(new PageUpChannelsAnimationListener(epgView, start, end));
                    epgView.channelsContainer.startAnimation(channelsOut);
                    Animation programsOut = AnimationUtils.loadAnimation(epgView.getContext(), R.anim.transition_out_from_top);
                    programsOut.setAnimationListener(new PageUpProgramsAnimationListener(epgView));
                    epgView.programsContainer.startAnimation(programsOut);
                    return true;
                }
                return false;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (this.dialog.hasMoreBelow) {
                    this.dialog.hasMoreBelow = false;
                    HorizontalEpgView epgView = this.dialog.epgView;
                    // The next window begins one page after the first visible item and its end is
                    // clipped to the list size. With pageSize 6, the first visible item at 6 and
                    // 15 items, start is 12 and end 18 is cut to 15.
                    int start = epgView.allItems.indexOf(epgView.visibleItems.firstElement()) + epgView.pageSize;
                    int end = start + epgView.pageSize;
                    int size = epgView.allItems.size();
                    if (end > size) {
                        end = size;
                    }
                    Animation channelsOut = AnimationUtils.loadAnimation(epgView.getContext(), R.anim.transition_out_from_bottom);
                    channelsOut.setAnimationListener(new PageDownChannelsAnimationListener(epgView, start, end));
                    epgView.channelsContainer.startAnimation(channelsOut);
                    Animation programsOut = AnimationUtils.loadAnimation(epgView.getContext(), R.anim.transition_out_from_bottom);
                    programsOut.setAnimationListener(new PageDownProgramsAnimationListener(epgView));
                    epgView.programsContainer.startAnimation(programsOut);
                    return true;
                }
                return false;
            }
            case KeyEvent.KEYCODE_MENU:
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (this.dialog.hasMoreRight) {
                    this.dialog.hasMoreRight = false;
                    HorizontalEpgView epgView = this.dialog.epgView;
                    // currentTimeSlot advances only when a later slot exists, and it is set before
                    // the animation starts so its listener sees the new slot; the time header
                    // animates out without a listener.
                    int index = epgView.timeSlots.indexOf(epgView.currentTimeSlot);
                    if (index < epgView.timeSlots.size() - 1) {
                        epgView.currentTimeSlot = epgView.timeSlots.get(index + 1);
                        Animation programsOut = AnimationUtils.loadAnimation(epgView.getContext(), R.anim.transition_out_from_right);
                        programsOut.setAnimationListener(new PageRightAnimationListener(epgView));
                        epgView.programsContainer.startAnimation(programsOut);
                        Animation headerOut = AnimationUtils.loadAnimation(epgView.getContext(), R.anim.transition_out_from_right);
                        epgView.timeHeader.startAnimation(headerOut);
                    }
                }
                // Right and left return false even after starting a page change, so the key-up is
                // reported as not consumed.
                return false;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                if (this.dialog.hasMoreLeft) {
                    this.dialog.hasMoreLeft = false;
                    HorizontalEpgView epgView = this.dialog.epgView;
                    // Mirror of the right case: steps back one time slot only when the current one
                    // is not the first.
                    int index = epgView.timeSlots.indexOf(epgView.currentTimeSlot);
                    if (index > 0) {
                        epgView.currentTimeSlot = epgView.timeSlots.get(index - 1);
                        Animation programsOut = AnimationUtils.loadAnimation(epgView.getContext(), R.anim.transition_out_from_left);
                        programsOut.setAnimationListener(new PageLeftAnimationListener(epgView));
                        epgView.programsContainer.startAnimation(programsOut);
                        Animation headerOut = AnimationUtils.loadAnimation(epgView.getContext(), R.anim.transition_out_from_left);
                        epgView.timeHeader.startAnimation(headerOut);
                    }
                }
                return false;
            }
            default: {
                return false;
            }
        }
    }

    // True when the focused program is the last one in its row and a later time slot exists
    private static boolean shouldShowNextPage(HorizontalEpgView epgView) {
        // Compared by reference with the last element of timeSlots.
        if (epgView.currentTimeSlot == epgView.timeSlots.lastElement()) {
            return false;
        }
        View focused = epgView.programsContainer.findFocus();
        // Focus outside the programs container, or on a view that is not a TextView, gives false.
        if (!(focused instanceof TextView)) {
            return false;
        }
        TextView focusedText = (TextView) focused;
        new StringBuilder("shouldShowNextPage() - ").append((Object) focusedText.getText());
        Object tag = focusedText.getTag();
        new StringBuilder("... ").append(tag);
        // A focused cell tagged with anything other than a Broadcast counts as the end of its row
        // and allows paging.
        if (!(tag instanceof Broadcast)) {
            return true;
        }
        Broadcast broadcast = (Broadcast) tag;
        View row = null;
        // Finds the row by scanning allItems for the first Schedule that contains the focused
        // Broadcast, then looking up the view tagged with that Schedule.
        for (Content item : epgView.allItems) {
            if (!(item instanceof Schedule)) {
                continue;
            }
            Schedule schedule = (Schedule) item;
            if (schedule.getItems().contains(broadcast)) {
                row = epgView.programsContainer.findViewWithTag(schedule);
                break;
            }
        }
        if (row instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) row;
            // indexOfChild returns -1 when the cell is not a direct child of the row, which gives
            // false.
            return group.indexOfChild(focusedText) == group.getChildCount() - 1;
        }
        // No matching Schedule, or a row view that is not a ViewGroup, gives false.
        return false;
    }
}
