/*
 * Keeps playback going when no component is bound and mirrors its state in a notification with id
 * 3. While bound, startPlayer and stopPlay leave the BackgroundPlayer alone and broadcast
 * INTENT_ACTION with a status for the bound side to act on. While unbound, they drive the player
 * directly. playUrl stores the channel's url, title, program and logo, which later "play" commands
 * reuse. setPlayerStatus is the only place playerStatus changes, and it always calls
 * refreshNotification; on unbind, settings.backgroundMode decides whether the service stops or
 * keeps playing under a sleep timer.
 */
package tv.branerex.services

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import e.a.q.c_2
import java.util.concurrent.TimeUnit
import timber.log.Timber
import tv.branerex.BranerexApp
import tv.branerex.SettingsStore
import tv.branerex.pages.MainActivity
import tv.branerex.player.engine.BackgroundPlayer

class BranerexMediaService : Service() {
    private val handler: Handler = Handler()
    /**
     * Holds the result of startSleepTimer; d() is called on it before a new timer is made and on
     * bind, rebind and destroy.
     */
    private var sleepTimer: c_2? = null
    private lateinit var mNM: NotificationManager
    private val player = BackgroundPlayer()
    /**
     * True from onBind or onRebind until onUnbind; it picks whether playback goes to the bound
     * client by broadcast or to the service's own player.
     */
    private var isBind: Boolean = false
    private lateinit var settings: SettingsStore
    /**
     * Read once in onCreate and passed to player.init when the service is left unbound in
     * background mode 2.
     */
    private var playerType = 0

    /**
     * Stays empty until playUrl gets a non-empty url; the notification's "play" button replays
     * whatever is stored here.
     */
    private var currentUrl = ""
    private var title = ""
    private var tvProgram = ""
    private var logo = ""

    val url: String
        get() = currentUrl

    private var playerStatus = 0

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one activity
     * PendingIntent whose extras are refreshed on each call.
     */
    fun createSessionPendingIntent(): PendingIntent {
        val sessionIntent = Intent(this, MainActivity::class.java)
        sessionIntent.putExtra("notification", true)
        return PendingIntent
                .getActivity(this, 0, sessionIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Carries STATUS_CONNECTING_DONE rather than a PLAYER_* value, together with the url the bound
     * side should play.
     */
    private fun sendStartBroadcast() {
        val intentSend = Intent(INTENT_ACTION)
        intentSend.putExtra(INTENT_STATUS, STATUS_CONNECTING_DONE)
        intentSend.putExtra(INTENT_DATA, url)
        sendBroadcast(intentSend)
    }

    private fun sendStopBroadcast() {
        val intentSend = Intent(INTENT_ACTION)
        intentSend.putExtra(INTENT_STATUS, STATUS_STOP)
        sendBroadcast(intentSend)
    }

    private fun setPlayerStatus(status: Int) {
        playerStatus = status
        refreshNotification()
    }

    /**
     * Every notification is posted under id 3, so it replaces whichever one was shown before; the
     * close button sends action "close" back to onStartCommand.
     */
    private fun showConnectingNotification() {
        val closeIntent = Intent(this, BranerexMediaService::class.java)
        closeIntent.action = "close"
        val notificationView = NotificationHelper.buildConnectingNotification(applicationContext, title,
                tvProgram, logo, createSessionPendingIntent(), PendingIntent
                .getService(this, 1003, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT))
        mNM.notify(3, notificationView)
    }

    /**
     * Shown while paused: the button sends action "play" and false is passed where
     * showPauseNotification passes true.
     */
    private fun showPlayNotification() {
        val playIntent = Intent(this, BranerexMediaService::class.java)
        playIntent.action = "play"
        val closeIntent = Intent(this, BranerexMediaService::class.java)
        closeIntent.action = "close"
        val notificationView = NotificationHelper.buildPlayerNotification(
                applicationContext, title, tvProgram, logo,
                false, createSessionPendingIntent(),
                PendingIntent.getService(this, 1002, playIntent, PendingIntent.FLAG_UPDATE_CURRENT),
                PendingIntent.getService(this, 1003, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT))
        mNM.notify(3, notificationView)
    }

    /**
     * Shown while playing: the button intent carries action "pause" even though the variable is
     * named playIntent.
     */
    private fun showPauseNotification() {
        val playIntent = Intent(this, BranerexMediaService::class.java)
        playIntent.action = "pause"
        val closeIntent = Intent(this, BranerexMediaService::class.java)
        closeIntent.action = "close"
        val notificationView = NotificationHelper.buildPlayerNotification(applicationContext, title, tvProgram,
                logo, true, createSessionPendingIntent(),
                PendingIntent.getService(this, 1002, playIntent, PendingIntent.FLAG_UPDATE_CURRENT),
                PendingIntent.getService(this, 1003, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT))
        mNM.notify(3, notificationView)
    }

    fun getPlayerStatus(): Int {
        return playerStatus
    }

    /**
     * Binding removes the notification, so refreshNotification stays silent until the next unbind.
     */
    override fun onBind(intent: Intent?): IBinder? {
        isBind = true
        mNM.cancel(3)
        sleepTimer?.d()
        Timber.tag("BranerexService").e("onBind")
        return ServiceBinder(this)
    }

    /**
     * The bound side takes playback over, so the service's own player is stopped; on API 26 and
     * above the plain service notification is posted again under id 3.
     */
    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
        isBind = true
        player.stop()
        mNM.cancel(3)
        if (Build.VERSION.SDK_INT >= 26) {
            val notification = NotificationHelper.buildServiceNotification(applicationContext, "Branerex TV",
                    null)
            mNM.notify(3, notification)
        }
        sleepTimer?.d()
        Timber.tag("BranerexService").e("onRebind")
    }

    /**
     * Modes 0 and 1 end the service, mode 2 keeps it running, and any other value does nothing.
     * Returning true makes the system call onRebind on the next bind.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        isBind = false
        Timber.tag("BranerexService").e("onUnbind")
        when (settings.backgroundMode) {
            0, 1 -> {
                mNM.cancel(3)
                stopSelf()
            }
            2 -> {
                refreshNotification()
                // isBind is already false here, so startPlayer calls player.play(url) on this
                // freshly initialised player. For example, in mode 2 with PLAYER_PLAYING, the
                // stored url plays on in the background and the three-hour timer is armed.
                player.init(playerType, null)
                if (playerStatus == PLAYER_PLAYING) {
                    startPlayer()
                    startSleepTimer()
                }
            }
        }
        return true
    }

    /**
     * On API 26 and above the service runs in the foreground under notification id 3, the same id
     * the playback notifications use.
     */
    override fun onCreate() {
        super.onCreate()
        mNM = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        settings = BranerexApp.INSTANCE.settings
        playerType = settings.playerType
        if (Build.VERSION.SDK_INT >= 26) {
            val notificationTitle = NotificationHelper.buildServiceNotification(applicationContext,
                    "Branerex TV", null)
            NotificationHelper.createNotificationChannel(applicationContext)
            startForeground(3, notificationTitle)
        }
        Timber.tag("BranerexService").e("onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
        sleepTimer?.d()
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationHelper.deleteNotificationChannel(applicationContext)
        }
        Timber.tag("BranerexService").e("onDestroy")
    }

    /**
     * Actions arrive from the notification buttons. START_NOT_STICKY keeps the system from
     * recreating the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.tag("BranerexService").e("onStartCommand " + intent + " " + intent?.extras)
        if (intent?.action == "play") {
            // If currentUrl is still empty, playUrl only logs, but the sleep timer is armed
            // anyway.
            playUrl(currentUrl, title, tvProgram, logo)
            startSleepTimer()
        }
        if (intent?.action == "pause") {
            stopPlay()
        }
        if (intent?.action == "close") {
            mNM.cancel(3)
            stopSelf()
        }
        return Service.START_NOT_STICKY
    }

    fun playUrl(url: String, title: String, tvProgram: String, logo: String) {
        // An empty url leaves the stored channel and status unchanged.
        if (!url.isEmpty()) {
            this.currentUrl = url
            this.title = title
            this.tvProgram = tvProgram
            this.logo = logo
            // The status passes through CONNECTING straight to PLAYING inside startPlayer, so the
            // notification is redrawn twice in a row.
            setPlayerStatus(PLAYER_CONNECTING)
            startPlayer()
        }
        Timber.tag("BranerexService").e("playUrl $url isBind $isBind")
    }

    /**
     * Either way the status becomes PLAYER_PAUSE, which shows the notification with the "play"
     * button when unbound.
     */
    fun stopPlay() {
        Timber.tag("BranerexService").e("stopPlay")
        if (isBind)
            sendStopBroadcast()
        else
            player.stop()
        setPlayerStatus(PLAYER_PAUSE)
    }

    /**
     * Does nothing while bound; when it fires, it calls stopPlay.
     */
    private fun startSleepTimer() {
        sleepTimer?.d()
        if (!isBind) {
            Timber.tag("BranerexService").e("startSleepTimer")
            // stop playback after three hours in the background
            sleepTimer = e.a.j.y(3L, TimeUnit.HOURS)
                    .x(e.a.u.a.a())
                    .o(io.reactivex.android.b.a.a())
                    .u(e.a.r.c_2<Long> { aLong ->
                        Timber.tag("BranerexService").e("sleep from timer")
                        stopPlay()
                    }, IgnoringErrorHandler())
        }
    }

    private fun startPlayer() {
        Timber.tag("thread").e("startServicePlayer $isBind $url")
        if (!isBind)
            player.play(url)
        else
            sendStartBroadcast()
        setPlayerStatus(PLAYER_PLAYING)
    }

    /**
     * Nothing is shown while bound; otherwise the old notification is cancelled and the one
     * matching playerStatus is posted.
     */
    private fun refreshNotification() {
        if (!isBind) {
            mNM.cancel(3)
            when (playerStatus) {
                PLAYER_CONNECTING -> showConnectingNotification()
                PLAYER_PLAYING -> showPauseNotification()
                PLAYER_PAUSE -> showPlayNotification()
            }
        }
    }

    private inner class IgnoringErrorHandler : e.a.r.c_2<Throwable> {

        override fun e(e: Throwable) {
            // errors of the sleep timer are ignored
        }
    }

    /**
     * STATUS_* values go into broadcast extras and PLAYER_* values into playerStatus; both sets
     * use 0 and 2, so the two must not be mixed.
     */
    companion object {
        const val INTENT_ACTION = "tv.branerex.service"
        const val INTENT_DATA = "branerex_service_data"
        const val INTENT_STATUS = "branerex_service_status"
        const val STATUS_CONNECTING_START = 3
        const val STATUS_CONNECTING_DONE = 0
        const val STATUS_STOP = 2
        const val PLAYER_CONNECTING = 0
        const val PLAYER_PAUSE = 1
        const val PLAYER_PLAYING = 2
    }
}
