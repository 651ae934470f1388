/*
 * Declares only fields: send counters, two tags, a flag and a 6000 wait.
 */
package cc.studio97.opposend.send;


public class WatchSendGT {

    private final long WAIT=6000L;
    private int mSendNum=0;
    private int mSendNumAll=0;
    private long mTag=-1;
    private long mTagTemp=-1;
    private boolean mIsSee=false;

}
