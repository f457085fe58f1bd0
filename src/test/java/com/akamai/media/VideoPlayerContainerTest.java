package com.akamai.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import fi.eldelin.fuugo.m1tv.R;

import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.CipherSpi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerContainerTest {
    private static final String URL = "http://localhost/live/stream.m3u8";

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> events = new ArrayList<>();

    private VideoPlayerViewNativeBasic defaultPlayer() {
        VideoPlayerContainer container = new VideoPlayerContainer(context);
        container.setMode(4);
        VideoPlayerViewNativeBasic player = (VideoPlayerViewNativeBasic) container.getVideoPlayer();
        player.setEventsListener(new IndexChecker() {
            @Override
            public boolean isLoadedAt(int code) {
                return true;
            }

            @Override
            public boolean isReadyAt(int code) {
                events.add(code);
                return true;
            }
        });
        return player;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void projectLicenceEndsInTheLicenceErrorAndLoadsNothing() {
        VideoPlayerViewNativeBasic player = defaultPlayer();

        player.setLicense(context.getString(R.string.akamai_player_license));
        player.setUrl(URL);

        assertEquals(Arrays.asList(3), events);
        assertEquals("", player.getStreamUrl());
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player.mediaPlayer).getState());
    }

    /**
     * Decrypts by handing the bytes on unchanged: stands in for the maker's signature, which no
     * one here can make, so that a licence's fields reach the checks behind it.
     */
    public static final class PassThroughCipher extends CipherSpi {
        @Override protected void engineSetMode(String mode) { }
        @Override protected void engineSetPadding(String padding) { }
        @Override protected int engineGetBlockSize() { return 0; }
        @Override protected int engineGetOutputSize(int inputLen) { return inputLen; }
        @Override protected byte[] engineGetIV() { return null; }
        @Override protected AlgorithmParameters engineGetParameters() { return null; }
        @Override protected void engineInit(int mode, Key key, SecureRandom random) { }
        @Override protected void engineInit(int mode, Key key, AlgorithmParameterSpec params, SecureRandom random) { }
        @Override protected void engineInit(int mode, Key key, AlgorithmParameters params, SecureRandom random) { }
        @Override protected byte[] engineUpdate(byte[] input, int offset, int len) { return Arrays.copyOfRange(input, offset, offset + len); }
        @Override protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outOffset) { return 0; }
        @Override protected byte[] engineDoFinal(byte[] input, int offset, int len) { return engineUpdate(input, offset, len); }
        @Override protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outOffset) { return 0; }
    }

    @Test
    public void undecodableLicenceAndLicenceForAnotherPackageAreRefused() {
        VideoPlayerViewNativeBasic player = defaultPlayer();
        player.setLicense("%%% not a licence %%%");
        player.setUrl(URL);
        assertNull(player.getLicensePackageName());

        Provider provider = new Provider("PassThrough", "1", "test") { };
        provider.put("Cipher.RSA", PassThroughCipher.class.getName());
        Security.insertProviderAt(provider, 1);
        try {
            player.setLicense(Base64.encodeToString("com.other.app-4102444800000-1".getBytes(StandardCharsets.US_ASCII),
                    Base64.URL_SAFE | Base64.NO_WRAP));
            player.setUrl(URL);
        } finally {
            Security.removeProvider("PassThrough");
        }
        assertEquals("com.other.app", player.getLicensePackageName());
        assertEquals(Arrays.asList(3, 3), events);
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player.mediaPlayer).getState());
    }

    @Test
    public void behindTheLicenceTheDefaultModePreparesPlaysSeeksAndPauses() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayerViewNativeBasic player = defaultPlayer();

        // Behind the licence check: the deferred start that setUrl reaches once a licence passes.
        player.streamUrl = URL;
        player.resumeOnStart = true;
        player.pause();
        player.surfaceChanged(player.getHolder(), 0, 640, 360);
        idle(300);
        assertEquals(Arrays.asList(8, 12), events);
        assertTrue(player.isFinished());
        idle(2000);
        assertTrue(events.contains(2));

        player.seekTo(30);
        idle(100);
        assertFalse(player.isError());
        player.start2();

        assertFalse(player.isFinished());
        assertEquals(Arrays.asList(4, 5, 15), events.subList(events.size() - 3, events.size()));
    }
}
