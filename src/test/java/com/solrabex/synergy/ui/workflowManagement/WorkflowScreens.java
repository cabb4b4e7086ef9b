package com.solrabex.synergy.ui.workflowManagement;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Steps the workflow tests share: opening the workflow menu and tapping rows by their text. */
public final class WorkflowScreens {

    private WorkflowScreens() {
    }

    /** Opens the workflow menu from the drawer's workflow node (NodeActionType.WorkflowManagement). */
    public static void openWorkflowMenu(DashboardActivity dashboard) {
        Screens.animate(dashboard, 1000);
        AppHost.tap(dashboard, R.id.imgMenuBtn);
        Screens.animate(dashboard, 1000);
        AppHost.tapText(AppHost.view(dashboard, R.id.rv_main_menu), "İş Akışı Yönetimi");
        Screens.waitFor(() -> AppHost.fragment(dashboard, "WMMenuFragment"), AppHost.WAIT_MS);
    }

    /**
     * Waits until a shown text view holds the text, then taps the nearest view that takes taps.
     * The topmost screen is searched first: the dialog, then later children, drawn over earlier.
     */
    public static void tapText(Activity activity, String text) {
        View view = waitForText(activity, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screens.idle();
    }

    /** Like tapText, with a long press on the nearest view that takes long presses. */
    public static void longPressText(Activity activity, String text) {
        View view = waitForText(activity, text);
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        Screens.idle();
    }

    /**
     * The view showing the text: in the dialog on top if one shows, else on the activity, where
     * of the screens stacked in fragment_container only the top one counts.
     */
    public static View waitForText(Activity activity, String text) {
        return Screens.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
            ViewGroup stack = activity.findViewById(R.id.fragment_container);
            View top = stack == null ? null : topOf(stack);
            if (found == null && top != null) {
                found = find(top, text);
            }
            return found != null ? found : find(activity.getWindow().getDecorView(), text, stack);
        }, AppHost.WAIT_MS);
    }

    /** Waits until the screen shows all the texts; returns what it shows. */
    public static List<String> waitForTexts(Activity activity, String... texts) {
        return Screens.waitFor(() -> {
            List<String> shown = Screens.texts(activity.getWindow().getDecorView());
            return shown.containsAll(List.of(texts)) ? shown : null;
        }, AppHost.WAIT_MS);
    }

    private static View find(View view, String text) {
        return find(view, text, null);
    }

    /** The screen drawn last in the stack, that is the one on top. */
    private static View topOf(ViewGroup stack) {
        for (int i = stack.getChildCount() - 1; i >= 0; i--) {
            if (stack.getChildAt(i).getVisibility() == View.VISIBLE) {
                return stack.getChildAt(i);
            }
        }
        return null;
    }

    private static View find(View view, String text, View stack) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (view == stack && group.getChildAt(i) != topOf(group)) {
                    continue;
                }
                View found = find(group.getChildAt(i), text, stack);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
