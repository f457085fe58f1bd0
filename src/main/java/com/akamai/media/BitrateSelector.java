/*
 * Picks among a stream's variant bitrates. The constructor sorts the variants, builds a
 * BitrateEntry list and chooses a starting index capped by maxBitrate. isSwitchNeeded compares
 * each reported throughput with the current entry and records a pendingIndex. applySwitch commits
 * that index by restarting the PlaylistManager session at the new bitrate. Upward moves are
 * throttled by each target entry's reliability: each step down from an entry raises it, up to 4,
 * and each blocked upward vote lowers it.
 */
package com.akamai.media;

import com.akamai.media.hls.PlaylistManager;
import com.akamai.media.hls.VariantItem;

import java.util.ArrayList;
import java.util.Arrays;

final class BitrateSelector {
    private PlaylistManager controller;
    private ArrayList<BitrateEntry> bitrates;
    int currentIndex;
    int maxBitrate;
    int selectedBitrate;
    SwitchState switchState;
    int pendingIndex;
    boolean initialSelection;

    private final String tag = "Android SDK Hardware Advanced - BitrateSelector";

    public BitrateSelector(PlaylistManager instance, VariantItem[] variants, int maxBitrate,
                           int startingBitrate, int desiredBitrate) {
        bitrates = new ArrayList<BitrateEntry>();
        currentIndex = -1;
        this.maxBitrate = 8000000;
        switchState = SwitchState.None;
        pendingIndex = -1;
        initialSelection = true;

        this.controller = instance;
        this.maxBitrate = maxBitrate;
        // This is read before the sort, so when startingBitrate is not 0 the start is whichever
        // variant the caller listed first.
        int iterator = variants[0].bandwidth;
        Arrays.sort(variants);
        // This runs only without a starting bitrate. It walks the sorted variants, skips
        // audio-only ones (empty resolution) and keeps the last video bandwidth below
        // desiredBitrate. For example, 64000 audio, 500000, 1000000 and 2000000 with a desired
        // 1500000 yield 1000000.
        if (startingBitrate == 0) {
            for (int i = 0; i < variants.length; ++i) {
                int inputBitrate = variants[i].bandwidth;
                if (variants[i].resolution.equalsIgnoreCase("")) {
                    continue;
                }
                if (inputBitrate >= desiredBitrate) {
                    break;
                }
                iterator = inputBitrate;
            }
        }
        for (int j = 0; j < variants.length; ++j) {
            bitrates.add(new BitrateEntry(variants[j].bandwidth,
                    variants[j].resolution.equalsIgnoreCase("")));
            // currentIndex takes the first entry whose bandwidth equals the chosen value, and the
            // list keeps the sorted order.
            if (this.currentIndex == -1 && variants[j].bandwidth == iterator) {
                currentIndex = j;
            }
        }
        // This steps down until the entry fits maxBitrate. With a max of 800000 the example above
        // lands on 500000, and if no entry fits, currentIndex and selectedBitrate both end at -1.
        while (currentIndex >= 0 && bitrates.get(currentIndex).bitrate > this.maxBitrate) {
            --currentIndex;
        }
        if (currentIndex >= 0) {
            selectedBitrate = bitrates.get(currentIndex).bitrate;
        } else {
            selectedBitrate = -1;
        }
        new StringBuilder("Starting bitrate ")
                .append(selectedBitrate);
    }

    public boolean isSwitchNeeded(String url, int bitrate) {
        boolean switchNeeded = false;
        // currentIndex must be 0 or more here; a -1 left by the constructor makes this get throw.
        int currentBitrate = bitrates.get(currentIndex).bitrate;

        new StringBuilder("isBitrateSwitchNeeded: ").append(url)
                .append(" Current bitrate: ").append(currentBitrate)
                .append(" . Reported bitrate:").append(bitrate);

        if (initialSelection) {
            switchNeeded = switchState == SwitchState.SwitchDown || switchState == SwitchState.SwitchUp;
        } else if (bitrate >= currentBitrate * 1.1) {
            int index = currentIndex;
            BitrateEntry nextBitrate = null;
            for (int i = currentIndex + 1; i < bitrates.size(); i++) {
                nextBitrate = bitrates.get(i);
                if (bitrate >= nextBitrate.bitrate * 1.1) {
                    if (nextBitrate.bitrate <= maxBitrate) {
                        index = i;
                    } else {
                        break;
                    }
                }
            }
            if (nextBitrate == null || nextBitrate.bitrate == currentBitrate || index <= currentIndex) {
                switchNeeded = false;
            } else {
                BitrateEntry bitrateEntry = bitrates.get(index);
                boolean switchRequested = false;
                // An entry with reliability 2 needs two blocked votes to count it down to 0 before
                // the third vote requests the switch.
                if (bitrateEntry.reliability == 0) {
                    switchRequested = true;
                    new StringBuilder("switchRequested: ")
                            .append(bitrateEntry.reliability);
                } else {
                    bitrateEntry.reliability = (bitrateEntry.reliability - 1);
                    switchRequested = false;
                    new StringBuilder("switchRequested: ")
                            .append(bitrateEntry.reliability);
                }
                if (switchRequested) {
                    pendingIndex = index;
                    switchNeeded = true;
                } else {
                    switchNeeded = false;
                }
            }
        } else if (currentIndex != 0) {
            if (bitrates.get(currentIndex - 1).audioOnly) {
                return switchNeeded;
            }

            BitrateEntry bitrateEntry = bitrates.get(currentIndex);
            if (bitrateEntry.reliability < 4) {
                bitrateEntry.reliability++;
            }
            new StringBuilder("increaseReliability: ")
                    .append(bitrateEntry.reliability);

            pendingIndex = currentIndex - 1;
            switchNeeded = true;
        } else {
            switchNeeded = false;
        }

        this.switchState = SwitchState.None;
        return switchNeeded;
    }

    public void applySwitch(String url, int activeBitrate) {
        // The segment index of url and the live flag are read before stopSession and then passed
        // to startSession with the new bitrate. pendingIndex is cleared only after the restart.
        if (pendingIndex != -1 && currentIndex != pendingIndex) {
            currentIndex = pendingIndex;

            new StringBuilder(
                    "Bitrate is switched to ").append(
                    bitrates.get(currentIndex).bitrate).append(
                    " for ").append(url);

            int indexFromUrl = controller.getSegmentIndex(url);
            boolean isLiveBool = controller.isLive();
            controller.stopSession(false);

            controller.startSession(bitrates.get(currentIndex).bitrate, indexFromUrl, -1, activeBitrate, isLiveBool);
            pendingIndex = -1;
        }
    }
}
