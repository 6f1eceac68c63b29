/*
 * Runs the main clock-in screen: it lists employees in a searchable RecyclerView and turns reader
 * device ids, fingerprint scans and in-app status broadcasts into postStatus calls. Employee data
 * goes from getEmployeeData into employeeList, then through onEmployeeDataRetrieved to the
 * adapter. Status results come back through onStatusUpdateSuccess, which refreshes the list and
 * zooms in a header with the employee's name and in/out status while the clock zooms out.
 * onEndEmployeeTransitionView reverses both animations. The status receiver is registered in
 * onResume and removed in onPause, while center data is fetched once in onCreate.
 */
package com.zenmevan.icareclock.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextClock;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zenmevan.icareclock.R;
import com.zenmevan.icareclock.beans.CenterDataResponseObject;
import com.zenmevan.icareclock.beans.EmployeeBean;
import com.zenmevan.icareclock.common.ConstantValues;
import com.zenmevan.icareclock.fingerprint.FingerPrintActivity;
import com.zenmevan.icareclock.utils.GeneralUtils;
import com.zenmevan.icareclock.utils.HttpUtils;
import com.zenmevan.icareclock.utils.RetrofitUtils;
import com.fgtit.fpcore.FPMatch;
import com.google.android.material.snackbar.Snackbar;

import java.net.HttpURLConnection;

import me.grantland.widget.AutofitTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends TrackingActivity {

    @BindView(R.id.tv_headerName)
    AutofitTextView tvName;
    @BindView(R.id.tv_headerTitle)
    AutofitTextView tvTitle;
    @BindView(R.id.rv_employees)
    RecyclerView rvEmployees;
    @BindView(R.id.employeeSearch)
    SearchView searchView;
    @BindView(R.id.textClock)
    TextClock clock;
    @BindView(R.id.ll_header)
    LinearLayout headerView;
    /**
     * This is a separate field from TrackingActivity's field of the same name, and it tracks only
     * employeeLogReceiver.
     */
    boolean mIsReceiverRegistered = false;
    private Animation textClockZoomOut, textClockZoomIn, headerZoomIn, headerZoomOut;
    private BroadcastReceiver employeeLogReceiver;
    private EmployeeAdapter employeesAdapter;
    /**
     * True from the start of the clock zoom-out until the start of the zoom-in, so a second action
     * while the header shows does not zoom the clock out again.
     */
    private boolean clockOnTop = false;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate binds the views, so every @BindView field below is usable after this
        // call.
        super.onCreate(savedInstanceState);

        setToolBar(this);

        performAuthentication();

        getCenterData();

        // Root view for the snackbars shown by this screen and its base class.
        parentLayout = findViewById(R.id.adminCoordinatorLayout);

        //filters the employee list as the search query changes
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (employeeList != null) {
                    employeesAdapter.getFilter().filter(s);
                }
                // Returning false lets the SearchView keep its default handling; filtering runs
                // only once employee data has loaded.
                return false;
            }
        });

        //method to set listener for the swipe refresh
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(direction -> {
                // Clearing the query first means the reloaded list is shown unfiltered.
                searchView.setQuery("", false);
                getEmployeeData(false);
            });
        }
        setRecyclerViewSettings();
        initializeAnimations();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activateActionsReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Employee data is reloaded on every start, not only on creation, so returning to this
        // screen fetches the list again.
        getEmployeeData(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume: the receiver is unregistered and dropped here, and rebuilt on the
        // next resume.
        stopReceivers();
    }

    /**
     * sets the {@link #employeeList} to RecyclerView for the given center details
     */
    private void setEmployeeAdapter() {
        // Posted to the UI thread because it may run from a data callback. The adapter is created
        // once; after that it only gets the new list plus the current query, so an active search
        // filter survives a reload.
        runOnUiThread(() -> {
            if (employeeList != null) {
                if (employeesAdapter == null) {
                    employeesAdapter = new EmployeeAdapter(MainActivity.this, employeeList);
                    rvEmployees.setAdapter(employeesAdapter);
                } else {
                    employeesAdapter.updateList(employeeList, searchView.getQuery().toString());
                }
            }
        });
    }

    @Override
    public void foundNewDevice(String deviceId) {
        // Only ids listed in inputList count; the value stored for an id is the employee id passed
        // to postStatus.
        if (inputList != null && inputList.size() > 0 && inputList.containsKey(deviceId)) {
            // When canSubmitAction allows it, the time of this read is stored per device in
            // newlyPassedAction, the map that onStatusUpdateFail clears on error; otherwise a
            // snackbar warns about quick consecutive actions.
            if (canSubmitAction(deviceId)) {
                newlyPassedAction.put(deviceId, System.currentTimeMillis());
                postStatus(inputList.get(deviceId));
            } else {
                Snackbar.make(parentLayout,
                        getString(R.string.quick_consecutive_actions_alert), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * method to initially set hasFixedSize and its layout manager
     */
    private void setRecyclerViewSettings() {
        // Items never change the RecyclerView's own size, so it can skip re-measuring itself on
        // updates.
        rvEmployees.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        rvEmployees.setLayoutManager(llm);
    }

    /**
     * Dismiss loaders
     */
    @Override
    protected void dismissLoaders() {
        //stops progress bar
        if (progressBar != null) {
            progressBar.hide();
        }

        //hides swipe refresh layout
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void activateActionsReceiver() {
        // The flag keeps onResume from registering twice; the receiver object is built only after
        // stopReceivers has dropped it.
        if (!mIsReceiverRegistered) {
            if (employeeLogReceiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConstantValues.ACTION_EMPLOYEESTATUS);
                employeeLogReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if (null != action && ConstantValues.ACTION_EMPLOYEESTATUS.equals(action)) {
                            String employeeId = intent.getStringExtra(ConstantValues.INTENT_KEY_EMPLOYEEID);
                            if (null != employeeId) {
                                postStatus(employeeId);
                            }
                        }
                        Log.d("onReceive", "");
                    }
                };
                // Not exported, so only broadcasts sent from within this app reach it; each one
                // carrying an employee id triggers postStatus.
                ContextCompat.registerReceiver(this, employeeLogReceiver, filter,
                        ContextCompat.RECEIVER_NOT_EXPORTED);
            }
            mIsReceiverRegistered = true;
        }
    }

    /**
     * Unregisters the Broadcast Receiver
     */
    private void stopReceivers() {
        if (mIsReceiverRegistered) {
            unregisterReceiver(employeeLogReceiver);
            employeeLogReceiver = null;
            mIsReceiverRegistered = false;
        }
    }

    private void updateElements(int position) {
        //apply the animation
        if (!clockOnTop) {
            // Skipped while the clock is already up, so repeated actions don't restart its
            // zoom-out.
            clock.startAnimation(textClockZoomOut);
        }
        EmployeeBean employeeObject = employeeList.get(position);
        boolean isCheckIn = employeeObject.isIn;
        // status indexes both resource arrays, so both arrays must hold entries for the in and out
        // values at the same positions.
        int status = isCheckIn ? ConstantValues.EMPLOYEE_STATUS_IN : ConstantValues.EMPLOYEE_STATUS_OUT;
        tvTitle.setText(getResources().getStringArray(R.array.employeeStatusTitle)[status]);
        tvTitle.setTextColor(getResources().getIntArray(R.array.employeeStatusColor)[status]);
        tvName.setText(employeeObject.employeeName);

        GeneralUtils.playSound(this, status);

        headerView.startAnimation(headerZoomIn);
        // Cancelling first makes the latest action restart actionDetailsTimer instead of running
        // alongside an earlier one.
        cancelRunningTimer();
        actionDetailsTimer.start();
    }

    @Override
    protected void onEmployeeDataRetrieved() {
        setEmployeeAdapter();
    }

    @Override
    protected void onEndEmployeeTransitionView() {
        headerView.startAnimation(headerZoomOut);
        clock.startAnimation(textClockZoomIn);
    }

    @Override
    protected void onStatusUpdateSuccess(int position) {
        // Clears the search field's focus and refreshes the list, then shows the header for the
        // employee at position in employeeList.
        searchView.clearFocus();
        setEmployeeAdapter();
        updateElements(position);
    }

    @Override
    protected void onReaderStatusChange(boolean inputEnabled) {

        if (null == imgInputStatus) {
            return;
        }

        // When enabled, the image is cleared so the animated background frames show, and the
        // animation is started; when disabled, a static off image is drawn over the background.
        if (inputEnabled) {
            imgInputStatus.setImageDrawable(null);
            imgInputStatus.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable
                    .nfc_on_animation, null));
            AnimationDrawable frameAnimation = (AnimationDrawable) imgInputStatus.getBackground();
            frameAnimation.start();
        } else {
            imgInputStatus.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable
                    .nfc_off, null));
        }
    }

    /**
     * Initializes the animations used for the purpose
     */
    private void initializeAnimations() {
        textClockZoomOut = AnimationUtils.loadAnimation(this, R.anim.textclock_zoom_out);
        textClockZoomOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                clockOnTop = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        textClockZoomIn = AnimationUtils.loadAnimation(this, R.anim.textclock_zoom_in);
        textClockZoomIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                clockOnTop = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        headerZoomIn = AnimationUtils.loadAnimation(this, R.anim.employee_card_zoom_in);
        headerZoomIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible as the zoom-in starts so the zoom-in can be seen; headerZoomOut
                // hides the header again.
                headerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        headerZoomOut = AnimationUtils.loadAnimation(this, R.anim.employee_card_zoom_out);
        headerZoomOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden and emptied only after the zoom-out finishes, so the text stays visible
                // while the header shrinks.
                headerView.setVisibility(View.INVISIBLE);
                tvTitle.setText("");
                tvName.setText("");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onDataChangeAlert() {
        getEmployeeData(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_admin_mode, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_finger_print) {
            // Stops scanning and drops mChatService before opening FingerPrintActivity; any other
            // item goes to the base class.
            stopScanning();
            mChatService = null;
            Intent intent = new Intent(this, FingerPrintActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void capturedFingerPrint(byte[] fpTemplate) {
        if (fpTemplate != null) {
            int score = 0;
            int retScore = 0;
            String employeeId = "";
            // Keeps the highest score above MODERATE_FINGER_PRINT_SCORE. For example, scores of
            // 40, 70 and 65 pick the 70 template: 40 is under 50, and 65 is not higher than 70. On
            // a tie the first template in iteration order is kept.
            for (byte[] dbTemplate : fingerprintList.keySet()) {
                retScore = FPMatch.getInstance().MatchFingerData(dbTemplate, fpTemplate);
                if (retScore > MODERATE_FINGER_PRINT_SCORE) {
                    if (score < retScore) {
                        score = retScore;
                        employeeId = fingerprintList.get(dbTemplate);
                    }
                }
            }
            // If no template beat the threshold, or the list was empty, employeeId stayed empty
            // and nothing is posted.
            if (!GeneralUtils.isNullorEmpty(employeeId)) {
                postStatus(employeeId);
            }
        }
    }

    private void getCenterData() {

        HttpUtils requests = RetrofitUtils.getRetrofit(this).create(HttpUtils.class);
        Call<CenterDataResponseObject> call = requests.getCenterData(application.preferenceAccess.getCenterID());
        call.enqueue(new Callback<CenterDataResponseObject>() {
            @Override
            public void onResponse(Call<CenterDataResponseObject> call, Response<CenterDataResponseObject> response) {
                // Center info is stored in memory and in preferences, and the toolbar is updated,
                // only when the HTTP call succeeds with a body whose own responseCode is 200; a
                // failed call changes nothing.
                if (response.isSuccessful() && response.body() != null) {
                    CenterDataResponseObject responseObj = response.body();
                    if (responseObj.responseCode == HttpURLConnection.HTTP_OK) {
                        application.centerInfo = responseObj.centerInfo;
                        application.preferenceAccess.setCenterData(responseObj.centerInfo);
                        updateToolbarData(MainActivity.this);
                    }
                }

            }

            @Override
            public void onFailure(Call<CenterDataResponseObject> call, Throwable t) {
            }
        });


    }


}
