/*
 * Builds the pages and sections of a HomeScreen from a fetched homescreen response. isUrlValid
 * parses the url's response and stores the resulting tree in the json field. onHomeScreenReady
 * then reads that same tree, so it depends on an earlier isUrlValid call that returned true. It
 * copies top-level values onto the HomeScreen, passes authentication pairs and parental rating
 * systems to ContentBuilder, and then builds each page section by section. For each section it
 * builds content items, a layout name, item sizes, optional header rules, playability, a role and
 * related links. Sections whose primary size resolves to INVALID are dropped.
 */
package com.eldelin.fuugo.epg.model;

import android.util.Log;

import com.eldelin.fuugo.homescreen.HomeScreen;
import com.eldelin.fuugo.homescreen.HomeScreenValidator;
import com.eldelin.fuugo.homescreen.LayoutRules;
import com.eldelin.fuugo.homescreen.LayoutType;
import com.eldelin.fuugo.homescreen.LiveSection;
import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentType;
import com.eldelin.fuugo.model.content.Schedule;
import com.eldelin.fuugo.model.source.PlaybackType;
import com.eldelin.fuugo.parsing.JsonHelper;
import com.eldelin.fuugo.parsing.TypeParser;

import java.io.IOException;
import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for homescreen responses.
 */
public final class HomescreenParser implements HomeScreenValidator {

    /**
     * HomeScreens are parsed into this.
     */
    private JSONObject json = null;

    /**
     * Determines if the specified url contains valid data.
     *
     * @param url the url to check
     * @return true if the url may serve as data source for the HomeScreen represented by implementation
     */
    @Override
    public final boolean isUrlValid(final String url) {
        // result becomes true only if parse returns without throwing. Both checked failures are
        // logged and reported as false instead of propagating to the caller.
        boolean result = false;
        final XmlParser parser = new XmlParser();
        try {
            // The new tree replaces any earlier one. If parse throws, this assignment is skipped,
            // so the field keeps its previous value, which is null before the first success.
            json = parser.parse(url);
            result = true;
        } catch (XmlPullParserException xmlPullParserException) {
            Log.e(getClass().getSimpleName(), "parse() - ERROR - " + xmlPullParserException.getMessage());
            xmlPullParserException.printStackTrace();
        } catch (IOException ioException) {
            Log.e(getClass().getSimpleName(), "parse() - ERROR - " + ioException.getMessage());
            ioException.printStackTrace();
        }
        return result;
    }

    /**
     * Fills homeScreen from the tree stored by isUrlValid. It logs the top-level values, clears
     * the existing pages and copies the theme, version and cache duration. Authentication is then
     * read from both the root and the homescreen object, parental ratings are registered, and the
     * pages are built last.
     */
    @Override
    public final void onHomeScreenReady(final HomeScreen homeScreen) {
        // XML root element
        Log.i(getClass().getSimpleName(), "... version: " + JsonHelper.getString(json, "version"));
        Log.i(getClass().getSimpleName(), "... generated: " + JsonHelper.getString(json, "generated"));
        Log.i(getClass().getSimpleName(), "... refreshInterval: " + JsonHelper.getString(json, "refreshInterval"));
        Log.i(getClass().getSimpleName(), "... url: " + JsonHelper.getString(json, "url"));

        // "homescreen" element
        final JSONObject homeScreenObject = JsonHelper.getObject(json, "homescreen");
        // "pages" element
        final JSONArray pagesArray = JsonHelper.getArray(homeScreenObject, "pages");
        Log.i(getClass().getSimpleName(), "... adUrl: " + JsonHelper.getString(homeScreenObject, "advertisement_image_url"));
        // This loop only logs the raw page objects. The pages themselves are built later by
        // addPagesFrom from the same "pages" array.
        for (int index = 0; index < pagesArray.length(); index++) {
            final JSONObject thisObject = JsonHelper.getObjectAt(pagesArray, index);
            Log.i(getClass().getSimpleName(), "... " + thisObject);
        }

        final JSONObject root = json;
        // Clearing first means a repeated call rebuilds the page list instead of appending to the
        // pages of an earlier run.
        homeScreen.pages.removeAllElements();

        homeScreen.theme = JsonHelper.getString(root, "generated");

        // "refreshInterval" is returned in seconds and handled in milliseconds
        final long refreshInterval = TypeParser.parseLongOrDefault(JsonHelper.getString(root, "refreshInterval")) * 1000;
        // Only intervals of at least ten seconds replace the cache duration. For example, "30"
        // gives 30000 and is stored, while "5" gives 5000 and leaves cacheDurationMs unchanged.
        if (refreshInterval >= 10000) {
            homeScreen.cacheDurationMs = refreshInterval;
        }
        addAuthentication(root);
        final JSONObject homeScreenElement = JsonHelper.getObject(root, "homescreen");

        homeScreen.version = JsonHelper.getString(homeScreenElement, "advertisement_image_url");
        addAuthentication(homeScreenElement);

        // Ratings are registered before the pages are built, so the items get theirs.
        addParentalRatings(homeScreenElement);
        addPagesFrom(homeScreenElement, homeScreen);
    }

    /**
     * Does nothing unless element has an "authentication" object. Otherwise it pairs that object's
     * "id" as the name with its "login" as the value and hands the pair to
     * ContentBuilder.addAuthentication.
     */
    private static void addAuthentication(final JSONObject element) {
        if (element.has("authentication")) {
            final JSONObject jsonObject = JsonHelper.getObject(element, "authentication");
            final String key = JsonHelper.getString(jsonObject, "id");
            final String value = JsonHelper.getString(jsonObject, "login");

            final BasicNameValuePair nameValuePair = new BasicNameValuePair(key, value);
            ContentBuilder.addAuthentication(nameValuePair);
        }
    }

    /**
     * The reference object and its systems array are both optional; if either is absent, nothing
     * is registered. Each array entry is passed to ContentBuilder.buildParentalRatingSystem in
     * order, and any return value is discarded.
     */
    private static void addParentalRatings(final JSONObject element) {
        if (element.has("parental_rating_reference")) {
            final JSONObject jsonObject = JsonHelper.getObject(element, "parental_rating_reference");
            if (jsonObject.has("parental_rating_systems")) {
                final JSONArray jsonArray = JsonHelper.getArray(jsonObject, "parental_rating_systems");
                for (int index = 0; index < jsonArray.length(); index++) {
                    final JSONObject thisObject = JsonHelper.getObjectAt(jsonArray, index);
                    ContentBuilder.buildParentalRatingSystem(thisObject);
                }
            }
        }
    }

    /**
     * Pages whose type parsePageType maps to -1 are skipped before parsePage runs. Every other
     * page is built and added in array order.
     */
    private static void addPagesFrom(final JSONObject element, final HomeScreen homeScreen) {
        final JSONArray pagesArray = JsonHelper.getArray(element, "pages");
        for (int index = 0; index < pagesArray.length(); index++) {
            final JSONObject pageElement = JsonHelper.getObjectAt(pagesArray, index);
            if (TypeParser.parsePageType(JsonHelper.getString(pageElement, "type")) == -1) {
                continue;
            }

            final Page page = parsePage(pageElement);
            homeScreen.addPage(page);
        }
    }

    /**
     * Builds one Page and its sections in array order. For each section it builds the items,
     * creates the Section or LiveSection, then sets the layout name, header, primary and secondary
     * sizes, playability, role, columns and rows, and related links. Finally it keeps the section
     * only when its primary size is valid.
     */
    private static Page parsePage(final JSONObject pageElement) {
        final String title = JsonHelper.getString(pageElement, "title");
        final String type = JsonHelper.getString(pageElement, "type");
        final String id = JsonHelper.getString(pageElement, "id");
        // addPagesFrom has already filtered out -1, so pageType here is always a type that
        // parsePageType recognises.
        final int pageType = TypeParser.parsePageType(type);

        final Page targetPage = new Page(title, pageType, id);
        final JSONArray sectionsArray = JsonHelper.getArray(pageElement, "sections");
        for (int index = 0; index < sectionsArray.length(); index++) {
            final JSONObject sectionObject = JsonHelper.getObjectAt(sectionsArray, index);
            final String sectionType = JsonHelper.getString(sectionObject, "sectionType");
            final String contentTypeName = JsonHelper.getString(sectionObject, "contentType");
            final ContentType contentType = TypeParser.parseContentType(contentTypeName);

            Log.i(HomescreenParser.class.getSimpleName(), "... name: " + JsonHelper.getString(sectionObject, "title"));
            Log.i(HomescreenParser.class.getSimpleName(), "... id: " + JsonHelper.getString(sectionObject, "id"));
            Log.i(HomescreenParser.class.getSimpleName(), "... media-type: " + contentType);

            // createMediaItems throws for content types it does not handle. That exception is not
            // caught here, so it also stops the remaining sections and pages.
            final Vector<Content> data = createMediaItems(sectionObject, contentType);

            Log.i(HomescreenParser.class.getSimpleName(), "... data: " + data.size());

            // The layoutName chain that follows maps every promo, overlay and promo_product type
            // to "gallery_promo", every pager type to "pager", and the generic, live and catalog
            // types to "table". For ad_v1 the content type decides instead: html gives "webview",
            // image gives "gallery_promo", plain and admob ads give "table", and anything else
            // gives "invalid". canvas_v1 has no entry in this chain, so it gets "invalid" here
            // even though its primary size is valid.
            final Section targetSection = createSection(sectionObject, contentType, data);

            // this field is used to identify the layout thats supposed to be rendered as a section cell
            targetSection.layoutName =
                    sectionType.equals("promo_v1") ? "gallery_promo"
                            : sectionType.equals("promo_v2") ? "gallery_promo"
                            : sectionType.equals("promo_v3") ? "gallery_promo"
                            : sectionType.equals("promo_v4") ? "gallery_promo"
                            : sectionType.equals("promo_v5") ? "gallery_promo"
                            : sectionType.equals("promo_v6") ? "gallery_promo"

                            : sectionType.equals("generic_v1") ? "table"
                            : sectionType.equals("generic_v2") ? "table"
                            : sectionType.equals("generic_v3") ? "table"
                            : sectionType.equals("generic_v4") ? "table"
                            : sectionType.equals("generic_v5") ? "table"
                            : sectionType.equals("generic_v6") ? "table"
                            : sectionType.equals("generic_v7") ? "table"

                            : sectionType.equals("live_v1") ? "table"
                            : sectionType.equals("live_v2") ? "table"

                            : sectionType.equals("catalog_v1") ? "table"

                            : sectionType.equals("ad_v1")
                            ? contentTypeName.equals("content:advertisement") ? "table"
                            : contentTypeName.equals("content:advertisement:admob") ? "table"
                            : contentTypeName.equals("content:advertisement:html") ? "webview"
                            : contentTypeName.equals("content:advertisement:image") ? "gallery_promo"
                            : "invalid"

                            : sectionType.equals("overlay_v1") ? "gallery_promo"

                            : sectionType.equals("pager_v1") ? "pager"
                            : sectionType.equals("pager_v2") ? "pager"
                            : sectionType.equals("pager_v3") ? "pager"
                            : sectionType.equals("pager_v4") ? "pager"
                            : sectionType.equals("pager_v5") ? "pager"

                            : sectionType.equals("promo_product_v1") ? "gallery_promo"
                            : sectionType.equals("promo_product_v2") ? "gallery_promo"
                            : "invalid";

            // Only promo_v1 and pager_v3 sections can get header rules; every other type leaves
            // containsPrivateData false.
            final boolean sectionTypeAddsAdditionalHeaderInfo =
                    JsonHelper.getString(sectionObject, "sectionType").equals("promo_v1")
                            || JsonHelper.getString(sectionObject, "sectionType").equals("pager_v3");

            // additional header information for some section types
            final boolean containsPrivateData =
                    sectionTypeAddsAdditionalHeaderInfo
                    && sectionObject.has("rules")
                    && JsonHelper.getObject(sectionObject, "rules").has("image")
                    && JsonHelper.getObject(sectionObject, "rules").has("info")
                    && JsonHelper.getInt(JsonHelper.getObject(sectionObject, "rules"), "w") > 0
                    && JsonHelper.getInt(JsonHelper.getObject(sectionObject, "rules"), "h") > 0;

            // Because of short-circuit evaluation, the later getObject and getInt calls run only
            // once the earlier keys are known to exist. A header therefore needs a "rules" object
            // containing both "image" and "info" objects and a positive "w" and "h".
            if (containsPrivateData) {
                // w and h are kept as given, since they are already known to be positive. The
                // image and info rectangles, by contrast, are clamped to 0..100, so an image x of
                // 120 becomes 100 and a y of -5 becomes 0.
                final int w = JsonHelper.getInt(JsonHelper.getObject(sectionObject, "rules"), "w");
                final int h = JsonHelper.getInt(JsonHelper.getObject(sectionObject, "rules"), "h");

                final int imageX = clamp(JsonHelper.getInt(JsonHelper.getObject(JsonHelper.getObject(sectionObject, "rules"), "image"), "x"));
                final int imageY = clamp(JsonHelper.getInt(JsonHelper.getObject(JsonHelper.getObject(sectionObject, "rules"), "image"), "y"));
                final int imageW = clamp(JsonHelper.getInt(JsonHelper.getObject(JsonHelper.getObject(sectionObject, "rules"), "image"), "w"));
                final int imageH = clamp(JsonHelper.getInt(JsonHelper.getObject(JsonHelper.getObject(sectionObject, "rules"), "image"), "h"));

                final int infoX = clamp(JsonHelper.getInt(JsonHelper.getObject(JsonHelper.getObject(sectionObject, "rules"), "info"), "x"));
                final int infoY = clamp(JsonHelper.getInt(JsonHelper.getObject(JsonHelper.getObject(sectionObject, "rules"), "info"), "y"));
                final int infoW = clamp(JsonHelper.getInt(JsonHelper.getObject(JsonHelper.getObject(sectionObject, "rules"), "info"), "w"));
                final int infoH = clamp(JsonHelper.getInt(JsonHelper.getObject(JsonHelper.getObject(sectionObject, "rules"), "info"), "h"));
                final boolean titleVisible = JsonHelper.getBoolean(JsonHelper.getObject(JsonHelper.getObject(sectionObject, "rules"), "info"), ("titleVisible"));
                final boolean descriptionVisible = JsonHelper.getBoolean(JsonHelper.getObject(JsonHelper.getObject(sectionObject, "rules"), "info"), ("descriptionVisible"));

                // The background url is read from an "image" object nested inside "info". This is
                // a different object from the sibling "image" that supplies the rectangle above.
                final String backgroundImageUrl = JsonHelper.getString(JsonHelper.getObject(JsonHelper.getObject(JsonHelper.getObject(sectionObject, "rules"), "info"), "image"), "url");

                // The header is assigned only in this branch. Sections without valid header rules
                // keep whatever header createSection gave them.
                targetSection.header = new LayoutRules(w, h, imageX, imageY, imageW, imageH, infoX, infoY, infoW, infoH, titleVisible, descriptionVisible, backgroundImageUrl);

                final JSONObject imageRules = JsonHelper.getObject(sectionObject, "rules");

                final int imageWidth = JsonHelper.getInt(imageRules, "w");
                final int imageHeight = JsonHelper.getInt(imageRules, "h");

                Log.d(HomescreenParser.class.getSimpleName(), "... ... image x: " + targetSection.header.imageX);
                Log.d(HomescreenParser.class.getSimpleName(), "... ... image y: " + targetSection.header.imageY);
                Log.d(HomescreenParser.class.getSimpleName(), "... ... image w: " + targetSection.header.imageW);
                Log.d(HomescreenParser.class.getSimpleName(), "... ... image h: " + targetSection.header.imageH);
                Log.d(HomescreenParser.class.getSimpleName(), "... ... info x: " + targetSection.header.infoX);
                Log.d(HomescreenParser.class.getSimpleName(), "... ... info y: " + targetSection.header.infoY);
                Log.d(HomescreenParser.class.getSimpleName(), "... ... info w: " + targetSection.header.infoW);
                Log.d(HomescreenParser.class.getSimpleName(), "... ... info h: " + targetSection.header.infoH);
                Log.d(HomescreenParser.class.getSimpleName(), "... ... is title visible: " + targetSection.header.titleVisible);
                Log.d(HomescreenParser.class.getSimpleName(), "... ... is description visible: " + targetSection.header.descriptionVisible);
                Log.d(HomescreenParser.class.getSimpleName(), "... ... background image url: " + targetSection.header.backgroundImageUrl);
            }

            // The hint defaults to the empty string when "rules" or the key is absent. It drives
            // catalog_v1's primary size and every section's secondary size.
            String sectionImageTypeHint = "";
            if (sectionObject.has("rules"))
            {
                final JSONObject rules = JsonHelper.getObject(sectionObject, "rules");
                if (rules.has("section_image_type_hint"))
                {
                    sectionImageTypeHint = JsonHelper.getString(rules, "section_image_type_hint");
                }
            }

            // The primary size is chosen from sectionType. promo_v1 gets ENORMOUS_PROMO_BOX only
            // when header rules were found, and ENORMOUS_PROMO_L8 otherwise. catalog_v1 takes its
            // size from the hint. ad_v1 gets LARGE_ADVERTISEMENT_L10 for image ads and
            // MEDIUM_4_TO_3_L1 for any other ad. Any type not listed falls through to INVALID,
            // which causes the section to be dropped at the end of the loop.
            targetSection.primarySize =
                    sectionType.equals("promo_v1") ? containsPrivateData ? LayoutType.ENORMOUS_PROMO_BOX : LayoutType.ENORMOUS_PROMO_L8
                    : sectionType.equals("promo_v2") ? LayoutType.LARGE_16_TO_9_L7
                    : sectionType.equals("promo_v3") ? LayoutType.LARGE_4_TO_3_L7
                    : sectionType.equals("promo_v4") ? LayoutType.SMALL_2_TO_3_L7
                    : sectionType.equals("promo_v5") ? LayoutType.LARGE_GOOGLE_PLAY_APP_PROMO_L5

                    : sectionType.equals("promo_v6") ? LayoutType.ENORMOUS_PROMO_L9

                    : sectionType.equals("generic_v1") ? LayoutType.SMALL_3_TO_1_L5
                    : sectionType.equals("generic_v2") ? LayoutType.SMALL_3_TO_1_L1
                    : sectionType.equals("generic_v3") ? LayoutType.MEDIUM_16_TO_9_L1
                    : sectionType.equals("generic_v4") ? LayoutType.MEDIUM_4_TO_3_L1
                    : sectionType.equals("generic_v5") ? LayoutType.VERY_SMALL_SQUARE_L1
                    : sectionType.equals("generic_v6") ? LayoutType.VERY_SMALL_SQUARE_L5
                    : sectionType.equals("generic_v7") ? LayoutType.SMALL_SQUARE_L1

                    : sectionType.equals("live_v1") ? LayoutType.VERY_SMALL_SQUARE_L1
                    : sectionType.equals("live_v2") ? LayoutType.MEDIUM_4_TO_3_L1

                    : sectionType.equals("catalog_v1") ? TypeParser.parseLayoutType(sectionImageTypeHint)

                    : sectionType.equals("ad_v1") ? contentTypeName.equals("content:advertisement:image") ? LayoutType.LARGE_ADVERTISEMENT_L10 : LayoutType.MEDIUM_4_TO_3_L1

                    : sectionType.equals("overlay_v1") ? LayoutType.LARGE_16_TO_9_MASKED
                    : sectionType.equals("canvas_v1") ? LayoutType.MEDIUM_16_TO_9_L1

                    : sectionType.equals("pager_v1") ? LayoutType.SMALL_PAGER_SQUARE_L1
                    : sectionType.equals("pager_v2") ? LayoutType.MEDIUM_PAGER_16_TO_9_L1
                    : sectionType.equals("pager_v3") ? LayoutType.MEDIUM_PAGER_16_TO_9_L7
                    : sectionType.equals("pager_v4") ? LayoutType.MEDIUM_PAGER_16_TO_9_L7
                    : sectionType.equals("pager_v5") ? LayoutType.MEDIUM_PAGER_2_TO_3_L7

                    : sectionType.equals("promo_product_v1") ? LayoutType.ENORMOUS_PROMO_PRODUCT
                    : sectionType.equals("promo_product_v2") ? LayoutType.LARGE_PROMO_PRODUCT_L15

                    : LayoutType.INVALID;

            // Unlike primarySize, the secondary size always comes from the hint, whatever the
            // section type.
            targetSection.secondarySize = TypeParser.parseLayoutType(sectionImageTypeHint);

            final PlaybackType targetPlaybackType;
            // Playability is decided from the first item alone. Empty sections, and sections whose
            // first item is a show, application or advertisement, are not playable. For any other
            // first item, ContentBuilder.resolvePlaybackType decides.
            if (!data.isEmpty()) {
                final ContentType firstType = data.firstElement().getContentType();
                targetPlaybackType =
                        firstType == ContentType.SHOW || firstType == ContentType.APPLICATION || firstType == ContentType.ADVERTISEMENT
                        ? PlaybackType.NOT_PLAYABLE
                        : ContentBuilder.resolvePlaybackType(data.firstElement());
            } else {
                targetPlaybackType = PlaybackType.NOT_PLAYABLE;
            }

            targetSection.playability = targetPlaybackType;
            // The role is 1 only for the page's first section (index 0) when that section is a
            // search section pointing at livestream content; every other section gets 0.
            targetSection.row = hasLivestream(index, contentType, sectionObject);

            // Columns and rows take the raw rules "w" and "h" for any section type that has rules.
            // Unlike the header, they are not limited to promo_v1 and pager_v3 and are not
            // clamped.
            if (sectionObject.has("rules")) {
                final JSONObject rules = JsonHelper.getObject(sectionObject, "rules");
                final int w = JsonHelper.getInt(rules, "w");
                final int h = JsonHelper.getInt(rules, "h");

                targetSection.columns = w;
                targetSection.rows = h;
            }

            final Vector<Content> related = parseRelated(sectionObject);

            // parseRelated returns null when the section has no "related" key, and then extraItems
            // is left as it was. A "related" key with no Android entries yields an empty vector,
            // which is assigned.
            if (related != null) {
                Log.i(HomescreenParser.class.getSimpleName(), "... related items: " + related.size());
                for (final Content thisItem : related) {
                    Log.i(HomescreenParser.class.getSimpleName(), "... ... " + thisItem);
                }

                targetSection.extraItems = related;
            }

            Log.i(HomescreenParser.class.getSimpleName(), "... section layout: " + targetSection.layoutName);
            Log.i(HomescreenParser.class.getSimpleName(), "... item layout: " + targetSection.primarySize);
            Log.i(HomescreenParser.class.getSimpleName(), "... player type: " + targetSection.getPlaybackType());
            Log.i(HomescreenParser.class.getSimpleName(), "... role: " + Section.typeName(targetSection.row));

            // The keep-or-drop decision uses primarySize, not layoutName, so a section whose
            // layoutName is "invalid" (such as canvas_v1) is still kept. A dropped section has
            // already had all of its items built.
            if (targetSection.primarySize != LayoutType.INVALID) {
                targetPage.sections.add(targetSection);
            } else {
                Log.w(HomescreenParser.class.getSimpleName(), "... - WARNING - unknown Section ignored: " + targetSection);
            }
        }

        return targetPage;
    }

    /**
     * Chooses a builder by the section's content type. Within each branch, only items whose own
     * "type" matches are built, and all others are skipped without notice; for example, a movie
     * item inside a CLIP section is ignored. Any content type not handled below throws, and the
     * exception propagates out of parsePage. Built items keep the order of the "items" array.
     */
    private static Vector<Content> createMediaItems(final JSONObject item, final ContentType mediaType) {
        Log.i(HomescreenParser.class.getSimpleName(), "... createMediaItems() - " + mediaType);
        final Vector<Content> mediaItems = new Vector<Content>();
        final JSONArray itemsArray = JsonHelper.getArray(item, "items");

        if (mediaType == ContentType.PLAYLIST) {
            for (int index = 0; index < itemsArray.length(); index++) {
                final JSONObject thisItem = JsonHelper.getObjectAt(itemsArray, index);
                if (JsonHelper.getString(thisItem, "type").equals("playlist")) {
                    final Content mediaItem = ContentBuilder.buildPlaylist(thisItem);
                    mediaItems.add(mediaItem);
                }
            }
        } else if (mediaType == ContentType.CLIP) {
            for (int index = 0; index < itemsArray.length(); index++) {
                final JSONObject thisItem = JsonHelper.getObjectAt(itemsArray, index);
                if (JsonHelper.getString(thisItem, "type").equals("clip")) {
                    final Content mediaItem = ContentBuilder.buildClip(thisItem);
                    mediaItems.add(mediaItem);
                }
            }
        } else if (mediaType == ContentType.MOVIE) {
            for (int index = 0; index < itemsArray.length(); index++) {
                final JSONObject thisItem = JsonHelper.getObjectAt(itemsArray, index);
                if (JsonHelper.getString(thisItem, "type").equals("movie")) {
                    final Content mediaItem = ContentBuilder.buildMovie(thisItem);
                    mediaItems.add(mediaItem);
                }
            }
        } else if (mediaType == ContentType.SHOW) {
            for (int index = 0; index < itemsArray.length(); index++) {
                final JSONObject thisItem = JsonHelper.getObjectAt(itemsArray, index);
                if (JsonHelper.getString(thisItem, "type").equals("show")) {
                    final Content mediaItem = ContentBuilder.buildShow(thisItem);
                    mediaItems.add(mediaItem);
                }
            }
        } else if (mediaType == ContentType.LIVESTREAM) {
            for (int index = 0; index < itemsArray.length(); index++) {
                final JSONObject thisItem = JsonHelper.getObjectAt(itemsArray, index);
                if (JsonHelper.getString(thisItem, "type").equals("livestream")) {
                    final Content mediaItem = ContentBuilder.buildLivestream(thisItem);
                    mediaItems.add(mediaItem);
                }
            }
        } else if (mediaType == ContentType.APPLICATION) {
            for (int index = 0; index < itemsArray.length(); index++) {
                final JSONObject thisItem = JsonHelper.getObjectAt(itemsArray, index);
                // Application items must also declare the "android" platform; entries for other
                // platforms are skipped.
                if (JsonHelper.getString(thisItem, "type").equals("application") &&
                        JsonHelper.getString(thisItem, "platform").equals("android")
                        ) {
                    final Content mediaItem = ContentBuilder.buildApplication(thisItem);
                    mediaItems.add(mediaItem);
                }
            }
        } else if (mediaType == ContentType.SEARCH) {
            for (int index = 0; index < itemsArray.length(); index++) {
                final JSONObject thisItem = JsonHelper.getObjectAt(itemsArray, index);
                // Within a search item, searchType "fill" uses buildSearchWithType and "link" uses
                // buildSearch. Any other searchType value is dropped.
                if (JsonHelper.getString(thisItem, "type").equals("search")) {
                    final String searchType = JsonHelper.getString(thisItem, "searchType");
                    if (searchType.equals("fill")) {
                        mediaItems.add(ContentBuilder.buildSearchWithType(thisItem));
                    } else if (searchType.equals("link")) {
                        mediaItems.add(ContentBuilder.buildSearch(thisItem));
                    }
                }
            }
        } else if (mediaType == ContentType.ADVERTISEMENT) {
            for (int index = 0; index < itemsArray.length(); index++) {
                final JSONObject thisItem = JsonHelper.getObjectAt(itemsArray, index);
                // Advertisements are filtered only by platform, so their "type" value is never
                // checked.
                if (JsonHelper.getString(thisItem, "platform").equals("android")) {
                    mediaItems.add(ContentBuilder.buildAdvertisement(thisItem));
                }
            }
        } else if (mediaType == ContentType.PRODUCT) {
            for (int index = 0; index < itemsArray.length(); index++) {
                final JSONObject thisItem = JsonHelper.getObjectAt(itemsArray, index);
                // Product sections accept search entries, under the same fill/link rules as SEARCH
                // sections, as well as product entries. Entries of any other type are skipped.
                if (JsonHelper.getString(thisItem, "type").equals("search")) {
                    final String searchType = JsonHelper.getString(thisItem, "searchType");
                    if (searchType.equals("fill")) {
                        mediaItems.add(ContentBuilder.buildSearchWithType(thisItem));
                    } else if (searchType.equals("link")) {
                        mediaItems.add(ContentBuilder.buildSearch(thisItem));
                    }
                } else if (JsonHelper.getString(thisItem, "type").equals("product")) {
                    mediaItems.add(ContentBuilder.buildProduct(thisItem));
                }
            }
        } else {
            throw new IllegalArgumentException("Unsupported content type: " + mediaType);
        }

        for (final Content mediaItem : mediaItems) {
            Log.i(HomescreenParser.class.getSimpleName(), "... ... " + mediaItem);
        }
        return mediaItems;
    }

    /**
     * Caps a layout value to the range 0..100.
     *
     * @param value the value to clamp
     * @return the clamped value
     */
    private static int clamp(final int value) {
        final int clampedValue;
        // Out-of-range values are pinned to the nearest bound, so -20 becomes 0, 150 becomes 100
        // and 42 stays 42.
        if (value < 0) {
            clampedValue = 0;
        } else if (value > 100) {
            clampedValue = 100;
        } else {
            clampedValue = value;
        }
        return clampedValue;
    }

    /**
     * hasEpg starts true when the rules contain an "epg" key. Otherwise it becomes true once any
     * Schedule item reports isLive, and because of the guard it never goes back to false. live_v1,
     * live_v2 and LIVESTREAM sections become a LiveSection carrying that flag. All other sections
     * become a plain Section, and the flag is not used for them.
     */
    private static Section createSection(final JSONObject item, final ContentType mediaType, final Vector<Content> mediaItems) {
        final int id = JsonHelper.getInt(item, "id");
        final String name = JsonHelper.getString(item, "title");
        final String containerType = JsonHelper.getString(item, "sectionType");

        final Section section;
        boolean hasEpg = item.has("rules") && JsonHelper.getObject(item, "rules").has("epg");
        for (final Content mediaItem : mediaItems) {
            if (mediaItem instanceof Schedule) {
                final Schedule schedule = (Schedule) mediaItem;
                if (!hasEpg) {
                    hasEpg = schedule.isLive();
                }
            }
        }

        if (containerType.equals("live_v1") || containerType.equals("live_v2") || mediaType == ContentType.LIVESTREAM) {
            section = new LiveSection(mediaType, id, name, mediaItems);
            ((LiveSection) section).hasEpg = hasEpg;
        } else if (mediaType == ContentType.LIVESTREAM) {
            section = new Section(mediaType, id, name, mediaItems);
        } else {
            section = new Section(mediaType, id, name, mediaItems);
        }
        return section;
    }

    /**
     * The result distinguishes an absent "related" key (null) from a present one (a vector,
     * possibly empty). Each entry is kept only when its "service" object's platform is "android",
     * and it is built with ContentBuilder.buildLink in array order.
     */
    private static Vector<Content> parseRelated(final JSONObject item) {
        Vector<Content> related = null;
        if (item.has("related")) {
            related = new Vector<Content>();

            final JSONArray relatedArray = JsonHelper.getArray(item, "related");
            for (int index = 0; index < relatedArray.length(); index++) {
                final JSONObject relatedItem = JsonHelper.getObjectAt(relatedArray, index);
                if (JsonHelper.getString(JsonHelper.getObject(relatedItem, "service"), "platform").equals("android")) {
                    final Content relatedContent = ContentBuilder.buildLink(relatedItem);
                    related.add(relatedContent);
                }
            }
        }
        return related;
    }

    /**
     * Returns 1 if the first section is a search section referring to livestream content, else 0.
     */
    @Deprecated
    private static int hasLivestream(final int index, final ContentType contentType, final JSONObject sectionObject) {
        // Only the page's first section, and only if it is a search section, is inspected. A
        // "search" entry qualifies through its contentType, while any other entry qualifies when
        // its own type is "content:livestream". The first match returns 1. For example, entries
        // with contentType "content:movie" and then "content:livestream" return 1 at the second
        // entry.
        if (index == 0 && contentType == ContentType.SEARCH) {
            final JSONArray jsonArray = JsonHelper.getArray(sectionObject, "items");
            for (int index2 = 0; index2 < jsonArray.length(); index2++) {
                final JSONObject jsonObject = JsonHelper.getObjectAt(jsonArray, index2);
                if (JsonHelper.getString(jsonObject, "type").equals("search")) {
                    if (JsonHelper.getString(jsonObject, "contentType").equals("content:livestream")) {
                        return 1;
                    }
                } else if (JsonHelper.getString(jsonObject, "type").equals("content:livestream")) {
                    return 1;
                }
            }
        }

        return 0;
    }
}
