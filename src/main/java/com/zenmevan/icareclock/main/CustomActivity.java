/*
 * Runs a clock-in screen that identifies employees by NFC tag or by a Bluetooth fingerprint reader
 * and posts their in/out actions to a server. After getEmployeeData loads the employee list,
 * enableReaders picks the reader from the saved input type. NFC tag IDs go to foundNewDevice,
 * while fingerprint replies arrive through mHandler, are assembled by ReceiveCommand and are
 * handed to capturedFingerPrint. Subclasses call postStatus to send an action; a success writes
 * this device's ID to a shared Firebase node, whose listener on other devices raises
 * onDataChangeAlert. A Timer started in onResume and stopped in onPause prunes newlyPassedAction,
 * which canSubmitAction consults to refuse repeated actions, and only one Bluetooth command may be
 * pending at a time.
 */
package com.zenmevan.icareclock.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenmevan.icareclock.R;
import com.zenmevan.icareclock.beans.EmployeeBean;
import com.zenmevan.icareclock.beans.InOutBeanPostBean;
import com.zenmevan.icareclock.beans.ResponseObject;
import com.zenmevan.icareclock.beans.UpdateObject;
import com.zenmevan.icareclock.bluetoothreader.BluetoothReader;
import com.zenmevan.icareclock.bluetoothreader.BluetoothReaderService;
import com.zenmevan.icareclock.common.ConstantValues;
import com.zenmevan.icareclock.common.DeviceListActivity;
import com.zenmevan.icareclock.common.ToolBarActivity;
import com.zenmevan.icareclock.settings.SettingsActivity;
import com.zenmevan.icareclock.utils.EmployeeUtils;
import com.zenmevan.icareclock.utils.GeneralUtils;
import com.zenmevan.icareclock.utils.HttpUtils;
import com.zenmevan.icareclock.utils.RetrofitUtils;
import com.fgtit.fpcore.FPMatch;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Subclasses supply the layout through setContentView and react to reader, employee and status
 * events through the abstract callbacks; the null checks on bound views let a layout leave out the
 * reader panel, read button or status icon.
 */
public abstract class CustomActivity extends ToolBarActivity {
    @BindView(R.id.layoutReaderStatus)
    ConstraintLayout bluetoothReaderLayout;
    @BindView(R.id.btnRead)
    protected FloatingActionButton btnRead;
    @BindView(R.id.imgNfcReaderStatus)
    ImageView imgInputStatus;
    @BindView(R.id.tvDeviceName)
    TextView tvReaderName;
    @BindView(R.id.tvStatus)
    TextView tvReaderStatus;
    @BindView(R.id.refreshLayout)
    protected SwipyRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.loadingIndicatorProgress)
    protected ContentLoadingProgressBar progressBar;
    /**
     * Controls how long an employee's action details stay shown; onCreate sets it up and
     * cancelRunningTimer ends it early.
     */
    protected CountDownTimer actionDetailsTimer;
    /**
     * Points at the action-log node that holds one child per center; each child holds the last
     * UpdateObject written for that center.
     */
    Firebase myFirebaseRef;
    private Firebase centerActionLogRef;
    private ValueEventListener centerActionLogListener;
    protected Retrofit retrofit;
    protected ArrayList<EmployeeBean> employeeList;
    /**
     * Rebuilt from employeeList on every successful load; updatePendingList only prunes IDs that
     * are keys here.
     */
    protected Map<String, String> inputList;
    /**
     * Keyed by byte arrays, which in Java compare by identity, so a lookup with a different array
     * of equal content does not find an entry, while iterating over it still works.
     */
    protected Map<byte[], String> fingerprintList;
    /**
     * Maps an ID to the time of its last action; updatePendingList compares these values with
     * System.currentTimeMillis(), so they are epoch milliseconds.
     */
    protected Map<String, Long> newlyPassedAction;
    protected static final int REQUEST_ENABLE_NFC = 111;
    protected NfcAdapter nfcAdapter;
    /**
     * Turns the tag's ID bytes into a hex string and hands it to foundNewDevice, so subclasses see
     * every NFC tag as a string ID.
     */
    private NfcAdapter.ReaderCallback nfcReaderCallBack = tag -> {
        String strTagId = GeneralUtils.getHexStringFromByteArray(tag.getId());
        foundNewDevice(strTagId);
    };
    private Timer timer;
    /**
     * Assembly buffer for one reply frame; ReceiveCommand appends chunks at mCmdSize and rejects
     * any chunk that would run past its 10240 bytes.
     */
    private byte[] mCmdData = new byte[10240];
    //reference data
    public byte[] mRefData = new byte[512];
    /**
     * Last status passed to updateBluetoothReaderStatus; enableBluetoothReader replays it when it
     * shows the reader panel.
     */
    protected ConstantValues.BLUETOOTH_READER_STATUS readerStatus = ConstantValues.BLUETOOTH_READER_STATUS.NOT_CONNECTED;
    CoordinatorLayout parentLayout;
    protected String inputType = ConstantValues.INPUT_TYPE_NFC;
    /**
     * True from SendCommand until a whole reply arrives, a chunk is rejected or the link drops;
     * while it is set, further commands are dropped without notice.
     */
    protected boolean mIsWork = false;
    protected String mConnectedDeviceName = null;
    protected String mConnectedDeviceAddress = null;
    /**
     * Bytes gathered so far in mCmdData; reset to 0 whenever a frame completes, a chunk is
     * rejected or the link drops.
     */
    private int mCmdSize = 0;
    // Local Bluetooth adapter
    protected BluetoothAdapter mBluetoothAdapter = null;
    // Member object for the chat services
    protected BluetoothReaderService mChatService = null;
    protected ConstantValues.NFC_READER_STATUS nfcReaderStatus = ConstantValues.NFC_READER_STATUS.NOT_AVAILABLE;
    /**
     * Set when the NFC prompt is cancelled, so enableNFC_Reader stops asking for as long as this
     * instance lives.
     */
    protected boolean inputReaderRequestDenied = false;
    protected boolean isTimerRunning = false;
    /**
     * Lets the Firebase listener skip the value it delivers when first attached, so only later
     * writes can raise an alert.
     */
    protected boolean isFirstLaunch = true;
    /**
     * Timings in milliseconds: 5 s of action details, a 60 s prune period, and 60 s before an
     * entry in newlyPassedAction may be pruned.
     */
    protected long TIMER_COUNTDOWN_INTERVAL = 5000;
    protected long ACTIONS_SCAN_PERIOD = 60 * 1000;
    protected long MINIMUM_CONSECUTIVE_ACTIONS_PERIOD = 60 * 1000;
    // Message types sent from the BluetoothReaderService Handler
    protected final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int status;
            // The handler is built with the constructing thread's looper, the main thread, so its
            // UI updates need no posting; state values other than those listed are ignored.
            switch (msg.what) {
                case BluetoothReader.MESSAGE_STATE_CHANGE:
                    status = msg.arg1;
                    switch (status) {
                        case 3: // connected
                            updateBluetoothReaderStatus(ConstantValues.BLUETOOTH_READER_STATUS.CONNECTED);
                            break;
                        case 0:
                        case 1: // not connected
                            // A reply lost with the link releases the pending command.
                            mIsWork = false;
                            mCmdSize = 0;
                            updateBluetoothReaderStatus(ConstantValues.BLUETOOTH_READER_STATUS.NOT_CONNECTED);
                            break;
                    }
                    break;
                case BluetoothReader.MESSAGE_READ:
                    byte[] readBuf = (byte[]) msg.obj;
                    // Reads that are empty or start with 0x1B are not passed to the frame
                    // assembler.
                    if (readBuf.length > 0 && readBuf[0] != 0x1B) {
                        ReceiveCommand(readBuf, msg.arg1);
                    }
                    break;
                case BluetoothReader.MESSAGE_DEVICE_NAME:
                    // The name is stored before the status update so the CONNECTED branch can show
                    // it.
                    mConnectedDeviceName = msg.getData().getString(BluetoothReader.DEVICE_NAME);
                    updateBluetoothReaderStatus(ConstantValues.BLUETOOTH_READER_STATUS.CONNECTED);
                    break;
                case BluetoothReader.MESSAGE_TOAST:
                    Toast.makeText(getApplicationContext(), msg.getData().getString(BluetoothReader.TOAST), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before ButterKnife.bind, since binding looks up views in the
        // layout that was just set.
        setContentView();
        ButterKnife.bind(this);
        retrofit = RetrofitUtils.getRetrofit(this);
        mConnectedDeviceAddress = application.preferenceAccess.getLastConnectedBluetoothDevice();
        // The interval equals the total, so once started the timer ticks at once, setting
        // isTimerRunning, and finishes 5 s later, which clears the flag and ends the transition
        // view.
        actionDetailsTimer = new CountDownTimer(TIMER_COUNTDOWN_INTERVAL, TIMER_COUNTDOWN_INTERVAL) {
            @Override
            public void onTick(long l) {
                isTimerRunning = true;
            }

            @Override
            public void onFinish() {
                isTimerRunning = false;
                onEndEmployeeTransitionView();
            }
        };

        myFirebaseRef = new Firebase(ConstantValues.URL_FIREBASE)
                .child(ConstantValues.URL_FIREBASE_APP)
                .child(ConstantValues.URL_FIREBASE_ACTION_LOG);
        // Listens only to this center's child, so actions at other centers never raise an alert
        // here.
        centerActionLogRef = myFirebaseRef.child(application.preferenceAccess.getCenterID());
        centerActionLogListener = centerActionLogRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String deviceUniqueID = application.preferenceAccess.getDeviceUniqueID();
                UpdateObject updateObject = snapshot.getValue(UpdateObject.class);
                // Writes from postStatus carry this device's own ID and are ignored; a change made
                // by any other device, after the initial value, calls onDataChangeAlert.
                if (!isFirstLaunch && updateObject != null && !updateObject.getDeviceUniqueID().equals(deviceUniqueID))
                    onDataChangeAlert();
                isFirstLaunch = false;
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        });
        initializeWidgets();
    }

    private void initializeWidgets() {
        if (btnRead != null) {
            // Tapping read sends a capture command with no payload, a 9-byte frame; SendCommand
            // drops it while an earlier command is still pending.
            btnRead.setOnClickListener(view -> SendCommand(BluetoothReader.CMD_CAPTURE_FP, null, 0));
        }
    }

    /**
     * Showing only touches progressBar; hiding is left entirely to the subclass's dismissLoaders.
     */
    protected void setLoadingState(boolean isLoading) {
        if (isLoading) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            dismissLoaders();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Alerts stop with this screen; a recreated one listens anew.
        centerActionLogRef.removeEventListener(centerActionLogListener);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created only on the first resume and kept across pauses, so entries and their times
        // survive a pause.
        if (newlyPassedAction == null) {
            // Shared with the Timer thread's scan.
            newlyPassedAction = new ConcurrentHashMap<>();
        }
        timer = new Timer();
        // The first run comes one period after resume and then every 60 s, on the Timer's own
        // thread rather than the main thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updatePendingList();
            }
        }, ACTIONS_SCAN_PERIOD, ACTIONS_SCAN_PERIOD);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends any details view still on screen as the screen pauses, since its countdown would
        // otherwise finish later.
        cancelRunningTimer();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Readers stop whenever the screen leaves view; within this class, enableReaders runs only
        // after a successful getEmployeeData, and NFC scanning also restarts on return from the
        // NFC settings screen.
        stopScanning();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BluetoothReader.REQUEST_CONNECT_DEVICE:
                // When DeviceListActivity returns with a device to connect
                if (resultCode == RESULT_OK && data.getExtras() != null) {
                    // Get the device MAC address
                    mConnectedDeviceAddress = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    // Saved so the next onCreate reloads it and a later enableBluetoothReader can
                    // reconnect without the picker.
                    application.preferenceAccess.setLastConnectedBluetoothDevice(mConnectedDeviceAddress);
                    connectToBlueToothDevice();
                }
                break;
            case BluetoothReader.REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == RESULT_OK) {
                    // Bluetooth is now enabled, so set up a chat session
                    setupChat();
                } else {
                    // User did not enable Bluetooth or an error occurred
                    Toast.makeText(this, R.string.bluetooth_not_enable, Toast.LENGTH_SHORT).show();
                }
                break;
            case BluetoothReader.REQUEST_ENABLE_BT_CONNECT:
                if (resultCode == RESULT_OK) {
                    // Bluetooth is now enabled, so set up a chat session
                    setupChat();
                    // Bluetooth was switched on from the connect button, so the device picker
                    // opens next.
                    connectToReader();
                } else {
                    // User did not enable Bluetooth or an error occurred
                    Toast.makeText(this, R.string.bluetooth_not_enable, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_ENABLE_NFC:
                // The NFC settings screen always returns a cancelled result, so returning from it
                // restarts scanning whenever NFC was really switched on there.
                if (nfcAdapter != null) {
                    if (nfcAdapter.isEnabled()) {
                        startNFC_Scanning();
                    }
                }
                break;
        }
    }

    /**
     * Reader setup hangs on this call: the readers are enabled only from a 200 reply with a body,
     * so a failed load leaves both off. Any other 2xx code or an empty body only hides the loader,
     * and a non-2xx code or a network failure shows a server error.
     */
    protected void getEmployeeData(boolean showLoader) {
        if (showLoader) {
            setLoadingState(true);
        }
        String centerID = application.preferenceAccess.getCenterID();
        HttpUtils httpUtils = retrofit.create(HttpUtils.class);
        Call<ArrayList<EmployeeBean>> call = httpUtils.getEmployeeData(application.preferenceAccess.getInputType(), centerID);
        call.enqueue(new retrofit2.Callback<ArrayList<EmployeeBean>>() {
            @Override
            public void onResponse(Call<ArrayList<EmployeeBean>> call, Response<ArrayList<EmployeeBean>> response) {
                setLoadingState(false);
                int statusCode = response.code();
                if (response.isSuccessful()) {
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        if (response.body() != null) {
                            employeeList = response.body();
                            // inputList is rebuilt from each new list, because updatePendingList
                            // checks its IDs against it.
                            inputList = EmployeeUtils.setEmployeesInputList(employeeList);
                            onEmployeeDataRetrieved();
                            // Called after onEmployeeDataRetrieved, so the subclass has the new
                            // list before any reader starts.
                            enableReaders();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.servererror, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<EmployeeBean>> call, Throwable t) {
                setLoadingState(false);
                Toast.makeText(getApplicationContext(), getString(R.string.servererror), Toast.LENGTH_LONG).show();
            }
        });
    }

    protected abstract void setContentView();

    protected abstract void dismissLoaders();

    protected abstract void foundNewDevice(String uid);

    protected abstract void onEmployeeDataRetrieved();


    protected abstract void onDataChangeAlert();

    protected abstract void onStatusUpdateSuccess(int position);

    /**
     * Calling onFinish directly ends the view at once; cancel then stops the pending countdown so
     * onFinish does not run a second time.
     */
    protected void cancelRunningTimer() {
        if (actionDetailsTimer != null && isTimerRunning) {
            actionDetailsTimer.onFinish();
            actionDetailsTimer.cancel();
        }
    }

    protected abstract void onStatusUpdateFail(String id, ConstantValues.STATUS_UPDATE_ERROR errorCode);

    protected abstract void onEndEmployeeTransitionView();

    protected abstract void onReaderStatusChange(boolean isEnabled);

    /**
     * Builds the in/out record from the employee at id's position together with the saved UTC
     * minute offset, and posts it for this center. A 409 reply maps to ERROR_TIME_CONFLICT; any
     * other non-2xx code or a network failure maps to ERROR_UPDATE_FAILED.
     */
    protected void postStatus(String id) {
        int employeePosition = EmployeeUtils.getEmployeePosition(employeeList, id);
        InOutBeanPostBean objInOut = EmployeeUtils.formEmployeeInOutObject(application.preferenceAccess.getUTCMinutesDiff(), employeeList.get(employeePosition));
        String centerID = application.preferenceAccess.getCenterID();
        Call<ResponseObject> call = retrofit.create(HttpUtils.class).PostEmployeeInOut(objInOut, centerID);
        call.enqueue(new retrofit2.Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                int statusCode = response.code();
                if (response.isSuccessful()) {
                    // The local list changes only after the server accepts; the center's Firebase
                    // node is then overwritten with this device's ID, so other devices' listeners
                    // alert while this one's ignores it.
                    EmployeeUtils.updateEmployee(employeeList, id, objInOut);
                    UpdateObject updateObject = new UpdateObject(application.preferenceAccess.getDeviceUniqueID());
                    myFirebaseRef.child(application.preferenceAccess.getCenterID()).setValue(updateObject);
                    onStatusUpdateSuccess(employeePosition);
                } else {
                    if (statusCode == HttpURLConnection.HTTP_CONFLICT) {
                        onStatusUpdateFail(id, ConstantValues.STATUS_UPDATE_ERROR.ERROR_TIME_CONFLICT);
                    } else {
                        onStatusUpdateFail(id, ConstantValues.STATUS_UPDATE_ERROR.ERROR_UPDATE_FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                onStatusUpdateFail(id, ConstantValues.STATUS_UPDATE_ERROR.ERROR_UPDATE_FAILED);
            }
        });
    }

    /**
     * Iterates over a copy, so removals from the live map cannot disturb the loop, and
     * iterator.remove only empties the copy. An entry goes once it is at least 60 s old: stored at
     * t and scanned at t+59 s it stays, at t+119 s it is removed; IDs missing from inputList are
     * kept.
     */
    private void updatePendingList() {
        Iterator<Map.Entry<String, Long>> iterator = new HashMap<>(newlyPassedAction).entrySet().iterator();
        Long systemCurrentTime = System.currentTimeMillis();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> actionTime = iterator.next();
            Long actionVal = actionTime.getValue();
            String key = actionTime.getKey();
            if (inputList.containsKey(key)) {
                if ((systemCurrentTime - actionVal) >= MINIMUM_CONSECUTIVE_ACTIONS_PERIOD) {
                    Log.i("Robin", "DEPARTED TIME DIFFERENCE: " + (systemCurrentTime - actionVal));
                    newlyPassedAction.remove(key);
                }
            }
            iterator.remove();
        }

    }

    /**
     * Refuses an ID found in newlyPassedAction and removes it in the same step, so the refusal
     * happens once: a second attempt is refused and a third right after it is allowed.
     */
    protected boolean canSubmitAction(String id) {
        boolean canSubmit = true;
        if (newlyPassedAction.containsKey(id)) {
            canSubmit = false;
            newlyPassedAction.remove(id);
        }
        return canSubmit;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_set_discoverable:
                ensureDiscoverable();
                return true;
            case R.id.action_settings:
                Intent serverIntent = new Intent(CustomActivity.this, SettingsActivity.class);
                startActivity(serverIntent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Items are toggled only when both exist in the menu; the fingerprint and discoverable
        // entries show only in fingerprint mode.
        if (!application.preferenceAccess.getInputType().equals(ConstantValues.INPUT_TYPE_FP)) {
            if (menu.findItem(R.id.action_finger_print) != null && menu.findItem(R.id.action_set_discoverable) != null) {
                menu.findItem(R.id.action_finger_print).setVisible(false);
                menu.findItem(R.id.action_set_discoverable).setVisible(false);
            }
        } else {
            if (menu.findItem(R.id.action_finger_print) != null && menu.findItem(R.id.action_set_discoverable) != null) {
                menu.findItem(R.id.action_finger_print).setVisible(true);
                menu.findItem(R.id.action_set_discoverable).setVisible(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void enableReaders() {
        inputType = application.preferenceAccess.getInputType();
        // The fingerprint input type uses the Bluetooth reader; every other value uses NFC.
        if (inputType.equals(ConstantValues.INPUT_TYPE_FP)) {
            fingerprintList = EmployeeUtils.setEmployeesFingerPrintsList(employeeList);
            updateNFCReaderStatus(ConstantValues.NFC_READER_STATUS.NOT_AVAILABLE);
            // A status of NOT_AVAILABLE left by an earlier NFC run is reset to NOT_CONNECTED, so
            // enableBluetoothReader shows the connect panel instead of hiding it.
            readerStatus = readerStatus == ConstantValues.BLUETOOTH_READER_STATUS.NOT_AVAILABLE ? ConstantValues.BLUETOOTH_READER_STATUS.NOT_CONNECTED : readerStatus;
            enableBluetoothReader();
        } else {
            fingerprintList = new HashMap<>();
            // NFC starts only once a list exists, and the Bluetooth panel is hidden in either
            // case.
            if (employeeList != null) enableNFC_Reader();
            updateBluetoothReaderStatus(ConstantValues.BLUETOOTH_READER_STATUS.NOT_AVAILABLE);
        }
    }

    protected void stopScanning() {
        // Picks the reader to stop from inputType as last set by enableReaders. Before that it
        // holds INPUT_TYPE_NFC, which takes the NFC branch.
        if (inputType.equals(ConstantValues.INPUT_TYPE_FP)) {
            if (mChatService != null) {
                mChatService.stop();
            }
        } else {
            if (nfcAdapter != null) {
                nfcAdapter.disableReaderMode(this);
            }
            updateNFCReaderStatus(ConstantValues.NFC_READER_STATUS.DISABLED);
        }
    }

    /**
     * OK opens the system NFC settings with REQUEST_ENABLE_NFC, whose return onActivityResult
     * handles; Cancel sets inputReaderRequestDenied so the prompt is not shown again.
     */
    protected void requestReaderEnabling(Context context) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setMessage(getString(R.string.nfc_request));
        alertDialog.setTitle(getString(R.string.attention));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.stringOK), (dialogInterface, which) -> {
            Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
            startActivityForResult(intent, REQUEST_ENABLE_NFC);
            dialogInterface.dismiss();
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.stringCancel), (dialogInterface, i) -> {
            inputReaderRequestDenied = true;
            dialogInterface.dismiss();
        });
        alertDialog.show();
    }

    protected void startNFC_Scanning() {
        // Skipped while the activity is finishing, so a late settings return does not start reader
        // mode on a closing screen.
        if (!isFinishing()) {
            if (nfcAdapter != null) {
                // Reader mode with only the NFC-A flag polls for NFC-A tags and sends each one to
                // nfcReaderCallBack.
                nfcAdapter.enableReaderMode(this, nfcReaderCallBack, NfcAdapter.FLAG_READER_NFC_A, null);
                updateNFCReaderStatus(ConstantValues.NFC_READER_STATUS.ENABLED);
            }
        }
    }

    /**
     * Three outcomes: no adapter marks NFC disabled with a toast, a switched-off adapter marks it
     * disabled and may prompt, and an enabled adapter starts scanning.
     */
    private void enableNFC_Reader() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            updateNFCReaderStatus(ConstantValues.NFC_READER_STATUS.DISABLED);
            // Stop here, we definitely need NFC
            Toast.makeText(this, getString(R.string.nfc_notFound), Toast.LENGTH_LONG).show();
        } else if (!nfcAdapter.isEnabled()) {
            updateNFCReaderStatus(ConstantValues.NFC_READER_STATUS.DISABLED);
            if (!inputReaderRequestDenied) {
                requestReaderEnabling(this);
            }
        } else {
            startNFC_Scanning();
        }
    }

    /**
     * Only ENABLED and DISABLED notify the subclass; NOT_AVAILABLE just hides the icon without a
     * callback.
     */
    protected void updateNFCReaderStatus(ConstantValues.NFC_READER_STATUS status) {
        nfcReaderStatus = status;
        switch (nfcReaderStatus) {
            case ENABLED:
                if (imgInputStatus != null) imgInputStatus.setVisibility(View.VISIBLE);
                onReaderStatusChange(true);
                break;
            case DISABLED:
                if (imgInputStatus != null) imgInputStatus.setVisibility(View.VISIBLE);
                onReaderStatusChange(false);
                break;
            case NOT_AVAILABLE:
                if (imgInputStatus != null) imgInputStatus.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @OnClick(R.id.btnConnect)
    public void submit(View v) {
        // Bound through ButterKnife to the connect button in the subclass's layout.
        connectToReader();
    }

    protected void enableBluetoothReader() {
        // The fingerprint matcher is initialised each time fingerprint mode is enabled.
        FPMatch.getInstance().InitMatch(1, "http://www.hfcctv.com/");
        // Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            updateBluetoothReaderStatus(ConstantValues.BLUETOOTH_READER_STATUS.NOT_AVAILABLE);
            return;
        } else {
            updateBluetoothReaderStatus(readerStatus);
        }
        // If BT is not on, request that it be enabled.
        // setupChat() will then be called during onActivityResult
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, BluetoothReader.REQUEST_ENABLE_BT);
        }
        // Otherwise, setup the chat session
        else {
            if (mChatService == null) setupChat();
        }
        // Does nothing while mChatService is still null, as happens when Bluetooth first had to be
        // switched on.
        connectToBlueToothDevice();
    }

    /**
     * Nothing happens while mBluetoothAdapter is null, that is before enableBluetoothReader has
     * set it.
     */
    private void connectToReader() {
        if (mBluetoothAdapter != null)
            if (mBluetoothAdapter.isEnabled()) {
                Intent serverIntent = new Intent(this, DeviceListActivity.class);
                startActivityForResult(serverIntent, BluetoothReader.REQUEST_CONNECT_DEVICE);
            } else {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, BluetoothReader.REQUEST_ENABLE_BT_CONNECT);
            }
    }

    /**
     * Needs both a service and a saved address; stop drops any current link before the new device
     * is connected.
     */
    protected void connectToBlueToothDevice() {
        // Get the BluetoothDevice object
        if (mChatService != null && !GeneralUtils.isNullorEmpty(mConnectedDeviceAddress)) {
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mConnectedDeviceAddress);
            // Attempt to connect to the device
            mChatService.stop();
            mChatService.connect(device);
        }
    }

    // Set up the UI and background operations for chat
    protected void setupChat() {
        // Initialize the BluetoothReaderService to perform bluetooth connections
        mChatService = new BluetoothReaderService(this, mHandler);
    }

    protected void ensureDiscoverable() {
        // The adapter is set only once the employee data has loaded in fingerprint mode.
        if (mBluetoothAdapter != null && mBluetoothAdapter.getScanMode() !=
                BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            // Asks for 300 seconds of discoverability.
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            startActivity(discoverableIntent);
        }
    }

    /**
     * Frames a command as 'F','T', two zero bytes, cmd, the payload size low byte first, the
     * payload, then a 16-bit checksum low byte first. Size 0 gives 9 bytes; size 300 stores 44 and
     * 1 in bytes 5 and 6.
     */
    protected void SendCommand(byte cmd, byte[] data, int size) {
        if (mIsWork) return;
        byte[] bytes = new byte[size + 9];
        int check_sum;
        bytes[0] = (byte) 'F';
        bytes[1] = (byte) 'T';
        bytes[2] = 0;
        bytes[3] = 0;
        bytes[4] = cmd;
        bytes[5] = (byte) size;
        bytes[6] = (byte) (size >> 8);
        if (size > 0)
            System.arraycopy(data, 0, bytes, 7, size);
        // The checksum covers the header and payload, that is the first size + 7 bytes.
        check_sum = BluetoothReader.calcCheckSum(bytes, size + 7);
        bytes[size + 7] = (byte) check_sum;
        bytes[size + 8] = (byte) (check_sum >> 8);
        // Marked busy before writing, so a second tap cannot queue another command ahead of the
        // reply.
        mIsWork = true;
        mChatService.write(bytes);
        updateBluetoothReaderStatus(ConstantValues.BLUETOOTH_READER_STATUS.LISTENING);
    }

    /**
     * Appends each chunk to mCmdData and takes the expected frame length from header bytes 5 and 6
     * plus 9: values 1 and 2 give 1 + 512 + 9 = 522, so it waits until 522 bytes are gathered.
     */
    private void ReceiveCommand(byte[] data, int size) {
        int dsize = 0;
        // A chunk that is null, has a bad size or would overflow the buffer discards the partial
        // frame and frees the reader for the next command.
        if (data == null || size < 0 || size > data.length || size > mCmdData.length - mCmdSize) {
            mCmdSize = 0;
            mIsWork = false;
            updateBluetoothReaderStatus(ConstantValues.BLUETOOTH_READER_STATUS.CONNECTED);
            return;
        }
        BluetoothReader.memCopy(mCmdData, mCmdSize, data, 0, size);
        mCmdSize += size;
        dsize = ((mCmdData[5] & 0xff) + ((mCmdData[6] << 8) & 0xff00)) + 9;
        updateBluetoothReaderStatus(ConstantValues.BLUETOOTH_READER_STATUS.CONNECTED);
        if (mCmdSize >= dsize) {
            mCmdSize = 0;
            mIsWork = false;
            // The command is released before the header check, so a frame without 'F','T' is
            // discarded without blocking the next command.
            if (mCmdData[0] != 'F' || mCmdData[1] != 'T') return;
            switch (mCmdData[4] & 0xff) {
                case BluetoothReader.CMD_CAPTURE_FP:
                    // Byte 7 holds the result and only a value of 1 leads to a copy; the rest of
                    // the payload is the template, so a length of 513 gives 512 bytes, exactly
                    // filling mRefData.
                    dsize = ((mCmdData[5] & 0xff) + ((mCmdData[6] << 8) & 0xff00)) - 1;
                    if (mCmdData[7] == 1 && isRefDataSizeValid(dsize)) {
                        BluetoothReader.memCopy(mRefData, 0, mCmdData, 8, dsize);
                        // The shared buffer itself is passed, so the next capture overwrites what
                        // the subclass received; enrolment below gets a copy instead.
                        capturedFingerPrint(mRefData);
                    } else
                        capturedFpFailed();
                    break;
                case BluetoothReader.CMD_ENROL_FP:
                    dsize = ((mCmdData[5] & 0xff) + ((mCmdData[6] << 8) & 0xff00)) - 1;
                    if (mCmdData[7] == 1 && isRefDataSizeValid(dsize)) {
                        BluetoothReader.memCopy(mRefData, 0, mCmdData, 8, dsize);
                        recordedFingerPrint(mRefData.clone());
                    } else
                        capturedFpFailed();
                    break;
            }
        }
    }

    private boolean isRefDataSizeValid(int dsize) {
        // Keeps the copy from offset 8 inside both arrays: at most 512 bytes for mRefData and no
        // further than the end of mCmdData.
        return dsize >= 0 && dsize <= mRefData.length && dsize <= mCmdData.length - 8;
    }

    public abstract void capturedFingerPrint(byte[] refData);

    /**
     * Does nothing by default; subclasses that enrol fingerprints override it to receive the
     * copied template.
     */
    public void recordedFingerPrint(byte[] model) {
    }

    /**
     * Does nothing by default; called for a failed capture or enrolment reply and for a template
     * length out of range.
     */
    public void capturedFpFailed() {
    }

    protected void updateBluetoothReaderStatus(ConstantValues.BLUETOOTH_READER_STATUS status) {
        // The status is stored even when the text views are not bound; the UI changes only when
        // both exist.
        this.readerStatus = status;
        if (tvReaderName != null && tvReaderStatus != null) {
            switch (status) {
                case CONNECTED:
                    if (btnRead != null) {
                        btnRead.setEnabled(true);
                        btnRead.show();
                    }
                    tvReaderName.setVisibility(View.VISIBLE);
                    tvReaderName.setText(mConnectedDeviceName);
                    tvReaderStatus.setText(R.string.status_connected);
                    tvReaderStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case NOT_CONNECTED:
                    if (btnRead != null) {
                        btnRead.setEnabled(false);
                        btnRead.hide();
                    }
                    tvReaderName.setText("");
                    tvReaderName.setVisibility(View.GONE);
                    tvReaderStatus.setText(R.string.action_connect_device);
                    // Becoming NOT_CONNECTED brings back a panel that NOT_AVAILABLE had hidden.
                    if (bluetoothReaderLayout != null) {
                        bluetoothReaderLayout.setVisibility(View.VISIBLE);
                    }
                    tvReaderStatus.setTextColor(getResources().getColor(R.color.colorGray));
                    break;
                case NOT_AVAILABLE:
                    if (btnRead != null) {
                        btnRead.setEnabled(false);
                        btnRead.hide();
                    }
                    if (bluetoothReaderLayout != null) {
                        bluetoothReaderLayout.setVisibility(View.GONE);
                    }
                    break;
                case LISTENING:
                    // The button stays hidden while listening, so only the reply's CONNECTED
                    // update shows it again.
                    if (btnRead != null) {
                        btnRead.setEnabled(false);
                        btnRead.hide();
                    }
                    tvReaderStatus.setText(R.string.status_listening);
                    tvReaderName.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
