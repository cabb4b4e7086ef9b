package com.solrabex.synergy.ui.announcement;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrabex.synergy.R;
import com.solrabex.synergy.example.AppHost;
import com.solrabex.synergy.example.Screens;
import com.solrabex.synergy.example.ServerTest;
import com.solrabex.synergy.restApi.models.announcement.Announcement;
import com.solrabex.synergy.ui.dashboard.DashboardActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.solrabex.synergy.example.AppHost.WAIT_MS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The announcement jobs from the app's start: all announcements paged from the dashboard's "see
 * all", and a new announcement added from the list's add action.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest extends ServerTest {

    private DashboardActivity mDashboard;

    @Before
    public void setUp() throws Exception {
        mDashboard = (DashboardActivity) AppHost.logIn(server, "ayse", "secret1");
    }

    @Test
    public void allAnnouncementsLoadPageByPageUpToTheTotal() {
        RecyclerView list = openList();
        // The first page of 20; scrolling to its end loads the last 3, and nothing more.
        assertEquals(20, subjects(list).size());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.waitFor(() -> subjects(list).size() == 23, WAIT_MS);
        Screens.animate(mDashboard, 500);
        assertEquals(23, subjects(list).size());
        // Passive and ended announcements are listed too; one meant for another user is not.
        List<String> subjects = subjects(list);
        assertTrue(subjects.containsAll(List.of("Parking rules (draft)", "Holiday schedule", "Welcome new colleagues")));
        assertFalse(subjects.contains("Board meeting"));
    }

    @Test
    public void anAddedAnnouncementShowsInBothLists() {
        RecyclerView list = openList();
        AppHost.menu(mDashboard, R.id.announcementAdd);
        Screens.waitFor(() -> AppHost.fragment(mDashboard, "AnnouncementAddFragment"), WAIT_MS);

        // Without a subject the form is not sent.
        AppHost.menu(mDashboard, R.id.announcementSave);
        TextView subject = field(R.id.txtSubject);
        assertNotNull(subject.getError());

        subject.setText("Garden party");
        field(R.id.txtMessage).setText("<p>Bring a friend.</p>");
        // From now until the same day next year, active and on the start page.
        AppHost.tap(mDashboard, R.id.pnlInceptionSpinner);
        AppHost.tapDialogButton(R.id.btn_set);
        AppHost.tap(mDashboard, R.id.pnlExpirySpinner);
        DatePicker picker = Screens.dialog().findViewById(R.id.date_picker);
        picker.updateDate(picker.getYear() + 1, picker.getMonth(), picker.getDayOfMonth());
        AppHost.tapDialogButton(R.id.btn_set);
        AppHost.tap(mDashboard, R.id.swtStatus);
        AppHost.tap(mDashboard, R.id.chkOpenInStartup);
        AppHost.menu(mDashboard, R.id.announcementSave);

        // The form says it was sent and closes; on the list it comes first, once; back on the
        // dashboard it is a current one.
        Screens.waitFor(() -> Screens.dialogTexts().contains("Transaction successful"), WAIT_MS);
        AppHost.tapDialogButton(R.id.btnPositive);
        Screens.waitFor(() -> subjects(list).contains("Garden party"), WAIT_MS);
        assertNull(AppHost.fragment(mDashboard, "AnnouncementAddFragment"));
        assertEquals("Garden party", subjects(list).get(0));
        assertEquals(1, subjects(list).stream().filter("Garden party"::equals).count());
        mDashboard.onBackPressed();
        View startPage = mDashboard.findViewById(R.id.rvAnnouncements);
        Screens.waitFor(() -> Screens.findText(startPage, "Garden party"), WAIT_MS);
        String shown = Screens.texts(startPage).toString();
        assertTrue(shown, shown.contains("Bring a friend.") && !shown.contains("<p>"));
    }

    @Test
    public void anEndBeforeTheStartIsRefused() {
        openList();
        AppHost.menu(mDashboard, R.id.announcementAdd);
        Screens.waitFor(() -> AppHost.fragment(mDashboard, "AnnouncementAddFragment"), WAIT_MS);
        // A start next year, then an end today: the end is refused with a warning and left empty.
        AppHost.tap(mDashboard, R.id.pnlInceptionSpinner);
        pick(1, 10);
        AppHost.tap(mDashboard, R.id.pnlExpirySpinner);
        AppHost.tapDialogButton(R.id.btn_set);
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().contains(mDashboard.getString(R.string.datePickerWarningMessage)));
        assertEquals("", field(R.id.pnlExpirySpinner).getText().toString());

        // An end on the start's day but an hour before it is refused too.
        AppHost.tapDialogButton(R.id.btnPositive);
        AppHost.tap(mDashboard, R.id.pnlExpirySpinner);
        pick(1, 9);
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().contains(mDashboard.getString(R.string.datePickerWarningMessage)));
        assertEquals("", field(R.id.pnlExpirySpinner).getText().toString());
    }

    /** Sets the open date-time picker to today's date in that many years, at that hour, and taps Set. */
    private static void pick(int years, int hour) {
        DatePicker picker = Screens.dialog().findViewById(R.id.date_picker);
        picker.updateDate(picker.getYear() + years, picker.getMonth(), picker.getDayOfMonth());
        TimePicker time = Screens.dialog().findViewById(R.id.time_picker);
        time.setHour(hour);
        time.setMinute(0);
        AppHost.tapDialogButton(R.id.btn_set);
    }

    /** Opens the list with the dashboard's "see all" and waits for its first page. */
    private RecyclerView openList() {
        Screens.waitFor(() -> Screens.findText(mDashboard.findViewById(R.id.rvAnnouncements), "Office move"), WAIT_MS);
        AppHost.tap(mDashboard, R.id.txtSeeAllAnnouncements);
        Screens.waitFor(() -> AppHost.fragment(mDashboard, "AnnouncementFragment"), WAIT_MS);
        RecyclerView list = (RecyclerView) AppHost.view(mDashboard, R.id.rv_announcements);
        Screens.waitFor(() -> !subjects(list).isEmpty(), WAIT_MS);
        return list;
    }

    private static List<String> subjects(RecyclerView list) {
        List<String> subjects = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            subjects.add(((Announcement) item).subject);
        }
        return subjects;
    }

    /** The text box of one of the form's labelled fields. */
    private TextView field(int id) {
        return AppHost.view(mDashboard, id).findViewById(R.id.txtValue);
    }
}
