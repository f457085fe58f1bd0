/*
 * Feeds PlaylistParser.parse literal playlist text with a base URL and a null third argument. The
 * tests check validity, master versus media detection, URL resolution against the base,
 * whole-second durations and start times, and byte-range offsets.
 */
package com.akamai.media.hls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlaylistParserTest {

    @Test
    public void mediaPlaylistGivesSegmentsWithResolvedUrlsAndStartTimes() {
        PlaylistParser parser = new PlaylistParser();
        // The relative seg7.ts resolves against the base's directory without the query, and
        // /abs/seg8.ts keeps only the host.
        parser.parse("http://media.test/live/index.m3u8?token=1",
                "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:7\n"
                        + "#EXTINF:9.97,\nseg7.ts\n#EXTINF:10,\n/abs/seg8.ts\n#EXT-X-ENDLIST\n", null);

        assertTrue(parser.isValid);
        assertFalse(parser.isVariant);
        assertTrue(parser.isEndList);
        assertEquals(2, parser.items.size());
        PlaylistItem first = parser.items.get(0);
        assertEquals("http://media.test/live/seg7.ts", first.url);
        // The first segment's index follows from media sequence 7.
        assertEquals(7, first.index);
        // 9.97 truncates to 9, so the second segment starts at 9 and the total is 9 + 10 = 19.
        assertEquals(9, first.duration);
        PlaylistItem second = parser.getItem("http://media.test/abs/seg8.ts");
        assertEquals(8, second.index);
        assertEquals(9, second.startTime);
        assertEquals(19, parser.duration);
    }

    @Test
    public void masterPlaylistGivesVariantsAndRejectsSegmentTags() {
        PlaylistParser parser = new PlaylistParser();
        parser.parse("http://media.test/master.m3u8",
                "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=1280x720,CODECS=\"avc1.4d001f,mp4a.40.2\"\nhi/index.m3u8\n", null);

        assertTrue(parser.isValid);
        PlaylistItem variant = parser.items.get(0);
        assertEquals("http://media.test/hi/index.m3u8", variant.url);
        assertEquals(800000, variant.bandwidth);
        assertEquals(1280, variant.width);
        // avc1.4d001f maps to Main and mp4a.40.2 to AAC-LC.
        assertEquals("Main", variant.profile);
        assertEquals("AAC-LC", variant.audioCodec);

        // Reusing the parser: a master playlist that also holds a segment tag makes the result
        // invalid.
        parser.parse("http://media.test/master.m3u8",
                "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\na.m3u8\n#EXTINF:10,\nb.ts\n", null);
        assertFalse(parser.isValid);
    }

    @Test
    public void titleWithACommaAndASizeOnlyRangeAfterAnExplicitOne() {
        PlaylistParser parser = new PlaylistParser();
        parser.parse("http://media.test/movie.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n"
                + "#EXTINF:10,Intro, part 1\n#EXT-X-BYTERANGE:1000@500\nmovie.ts\n"
                + "#EXTINF:10,\n#EXT-X-BYTERANGE:800\nmovie.ts\n#EXT-X-ENDLIST\n", null);

        assertTrue(parser.isValid);
        // The comma inside the title does not disturb the 10 s duration.
        assertEquals(10, parser.items.get(0).duration);
        // A size-only range continues where the previous one ended, 500 + 1000 = 1500.
        assertEquals(Long.valueOf(1500), parser.items.get(1).attributes.get("rangeStart"));
    }

    @Test
    public void uriWithoutDurationInvalidatesThePlaylist() {
        PlaylistParser parser = new PlaylistParser();
        // A URI line with no #EXTINF before it has no duration.
        parser.parse("http://media.test/x.m3u8", "#EXTM3U\nseg.ts\n", null);
        assertFalse(parser.isValid);
    }
}
