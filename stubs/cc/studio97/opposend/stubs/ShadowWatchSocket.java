package cc.studio97.opposend.stubs;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * STAND-IN: the far end of the app's RFCOMM socket is the watch stand-in, WatchStub. Registered
 * in src/test/resources/robolectric.properties. Each connect opens a new link to it.
 */
@Implements(BluetoothSocket.class)
public class ShadowWatchSocket {
    private WatchStub.Link mLink;

    @Implementation
    protected void connect() throws IOException {
        mLink = WatchStub.connect();
    }

    @Implementation
    protected boolean isConnected() {
        return mLink != null;
    }

    @Implementation
    protected InputStream getInputStream() {
        return mLink.in;
    }

    @Implementation
    protected OutputStream getOutputStream() {
        return mLink.out;
    }

    @Implementation
    protected void close() {
        if (mLink != null) mLink.close();
    }
}
