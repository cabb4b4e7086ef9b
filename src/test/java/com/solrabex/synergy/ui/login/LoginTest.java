/*
 * Exercises each way to log in to the selected test server: the user-name form, the access-token
 * page of the ViewPager, and the OAuth web page, which the server switches on. It also covers
 * choosing the login language, the password-reset mail and session expiry. Outcomes are checked on
 * both sides: the token held by LoginManager is looked up in the server's token store, and what
 * the app persisted is read from the "SYNERGYPrefs" shared preferences. controlToken turns the
 * manager's asynchronous callback into a blocking call by polling a flag with Screens.waitFor. The
 * expiry tests capture the server router's log to check the exact order of requests.
 */
package com.solrabex.synergy.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solrabex.synergy.R;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.db.loginServers.LoginServerRepository;
import com.solrabex.synergy.db.loginServers.ServerLanguagesRepository;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.managers.UserManager;
import com.solrabex.synergy.restApi.listeners.TaskCompletedEventListener;
import com.solrabex.synergy.restApi.models.baseModel.GenericResultModel;
import com.solrabex.synergy.restApi.models.login.ControlTokenResult;
import com.solrabex.synergy.restApi.models.users.GetUserDetailResult;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Connecting to the selected server, the ways to log in, language, password, session. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {

    private static SharedPreferences prefs() {
        // The file name and the "synergy_" keys read below are those the app writes its login
        // state to.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE);
    }

    private static void waitForDialogWith(String text) {
        // Polls until any shown dialog contains exactly this text; it times out after WAIT_MS if
        // none does.
        Screens.waitFor(() -> Screens.dialogTexts().contains(text), AppHost.WAIT_MS);
    }

    private Session session(String token) {
        // Returns the server's session for the token; an unknown token gives null, and the .user()
        // calls that follow would then throw.
        return server.getTokenStore().find(token);
    }

    @Test
    public void theServerDecidesBetweenTheLoginFormAndTheOAuthPage() throws Exception {
        AppHost.addServer(server);
        // The flag is set after the server is added, so only the restart through
        // SplashTest.restart lets the app ask the server again and choose the OAuth page.
        server.setMobileOAuth2Enabled(true);
        FragmentActivity login = (FragmentActivity) Screens.launch(SplashTest.restart());
        Screens.waitFor(() -> AppHost.fragment(login, "LoginWebViewFragment"), AppHost.WAIT_MS);
        assertTrue(AppHost.fragment(login, "LoginFragment") == null);
    }

    @Test
    public void logInWithUserNameAndPassword() throws Exception {
        FragmentActivity login = AppHost.addServer(server);
        // A tap on the field clicks it once, whether the tap gives it focus or it has focus.
        View field = login.findViewById(R.id.txtUsername);
        // The field's click listener is replaced by a counter, so the loop checks click delivery
        // alone.
        AtomicInteger clicks = new AtomicInteger();
        field.setOnClickListener(view -> clicks.incrementAndGet());
        for (int tap = 1; tap <= 2; tap++) {
            // Each tap is a down at time 0 and an up at 10 ms at point (1,1). The first tap gives
            // the field focus, the second lands on a focused field, and the count must then be 1
            // and 2.
            field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            field.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
            Screens.idle();
            assertEquals(tap, clicks.get());
        }
        AppHost.type(login, R.id.txtUsername, "ayse");
        AppHost.type(login, R.id.txtPassword, "wrong");
        AppHost.tap(login, R.id.btnLogin);
        waitForDialogWith(login.getString(R.string.login_error));
        // A refused login leaves the token as the empty string, not null.
        assertEquals("", LoginManager.getInstance(login).getToken());
        AppHost.tapDialogButton(R.id.btnPositive);

        AppHost.type(login, R.id.txtPassword, "secret1");
        // Remember me is ticked, which the preference checks below rely on: the stored encrypted
        // data must equal the session's, with the logged-in flag and user name saved.
        AppHost.tap(login, R.id.chkRememberMe);
        AppHost.tap(login, R.id.btnLogin);
        Intent next = Screens.nextIntent(login, AppHost.WAIT_MS);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        String token = LoginManager.getInstance(login).getToken();
        assertEquals("ayse", session(token).user().userName());
        assertEquals(session(token).encryptedData(), prefs().getString("synergy_EncryptedData", ""));
        assertTrue(prefs().getBoolean("synergy_is_logged_in", false));
        assertEquals("ayse", prefs().getString("synergy_username", ""));
    }

    @Test
    public void logInWithAnAccessToken() throws Exception {
        FragmentActivity login = AppHost.addServer(server);
        ((ViewPager) login.findViewById(R.id.pnlLoginForm)).setCurrentItem(1);
        Screens.idle();
        AppHost.type(login, R.id.txtAccessToken, "at-mehmet-4Xk8p1");
        AppHost.tap(login, R.id.btnLogin);
        Intent next = Screens.nextIntent(login, AppHost.WAIT_MS);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mehmet", session(LoginManager.getInstance(login).getToken()).user().userName());
        // Remember me was not ticked here, and the logged-in flag stays false.
        assertFalse(prefs().getBoolean("synergy_is_logged_in", false));
    }

    @Test
    public void logInThroughTheOAuthPage() throws Exception {
        server.setMobileOAuth2Enabled(true);
        FragmentActivity login = AppHost.addServer(server, "LoginWebViewFragment");
        android.webkit.WebView page = (android.webkit.WebView) AppHost.view(login, R.id.synergyWebView);
        String address = server.getBaseUrl().replaceAll("/$", "");
        // The web view first loads the server's OAuth route, built from the address without its
        // trailing slash.
        assertEquals(address + "/#/OAuth", shadowOf(page).getLastLoadedUrl());

        // The page's part: the user signs in on the server's page, which ends on OAuthResult/<code>.
        HttpURLConnection form = (HttpURLConnection) new URL(address + "/OAuth/Authorize").openConnection();
        // Redirects are turned off so the 302 response and its Location header can be read.
        // Setting doOutput makes the connection send a POST with the form body.
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            out.write("username=ayse&password=secret1".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, form.getResponseCode());
        // Location holds a path, so it is joined to the address to give the full OAuthResult URL.
        String resultUrl = address + form.getHeaderField("Location");
        // Calling onPageFinished with that URL plays the web view ending its navigation, which is
        // where the app takes the code.
        shadowOf(page).getWebViewClient().onPageFinished(page, resultUrl);

        Intent next = Screens.nextIntent(login, AppHost.WAIT_MS);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ayse", session(LoginManager.getInstance(login).getToken()).user().userName());
        assertTrue(prefs().getBoolean("synergy_is_logged_in", false));
    }

    /** Opens the language picker of the login screen and taps the language. */
    private static void pickLanguage(FragmentActivity login, String name) {
        AppHost.tap(login, R.id.pnlLanguage);
        // The language sheet is a CustomBottomSheetFragment; only a resumed one counts, so an
        // older sheet still held by the fragment manager is ignored.
        CustomBottomSheetFragment sheet = Screens.waitFor(() -> {
            for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CustomBottomSheetFragment && fragment.isResumed()) {
                    return (CustomBottomSheetFragment) fragment;
                }
            }
            return null;
        }, AppHost.WAIT_MS);
        View row = Screens.waitFor(() -> {
            RecyclerView rows = sheet.getView().findViewById(R.id.contentRecyclerView);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView title = rows.getChildAt(i).findViewById(R.id.bottom_sheet_title);
                // contentEquals compares the title's CharSequence as text, which also works for
                // styled text.
                if (name.contentEquals(title.getText())) {
                    return rows.getChildAt(i);
                }
            }
            return null;
        }, AppHost.WAIT_MS);
        row.performClick();
        Screens.idle();
    }

    private static String shownLanguage(FragmentActivity login) {
        return ((TextView) AppHost.view(login, R.id.pnlLanguage).findViewById(R.id.txtValue)).getText().toString();
    }

    @Test
    public void changeTheLoginLanguage() throws Exception {
        FragmentActivity login = AppHost.addServer(server);
        // Before any pick, the server's default language shows.
        assertEquals("Türkçe", shownLanguage(login));
        pickLanguage(login, "English");
        assertEquals("English", shownLanguage(login));
        // One pick is stored in three places, the language repository, the selected server and the
        // preferences, and also changes the resources' locale.
        assertEquals("en-US", new ServerLanguagesRepository(login.getApplication()).getSelectedLanguage().culture);
        assertEquals("en-US", new LoginServerRepository(login.getApplication()).getSelectedLoginServer().language);
        assertEquals("en-US", prefs().getString("synergy_selectedLanguage", ""));
        assertEquals("en", login.getResources().getConfiguration().locale.getLanguage());

        pickLanguage(login, "Türkçe");
        assertEquals("Türkçe", shownLanguage(login));
        assertEquals("tr-TR", prefs().getString("synergy_selectedLanguage", ""));
        assertEquals(new Locale("tr", "TR"), login.getResources().getConfiguration().locale);

        // The next login is made in the chosen language, not in the user's own (en-US).
        AppHost.type(login, R.id.txtUsername, "mehmet");
        AppHost.type(login, R.id.txtPassword, "secret2");
        AppHost.tap(login, R.id.btnLogin);
        Screens.nextIntent(login, AppHost.WAIT_MS);
        assertEquals("tr-TR", session(LoginManager.getInstance(login).getToken()).language());
    }

    @Test
    public void sendAPasswordResetMail() throws Exception {
        FragmentActivity login = AppHost.addServer(server);
        AppHost.tap(login, R.id.txtForgot);
        Screens.waitFor(() -> AppHost.fragment(login, "ForgotPassFragment"), AppHost.WAIT_MS);
        AppHost.type(login, R.id.txtPosta, "not an address");
        AppHost.tap(login, R.id.btnSend);
        // The invalid-address message is a format string filled with the yes label, so the
        // expected text is built the same way.
        waitForDialogWith(String.format(login.getString(R.string.invalidMail), login.getString(R.string.yes)));
        AppHost.tapDialogButton(R.id.btnPositive);
        // An address that fails the app's own check sends nothing to the server.
        assertTrue(server.getResetPasswordMails().isEmpty());

        // An address the server refuses shows its message, and the loading goes away.
        AppHost.type(login, R.id.txtPosta, "nobody@example.com");
        AppHost.tap(login, R.id.btnSend);
        // The server's refusal message for unknownEmail in tr-TR is the dialog text expected.
        waitForDialogWith(server.getDataStore().message("tr-TR", "unknownEmail"));
        Screens.waitFor(() -> AppHost.fragment(login, "ProgressDialogFragment") == null, AppHost.WAIT_MS);
        AppHost.tapDialogButton(R.id.btnPositive);
        assertTrue(server.getResetPasswordMails().isEmpty());

        AppHost.type(login, R.id.txtPosta, "mehmet@example.com");
        AppHost.tap(login, R.id.btnSend);
        Screens.waitFor(() -> !server.getResetPasswordMails().isEmpty(), AppHost.WAIT_MS);
        assertEquals("mehmet@example.com", server.getResetPasswordMails().get(0));
        Screens.waitFor(() -> Screens.texts(login.getWindow().getDecorView())
                .contains(login.getString(R.string.repassword_sent_to_your_email)), AppHost.WAIT_MS);
        // Advancing the main looper clock by three seconds runs the delayed return after the sent
        // notice, then the test waits for the login form to replace the reset form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Screens.waitFor(() -> AppHost.fragment(login, "LoginFragment") != null
                && AppHost.fragment(login, "ForgotPassFragment") == null, AppHost.WAIT_MS);
    }

    /** Logs in as mehmet and returns the login activity (finished) the session was opened from. */
    private FragmentActivity logInAsMehmet() throws Exception {
        FragmentActivity login = AppHost.addServer(server);
        AppHost.type(login, R.id.txtUsername, "mehmet");
        AppHost.type(login, R.id.txtPassword, "secret2");
        // Remember me is ticked, so the expiry tests start with stored encrypted data and the
        // logged-in flag.
        AppHost.tap(login, R.id.chkRememberMe);
        AppHost.tap(login, R.id.btnLogin);
        Screens.nextIntent(login, AppHost.WAIT_MS);
        return login;
    }

    /** Login/ControlToken as the dashboard calls it; its result, or null when it failed. */
    private static ControlTokenResult controlToken(FragmentActivity context) {
        // Success stores the result and raises the flag. Error only raises the flag, so a failed
        // call returns null. onTaskFinished is left empty and is not used as the signal.
        AtomicReference<ControlTokenResult> checked = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        LoginManager.getInstance(context).controlToken(new TaskCompletedEventListener<ControlTokenResult>(context) {
            @Override
            public void onTaskSuccess(ControlTokenResult result) {
                checked.set(result);
                done.set(true);
            }

            @Override
            public void onTaskError(GenericResultModel result, boolean isShowErrorMessage) {
                done.set(true);
            }

            @Override
            public void onTaskFinished() {
            }
        });
        // Blocks at most WAIT_MS; on timeout, waitFor's own failure ends the test.
        Screens.waitFor(done::get, AppHost.WAIT_MS);
        return checked.get();
    }

    @Test
    public void anExpiredSessionIsRefreshedAndTheCallGoesOn() throws Exception {
        FragmentActivity login = logInAsMehmet();
        String first = LoginManager.getInstance(login).getToken();
        server.expireToken(first);

        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // From here on the router logs each request, so the log holds only the calls made by
        // controlToken.
        server.getRouter().setLog(new PrintStream(log, true, StandardCharsets.UTF_8));
        ControlTokenResult result = controlToken(login);

        String second = LoginManager.getInstance(login).getToken();
        assertNotEquals(first, second);
        assertTrue(result.isValid);
        assertEquals(second, result.token);
        assertEquals("mehmet", session(second).user().userName());
        assertEquals(session(second).encryptedData(), prefs().getString("synergy_EncryptedData", ""));
        String calls = log.toString(StandardCharsets.UTF_8);
        // The log must show exactly three requests in this order: ControlToken refused with 401,
        // Refresh answered 200, then ControlToken retried with 200. (?s) lets the pattern span
        // lines.
        assertTrue(calls, calls.matches("(?s)GET /api/web/Login/ControlToken -> 401\\s+GET /api/web/Login/Refresh -> 200\\s+"
                + "GET /api/web/Login/ControlToken -> 200\\s*"));

        // The next expiry in the same session is refreshed again, whatever call meets it.
        server.expireToken(second);
        AtomicReference<GetUserDetailResult> detail = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        UserManager.getInstance(login).getUserDetail(new TaskCompletedEventListener<GetUserDetailResult>(login) {
            @Override
            public void onTaskSuccess(GetUserDetailResult result) {
                detail.set(result);
            }

            @Override
            public void onTaskFinished() {
                // Unlike controlToken, the flag is raised in onTaskFinished, so it also comes up
                // on failure; detail then stays null and the next line fails.
                done.set(true);
            }
        });
        Screens.waitFor(done::get, AppHost.WAIT_MS);
        assertEquals("mehmet", detail.get().info.username);
        assertNotEquals(second, LoginManager.getInstance(login).getToken());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsEndsWithTheExpiryMessage() throws Exception {
        FragmentActivity login = logInAsMehmet();
        // Revoking removes the session outright, so no refresh can recover it.
        server.getTokenStore().revoke(LoginManager.getInstance(login).getToken());

        assertNull(controlToken(login));
        waitForDialogWith(login.getString(R.string.expired_message));
        AppHost.tapDialogButton(R.id.btnPositive);
        assertEquals("", LoginManager.getInstance(login).getToken());
        // The read defaults to true, so false here means the flag was actively stored as false,
        // not just missing.
        assertFalse(prefs().getBoolean("synergy_is_logged_in", true));
    }
}
