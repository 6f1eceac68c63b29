/*
 * Shows the new-version notice as a screen with update and dismiss buttons;
 * GeneralUtils.showUpdatePopup launches it. After ButterKnife binds the four view fields, onCreate
 * reads the stored version info through the application's preference access. It fills the title
 * and features only when that info exists. The update button goes to GeneralUtils.updateApp and
 * the dismiss button simply finishes the activity.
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

public class UpdateDialogActivity extends AppCompatActivity {

    @BindView(R.id.tv_features)
    TextView tvWhatsNew;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_update)
    Button btnUpdate;
    @BindView(R.id.btn_dismiss)
    Button btnDismiss;

    CustomApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_dialog);
        ButterKnife.bind(this);

        application = (CustomApplication) getApplicationContext();
        VersionBean newVersionInfo = application.preferenceAccess.getNewVersionInfo();

        // When no version info is stored, the texts keep their layout defaults, but both buttons
        // are still wired and work.
        if (newVersionInfo != null) {
            String titleText = String.format(getString(R.string.new_update_dialog), getString(R.string.app_name), newVersionInfo.appVersion);
            tvTitle.setText(titleText);
            tvWhatsNew.setText(newVersionInfo.newFeatures);
            tvWhatsNew.setMovementMethod(new ScrollingMovementMethod());
        }

        btnUpdate.setOnClickListener(view -> GeneralUtils.updateApp(UpdateDialogActivity.this));
        btnDismiss.setOnClickListener(view -> finish());
    }
}
