/*
 * Application object that owns the app-wide shared objects: an Otto event bus, a channel
 * repository, a player session and the interface size settings. Each is built on first request and
 * reused after that. onCreate publishes the static instance, routes Timber logging into
 * Crashlytics, and then registers Crashlytics with Fabric.
 */
package tv.branerex;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

import com.squareup.otto.Bus;

import timber.log.Timber;

import tv.branerex.playlist2.ChannelRepository;

public class BranerexApp extends Application {
    /**
     * Static handle to the running application, assigned in onCreate and null until then.
     */
    public static BranerexApp instance;
    private PlayerSession playerSession = null;
    private ChannelRepository appState = null;
    private InterfaceSizeSettings interfaceSizeSettings = null;
    private Bus eventBus = null;

    /**
     * This tree will send logs to Crashlytics
     */
    private static class CrashlyticsTree extends Timber.Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // The priority argument is ignored and every message is logged at INFO.
            Crashlytics.log(Log.INFO, tag, message);
        }
    }

    /**
     * Builds a Crashlytics kit whose core is explicitly enabled and registers it with Fabric for
     * this application.
     */
    private void initCrashlytics() {
        CrashlyticsCore.Builder builder = new CrashlyticsCore.Builder();
        builder.disabled(false);
        CrashlyticsCore options = builder.build();
        Crashlytics crashlyticsKit = new Crashlytics.Builder()
                .core(options).build();
        Fabric.with(this, crashlyticsKit);
    }


    /**
     * Created on first call; later calls return the same bus, so every poster and subscriber
     * shares it.
     */
    public Bus getEventBus() {
        if(eventBus==null) eventBus = new Bus();
        return eventBus;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * onCreate already builds this object, so the lazy branch only matters when it is requested
     * before onCreate runs.
     */
    public InterfaceSizeSettings getInterfaceSizeSettings() {
        if(interfaceSizeSettings==null)
            interfaceSizeSettings = new InterfaceSizeSettings(getApplicationContext());
        return interfaceSizeSettings;
    }

    public ChannelRepository getAppState() {
        if(appState==null)
            appState = new ChannelRepository();
        return appState;
    }

    public PlayerSession getPlayerSession() {
        if(playerSession==null)
            playerSession = new PlayerSession(getApplicationContext());
        return playerSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code running later in onCreate can already use the instance.
        instance = this;
        Timber.plant(new CrashlyticsTree());

        interfaceSizeSettings = new InterfaceSizeSettings(getApplicationContext());

        initCrashlytics();
    }
}
