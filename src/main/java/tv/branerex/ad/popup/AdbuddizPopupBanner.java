/*
 * Wraps the AdBuddiz SDK as a PopupBanner. The constructor registers the publisher key, installs a
 * delegate and starts caching ads. loadAd then asks the SDK to show a cached ad, and the delegate
 * passes the show result to the listener set through setEventListener.
 */
package tv.branerex.ad.popup;

import android.app.Activity;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

public class AdbuddizPopupBanner implements PopupBannerManager.PopupBanner{

    private PopupBannerManager.PopupBannerEvents events;
    private Activity activity;

    public AdbuddizPopupBanner(Activity activity){
        this.activity = activity;

        AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
        AdBuddiz.setDelegate(new AdBuddizDelegate() {
            public void didCacheAd() {}
            // The delegate dereferences events, so setEventListener must have run before an ad is
            // shown or fails to show.
            public void didShowAd() {events.loadSuccees();}
            public void didFailToShowAd(AdBuddizError error) {events.loadError(error.toString());}
            public void didClick() {}
            public void didHideAd() {}
        });
        AdBuddiz.cacheAds(activity);
    }

    public void loadAd() {
        AdBuddiz.showAd(activity);
    }
    public void stopLoadAd() {}

    public void setEventListener(PopupBannerManager.PopupBannerEvents event){
        events = event;
    }
}
