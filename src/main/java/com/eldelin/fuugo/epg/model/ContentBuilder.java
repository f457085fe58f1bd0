/*
 * Turns parsed JSON catalogue entries into typed content objects (playlists, shows, clips, movies,
 * live channels, programmes, searches, products, links, apps and adverts) and fills in their
 * images, metadata, stream URLs, provider, playback type and parental rating. Each public builder
 * creates a container or item, stamps it through applyCommonFields, then runs a fixed series of
 * apply steps. Shared static state holds an id counter, registered parental rating systems and
 * authentication pairs. Rating systems and authentication pairs must be registered before building
 * the content that refers to them, because the lookups only see what has already been added.
 */
package com.eldelin.fuugo.epg.model;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentType;
import com.eldelin.fuugo.model.content.ImageType;
import com.eldelin.fuugo.model.content.MetadataKey;
import com.eldelin.fuugo.model.content.ParentalRating;
import com.eldelin.fuugo.model.content.ParentalRatingSystem;
import com.eldelin.fuugo.model.source.PlaybackType;
import com.eldelin.fuugo.parsing.JsonHelper;
import com.eldelin.fuugo.parsing.TypeParser;
import com.eldelin.fuugo.utils.DateUtils;

import java.net.URI;
import java.util.Calendar;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ContentBuilder {

    /**
     * Shared by every builder and pre-incremented in applyCommonFields, so ids run 1, 2, 3… in
     * build order across the whole process; nothing in this class resets it.
     */
    private static int nextId = 0;

    /**
     * The three stream URL keys in the same order in which applyStreamUrls and buildProduct test
     * the content type strings.
     */
    static Vector<MetadataKey> videoUrlKeys = new Vector<MetadataKey>();
    static {
        videoUrlKeys.add(MetadataKey.URL_PHLS_OCTOSHAPE);
        videoUrlKeys.add(MetadataKey.URL_HLS_OCTOSHAPE);
        videoUrlKeys.add(MetadataKey.URL_HLS);
    }

    /**
     * Both lists stay null until their first registration call; applyParentalRating and
     * applyMetadata test for null and then skip the lookup.
     */
    private static Vector<ParentalRatingSystem>  parentalRatingSystems = null;
    private static Vector<NameValuePair>        authentications = null;

    /**
     * Appends without checking for duplicates; applyMetadata walks every pair, so when two pairs
     * share a name the later one's value is the one left on the item.
     */
    public static void addAuthentication(NameValuePair authentication) {
        new StringBuilder("addAuthentication() - ").append(authentication);
        if (authentications == null) {
            authentications = new Vector<NameValuePair>();
        }
        authentications.add(authentication);
    }

    /**
     * Each entry in "ratings" can yield a linear rating, a VOD rating, or both, sharing the
     * entry's "value" and "age" but taking hours from their own sub-object; an entry with neither
     * key adds nothing. Systems are appended even if the name repeats, and lookups take the first
     * match.
     */
    public static void buildParentalRatingSystem(JSONObject system) {
        String name =           JsonHelper.getString(system, "name");
        ParentalRatingSystem ratingSys = new ParentalRatingSystem(name);
        new StringBuilder("buildParentalRatingSystem() - ").append(ratingSys);
        JSONArray ratings =       JsonHelper.getArray(system, "ratings");
        for(int i=0; i<ratings.length(); i++) {
            ParentalRating  linear = null;
            ParentalRating     vod = null;
            JSONObject rating = JsonHelper.getObjectAt(ratings, i);
            if (rating.has("linear")) {
                linear = ParentalRating.createLinear(
                        JsonHelper.getString(       rating, "value"),
                        JsonHelper.getInt(          rating, "age"),
                        parseHours(rating,"linear","start"),
                        parseHours(rating,"linear","end")
                );
            }
            if (linear != null) {
                ratingSys.addRating(linear);
                new StringBuilder("... ").append(linear);
            }
            if (rating.has("vod")) {
                vod = ParentalRating.createVod(
                        JsonHelper.getString(       rating, "value"),
                        JsonHelper.getInt(          rating, "age"),
                        parseHours(rating,"vod","start"),
                        parseHours(rating,"vod","end")
                );
            }
            if (vod != null) {
                ratingSys.addRating(vod);
                new StringBuilder("... ").append(vod);
            }
        }
        if (parentalRatingSystems == null) {
            parentalRatingSystems = new Vector<ParentalRatingSystem>();
        }
        parentalRatingSystems.add(ratingSys);
    }

    /**
     * The label keeps the "url" that is loaded later to fill the playlist; URI.create throws
     * IllegalArgumentException on a malformed URL, so a bad entry aborts the build.
     */
    public static Content buildPlaylist(JSONObject data) {
        MediaContainer container = new MediaContainer();
        applyCommonFields(data, container);
        container.playable = false;
        container.setStatus(ContentType.PLAYLIST);
        container.visible = true;
        container.setExpanded(true);
        container.label = URI.create(JsonHelper.getString(data, "url")).toString();
        // Aggregated ends up true only when both "title" and "images" are missing; for example an
        // entry with a title but no images gives false after the second line.
        container.aggregated = ! data.has("title");
        container.aggregated = ! data.has("images") && container.aggregated;
        applyImages(data, container);
        // Metadata must come before applyPlaybackType, because resolvePlaybackType reads the
        // CONTENT_PROVIDER value that applyMetadata writes.
        applyMetadata(data, container);
        applyRelated(data, container);
        applyPlaybackType(container);
        return container;
    }

    /**
     * A clip for "type" clip, otherwise a playlist whose label is the "url" to load.
     */
    public static Content buildContent(JSONObject data) {
        return JsonHelper.getString(data, "type").equals("clip") ? buildClip(data) : buildPlaylist(data);
    }

    public static Content buildLivestream(JSONObject data) {
        LiveContainer live = new LiveContainer();
        applyCommonFields(data, live);
        live.playable = true;
        live.setStatus(ContentType.LIVESTREAM);
        live.visible = true;
        // The EPG block is optional; without it the channel keeps its default live flag, label and
        // channel name, and only images, metadata and rating are applied.
        if (data.has("epg")) {
            live.live = true;
            JSONObject epg =     JsonHelper.getObject(data, "epg");
            String epgDays =     JsonHelper.getString(epg, "future");
            live.putProperty(MetadataKey.EPG_DAYS, epgDays);
            live.label =         JsonHelper.getString(epg, "url");
            live.channelName =   JsonHelper.getString(epg, "id");
        }
        applyImages(data, live);
        applyMetadata(data, live);
        applyRelated(data, live);
        applyPlaybackType(live);
        // Because this is a LiveContainer, the rating lookup matches against LINEAR ratings rather
        // than VOD ones.
        applyParentalRating(data, live);
        return live;
    }

    public static Content buildClip(JSONObject data) {
        MediaItem clip = new MediaItem();
        applyCommonFields(data, clip);
        clip.playable = true;
        clip.setStatus(ContentType.CLIP);
        applyImages(data, clip);
        applyMetadata(data, clip);
        applyRelated(data, clip);
        applyPlaybackType(clip);
        applyParentalRating(data, clip);
        return clip;
    }

    /**
     * Matches buildSearch step for step except that it explicitly hides the container; buildSearch
     * leaves visibility at the SearchContainer default. Neither variant adds related links or a
     * parental rating.
     */
    public static Content buildSearchWithType(JSONObject data) {
        ContentType contentType = TypeParser.parseContentType(JsonHelper.getString(data, "contentType"));
        SearchContainer search = new SearchContainer(contentType);
        applyCommonFields(data, search);
        search.playable = false;
        search.setExpanded(true);
        search.visible = false;
        search.setStatus(ContentType.SEARCH);
        search.label = URI.create(JsonHelper.getString(data, "url")).toString();
        applyImages(data, search);
        applyMetadata(data, search);
        applyPlaybackType(search);
        return search;
    }

    public static Content buildSearch(JSONObject data) {
        ContentType contentType = TypeParser.parseContentType(JsonHelper.getString(data, "contentType"));
        SearchContainer search = new SearchContainer(contentType);
        applyCommonFields(data, search);
        search.playable = false;
        search.setExpanded(true);
        search.setStatus(ContentType.SEARCH);
        search.label = URI.create(JsonHelper.getString(data, "url")).toString();
        applyImages(data, search);
        applyMetadata(data, search);
        applyPlaybackType(search);
        return search;
    }

    /**
     * Each season goes through buildPlaylist and becomes a child, so the seasons take the next ids
     * after the show; a show built as id 5 with two seasons gives them ids 6 and 7. Unlike a
     * playlist, the show has no label and no related links.
     */
    public static Content buildShow(JSONObject data) {
        MediaContainer container = new MediaContainer();
        applyCommonFields(data, container);
        container.playable = false;
        container.setStatus(ContentType.SHOW);
        container.visible = true;
        container.setExpanded(true);
        applyImages(data, container);
        applyMetadata(data, container);
        applyPlaybackType(container);
        JSONArray seasons = JsonHelper.getArray(data, "seasons");
        for(int i=0; i<seasons.length(); i++) {
            Content playlist = ContentBuilder.buildPlaylist(
                    JsonHelper.getObjectAt(seasons, i)
            );
            container.appendChild(playlist);
        }
        return container;
    }

    /**
     * Only the common fields and a LINK property are set; the status comes from the entry's own
     * "relatedType", and no images, metadata or playback type are applied.
     */
    public static Content buildLink(JSONObject data) {
        MediaItem link = new MediaItem();
        applyCommonFields(data, link);
        link.playable = false;
        link.setStatus(TypeParser.parseContentType(
                JsonHelper.getString(data, "relatedType")
        ));
        JSONObject service = JsonHelper.getObject(data, "service");
        String targetUrl = JsonHelper.getString(service, "url");
        link.putProperty(MetadataKey.LINK, targetUrl);
        return link;
    }

    /**
     * The summary written by applyCommonFields is an empty string and is replaced here only when
     * both times parse.
     */
    public static Content buildProgram(JSONObject data) {
        ProgramItem program = new ProgramItem();
        applyCommonFields(data, program);
        program.playable = false;
        program.setStatus(ContentType.PROGRAM);
        program.startTime = DateUtils.parseDateTime(JsonHelper.getString(data, "start"));
        program.endTime = DateUtils.parseDateTime(JsonHelper.getString(data, "end"));
        if (program.startTime != null  &&  program.endTime != null) {
            String timeRange = DateUtils.formatTimeOfDay(program.startTime) + '-';
            timeRange += DateUtils.formatTimeOfDay(program.endTime);
            program.summary = timeRange;
        }
        // Calendar is used to turn both dates into epoch milliseconds; the difference is the
        // duration in milliseconds, so a 30-minute programme gives 1,800,000. An int holds spans
        // up to about 24.8 days.
        Calendar c = Calendar.getInstance();
        c.setTime(program.startTime);
        long s = c.getTimeInMillis();
        c.setTime(program.endTime);
        long e = c.getTimeInMillis();
        program.duration = (int)(e - s);
        // A ProgramItem makes the rating lookup use LINEAR ratings.
        applyParentalRating(data, program);
        return program;
    }

    /**
     * The cast holds because buildPlaylist always constructs a MediaContainer; only visibility
     * differs from a normal playlist.
     */
    public static Content buildHiddenPlaylist(JSONObject data) {
        MediaContainer container = (MediaContainer) buildPlaylist(data);
        container.visible = false;
        return container;
    }

    public static Content buildMovie(JSONObject data) {
        MediaItem movie = new MediaItem();
        applyCommonFields(data, movie);
        movie.playable = true;
        movie.setStatus(ContentType.MOVIE);
        applyImages(data, movie);
        applyMetadata(data, movie);
        applyRelated(data, movie);
        applyPlaybackType(movie);
        applyParentalRating(data, movie);
        return movie;
    }

    /**
     * Like buildAdvertisement it stores the "link" value as LINK, but neither builder applies
     * related links, playback type or parental rating.
     */
    public static Content buildApplication(JSONObject data) {
        MediaItem app = new MediaItem();
        applyCommonFields(data, app);
        app.playable = false;
        app.setStatus(ContentType.APPLICATION);
        applyImages(data, app);
        applyMetadata(data, app);
        String deepLink = JsonHelper.getString(data, "link");
        app.putProperty(MetadataKey.LINK, deepLink);
        return app;
    }

    public static Content buildAdvertisement(JSONObject data) {
        MediaItem ad = new MediaItem();
        applyCommonFields(data, ad);
        ad.playable = false;
        ad.setStatus(ContentType.ADVERTISEMENT);
        applyImages(data, ad);
        applyMetadata(data, ad);
        String link = JsonHelper.getString(data, "link");
        ad.putProperty(MetadataKey.LINK, link);
        return ad;
    }

    public static Content buildProduct(JSONObject data) {

        new StringBuilder("buildProduct() - ").append(data);

        ProductItem product = new ProductItem();
        applyCommonFields(data, product);
        product.playable = false;
        product.setStatus(ContentType.PRODUCT);

        // Three optional windows map to three field pairs: "onair" to the recording times,
        // "access" to the sale times and "recording.visibility" to the rental times. A missing
        // block leaves that pair unset.
        if (data.has("onair")) {
            JSONObject onair = JsonHelper.getObject(data, "onair");
            product.recordingStart =    DateUtils.parseDateTime(JsonHelper.getString(onair, "start"));
            product.recordingEnd =      DateUtils.parseDateTime(JsonHelper.getString(onair, "end"));
        }

        if (data.has("access")) {
            JSONObject access = JsonHelper.getObject(data, "access");
            product.saleStart =         DateUtils.parseDateTime(JsonHelper.getString(access, "start"));
            product.saleEnd =           DateUtils.parseDateTime(JsonHelper.getString(access, "end"));
        }

        if (data.has("recording")) {
            JSONObject recording = JsonHelper.getObject(data, "recording");
            JSONObject visibility = JsonHelper.getObject(recording, "visibility");
            product.rentalStart =       DateUtils.parseDateTime(JsonHelper.getString(visibility, "start"));
            product.rentalEnd =         DateUtils.parseDateTime(JsonHelper.getString(visibility, "end"));
            // Recording URLs use the same three type strings as live streams but are stored
            // through putRecordingUrl; any other type is ignored.
            if (recording.has("contents")) {
                JSONArray contents = JsonHelper.getArray(recording, "contents");
                for(int i=0; i<contents.length(); i++) {
                    JSONObject content = JsonHelper.getObjectAt(contents, i);
                    String type =        JsonHelper.getString(content, "type");
                    String url =         JsonHelper.getString(content, "url");
                    if      (type.equals("phls/octoshape"))     product.putRecordingUrl(MetadataKey.URL_PHLS_OCTOSHAPE, url);
                    else if (type.equals("hls/octoshape"))      product.putRecordingUrl(MetadataKey.URL_HLS_OCTOSHAPE, url);
                    else if (type.equals("hls"))                product.putRecordingUrl(MetadataKey.URL_HLS, url);
                }
            }
        }

        applyImages(data, product);
        applyMetadata(data, product);
        applyPlaybackType(product);
        applyParentalRating(data, product);

        return product;
    }

    // Reads the hour part of an "HH:mm" value, 0 when missing
    private static int parseHours(JSONObject from, String name, String start) {
        // For example "07:30" splits to "07" and parses to 7; what comes back for text that is not
        // a number depends on TypeParser.parseIntOrDefault.
        String time = JsonHelper.getString(JsonHelper.getObject(from, name), start);
        return (time.isEmpty()) ? 0 : TypeParser.parseIntOrDefault(time.split(":")[0]);
    }

    /**
     * Runs first in every builder, so each object gets its id before any other field is set.
     */
    private static void applyCommonFields(JSONObject source, MediaItem target) {
        target.setId(++nextId);
        target.setTitle(        JsonHelper.getString(source, "title"));
        target.summary =        "";
        target.caption =        JsonHelper.getString(source, "description");

        // Either a non-empty "subscription" or a non-empty "authentication" marks the item as
        // favorite; neither clears a flag already set.
        if (source.has("subscription")) {
            String subs = JsonHelper.getString(source, "subscription");
            if ( ! subs.isEmpty()) {
                target.favorite = true;
            }
        }

        if (source.has("authentication")) {
            String pay2watch = JsonHelper.getString(source, "authentication");
            if ( ! pay2watch.isEmpty()) {
                target.favorite = true;
            }
        }
    }

    private static void applyImages(JSONObject source, MediaItem target) {
        JSONArray images = JsonHelper.getArray(source, "images");
        for(int i=0; i<images.length(); i++) {
            JSONObject image = JsonHelper.getObjectAt(images, i);
            String type =       JsonHelper.getString(image, "type");
            String url =        JsonHelper.getString(image, "url");

            // Only these nine type strings are kept; any other image type maps to INVALID and is
            // dropped.
            ImageType imgType;
            if      (type.equals("thumbnail"))              imgType = ImageType.THUMBNAIL;
            else if (type.equals("preview"))                imgType = ImageType.PREVIEW;
            else if (type.equals("preview:wide"))           imgType = ImageType.PREVIEW_WIDE;
            else if (type.equals("preview:large"))          imgType = ImageType.PREVIEW_LARGE;
            else if (type.equals("poster"))                 imgType = ImageType.POSTER;
            else if (type.equals("poster:large"))           imgType = ImageType.POSTER_LARGE;
            else if (type.equals("icon"))                   imgType = ImageType.ICON;
            else if (type.equals("category"))               imgType = ImageType.CATEGORY;
            else if (type.equals("background"))             imgType = ImageType.BACKGROUND;
            else                                            imgType = ImageType.INVALID;

            if (imgType != ImageType.INVALID) {
                target.putImage(imgType, url);
            }
        }
    }

    private static void applyMetadata(JSONObject source, MediaItem target) {

        // Keywords are stored even when the key is absent, because applyContentProvider reads them
        // back right after.
        String keywords = JsonHelper.getString(source, "keywords");
        target.putProperty(MetadataKey.KEYWORDS, keywords);

        if (source.has("description")) {
            String description = JsonHelper.getString(source, "description");
            target.putProperty(MetadataKey.DESCRIPTION, description);
        }

        if (source.has("year")) {
            String year = JsonHelper.getString(source, "year");
            target.putProperty(MetadataKey.FIRST_RELEASED, year);
        }

        if (source.has("duration")) {
            String duration = JsonHelper.getString(source, "duration");
            target.putProperty(MetadataKey.DURATION, duration);
        }

        if (source.has("season")) {
            String season = JsonHelper.getString(source, "season");
            target.putProperty(MetadataKey.SEASON_NUMBER, season);
        }

        if (source.has("episode")) {
            String episode = JsonHelper.getString(source, "episode");
            target.putProperty(MetadataKey.EPISODE_NUMBER, episode);
        }

        if (source.has("channel_number")) {
            String number = JsonHelper.getString(source, "channel_number");
            target.putProperty(MetadataKey.LOGICAL_NUMBER, number);
        }

        // Only the first character of the currency is appended after a space, so "9.99" with "EUR"
        // becomes "9.99 E"; an empty currency leaves the bare price.
        if (source.has("firstPrice")) {
            String price = JsonHelper.getString(source, "firstPrice");
            if (source.has("currency")) {
                String currency = JsonHelper.getString(source, "currency");
                if (currency.length() > 0) {
                    price += ' ' + currency.substring(0,1);
                }
            }
            target.putProperty(MetadataKey.PRICE, price);
        }

        if (source.has("location")) {
            String location = JsonHelper.getString(source, "location");
            target.putProperty(MetadataKey.LOCATION, location);
        }

        // The "use" name picks the matching registered pairs, and each match writes its value to
        // the paywall URL, so the last match wins. No pairs registered means no paywall URL.
        if (source.has("authentication")) {
            JSONObject auth = JsonHelper.getObject(source, "authentication");
            String use = JsonHelper.getString(auth, "use");
            if (authentications != null) {
                for(NameValuePair a : authentications) {
                    if (a.getName().equals(use)) {
                        target.putProperty(MetadataKey.OCTOSHAPE_PAYWALL_URL, a.getValue());
                    }
                }
            }
        }

        // The full comma list is always stored; a resource id is added only when there is exactly
        // one entry, for example "a" but not "a,b". An empty string splits to one empty element,
        // so it stores an empty resource id.
        if (source.has("subscription")) {
            String identifiers = JsonHelper.getString(source, "subscription");
            target.putProperty(MetadataKey.SUBSCRIPTION_ID_TABLE, identifiers);
            String[] ids = identifiers.split(",");
            if (ids.length == 1) {
                target.putProperty(MetadataKey.ADOBE_PASS_RESOURCE_ID, ids[0]);
            }
        }

        // Stream URLs must be in place before applyContentProvider, which copies URL_HLS into URL,
        // and a provider tag in the keywords can overwrite the CONTENT_PROVIDER set by the stream
        // scan.
        applyStreamUrls(source, target);
        applyContentProvider(target);

        if (source.has("ndvr_buffer_size")) {
            String kb = JsonHelper.getString(source, "ndvr_buffer_size");
            // Scales by text rather than arithmetic: "512" becomes "512000".
            String b = kb + "000";
            target.putProperty(MetadataKey.NDVR_BUFFER_SIZE, b);
        }
    }

    private static void applyStreamUrls(JSONObject source, MediaItem target) {
        if (source.has("contents")) {
            boolean isOctoShape = false;
            JSONArray contents = JsonHelper.getArray(source, "contents");
            for(int i=0; i<contents.length(); i++) {
                JSONObject content = JsonHelper.getObjectAt(contents, i);
                String type =        JsonHelper.getString(content, "type");
                String url =         JsonHelper.getString(content, "url");
                if      (type.equals("phls/octoshape"))     target.putProperty(MetadataKey.URL_PHLS_OCTOSHAPE, url);
                else if (type.equals("hls/octoshape"))      target.putProperty(MetadataKey.URL_HLS_OCTOSHAPE, url);
                else if (type.equals("hls"))                target.putProperty(MetadataKey.URL_HLS, url);
                // The scheme check covers every entry, whatever its type string, but the URL
                // copied below is always the plain "hls" one.
                if (url.startsWith("octoshape://")) {
                    isOctoShape = true;
                }
            }

            if (isOctoShape) {
                target.putProperty(MetadataKey.CONTENT_PROVIDER, "provider:octoshape");
                String url = target.getMetadata(MetadataKey.URL_HLS);
                target.putProperty(MetadataKey.URL, url);
            }
        }
    }

    private static void applyContentProvider(MediaItem target) {

        String keywords = target.getMetadata(MetadataKey.KEYWORDS);

        // contains matches a substring anywhere in the keyword text, and the first tag tested wins
        // when both are present.
        if (keywords.contains("provider:octoshape")) {
            target.putProperty(MetadataKey.CONTENT_PROVIDER, "provider:octoshape");
            String url = target.getMetadata(MetadataKey.URL_HLS);
            target.putProperty(MetadataKey.URL, url);
        }

        else if (keywords.contains("provider:youtube")) {
            target.putProperty(MetadataKey.CONTENT_PROVIDER, "provider:youtube");
            String url = target.getMetadata(MetadataKey.URL_HLS);
            target.putProperty(MetadataKey.URL, url);
            String youtubeId = "";
            // Everything after "v=" is taken, trailing query parameters included:
            // "…watch?v=abc123" gives "abc123". Failing that, the text after "be/" is used, so
            // "…be/xyz" gives "xyz". A pos of 0 is rejected, so a marker at the very start is
            // ignored and the id stays empty.
            int pos = url.indexOf("v=");
            int len = url.length();
            if ((pos > 0)  &&  (len > pos+2)) {
                youtubeId = url.substring(pos+2);
            }
            else {
                pos = url.indexOf("be/");
                if ((pos > 0)  &&  (len > pos+3)) {
                    youtubeId = url.substring(pos+3);
                }
            }
            if (youtubeId.isEmpty()) {
            }
            target.putProperty(MetadataKey.YOUTUBE_ID, youtubeId);
        }
    }

    /**
     * Only related entries whose service platform is "android" become link children; the child
     * list is created on first use.
     */
    private static void applyRelated(JSONObject source, MediaItem target) {
        JSONArray relateds = JsonHelper.getArray(source, "related");
        for(int i=0; i<relateds.length(); i++) {
            JSONObject related = JsonHelper.getObjectAt(relateds, i);
            JSONObject service = JsonHelper.getObject(related, "service");
            String platform = JsonHelper.getString(service, "platform");
            if (platform.equals("android")) {
                Content child = buildLink(related);
                if (target.childItems == null) {
                    target.childItems = new Vector<Content>();
                }
                target.childItems.add(child);
            }
        }
    }

    private static void applyPlaybackType(MediaItem target) {
        target.playability = ContentBuilder.resolvePlaybackType(target);
    }

    private static void applyParentalRating(JSONObject source, MediaItem target) {
        // Needs both a "parental_rating" block and at least one registered system; otherwise both
        // rating fields stay untouched.
        if ((source.has("parental_rating"))  &&  (parentalRatingSystems != null)) {
            JSONObject rating = JsonHelper.getObject(source, "parental_rating");
            String systemName = JsonHelper.getString(rating, "system");
            ParentalRatingSystem sys = null;
            // The first system whose name matches wins, so a later system registered under the
            // same name is never used.
            for(ParentalRatingSystem s : parentalRatingSystems) {
                if (s.name.equals(systemName)) {
                    sys = s;
                    break;
                }
            }
            if (sys != null) {
                target.thumbnail = sys;
                String ratingValue = JsonHelper.getString(rating, "value");
                String systemType = "VOD";
                // Live channels and programmes match LINEAR ratings; all other items match VOD
                // ratings.
                if ((target instanceof LiveContainer)  ||  (target instanceof ProgramItem)) {
                    systemType = "LINEAR";
                }
                ParentalRating r = null;
                for(ParentalRating source2 : sys.ratings) {
                    if (source2.type.equals(systemType)  &&  source2.value.equals(ratingValue)) {
                        r = source2;
                        break;
                    }
                }
                // When no rating in the system has both the right type and value, null is stored
                // here while the system is still attached.
                target.backdrop = r;
            }
        }
    }

    /**
     * Merges a reloaded copy into a playlist already shown; any other content type is left
     * untouched.
     */
    public static void updatePlaylist(Content original, Content copy) {
        if (original.getContentType() == ContentType.PLAYLIST) {
            new StringBuilder("updatePlaylist() - original: ").append(original).append(", copy: ").append(copy);

            MediaContainer out = (MediaContainer) original;

            out.setTitle(copy.getId());

            Vector<ImageType> imageTypes = new Vector<ImageType>();

            imageTypes.add(ImageType.THUMBNAIL);
            imageTypes.add(ImageType.PREVIEW);
            imageTypes.add(ImageType.PREVIEW_WIDE);
            imageTypes.add(ImageType.PREVIEW_LARGE);
            imageTypes.add(ImageType.POSTER);
            imageTypes.add(ImageType.POSTER_LARGE);
            imageTypes.add(ImageType.ICON);
            imageTypes.add(ImageType.CATEGORY);
            imageTypes.add(ImageType.BACKGROUND);

            boolean aggregated = true;

            // Any image on the copy, of any of the nine types, copies across and clears the
            // aggregated flag.
            for(ImageType type : imageTypes) {
                if (copy.hasImage(type)) {
                    out.putImage(type, copy.getImageUrl(type));
                    aggregated = false;
                }
            }

            String keywords = copy.getMetadata(MetadataKey.KEYWORDS);
            // The keywords are replaced before the provider and playback type are recomputed,
            // because both are derived from them; the URL that is copied comes from the original's
            // own URL_HLS.
            out.putProperty(MetadataKey.KEYWORDS, keywords);
            applyContentProvider(out);
            out.playability = ContentBuilder.resolvePlaybackType(out);

            String itemsAvailable = copy.getId();
            // Aggregated stays true only when the copy had no images and getId returns an empty
            // string.
            aggregated = aggregated && itemsAvailable.isEmpty();

            out.aggregated = aggregated;
        }
    }

    /**
     * Defaults to the standard media player; the first provider value is checked before the
     * second, so it wins if both could apply.
     */
    public static PlaybackType resolvePlaybackType(Content content) {
        PlaybackType result = PlaybackType.MEDIA_PLAYER;
        boolean isYoutube = hasMetadataValue(content, MetadataKey.CONTENT_PROVIDER, "provider:youtube");
        if (isYoutube) {
            result = PlaybackType.YOUTUBE;
        }
        else {
            boolean isOctoShape = hasMetadataValue(content, MetadataKey.CONTENT_PROVIDER, "provider:octoshape");
            if (isOctoShape) {
                result = PlaybackType.OCTOSHAPE_MEDIA_PLAYER;
            }
        }
        return result;
    }

    /**
     * An exact, case-sensitive comparison, unlike the substring test on keywords in
     * applyContentProvider.
     */
    private static boolean hasMetadataValue(Content content, MetadataKey key, String value) {
        String actual = content.getMetadata(key);
        return actual.equals(value);
    }
}
