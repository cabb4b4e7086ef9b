/*
 * Logs in, waits for the dashboard's recent documents, and opens the document sheet from "see
 * all". The test walks the sheet by taps: the home crumb lists repositories, then two folder
 * levels, a file's info dialog, and an empty folder left by its parent's crumb. The file tapped
 * last must start a view intent. Fetching its URL from the server must return the fixture file's
 * exact contents.
 */
package com.solrabex.synergy.ui.documentManager;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.solrabex.synergy.R;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static com.solrabex.synergy.example.AppHost.WAIT_MS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing documents from the dashboard's "see all": repositories, folders by their breadcrumbs,
 * a file's details, and opening a file from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentManagerTest extends ServerTest {

    private DashboardActivity mDashboard;

    @Before
    public void setUp() throws Exception {
        mDashboard = (DashboardActivity) AppHost.logIn(server, "ayse", "secret1");
    }

    @Test
    public void repositoriesAndFoldersBrowseAndAFileOpens() throws Exception {
        Screens.waitFor(() -> Screens.findText(mDashboard.findViewById(R.id.rvLastDocuments), "Bütçe 2025.csv"), WAIT_MS);
        AppHost.tap(mDashboard, R.id.txtSeeAllDocuments);
        // Polls until Screens.dialog returns the sheet; its decor view holds both the breadcrumbs
        // and the rows.
        View sheet = Screens.waitFor(Screens::dialog, WAIT_MS).getWindow().getDecorView();
        // It opens on the recent documents; the home crumb lists the repositories this user may read.
        Screens.waitFor(() -> Screens.findText(sheet, "Seyahat politikası 2023.txt"), WAIT_MS);
        // The breadcrumb icon is the home crumb, which replaces the recent list with the
        // repositories.
        click(sheet.findViewById(R.id.ImgBreadcrumbIcon));
        Screens.waitFor(() -> Screens.findText(sheet, "Projeler"), WAIT_MS);
        // Crumb texts come before row texts in screen order. Comparing with equals also proves
        // that no other repository is listed.
        assertEquals(List.of("Document management", "Şirket Belgeleri", "Projeler"), Screens.texts(sheet));

        AppHost.tapText(sheet, "Şirket Belgeleri");
        AppHost.tapText(sheet, "İnsan Kaynakları");
        Screens.waitFor(() -> Screens.findText(sheet, "Toplantı notları.txt"), WAIT_MS);
        // Folders first; a deleted file and one for another reader are not listed.
        assertEquals(List.of("Document management", "Şirket Belgeleri", "İnsan Kaynakları",
                "Formlar", "Toplantı notları.txt", "Bütçe 2025.csv"), Screens.texts(sheet));

        // The details follow the repository's columns.
        View row = (View) Screens.findText(sheet, "Toplantı notları.txt").getParent();
        // The info icon is taken from the parent of the file's own text, so the details belong to
        // that file.
        click(row.findViewById(R.id.imgInfo));
        List<String> details = Screens.dialogTexts();
        // Labels and values are separate texts, and the version date is shown as day.month.year.
        assertTrue(details.toString(), details.containsAll(List.of("Sahibi:", "Ayşe Yılmaz", "Sürüm:", "1.2",
                "Sürüm tarihi:", "05.03.2025")));
        AppHost.tapDialogButton(R.id.btnPositive);

        // Down into an empty folder and back up by its parent's crumb.
        AppHost.tapText(sheet, "Formlar");
        // The parent's file vanishing marks the moment the empty folder's contents have replaced
        // the parent's.
        Screens.waitFor(() -> Screens.findText(sheet, "Bütçe 2025.csv") == null, WAIT_MS);
        // With no rows left, this text is the parent folder's breadcrumb.
        AppHost.tapText(sheet, "İnsan Kaynakları");
        // The crumb reloads the folder, so the test waits for a document row before tapping the
        // file.
        AppHost.tapText(Screens.waitFor(() -> sheet.findViewById(R.id.rwDocument), WAIT_MS), "Toplantı notları.txt");

        Intent viewer = Screens.waitFor(() -> shadowOf(mDashboard).getNextStartedActivity(), WAIT_MS);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // Only the "api/web/" prefix is checked; the file itself is checked by its contents below.
        assertTrue(viewer.getDataString(), viewer.getDataString().startsWith(server.getBaseUrl() + "api/web/"));
        try (InputStream in = new URL(viewer.getDataString()).openStream()) {
            assertEquals(Files.readString(Path.of("stubs/server/data/documents/meeting-notes.txt")),
                    new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static void click(View view) {
        view.performClick();
        Screens.idle();
    }
}
