/*
 * Builds a VideoDataThread from device parameters, a main engine chosen by type, and an ExoPlayer
 * engine that handles non-branerex URLs. initialize must run before play, setParam or setListener
 * can reach the thread and engines. For a branerex URL, the thread's callbacks start the main
 * engine, either on a local /video.ts URL or, for OpenMAX, directly on first data. Every thread
 * callback is posted to the handler before it touches the engines. stop halts both engines and the
 * thread, and destroy also releases them.
 */
package tv.branerex.player.playback;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import debug.log.DebugLog;
import tv.elvelio.VideoDataThread;
import tv.branerex.AppInfo;
import tv.branerex.BranerexApp;

/**
 * Chooses a playback engine and routes "branerex" URLs through the VideoDataThread, whose local HTTP
 * output feeds the engine; any other URL goes to a separate ExoPlayer engine.
 */
public class PlayerController implements VideoDataThread.DataThreadListener {

    /**
     * Stays null when initialize gets a type other than 1, 2 or 3, and then branerex streams never
     * reach an engine.
     */
    PlayerEngine engine;
    /**
     * Created for every type and used only for URLs without the branerex prefix.
     */
    private PlayerEngine exoEngine;
    private VideoDataThread dataThread;
    private PlayerListener listener;
    /**
     * Bound to the constructing thread; thread callbacks are posted here so engine calls happen on
     * that thread.
     */
    private Handler handler = new Handler();

    private void stopDataThread() {
        if (dataThread != null) {
            // Detached here; play attaches it again for the next branerex URL.
            dataThread.setListener(null);
            dataThread.stop();
            DebugLog.log("stopVideoData");
        }
    }

    public void destroy() {

        // release, not stop, so engines free their players for good; initialize is needed
        // afterwards.
        if(engine != null) engine.release();

        if (dataThread != null) {
            dataThread.stopThreadAndDestroy();
            DebugLog.log("destroyPlayer");
        }

        engine = null;
        dataThread = null;

        if (exoEngine != null) {
            exoEngine.release();
        }
        exoEngine = null;
    }

    public void stop() {

        DebugLog.log("stopPlay");

        if (engine != null) {
            engine.stop();
        }

        if (exoEngine != null) {
            exoEngine.stop();
        }

        // The thread is stopped after both engines have stopped reading from it.
        stopDataThread();

        DebugLog.log("stopPlay done");
    }

    /**
     * Engines get the listener only here, so call this after initialize, which creates the engines
     * without one.
     */
    public void setListener(PlayerListener listener) {
        this.listener = listener;

        if (engine != null) {
            engine.setListener(listener);
        }

        if (exoEngine != null) {
            exoEngine.setListener(listener);
        }
    }

    @Override
    public void onNeedRest() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (engine != null && dataThread != null) {
                    DebugLog.log("needRest");

                    // Built from the device IP and the thread's HTTP port, e.g. port 8080 gives
                    // ":8080/video.ts", so the engine restarts on the thread's local stream.
                    String url = "http://" + AppInfo.getIpAddress(true) + ":" + dataThread.getHttpPort() + "/video.ts";
                    engine.play(url);
                }
            }
        });
    }

    public void initialize(int type, SurfaceView surfaceView) {

        // Comes first because the OpenMAX engine's constructor needs the thread's handle.
        createDataThread(type, surfaceView.getContext());

        exoEngine = new ExoPlayerEngine();

        // 1 = OpenMAX, 2 = MediaPlayer, 3 = ExoPlayer
        switch (type) {
            case 1:
                engine = new OpenMaxEngine(dataThread);
                break;
            case 2:
                engine = new MediaPlayerEngine();
                break;
            case 3:
                engine = new ExoPlayerEngine();
                break;

        }
        // Both engines share one view, so whichever is playing draws into it.
        exoEngine.setSurfaceView(surfaceView);

        if (engine != null) {
            engine.setSurfaceView(surfaceView);
        }
    }

    public void play(String url) {
        DebugLog.log("play url " + url);
        // Everything is halted first, including the data thread, before onReleased tells the
        // listener the old stream is gone.
        stop();

        if (listener != null) listener.onReleased();

        if (url.startsWith("branerex")) {
            if (dataThread != null) {
                // Re-attached because stop detached it.
                dataThread.setListener(this);

                dataThread.loadDataFromUrl(url);

               DebugLog.log("loadDataFromUrl");
            }
        } else {
            if(exoEngine != null) {
                exoEngine.play(url);
                DebugLog.log("noBranerexStreams play url " + url);
            }
        }
    }

    public void setParam(String key, String value) {
        // dataThread is null until initialize runs.
        dataThread.setParam(key, value);
    }

    private void createDataThread(int type, Context context) {

        dataThread = new VideoDataThread();
        dataThread.init(context);

        dataThread.setParam("app-mac", AppInfo.getMacAddress());

        dataThread.setParam("app-board", AppInfo.getBoard());

        dataThread.setParam("app-version_code", "" + AppInfo.getVersionCode());

        dataThread.setParam("app-android_version",  android.os.Build.VERSION.RELEASE);

        dataThread.setParam("app-manufacturer", android.os.Build.MANUFACTURER);

        dataThread.setParam("app-info",  AppInfo.getInfo());

        dataThread.setParam("app-package", BranerexApp.instance.getPackageName());

        dataThread.setParam("brand", "branerex");

        dataThread.setParam("app_check", "" + BranerexApp.instance.getPlayerSession().getAppCheck());

        // Started only after all parameters above are set.
        dataThread.runThread();

        // The OpenMAX player (type 1) uses data getting mode 0, all others mode 1
        if (type == 1) {
            dataThread.setDataGettingType(0, 0);
        } else {
            dataThread.setDataGettingType(1, 0);
        }

        Log.e("videoDataThread", "createBranerexThread");
    }


    @Override
    public void onStatusChange(int status) {
        // 3 = source lost, 4 = first data received
        switch (status) {
            case 3:
                DebugLog.log("SOURCE_LOST_STATE");
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // A lost source stops both engines and the data thread before the listener
                        // hears of it.
                        stop();

                        if (listener != null) {
                            listener.onSourceLost();
                        }
                    }
                });
                break;
            case 4:
                DebugLog.log("FIRST_DATA");
                // Only OpenMAX starts on first data, and its play ignores the URL; other engines
                // wait for onBufferDone.
                if(engine instanceof OpenMaxEngine) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (engine != null) {
                                engine.play("");
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onBufferDone() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (engine != null && dataThread != null) {
                    DebugLog.log("buffDone");

                    // Same local URL as onNeedRest, so a finished buffer and a reset both restart
                    // the main engine on the thread's stream.
                    String url = "http://" + AppInfo.getIpAddress(true) + ":" + dataThread.getHttpPort() + "/video.ts";
                    engine.play(url);
                }
            }
        });
    }
}
