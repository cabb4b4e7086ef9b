package com.solrabex.synergy.form;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solrabex.synergy.R;
import com.solrabex.synergy.db.form.BaseComponentForDb;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;
import com.solrabex.synergy.ui.form.FormActivity;
import com.solrabex.synergy.ui.workflowManagement.WorkflowScreens;

import java.util.List;

import standin.server.StandInServer;

/**
 * Drives the native form screens: opens a form the way the app's menu and process lists do, finds
 * a control's views, reads what the form keeps in Room, and picks from the action sheet.
 */
final class FormHost {

    static final long WAIT_MS = AppHost.WAIT_MS;
    /**
     * A screen tall enough for the whole sample form, so every control is bound once and no row
     * is rebuilt by scrolling while a test types into it.
     */
    static final String TALL_SCREEN = "w411dp-h6000dp";

    private FormHost() {
    }

    /** The stand-in's native purchase request and order forms, in its "Satın Alma" menu (menus.json). */
    static final String PURCHASE = "Satın alma formu";
    static final String ORDER = "Sipariş";

    /** Opens the form with the caption from the drawer's all-applications sheet. */
    static FormActivity openFromMenu(Activity dashboard, String caption) throws Exception {
        // The menu ignores taps for two seconds after a sheet opened.
        Screens.animate(dashboard, 2000);
        AppHost.tap(dashboard, R.id.imgMenuBtn);
        Screens.animate(dashboard, 1000);
        AppHost.tap(dashboard, R.id.pnlAllApplications);
        View all = Screens.waitFor(Screens::dialog, WAIT_MS).getWindow().getDecorView();
        AppHost.tapText(all, "Satın Alma");
        AppHost.tapText(all, caption);
        return loaded((FormActivity) Screens.next(dashboard, WAIT_MS));
    }

    /**
     * Opens a purchase request process from a workflow box ("Approval", or "Created works" for its
     * starter): the box's purchase request flow, then the process's row, which opens the native form.
     */
    static FormActivity openProcess(DashboardActivity dashboard, String box, long processId) throws Exception {
        WorkflowScreens.openWorkflowMenu(dashboard);
        WorkflowScreens.tapText(dashboard, box);
        WorkflowScreens.tapText(dashboard, "PurchaseRequestFlow");
        WorkflowScreens.tapText(dashboard, String.valueOf(processId));
        return loaded((FormActivity) Screens.next(dashboard, WAIT_MS));
    }

    /** Waits until the form's controls are shown. */
    static FormActivity loaded(FormActivity form) {
        Screens.waitFor(() -> form.mFormAdapter != null && form.mFormAdapter.getItemCount() > 0
                && form.findViewById(R.id.mainBottomBar).getVisibility() == View.VISIBLE, WAIT_MS);
        return form;
    }

    /** The layout of a top-level control, scrolled into view. */
    static ViewGroup control(FormActivity form, String id) {
        RecyclerView list = form.findViewById(R.id.rv_synergy_form);
        List<BaseComponentForDb> rows = form.mFormAdapter.getData();
        int position = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id.equals(id)) {
                position = i;
            }
        }
        if (position < 0) {
            throw new AssertionError("no control " + id);
        }
        list.scrollToPosition(position);
        return Screens.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            View found = list.findViewWithTag(id);
            while (found != null && !(found.getParent() instanceof ViewGroup && isColumn(found))) {
                found = (View) found.getParent();
            }
            return found instanceof ViewGroup ? (ViewGroup) found : null;
        }, WAIT_MS);
    }

    /**
     * The control's txtControl view once its provider has applied the stored data to it (the
     * provider tags it with the control id then), so typing is not overwritten by that first load.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T field(FormActivity form, String id) {
        ViewGroup layout = control(form, id);
        return (T) Screens.waitFor(() -> {
            View view = layout.findViewById(R.id.txtControl);
            return view != null && id.equals(view.getTag()) ? view : null;
        }, WAIT_MS);
    }

    /**
     * Types into an input until the form keeps the text: a row that Room's data rebinds while
     * typing shows the old value again, and a person would type once more.
     */
    static void type(java.util.function.Supplier<android.widget.EditText> input, String text, java.util.function.BooleanSupplier kept) {
        Screens.waitFor(() -> {
            if (kept.getAsBoolean()) {
                return true;
            }
            android.widget.EditText field = input.get();
            if (!text.contentEquals(field.getText())) {
                field.setText(text);
            }
            return false;
        }, WAIT_MS);
    }

    /** Types a number or text into a top-level control until the form keeps it as its value. */
    static void type(FormActivity form, String id, String text) {
        type(() -> field(form, id), text, () -> text.equals(value(form, id))
                || stored(form, id).get("value").toString().contains(text));
    }

    /** A control's own layout is the one the provider tagged and put in a column. */
    private static boolean isColumn(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        return parent.getParent() instanceof ViewGroup && ((View) parent.getParent()).getId() == R.id.formRow;
    }

    /** The control's properties as the form keeps them in Room. */
    static JsonObject stored(FormActivity form, String id) {
        BaseComponentForDb control = form.mFormViewModel.getControlDataNotLive(id);
        return control == null ? null : control.properties;
    }

    /** A control's stored value as text ("4" for 4 and 4.0), or null when it has none. */
    static String value(FormActivity form, String id) {
        JsonObject properties = stored(form, id);
        if (properties == null || properties.get("value") == null || !properties.get("value").isJsonPrimitive()) {
            return null;
        }
        String text = properties.get("value").getAsString();
        return text.endsWith(".0") && !id.equals("total") ? text.substring(0, text.length() - 2) : text;
    }

    /** Opens the action sheet of the bottom bar and taps the entry with one of the texts. */
    static void action(FormActivity form, String... texts) {
        AppHost.tap(form, R.id.pnlActionBtn);
        Fragment sheet = Screens.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("FormActivityToolbarAction"), WAIT_MS);
        View row = Screens.waitFor(() -> {
            for (String text : texts) {
                View found = find(sheet.getView(), text);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }, WAIT_MS);
        row.performClick();
        Screens.idle();
    }

    /**
     * Another person on a fresh install: forgets the session, the stored servers and the
     * database, then adds the server and logs in as the user.
     */
    static Activity logInAs(StandInServer server, String user, String password) throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        java.lang.reflect.Field instance = com.solrabex.synergy.db.SynergyRoomDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        Object database = instance.get(null);
        if (database != null) {
            ((com.solrabex.synergy.db.SynergyRoomDatabase) database).close();
        }
        AppHost.forgetDatabase();
        app.deleteDatabase("synergy_mobile_database");
        app.getSharedPreferences("SYNERGYPrefs", android.content.Context.MODE_PRIVATE).edit().clear().commit();
        return AppHost.logIn(server, user, password);
    }

    /** The history screen a flow action opens, once its rows are shown. */
    static Activity history(Activity from, int rows) throws Exception {
        Activity history = Screens.next(from, WAIT_MS);
        RecyclerView list = history.findViewById(R.id.rv_flow_history);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows, WAIT_MS);
        return history;
    }

    /** The clickable row or panel holding a text view with exactly this text. */
    static View find(View root, String text) {
        View view = root == null ? null : Screens.findText(root, text);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    static Fragment fragment(FragmentActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }
}
