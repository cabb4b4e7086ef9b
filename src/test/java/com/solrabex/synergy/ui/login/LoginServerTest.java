/*
 * Drives the login activity's server list and detail fragments the way a user would, then checks
 * the result in the stored data read through LoginServerRepository and ServerLanguagesRepository
 * rather than on screen. The helpers chain together: openNewServerForm starts the app and reaches
 * an empty detail form, the test types into it, saveAndWaitForList saves through the menu and
 * waits for the list, and row finds a view inside the list row showing a given nick. Each test
 * uses the inherited server. Tests that need a second server start one and stop it in finally or
 * try-with-resources. The demo-server test swaps the JVM-wide default ProxySelector and restores
 * it in finally.
 */
package com.solrabex.synergy.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.solrabex.synergy.R;
import com.solrabex.synergy.db.loginServers.LoginServerItem;
import com.solrabex.synergy.db.loginServers.LoginServerRepository;
import com.solrabex.synergy.db.loginServers.ServerLanguagesRepository;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.restApi.models.login.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login servers, added by hand, by QR code, as the demo server; edited, selected, deleted. */
@RunWith(RobolectricTestRunner.class)
public class LoginServerTest extends ServerTest {

    /**
     * The regex "/$" removes one trailing slash only, so the result matches the form in which the
     * address is typed and stored. A base URL without a trailing slash comes back unchanged.
     */
    private static String address(StandInServer server) {
        return server.getBaseUrl().replaceAll("/$", "");
    }

    /**
     * A new repository is built on each call and reads what is persisted, so assertions see the
     * stored list rather than the rows on screen.
     */
    private static List<LoginServerItem> servers() {
        return new LoginServerRepository(RuntimeEnvironment.getApplication()).getAllLoginServers();
    }

    /**
     * Reads the persisted selection fresh each time, so a call after a tap or a save reflects that
     * action.
     */
    private static LoginServerItem selected() {
        return new LoginServerRepository(RuntimeEnvironment.getApplication()).getSelectedLoginServer();
    }

    /** From a fresh start: answers the prompt and opens the detail form of a new server. */
    private static FragmentActivity openNewServerForm() throws Exception {
        // The first positive dialog button answers the prompt a fresh start shows. Waiting for the
        // detail fragment's tag makes sure later typing lands in its fields and not in a screen
        // still in transition.
        FragmentActivity login = (FragmentActivity) AppHost.start();
        AppHost.tapDialogButton(R.id.btnPositive);
        AppHost.tap(login, R.id.pnlActions);
        Screens.waitFor(() -> AppHost.fragment(login, "LoginServerDetailFragment"), AppHost.WAIT_MS);
        return login;
    }

    /** The view with the id in the server list's row that shows the nick. */
    private static View row(Activity activity, String nick, int id) {
        // Polls until a row matches, because the RecyclerView may not be laid out yet; a null list
        // just means try again. Only rows currently attached as children are scanned, so a nick
        // scrolled off screen is not found and the wait times out.
        return Screens.waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.rv_servers);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                // Every row is assumed to contain a serverNick TextView; a row without one would
                // throw rather than be skipped.
                if (nick.equals(((TextView) item.findViewById(R.id.serverNick)).getText().toString())) {
                    return item.findViewById(id);
                }
            }
            return null;
        }, AppHost.WAIT_MS);
    }

    private static void saveAndWaitForList(FragmentActivity login) {
        // Reaching the list fragment is the sign the save went through: when validation refuses
        // the fields, the detail form stays, as the first part of addAServerByHand shows.
        AppHost.menu(login, R.id.serverItemSave);
        Screens.waitFor(() -> AppHost.fragment(login, "LoginServerListFragment"), AppHost.WAIT_MS);
    }

    /** From the login form: opens the server list with the settings icon and adds the server there. */
    private static void addFromTheList(FragmentActivity login, StandInServer server, String nick) {
        // The settings icon leads to the list and pnlActions opens a new detail form there; the
        // instance field takes the same address as the server field.
        AppHost.tap(login, R.id.imgSettings);
        AppHost.tap(login, R.id.pnlActions);
        AppHost.type(login, R.id.txtServerAddress, address(server));
        AppHost.type(login, R.id.txtInstance, address(server));
        AppHost.type(login, R.id.txtMainPath, "api/web");
        AppHost.type(login, R.id.txtServerNick, nick);
        saveAndWaitForList(login);
    }

    @Test
    public void addAServerByHand() throws Exception {
        FragmentActivity login = openNewServerForm();
        AppHost.type(login, R.id.txtServerAddress, address(server));
        // The first save has only the address filled, so validation must stop it.
        AppHost.menu(login, R.id.serverItemSave);
        // Saripaar refuses the empty fields: nothing is asked or stored.
        assertNotNull(((EditText) login.findViewById(R.id.txtMainPath)).getError());
        assertNotNull(((EditText) login.findViewById(R.id.txtServerNick)).getError());
        // An empty repository confirms the refused save stored nothing.
        assertTrue(servers().isEmpty());

        AppHost.type(login, R.id.txtInstance, address(server));
        AppHost.type(login, R.id.txtMainPath, "api/web");
        AppHost.type(login, R.id.txtServerNick, "Head office");
        saveAndWaitForList(login);

        // Waiting for the row proves the list shows the new server; selected() then shows that
        // adding a server also selects it.
        row(login, "Head office", R.id.serverNick);
        LoginServerItem saved = selected();
        assertEquals(address(server), saved.serverAddress);
        assertEquals("api/web", saved.serverMainPath);
        // The server's default language is taken, and all its languages are stored.
        assertEquals("tr-TR", saved.language);
        List<Language> languages = new ServerLanguagesRepository(RuntimeEnvironment.getApplication()).getAllServerLanguages();
        // Both languages the server offers are stored, not only the chosen one.
        assertEquals(2, languages.size());
        assertEquals("tr-TR", new ServerLanguagesRepository(RuntimeEnvironment.getApplication()).getSelectedLanguage().culture);
        // The app's service URL now points at the saved address, so later calls go to this server.
        assertEquals(address(server), LoginManager.getInstance(login).getServiceURL());
    }

    @Test
    public void addAServerFromAQrCode() throws Exception {
        FragmentActivity login = openNewServerForm();
        AppHost.tap(login, R.id.btnScanQRCode);
        // The scan button starts LoginQRCodeActivity for a result; the test takes that intent and
        // builds the activity itself with it.
        Intent scan = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(LoginQRCodeActivity.class.getName(), scan.getComponent().getClassName());

        // The camera is a device: the run hands the scanner's result to the screen.
        LoginQRCodeActivity scanner = Robolectric.buildActivity(LoginQRCodeActivity.class, scan).setup().get();
        // The QR payload is JSON carrying nick, server address, domain address and main path, each
        // pointing at the test server.
        String code = "{\"serverNick\":\"From QR\",\"serverAddress\":\"" + address(server)
                + "\",\"domainAddress\":\"" + address(server) + "\",\"serverMainPath\":\"api/web\"}";
        // The scanner's callback is called directly with a QR result wrapping the JSON text; the
        // null arguments are the raw bytes, result points and image data, which the scan result
        // does not need here.
        scanner.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        assertTrue(scanner.isFinishing());
        // The scanner's result code and intent are handed back to the login activity by hand,
        // because the test built the scanner itself instead of letting it be launched.
        shadowOf(login).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Screens.waitFor(() -> AppHost.fragment(login, "LoginServerListFragment"), AppHost.WAIT_MS);

        row(login, "From QR", R.id.serverNick);
        assertEquals(address(server), selected().serverAddress);
    }

    @Test
    public void theDemoServerCannotBeReachedAndTheListStaysUsable() throws Exception {
        // No traffic leaves the machine: every route goes through a proxy on a closed local port.
        List<URI> asked = Collections.synchronizedList(new ArrayList<>());
        // Binding port 0 gets a free local port; closing the socket right away leaves nothing
        // listening there, so any connection to it is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Proxy nowhere = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort));
        // The default selector is JVM-wide, so the one found here is kept and put back in finally
        // for the tests that follow.
        ProxySelector before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Records every URI the app routes, in a synchronized list because the selector
                // may be called from network threads.
                asked.add(uri);
                return Collections.singletonList(nowhere);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            FragmentActivity login = (FragmentActivity) AppHost.start();
            AppHost.tapDialogButton(R.id.btnPositive);
            AppHost.tap(login, R.id.lyDemoServer);
            Screens.waitFor(() -> Screens.dialogTexts().contains(login.getString(R.string.network_error_description)), AppHost.WAIT_MS);
            assertFalse(asked.isEmpty());
            // The first routed request went to the demo server's host, so tapping the demo entry
            // did try to reach it.
            assertEquals("demo.example", asked.get(0).getHost());
            // A demo server that cannot be reached is not stored.
            assertTrue(servers().isEmpty());

            AppHost.tapDialogButton(R.id.btnPositive);
            // After the error is dismissed, the add action still opens the detail form, so the
            // list stays usable.
            AppHost.tap(login, R.id.pnlActions);
            Screens.waitFor(() -> AppHost.fragment(login, "LoginServerDetailFragment"), AppHost.WAIT_MS);
        } finally {
            ProxySelector.setDefault(before);
        }
    }

    @Test
    public void editSelectAndDeleteServers() throws Exception {
        StandInServer second = AppHost.startServer();
        try {
            FragmentActivity login = AppHost.addServer(server);
            addFromTheList(login, second, "Second");
            assertEquals(2, servers().size());
            // Adding a server from the list selects it, so the second server is the selected one.
            assertEquals("Second", selected().serverName);

            // Select the first server again.
            row(login, "Stand-in", R.id.pnlServerItem).performClick();
            Screens.idle();
            assertEquals("Stand-in", selected().serverName);

            // Edit its name.
            row(login, "Stand-in", R.id.txtEdit).performClick();
            Screens.waitFor(() -> AppHost.fragment(login, "LoginServerDetailFragment"), AppHost.WAIT_MS);
            // The edit form opens filled with the stored address, so only the nick is retyped.
            assertEquals(address(server), ((EditText) AppHost.view(login, R.id.txtServerAddress)).getText().toString());
            AppHost.type(login, R.id.txtServerNick, "Main");
            saveAndWaitForList(login);
            row(login, "Main", R.id.serverNick);
            assertEquals("Main", selected().serverName);

            // Delete the second one.
            row(login, "Second", R.id.txtDelete).performClick();
            // Delete asks for confirmation, and the positive button confirms it.
            AppHost.tapDialogButton(R.id.btnPositive);
            // Waits on the stored count, since deletion finishes after the dialog closes.
            Screens.waitFor(() -> servers().size() == 1, AppHost.WAIT_MS);
            assertEquals("Main", servers().get(0).serverName);

            // Back on the login screen, the selected server is the one connected to.
            login.onBackPressed();
            Screens.waitFor(() -> AppHost.fragment(login, "LoginFragment"), AppHost.WAIT_MS);
            // After the edit and the delete, the service URL still points at the first server, now
            // called Main.
            assertEquals(address(server), LoginManager.getInstance(login).getServiceURL());
            // A second back leaves the login screen.
            login.onBackPressed();
            Screens.idle();
            assertTrue(login.isFinishing());
        } finally {
            second.stop();
        }
    }

    // After a second visit to the list, the server tapped there is the one logged in to.
    @Test
    public void theServerPickedInTheListIsTheOneLoggedInTo() throws Exception {
        // Try-with-resources stops the second server even when an assertion fails.
        try (StandInServer south = AppHost.startServer()) {
            FragmentActivity login = AppHost.addServer(server);
            addFromTheList(login, south, "South");
            // The second server became selected when it was added; tapping the first one's nick
            // selects it again.
            AppHost.tapText(login.findViewById(R.id.rv_servers), "Stand-in");
            login.onBackPressed();
            // Waits for the login form and also for the progress fragment to be gone, so the
            // typing that follows reaches fields the progress fragment is not covering.
            Screens.waitFor(() -> AppHost.fragment(login, "LoginFragment") != null
                    && AppHost.fragment(login, "ProgressDialogFragment") == null, AppHost.WAIT_MS);
            AppHost.type(login, R.id.txtUsername, "ayse");
            AppHost.type(login, R.id.txtPassword, "secret1");
            AppHost.tap(login, R.id.btnLogin);
            Screens.nextIntent(login, AppHost.WAIT_MS);
            // The token is known to the first server's token store, which proves the login went to
            // the server picked in the list and not to South.
            assertNotNull(server.getTokenStore().find(LoginManager.getInstance(login).getToken()));
        }
    }
}
