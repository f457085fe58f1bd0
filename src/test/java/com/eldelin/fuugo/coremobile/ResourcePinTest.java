package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;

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

        assertEquals(ViewIds.native_login_username, root.findViewById(ViewIds.native_login_username).getId());
        assertEquals(ViewIds.native_login_loginButton, root.findViewById(ViewIds.native_login_loginButton).getId());
        assertEquals(R.id.loading_wheel, ViewIds.loading_wheel);
    }
}
