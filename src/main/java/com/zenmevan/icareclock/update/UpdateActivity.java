/*
 * Shows a screen that announces a newer app version. After ButterKnife fills the three annotated
 * view fields, onCreate reads the stored version info through the application's preference access.
 * It uses that info to fill the title and a scrollable feature list. The update button hands off
 * to GeneralUtils.updateApp, which opens the store details page for this package.
 */
package com.zenmevan.icareclock.update;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icareclock.R;
import com.zenmevan.icareclock.beans.VersionBean;
import com.zenmevan.icareclock.common.CustomApplication;
import com.zenmevan.icareclock.utils.GeneralUtils;

public class UpdateActivity extends AppCompatActivity {

    @BindView(R.id.tv_features)
    TextView tvWhatsNew;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_update)
    Button updateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        ButterKnife.bind(this);

        // Expects version info to have been stored already, since the title and feature text below
        // read its fields directly.
        VersionBean newVersionInfo = ((CustomApplication) getApplicationContext()).preferenceAccess.getNewVersionInfo();
        String titleText = String.format(getString(R.string.new_update_dialog), getString(R.string.app_name), newVersionInfo.appVersion);
        tvTitle.setText(titleText);
        tvWhatsNew.setText(newVersionInfo.newFeatures);
        tvWhatsNew.setMovementMethod(new ScrollingMovementMethod());

        updateButton.setOnClickListener(view -> GeneralUtils.updateApp(UpdateActivity.this));
    }
}
