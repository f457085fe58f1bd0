/*
 * Turns a home screen layout type into a Metric by choosing the createMetric overload inherited
 * from MetricFactory and the arguments to pass it. create first reads every column count and
 * aspect-ratio pair from integer resources, whatever the requested type, and then compares
 * layoutType against each known constant with == until one matches. Most branches pass a level, a
 * column count, a width/height ratio and an image type. Pager branches also pass a row count, the
 * two box branches pass the layout rules, and the promo and product branches split the width by a
 * fraction and nest a second metric. Any type with no branch ends in an IllegalArgumentException.
 */
package com.eldelin.fuugo.core.ui.metric;

import android.content.Context;
import android.content.res.Resources;

import com.eldelin.fuugo.core.IntegerIds;
import com.eldelin.fuugo.core.R;
import com.eldelin.fuugo.homescreen.LayoutRules;
import com.eldelin.fuugo.homescreen.Level;
import com.eldelin.fuugo.homescreen.LayoutType;
import com.eldelin.fuugo.model.content.ImageType;

/**
 * Holds no fields, so create depends only on its arguments, the resources reachable from the
 * context and the inherited helpers.
 */
public final class DefaultMetricFactory extends MetricFactory {
    @Override
    public String toString() {
        return "MetricFactory@default";
    }

    @Override
    public Metric create(
            final Context context,
            final LayoutType layoutType,
            final LayoutRules rules) {
        // Fetched once and reused for all the integer reads below. The two string reads in the
        // promo and product branches go back through context.getResources() instead.
        final Resources resources = context.getResources();

        // Declared without a value, so the compiler's definite-assignment check ensures that no
        // branch can reach the return without setting it.
        Metric result;

        // Computed before the branch is known, but read only by the ENORMOUS_PROMO_L8,
        // ENORMOUS_PROMO_L9 and ENORMOUS_PROMO_PRODUCT branches. Those branches pass it both
        // directly and as the size given to their nested metric.
        final int smallestUnitRez = computeSmallestUnit(context, 1);
        // Each size class reads its own column count, and a branch uses the count of its class.
        // All of these reads run on every call, so if any one id has no resource,
        // Resources.NotFoundException is thrown even when the requested layout never uses that
        // value.
        final int nro_of_columns_molecular = resources.getInteger(IntegerIds.nro_of_columns_molecular);
        final int nro_of_columns_lilliputian = resources.getInteger(IntegerIds.nro_of_columns_lilliputian);
        final int nro_of_columns_tiny = resources.getInteger(IntegerIds.nro_of_columns_tiny);
        final int nro_of_columns_very_small = resources.getInteger(IntegerIds.nro_of_columns_very_small);
        final int nro_of_columns_small = resources.getInteger(IntegerIds.nro_of_columns_small);
        final int nro_of_columns_medium = resources.getInteger(IntegerIds.nro_of_columns_medium);
        final int nro_of_columns_large = resources.getInteger(IntegerIds.nro_of_columns_large);
        final int nro_of_columns_enormous = resources.getInteger(IntegerIds.nro_of_columns_enormous);
        // Ratios are read as separate integer width and height pairs, v1 to v5. In the branches
        // below, v1 goes with the 16_TO_9 types and the product types, v2 with 4_TO_3, v3 with
        // 3_TO_1 and TV, v4 with 2_TO_3, and v5 only with ENORMOUS_PROMO_L8.
        final int bitmap_aspect_ratio_width_v1 = resources.getInteger(IntegerIds.bitmap_aspect_ratio_width_v1);
        final int bitmap_aspect_ratio_height_v1 = resources.getInteger(IntegerIds.bitmap_aspect_ratio_height_v1);
        final int bitmap_aspect_ratio_width_v2 = resources.getInteger(IntegerIds.bitmap_aspect_ratio_width_v2);
        final int bitmap_aspect_ratio_height_v2 = resources.getInteger(IntegerIds.bitmap_aspect_ratio_height_v2);
        final int bitmap_aspect_ratio_width_v3 = resources.getInteger(IntegerIds.bitmap_aspect_ratio_width_v3);
        final int bitmap_aspect_ratio_height_v3 = resources.getInteger(IntegerIds.bitmap_aspect_ratio_height_v3);
        final int bitmap_aspect_ratio_width_v4 = resources.getInteger(IntegerIds.bitmap_aspect_ratio_width_v4);
        final int bitmap_aspect_ratio_height_v4 = resources.getInteger(IntegerIds.bitmap_aspect_ratio_height_v4);
        final int bitmap_aspect_ratio_width_v5 = resources.getInteger(IntegerIds.bitmap_aspect_ratio_width_v5);
        final int bitmap_aspect_ratio_height_v5 = resources.getInteger(IntegerIds.bitmap_aspect_ratio_height_v5);

        // Used only by the three PAGER branches that take a row count. Those branches share the
        // single pager_nro_of_rows value, while ENORMOUS_PAGER_BOX uses the enormous column count
        // instead.
        final int pager_nro_of_columns_small = resources.getInteger(IntegerIds.pager_nro_of_columns_small);
        final int pager_nro_of_columns_medium = resources.getInteger(IntegerIds.pager_nro_of_columns_medium);
        final int pager_nro_of_rows = resources.getInteger(IntegerIds.pager_nro_of_rows);

        /* ####################### Molecular ############################### */

        if (layoutType == LayoutType.MOLECULAR_16_TO_9_L3) {
            // Uses the seven-argument form. Other branches call an eight-argument form that adds a
            // trailing boolean, and the value, true or false, is set per layout type.
            result = createMetric(context, layoutType, Level.L3,
                    nro_of_columns_molecular, bitmap_aspect_ratio_width_v1, bitmap_aspect_ratio_height_v1, ImageType.THUMBNAIL);
        } else if (layoutType == LayoutType.MOLECULAR_SQUARE_L3) {
            // Square layouts pass the literal ratio 1, 1 instead of a resource pair, so resources
            // cannot change their shape. This one also passes true as the trailing flag.
            result = createMetric(context, layoutType, Level.L3,
                    nro_of_columns_molecular, 1, 1, ImageType.ICON, true);

            /* ####################### Lilliputian ############################### */
        } else if (layoutType == LayoutType.LILLIPUTIAN_2_TO_3_L5) {
            // Passes false explicitly, as do TINY_4_TO_3_L5, VERY_SMALL_SQUARE_L5, SMALL_3_TO_1_L5
            // and LARGE_GOOGLE_PLAY_APP_PROMO_L5.
            result = createMetric(context, layoutType, Level.L5,
                    nro_of_columns_lilliputian, bitmap_aspect_ratio_width_v4, bitmap_aspect_ratio_height_v4, ImageType.POSTER, false);

        } else if (layoutType == LayoutType.LILLIPUTIAN_4_TO_3_L3) {
            result = createMetric(context, layoutType, Level.L3,
                    nro_of_columns_lilliputian, bitmap_aspect_ratio_width_v2, bitmap_aspect_ratio_height_v2, ImageType.THUMBNAIL);

        } else if (layoutType == LayoutType.LILLIPUTIAN_SQUARE_L11) {
            result = createMetric(context, layoutType, Level.L11,
                    nro_of_columns_lilliputian, 1, 1, ImageType.THUMBNAIL);

            /* ####################### Tiny ############################### */
        } else if (layoutType == LayoutType.TINY_4_TO_3_L3) {
            result = createMetric(context, layoutType, Level.L3,
                    nro_of_columns_tiny, bitmap_aspect_ratio_width_v2, bitmap_aspect_ratio_height_v2, ImageType.THUMBNAIL);

        } else if (layoutType == LayoutType.TINY_4_TO_3_L5) {
            result = createMetric(context, layoutType, Level.L5,
                    nro_of_columns_tiny, bitmap_aspect_ratio_width_v2, bitmap_aspect_ratio_height_v2, ImageType.THUMBNAIL, false);

        } else if (layoutType == LayoutType.TINY_16_TO_9_L2) {
            // TINY_16_TO_9_L2 and TINY_16_TO_9_L3 differ only in their Level, and both pass true.
            result = createMetric(context, layoutType, Level.L2,
                    nro_of_columns_tiny, bitmap_aspect_ratio_width_v1, bitmap_aspect_ratio_height_v1, ImageType.THUMBNAIL, true);

        } else if (layoutType == LayoutType.TINY_16_TO_9_L3) {
            result = createMetric(context, layoutType, Level.L3,
                    nro_of_columns_tiny, bitmap_aspect_ratio_width_v1, bitmap_aspect_ratio_height_v1, ImageType.THUMBNAIL, true);


            /* ####################### Very small ############################### */
        } else if (layoutType == LayoutType.VERY_SMALL_4_TO_3_L1) {
            result = createMetric(context, layoutType, Level.L1,
                    nro_of_columns_very_small, bitmap_aspect_ratio_width_v2, bitmap_aspect_ratio_height_v2, ImageType.THUMBNAIL);

        } else if (layoutType == LayoutType.VERY_SMALL_SQUARE_L5) {
            result = createMetric(context, layoutType, Level.L5,
                    nro_of_columns_very_small, 1, 1, ImageType.THUMBNAIL, false);

        } else if (layoutType == LayoutType.VERY_SMALL_SQUARE_L1) {
            result = createMetric(context, layoutType, Level.L1,
                    nro_of_columns_very_small, 1, 1, ImageType.THUMBNAIL);


            /* ####################### Small ############################### */
        } else if (layoutType == LayoutType.SMALL_4_TO_3_L1) {
            result = createMetric(context, layoutType, Level.L1,
                    nro_of_columns_small, bitmap_aspect_ratio_width_v2, bitmap_aspect_ratio_height_v2, ImageType.THUMBNAIL);

        } else if (layoutType == LayoutType.SMALL_3_TO_1_L1) {
            // The SMALL_3_TO_1 branches differ only in Level, plus the trailing false on L5. All
            // of them request ImageType.CATEGORY.
            result = createMetric(context, layoutType, Level.L1,
                    nro_of_columns_small, bitmap_aspect_ratio_width_v3, bitmap_aspect_ratio_height_v3, ImageType.CATEGORY);

        } else if (layoutType == LayoutType.SMALL_3_TO_1_L4) {
            result = createMetric(context, layoutType, Level.L4,
                    nro_of_columns_small, bitmap_aspect_ratio_width_v3, bitmap_aspect_ratio_height_v3, ImageType.CATEGORY);

        } else if (layoutType == LayoutType.SMALL_3_TO_1_L5) {
            result = createMetric(context, layoutType, Level.L5,
                    nro_of_columns_small, bitmap_aspect_ratio_width_v3, bitmap_aspect_ratio_height_v3, ImageType.CATEGORY, false);

        } else if (layoutType == LayoutType.SMALL_2_TO_3_L1) {
            result = createMetric(context, layoutType, Level.L1,
                    nro_of_columns_small, bitmap_aspect_ratio_width_v4, bitmap_aspect_ratio_height_v4, ImageType.POSTER);

        } else if (layoutType == LayoutType.SMALL_2_TO_3_L2) {
            result = createMetric(context, layoutType, Level.L2,
                    nro_of_columns_small, bitmap_aspect_ratio_width_v4, bitmap_aspect_ratio_height_v4, ImageType.POSTER);

        } else if (layoutType == LayoutType.SMALL_2_TO_3_L7) {
            result = createMetric(context, layoutType, Level.L7,
                    nro_of_columns_small, bitmap_aspect_ratio_width_v4, bitmap_aspect_ratio_height_v4, ImageType.POSTER);

        } else if (layoutType == LayoutType.SMALL_16_TO_9_L1) {
            result = createMetric(context, layoutType, Level.L1,
                    nro_of_columns_small, bitmap_aspect_ratio_width_v1, bitmap_aspect_ratio_height_v1, ImageType.THUMBNAIL);

        } else if (layoutType == LayoutType.SMALL_16_TO_9_L3) {
            result = createMetric(context, layoutType, Level.L3,
                    nro_of_columns_small, bitmap_aspect_ratio_width_v1, bitmap_aspect_ratio_height_v1, ImageType.THUMBNAIL);

        } else if (layoutType == LayoutType.SMALL_16_TO_9_L6) {
            result = createMetric(context, layoutType, Level.L6,
                    nro_of_columns_small, bitmap_aspect_ratio_width_v1, bitmap_aspect_ratio_height_v1, ImageType.THUMBNAIL);

        } else if (layoutType == LayoutType.SMALL_16_TO_9_L12) {
            result = createMetric(context, layoutType, Level.L12,
                    nro_of_columns_small, bitmap_aspect_ratio_width_v1, bitmap_aspect_ratio_height_v1, ImageType.THUMBNAIL);

        } else if (layoutType == LayoutType.SMALL_SQUARE_L1) {
            result = createMetric(context, layoutType, Level.L1,
                    nro_of_columns_small, 1, 1, ImageType.THUMBNAIL);

            /* ####################### Medium ############################### */
        } else if (layoutType == LayoutType.MEDIUM_16_TO_9_L6) {
            // This branch puts nro_of_columns_medium on the first line, while the other medium
            // branches start the second line with it. The argument order is the same.
            result = createMetric(context, layoutType, Level.L6, nro_of_columns_medium,
                    bitmap_aspect_ratio_width_v1, bitmap_aspect_ratio_height_v1, ImageType.THUMBNAIL);

        } else if (layoutType == LayoutType.MEDIUM_16_TO_9_L5) {
            result = createMetric(context, layoutType, Level.L5,
                    nro_of_columns_medium, bitmap_aspect_ratio_width_v1, bitmap_aspect_ratio_height_v1, ImageType.THUMBNAIL);

        } else if (layoutType == LayoutType.MEDIUM_16_TO_9_L1) {
            result = createMetric(context, layoutType, Level.L1,
                    nro_of_columns_medium, bitmap_aspect_ratio_width_v1, bitmap_aspect_ratio_height_v1, ImageType.THUMBNAIL);

        } else if (layoutType == LayoutType.MEDIUM_4_TO_3_L1) {
            result = createMetric(context, layoutType, Level.L1,
                    nro_of_columns_medium, bitmap_aspect_ratio_width_v2, bitmap_aspect_ratio_height_v2, ImageType.THUMBNAIL);

        } else if (layoutType == LayoutType.MEDIUM_4_TO_3_L6) {
            result = createMetric(context, layoutType, Level.L6,
                    nro_of_columns_medium, bitmap_aspect_ratio_width_v2, bitmap_aspect_ratio_height_v2, ImageType.THUMBNAIL);

            /* ####################### Large ############################### */
        } else if (layoutType == LayoutType.LARGE_GOOGLE_PLAY_APP_PROMO_L5) {
            // Uses a literal ratio, 705 by 344, instead of a resource. LARGE_ADVERTISEMENT_L10
            // uses the same pair, so changing one does not change the other.
            result = createMetric(context, layoutType, Level.L5,
                    nro_of_columns_large, 705, 344, ImageType.PREVIEW, false);

        } else if (layoutType == LayoutType.LARGE_ADVERTISEMENT_L10) {
            // Same ratio and column count as the app promo branch, but with Level.L10,
            // ImageType.THUMBNAIL and the seven-argument form.
            result = createMetric(context, layoutType, Level.L10,
                    nro_of_columns_large, 705, 344, ImageType.THUMBNAIL);

        } else if (layoutType == LayoutType.LARGE_16_TO_9_L1) {
            result = createMetric(context, layoutType, Level.L1,
                    nro_of_columns_large, bitmap_aspect_ratio_width_v1, bitmap_aspect_ratio_height_v1, ImageType.THUMBNAIL);

        } else if (layoutType == LayoutType.LARGE_16_TO_9_L6) {
            result = createMetric(context, layoutType, Level.L6,
                    nro_of_columns_large, bitmap_aspect_ratio_width_v1, bitmap_aspect_ratio_height_v1, ImageType.PREVIEW_WIDE);

        } else if (layoutType == LayoutType.LARGE_16_TO_9_L7) {
            result = createMetric(context, layoutType, Level.L7,
                    nro_of_columns_large, bitmap_aspect_ratio_width_v1, bitmap_aspect_ratio_height_v1, ImageType.PREVIEW_LARGE);

        } else if (layoutType == LayoutType.LARGE_16_TO_9_MASKED) {
            // Uses Level.MASKED instead of a numbered level, with the same 16_TO_9 ratio and
            // column count as the other large branches.
            result = createMetric(context, layoutType, Level.MASKED,
                    nro_of_columns_large, bitmap_aspect_ratio_width_v1, bitmap_aspect_ratio_height_v1, ImageType.PREVIEW);

        } else if (layoutType == LayoutType.LARGE_4_TO_3_L7) {
            result = createMetric(context, layoutType, Level.L7,
                    nro_of_columns_large, bitmap_aspect_ratio_width_v2, bitmap_aspect_ratio_height_v2, ImageType.PREVIEW);

            /* ####################### Enormous ############################### */
        } else if (layoutType == LayoutType.ENORMOUS_PROMO_L8) {
            // Parsed from a string resource with Double.parseDouble, so text that is not a number
            // throws NumberFormatException. The value is not range-checked here.
            final double promoWidth = Double.parseDouble(context.getResources().getString(R.string.promo_width_percent));

            // Uses the overload without a context. The width is split into 1 - promoWidth and
            // promoWidth, and the nested metric gets smallestUnitRez scaled by promoWidth and
            // truncated by the int cast. With promoWidth 0.6 and smallestUnitRez 1000, it passes
            // 0.4, 0.6 and a nested size of 600. With smallestUnitRez 333, 199.8 becomes 199.
            result = createMetric(layoutType, Level.L8,
                    nro_of_columns_enormous, bitmap_aspect_ratio_width_v5, bitmap_aspect_ratio_height_v5, ImageType.PREVIEW_LARGE,
                    1 - promoWidth, promoWidth, smallestUnitRez,
                    createMetric(bitmap_aspect_ratio_width_v5, bitmap_aspect_ratio_height_v5, (int) (smallestUnitRez * promoWidth))
            );

        } else if (layoutType == LayoutType.ENORMOUS_PROMO_L9) {
            // Unlike L8, the fractions are the fixed 0.25 and 1.0 rather than a resource, and they
            // do not sum to one. The nested metric gets the full smallestUnitRez. The literal
            // ratio 1017 by 242 is passed to both the outer and the nested metric.
            result = createMetric(layoutType, Level.L9,
                    nro_of_columns_enormous, 1017, 242, ImageType.PREVIEW,
                    0.25, 1.0, smallestUnitRez,
                    createMetric(1017, 242, smallestUnitRez)
            );
        } else if (layoutType == LayoutType.ENORMOUS_PROMO_BOX) {
            // The box overload takes the layout rules. Here the argument after the column count is
            // 1, while ENORMOUS_PAGER_BOX passes nro_of_columns_enormous in the same position.
            result = createMetric(context, layoutType, Level.BOX, nro_of_columns_enormous, 1, ImageType.PREVIEW_LARGE, rules);

            /* ####################### Pager ############################### */
        } else if (layoutType == LayoutType.SMALL_PAGER_SQUARE_L1) {
            // The pager overload takes a row count right after the column count. The square pager
            // uses the literal 1, 1 ratio like the other square layouts.
            result = createMetric(context, layoutType, Level.L1,
                    pager_nro_of_columns_small, pager_nro_of_rows, 1, 1, ImageType.THUMBNAIL);

        } else if (layoutType == LayoutType.MEDIUM_PAGER_16_TO_9_L1) {
            result = createMetric(context, layoutType, Level.L1,
                    pager_nro_of_columns_medium, pager_nro_of_rows, bitmap_aspect_ratio_width_v1, bitmap_aspect_ratio_height_v1, ImageType.THUMBNAIL);

        } else if (layoutType == LayoutType.MEDIUM_PAGER_16_TO_9_L7) {
            // Matches MEDIUM_PAGER_16_TO_9_L1 except for Level.L7. MEDIUM_PAGER_2_TO_3_L7 below
            // keeps L7 but switches to the v4 ratio and ImageType.POSTER_LARGE.
            result = createMetric(context, layoutType, Level.L7, pager_nro_of_columns_medium, pager_nro_of_rows, bitmap_aspect_ratio_width_v1, bitmap_aspect_ratio_height_v1, ImageType.THUMBNAIL);

        } else if (layoutType == LayoutType.MEDIUM_PAGER_2_TO_3_L7) {
            result = createMetric(context, layoutType, Level.L7, pager_nro_of_columns_medium, pager_nro_of_rows, bitmap_aspect_ratio_width_v4, bitmap_aspect_ratio_height_v4, ImageType.POSTER_LARGE);

        } else if (layoutType == LayoutType.ENORMOUS_PAGER_BOX) {
            // Uses the box overload with nro_of_columns_enormous in both count positions. It reads
            // no pager resources, although the type is in the pager group.
            result = createMetric(context, layoutType, Level.BOX, nro_of_columns_enormous, nro_of_columns_enormous, ImageType.PREVIEW_LARGE, rules);

            /* ####################### TV ############################### */
        } else if (layoutType == LayoutType.TV) {
            // TV reuses the small column count, the v3 ratio and CATEGORY images, as
            // SMALL_3_TO_1_L1 does. It differs only in Level.TV.
            result = createMetric(context, layoutType, Level.TV,
                    nro_of_columns_small, bitmap_aspect_ratio_width_v3, bitmap_aspect_ratio_height_v3, ImageType.CATEGORY);

            /* ####################### Product Promo ############################### */
        } else if (layoutType == LayoutType.LARGE_PROMO_PRODUCT_L15) {
            // A large-column product layout using the ordinary seven-argument form. The
            // split-width handling is only in ENORMOUS_PROMO_PRODUCT below.
            result = createMetric(context, layoutType, Level.L15,
                    nro_of_columns_large, bitmap_aspect_ratio_width_v1, bitmap_aspect_ratio_height_v1, ImageType.PREVIEW);

        } else if (layoutType == LayoutType.ENORMOUS_PROMO_PRODUCT) {
            // Follows the same pattern as ENORMOUS_PROMO_L8, but reads product_width_percent and
            // uses the v1 ratio. The same NumberFormatException applies if the string does not
            // parse.
            final double promoWidth = Double.parseDouble(context.getResources().getString(R.string.product_width_percent));

            // Uses Level.PRODUCT. The fractions and nested size come from promoWidth exactly as in
            // L8. For example, 0.5 with smallestUnitRez 801 gives 0.5, 0.5 and a nested size of
            // 400.
            result = createMetric(layoutType, Level.PRODUCT,
                    nro_of_columns_enormous,
                    bitmap_aspect_ratio_width_v1, bitmap_aspect_ratio_height_v1, ImageType.PREVIEW_LARGE,
                    1 - promoWidth, promoWidth, smallestUnitRez,
                    createMetric(bitmap_aspect_ratio_width_v1, bitmap_aspect_ratio_height_v1, (int) (smallestUnitRez * promoWidth))
            );
        } else {
            // Reached by any layout type that has no branch above, including null, because the ==
            // comparisons never dereference layoutType and the message then reads "Unknown param:
            // null". A null context would instead already have failed at getResources.
            throw new IllegalArgumentException("Unknown param: " + layoutType);
        }
        return result;
    }
}
