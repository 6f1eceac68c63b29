/*
 * Base activity for screens with a toolbar that shows the stored center name, phone, academic year
 * and logo, plus a logout menu item. onCreate sets application, and subclasses must bind toolbar
 * before calling setToolBar; updateToolbarData does nothing while either is null. Logout asks for
 * confirmation, clears the stored center and credential data, and restarts at LoginActivity in a
 * fresh task. performAuthentication resends the stored credentials in the background. It saves the
 * returned user data on success and logs out when the server reports unauthorized.
 */
package com.zenmevan.icareclock.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.zenmevan.icareclock.BuildConfig;
import com.zenmevan.icareclock.R;
import com.zenmevan.icareclock.beans.AuthorizationObject;
import com.zenmevan.icareclock.beans.CredentialsObject;
import com.zenmevan.icareclock.login.LoginActivity;
import com.zenmevan.icareclock.utils.HttpUtils;
import com.zenmevan.icareclock.utils.RetrofitUtils;
import com.bumptech.glide.Glide;

import me.grantland.widget.AutofitTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ToolBarActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    /**
     * Not bound by ButterKnife. These are looked up again on each updateToolbarData call.
     */
    AutofitTextView tvCenter, tvCenterPhone;
    TextView tvAcademicYear;

    protected CustomApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the application class is CustomApplication.
        // preferenceAccess is read through this field everywhere below.
        application = (CustomApplication) getApplicationContext();
    }

    public void setToolBar(Context context) {
        // Fills the toolbar text before it becomes the action bar. The title is hidden below, so
        // only these custom views show.
        updateToolbarData(context);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Status bar coloring needs API 21 or higher. The translucent flag is cleared so the solid
        // primary color takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
    }

    public void updateToolbarData(Context context) {
        if (toolbar != null && application != null) {
            tvCenter = findViewById(R.id.tv_centerName);
            tvCenter.setText(application.preferenceAccess.getCenterName());
            tvCenterPhone = findViewById(R.id.tv_centerPhone);
            tvCenterPhone.setText(application.preferenceAccess.getCenterLandLine());
            tvAcademicYear = findViewById(R.id.tvAcademicYear);
            tvAcademicYear.setText(application.preferenceAccess.getCenterAcademicYear());

            String logoUrl = application.preferenceAccess.getCenterLogo();
            // The stored logo defaults to an empty string, and in that case no load starts and the
            // image view keeps its layout content.
            if (logoUrl != null && !logoUrl.isEmpty()) {
                ImageView logo = findViewById(R.id.img_center);
                Glide.with(context).load(logoUrl).into(logo);
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logout runs only from the dialog's positive button. Cancel just dismisses the dialog,
        // and other items go to the superclass.
        if (item.getItemId() == R.id.action_logout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
            builder.setTitle(getResources().getString(R.string.logout_alert));
            builder.setMessage(getResources().getString(R.string.logout_warning));
            builder.setPositiveButton(getResources().getString(R.string.logout_approve), (dialogInt, i) -> {
                finalizeLogout();
                dialogInt.dismiss();
            });
            builder.setNegativeButton(getString(R.string.stringCancel), (dialogInt, i) -> dialogInt.dismiss());
            builder.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Preferences are cleared before the login screen starts. NEW_TASK with CLEAR_TASK empties the
     * back stack, so Back cannot return to a screen that was logged out.
     */
    private void finalizeLogout() {
        Intent intent = new Intent(this, LoginActivity.class);
        application.preferenceAccess.clearPreference();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    /**
     * Call after setToolBar, since this only acts once a support action bar exists. The up arrow
     * then triggers onSupportNavigateUp, which acts like Back.
     */
    public void setToolbarNavigationUp() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back_white);
        }
    }

    /**
     * Uses the build-time BASE_URL, not the stored base URL from preferences. Empty strings are
     * sent if no credentials were saved.
     */
    protected void performAuthentication() {
        String username = application.preferenceAccess.getUsername();
        String userPassword = application.preferenceAccess.getUserPassword();
        CredentialsObject object = new CredentialsObject(username, userPassword);
        HttpUtils httpUtils = RetrofitUtils.getRetrofit(BuildConfig.BASE_URL).create(HttpUtils.class);
        Call<AuthorizationObject> call = httpUtils.AuthenticateCenter(object);
        call.enqueue(new Callback<AuthorizationObject>() {
            @Override
            public void onResponse(Call<AuthorizationObject> call, Response<AuthorizationObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AuthorizationObject authorizationObject = response.body();
                    // Only OK and UNAUTHORIZED codes act. Other codes, HTTP errors and empty
                    // bodies leave stored data unchanged.
                    switch (authorizationObject.responseCode) {
                        case HttpUtils.STATUS_OK:
                            application.preferenceAccess.setUserData(authorizationObject.userData);
                            break;
                        case HttpUtils.STATUS_UNAUTHORIZED:
                            finalizeLogout();
                            break;
                    }
                }
            }

            // A network failure changes nothing, and the user stays logged in with the current
            // data.
            @Override
            public void onFailure(Call<AuthorizationObject> call, Throwable t) {
            }
        });
    }
}
