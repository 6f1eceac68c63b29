/*
 * Robolectric tests of the admin screen, MainActivity, built on ClockTestBase. Each test logs in
 * with loginAs(false, ...) and waits for the three employee rows. It then drives the screen and
 * checks its views, the shadows of NFC, dialogs and media players, or the employee records that
 * employee() returns. Tests also edit those records to change what the services report next, and
 * use services.stop() to make later status changes fail.
 */
package com.zenmevan.icareclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.zenmevan.icareclock.beans.UpdateObject;
import com.zenmevan.icareclock.common.ConstantValues;
import com.zenmevan.icareclock.main.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdminScreenTest extends ClockTestBase {

    /**
     * Every test here expects three employees once loaded.
     */
    private MainActivity openAdminScreen() {
        MainActivity main = loginAs(false, MainActivity.class).get();
        loadedList(main, R.id.rv_employees, 3);
        return main;
    }

    /**
     * A status change needs a confirmation: the row's action button opens an AlertDialog whose
     * positive button sends it.
     */
    private void changeStatusByHand(MainActivity main, String name) {
        RecyclerView list = main.findViewById(R.id.rv_employees);
        row(list, name).findViewById(R.id.btnEmployeeAction).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Waits for the fragment by its tag, then settles so its view exists before callers read it
     * with requireView().
     */
    private DialogFragment errorDialog(MainActivity main) {
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(ConstantValues.FRAGMENT_ERROR_DIALOG) != null);
        settle();
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(ConstantValues.FRAGMENT_ERROR_DIALOG);
    }

    /**
     * Joins the header's name and title with "|", so one comparison checks both, as in "Bob
     * Carter|Welcome".
     */
    private String header(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_headerName)).getText() + "|" + ((TextView) main.findViewById(R.id.tv_headerTitle)).getText();
    }

    @Test
    public void toolbarAndListShowTheCenterAndItsEmployees() {
        MainActivity main = openAdminScreen();
        waitFor(() -> hasText(main.findViewById(R.id.toolbar), "Sunny Days Nursery"));
        assertTrue(hasText(main.findViewById(R.id.toolbar), "+1 555 0100"));
        assertTrue(hasText(main.findViewById(R.id.toolbar), "2026-2027"));

        // The action button shows the current status: Bob, out since 03:10 PM, reads OUT, and
        // Alice reads IN.
        RecyclerView list = main.findViewById(R.id.rv_employees);
        View bob = row(list, "Bob Carter");
        assertEquals("07:55 AM", ((TextView) bob.findViewById(R.id.tv_in1)).getText().toString());
        assertEquals("03:10 PM", ((TextView) bob.findViewById(R.id.tv_out1)).getText().toString());
        assertEquals("OUT", ((TextView) bob.findViewById(R.id.btnEmployeeAction)).getText().toString());
        assertEquals("IN", ((TextView) row(list, "Alice Brown").findViewById(R.id.btnEmployeeAction)).getText().toString());
    }

    @Test
    public void searchNarrowsTheListByName() {
        MainActivity main = openAdminScreen();
        SearchView search = main.findViewById(R.id.employeeSearch);
        // The lower-case query "carl" still finds "Carla Diaz", so matching ignores case. A query
        // matching no one leaves zero rows.
        search.setQuery("carl", false);
        RecyclerView list = loadedList(main, R.id.rv_employees, 1);
        row(list, "Carla Diaz");
        search.setQuery("nobody", false);
        loadedList(main, R.id.rv_employees, 0);
    }

    @Test
    public void pullToRefreshReloadsTheList() {
        MainActivity main = openAdminScreen();
        // The record changes behind the screen, so the new name can appear only after a reload.
        employee("E3").addProperty("employee_name", "Carla Diaz-Lopez");
        SwipyRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        ((SwipyRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh(SwipyRefreshLayoutDirection.TOP);
        waitFor(() -> hasText(main.findViewById(R.id.rv_employees), "Carla Diaz-Lopez"));
    }

    @Test
    public void statusChangeByHandPostsAndUpdatesRowAndHeader() {
        MainActivity main = openAdminScreen();
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Collects the shadow of each MediaPlayer the screen creates, so the test can check which
        // sound played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        changeStatusByHand(main, "Bob Carter");
        waitFor(() -> employee("E2").get("is_in").getAsBoolean());
        waitFor(() -> header(main).equals("Bob Carter|Welcome"));
        assertEquals(R.raw.welcome_alert, sounds.get(0).getSourceResId());
        // After two seconds of main-looper time, the player must be in END, that is, released.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.END, sounds.get(0).getState());
        // A third InOutList entry and the row now reading IN confirm that the record and the list
        // both changed.
        assertEquals(3, employee("E2").getAsJsonArray("InOutList").size());
        RecyclerView list = loadedList(main, R.id.rv_employees, 3);
        assertEquals("IN", ((TextView) row(list, "Bob Carter").findViewById(R.id.btnEmployeeAction)).getText().toString());
    }

    @Test
    public void refusedStatusChangesShowTheErrorDialog() {
        // Carla has no card yet, so no reader is mapped to her.
        employee("E3").addProperty("card_id", "");
        MainActivity main = openAdminScreen();
        // Another device clocked Bob in meanwhile: the services answer 409.
        employee("E2").addProperty("is_in", true);
        // The screen still shows Bob out, so the tap asks to clock him in and meets the
        // time-conflict message.
        changeStatusByHand(main, "Bob Carter");
        DialogFragment dialog = errorDialog(main);
        assertEquals(app.getString(R.string.status_update_time_conflict), ((TextView) dialog.requireView().findViewById(R.id.tvErrorTitle)).getText().toString());
        dialog.requireView().findViewById(R.id.btnDismiss).performClick();
        settle();
        // Dismissing removes the fragment, so the next errorDialog() call waits for a new one
        // rather than finding this one.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(ConstantValues.FRAGMENT_ERROR_DIALOG));

        // With the services stopped, a change for an employee without a conflict ends in the
        // general failure message.
        services.stop();
        changeStatusByHand(main, "Alice Brown");
        dialog = errorDialog(main);
        assertEquals(app.getString(R.string.status_update_fail), ((TextView) dialog.requireView().findViewById(R.id.tvErrorTitle)).getText().toString());
        dialog.requireView().findViewById(R.id.btnDismiss).performClick();
        settle();

        // Carla's change, still with the services stopped, must end in the same general failure
        // message.
        changeStatusByHand(main, "Carla Diaz");
        dialog = errorDialog(main);
        assertEquals(app.getString(R.string.status_update_fail), ((TextView) dialog.requireView().findViewById(R.id.tvErrorTitle)).getText().toString());
    }

    @Test
    public void losingConnectivityShowsTheOfflineScreenAndStopsScanning() {
        MainActivity main = openAdminScreen();
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(app);
        // The screen starts NFC reader mode once loaded. The offline screen must turn it off, and
        // reconnecting must turn it back on.
        assertTrue(shadowOf(nfc).isInReaderMode());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network plus a CONNECTIVITY_ACTION broadcast makes the screen see connectivity
        // as lost.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.screenOffline).getVisibility());
        assertFalse(shadowOf(nfc).isInReaderMode());

        // A connected Wi-Fi network restores connectivity for the next broadcast.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.screenOffline).getVisibility());
        assertTrue(shadowOf(nfc).isInReaderMode());
    }

    @Test
    public void postsAreSharedWithOtherDevicesThroughFirebase() {
        ActivityController<MainActivity> controller = loginAs(false, MainActivity.class);
        MainActivity rotated = controller.get();
        loadedList(rotated, R.id.rv_employees, 3);
        // The first activity's list object is kept so the end of the test can show that this
        // replaced screen did not reload.
        Object rotatedList = ReflectionHelpers.getField(rotated, "employeeList");
        controller.recreate();
        MainActivity main = controller.get();
        loadedList(main, R.id.rv_employees, 3);
        String centerId = application().preferenceAccess.getCenterID();
        // Listens to the center's node in the Firebase action log, where a status change records
        // the writing device's id.
        Firebase log = new Firebase(ConstantValues.URL_FIREBASE).child(ConstantValues.URL_FIREBASE_APP)
                .child(ConstantValues.URL_FIREBASE_ACTION_LOG).child(centerId);
        // One-element array, so the anonymous listener can store the value while the captured
        // variable stays final.
        String[] writer = new String[1];
        log.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.getValue() != null) writer[0] = (String) snapshot.child("deviceUniqueID").getValue();
            }

            @Override
            public void onCancelled(FirebaseError error) {
            }
        });
        changeStatusByHand(main, "Bob Carter");
        // This device's own id in the log proves the change was announced to other devices.
        waitFor(() -> application().preferenceAccess.getDeviceUniqueID().equals(writer[0]));

        employee("E3").addProperty("employee_name", "Carla Diaz-Lopez");
        // An entry written under another device's id must make this screen reload and show the
        // edited name.
        log.setValue(new UpdateObject("another-tablet"));
        waitFor(() -> hasText(main.findViewById(R.id.rv_employees), "Carla Diaz-Lopez"));
        settle();
        // The screen that a rotation replaced no longer reloads.
        assertSame(rotatedList, ReflectionHelpers.getField(rotated, "employeeList"));
    }
}
