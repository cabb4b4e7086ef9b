package com.solrabex.synergy.example;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solrabex.synergy.R;
import com.solrabex.synergy.db.SynergyRoomDatabase;
import com.solrabex.synergy.helpers.MainMenuUtility;
import com.solrabex.synergy.helpers.SortUtility;
import com.solrabex.synergy.ui.login.SplashActivity;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.UnaryOperator;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app from its start the way a person would: taps and typing on the screens the app
 * shows, against the stand-in server started in this JVM.
 */
public final class AppHost {

    public static final long WAIT_MS = 30000;

    private AppHost() {
    }

    public static StandInServer startServer() throws java.io.IOException {
        StandInServer server = new StandInServer(0, Path.of(StandInServer.DEFAULT_DATA_FOLDER));
        server.start();
        return server;
    }

    /**
     * Stops the running stand-in server and starts one on a copy of its data, with one data file
     * edited.
     */
    public static StandInServer startServer(StandInServer running, String file, UnaryOperator<String> edit) throws IOException {
        running.stop();
        Path source = Path.of(StandInServer.DEFAULT_DATA_FOLDER);
        Path folder = Files.createTempDirectory("data");
        for (Path path : Files.walk(source).skip(1).toList()) {
            Files.copy(path, folder.resolve(source.relativize(path).toString()));
        }
        Path edited = folder.resolve(file);
        Files.writeString(edited, edit.apply(Files.readString(edited)));
        StandInServer server = new StandInServer(0, folder);
        server.start();
        return server;
    }

    /** Launches SplashActivity and returns the activity it opens. */
    public static Activity start() throws Exception {
        forgetDatabase();
        forgetMenuHelpers();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Screens.next(splash, WAIT_MS);
    }

    /**
     * From a fresh start with no server: answers the prompt, adds the stand-in server by hand and
     * comes back to the login screen of LoginActivity.
     */
    public static FragmentActivity addServer(StandInServer server) throws Exception {
        return addServer(server, "LoginFragment");
    }

    /** As addServer(server), waiting for the login fragment the server's parameters choose. */
    public static FragmentActivity addServer(StandInServer server, String loginFragment) throws Exception {
        FragmentActivity login = (FragmentActivity) start();
        tapDialogButton(R.id.btnPositive);
        tap(login, R.id.pnlActions);
        type(login, R.id.txtServerAddress, server.getBaseUrl().replaceAll("/$", ""));
        type(login, R.id.txtInstance, server.getBaseUrl().replaceAll("/$", ""));
        type(login, R.id.txtMainPath, "api/web");
        type(login, R.id.txtServerNick, "Stand-in");
        menu(login, R.id.serverItemSave);
        Screens.waitFor(() -> fragment(login, "LoginServerListFragment"), WAIT_MS);
        login.onBackPressed();
        // The login form tests the server's connection as it comes up: wait until it is done.
        Screens.waitFor(() -> fragment(login, loginFragment) != null
                && fragment(login, "ProgressDialogFragment") == null, WAIT_MS);
        return login;
    }

    /** Adds the server, logs in with user name and password, and returns the dashboard. */
    public static Activity logIn(StandInServer server, String user, String password) throws Exception {
        return Screens.launch(logInIntent(server, user, password));
    }

    /** Adds the server, logs in with user name and password; the intent of the screen it opens. */
    public static Intent logInIntent(StandInServer server, String user, String password) throws Exception {
        FragmentActivity login = addServer(server);
        type(login, R.id.txtUsername, user);
        type(login, R.id.txtPassword, password);
        tap(login, R.id.btnLogin);
        return Screens.nextIntent(login, WAIT_MS);
    }

    /**
     * The app keeps its Room database in a static field; each test has a new application (and
     * files), so the instance of the test before must go.
     */
    public static void forgetDatabase() throws ReflectiveOperationException {
        Field instance = SynergyRoomDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The menu helpers are singletons that keep the context they were first made with, which
     * belongs to the application of an earlier test.
     */
    public static void forgetMenuHelpers() throws ReflectiveOperationException {
        for (Class<?> type : new Class<?>[]{MainMenuUtility.class, SortUtility.class}) {
            Field instance = type.getDeclaredField("mNewInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    public static Fragment fragment(FragmentActivity activity, String simpleName) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass().getSimpleName().equals(simpleName) && fragment.isResumed()) {
                return fragment;
            }
        }
        return null;
    }

    public static View view(Activity activity, int id) {
        return Screens.waitFor(() -> {
            View view = activity.findViewById(id);
            return view != null && view.isShown() ? view : null;
        }, WAIT_MS);
    }

    public static void tap(Activity activity, int id) {
        view(activity, id).performClick();
        Screens.idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
        Screens.idle();
    }

    public static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        Screens.idle();
    }

    /**
     * Taps the row that shows this text under root: the nearest view holding the shown text view
     * that has a click listener.
     */
    public static void tapText(View root, String text) {
        View view = Screens.waitFor(() -> Screens.findText(root, text), WAIT_MS);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screens.idle();
    }

    public static void tapDialogButton(int id) {
        View button = Screens.waitFor(() -> {
            android.app.Dialog dialog = Screens.dialog();
            return dialog != null ? dialog.findViewById(id) : null;
        }, WAIT_MS);
        button.performClick();
        Screens.idle();
    }
}
