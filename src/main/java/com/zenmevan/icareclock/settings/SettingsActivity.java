/*
 * Shows the stored input type as a checked radio button and saves the new choice on each change,
 * with no separate save step.
 */
package com.zenmevan.icareclock.settings;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmevan.icareclock.R;
import com.zenmevan.icareclock.common.ConstantValues;
import com.zenmevan.icareclock.common.CustomApplication;
import com.zenmevan.icareclock.common.PreferenceAccess;

/**
 * Chooses the reader the clock screens use: NFC card or Bluetooth fingerprint reader.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        PreferenceAccess preferenceAccess = ((CustomApplication) getApplicationContext()).preferenceAccess;
        RadioGroup rgInputType = findViewById(R.id.rgInputType);
        // Any stored value other than INPUT_TYPE_FP, including none, checks the NFC button.
        rgInputType.check(ConstantValues.INPUT_TYPE_FP.equals(preferenceAccess.getInputType()) ? R.id.rbFingerPrint : R.id.rbNfc);
        // The listener is attached after check(), so setting the initial button does not write the
        // preference.
        rgInputType.setOnCheckedChangeListener((group, checkedId) -> preferenceAccess.setInputType(
                checkedId == R.id.rbFingerPrint ? ConstantValues.INPUT_TYPE_FP : ConstantValues.INPUT_TYPE_NFC));
    }
}
