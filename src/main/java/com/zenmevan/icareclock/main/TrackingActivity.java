/*
 * Adds network awareness on top of CustomActivity. A connectivity receiver switches between an
 * active mode, where the fingerprint or NFC reader is started, and an offline mode, where scanning
 * stops and an offline overlay shows. Failed status updates are handled by clearing the reader's
 * throttle entry, playing an error sound and showing an error dialog or a snackbar. Views are
 * bound in onCreate; the receiver is registered on resume and removed only on destroy.
 */
package com.zenmevan.icareclock.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icareclock.R;
import com.zenmevan.icareclock.common.ConstantValues;
import com.zenmevan.icareclock.common.ErrorDialog;
import com.zenmevan.icareclock.utils.GeneralUtils;
import com.google.android.material.snackbar.Snackbar;

public abstract class TrackingActivity extends CustomActivity {

    /**
     * A stored fingerprint template counts as a match only when its match score is above this
     * value.
     */
    static final int MODERATE_FINGER_PRINT_SCORE = 50;
    /**
     * Guards against registering mReceiver twice across repeated onResume calls.
     */
    boolean mIsReceiverRegistered = false;
    private BroadcastReceiver mReceiver;
    @BindView(R.id.screenOffline)
    ConstraintLayout screenOffline;
    boolean isActiveMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the fields of the runtime class, so a subclass's views are ready once this
        // returns.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activateActionsReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unlike the subclass's status receiver, this one stays registered while paused and is
        // removed only here.
        stopReceiver();
    }

    /**
     * Unregisters the Broadcast Receiver
     */
    private void stopReceiver() {
        if (mIsReceiverRegistered) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
            mIsReceiverRegistered = false;
        }
    }

    /**
     * Activate the receivers
     */
    private void activateActionsReceiver() {
        if (!mIsReceiverRegistered) {
            if (mReceiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if (null != action && ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                            // Each connectivity change re-checks the network and switches mode, so
                            // a reconnect restarts the reader with no user action.
                            if (GeneralUtils.isNetworkAvailable(TrackingActivity.this)) {
                                toggleOfflineMode(false);
                            } else {
                                toggleOfflineMode(true);
                            }
                        }
                        Log.d("onReceive", "");
                    }
                };
                registerReceiver(mReceiver, filter);
            }
            mIsReceiverRegistered = true;
        }
    }

    /**
     * Toggles the offline view
     *
     * @param isOffline toggle condition
     */
    void toggleOfflineMode(Boolean isOffline) {
        // The assignment inside the condition sets isActiveMode to the opposite of isOffline
        // before branching; isOffline must not be null, since it is unboxed here.
        if ((isActiveMode = !isOffline)) {
            // The fingerprint input type uses the Bluetooth reader; any other value uses NFC.
            if (inputType.equals(ConstantValues.INPUT_TYPE_FP)) {
                connectToBlueToothDevice();
            } else {
                startNFC_Scanning();
            }



        } else {
            stopScanning();
        }


        // The overlay follows the same flag: it is shown when offline and removed from the layout
        // otherwise.
        screenOffline.setVisibility((isOffline) ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void onStatusUpdateFail(String employeeId, ConstantValues.STATUS_UPDATE_ERROR error) {
        // Clears the throttle timestamp for this employee's reader, so the same card can be used
        // again right away. An employee with no card has no reader, and so no timestamp.
        String inputId = GeneralUtils.getKeyByValue(inputList, employeeId);
        if (inputId != null)
            newlyPassedAction.remove(inputId);
        String status = getString(R.string.status_update_fail);
        // Only a time conflict gets its own message; any other error uses the general failure
        // text.
        if (error == ConstantValues.STATUS_UPDATE_ERROR.ERROR_TIME_CONFLICT) {
            status = getString(R.string.status_update_time_conflict);
        }

        GeneralUtils.playSound(getBaseContext(), ConstantValues.EMPLOYEE_STATUS_ERROR);

        // Once the state is saved (the screen stopped), a dialog can't be committed: the snackbar
        // tells instead.
        if (!isFinishing() && !getSupportFragmentManager().isStateSaved()) {
            FragmentManager manager = getSupportFragmentManager();
            // An earlier error dialog with the same tag is removed first, so error dialogs don't
            // stack.
            Fragment previous = manager.findFragmentByTag(ConstantValues.FRAGMENT_ERROR_DIALOG);
            if (previous != null)
                manager.beginTransaction().remove(previous).commit();
            ErrorDialog.newInstance(status).show(manager, ConstantValues.FRAGMENT_ERROR_DIALOG);
        } else {
            Snackbar.make(parentLayout, status, Snackbar.LENGTH_LONG).show();
        }
    }
}
