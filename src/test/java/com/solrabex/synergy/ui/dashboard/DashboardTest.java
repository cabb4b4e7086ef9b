/*
 * Logs in once per test and drives the dashboard's sections: the main menu and its sheets, a
 * web-view form, announcements, recent documents, frequent processes and notifications. Results
 * arrive asynchronously, so views are polled with Screens.waitFor up to WAIT_MS. Each menu tap is
 * judged by the intent it starts, or by the sheet or fragment it shows. The web-view test plays
 * the page's side itself through the registered JavaScript interface. One test changes the JVM's
 * default time zone and puts it back in a finally block, so that later tests see the original
 * zone.
 */
package com.solrabex.synergy.ui.dashboard;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.helpers.Utility;
import com.solrabex.synergy.restApi.models.menu.UserMenuNode;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.formWithWebView.FormWebViewActivity;
import com.solrabex.synergy.ui.menu.MenuPanelFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static com.solrabex.synergy.example.AppHost.WAIT_MS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard's jobs from the app's start: the main menu (drawer, all applications, panels) and
 * the apps it opens, announcements, recent documents, frequent processes and notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends ServerTest {

    /**
     * Set anew by setUp before each test; every test taps and reads through this activity.
     */
    private DashboardActivity mDashboard;

    @Before
    public void setUp() throws Exception {
        // The cast fails at once if login lands on any activity other than the dashboard.
        mDashboard = (DashboardActivity) AppHost.logIn(server, "ayse", "secret1");
    }

    @Test
    public void theMainMenuOpensAppsOfEachKind() {
        View drawer = openDrawer();
        List<String> rows = Screens.texts(drawer);
        // The labels come from the server's menu data; containsAll ignores both the order of the
        // rows and any extra rows.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Ana Sayfa", "İş Akışı Yönetimi",
                "İnsan Kaynakları", "Raporlar", "Şirket Portalı", "Toplantı Odası Rezervasyonu")));

        // A pinned web-view form (mobileFormView 3) opens FormWebViewActivity with its node.
        AppHost.tapText(drawer, "Toplantı Odası Rezervasyonu");
        // The shadow hands out started intents in order and removes each one as it is read, so
        // every later call sees the next intent started.
        Intent form = shadowOf(mDashboard).getNextStartedActivity();
        assertEquals(FormWebViewActivity.class.getName(), form.getComponent().getClassName());
        // The node travels as a JSON string; parsing it back checks its id and that its clientUrl
        // is built on the server's base URL.
        UserMenuNode node = new Gson().fromJson(form.getStringExtra("userMenuNode"), UserMenuNode.class);
        assertEquals("n-meeting", node.id);
        assertEquals(server.getBaseUrl() + "Deployments/MeetingRoom", node.parameters.get("clientUrl"));

        // A pinned panel opens its apps in a sheet; an external link goes to the browser.
        drawer = openDrawer();
        AppHost.tapText(drawer, "Şirket Portalı");
        // Returns the newest dialog that is still showing, which here is the panel's sheet.
        View panel = sheet();
        AppHost.tapText(panel, "Çalışan El Kitabı");
        Intent link = shadowOf(mDashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server.getBaseUrl() + "files/about.txt", link.getDataString());
        click(panel.findViewById(R.id.pnlMainMenuClose));

        // All applications (the menu ignores another tap for two seconds after opening a sheet):
        // a container expands and a native form (mobileFormView 2) opens.
        Screens.animate(mDashboard, 2000);
        AppHost.tap(mDashboard, R.id.pnlAllApplications);
        View all = sheet();
        assertFalse(Screens.texts(all).contains("Satın Alma Talebi"));
        // The first tap expands the container, and the second tap opens one of its children as a
        // native form.
        AppHost.tapText(all, "İnsan Kaynakları");
        AppHost.tapText(all, "İzin Talebi");
        form = shadowOf(mDashboard).getNextStartedActivity();
        assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("İzin Talebi", form.getStringExtra("pageHeader"));
        // Tapping the container again collapses it, which removes its children from the sheet.
        AppHost.tapText(all, "İnsan Kaynakları");
        assertFalse(Screens.texts(all).contains("İzin Talebi"));
        click(all.findViewById(R.id.pnlMainMenuClose));

        // A container meant for a panel screen opens MenuPanelFragment, with its groups expanded.
        drawer = openDrawer();
        AppHost.tapText(drawer, "Raporlar");
        Screens.waitFor(() -> AppHost.fragment(mDashboard, MenuPanelFragment.class.getSimpleName()), WAIT_MS);
        View panelScreen = mDashboard.findViewById(R.id.rv_menu_panel);
        // Screens.texts keeps screen order, so this checks both the order and that the child of
        // the expanded group "Arşiv" is shown.
        assertEquals(Arrays.asList("Aylık Rapor", "Arşiv", "2024 Yıllık Rapor"), Screens.texts(panelScreen));
        AppHost.tapText(panelScreen, "Arşiv");
        // Tapping the group header collapses it, which drops its child row.
        assertEquals(Arrays.asList("Aylık Rapor", "Arşiv"), Screens.texts(panelScreen));
    }

    @Test
    public void aWebViewAppShowsAndRunsThePageEvents() {
        // The page the hidden web view loads at start is on the server, port and all.
        WebViewFragment web = Screens.waitFor(() -> mDashboard.mWebViewFragment, WAIT_MS);
        // The URL must begin with the base URL, port included, followed by the "#/mobile/" route.
        assertTrue(web.mUrl, web.mUrl.startsWith(server.getBaseUrl() + "#/mobile/"));
        // The shadow records registered JavaScript interfaces, evaluated scripts and loaded URLs,
        // and the test reads these in place of a running page.
        ShadowWebView page = shadowOf((WebView) web.getView().findViewById(R.id.synergyWebView));

        View drawer = openDrawer();
        AppHost.tapText(drawer, "İnsan Kaynakları");
        AppHost.tapText(drawer, "Seyahat Talebi");
        // The page has not said it is ready: the app waits with a progress dialog.
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The page is getting ready…"));

        // The page's part, through the bridge: ready, then its events.
        WebViewFragment.WebInterface bridge = (WebViewFragment.WebInterface) page.getJavascriptInterface("SynergyAndroid");
        // Stands in for the page's ready signal; after it the fragment turns visible under the
        // tapped form's header.
        bridge.synergyFormIsReady();
        Screens.waitFor(() -> mDashboard.mWebViewFragment.isVisible(), WAIT_MS);
        assertEquals("Seyahat Talebi", ((TextView) mDashboard.findViewById(R.id.pageHeader)).getText().toString());
        String script = page.getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("redirectForMobile(\""));
        // The script takes one quoted JSON string as its argument. Cutting off
        // "redirectForMobile(" and the final ")" leaves, for example, "\"abc\"", and Gson then
        // unquotes that to abc.
        String argument = new Gson().fromJson(script.substring("redirectForMobile(".length(), script.length() - 1), String.class);
        // The argument is encrypted; decrypting it must give back parameters that name the node
        // n-travel.
        String parameters = Utility.getInstance(mDashboard).decrypt(argument);
        assertTrue(parameters, parameters.contains("\"id\":\"n-travel\""));

        // Each model entry gives the key passed to its onClick function and the name shown in the
        // action sheet.
        bridge.setEventList("{\"model\":[{\"key\":\"save\",\"name\":\"Kaydet\",\"iconName\":\"event-ok\",\"onClick\":\"runEvent\"},"
                + "{\"key\":\"send\",\"name\":\"Gönder\",\"iconName\":\"event-info\",\"onClick\":\"runEvent\"}]}");
        AppHost.tap(mDashboard, R.id.pnlActionBtn);
        AppHost.tapText(sheet(), "Gönder");
        // The chosen event is run by loading a javascript: URL that calls the entry's onClick with
        // the entry's key.
        assertEquals("javascript:runEvent(\"send\")", page.getLastLoadedUrl());
    }

    @Test
    public void currentAnnouncementsShowAndOneOpens() {
        View list = mDashboard.findViewById(R.id.rvAnnouncements);
        Screens.waitFor(() -> Screens.findText(list, "Office move"), WAIT_MS);
        List<String> texts = Screens.texts(list);
        // No start date with an end date ahead is current; an ended one and a passive one are not.
        assertTrue(texts.toString(), texts.contains("Cafeteria menu"));
        assertFalse(texts.toString(), texts.contains("Holiday schedule"));
        assertFalse(texts.toString(), texts.contains("Parking rules (draft)"));
        assertFalse(texts.toString(), texts.contains("Board meeting"));

        // Tapping a row opens a dialog with the subject and the full message.
        AppHost.tapText(list, "Cafeteria menu");
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> shown = Screens.texts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Cafeteria menu"));
        assertTrue(shown.toString(), shown.toString().contains("The cafeteria serves soup and salad every day this month."));
    }

    @Test
    public void anAnnouncementEndingAtTenToOneIsCurrentAtTwentyPastTwelve() {
        // The device's zone is chosen so that its clock reads 12:20; the notice runs 11:20 to 12:50.
        TimeZone zone = TimeZone.getDefault();
        OffsetDateTime utc = OffsetDateTime.now(ZoneOffset.UTC);
        // Minutes from the current UTC time to 12:20. For example, UTC 09:05 gives 740 - 545 =
        // 195.
        int minutes = 12 * 60 + 20 - (utc.getHour() * 60 + utc.getMinute());
        // floorMod shifts the difference into -720..719 minutes, which keeps the offset within ±12
        // hours. For example, UTC 00:10 gives 730, which becomes 10 - 720 = -710, so -11:50 and a
        // local time of 12:20 the day before. UTC 09:05 gives +03:15.
        ZoneOffset offset = ZoneOffset.ofTotalSeconds(60 * (Math.floorMod(minutes + 720, 1440) - 720));
        // The default zone is global to the JVM, which is why it is restored in finally even when
        // the wait times out.
        TimeZone.setDefault(TimeZone.getTimeZone(offset));
        try {
            OffsetDateTime now = OffsetDateTime.now(offset);
            // Gson's fromJson parses leniently, so the keys without quotes and the single-quoted
            // values are accepted.
            JsonObject notice = new Gson().fromJson("{subject: 'Lunch break', message: 'Soup at noon.', status: true, showInStartup: true}", JsonObject.class);
            // Both dates are ISO strings carrying the chosen offset, one hour before and 30
            // minutes after the local 12:20.
            notice.addProperty("startDate", now.minusHours(1).toString());
            notice.addProperty("endDate", now.plusMinutes(30).toString());
            // The notice is put straight into the server's store for this user, without going
            // through the app's form.
            server.getAnnouncementStore().add(notice, server.getDataStore().findUser("ayse"));
            // Back from the list of all, the dashboard loads its announcements again.
            AppHost.tap(mDashboard, R.id.txtSeeAllAnnouncements);
            Screens.waitFor(() -> AppHost.fragment(mDashboard, "AnnouncementFragment"), WAIT_MS);
            mDashboard.onBackPressed();
            // Passes only if the notice counts as current, ending 30 minutes ahead on the shifted
            // clock.
            Screens.waitFor(() -> Screens.findText(mDashboard.findViewById(R.id.rvAnnouncements), "Lunch break"), WAIT_MS);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aRecentDocumentOpensFromTheServer() throws Exception {
        View list = mDashboard.findViewById(R.id.rvLastDocuments);
        Screens.waitFor(() -> Screens.findText(list, "Bütçe 2025.csv"), WAIT_MS);
        List<String> texts = Screens.texts(list);
        // An index of 0 proves this file is the list's first text, not merely present in it.
        assertEquals(0, texts.indexOf("Toplantı notları.txt"));
        assertFalse(texts.contains("Maaşlar 2025.csv"));

        AppHost.tapText(list, "Bütçe 2025.csv");
        // Unlike the menu taps, this intent is polled for rather than read at once.
        Intent viewer = Screens.waitFor(() -> shadowOf(mDashboard).getNextStartedActivity(), WAIT_MS);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertTrue(viewer.getDataString(), viewer.getDataString().startsWith(server.getBaseUrl() + "api/web/DocumentManagement/Download/"));
        // Fetches the intent's URL over a plain connection and compares the UTF-8 body with the
        // fixture file, whose path is resolved from the working directory.
        try (InputStream in = new URL(viewer.getDataString()).openStream()) {
            assertEquals(Files.readString(Path.of("stubs/server/data/documents/budget-2025.csv")),
                    new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // A recent file deleted since is not opened.
        AppHost.tapText(list, "Seyahat politikası 2023.txt");
        // The message is searched for in the whole window, not only in the list.
        Screens.waitFor(() -> Screens.findText(mDashboard.getWindow().getDecorView(), "No files found"), WAIT_MS);
    }

    @Test
    public void frequentProcessesAndNotificationsShow() {
        View processes = mDashboard.findViewById(R.id.rvFrequentProcesses);
        Screens.waitFor(() -> Screens.findText(processes, "Masraf Formu"), WAIT_MS);
        // The count covers every text found under the list view, not its rows.
        assertEquals(6, Screens.texts(processes).size());

        AppHost.tap(mDashboard, R.id.pnlNotificationBtn);
        Screens.waitFor(() -> AppHost.fragment(mDashboard, NotificationsFragment.class.getSimpleName()), WAIT_MS);
        // The notifications page sets the shared page header, and this user has no notifications,
        // so the empty message shows.
        assertEquals("Notification", ((TextView) mDashboard.findViewById(R.id.pageHeader)).getText().toString());
        assertTrue(Screens.texts(mDashboard.getWindow().getDecorView()).contains("You have no notifications."));
    }

    /** Opens the drawer with the menu button; returns its list of rows. */
    private View openDrawer() {
        // Animations run for a second before and after the tap, so the drawer has opened before
        // its rows are read.
        Screens.animate(mDashboard, 1000);
        AppHost.tap(mDashboard, R.id.imgMenuBtn);
        Screens.animate(mDashboard, 1000);
        View rows = AppHost.view(mDashboard, R.id.rv_main_menu);
        // Waits until "Raporlar" shows, as proof that the menu rows are bound.
        Screens.waitFor(() -> Screens.findText(rows, "Raporlar"), WAIT_MS);
        return rows;
    }

    private static void click(View view) {
        // Calls the view's listener directly instead of looking it up by id as AppHost.tap does,
        // then idles before any check.
        view.performClick();
        Screens.idle();
    }

    /** The newest sheet or dialog on screen. */
    private static View sheet() {
        Dialog dialog = Screens.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // A dismissed dialog yields null, so the wait goes on until a showing one appears.
            return latest != null && latest.isShowing() ? latest : null;
        }, WAIT_MS);
        return dialog.getWindow().getDecorView();
    }
}
