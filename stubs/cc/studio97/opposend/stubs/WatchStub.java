package cc.studio97.opposend.stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;

import static org.robolectric.Shadows.shadowOf;

/**
 * STAND-IN for the watch, a device these machines lack. It is a bonded Bluetooth device and, when
 * the app connects its RFCOMM socket (through ShadowWatchSocket), it plays the receiving side of
 * the app's own transfer protocol, as WatchMaster speaks it: frames of HEAD + payload + TAIL in
 * UTF-8, one answer a frame. Books it receives in full are written as NAME.txt into its folder.
 * It can refuse connections (its reader app not waiting) and drop one after a number of items.
 */
public class WatchStub {
    public static final String NAME = "Watch Stand-in";
    public static final String MAC = "0A:1B:2C:3D:4E:5F";
    private static final String HEAD = "`\uE850`";
    private static final String TAIL = "|\uE850|";
    private static final byte[] HEAD_BYTES = HEAD.getBytes(StandardCharsets.UTF_8);
    private static final byte[] TAIL_BYTES = TAIL.getBytes(StandardCharsets.UTF_8);
    private static final byte[] END = new byte[0];
    private static WatchStub sWatch;

    /** Where the books received in full are written. */
    public final File folder;
    /** Refuses connections while true. */
    public boolean refuse = false;
    /** Drops the connection once this many items have come in it; 0 never. */
    public int dropAfter = 0;
    /** Garbles the next item, as a bad link would, so that its MD5 does not match. */
    public boolean corruptNext = false;
    /** Sends each answer in two pieces. */
    public boolean split = false;
    /** How many items it has taken in, over all connections. */
    public int received = 0;

    // The unfinished transfer: its id, and the items of each book received so far.
    private String mSendId = "";
    private final Map<Integer, String> mNames = new TreeMap<>();
    private final Map<Integer, Map<Integer, String>> mItems = new TreeMap<>();
    private int mNextBook, mNextItem;
    private String mHeader, mMd5;
    private Link mLink;

    private WatchStub(File folder) {
        this.folder = folder;
    }

    /** Turns Bluetooth on and bonds the watch; returns it. */
    public static WatchStub pair(Context context) {
        sWatch = new WatchStub(new File(context.getCacheDir(), "watch"));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(NAME);
        shadow.setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        return sWatch;
    }

    /** The RFCOMM connection the app opens to the watch. */
    static Link connect() throws IOException {
        if (sWatch == null || sWatch.refuse) throw new IOException("the watch is not waiting");
        synchronized (sWatch) {
            sWatch.mLink = sWatch.new Link();
            return sWatch.mLink;
        }
    }

    private synchronized void onFrame(Link link, String frame) {
        if (link != mLink) return;
        if (frame.equals("@")) {
            link.answer(mSendId.isEmpty() ? "##" : "#" + mSendId + "#" + mNextBook + "#" + mNextItem);
        } else if (frame.equals("==")) {
            mSendId = "";
            mNames.clear();
            mItems.clear();
            link.answer("=");
        } else if (frame.equals("=")) {
            link.answer("=");
        } else if (frame.startsWith("^")) {
            mHeader = frame;
        } else if (frame.startsWith("+")) {
            mMd5 = frame.substring(1);
        } else if (frame.startsWith("%")) {
            onItem(link, frame.substring(1));
        } else if (frame.equals("*")) {
            folder.mkdirs();
            try {
                for (Map.Entry<Integer, String> book : mNames.entrySet()) {
                    File file = new File(folder, book.getValue() + ".txt");
                    file.getParentFile().mkdirs();
                    Files.write(file.toPath(), String.join("", mItems.get(book.getKey()).values()).getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            mSendId = "";
            mNames.clear();
            mItems.clear();
        }
    }

    private void onItem(Link link, String data) {
        if (corruptNext) {
            corruptNext = false;
            data = data + "?";
        }
        if (mHeader == null || !md5(data).equals(mMd5)) {
            link.answer("&");
            return;
        }
        // ^SENDID^BOOK^ITEM^NAME
        String[] header = mHeader.substring(1).split("\\^", 4);
        int book = Integer.parseInt(header[1]), item = Integer.parseInt(header[2]);
        mSendId = header[0];
        mNames.put(book, header[3]);
        mItems.computeIfAbsent(book, k -> new TreeMap<>()).put(item, data.substring(1));
        mNextBook = book;
        mNextItem = item + 1;
        mHeader = null;
        received++;
        if (++link.items == dropAfter) {
            link.close();
        } else {
            link.answer("&&");
        }
    }

    private static int indexOf(byte[] all, byte[] part, int from) {
        next:
        for (int i = from; i <= all.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (all[i + j] != part[j]) continue next;
            return i;
        }
        return -1;
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** One connection: what the watch sends comes out of in, what the app writes goes into out. */
    class Link {
        private final LinkedBlockingQueue<byte[]> mQueue = new LinkedBlockingQueue<>();
        private final ByteArrayOutputStream mGot = new ByteArrayOutputStream();
        private byte[] mRest;
        private boolean mClosed;
        int items;

        void answer(String payload) {
            byte[] b = (HEAD + payload + TAIL).getBytes(StandardCharsets.UTF_8);
            if (split) {
                int half = b.length / 2;
                mQueue.add(Arrays.copyOfRange(b, 0, half));
                mQueue.add(Arrays.copyOfRange(b, half, b.length));
            } else {
                mQueue.add(b);
            }
        }

        synchronized void close() {
            mClosed = true;
            mQueue.add(END);
        }

        final InputStream in = new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                byte[] chunk = mRest;
                mRest = null;
                try {
                    if (chunk == null) chunk = mQueue.take();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                if (chunk == END) {
                    mQueue.add(END);
                    return -1;
                }
                int n = Math.min(len, chunk.length);
                System.arraycopy(chunk, 0, b, off, n);
                if (n < chunk.length) mRest = Arrays.copyOfRange(chunk, n, chunk.length);
                return n;
            }

            @Override
            public void close() {
                Link.this.close();
            }
        };

        final OutputStream out = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                List<String> frames = new ArrayList<>();
                synchronized (Link.this) {
                    if (mClosed) throw new IOException("closed");
                    mGot.write(b, off, len);
                    byte[] all = mGot.toByteArray();
                    int start = 0, head, tail;
                    while ((head = indexOf(all, HEAD_BYTES, start)) >= 0 && (tail = indexOf(all, TAIL_BYTES, head)) >= 0) {
                        frames.add(new String(all, head + HEAD_BYTES.length, tail - head - HEAD_BYTES.length, StandardCharsets.UTF_8));
                        start = tail + TAIL_BYTES.length;
                    }
                    mGot.reset();
                    mGot.write(all, start, all.length - start);
                }
                for (String frame : frames) onFrame(Link.this, frame);
            }

            @Override
            public void close() {
                Link.this.close();
            }
        };
    }
}
