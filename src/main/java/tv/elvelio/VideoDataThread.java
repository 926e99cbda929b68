/*
 * Java side of a native thread object reached through threadHandle. Loading the library once per
 * class sets loaded, and init creates the native object and keeps its handle. Every method that
 * calls native code first checks both loaded and initialized, and logs and returns instead when
 * either is false. After stopThreadAndDestroy, the object counts as uninitialized until init runs
 * again. changeStatus, needRest and buffDone forward native events to the listener only if one is
 * set.
 */
package tv.elvelio;

import android.content.Context;
import android.util.Log;

public class VideoDataThread {
    /**
     * Shared by all instances; when it is false, every native call in this class is skipped.
     */
    private static boolean loaded;

    static {
        try
        {
            // A load failure is caught and printed rather than thrown, so the class still loads
            // and each instance reports the problem through its checks.
            System.loadLibrary("video_thread_lib");
            loaded = true;
        } catch (UnsatisfiedLinkError e)
        {
            e.getMessage();
            loaded = false;
            e.printStackTrace();

        }
    }

    private boolean initialized = false;
    private String logTag = "VideoDataThread";
    private long threadHandle = 0L;
    private DataThreadListener listener;

    public void init(Context context){
        if (loaded) {
            // With the library missing, init only logs: the handle stays 0 and initialized stays
            // false.
            threadHandle = nCreate(context);
            initialized = true;
        }else{
            Log.e(logTag, "Error: Can`t create data thread! Library is not loaded");
        }
    }


    public long getThreadHandle(){
        return this.threadHandle;
    }

    // callback for native code
    // called by native
    public void buffDone(){
        if(listener != null)
            listener.onBufferDone();
    }

    public void runThread() {
        if (!loaded || !initialized){
            Log.e(this.logTag, "Error: Can`t runThread! isLibLoaded = " + loaded+ " isInit" + initialized);
            return;
        }
        nRunThread(this.threadHandle);
    }


    /**
     * Like buffDone and needRest, this drops the event when no listener is set.
     */
    public void changeStatus(int status) {
        if(listener != null){
            listener.onStatusChange(status);
        }
    }

    public void stop() {
        if (!loaded || !initialized){
            Log.e(this.logTag, "Error: Can`t stop! isLibLoaded = " + loaded+ " isInit" + initialized);
            return;
        }
        nStop(this.threadHandle);
    }

    public void stopThreadAndDestroy() {
        if (!loaded || !initialized){
            Log.e(this.logTag, "Error: Can`t stopThreadAndDestroy! isLibLoaded = " + loaded+ " isInit" + initialized);
            return;
        }
        nStopThreadAndDestroy(this.threadHandle);
        // Cleared so that later calls are refused rather than passing the destroyed handle to
        // native code.
        initialized = false;
    }

    // called by native
    public void needRest() {
        if(listener != null) {
            listener.onNeedRest();
        }
    }

    public void setDataGettingType(int channels_type, int protocol_type) {
        if (!loaded || !initialized){
            Log.e(this.logTag, "Error: Can`t setTypeOfDataGetting! isLibLoaded = " + loaded+ " isInit" + initialized);
            return;
        }
        nSetTypeOfDataGetting(channels_type, protocol_type, threadHandle);
    }


    public void setParam(String name, String value) {
        if (!loaded || !initialized){
            Log.e(this.logTag, "Error: Can`t setParam! isLibLoaded = " + loaded+ " isInit" + initialized);
            return;
        }
        nSetParam(name, value, threadHandle);
    }


    /**
     * Returns 0 when not ready, without logging, so a 0 result also covers that case.
     */
    public int getHttpPort(){
        if (loaded && initialized){
            return nGetHttpPort(this.threadHandle);
        }else{
            return 0;
        }
    }

    public void loadDataFromUrl(String link){
        if (!loaded || !initialized){
            Log.e(this.logTag, "Error: Can`t loadDataFromUrl! isLibLoaded = " + loaded+ " isInit" + initialized);
            return;
        }
        nLoadDataFromUrl(link, threadHandle);
    }

    public void setListener(DataThreadListener listener) {
        this.listener = listener;
    }

    public interface DataThreadListener{
        void onStatusChange(int status);

        void onNeedRest();

        void onBufferDone();
    }

    /*
        Native function
    */
    private native long nCreate(Object context);
    private native void nRunThread(long threadHandle);
    private native void nStop(long threadHandle);
    private native void nStopThreadAndDestroy(long threadHandle);
    private native void nSetTypeOfDataGetting(int channels_type, int protocol_type, long threadHandle);
    private native void nSetParam(String name, String value, long threadHandle);
    private native int nGetHttpPort(long threadHandle);
    private native void nLoadDataFromUrl(String url, long threadHandle);
}
