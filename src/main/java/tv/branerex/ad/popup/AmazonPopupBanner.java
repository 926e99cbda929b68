/*
 * Wraps an Amazon interstitial as a PopupBanner. loadAd starts a load, and the listener shows the
 * ad as soon as it has loaded, so loading and display happen in one step. Only load failures reach
 * the event listener; a successful load never calls loadSuccees.
 */
package tv.branerex.ad.popup;

import android.app.Activity;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;

public class AmazonPopupBanner implements PopupBannerManager.PopupBanner{
    private InterstitialAd interstitialAd;
    private PopupBannerManager.PopupBannerEvents events;
    private Activity activity;

    public AmazonPopupBanner(Activity activity){
        this.activity = activity;

        AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY");
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setListener(new AdListener() {
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                // Display happens inside the load callback, so a single loadAd call is enough to
                // put the ad on screen without any further call from the manager.
                interstitialAd.showAd();
            }
            // Load failures are forwarded to events, so the manager can fall back from this network.
            public void onAdFailedToLoad(Ad ad, AdError adError) {events.loadError(adError.getMessage());}
            public void onAdExpanded(Ad ad) {}
            public void onAdCollapsed(Ad ad) {}
            public void onAdDismissed(Ad ad) {}
        });

    }

    public void loadAd() {
        interstitialAd.loadAd();
    }
    public void stopLoadAd() {}

    public void setEventListener(PopupBannerManager.PopupBannerEvents event){
        events = event;
    }
}
