/*
 * Lets staff enrol or clear an employee's fingerprint using a Bluetooth reader and the server. The
 * employee list is fetched on each resume and handed to EmployeeFingerPrintAdapter, whose row
 * buttons call back into requestData or resetFP. Enrolment runs in steps: requestData remembers
 * the employee id and tells the connected reader to enrol, the reader later delivers the print to
 * recordedFingerPrint, and postFingerPrint sends it under that remembered id. After the server
 * accepts, the local list entry is changed and the adapter refreshed, so the row's button flips
 * without a new fetch.
 */
package com.zenmevan.icareclock.fingerprint;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zenmevan.icareclock.R;
import com.zenmevan.icareclock.beans.EmployeeFingerPrintBean;
import com.zenmevan.icareclock.beans.EmployeeFingerPrintPostBean;
import com.zenmevan.icareclock.beans.ResponseObject;
import com.zenmevan.icareclock.bluetoothreader.BluetoothReader;
import com.zenmevan.icareclock.common.ConstantValues;
import com.zenmevan.icareclock.main.CustomActivity;
import com.zenmevan.icareclock.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FingerPrintActivity extends CustomActivity implements EmployeeFingerPrintAdapter.FingerPrintActionListener {
    private EmployeeFingerPrintAdapter employeesAdapter;
    /**
     * Full list from the last fetch, shared with the adapter as its unfiltered set; fingerprint
     * changes are written into its entries in place.
     */
    private ArrayList<EmployeeFingerPrintBean> employeesList;

    @BindView(R.id.rvEmployees)
    RecyclerView rvEmployees;

    @BindView(R.id.employeeSearch)
    SearchView searchView;

    /**
     * Id of the employee whose enrolment was last requested; it stays set until the next request
     * and is what postFingerPrint sends.
     */
    private String employeeID = null;

    @Override
    protected void onStart() {
        super.onStart();
        inputType = ConstantValues.INPUT_TYPE_FP;
        enableBluetoothReader();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_finger_print);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBar(this);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Queries typed before the first fetch completes are ignored; once loaded, the
                // adapter filters its full list by name.
                if (employeesList != null)
                    employeesAdapter.getFilter().filter(newText);

                return false;
            }
        });

        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setOnRefreshListener(direction -> {
                // Clearing the query matters because setEmployeeAdapter reapplies the search box
                // text as the filter after the refetch; empty text shows the full list.
                searchView.setQuery("", false);
                getEmployeesFingerPrintData(false);
            });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so changes made elsewhere show up when returning to this
        // screen.
        getEmployeesFingerPrintData(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_finger_print, menu);
        return true;
    }

    /**
     * showLoader only controls whether the loading state is switched on; it is switched off on
     * every response or failure.
     */
    protected void getEmployeesFingerPrintData(boolean showLoader) {
        if (showLoader)
            setLoadingState(true);
        String centerID = application.preferenceAccess.getCenterID();
        HttpUtils httpUtils = retrofit.create(HttpUtils.class);
        Call<ArrayList<EmployeeFingerPrintBean>> call = httpUtils.getEmployeesFingerPrintData(centerID);
        call.enqueue(new Callback<ArrayList<EmployeeFingerPrintBean>>() {
            @Override
            public void onResponse(Call<ArrayList<EmployeeFingerPrintBean>> call, Response<ArrayList<EmployeeFingerPrintBean>> response) {
                setLoadingState(false);
                int statusCode = response.code();

                // A 2xx reply replaces the list only when its code equals HttpUtils.STATUS_OK; any
                // other 2xx code leaves the list as is with no message.
                if (response.isSuccessful()) {
                    if (statusCode == HttpUtils.STATUS_OK) {
                        employeesList = response.body();
                        setEmployeeAdapter();
                    }
                } else {
                    Toast.makeText(FingerPrintActivity.this, getString(R.string.servererror), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<ArrayList<EmployeeFingerPrintBean>> call, Throwable t) {
                setLoadingState(false);
                Toast.makeText(getApplicationContext(), getString(R.string.servererror), Toast.LENGTH_LONG).show();
            }
        });
    }

    protected void postFingerPrint(byte[] fingerPrint) {
        setLoadingState(true);
        String centerID = application.preferenceAccess.getCenterID();
        // The raw print bytes travel Base64-encoded, and Base64.DEFAULT inserts line breaks in
        // long output. The id is the one stored by the last requestData.
        EmployeeFingerPrintPostBean postBean = new EmployeeFingerPrintPostBean(employeeID, Base64.encodeToString(fingerPrint, Base64.DEFAULT));
        HttpUtils httpUtils = retrofit.create(HttpUtils.class);
        Call<ResponseObject> call = httpUtils.PostEmployeeFingerPrint(postBean, centerID);
        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                setLoadingState(false);
                if (response.isSuccessful() && response.body() != null) {
                    // The outcome is read from responseCode in the body, not from the HTTP status,
                    // and each known code gets its own message.
                    int statusCode = response.body().responseCode;
                    switch (statusCode) {
                        case HttpUtils.STATUS_ACCEPTED:
                            // The posted values are used rather than the current employeeID field,
                            // so a later enrol request made while this call is pending cannot
                            // redirect the update.
                            updateEmployeeInput(postBean.employeeID, postBean.employeeFingerPrint);
                            Toast.makeText(getApplicationContext(), R.string.employee_fp_save_success, Toast.LENGTH_LONG).show();
                            break;
                        case HttpUtils.STATUS_CONFLICT:
                            Toast.makeText(getApplicationContext(), R.string.employee_fp_update_conflict, Toast.LENGTH_LONG).show();
                            break;
                        case HttpUtils.STATUS_PRECONDITION_FAILED:
                            Toast.makeText(getApplicationContext(), R.string.employee_fp_in_use, Toast.LENGTH_LONG).show();
                            break;
                        default:
                            Toast.makeText(getApplicationContext(), getString(R.string.servererror), Toast.LENGTH_LONG).show();
                            break;
                    }
                } else
                    Toast.makeText(getApplicationContext(), getString(R.string.servererror), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                setLoadingState(false);
                Toast.makeText(getApplicationContext(), getString(R.string.servererror), Toast.LENGTH_LONG).show();
            }
        });
    }

    protected void resetFingerPrint(String employeeId) {
        setLoadingState(true);
        String centerID = application.preferenceAccess.getCenterID();
        HttpUtils httpUtils = retrofit.create(HttpUtils.class);
        Call<ResponseObject> call = httpUtils.resetEmployeeFingerPrint(employeeId, centerID);
        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                setLoadingState(false);
                // Only an accepted reply changes anything; any other reply ends with the loader
                // hidden and no message.
                if (response.isSuccessful() && response.body() != null && response.body().responseCode == HttpUtils.STATUS_ACCEPTED) {
                    Toast.makeText(getApplicationContext(), R.string.employee_fp_reset_success, Toast.LENGTH_LONG).show();
                    // An empty fingerprint makes the adapter draw the green add button for this
                    // employee again.
                    updateEmployeeInput(employeeId, "");
                }
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                setLoadingState(false);
                Toast.makeText(getApplicationContext(), getString(R.string.servererror), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Writes the new value into the first entry with the matching id and stops; if none matches,
     * the list is unchanged. setEmployeeAdapter then reruns the current filter so the row redraws.
     */
    private void updateEmployeeInput(String employeeId, String fingerPrint) {
        for (int i = 0; i < employeesList.size(); i++) {
            if (employeeId.equals(employeesList.get(i).employeeID)) {
                employeesList.get(i).employeeFingerPrint = fingerPrint;
                break;
            }
        }
        setEmployeeAdapter();
    }

    private void setEmployeeAdapter() {
        // Creates the adapter on the first load and afterwards passes the new list with the
        // current search text, so an active search survives each reload. Nothing happens while no
        // list has arrived.
        runOnUiThread(() -> {
            if (employeesList != null) {
                if (employeesAdapter == null) {
                    employeesAdapter = new EmployeeFingerPrintAdapter(this, employeesList, FingerPrintActivity.this);
                    rvEmployees.setAdapter(employeesAdapter);
                } else
                    employeesAdapter.updateList(employeesList, searchView.getQuery().toString());
            }
        });
    }

    /**
     * Only prints delivered through recordedFingerPrint are sent to the server.
     */
    @Override
    public void capturedFingerPrint(byte[] fingerPrint) {
    }

    @Override
    public void recordedFingerPrint(byte[] fingerPrint) {
        postFingerPrint(fingerPrint);
    }

    @Override
    protected void dismissLoaders() {
        if (progressBar != null)
            progressBar.hide();

        // Stops the swipe spinner only if it is running, covering both the loader path and the
        // pull-to-refresh path.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onReaderStatusChange(boolean status) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops reader scanning while the screen is not in front; onStart enables the reader
        // again.
        stopScanning();
    }

    @Override
    protected void foundNewDevice(String uid) {
    }

    @Override
    public void setToolBar(Context context) {
        setSupportActionBar(toolbar);
        TextView title = findViewById(R.id.tvTitle);
        title.setText(R.string.activity_title_finger_prints);
        setToolbarNavigationUp();
    }

    @Override
    protected void onEmployeeDataRetrieved() {

    }

    @Override
    protected void onEndEmployeeTransitionView() {

    }

    @Override
    protected void onDataChangeAlert() {

    }

    @Override
    protected void onStatusUpdateSuccess(int position) {

    }

    @Override
    protected void onStatusUpdateFail(String employeeId, ConstantValues.STATUS_UPDATE_ERROR error) {

    }

    @Override
    public void requestData(EmployeeFingerPrintBean employeeBean) {
        // Without a connected reader the tap does nothing and no message is shown; otherwise the
        // enrol command goes out and the employee id is kept for when the print arrives.
        if (readerStatus == ConstantValues.BLUETOOTH_READER_STATUS.CONNECTED) {
            employeeID = employeeBean.employeeID;
            SendCommand(BluetoothReader.CMD_ENROL_FP, null, 0);
        }
    }

    @Override
    public void resetFP(EmployeeFingerPrintBean employeeBean) {
        View alertCustomView = LayoutInflater.from(this).inflate(R.layout.layout_alert_dialog, null);
        ImageView alertImage = alertCustomView.findViewById(R.id.imgAlert);
        TextView alertText = alertCustomView.findViewById(R.id.tvAlert);

        alertImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_finger_print_request_blue, null));
        // Locale.ENGLISH keeps the formatting of the template with the employee name the same
        // regardless of device locale.
        alertText.setText(String.format(Locale.ENGLISH, getString(R.string.employee_fp_reset_query), employeeBean.employeeName));
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setView(alertCustomView);
        builder.setPositiveButton(getResources().getString(R.string.action_reset), (dialog, which) -> {
            resetFingerPrint(employeeBean.employeeID);
            dialog.dismiss();
        });
        builder.setNegativeButton(getString(R.string.stringCancel), (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Button colours are set after show because AlertDialog creates its buttons only then;
        // before that getButton returns null.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
    }
}
