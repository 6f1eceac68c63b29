/*
 * Checks the fingerprint-reader mode end to end: the input type is set to the reader, an admin
 * logs in to MainActivity and connectReader links the bonded reader. The tests then compare the
 * bytes the app writes to the socket with expected frames and feed replies back. Clocking and
 * enrolment outcomes are read from the server's employee records. Enrolment and reset run on
 * FingerPrintActivity, opened from MainActivity's menu.
 */
package com.zenmevan.icareclock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmevan.icareclock.common.ConstantValues;
import com.zenmevan.icareclock.fingerprint.FingerPrintActivity;
import com.zenmevan.icareclock.main.MainActivity;
import com.zenmevan.icareclock.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.UUID;

public class FingerprintReaderTest extends ClockTestBase {
    /**
     * Nine bytes with command 8 at index 4 and a zero length at 5 and 6; index 7 holds the low
     * byte of 'F' + 'T' + 8, that is 70 + 84 + 8 = 162.
     */
    private static final byte[] CAPTURE_FRAME = {'F', 'T', 0, 0, 8, 0, 0, (byte) (('F' + 'T' + 8) & 0xff), 0};

    /**
     * Decodes the code the server holds, so a reply can carry exactly the stored template.
     */
    private byte[] storedTemplate(String id) {
        return Base64.decode(employee(id).get("finger_print_code").getAsString(), Base64.DEFAULT);
    }

    private MainActivity fingerprintAdminScreen() {
        // Set before login so MainActivity starts in reader mode; the helper then waits for all
        // three employee rows.
        application().preferenceAccess.setInputType(ConstantValues.INPUT_TYPE_FP);
        MainActivity main = loginAs(false, MainActivity.class).get();
        loadedList(main, R.id.rv_employees, 3);
        return main;
    }

    private FingerPrintActivity fingerprintScreen() {
        MainActivity main = fingerprintAdminScreen();
        shadowOf(main).clickMenuItem(R.id.action_finger_print);
        FingerPrintActivity screen = launchNext(FingerPrintActivity.class).get();
        loadedList(screen, R.id.rvEmployees, 3);
        return screen;
    }

    private static View fingerprintButton(FingerPrintActivity screen, String name) {
        // Looks the list up again with its current child count, which re-runs layout so that rows
        // rebound after a data change are seen.
        return row(loadedList(screen, R.id.rvEmployees, screen.<RecyclerView>findViewById(R.id.rvEmployees).getChildCount()), name)
                .findViewById(R.id.btnUpdateFingerPrint);
    }

    private static int art(View button) {
        // The drawable resource the background was inflated from, told apart by R.drawable ids.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void settingsSwitchTheClockScreenToTheBluetoothReader() {
        ActivityController<MainActivity> controller = loginAs(false, MainActivity.class);
        MainActivity main = controller.get();
        loadedList(main, R.id.rv_employees, 3);
        assertEquals(View.GONE, main.findViewById(R.id.layoutReaderStatus).getVisibility());

        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = launchNext(SettingsActivity.class).get();
        assertEquals(true, ((RadioButton) settings.findViewById(R.id.rbNfc)).isChecked());
        settings.findViewById(R.id.rbFingerPrint).performClick();
        assertEquals(ConstantValues.INPUT_TYPE_FP, application().preferenceAccess.getInputType());

        // The test expects MainActivity to apply the saved input type when it comes back through
        // stop and resume.
        controller.pause().stop().start().resume();
        waitFor(() -> main.findViewById(R.id.layoutReaderStatus).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.action_connect_device), ((TextView) main.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.imgNfcReaderStatus).getVisibility());
    }

    @Test
    public void pickingThePairedReaderConnectsAndReadSendsTheCaptureFrame() throws Exception {
        MainActivity main = fingerprintAdminScreen();
        connectReader(main);
        assertEquals(READER_ADDRESS, application().preferenceAccess.getLastConnectedBluetoothDevice());
        assertEquals("FP Reader", ((TextView) main.findViewById(R.id.tvDeviceName)).getText().toString());

        main.findViewById(R.id.btnRead).performClick();
        assertArrayEquals(CAPTURE_FRAME, readFrame(9));
        assertEquals(app.getString(R.string.status_listening), ((TextView) main.findViewById(R.id.tvStatus)).getText().toString());

        // The link drops before the reply; once reconnected, read sends the command again.
        shadowOf(readerDevice().createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder().close();
        waitFor(() -> app.getString(R.string.action_connect_device).contentEquals(((TextView) main.findViewById(R.id.tvStatus)).getText()));
        // Clears Robolectric's cached socket, so the next connect gets a new one instead of the
        // socket whose input was closed.
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        connectReader(main);
        main.findViewById(R.id.btnRead).performClick();
        assertEquals(app.getString(R.string.status_listening), ((TextView) main.findViewById(R.id.tvStatus)).getText().toString());
        assertArrayEquals(CAPTURE_FRAME, readFrame(9));
    }

    @Test
    public void capturedTemplatesPostOnlyTheMatchingEmployee() throws Exception {
        MainActivity main = fingerprintAdminScreen();
        connectReader(main);
        // A template filled with 0x5A that no stored code should match: after the reply, E1 still
        // has the single entry it started with.
        byte[] unknown = new byte[64];
        Arrays.fill(unknown, (byte) 0x5A);
        main.findViewById(R.id.btnRead).performClick();
        readFrame(9);
        replyTemplate(8, unknown);
        waitFor(() -> main.findViewById(R.id.btnRead).isEnabled());
        // Gives any unexpected clock post time to reach the server before the count is checked.
        settle();
        assertEquals(1, employee("E1").getAsJsonArray("InOutList").size());

        main.findViewById(R.id.btnRead).performClick();
        readFrame(9);
        replyTemplate(8, storedTemplate("E1"));
        // The stored template matches E1; the server accepts the clock post because it flips
        // is_in, and it appends a second entry.
        waitFor(() -> !employee("E1").get("is_in").getAsBoolean());
        assertEquals(2, employee("E1").getAsJsonArray("InOutList").size());
    }

    @Test
    public void discoverableMenuAsksToMakeTheTabletDiscoverable() {
        MainActivity main = fingerprintAdminScreen();
        shadowOf(main).clickMenuItem(R.id.action_set_discoverable);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.getAction());
        assertEquals(300, request.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));

        // A screen whose employee list failed to load has no reader yet: the tap does nothing.
        services.stop();
        // Built after the server stops, so its employee request fails and it shows the server
        // error toast.
        MainActivity unloaded = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> app.getString(R.string.servererror).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(unloaded).clickMenuItem(R.id.action_set_discoverable);
        // Null because the earlier request was already taken off the queue, so any intent started
        // by the tap would show here.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void enrolmentSavesTheTemplateAndRefusesOneInUse() throws Exception {
        FingerPrintActivity screen = fingerprintScreen();
        // Alice starts with a code, shown by the red reset button; Bob has none, shown by the
        // green add button.
        assertEquals(R.drawable.button_reset_red, art(fingerprintButton(screen, "Alice Brown")));
        assertEquals(R.drawable.button_add_green, art(fingerprintButton(screen, "Bob Carter")));
        connectReader(screen);
        byte[] template = new byte[200];
        Arrays.fill(template, (byte) 0x21);

        fingerprintButton(screen, "Bob Carter").performClick();
        byte[] enrol = readFrame(9);
        // Byte 4 carries the enrol command, 7, where a read sends 8.
        assertEquals(7, enrol[4]);
        replyTemplate(7, template);
        waitFor(() -> !employee("E2").get("finger_print_code").getAsString().isEmpty());
        waitFor(() -> app.getString(R.string.employee_fp_save_success).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> art(fingerprintButton(screen, "Bob Carter")) == R.drawable.button_reset_red);

        fingerprintButton(screen, "Carla Diaz").performClick();
        readFrame(9);
        // Carla is sent Bob's template, which is now stored, so the server answers 412 and the app
        // shows the in-use toast; her code stays empty.
        replyTemplate(7, template);
        waitFor(() -> app.getString(R.string.employee_fp_in_use).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", employee("E3").get("finger_print_code").getAsString());
    }

    @Test
    public void resetClearsTheCodeAndSearchNarrowsTheList() {
        FingerPrintActivity screen = fingerprintScreen();
        fingerprintButton(screen, "Alice Brown").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog is expected to delete the code on the server.
        waitFor(() -> employee("E1").get("finger_print_code").getAsString().isEmpty());
        waitFor(() -> art(fingerprintButton(screen, "Alice Brown")) == R.drawable.button_add_green);

        ((SearchView) screen.findViewById(R.id.employeeSearch)).setQuery("bob", false);
        // The query bob leaves one row, and Alice's row is no longer shown.
        loadedList(screen, R.id.rvEmployees, 1);
        assertFalse(hasText(screen.findViewById(R.id.rvEmployees), "Alice Brown"));
    }
}
