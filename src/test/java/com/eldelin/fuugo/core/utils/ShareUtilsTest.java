/*
 * Builds a plain movie and a clip whose keywords name a provider and whose only content is an HLS
 * URL. The movie's share text points at the app's web address, and a null item also gets that
 * address. The clip's share URL and text use its own content URL, and its text ends with a
 * newline.
 */
package com.eldelin.fuugo.core.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.eldelin.fuugo.epg.model.ContentBuilder;
import com.eldelin.fuugo.model.content.Content;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Test
    public void sharedContentPointsAtTheAppDomainUnlessItIsYoutubeContent() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final Content movie = ContentBuilder.buildMovie(new JSONObject("{\"title\":\"Northern Lights\"}"));
        final Content clip = ContentBuilder.buildClip(new JSONObject(
                "{\"title\":\"Trailer\",\"keywords\":\"provider:youtube\",\"contents\":[{\"type\":\"hls\",\"url\":\"https://youtu.be/abc\"}]}"));

        assertEquals("Northern Lights on m1tv: http://www.media-portal.example/", ShareUtils.getShareText(context, movie));
        assertEquals("http://www.media-portal.example/", ShareUtils.getShareUrl(context, null));
        assertEquals("https://youtu.be/abc", ShareUtils.getShareUrl(context, clip));
        assertEquals("Trailer on m1tv: https://youtu.be/abc\n", ShareUtils.getShareText(context, clip));
    }
}
