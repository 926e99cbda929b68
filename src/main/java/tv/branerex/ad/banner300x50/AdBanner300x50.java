/*
 * Base for 300x50 banners: subclasses load and hide their content and report results through a
 * BannerStatusListener, while this class throttles reloads. showBanner clears isNeedShow and
 * starts the delay timer, and the timer's callback sets the flag back; the manager reloads only
 * while it is true.
 */
package tv.branerex.ad.banner300x50;

import android.app.Activity;

import tv.branerex.utils.BranerexTimer;

public abstract class AdBanner300x50 {
    public interface BannerStatusListener {
        void loadAdSuccess();

        void loadAdError(String message);

        void bannerClose();

        void bannerClick();
    }

    protected BannerStatusListener status;
    private BranerexTimer delayShowBannerTimer;
    private long showTime = 0;
    private boolean isNeedShow = true;

    public abstract void loadBanner();

    public abstract void hideBanner();

    public AdBanner300x50(Activity activity) {
        delayShowBannerTimer = new BranerexTimer(activity);
        delayShowBannerTimer.setTimerListener(new BranerexTimer.TimerListener() {
            @Override
            public void timerDone() {
                isNeedShow = true;
            }
        });
    }

    public void showBanner() {
        if (showTime > 0) {
            delayShowBannerTimer.setInterval(showTime);
            delayShowBannerTimer.startTimer();
            isNeedShow = false;
        }
    }

    public boolean isNeedShow() {
        return isNeedShow;
    }

    public void setShowTime(int showTime) {
        // Seconds become milliseconds, so 30 becomes 30000; with 0, showBanner starts no timer,
        // isNeedShow stays true, and every request reloads.
        this.showTime = showTime * 1000;
    }

    public void setBannerStatus(BannerStatusListener status) {
        this.status = status;
    }
}
