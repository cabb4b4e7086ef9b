/*
 * Checks that a first start with no server saved lands on the login screen with a prompt to define
 * one.
 */
package com.solrabex.synergy;

import android.app.Activity;
import android.app.Dialog;

import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNoServerTheSplashOpensLoginThatAsksForAServer() throws Exception {
        // Starts from the splash screen and returns the activity it opens next.
        Activity login = AppHost.start();
        assertEquals(LoginActivity.class, login.getClass());
        // The prompt is the latest dialog; its texts are read from its decor view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).toString().contains("No login server is defined"));
    }
}
