/*
 * Starts an update check on every launch, then either opens the screen for the stored user mode
 * and finishes, or shows the login form. A login sends the credentials to AuthenticateCenter. Only
 * a successful response whose responseCode is STATUS_OK stores the user data, credentials and
 * mode, so the next launch skips the form. The update check's answer is kept in preferences or
 * cleared. It opens UpdateActivity or the update popup when the server's version differs.
 */
package com.zenmevan.icareclock.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmevan.icareclock.BuildConfig;
import com.zenmevan.icareclock.R;
import com.zenmevan.icareclock.beans.AppUpdateResponseObject;
import com.zenmevan.icareclock.beans.AuthorizationObject;
import com.zenmevan.icareclock.beans.CredentialsObject;
import com.zenmevan.icareclock.beans.VersionBean;
import com.zenmevan.icareclock.common.ConstantValues;
import com.zenmevan.icareclock.common.CustomApplication;
import com.zenmevan.icareclock.common.PreferenceAccess;
import com.zenmevan.icareclock.main.EmployeeModeActivity;
import com.zenmevan.icareclock.main.MainActivity;
import com.zenmevan.icareclock.update.UpdateActivity;
import com.zenmevan.icareclock.utils.GeneralUtils;
import com.zenmevan.icareclock.utils.HttpUtils;
import com.zenmevan.icareclock.utils.RetrofitUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher: checks for a newer version, then opens the stored mode's screen or logs the center in.
 */
public class LoginActivity extends AppCompatActivity {
    private PreferenceAccess preferenceAccess;
    private HttpUtils httpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared preferences wrapper held by the application object.
        preferenceAccess = ((CustomApplication) getApplicationContext()).preferenceAccess;
        httpUtils = RetrofitUtils.getRetrofit(BuildConfig.BASE_URL).create(HttpUtils.class);
        // The check is started before the redirect, so it runs whether or not the form is shown;
        // its answer arrives later in the callback.
        checkUpdate();
        // -1 means no mode is stored; login() stores one on success.
        if (preferenceAccess.getUserMode() != -1) {
            openModeScreen(preferenceAccess.getUserMode());
            return;
        }
        setContentView(R.layout.activity_login);
        findViewById(R.id.btnLogin).setOnClickListener(view -> login());
    }

    private void login() {
        String username = ((EditText) findViewById(R.id.etUsername)).getText().toString();
        String password = ((EditText) findViewById(R.id.etPassword)).getText().toString();
        // Any checked button other than rbEmployee, including none checked, selects admin mode.
        int mode = ((RadioGroup) findViewById(R.id.rgUserMode)).getCheckedRadioButtonId() == R.id.rbEmployee
                ? ConstantValues.USERMODE_EMPLOYEE : ConstantValues.USERMODE_ADMIN;
        CredentialsObject credentials = new CredentialsObject(username, password);
        httpUtils.AuthenticateCenter(credentials).enqueue(new Callback<AuthorizationObject>() {
            @Override
            public void onResponse(Call<AuthorizationObject> call, Response<AuthorizationObject> response) {
                // A reachable server can still refuse: an HTTP error, an empty body or a
                // responseCode other than STATUS_OK all end in the login_failed toast. onFailure
                // covers calls that got no response.
                if (response.isSuccessful() && response.body() != null && response.body().responseCode == HttpUtils.STATUS_OK) {
                    preferenceAccess.setUserData(response.body().userData);
                    preferenceAccess.setUserCredentials(credentials);
                    preferenceAccess.setUserMode(mode);
                    openModeScreen(mode);
                } else {
                    Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<AuthorizationObject> call, Throwable t) {
                Toast.makeText(LoginActivity.this, R.string.servererror, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void openModeScreen(int mode) {
        // Any mode other than USERMODE_EMPLOYEE opens MainActivity; finish() removes this screen
        // from the back stack.
        startActivity(new Intent(this, mode == ConstantValues.USERMODE_EMPLOYEE ? EmployeeModeActivity.class : MainActivity.class));
        finish();
    }

    private void checkUpdate() {
        httpUtils.CheckUpdate(BuildConfig.VERSION_NAME, BuildConfig.APPLICATION_ID, ConstantValues.ANDROID_TYPE).enqueue(new Callback<AppUpdateResponseObject>() {
            @Override
            public void onResponse(Call<AppUpdateResponseObject> call, Response<AppUpdateResponseObject> response) {
                VersionBean version = response.body() != null ? response.body().appVersion : null;
                // Any difference between the server's version string and this build's counts, not
                // just a higher version. The version is stored before either prompt opens.
                if (response.body() != null && response.body().responseCode == HttpUtils.STATUS_OK && version != null
                        && !BuildConfig.VERSION_NAME.equals(version.appVersion)) {
                    preferenceAccess.setNewVersionInfo(version);
                    if (version.shouldUpdate) {
                        startActivity(new Intent(LoginActivity.this, UpdateActivity.class));
                    } else {
                        GeneralUtils.showUpdatePopup(LoginActivity.this);
                    }
                } else {
                    // A failed check or an unchanged version clears the stored version info, so an
                    // earlier notice is not kept.
                    preferenceAccess.clearNewVersion();
                }
            }

            @Override
            public void onFailure(Call<AppUpdateResponseObject> call, Throwable t) {
                preferenceAccess.clearNewVersion();
            }
        });
    }
}
