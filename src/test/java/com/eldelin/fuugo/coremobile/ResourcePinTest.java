/*
 * Checks that the numbers held as constants in LayoutIds and ViewIds match the generated resource
 * table. Inflating by the pinned layout number must yield a view found by the pinned button id,
 * and the loading wheel's constant must equal its R value.
 */
package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource table keeps the numbers that the code's id classes hold. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePinTest {

    @Test
    public void layoutInflatedByItsPinnedNumberHasThePinnedViewIds() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(LayoutIds.activity_native_login, null);

        assertNotNull(root.findViewById(ViewIds.native_login_loginButton));
        assertEquals(R.id.loading_wheel, ViewIds.loading_wheel);
    }
}
