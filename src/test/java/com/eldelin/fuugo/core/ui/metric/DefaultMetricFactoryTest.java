package com.eldelin.fuugo.core.ui.metric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.eldelin.fuugo.core.R;
import com.eldelin.fuugo.homescreen.LayoutRules;
import com.eldelin.fuugo.homescreen.LayoutType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cells of each layout type, as the application sets the screen's metrics up. */
@RunWith(RobolectricTestRunner.class)
public class DefaultMetricFactoryTest {

    @Test
    public void cellsAreSizedByTheColumnsAndRatiosOfTheResources() {
        final Context context = RuntimeEnvironment.getApplication();
        ScreenConfig.init(context);
        final ScreenConfig config = ScreenConfig.getInstance();
        config.metricFactory = new DefaultMetricFactory();
        final int section = context.getResources().getDisplayMetrics().widthPixels
                - 2 * context.getResources().getDimensionPixelSize(R.dimen.padding_section_horizontal);

        // Two medium 16:9 cells and their margins fill a section's width; the title goes under the image.
        final Metric medium = config.getMetric(context, LayoutType.MEDIUM_16_TO_9_L1, null);
        assertEquals(2, medium.columns);
        assertEquals(section, 2 * (medium.width + 2 * config.cellMargin), 1);
        assertEquals(medium.width * 9 / 16, medium.imageHeight);
        assertTrue(medium.height > medium.imageHeight);
        assertSame(medium, config.getMetric(context, LayoutType.MEDIUM_16_TO_9_L1, null));

        // A pager page holds two rows of four square cells.
        final Metric pager = config.getMetric(context, LayoutType.SMALL_PAGER_SQUARE_L1, null);
        assertEquals(4, pager.columns);
        assertEquals(8, pager.visibleItemCount);
        assertEquals(pager.width, pager.imageHeight);

        // A box takes the shape of its section's rules, and its image their rectangle.
        final LayoutRules rules = new LayoutRules(400, 200, 0, 0, 50, 100, 50, 0, 50, 100, true, true, "");
        final Metric box = config.getMetric(context, LayoutType.ENORMOUS_PROMO_BOX, rules);
        assertEquals(box.width / 2, box.height);
        assertEquals(box.width / 2, box.imageWidth);
        assertEquals(box.height, box.imageHeight);

        try {
            config.getMetric(context, LayoutType.INVALID, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
