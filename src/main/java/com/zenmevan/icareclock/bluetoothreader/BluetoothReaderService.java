/*
 * Keeps one RFCOMM link to a Bluetooth device using two worker threads. ConnectThread opens the
 * socket away from the caller's thread and hands it to connected(), which starts ConnectedThread
 * to read in a loop. State changes, the device name, each chunk read, each write and failure texts
 * reach the caller as Handler messages, so they are handled on the handler's thread. The instance
 * lock guards the two thread fields and mState. An ending thread reports only if it is still the
 * current one, so a link that connect() or stop() replaced stays silent.
 */
package com.zenmevan.icareclock.bluetoothreader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Connects to the fingerprint reader over Bluetooth's serial port profile and reports the link's
 * state and every read to the handler, with the message types of BluetoothReader.
 */
public class BluetoothReaderService {
    private static final String TAG = "BluetoothReaderService";
    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // Link states, sent as arg1 of MESSAGE_STATE_CHANGE
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    private final BluetoothAdapter mAdapter;
    private final Handler mHandler;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    /**
     * Written only through setState; write() reads it under the lock to decide whether a link
     * exists.
     */
    private int mState;

    public BluetoothReaderService(Context context, Handler handler) {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mState = STATE_NONE;
        mHandler = handler;
    }

    /**
     * Stores the state and posts it as arg1, with arg2 set to -1, on every call, even when the
     * state is unchanged.
     */
    private synchronized void setState(int state) {
        mState = state;
        mHandler.obtainMessage(BluetoothReader.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    /**
     * Drops any link or attempt in progress and connects to the device off the main thread.
     */
    public synchronized void connect(BluetoothDevice device) {
        // The old sockets are closed first. Their threads then fail and call connectionEnded,
        // which ignores them because they are no longer the current threads.
        cancelThreads();
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
        setState(STATE_CONNECTING);
    }

    /**
     * Runs on ConnectThread after its socket connected. The field is cleared without cancel(),
     * since closing that socket would drop the link that ConnectedThread now owns.
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        mConnectThread = null;
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
        }
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();

        // The device name goes out before STATE_CONNECTED, so the handler already knows the name
        // when the state arrives.
        Message msg = mHandler.obtainMessage(BluetoothReader.MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString(BluetoothReader.DEVICE_NAME, device.getName());
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        setState(STATE_CONNECTED);
    }

    public synchronized void stop() {
        cancelThreads();
        setState(STATE_NONE);
    }

    /**
     * Has no lock of its own and is called only from the synchronized connect() and stop().
     * Closing a socket makes a blocked connect() or read() in its thread throw, which ends that
     * thread.
     */
    private void cancelThreads() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    /**
     * Sends the bytes to the reader; does nothing unless connected.
     */
    public void write(byte[] out) {
        // The thread is read under the lock but written to outside it, so a slow write does not
        // hold the lock that connect(), stop() and the worker threads need.
        ConnectedThread connectedThread;
        synchronized (this) {
            if (mState != STATE_CONNECTED) return;
            connectedThread = mConnectedThread;
        }
        connectedThread.write(out);
    }

    /**
     * Called by either worker thread when its link fails. Both fields are cleared because the end
     * of either thread means no link remains. The toast text is posted before STATE_NONE.
     */
    private void connectionEnded(String message, Thread thread) {
        synchronized (this) {
            // A link that stop() or a new connect() already replaced reports nothing.
            if (thread != mConnectThread && thread != mConnectedThread) return;
            mConnectThread = null;
            mConnectedThread = null;
        }
        Message msg = mHandler.obtainMessage(BluetoothReader.MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(BluetoothReader.TOAST, message);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        setState(STATE_NONE);
    }

    private class ConnectThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final BluetoothDevice mmDevice;

        ConnectThread(BluetoothDevice device) {
            mmDevice = device;
            BluetoothSocket socket = null;
            try {
                socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
            } catch (IOException e) {
                Log.e(TAG, "Socket create failed", e);
            }
            mmSocket = socket;
        }

        @Override
        public void run() {
            // An ongoing device scan slows a connection attempt, so discovery is stopped first.
            mAdapter.cancelDiscovery();
            try {
                mmSocket.connect();
            } catch (IOException e) {
                cancel();
                connectionEnded("Unable to connect device", this);
                return;
            }
            // If connect() or stop() replaced this attempt just after the socket opened, no link
            // is started and the handler hears nothing.
            synchronized (BluetoothReaderService.this) {
                if (mConnectThread != this) return;
            }
            connected(mmSocket, mmDevice);
        }

        void cancel() {
            try {
                if (mmSocket != null) mmSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() of connect socket failed", e);
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private InputStream mmInStream;
        private OutputStream mmOutStream;

        ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            try {
                mmInStream = socket.getInputStream();
                mmOutStream = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "temp sockets not created", e);
            }
        }

        @Override
        public void run() {
            // Each read returns whatever has arrived, at most 1024 bytes, so one reply may come in
            // several MESSAGE_READ messages. For example, a 20-byte read posts arg1 20 and a
            // 20-byte array.
            byte[] buffer = new byte[1024];
            while (true) {
                try {
                    int bytes = mmInStream.read(buffer);
                    if (bytes < 0) throw new IOException("end of stream");
                    // Each read gets its own copy, since the buffer is reused at once.
                    mHandler.obtainMessage(BluetoothReader.MESSAGE_READ, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
                } catch (IOException e) {
                    // After stop() or connect() closes this socket, read() throws here too, and
                    // connectionEnded drops the report because this thread is no longer current.
                    connectionEnded("Device connection was lost", this);
                    break;
                }
            }
        }

        /**
         * Write errors are only logged and leave the state as it is. The same array, not a copy,
         * is posted as MESSAGE_WRITE after the flush.
         */
        void write(byte[] buffer) {
            try {
                mmOutStream.write(buffer);
                mmOutStream.flush();
                mHandler.obtainMessage(BluetoothReader.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
            } catch (IOException e) {
                Log.e(TAG, "Exception during write", e);
            }
        }

        void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() of connected socket failed", e);
            }
        }
    }
}
