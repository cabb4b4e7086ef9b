package com.solrabex.synergy.ui.formWithWebView;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.StandInServer;

import static com.solrabex.synergy.example.AppHost.WAIT_MS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web-view form jobs from the app's start, with the form page's part played by FormPage. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFormTest {

    private StandInServer mServer;
    private DashboardActivity mDashboard;

    @Before
    public void setUp() throws Exception {
        mServer = AppHost.startServer();
        mDashboard = (DashboardActivity) AppHost.logIn(mServer, "ayse", "secret1");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** The menu's web-view form node opens FormWebViewActivity, which loads the server's form page. */
    private FormPage openFromMenu() throws Exception {
        Screens.animate(mDashboard, 1000);
        AppHost.tap(mDashboard, R.id.imgMenuBtn);
        Screens.animate(mDashboard, 1000);
        View rows = AppHost.view(mDashboard, R.id.rv_main_menu);
        Screens.waitFor(() -> Screens.findText(rows, "Toplantı Odası Rezervasyonu"), WAIT_MS);
        AppHost.tapText(rows, "Toplantı Odası Rezervasyonu");
        Intent intent = Screens.nextIntent(mDashboard, WAIT_MS);
        FormWebViewActivity form = (FormWebViewActivity) Screens.launch(intent);
        return new FormPage(form);
    }

    @Test
    public void opensFromTheMenu() throws Exception {
        FormPage page = openFromMenu();
        assertTrue(page.web.getLastLoadedUrl(), page.web.getLastLoadedUrl().startsWith(mServer.getBaseUrl() + "#/mobile/"));
        page.open();
        View list = page.activity.findViewById(R.id.rv_synergy_form);
        Screens.waitFor(() -> Screens.findText(list, "Adet"), WAIT_MS);
        assertTrue(Screens.texts(list).contains("Konu"));
        assertEquals(page.formPanelId, page.activity.mMainFormGuid);
    }

}
