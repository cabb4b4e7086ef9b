package com.solrabex.synergy.ui.login;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = AppHost.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void logInWithUserNameAndPassword() throws Exception {
        Intent next = AppHost.logInIntent(mServer, "ayse", "secret1");
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        LoginManager loginManager = LoginManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(mServer.getTokenStore().toString(), !loginManager.getToken().isEmpty());
    }
}
