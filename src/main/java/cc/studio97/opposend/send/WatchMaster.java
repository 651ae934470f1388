/*
 * Sends text books from the phone to a paired watch over Bluetooth RFCOMM and can resume an
 * interrupted transfer. go checks Bluetooth and permissions and picks the saved or a user-chosen
 * bonded device. A ClientThread then connects and reads frames wrapped in HEAD and TAIL, and each
 * payload goes through MyHandler to rcv on the main thread. rcv drives the exchange: a '#' reply
 * leads to a fresh send (startNoXC) or a resume (seeXC), '=' makes loadBooks split each file into
 * 100000-char items, and each '&' reply makes goStart send the next or the same item. The guarded
 * steps check that THE.TAG still equals mTag, and over clears THE.TAG, so one over call stops them
 * all.
 */
package cc.studio97.opposend.send;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import cc.studio97.opposend.CSActivity;
import cc.studio97.opposend.tool.Box;
import cc.studio97.opposend.tool.EncodingDetect;
import cc.studio97.opposend.tool.MyTools;
import cc.studio97.opposend.tool.THE;
import cc.studio97.opposend.tool.TheFile;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;



public class WatchMaster {
	private List<String> mBooks;
	private String mSendId;
	private Box mBox;
	/**
	 * True when resuming a cached transfer; an empty mBooks is then allowed, since seeXC replaces
	 * it with the saved list.
	 */
	private boolean mIsXC;
	private CSActivity mActivity;
	/**
	 * Session token compared with THE.TAG; once over sets THE.TAG to 0, the guarded steps of this
	 * session stop.
	 */
	private long mTag=0;
	private List<Bun> mBuns;
	/**
	 * Position of the next item to send: book index into mBuns and block index within that book.
	 */
	private int mBunNum=0,mItemNum=0;
	private BluetoothSocket mSocket;
	private InputStream mInputStream;
	private OutputStream mOutputStream;
	private boolean mIsOver=false;
	/**
	 * Frame markers; each is exactly three chars, which the +3 offsets in manageSocket rely on.
	 */
	private static final String HEAD="`\uE850`";
	private static final String TAIL="|\uE850|";
	private TheFile mTheFile;
    private MyHandler mHandler;

    public void go(CSActivity activity, long tag, List<String> books,boolean isXC) {
        mTag = tag;
        // A new session (a retry too) shows its own closing message.
        mIsOver = false;
        mActivity = activity;
        mBooks=books;
        this.mIsXC =isXC;
        // Replies are read on a background thread but handled on the main looper through this
        // handler.
        mHandler=new MyHandler(activity.getMainLooper(),this);
	    mBox = Box.getSelf(mActivity);
	    mTheFile = new TheFile(mActivity);
		mActivity.setMod(1);
        mActivity.setIng("请稍后");
        if(!mIsXC&&mBooks.isEmpty()){
	        over("不能传输空文件夹至手表");
	        return;
        }
	    // The Bluetooth checks run after a 100 ms delay through the activity.
	    mActivity.toRun(100L, new Runnable() {
		    @Override
		    public void run() {
			    checkBluetooth();
		    }
	    });
    }

    private void checkBluetooth() {
        if (mActivity.mIsLive && THE.TAG == mTag) {
	        // Counters reset here, so a fresh send starts at the first item; seeXC overwrites them
	        // when resuming.
	        mSendId=mBox.getSendId();
	        mBunNum=0;
	        mItemNum=0;
	        mActivity.setIng("正在尝试与" + THE.WATCH_NAME+"通信..");
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                over( "未找到蓝牙硬件或驱动，请检查蓝牙状态");
                return;
            }
            if (!bluetoothAdapter.isEnabled()) {
	            over( "请打开蓝牙后重试");
                return;
            }

            // BLUETOOTH_CONNECT is demanded only on Android 12 (S) and later; both location
            // permissions are required on every version.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                    || ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
                    && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                pickDevice(bluetoothAdapter);
            } else {
	            over("未授予蓝牙权限");
            }
        }
    }

    private void pickDevice(BluetoothAdapter bluetoothAdapter) {
        if (mActivity.mIsLive && THE.TAG == mTag) {
            Set<BluetoothDevice> bluetoothDevices = bluetoothAdapter.getBondedDevices();
            List<BluetoothDevice> bluetoothDeviceList = new ArrayList<>();
            bluetoothDeviceList.addAll(bluetoothDevices);
            // num stays -1 when no bonded device has the saved MAC address.
            int num=-1;
            int i=0;
            for (BluetoothDevice bluetoothDevice : bluetoothDeviceList) {
                if (bluetoothDevice.getAddress().equals(THE.WATCH_MAC)) {
                    num=i;
                    break;
                }
                i++;
            }
            if (THE.WATCH_MAC.isEmpty()||num==-1) {
	            MyTools.optDevice(mActivity, "请选择已配对的手表", bluetoothDeviceList, new MyTools.Echo() {
		            @Override
		            public void go(int index) {
			            // Index -1 (no choice made) starts no connection and shows no message.
			            if(index!=-1){
				            BluetoothDevice bluetoothDevice = bluetoothDeviceList.get(index);
				            THE.WATCH_NAME=bluetoothDevice.getName();
				            THE.WATCH_MAC=bluetoothDevice.getAddress();
				            mBox.setWatchName(THE.WATCH_NAME);
				            mBox.setWatchMac(THE.WATCH_MAC);
				            new ClientThread(bluetoothDevice).start();
			            }
		            }
	            });
            } else {
                BluetoothDevice bluetoothDevice = bluetoothDeviceList.get(num);
                new ClientThread(bluetoothDevice).start();
            }
        }
    }

    public class ClientThread extends Thread {
        public ClientThread(BluetoothDevice bluetoothDevice) {
            BluetoothSocket bluetoothSocket = null;
            try {
                // On failure mSocket stays null, so connect in run throws as well; the mIsOver
                // flag in over keeps this first message on screen.
                bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(THE.THE_UUID);
            } catch (Exception e) {
	            over("Socket异常，请稍后重试。");
            }
	        mSocket=bluetoothSocket;
        }

        public void run() {
            try {mSocket.connect();
            } catch (Exception e) {
	            over("请先在" + THE.WATCH_NAME + "端打开腕上阅读器，点击“导入”进入接收状态后重试。");
                try {mInputStream.close();
                } catch (Exception ignored) {
                }
                try {mOutputStream.close();
                } catch (Exception ignored) {
                }
                try {mSocket.close();
                } catch (Exception ignored) {
                }
                return;
            }
            // Returns only when the stream ends, a read fails or the session is no longer current;
            // over then shows 已断开 unless a message was already shown.
            this.manageSocket(mSocket);
	        over( "已断开。");
        }

        public void manageSocket(BluetoothSocket bluetoothSocket) {
            try {mInputStream = bluetoothSocket.getInputStream();
	            mOutputStream = bluetoothSocket.getOutputStream();
            } catch (Exception ignored) {
            }
            if (mInputStream != null && mOutputStream != null) {
	            mActivity.setIng("准备传输中");
	            // The ping "@" opens the exchange; the watch's answers arrive through the loop
	            // below.
	            sendPing();
                byte[] buffer = new byte[4096];
                int size;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int p1, p2;
                String book, all;
                try {
	                while ((size = mInputStream.read(buffer, 0, buffer.length)) > -1 && (mActivity.mIsLive && THE.TAG == mTag)) {
	                    baos.write(buffer, 0, size);
	                    baos.flush();
	                    all = baos.toString();
	                    p1 =all.indexOf(HEAD);
	                    p2 =all.indexOf(TAIL);
	                    if (p2 >= 0&&p1>=0) {
		                    baos.close();
		                    baos=new ByteArrayOutputStream();
                            // Text after TAIL starts the new buffer; only one frame is taken per
                            // read.
                            if(p2+3<all.length()) {
	                            baos.write(all.substring(p2+3).getBytes(StandardCharsets.UTF_8));
                            }
                            // An empty payload (HEAD directly before TAIL) is dropped.
                            if(p1+3<p2) {
	                            book = all.substring(p1 + 3, p2);
	                            mHandler.obtainMessage(0,book).sendToTarget();
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                try {baos.close();
                } catch (Exception ignored) {}
            }
        }
    }

	public void sendPing(){
		if (mActivity.mIsLive && THE.TAG == mTag) {
			send("@");
		}
	}

	/**
	 * Reads every book file on a worker thread and fills mBuns before goStart sends the first
	 * item.
	 */
	private void loadBooks(){
        if (mActivity.mIsLive && THE.TAG == mTag) {
	        mActivity.setIng("正在数据初始化");
	        new Thread(new Runnable() {
                @Override
                public void run() {
                    mBuns=new ArrayList<>();
                    for (String s:mBooks){
                        List<String> items=new ArrayList<>();
	                    // The greedy regex replaces everything up to the last // with the home
	                    // folder. Example: "Book//abc" reads mHome/abc.txt and is sent under the
	                    // name Book.txt.
	                    String path= s.replaceFirst("^.*//",mTheFile.mHome +"/");
	                    path+=".txt";
	                    if(!new File(path).exists()){
		                    over( "未找到要传输的 “"+path+"”，请重试");
		                    return;
                        }
                        List<Character> ch = new ArrayList<>();
                        // The charset name comes from EncodingDetect.getJavaEncode for this path.
                        try (InputStreamReader isr = new InputStreamReader(Files.newInputStream(Paths.get(path)), EncodingDetect.getJavaEncode(path));
                             BufferedReader br= new BufferedReader(isr)) {
                            int c;
                            while ((c = br.read()) != -1) {
                                ch.add((char) c);
	                            // Each full 100000-char block becomes one item; the progress text
	                            // appends "00000" to the block count, so after two blocks it shows
	                            // 300000.
	                            if (ch.size()>=100000) {
		                            if (mActivity.mIsLive && THE.TAG == mTag) {
				                            mActivity.setIng("正在数据初始化\n字符数：" + (items.size() + 1) + "00000");
				                            items.add(toItem(ch));
				                            ch = new ArrayList<>();
			                            } else{
				                            // A stale session stops reading with no message,
				                            // leaving mBuns partly built.
				                            return;
			                            }
		                        }
	                        }
                            // The remainder becomes the last item; an empty file gives a book with
                            // no items, which goStart skips.
                            if (!ch.isEmpty()) items.add(toItem(ch));
                        } catch(Exception e) {
	                        over( "初始化异常\n"+e.getMessage());
	                        return;
                        }
	                    mBuns.add(new Bun(s.replaceFirst("//.*", "") +".txt",items));
                    }
	                mActivity.setIng("正在传输......  ");
                    goStart();
                }
            }).start();
		}
	}
	/**
	 * Replaces | and ` so no item text can contain the first char of TAIL or HEAD, and thus no
	 * full marker.
	 */
	private String toItem(List<Character> ch){
        Character[] ss = ch.toArray(new Character[]{});
        char[] css = new char[ss.length];
        for (int i = 0; i < ss.length; i++)css[i] = ss[i];
        return (new String(css)).replace("|", "丨").replace("`", "'");
	}
	/**
	 * Sends the item at mBunNum/mItemNum, moves to the next book when the current one is used up,
	 * or finishes once all books are done. It never advances the position itself; rcv does that on
	 * an "&&" reply.
	 */
	private void goStart(){
		if(mBunNum<mBuns.size()){
			if(mItemNum<mBuns.get(mBunNum).items.size()){
                // Copied so the worker thread sends this item even if a reply changes the fields
                // meanwhile.
                int bunNum=mBunNum;
                int itemNum=mItemNum;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String path=mBuns.get(bunNum).path;
	                    String item=mBuns.get(bunNum).items.get(itemNum);
	                    // Shown before the item goes out, so that a fast answer's closing message is
	                    // not overwritten by this progress.
                        mActivity.setIng("正在传输......  \n\n文档："+(bunNum+1)+"/"+mBuns.size()+"\n进度："+(itemNum+1)+"/"+mBuns.get(bunNum).items.size());
	                    // Header ^sendId^book^item^name without .txt; id s1, book 0, item 2 and
	                    // Book.txt give ^s1^0^2^Book.
	                    send("^"+mSendId +"^"+bunNum+"^"+itemNum+"^"+path.substring(0,path.length()-4));
	                    // digit prefixes both the hashed and the sent text: item 12 gives digit 2,
	                    // so the MD5 of "2"+item goes out, then %2 followed by the item.
	                    int digit=itemNum%10;
	                    send("+"+MyTools.getMD5(digit+item));
                        send("%"+digit+item);
                    }
                }).start();
            }else{
				mItemNum=0;
				++mBunNum;
				goStart();
			}
        }else{
	        // "*" is written before over closes the socket.
	        send("*");
	        mBox.setXC(false);
			over("传输完成");
	        // Runs after over, which set mode 0, so mode 7 is the final one.
	        mActivity.setMod(7);
        }
	}

	/**
	 * Each close is guarded alone, so a null or failed stream does not skip the others.
	 */
	public void exit() {
		try {mInputStream.close();}catch (Exception ignored){}
		try {mOutputStream.close();}catch (Exception ignored){}
		try {mSocket.close();}catch (Exception ignored){}
	}
	/**
	 * Only the first message after go is shown, but the socket is closed on every call.
	 */
	private void over(String say){
        THE.TAG = 0;
        try {
            if(!mIsOver) {
	            mActivity.setMod(0);
                mActivity.setIng(say);
                mIsOver=true;
            }
        } catch (Exception ignored) {}
		exit();
	}

    private static class MyHandler extends Handler{
        private final WatchMaster mMaster;
        public MyHandler(@NonNull Looper looper, WatchMaster master) {
            super(looper);
            this.mMaster=master;
        }
        @Override
        public void handleMessage(@NonNull Message msg) {
	        mMaster.rcv((String) msg.obj);
        }
    }
	/**
	 * Frames one message with HEAD and TAIL and writes it as UTF-8; write errors are dropped.
	 * Called from worker threads and from the main thread.
	 */
	public void send(String string){
		if(string.length()>30) {
			Log.e("测试","Phone Send | "+string.length()+" | "+string.substring(0,10)+"..."+string.substring(string.length()-10));
		}else {
			Log.e("测试","Phone Send | "+string.length()+" | "+string);
		}
        string=HEAD+string+TAIL;
		try {mOutputStream.write(string.getBytes(StandardCharsets.UTF_8));
		} catch (Exception ignored) {}
	}
	/**
	 * Dispatches a watch reply by its first char; other first chars are ignored.
	 */
	public void rcv(String string){
		Log.e("测试","Phone Get | "+string);
		if(string.isEmpty())return;
		String ope=string.substring(0,1);
		switch (ope) {
			case "#": {
				// "##" carries no cache details: a resume then fails and clears the resume flag,
				// while a fresh send goes ahead.
				if (string.equals("##")) {
					if(mIsXC){
                        mBox.setXC(false);
                        over("核对手表端缓存失败，无法续传");
                    }else{
						startNoXC();
                    }
				}else{
					// Other # replies carry cache details; when not resuming, the user chooses:
					// the first runnable starts fresh, the second checks the cache.
					if(!mIsXC){
						mActivity.setMod(2);
						mActivity.setIng("检测到手表端有上次未传输完成的任务，是否续传？");
						mActivity.setNY(new Runnable() {
							@Override
							public void run() {
								startNoXC();
							}
						}, new Runnable() {
							@Override
							public void run() {
								seeXC(string);
							}
						});
                    }else{
						seeXC(string);
                    }
                }
                break;
            }
            case "&":{
                try {mOutputStream.flush();}catch (Exception ignored){}
                // "&&" advances to the next item; any other & reply sends the same item again.
                if(string.equals("&&")) {
                    ++mItemNum;
                }
                goStart();
                break;
            }
            case "=":{
				// A = reply starts reading the files, and sending follows once they are loaded.
				loadBooks();
                break;
            }
        }
	}
	/**
	 * Parses #sendId#book#item, e.g. #s1#2#5 gives id s1, book 2, item 5, and resumes only if the
	 * id matches the saved Send and that book exists.
	 */
	private void seeXC(String cacheString){
		try {
			cacheString=cacheString.substring(1);
			String[] caches=cacheString.split("#");
			String sendId=caches[0];
			int bunNum=Integer.parseInt(caches[1]);
			int itemNum=Integer.parseInt(caches[2]);
			Box.Send send = mBox.getSend();
			if(sendId.equals(send._id)&&send.books.size()>bunNum){
				mSendId=send._id;
                mBunNum=bunNum;
				mItemNum=itemNum;
				mBooks=send.books;
				mIsXC=true;
				send("=");
			}else{
			    throw new Exception();
            }
		} catch (Exception e) {
			// Any parse error or mismatch lands here; with no new books there is nothing to send
			// in place of the resume.
			if(mBooks.isEmpty()){
				over("核对续传缓存失败，请直接传输新文档。");
                return;
            }else{
				mActivity.setMod(2);
				mActivity.setIng("核对续传缓存失败，将不会续传。是否继续？");
				// The first runnable closes the activity, the second starts a fresh send.
				mActivity.setNY(new Runnable() {
					@Override
					public void run() {
						mActivity.finish();
					}
				}, new Runnable() {
					@Override
					public void run() {
						startNoXC();
					}
				});
            }
		}
	}
	/**
	 * Saves the current id and book list and sets the resume flag before sending ==, so an
	 * interrupted send can be resumed later; goStart clears the flag on completion.
	 */
	private void startNoXC(){
		mActivity.setMod(1);
		mActivity.setIng("准备传输中");
		mBox.setSend(new Box.Send(mSendId,mBooks));
		mBox.setXC(true);
		send("==");
	}

    /**
     * One book: the name it is sent under and its text blocks in order.
     */
    private class Bun{
        public String path;
        public List<String> items;
        public Bun(String path,List<String> items){
            this.path=path;
            this.items=items;
        }
    }
}
