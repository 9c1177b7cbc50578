/*
 * Manages a two-phone link with up to three worker threads whose fields and mState are guarded by
 * the service's monitor. AcceptThread waits on a server socket, ConnectThread dials a device, and
 * ConnectedThread reads from and writes to the open socket. A success from either of the first two
 * goes through connected(), which cancels the other threads, reports the peer's name and moves to
 * STATE_CONNECTED. A failed dial or a lost link goes through failed(), which toasts and calls
 * start(), so the service falls back to listening. Each thread checks under the lock that it is
 * still the current one before acting, so a cancelled thread's late result is dropped.
 */
package cyvato.focus;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The connection between two phones for a duel: listens for an incoming RFCOMM connection,
 * connects out to a picked device, and carries the scores both ways once connected. Every event
 * goes to the game's Handler with the message codes and keys the games declare in MainActivity.
 */
public class BluetoothChatService {

    // Name and UUID of this app's SDP record
    private static final String NAME = "FocusDuel";
    /**
     * Both phones must use this same UUID, since one side listens on it and the other dials it.
     */
    private static final UUID MY_UUID = UUID.fromString("5b0f9c6e-3d47-4c1e-9a1f-7c2e8d0b6a13");

    // States, as the games' handlers read them from arg1
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private final BluetoothAdapter mAdapter;
    private final Handler mHandler;
    private AcceptThread mAcceptThread;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    /**
     * Read by write() and getState() and changed only through setState, always under the monitor.
     */
    private int mState;

    public BluetoothChatService(Context context, Handler handler) {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mState = STATE_NONE;
        mHandler = handler;
    }

    private synchronized void setState(int state) {
        mState = state;
        // The state rides in arg1; arg2 is unused and set to -1.
        mHandler.obtainMessage(MainActivity.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    public synchronized int getState() {
        return mState;
    }

    /**
     * Drops any attempt or connection and listens for an incoming one.
     */
    public synchronized void start() {
        // An existing accept thread is kept, so calling start() while already listening does not
        // reopen the server socket.
        cancelConnectAndConnected();
        if (mAcceptThread == null) {
            mAcceptThread = new AcceptThread();
            mAcceptThread.start();
        }
        setState(STATE_LISTEN);
    }

    /**
     * Drops any attempt or connection and connects out to the given device.
     */
    public synchronized void connect(BluetoothDevice device) {
        // Any accept thread keeps running, so this side can still be reached while dialing;
        // whichever side connects first wins through connected().
        cancelConnectAndConnected();
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
        setState(STATE_CONNECTING);
    }

    /**
     * Stops listening, starts reading the socket and tells the game whom it is connected to.
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        // Called with the monitor held by the thread that got the socket, so no other state change
        // can slip in before STATE_CONNECTED.
        cancelConnectAndConnected();
        if (mAcceptThread != null) {
            // Closing the server socket makes a blocked accept() throw, which ends the accept
            // thread.
            mAcceptThread.cancel();
            mAcceptThread = null;
        }
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();

        // The name is queued before the state change, so the handler learns who the peer is before
        // it sees STATE_CONNECTED.
        Message msg = mHandler.obtainMessage(MainActivity.MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString(MainActivity.DEVICE_NAME, device.getName());
        msg.setData(bundle);
        mHandler.sendMessage(msg);

        setState(STATE_CONNECTED);
    }

    public synchronized void stop() {
        cancelConnectAndConnected();
        if (mAcceptThread != null) {
            mAcceptThread.cancel();
            mAcceptThread = null;
        }
        setState(STATE_NONE);
    }

    /**
     * Not synchronized itself; start, connect, connected and stop all call it with the monitor
     * held.
     */
    private void cancelConnectAndConnected() {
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
     * Writes to the peer when connected; otherwise the bytes are dropped.
     */
    public void write(byte[] out) {
        // The reference is copied under the lock and the write is done outside it, so a blocking
        // write does not hold up state changes.
        ConnectedThread r;
        synchronized (this) {
            if (mState != STATE_CONNECTED) return;
            r = mConnectedThread;
        }
        r.write(out);
    }

    /**
     * Tells the game what went wrong and listens again.
     */
    private void failed(String toast) {
        // Called by worker threads without the lock; start() takes it.
        Message msg = mHandler.obtainMessage(MainActivity.MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(MainActivity.TOAST, toast);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        // Cancels whatever is left and listens again, leaving the state at STATE_LISTEN.
        start();
    }

    /**
     * Close errors are swallowed so the cancel paths never throw.
     */
    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private class AcceptThread extends Thread {
        private BluetoothServerSocket mmServerSocket;

        AcceptThread() {
            try {
                // If the server socket cannot be opened, mmServerSocket stays null and run()
                // returns at once.
                mmServerSocket = mAdapter.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
                mmServerSocket = null;
            }
        }

        @Override
        public void run() {
            if (mmServerSocket == null) return;
            BluetoothSocket socket;
            try {
                // Blocks until a peer connects or cancel() closes the server socket, which throws
                // and ends the thread.
                socket = mmServerSocket.accept();
            } catch (IOException e) {
                return;
            }
            synchronized (BluetoothChatService.this) {
                // Only the current accept thread may hand over its socket; one that was replaced
                // closes the socket it got.
                if (mAcceptThread == this) {
                    connected(socket, socket.getRemoteDevice());
                } else {
                    close(socket);
                }
            }
        }

        void cancel() {
            if (mmServerSocket != null) close(mmServerSocket);
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice mmDevice;
        private BluetoothSocket mmSocket;

        ConnectThread(BluetoothDevice device) {
            mmDevice = device;
            try {
                mmSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
            } catch (IOException e) {
                mmSocket = null;
            }
        }

        @Override
        public void run() {
            try {
                if (mmSocket == null) throw new IOException("no socket");
                mmSocket.connect();
            } catch (IOException e) {
                // Closes the half-made socket before deciding whether to report.
                cancel();
                synchronized (BluetoothChatService.this) {
                    // A thread that was replaced or cancelled ends quietly, because a later call
                    // now owns the state.
                    if (mConnectThread != this) return;
                    // Cleared before failed() so that start() does not cancel this finished
                    // thread.
                    mConnectThread = null;
                }
                failed("Unable to connect device");
                return;
            }
            synchronized (BluetoothChatService.this) {
                // Cancelled after connect() succeeded but before the lock was taken, so the new
                // socket is closed and dropped.
                if (mConnectThread != this) {
                    cancel();
                    return;
                }
                // Cleared before connected() so that its cancel step does not close the socket
                // being handed over.
                mConnectThread = null;
                connected(mmSocket, mmDevice);
            }
        }

        void cancel() {
            if (mmSocket != null) close(mmSocket);
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;

        ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
        }

        @Override
        public void run() {
            try {
                InputStream in = mmSocket.getInputStream();
                while (true) {
                    // A new buffer is used for each read because it goes to the handler as obj;
                    // reusing one would let the next read overwrite bytes the main thread has not
                    // yet handled.
                    byte[] buffer = new byte[1024];
                    int bytes = in.read(buffer);
                    // A return of -1 marks the end of the stream and is handled as a lost link,
                    // the same as a read error.
                    if (bytes < 0) throw new IOException("end of stream");
                    // arg1 carries the count of valid bytes; the receiver must use only that many
                    // bytes of the 1024-byte buffer.
                    mHandler.obtainMessage(MainActivity.MESSAGE_READ, bytes, -1, buffer).sendToTarget();
                }
            } catch (IOException e) {
                synchronized (BluetoothChatService.this) {
                    // A thread ended by cancel(), whose socket close makes read() throw, is no
                    // longer current and reports nothing.
                    if (mConnectedThread != this) return;
                    mConnectedThread = null;
                }
                failed("Device connection was lost");
            }
        }

        void write(byte[] buffer) {
            try {
                OutputStream out = mmSocket.getOutputStream();
                out.write(buffer);
                // The sent bytes are echoed to the handler only after the write succeeds.
                mHandler.obtainMessage(MainActivity.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
            } catch (IOException e) {
                // a lost connection is reported by the reading side
            }
        }

        void cancel() {
            // Closing the socket unblocks the pending read in run(), which then ends through its
            // catch.
            close(mmSocket);
        }
    }
}
