/*
 * Covers the login form and the app-update check against the local server. Saved credentials and
 * mode decide which screen opens, and the latest_version reply decides whether the dialog, the
 * full update screen or neither appears.
 */
package com.zenmevan.icareclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zenmevan.icareclock.common.ConstantValues;
import com.zenmevan.icareclock.login.LoginActivity;
import com.zenmevan.icareclock.main.EmployeeModeActivity;
import com.zenmevan.icareclock.main.MainActivity;
import com.zenmevan.icareclock.update.UpdateActivity;
import com.zenmevan.icareclock.update.UpdateDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.appcompat.app.AlertDialog;

public class LoginTest extends ClockTestBase {

    @Test
    public void adminLoginOpensClockScreenAndIsRemembered() {
        LoginActivity login = submitLogin(ADMIN, PASSWORD, false);
        launchNext(MainActivity.class);
        // launchNext waits until MainActivity starts; by then the form has finished.
        assertTrue(login.isFinishing());
        assertEquals(ConstantValues.USERMODE_ADMIN, application().preferenceAccess.getUserMode());
        assertEquals(PASSWORD, application().preferenceAccess.getUserPassword());

        // With admin mode now saved, a fresh login screen finishes at once and starts
        // MainActivity.
        LoginActivity relaunch = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(relaunch.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void employeeLoginOpensEmployeeScreen() {
        // loginAs fails unless EmployeeModeActivity is the screen that gets started.
        loginAs(true, EmployeeModeActivity.class);
        assertEquals(ConstantValues.USERMODE_EMPLOYEE, application().preferenceAccess.getUserMode());
    }

    @Test
    public void wrongPasswordKeepsTheForm() {
        LoginActivity login = submitLogin(ADMIN, "wrong", false);
        // The server answers bad credentials with status 200 and response_code 401, which the app
        // shows as the login_failed toast.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals(-1, application().preferenceAccess.getUserMode());
    }

    @Test
    public void logoutReturnsToTheForm() {
        MainActivity main = loginAs(false, MainActivity.class).get();
        shadowOf(main).clickMenuItem(R.id.action_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Confirming logout is expected to start the form again, which now stays open with the
        // mode cleared.
        LoginActivity login = launchNext(LoginActivity.class).get();
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(-1, application().preferenceAccess.getUserMode());
    }

    @Test
    public void newerVersionOpensTheDismissableDialog() {
        // Every LoginActivity start asks the server for latest_version; 1.3 is taken as newer than
        // this build, so the dismissable dialog opens and the info is stored.
        services.data.getAsJsonObject("latest_version").addProperty("app_version", "1.3");
        Robolectric.buildActivity(LoginActivity.class).setup();
        UpdateDialogActivity dialog = launchNext(UpdateDialogActivity.class).get();
        assertEquals("1.3", application().preferenceAccess.getNewVersionInfo().appVersion);

        dialog.findViewById(R.id.btn_update).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The update button opens the store page for this app's own id.
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, store.getDataString());
        dialog.findViewById(R.id.btn_dismiss).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void requiredUpdateOpensTheFullScreen() {
        services.data.getAsJsonObject("latest_version").addProperty("app_version", "2.0");
        // should_update set to true makes the app open the full UpdateActivity instead of the
        // dialog.
        services.data.getAsJsonObject("latest_version").addProperty("should_update", true);
        Robolectric.buildActivity(LoginActivity.class).setup();
        launchNext(UpdateActivity.class);
    }

    @Test
    public void currentVersionClearsTheStoredUpdate() {
        services.data.getAsJsonObject("latest_version").addProperty("app_version", "1.3");
        Robolectric.buildActivity(LoginActivity.class).setup();
        launchNext(UpdateDialogActivity.class);
        // Once the server reports this build's own version, the next check clears the stored
        // update info.
        services.data.getAsJsonObject("latest_version").addProperty("app_version", BuildConfig.VERSION_NAME);
        Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor(() -> application().preferenceAccess.getNewVersionInfo() == null);
    }
}
