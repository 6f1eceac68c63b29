/*
 * Gives each Robolectric test a newly started CenterServices server with its own center id, NFC
 * switched on and one bonded, enabled Bluetooth reader, and stops the server afterwards. Helpers
 * drive the app from there. waitFor and settle alternate main-looper runs with short sleeps so
 * that replies from other threads get delivered. submitLogin and launchNext move from the form to
 * the next screen. connectReader, readFrame and replyTemplate play the reader over Robolectric's
 * shared Bluetooth socket.
 */
package com.zenmevan.icareclock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenmevan.icareclock.common.CustomApplication;
import com.zenmevan.icareclock.common.DeviceListActivity;
import com.zenmevan.icareclock.login.LoginActivity;
import com.zenmevan.icareclock.stubs.CenterServices;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the app on Robolectric against the stand-in center services, one fresh center per test
 * (Firebase's local state lasts for the whole JVM).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ClockTestBase {
    /**
     * Static, so it counts across the whole JVM: the first test's center is C1, the next C2.
     */
    private static int centerCount = 0;
    protected static final String ADMIN = "admin";
    protected static final String PASSWORD = "clock123";
    protected static final String READER_ADDRESS = "00:11:22:33:AA:BB";

    /**
     * New for each test; tests edit its data to change what the server replies, and read it to see
     * what the app posted.
     */
    protected CenterServices services;
    protected Application app;

    static {
        // Android's VM name: Retrofit then hands its callbacks to the main thread as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * The server starts first because its start writes the local addresses that the app's requests
     * go to.
     */
    @Before
    public void startHost() throws IOException {
        services = new CenterServices("C" + (++centerCount));
        services.start();
        app = RuntimeEnvironment.getApplication();
        // Gives every data source an empty MediaInfo, so ShadowMediaPlayer accepts any sound the
        // app loads instead of failing on an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // The hardware flag and FEATURE_NFC are set before NfcAdapter.getDefaultAdapter is called,
        // since it returns no adapter without them.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(READER_ADDRESS);
        shadowOf(reader).setName("FP Reader");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(reader));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void stopHost() {
        // Snackbars queue in one manager that outlives the test. One still up here would stay
        // current, and a later test's snackbar, only weakly held while it waits, could be lost.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        services.stop();
    }

    /**
     * The stand-in services' own record of an employee.
     */
    protected JsonObject employee(String id) {
        // Returns the live object in services.data, not a copy, so a waitFor condition that calls
        // it again sees the server's later changes; an unknown id fails with that id as the
        // message.
        for (var element : services.data.getAsJsonArray("employees")) {
            if (element.getAsJsonObject().get("employee_id").getAsString().equals(id)) return element.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    protected CustomApplication application() {
        return (CustomApplication) app;
    }

    /**
     * Makes up to 500 passes of running queued main-looper tasks, testing the condition and
     * sleeping 10 ms, about 5 seconds in all; the sleeps let HTTP and socket work finish on other
     * threads and post back.
     */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /**
     * Lets posted work and network replies run for a moment when nothing is expected to change.
     */
    protected static void settle() {
        // Thirty passes, about 300 ms; it never fails, so callers follow it with a check that
        // nothing changed.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected LoginActivity submitLogin(String username, String password, boolean employeeMode) {
        // Returns right after the login click without waiting, so callers wait for a toast or for
        // the next activity themselves.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(employeeMode ? R.id.rbEmployee : R.id.rbAdmin).performClick();
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /**
     * Waits for the activity that the app starts next and launches it as Android would.
     */
    protected <T extends Activity> ActivityController<T> launchNext(Class<T> type) {
        // The one-element array keeps the intent the lambda last polled; getNextStartedActivity
        // removes each intent it returns, so intents for other activities started meanwhile are
        // dropped.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, next[0]).setup();
    }

    protected <T extends Activity> ActivityController<T> loginAs(boolean employeeMode, Class<T> screen) {
        submitLogin(ADMIN, PASSWORD, employeeMode);
        return launchNext(screen);
    }

    /**
     * RecyclerView creates rows only during layout, so each pass lays it out in a 1000 by 4000 box
     * before counting; the child count must equal count exactly.
     */
    protected static RecyclerView loadedList(Activity activity, int listId, int count) {
        RecyclerView list = activity.findViewById(listId);
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 4000);
            return list.getAdapter() != null && list.getChildCount() == count;
        });
        return list;
    }

    protected static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row for " + name);
    }

    protected static boolean hasText(View view, String text) {
        // A matching TextView counts only if isShown, so a hidden match gives false here and the
        // caller's loop goes on to later siblings.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.isShown();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Picks the paired reader in DeviceListActivity, hands the result back and waits for the link.
     */
    protected void connectReader(Activity screen) {
        screen.findViewById(R.id.layoutReaderStatus).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        DeviceListActivity deviceList = Robolectric.buildActivity(DeviceListActivity.class, request).setup().get();
        ListView paired = deviceList.findViewById(R.id.paired_devices);
        paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
        // receiveResult hands DeviceListActivity's result to the screen's onActivityResult; the
        // wait then lasts until the status reads connected.
        shadowOf(screen).receiveResult(request, shadowOf(deviceList).getResultCode(), shadowOf(deviceList).getResultIntent());
        waitFor(() -> app.getString(R.string.status_connected).contentEquals(((TextView) screen.findViewById(R.id.tvStatus)).getText()));
    }

    protected static BluetoothDevice readerDevice() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(READER_ADDRESS);
    }

    /**
     * The frame the app wrote to the reader, read from the socket's sink.
     */
    protected static byte[] readFrame(int length) throws IOException {
        // Robolectric's shadow device keeps one socket in a static field for any service record,
        // so a random UUID reaches the app's socket; the loop blocks until length bytes have
        // arrived, since one read may return fewer.
        InputStream sink = shadowOf(readerDevice().createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        byte[] frame = new byte[length];
        int read = 0;
        while (read < length) read += sink.read(frame, read, length - read);
        return frame;
    }

    /**
     * Feeds the reader's reply to a command: flag 1 and the template, framed as SendCommand frames.
     */
    protected static void replyTemplate(int command, byte[] template) throws IOException {
        // Bytes 0 and 1 hold F and T, byte 4 the command, bytes 5 and 6 the payload length low
        // byte first, and byte 7 the flag, then the template follows; bytes 2 and 3 and the last
        // two bytes are left 0. The payload counts the flag, so a 200-byte template gives 201,
        // written as 0xC9 and 0x00, in a 210-byte frame.
        byte[] frame = new byte[template.length + 10];
        frame[0] = 'F';
        frame[1] = 'T';
        frame[4] = (byte) command;
        frame[5] = (byte) (template.length + 1);
        frame[6] = (byte) ((template.length + 1) >> 8);
        frame[7] = 1;
        System.arraycopy(template, 0, frame, 8, template.length);
        shadowOf(readerDevice().createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder().write(frame);
    }
}
