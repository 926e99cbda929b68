/*
 * Picks one popup ad network and shows its ad after a delay. startLoadBanner chooses a network by
 * flag priority (AdBuddiz, then Amazon, then Ivengo), keeps it in banner, and starts the timer
 * whose callback calls banner.loadAd. An Ivengo NO_FILL error replaces banner with an AdBuddiz
 * wrapper and loads again. The banner field is shared by the timer callback, that fallback and
 * stopLoadBanner.
 */
package tv.branerex.ad.popup;

import android.app.Activity;

import tv.branerex.utils.BranerexTimer;

public class PopupBannerManager {

    private Activity activity;
    private BranerexTimer startTimer;
    private PopupBanner banner;

    public PopupBannerManager(Activity activity){
        this.activity = activity;
        startTimer = new BranerexTimer(activity);
        // The listener reads banner only when the timer fires, so it uses whichever network is
        // current at that moment.
        startTimer.setTimerListener(new BranerexTimer.TimerListener() {
            public void timerDone() {
                banner.loadAd();
            }
        });
    }

    /**
     * timeStart goes to BranerexTimer.setInterval. Only the first true flag takes effect: for
     * example, (false, true, true) picks Amazon.
     */
    public void startLoadBanner(int timeStart, boolean adbuddiz, boolean amazon, boolean ivengo){
        if(adbuddiz){
            initAdBuddizBanner();
        }else if(amazon){
            initAmazonBanner();
        }else if(ivengo){
            initIvengoBanner();
        }
        if(banner == null) return; // all flags false: no network, no timer
        startTimer.setInterval(timeStart);
        startTimer.startTimer();
    }

    public void stopLoadBanner(){
        startTimer.stopTimer();
        if(banner != null) {
            banner.stopLoadAd();
        }
    }

    private void initAmazonBanner(){
        // Reuses the existing banner when it already has this class, so repeated starts keep one
        // wrapper. No event listener is attached on this path.
        if(banner == null || banner.getClass() != AmazonPopupBanner.class){
            banner = new AmazonPopupBanner(activity);
        }
    }

    private void initIvengoBanner(){
        if(banner == null || banner.getClass() != IvengoPopupBanner.class){
            banner = new IvengoPopupBanner(activity);
            banner.setEventListener(new PopupBannerManager.PopupBannerEvents() {
                public void loadSuccees() {

                }
                public void loadError(String error) {
                    if(error.equals("NO_FILL")){
                        initAdBuddizBanner();
                        banner.loadAd();
                    }
                }
            });
        }
    }

    private void initAdBuddizBanner(){
        if(banner == null || banner.getClass() != AdbuddizPopupBanner.class){
            banner = new AdbuddizPopupBanner(activity);
            banner.setEventListener(new PopupBannerManager.PopupBannerEvents() {
                public void loadSuccees() {}
                public void loadError(String error) {}
            });
        }
    }

    private void userCloseBanner(){

    }

    public interface PopupBanner{
        public void loadAd();
        public void stopLoadAd();
        public void setEventListener(PopupBannerManager.PopupBannerEvents event);
    }

    public interface PopupBannerEvents{
        public void loadSuccees();
        public void loadError(String error);
    }
}
