package com.zalvilor.screen.camera.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalvilor.screen.camera.flashlight.module.mainpage.view.MainActivity;
import com.zalvilor.screen.camera.flashlight.module.mainpage.view.PrivacyagreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsPrivacyAgreement() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacyagreementActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
