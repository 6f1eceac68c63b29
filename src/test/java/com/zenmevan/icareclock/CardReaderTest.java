package com.zenmevan.icareclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenmevan.icareclock.main.EmployeeModeActivity;
import com.zenmevan.icareclock.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CardReaderTest extends ClockTestBase {

    /**
     * A tag whose id reads as the given card id (the app writes the id's bytes in reverse).
     */
    private static void scanCard(String cardId) {
        byte[] id = new byte[cardId.length() / 2];
        for (int i = 0; i < id.length; i++) {
            id[id.length - 1 - i] = (byte) Integer.parseInt(cardId.substring(2 * i, 2 * i + 2), 16);
        }
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication()))
                .dispatchTagDiscovered(Tag.createMockTag(id, new int[0], new Bundle[0], 0L));
    }

    private int records(String employeeId) {
        return employee(employeeId).getAsJsonArray("InOutList").size();
    }

    @Test
    public void cardPostsOnceThenAQuickRepeatIsRefused() {
        MainActivity main = loginAs(false, MainActivity.class).get();
        loadedList(main, R.id.rv_employees, 3);
        scanCard("04d4e5f6");
        waitFor(() -> records("E2") == 3);

        scanCard("04d4e5f6");
        waitFor(() -> hasText(main.findViewById(R.id.adminCoordinatorLayout), app.getString(R.string.quick_consecutive_actions_alert)));
        scanCard("0badcafe");
        settle();
        assertEquals(3, records("E2"));
        assertEquals(0, records("E3"));
        assertEquals(1, records("E1"));
    }

    @Test
    public void employeeScreenShowsTheCardOfWhoClocked() {
        EmployeeModeActivity screen = loginAs(true, EmployeeModeActivity.class).get();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.employeeCard).getVisibility());
        waitFor(() -> app.getString(R.string.nfc_status_ready).equals(((TextView) screen.findViewById(R.id.tvTitle)).getText().toString()));
        scanCard("04a1b2c3");
        waitFor(() -> screen.findViewById(R.id.employeeCard).getVisibility() == View.VISIBLE);
        assertTrue(hasText(screen.findViewById(R.id.employeeCard), "Alice Brown"));
        assertTrue(hasText(screen.findViewById(R.id.employeeCard), "Teacher"));
        assertTrue(hasText(screen.findViewById(R.id.employeeCard), "08:05 AM"));
        assertEquals(2, records("E1"));
    }
}
