package com.solrabex.synergy.ui.formWithWebView;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import java.util.ArrayList;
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


    @Test
    public void aValueChangeReachesThePageAndItsAnswerUpdatesTheForm() throws Exception {
        FormPage page = openFromMenu().open();
        View list = page.activity.findViewById(R.id.rv_synergy_form);
        Screens.waitFor(() -> Screens.findText(list, "Adet"), WAIT_MS);
        type(list, "unitPrice", "50");
        page.answerValueChange("unitPrice");
        type(list, "quantity", "12");
        page.answerValueChange("quantity");
        // The page's answer (Run: quantity x unit price) reaches the total control.
        ((androidx.recyclerview.widget.RecyclerView) list).scrollToPosition(4);
        Screens.idle();
        EditText total = Screens.waitFor(() -> {
            EditText text = editText(list, "total");
            return text != null && text.getText().toString().startsWith("600") ? text : null;
        }, WAIT_MS);
        assertTrue(total.getText().toString(), total.getText().toString().startsWith("600"));
    }

    private static EditText editText(View list, String controlId) {
        View control = list.findViewWithTag(controlId);
        if (control instanceof EditText) {
            return (EditText) control;
        }
        if (control instanceof ViewGroup) {
            for (View child : descendants((ViewGroup) control)) {
                if (child instanceof EditText) {
                    return (EditText) child;
                }
            }
        }
        return null;
    }

    private static List<View> descendants(ViewGroup group) {
        List<View> all = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            all.add(group.getChildAt(i));
            if (group.getChildAt(i) instanceof ViewGroup) {
                all.addAll(descendants((ViewGroup) group.getChildAt(i)));
            }
        }
        return all;
    }

    private static void type(View list, String controlId, String text) {
        EditText field = Screens.waitFor(() -> editText(list, controlId), WAIT_MS);
        field.requestFocus();
        field.setText(text);
        Screens.idle();
    }
}
