/*
 * Java wrapper around a native video player held by the nativePlayer handle. initNative creates
 * the handle, so it must come before the other native calls. setDataGettingHandle links a data
 * thread handle such as VideoDataThread.getThreadHandle, and setCallbacks and setSurfaceHolder
 * supply the listeners and surface. startPlayTask then waits on a background thread for a valid
 * surface before starting playback, and stopPlayback and release end it. Native code reports back
 * through changeStatus and updateTextureSize. Every native call is skipped if the library failed
 * to load.
 */
package tv.elvelio.video;

import android.os.AsyncTask;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

public class OpenMaxPlayer {
    private static String TAG = "OpenMaxPlayer";
    private static boolean libLoaded;
    private PlayerCallback sizeCallback;
    private SurfaceHolder surfaceHolder;
    /**
     * Only the latest task is kept, so stopPlayback cancels just that one.
     */
    private StartPlayTask playTask = null;
    private long nativePlayer;
    private StatusListener statusListener;

    static {
        try
        {
            System.loadLibrary("tv_lib");
            libLoaded = true;
        } catch (UnsatisfiedLinkError e)
        {
            e.getMessage();
            libLoaded = false;
            e.printStackTrace();

        }
    }


    public void startPlayTask()
    {
        playTask = new StartPlayTask();
        // Runs on the shared thread pool, so the surface wait and nplay stay off the calling
        // thread.
        playTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // called by native
    public void changeStatus(int status) {

        // Status 2 additionally fires onReady; every status, 2 included, then goes to the status
        // listener.
        if(status == 2 && sizeCallback != null){
            sizeCallback.onReady();
        }

        if(statusListener != null){
            statusListener.onStatusChange(status);
        }
    }

    public void stopPlayback(){
        if(playTask != null) {
            try {
                playTask.cancel(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(libLoaded)
            nstop(this.nativePlayer);
    }

    // called by native
    public void  updateTextureSize(int width, int height){
        if (sizeCallback != null){
            // Float division: 1920 by 1080 gives 1.78, and a height of 0 gives no exception.
            sizeCallback.onSizeChanged(width, height, 0, (float) width / height);
        }
    }

    public void initNative(){
        if(libLoaded)
            nativePlayer = nInit();
    }

    public void setDataGettingHandle(long threadHandle){
        if(libLoaded)
            nSetDataGettingObject(threadHandle,this.nativePlayer);
    }


    public void setCallbacks(PlayerCallback mSizeCallback, StatusListener listener){
        if(libLoaded){
            // The size callback alone decides between connecting and disconnecting native
            // callbacks, so a null listener with a non-null size callback still connects.
            if(mSizeCallback == null){
                nDisConnectCallbacks(nativePlayer);
            }else{
                nConnectCallbacks(nativePlayer);
            }
        }
        this.sizeCallback = mSizeCallback;
        this.statusListener = listener;
    }

    public void setSurfaceHolder(SurfaceHolder holder){
        this.surfaceHolder = holder;
    }

    public void release(){
        if(libLoaded)
            ndestroy(nativePlayer);
    }

    private class StartPlayTask extends AsyncTask<Object, Object, Boolean> {

        @Override
        protected Boolean doInBackground(Object... params) {
            if(libLoaded) {
                if (surfaceHolder != null) {
                    // There are three checks 200 ms apart, at 0, 200 and 400 ms, and a final 200
                    // ms sleep comes before the error log, about 600 ms in all.
                    int triesLeft = 3;
                    do {
                        if (surfaceHolder.getSurface().isValid()) {
                            // The surface is set before nplay so that the native player has its
                            // output surface when playback starts.
                            nsetSurface(surfaceHolder.getSurface(), nativePlayer);
                            nplay(nativePlayer);
                            return true;
                        }
                        try {
                            Thread.sleep(200);
                            triesLeft--;
                        } catch (InterruptedException e) {
                            // stopPlayback cancels with an interrupt: give up without playing.
                            e.printStackTrace();
                            return false;
                        }
                    } while (triesLeft > 0);
                    Log.e(TAG, "Surface is not valid!!!!");

                } else {
                    Log.e(TAG, "Holder is null!!!!");
                }
            }

            // Returns true without a surface as well, and onPostExecute ignores the result anyway.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }
    }

    private native void nsetSurface(Surface mSurface, long playerHandle);

    private native long nInit();

    private native long nConnectCallbacks(long playerHandle);

    private native long nDisConnectCallbacks(long playerHandle);

    private native void nSetDataGettingObject(long threadHandle, long playerHandle);

    private native void nplay(long playerHandle);

    private native void nstop(long playerHandle);

    private native void ndestroy(long playerHandle);
}
