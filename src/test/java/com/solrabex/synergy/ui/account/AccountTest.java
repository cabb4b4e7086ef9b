package com.solrabex.synergy.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.solrabex.synergy.R;
import com.solrabex.synergy.components.customDialog.CustomBottomSheetFragment;
import com.solrabex.synergy.db.account.MyPositionRepository;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.managers.LoginManager;
import com.solrabex.synergy.restApi.models.users.PositionDetail;
import com.solrabex.synergy.ui.dashboard.AccountSettingsActivity;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;
import com.solrabex.synergy.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Supplier;

import standin.server.DelegationHandlers;
import standin.server.Json;
import standin.server.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, log out, delegations and access tokens, driven from the app's start (on a phone-sized screen). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AccountTest extends ServerTest {

    /**
     * JUnit builds a new instance for each test, so these capture the zone and locale in force
     * before that test changes them.
     */
    private final TimeZone mZone = TimeZone.getDefault();
    private final Locale mLocale = Locale.getDefault();

    /**
     * This runs after each test, failing ones too, so the GMT-05:00 zone and fa-IR locale set by
     * the date tests do not carry into later tests in the same JVM.
     */
    @After
    public void restoreZone() {
        TimeZone.setDefault(mZone);
        Locale.setDefault(mLocale);
    }

    // View my profile, log out, and the next user sees their own profile.
    @Test
    public void profileThenLogOutAndTheNextUserSeesTheirOwn() throws Exception {
        Activity settings = settings(AppHost.logIn(server, "ayse", "secret1"));
        waitFor(() -> texts(settings).contains("Ayşe Yılmaz") && texts(settings).contains("Senior accountant"));
        ImageView image = settings.findViewById(R.id.imgUserProfile);
        // The image is loaded asynchronously, so this waits until the view holds a bitmap.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // positions() reads Room afresh on each call, so this waits for both positions to be
        // written after the profile text shows.
        waitFor(() -> positions().size() == 2);
        assertEquals("Finance accountant", positions().get(0).caption);
        AppHost.tap(settings, R.id.lnSharewithfriends);
        // The share entry is checked only through the intent it records, and nothing is launched.
        assertEquals(Intent.ACTION_SEND, Screens.nextIntent(settings, AppHost.WAIT_MS).getAction());

        AppHost.tap(settings, R.id.pnlLogout);
        // The positive button confirms the logout dialog. The app then starts LoginActivity, sets
        // the token to empty and removes the stored user info.
        tapDialog(R.id.btnPositive);
        Intent login = Screens.nextIntent(settings, AppHost.WAIT_MS);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", prefs().getString("synergy_token", ""));
        assertFalse(prefs().contains("synergy_user_info"));

        // The login intent captured at logout is launched again for a second user. The position
        // count must drop from 2 to 1, which shows the first user's positions were replaced, not
        // kept beside the new ones.
        Activity next = settings(logInAgain(login, "mehmet", "secret2"));
        waitFor(() -> ((TextView) next.findViewById(R.id.txtUserName)).getText().toString().equals("Mehmet Demir"));
        waitFor(() -> positions().size() == 1);
    }

    // Log in as someone who delegated to me, then switch back to my own user.
    @Test
    public void logInAsTheDelegatorAndSwitchBack() throws Exception {
        Activity settings = settings(AppHost.logIn(server, "ayse", "secret1"));
        // Kept so the token after switching back can be compared with the user's own session.
        String ownToken = LoginManager.getInstance(settings).getToken();
        Activity delegated = logInAs(settings, "Mehmet Demir");
        assertEquals(DashboardActivity.class, delegated.getClass());
        Session session = server.getTokenStore().find(LoginManager.getInstance(delegated).getToken());
        assertEquals("mehmet", session.user().userName());
        assertEquals("ayse", session.delegatedBy().userName());

        Activity delegatedSettings = settings(delegated);
        waitFor(() -> texts(delegatedSettings).contains("Mehmet Demir"));
        AppHost.tap(delegatedSettings, R.id.ivUserdelegeteLogout);
        tapDialog(R.id.btnPositive);
        assertEquals(DashboardActivity.class.getName(),
                Screens.nextIntent(delegatedSettings, AppHost.WAIT_MS).getComponent().getClassName());
        assertEquals(ownToken, LoginManager.getInstance(delegatedSettings).getToken());
        // Switching back must restore the exact first token and clear the delegated flag.
        assertFalse(LoginManager.getInstance(delegatedSettings).getIsDelegateLogin());
    }

    // A second delegated login, from inside a delegated one, still switches back to my own user.
    @Test
    public void aDelegationTakenInsideADelegationSwitchesBackToMyOwnUser() throws Exception {
        Activity settings = settings(AppHost.logIn(server, "ayse", "secret1"));
        String ownToken = LoginManager.getInstance(settings).getToken();
        Activity delegatedSettings = settings(logInAs(settings, "Mehmet Demir"));
        // Nesting goes ayse, then mehmet, then ayse again. The innermost session's delegatedBy is
        // mehmet, not the original user.
        Activity twiceSettings = settings(logInAs(delegatedSettings, "Ayşe Yılmaz"));
        assertEquals("mehmet", server.getTokenStore().find(LoginManager.getInstance(twiceSettings).getToken()).delegatedBy().userName());

        waitFor(() -> texts(twiceSettings).contains("Ayşe Yılmaz"));
        AppHost.tap(twiceSettings, R.id.ivUserdelegeteLogout);
        tapDialog(R.id.btnPositive);
        Screens.nextIntent(twiceSettings, AppHost.WAIT_MS);
        // Even from two levels deep, switching back lands on the very first token, not on the
        // middle session's.
        assertEquals(ownToken, LoginManager.getInstance(twiceSettings).getToken());
    }

    // The delegations and access tokens I have given, with the scopes I may hand on.
    @Test
    public void seeTheDelegationsAndTokensIHaveGiven() throws Exception {
        AccountActivity account = account(settings(AppHost.logIn(server, "ayse", "secret1")));
        RecyclerView list = account.findViewById(R.id.rvDelegations);
        rowView(list, "Mehmet Demir");
        assertTrue(texts(account).contains("Finance"));
        // The three scopes are the ones this user may hand on; account() already waited until they
        // are loaded.
        assertEquals(3, account.scopes.size());

        // Tab 1 lists access tokens in the same RecyclerView. The header text changes, and the
        // delegation row disappears once the list's content is replaced.
        selectTab(account, 1);
        assertEquals(account.getString(R.string.newaccesstoken),
                ((TextView) account.findViewById(R.id.tv_delegationtype)).getText().toString());
        rowView(list, "Rapor aktarıcı");
        assertFalse(texts(account).contains("Mehmet Demir"));

        // Back on the users tab, a user row keeps its second line (the giver).
        selectTab(account, 0);
        // The row found after switching back must still show the giver's name as its second line.
        assertTrue(Screens.texts(rowView(list, "Mehmet Demir")).contains("Ayşe Yılmaz"));
    }

    // A user who has given no access tokens sees the empty tokens tab, not a lasting load.
    @Test
    public void aUserWithoutTokensSeesAnEmptyTokensTab() throws Exception {
        AccountActivity account = account(settings(AppHost.logIn(server, "elif", "secret4")));
        selectTab(account, 1);
        // Waiting for the no_records text and then checking that the loading text is gone shows
        // the load ended instead of staying open.
        waitFor(() -> texts(account).contains(account.getString(R.string.no_records)));
        assertFalse(texts(account).contains(account.getString(R.string.loading_page)));
    }

    // The user list pages in from gql/HR, the search box asks GetAutocompleteUsers, and
    // the picked user goes back to the screen that asked.
    @Test
    public void findAUserAndHandItBack() throws Exception {
        AccountActivity account = account(settings(AppHost.logIn(server, "ayse", "secret1")));
        AppHost.tap(account, R.id.cl_Account);
        // cl_Account opens the add form for the current tab, which is the users tab here.
        Fragment form = waitForFragment(account, "DelegationAddFragment");
        form.getView().findViewById(R.id.pnlUserSpinner).performClick();
        Fragment users = waitForFragment(account, "UserListFragment");
        RecyclerView list = users.getView().findViewById(R.id.rvUsers);
        rowView(list, "Ayşe Yılmaz");
        rowView(list, "Mehmet Demir");

        Toolbar toolbar = account.findViewById(R.id.MainToolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.searchItem).getActionView();
        search.setQuery("meh", false);
        // childCount counts bound rows only, so the query "meh" must leave exactly one match.
        waitFor(() -> list.getChildCount() == 1);
        tapRow(list, "Mehmet Demir");
        // Tapping a user pops the list and returns to the add form, whose spinner shows the picked
        // name.
        waitFor(() -> AppHost.fragment(account, "DelegationAddFragment") != null);
        TextView user = form.getView().findViewById(R.id.pnlUserSpinner).findViewById(R.id.txtValue);
        assertEquals("Mehmet Demir", user.getText().toString());
    }

    // An empty form is refused; a delegation made with a user, a position, dates and a
    // scope is created, then edited.
    @Test
    public void createAndEditADelegation() throws Exception {
        // A device west of UTC: the picked days are stored as those days, not the evening before.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        // The zone is set before login. The locale is changed only after the account screen is
        // shown.
        AccountActivity account = account(settings(AppHost.logIn(server, "ayse", "secret1")));
        // A language written in Persian digits: the dates still go out in English digits.
        Locale.setDefault(Locale.forLanguageTag("fa-IR"));
        // A new delegation is expected to be appended, so it will sit at index before.
        int before = server.getDelegations().delegations().size();
        AppHost.tap(account, R.id.cl_Account);
        Fragment form = waitForFragment(account, "DelegationAddFragment");
        AppHost.menu(account, R.id.delegationSave);
        TextView user = form.getView().findViewById(R.id.pnlUserSpinner).findViewById(R.id.txtValue);
        // Saving the empty form sets an error on the user field and sends nothing, so the count
        // stays at before.
        waitFor(() -> user.getError() != null);
        assertEquals(before, server.getDelegations().delegations().size());

        form.getView().findViewById(R.id.pnlUserSpinner).performClick();
        tapRow(waitForFragment(account, "UserListFragment").getView().findViewById(R.id.rvUsers), "Mehmet Demir");
        waitFor(() -> "Mehmet Demir".equals(user.getText().toString()));
        form.getView().findViewById(R.id.pnlPositionSpinner).performClick();
        pickInSheet(account, "Finance accountant");
        pickDates(account, form);
        // The first scope box is the one that sends the "workflow" scope.
        scopeBox(form, 0).performClick();
        AppHost.menu(account, R.id.delegationSave);
        tapDialog(R.id.btnPositive);

        JsonObject created = server.getDelegations().delegations().get(before);
        assertEquals("mehmet", Json.string(created, "to"));
        // Picking "Finance accountant" sends its position id 101 as a one-element list of strings.
        assertEquals("[\"101\"]", created.get("positionIds").toString());
        // For example, if the UTC date is the 10th, the start must begin with that date and
        // T00:00:00, although the device is five hours behind UTC.
        assertTrue(Json.string(created, "startDate"), Json.string(created, "startDate").startsWith(LocalDate.now(ZoneOffset.UTC) + "T00:00:00"));
        assertTrue(created.get("scope").toString(), created.get("scope").toString().contains("\"workflow\""));

        Fragment accountList = waitForFragment(account, "AccountFragment");
        RecyclerView given = accountList.getView().findViewById(R.id.rvDelegations);
        // Two rows show Mehmet Demir: the delegation given before and the new one. Index 1 is
        // taken as the new one.
        waitFor(() -> rows(given, "Mehmet Demir").size() == 2);
        View row = rows(given, "Mehmet Demir").get(1);
        row.findViewById(R.id.ib_edit_delegate).performClick();
        Fragment edit = waitForFragment(account, "DelegationAddFragment");
        scopeBox(edit, 1).performClick();
        AppHost.menu(account, R.id.delegationSave);
        tapDialog(R.id.btnPositive);
        // The edited record is read at the same index, so the edit must update it in place.
        // Ticking the second box adds "documents".
        JsonObject edited = server.getDelegations().delegations().get(before);
        assertTrue(edited.get("scope").toString(), edited.get("scope").toString().contains("\"documents\""));
    }

    // Create an access token and copy it, edit it, regenerate it; the token signs in
    // with Login/LoginWithAccessToken until it is regenerated.
    @Test
    public void createEditAndRegenerateAnAccessToken() throws Exception {
        // This uses the same GMT-05:00 zone and fa-IR locale setup as the delegation test, in the
        // same order.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        AccountActivity account = account(settings(AppHost.logIn(server, "ayse", "secret1")));
        Locale.setDefault(Locale.forLanguageTag("fa-IR"));
        selectTab(account, 1);
        AppHost.tap(account, R.id.cl_Account);
        Fragment form = waitForFragment(account, "AccessTokenAddFragment");
        ((EditText) form.getView().findViewById(R.id.ftName)).setText("Nightly export");
        pickDates(account, form);
        scopeBox(form, 1).performClick();
        AppHost.menu(account, R.id.delegationSave);
        tapDialog(R.id.btnPositive);
        String token = clipboard(account);
        assertEquals("ayse", server.getDataStore().findUserByAccessToken(token).userName());
        List<JsonObject> stored = server.getDelegations().delegations();
        String startDate = Json.string(stored.get(stored.size() - 1), "startDate");
        assertTrue(startDate, startDate.startsWith(LocalDate.now(ZoneOffset.UTC) + "T00:00:00"));
        // Closes the dialog that is still open after the token was created.
        tapDialog(R.id.btnPositive);

        View row = tokenRow(account, "Nightly export");
        row.findViewById(R.id.ib_edit_delegate).performClick();
        Fragment edit = waitForFragment(account, "AccessTokenAddFragment");
        ((EditText) edit.getView().findViewById(R.id.ftName)).setText("Nightly backup");
        AppHost.menu(account, R.id.delegationSave);
        tapDialog(R.id.btnPositive);

        tokenRow(account, "Nightly backup").findViewById(R.id.ib_reflesh_delegate).performClick();
        // Regenerating takes two positive taps before the new token reaches the clipboard.
        tapDialog(R.id.btnPositive);
        tapDialog(R.id.btnPositive);
        String regenerated = clipboard(account);
        assertNotEquals(token, regenerated);
        // The old token no longer resolves once it is regenerated, and the new one signs in as the
        // same user.
        assertNull(server.getDataStore().findUserByAccessToken(token));
        assertEquals("ayse", server.getDataStore().findUserByAccessToken(regenerated).userName());
        tapDialog(R.id.btnPositive);

        // The list keeps the regenerated token: once deleted, a tab switch does not bring it back.
        View regeneratedRow = tokenRow(account, "Nightly backup");
        RecyclerView list = waitForFragment(account, "AccountFragment").getView().findViewById(R.id.rvDelegations);
        // The row is passed in already found, because deleteRow waits until no bound row shows the
        // name.
        deleteRow(list, regeneratedRow, "Nightly backup");
        selectTab(account, 0);
        selectTab(account, 1);
        // Waiting for the stored token row shows that the tokens tab was drawn again before the
        // deleted one is checked for.
        rowView(list, "Rapor aktarıcı");
        assertTrue(rows(list, "Nightly backup").isEmpty());
    }

    // A delegation and a token stored without a start date open for editing, the date left blank.
    @Test
    public void aDelegationAndATokenWithoutAStartDateOpenForEditing() throws Exception {
        // The stand-in's data, with every delegation and token stored without a start date.
        server = AppHost.startServer(server, DelegationHandlers.DELEGATIONS_FILE,
                text -> text.replaceAll("\\s*\"startDate\": \"[^\"]*\",", ""));
        // The server was restarted just above, so this login sees delegations and tokens without a
        // startDate.
        AccountActivity account = account(settings(AppHost.logIn(server, "ayse", "secret1")));
        rowView(account.findViewById(R.id.rvDelegations), "Mehmet Demir").findViewById(R.id.ib_edit_delegate).performClick();
        Fragment delegation = waitForFragment(account, "DelegationAddFragment");
        assertEquals("", ((TextView) delegation.getView().findViewById(R.id.txtControl)).getText().toString());
        // Pops the delegation form off the back stack so the token list can be reached.
        account.getSupportFragmentManager().popBackStack();
        tokenRow(account, "Rapor aktarıcı").findViewById(R.id.ib_edit_delegate).performClick();
        Fragment token = waitForFragment(account, "AccessTokenAddFragment");
        assertEquals("", ((TextView) token.getView().findViewById(R.id.txtControl)).getText().toString());
    }

    // Deleting a delegation and a token disables them on the server and drops their rows.
    @Test
    public void deleteADelegationAndAToken() throws Exception {
        AccountActivity account = account(settings(AppHost.logIn(server, "ayse", "secret1")));
        RecyclerView list = account.findViewById(R.id.rvDelegations);
        deleteRow(list, rowView(list, "Mehmet Demir"), "Mehmet Demir");
        // The delegation id must no longer map mehmet to a delegator.
        assertNull(server.getDelegations().delegatorFor("dlg-ayse-mehmet-8Rw3", "mehmet"));

        deleteRow(list, tokenRow(account, "Rapor aktarıcı"), "Rapor aktarıcı");
        // The deleted token's id must no longer resolve to a user.
        assertNull(server.getDataStore().findUserByAccessToken("at-ayse-7Qm2c9"));

        // The users tab is drawn again without the deleted delegation.
        selectTab(account, 0);
        // The header returns to the delegation_add text only after the users tab is drawn again,
        // so the row check that follows sees the new list.
        waitFor(() -> account.getString(R.string.delegation_add).contentEquals(((TextView) account.findViewById(R.id.tv_delegationtype)).getText()));
        assertTrue(rows(list, "Mehmet Demir").isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the user image of the dashboard: the account settings screen. */
    private static Activity settings(Activity dashboard) throws Exception {
        // Tapping the user image must open AccountSettingsActivity; the class check stops a test
        // early if another screen opened.
        AppHost.tap(dashboard, R.id.imgUser);
        Activity settings = Screens.next(dashboard, AppHost.WAIT_MS);
        assertEquals(AccountSettingsActivity.class, settings.getClass());
        return settings;
    }

    /** Taps the row of someone who delegated to me and confirms: the dashboard of that delegated session. */
    private static Activity logInAs(Activity settings, String delegator) throws Exception {
        // Tapping a delegator row asks for confirmation. The activity started next is the
        // delegated dashboard.
        tapRow(settings.findViewById(R.id.rv_delegation), delegator);
        tapDialog(R.id.btnPositive);
        return Screens.next(settings, AppHost.WAIT_MS);
    }

    /** The profile card of the settings screen opens the account screen; waits for its lists. */
    private static AccountActivity account(Activity settings) throws Exception {
        // The profile card is tapped only after the settings screen's delegation list stops
        // refreshing.
        waitFor(() -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) settings.findViewById(R.id.SRLDelegation)).isRefreshing());
        AppHost.tap(settings, R.id.cardView);
        AccountActivity account = (AccountActivity) Screens.next(settings, AppHost.WAIT_MS);
        // The account screen counts as ready when its active switch is enabled and the scopes have
        // loaded.
        waitFor(() -> account.findViewById(R.id.swDelegationactive).isEnabled() && !account.scopes.isEmpty());
        return account;
    }

    /**
     * A fragment counts as found only once it has a view, because every caller reads views from
     * getView() straight away.
     */
    private static Fragment waitForFragment(FragmentActivity activity, String name) {
        return Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Fragment fragment = AppHost.fragment(activity, name);
            return fragment != null && fragment.getView() != null ? fragment : null;
        }, AppHost.WAIT_MS);
    }

    /**
     * Index 0 is the users tab and index 1 is the access tokens tab.
     */
    private static void selectTab(Activity activity, int index) {
        TabLayout tabs = activity.findViewById(R.id.tablayout_listtype);
        tabs.getTabAt(index).select();
        Screens.idle();
    }

    /** Taps the row of the open bottom sheet that shows the text, then closes the sheet with back. */
    private static void pickInSheet(FragmentActivity activity, String text) {
        // The first bottom sheet that has a view is used. Only one sheet is expected to be open.
        CustomBottomSheetFragment sheet = Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CustomBottomSheetFragment && fragment.getView() != null) {
                    return (CustomBottomSheetFragment) fragment;
                }
            }
            return null;
        }, AppHost.WAIT_MS);
        tapRow(sheet.getView().findViewById(R.id.contentRecyclerView), text);
        // The sheet is closed with back through its dialog after the row is tapped.
        sheet.getDialog().onBackPressed();
        Screens.idle();
    }

    /** Opens the form's date range picker and confirms the range it offers (today to tomorrow). */
    private static void pickDates(FragmentActivity activity, Fragment form) {
        // The date control opens a MaterialDatePicker. It is ready once its dialog exists.
        form.getView().findViewById(R.id.dateControlLayout).performClick();
        MaterialDatePicker<?> picker = Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MaterialDatePicker && ((MaterialDatePicker<?>) fragment).getDialog() != null) {
                    return (MaterialDatePicker<?>) fragment;
                }
            }
            return null;
        }, AppHost.WAIT_MS);
        // Confirming without a pick accepts the range the picker starts with.
        picker.getDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        Screens.idle();
    }

    /** The check box of the n-th scope row the form's tree shows. */
    private static View scopeBox(Fragment form, int index) {
        // Boxes are gathered depth-first in view order and only while shown, so the index counts
        // visible scope rows. An index past the end throws.
        List<View> boxes = new ArrayList<>();
        collect(form.getView().findViewById(R.id.rlTreeViewContainer), R.id.cbTreeName, boxes);
        return boxes.get(index);
    }

    private static void collect(View view, int id, List<View> found) {
        // isShown is false when the view or any ancestor is hidden, so boxes in collapsed branches
        // are skipped.
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Taps the row's delete button, confirms, closes the success message and waits for the row to go. */
    private static void deleteRow(RecyclerView list, View row, String text) {
        // The first positive tap confirms the delete and the second closes the success message.
        row.findViewById(R.id.ib_delete_delegate).performClick();
        tapDialog(R.id.btnPositive);
        tapDialog(R.id.btnPositive);
        // Checks bound rows only, so the wait ends once no laid-out row shows the text.
        waitFor(() -> rows(list, text).isEmpty());
    }

    /** The row of the access token list that shows the name. */
    private static View tokenRow(AccountActivity account, String name) {
        // Waits for the account list to be usable, then selects the tokens tab on every call, so
        // it also works when called from the users tab.
        Fragment fragment = waitForFragment(account, "AccountFragment");
        waitFor(() -> fragment.getView().findViewById(R.id.swDelegationactive).isEnabled());
        selectTab(account, 1);
        return rowView(fragment.getView().findViewById(R.id.rvDelegations), name);
    }

    private static String clipboard(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip. This fails when nothing was copied.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Types the credentials on the login screen an intent opens; the screen the login opens. */
    private static Activity logInAgain(Intent loginIntent, String user, String password) throws Exception {
        FragmentActivity login = (FragmentActivity) Screens.launch(loginIntent);
        // The login screen takes its input only once its LoginFragment is attached.
        waitFor(() -> AppHost.fragment(login, "LoginFragment") != null);
        AppHost.type(login, R.id.txtUsername, user);
        AppHost.type(login, R.id.txtPassword, password);
        AppHost.tap(login, R.id.btnLogin);
        return Screens.next(login, AppHost.WAIT_MS);
    }

    private static List<PositionDetail> positions() {
        // A new repository is built on each call so every read goes to Room.
        return new MyPositionRepository(RuntimeEnvironment.getApplication()).getAllMyPositions();
    }

    private static SharedPreferences prefs() {
        // This is the same preferences file that holds the token and user info checked at logout.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SYNERGYPrefs", Context.MODE_PRIVATE);
    }

    /** Runs the main looper, delayed tasks too, until the condition holds. */
    private static void waitFor(Supplier<Boolean> condition) {
        Screens.waitFor(() -> {
            // Each try advances the main looper 300 ms of clock time, so posted delays run as well
            // as queued work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return condition.get();
        }, AppHost.WAIT_MS);
    }

    /**
     * Gathers the text of every view in the window, including views that are not shown on screen.
     */
    private static List<String> texts(Activity activity) {
        return Screens.texts(activity.getWindow().getDecorView());
    }

    /** Taps the button of the newest showing dialog that has it. */
    private static void tapDialog(int id) {
        View button = Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // Walking from the newest dialog down means that with stacked dialogs the top one is
            // tapped first. Dialogs that are closed or whose button is hidden are passed over.
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                View found = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
                if (found != null && found.isShown()) {
                    return found;
                }
            }
            return null;
        }, AppHost.WAIT_MS);
        button.performClick();
        Screens.idle();
    }

    /** Taps the row of a list that shows the text. */
    private static void tapRow(RecyclerView list, String text) {
        rowView(list, text).performClick();
        Screens.idle();
    }

    private static List<View> rows(RecyclerView list, String text) {
        List<View> rows = new ArrayList<>();
        // No waiting happens here. The check sees only children bound right now, so rows scrolled
        // off are not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static View rowView(RecyclerView list, String text) {
        // Each try advances the looper, then returns the first bound row whose texts include the
        // text exactly.
        return Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (Screens.texts(row).contains(text)) {
                    return row;
                }
            }
            return null;
        }, AppHost.WAIT_MS);
    }
}
