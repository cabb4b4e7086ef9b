package com.solrabex.synergy.example;

import android.app.Activity;

import com.solrabex.synergy.ui.login.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host would: launches SplashActivity under Robolectric and prints each
 * screen it reaches. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.forgetDatabase();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println(Screens.describe(splash));
        Activity login = Screens.next(splash, 5000);
        System.out.println(Screens.describe(login));
    }
}
