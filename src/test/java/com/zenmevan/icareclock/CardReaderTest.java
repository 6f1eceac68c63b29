/*
 * Robolectric tests of card scanning on the admin and employee screens. scanCard turns a hex card
 * id into a mock NFC tag and dispatches it through the shadow NfcAdapter. Each test then checks
 * the clock records that employee() returns, or the text, dialogs and reader mode the screen
 * shows.
 */
package com.zenmevan.icareclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenmevan.icareclock.common.ConstantValues;
import com.zenmevan.icareclock.main.EmployeeModeActivity;
import com.zenmevan.icareclock.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class CardReaderTest extends ClockTestBase {

    /**
     * A tag whose id reads as the given card id (the app writes the id's bytes in reverse).
     */
    private static void scanCard(String cardId) {
        // Two hex digits make one byte, so an odd last digit is ignored.
        byte[] id = new byte[cardId.length() / 2];
        for (int i = 0; i < id.length; i++) {
            // The i-th pair lands at the mirrored index: for "04d4e5f6", 0x04 goes to the last
            // byte and 0xf6 to the first.
            id[id.length - 1 - i] = (byte) Integer.parseInt(cardId.substring(2 * i, 2 * i + 2), 16);
        }
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication()))
                .dispatchTagDiscovered(Tag.createMockTag(id, new int[0], new Bundle[0], 0L));
    }

    /**
     * Count of clock records stored for the employee.
     */
    private int records(String employeeId) {
        return employee(employeeId).getAsJsonArray("InOutList").size();
    }

    @Test
    public void cardPostsOnceThenAQuickRepeatIsRefused() {
        MainActivity main = loginAs(false, MainActivity.class).get();
        loadedList(main, R.id.rv_employees, 3);
        scanCard("04d4e5f6");
        waitFor(() -> records("E2") == 3);

        // A second scan of the same card right away must be refused with the quick-actions alert.
        // The other card and the refusal must leave the three counts unchanged.
        scanCard("04d4e5f6");
        waitFor(() -> hasText(main.findViewById(R.id.adminCoordinatorLayout), app.getString(R.string.quick_consecutive_actions_alert)));
        scanCard("0badcafe");
        settle();
        assertEquals(3, records("E2"));
        assertEquals(0, records("E3"));
        assertEquals(1, records("E1"));
    }

    @Test
    public void aFailedPostThatArrivesWhileStoppedIsToldBySnackbar() {
        ActivityController<MainActivity> controller = loginAs(false, MainActivity.class);
        MainActivity main = controller.get();
        loadedList(main, R.id.rv_employees, 3);
        // The services are stopped, and the activity is paused and stopped before the post fails,
        // so the failure arrives while the screen is stopped. It must show as snackbar text with
        // no error-dialog fragment.
        services.stop();
        scanCard("04d4e5f6");
        controller.pause().stop();
        waitFor(() -> hasText(main.findViewById(R.id.adminCoordinatorLayout), app.getString(R.string.status_update_fail)));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(ConstantValues.FRAGMENT_ERROR_DIALOG));
    }

    @Test
    public void scanningStartsWhenNfcIsSwitchedOnInItsSettings() {
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(app);
        shadowOf(nfc).setEnabled(false);
        MainActivity main = loginAs(false, MainActivity.class).get();
        // With NFC off, the screen asks to open NFC settings; the positive button must start that
        // settings screen for a result.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_NFC_SETTINGS, settings.getAction());

        shadowOf(nfc).setEnabled(true);
        // Even a RESULT_CANCELED return starts reader mode once NFC is enabled.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(shadowOf(nfc).isInReaderMode());
    }

    @Test
    public void employeeScreenShowsTheCardOfWhoClocked() {
        EmployeeModeActivity screen = loginAs(true, EmployeeModeActivity.class).get();
        // The employee card stays invisible until someone clocks, and the scan waits for the ready
        // title.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.employeeCard).getVisibility());
        waitFor(() -> app.getString(R.string.nfc_status_ready).equals(((TextView) screen.findViewById(R.id.tvTitle)).getText().toString()));
        scanCard("04a1b2c3");
        waitFor(() -> screen.findViewById(R.id.employeeCard).getVisibility() == View.VISIBLE);
        assertTrue(hasText(screen.findViewById(R.id.employeeCard), "Alice Brown"));
        assertTrue(hasText(screen.findViewById(R.id.employeeCard), "Teacher"));
        assertTrue(hasText(screen.findViewById(R.id.employeeCard), "08:05 AM"));
        // Two records for E1, one more than the first test sees untouched, means the scan posted
        // once.
        assertEquals(2, records("E1"));
    }
}
