package com.solrabex.synergy;

import android.app.Activity;
import android.app.Dialog;

import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.ui.login.LoginActivity;
import com.solrabex.synergy.ui.login.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNoServerTheSplashOpensLoginThatAsksForAServer() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity login = Screens.next(splash, 5000);
        assertEquals(LoginActivity.class, login.getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).toString().contains("No login server is defined"));
    }
}
