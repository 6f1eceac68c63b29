/*
 * Lists paired Bluetooth devices, filled once in onCreate. After the scan button is tapped, it
 * also lists unbonded devices, which a broadcast receiver adds as discovery finds them; every row
 * reads "name\naddress". Both lists share one click listener, which cuts the address off the row's
 * end and finishes with RESULT_OK; leaving any other way returns RESULT_CANCELED. The receiver
 * lives from onCreate to onDestroy, and discovery is cancelled on a tap and on destroy.
 */
package com.zenmevan.icareclock.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icareclock.R;

import java.util.Set;

/**
 * Lists the paired Bluetooth devices and, after a scan, the ones found nearby. Tapping one
 * returns its address to the caller as EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends AppCompatActivity {
    /**
     * Key under which the result Intent carries the chosen device's address.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";
    // A row reads "name\naddress"; a Bluetooth address is 17 characters long.
    private static final int ADDRESS_LENGTH = 17;

    @BindView(R.id.button_scan)
    Button scanButton;
    @BindView(R.id.title_new_devices)
    TextView tvNewDevices;
    @BindView(R.id.title_paired_devices)
    TextView tvPairedDevices;
    @BindView(R.id.paired_devices)
    ListView pairedListView;
    @BindView(R.id.new_devices)
    ListView newDevicesListView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    private BluetoothAdapter mBtAdapter;
    private ArrayAdapter<String> mNewDevicesArrayAdapter;

    /**
     * Runs on the main thread, so it may update the adapter and the progress bar directly.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Paired devices are listed already.
                if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                // Discovery has ended. If nothing was added, a placeholder row takes the list's
                // place.
                progressBar.setVisibility(View.GONE);
                if (mNewDevicesArrayAdapter.getCount() == 0) {
                    mNewDevicesArrayAdapter.add(getString(R.string.none_found));
                }
            }
        }
    };

    private final AdapterView.OnItemClickListener mDeviceClickListener = (parent, view, position, id) -> {
        // Any tap, even on a placeholder row, stops a running scan.
        mBtAdapter.cancelDiscovery();
        String info = ((TextView) view).getText().toString();
        // The "none paired" and "none found" rows carry no address.
        if (info.length() < ADDRESS_LENGTH) return;
        Intent intent = new Intent();
        // Taking the last 17 characters yields only the address whatever the name's length. For
        // example, a row with a 6-character name and a newline is 24 characters long, so
        // substring(7) keeps just the address.
        intent.putExtra(EXTRA_DEVICE_ADDRESS, info.substring(info.length() - ADDRESS_LENGTH));
        setResult(RESULT_OK, intent);
        finish();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        ButterKnife.bind(this);
        // Backing out returns no device.
        setResult(RESULT_CANCELED);
        tvTitle.setText(R.string.select_device);

        // The button hides itself once tapped, so a screen runs at most one scan from it.
        scanButton.setOnClickListener(view -> {
            doDiscovery();
            view.setVisibility(View.GONE);
        });

        ArrayAdapter<String> pairedDevicesArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        mNewDevicesArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        pairedListView.setAdapter(pairedDevicesArrayAdapter);
        pairedListView.setOnItemClickListener(mDeviceClickListener);
        newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
        newDevicesListView.setOnItemClickListener(mDeviceClickListener);

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // ContextCompat requires an explicit export flag when registering a receiver.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_EXPORTED);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        // With no bonded devices, a placeholder row is shown and the paired-devices title keeps
        // its layout visibility.
        if (pairedDevices.isEmpty()) {
            pairedDevicesArrayAdapter.add(getString(R.string.none_paired));
        } else {
            tvPairedDevices.setVisibility(View.VISIBLE);
            for (BluetoothDevice device : pairedDevices) {
                pairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
        unregisterReceiver(mReceiver);
    }

    /**
     * Shows the progress bar and new-devices title, then restarts discovery. Results and the end
     * of the scan arrive through mReceiver.
     */
    private void doDiscovery() {
        progressBar.setVisibility(View.VISIBLE);
        tvNewDevices.setVisibility(View.VISIBLE);
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        mBtAdapter.startDiscovery();
    }
}
