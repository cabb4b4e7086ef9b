/*
 * Opens three container controls of the purchase form in turn, each in a
 * ViewPagerBottomSheetFragment, and checks what each sheet shows: a tab panel with two pages, a
 * panel without a tab strip, and a frame loading a file from the server. Each sheet is dismissed
 * and the looper idled before the next is opened, so the lookup finds the new sheet. Then the test
 * types two inputs and waits for the server's message dialog and the computed total.
 */
package com.solrabex.synergy.form;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solrabex.synergy.R;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.form.tabPanelForm.ViewPagerBottomSheetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A container opens its children in the tab-panel bottom sheet, and a message the server
 * sends with a server event's answer shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = FormHost.TALL_SCREEN)
public class FormContainersTest extends ServerTest {

    /**
     * Taps the control's field and waits until the sheet fragment exists and has a view, since it
     * is attached only after the tap is handled.
     */
    private static ViewPagerBottomSheetFragment open(FormActivity form, String id) {
        FormHost.field(form, id).performClick();
        return (ViewPagerBottomSheetFragment) Screens.waitFor(() -> {
            Fragment sheet = FormHost.fragment(form, ViewPagerBottomSheetFragment.class);
            return sheet != null && sheet.getView() != null ? sheet : null;
        }, FormHost.WAIT_MS);
    }

    @Test
    public void containersOpenTheirChildrenAndServerMessagesShow() throws Exception {
        Activity dashboard = AppHost.logIn(server, "ayse", "secret1");
        FormActivity form = FormHost.openFromMenu(dashboard, FormHost.PURCHASE);

        ViewPagerBottomSheetFragment tabs = open(form, "tabsMain");
        ViewPager pager = tabs.getView().findViewById(R.id.bottom_sheet_viewpager);
        // The tab panel has two pages, and the first page's title is checked.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Genel", pager.getAdapter().getPageTitle(0).toString());
        // Children inside the sheet are found by their control id, used as the view tag.
        View generalNote = Screens.waitFor(() -> tabs.getView().findViewWithTag("generalNote"), FormHost.WAIT_MS);
        assertTrue(generalNote.isShown());
        tabs.dismiss();
        Screens.idle();

        ViewPagerBottomSheetFragment panel = open(form, "pnlDelivery");
        View address = Screens.waitFor(() -> panel.getView().findViewWithTag("deliveryAddress"), FormHost.WAIT_MS);
        assertTrue(address.isShown());
        // A plain panel has no tabs, so its tab strip is GONE.
        assertEquals(View.GONE, panel.getView().findViewById(R.id.bottom_sheet_tabs).getVisibility());
        panel.dismiss();
        Screens.idle();

        ViewPagerBottomSheetFragment frame = open(form, "ifrHelp");
        // The frame shows its WebView, and the URL it last loaded is the help file under the
        // server's base URL.
        assertEquals(View.VISIBLE, frame.getView().findViewById(R.id.synergyWebView2).getVisibility());
        assertEquals(server.getBaseUrl() + "files/about.txt",
                org.robolectric.Shadows.shadowOf((android.webkit.WebView) frame.getView().findViewById(R.id.synergyWebView2)).getLastLoadedUrl());
        frame.dismiss();
        Screens.idle();

        FormHost.type(form, "quantity", "40");
        // With only quantity set, the total is 0.0.
        Screens.waitFor(() -> "0.0".equals(FormHost.value(form, "total")), FormHost.WAIT_MS);
        FormHost.type(form, "unitPrice", "30");
        // The unit price change runs the server event. Its answer carries a message that shows as
        // a dialog, matched here by its text.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.dialogTexts().toString().contains("finans onayı"), FormHost.WAIT_MS);
        // 40 × 30 = 1200.0, so the total is still computed alongside the message.
        assertEquals("1200.0", FormHost.value(form, "total"));
    }
}
