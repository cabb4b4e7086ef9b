/*
 * Drives SplashActivity under Robolectric against the server from ServerTest and checks where it
 * sends the user. With a stored server it goes to the login screen, after a remembered login it
 * goes to the dashboard, and with no network it shows a dialog and finishes. restart() rebuilds
 * the splash and returns the intent it starts, so each test prepares its stored state before
 * calling it.
 */
package com.solrabex.synergy.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.fragment.app.FragmentActivity;

import com.solrabex.synergy.R;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the app opens at its start, after the splash. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends ServerTest {

    /** Launches SplashActivity again, keeping what the earlier run stored; the intent it starts. */
    static Intent restart() throws Exception {
        // The reset runs before buildActivity. The second test still expects the saved session to
        // be seen after this call.
        AppHost.forgetDatabase();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // setup() takes the activity through create, start and resume. The intent is then awaited
        // for up to AppHost.WAIT_MS, because the splash can pick its next screen after setup
        // returns.
        return Screens.nextIntent(splash, AppHost.WAIT_MS);
    }

    @Test
    public void withAStoredServerTheLoginScreenConnectsToIt() throws Exception {
        // A server is stored but nobody logs in, so the expected screen is the login form, not the
        // dashboard.
        AppHost.addServer(server);
        FragmentActivity login = (FragmentActivity) Screens.launch(restart());
        // The login form comes only once the stored server answered GetLoginParameters.
        Screens.waitFor(() -> AppHost.fragment(login, "LoginFragment"), AppHost.WAIT_MS);
    }

    @Test
    public void withASavedSessionTheDashboardOpens() throws Exception {
        // addServer also returns the login activity, which the test fills in to create the
        // session.
        FragmentActivity login = AppHost.addServer(server);
        AppHost.type(login, R.id.txtUsername, "ayse");
        AppHost.type(login, R.id.txtPassword, "secret1");
        // Remember me is ticked because the assertion after the restart expects the saved session
        // to skip the login screen.
        AppHost.tap(login, R.id.chkRememberMe);
        AppHost.tap(login, R.id.btnLogin);
        // Waiting for the next intent makes sure the login finished before the splash is rebuilt.
        // The intent itself is not checked.
        Screens.nextIntent(login, AppHost.WAIT_MS);

        Intent next = restart();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void offlineTheAppSaysSoAndCloses() throws Exception {
        AppHost.forgetDatabase();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no connection when the
        // splash is set up.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The expected text comes from the app's own string resource, so the check holds whatever
        // language that resource is in.
        Screens.waitFor(() -> Screens.dialogTexts().contains(splash.getString(R.string.connection_error_description)), AppHost.WAIT_MS);
        AppHost.tapDialogButton(R.id.btnPositive);
        // Together with the next check, this shows that the positive button finished the splash
        // without starting another activity.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
