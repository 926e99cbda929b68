/*
 * Wraps the Ivengo fullscreen interstitial as a PopupBanner. Each loadAd builds a new Interstitial
 * with a fresh request and listener, replacing the one held in the field. A received ad is shown
 * from the stored activity at once. An error is passed to the event listener by its enum name,
 * which PopupBannerManager compares with NO_FILL; the other callbacks only log.
 */
package tv.branerex.ad.popup;

import android.app.Activity;
import android.util.Log;

import com.ivengo.ads.AdType;
import com.ivengo.ads.Interstitial;
import com.ivengo.ads.InterstitialListener;
import com.ivengo.ads.Request;

import java.net.URL;

public class IvengoPopupBanner implements PopupBannerManager.PopupBanner {

    /**
     * Package-visible and null until the first loadAd; each later loadAd overwrites it with a new
     * instance.
     */
    Interstitial interstitial;
    private PopupBannerManager.PopupBannerEvents events;
    private Activity activity;

    /**
     * No SDK object is created here; createBanner builds them lazily on each load.
     */
    public IvengoPopupBanner(Activity activity){
        Log.e("IvengoPopupBanner", "init ivengo popup banner");
        this.activity = activity;


    }

    private void createBanner(){
        Log.e("IvengoPopupBanner", "create new ivengo popup banner");

        Request request = new Request();
        request.setAppId("YOUR_IVENGO_APP_ID");

        interstitial = new Interstitial(AdType.BANNER_FULLSCREEN);
        interstitial.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialReceiveAd(Interstitial interstitial) {
                Log.e("IvengoPopupBanner", "onInterstitialReceiveAd");
                // The callback parameter shadows the field, so this shows the instance that raised
                // the event.
                interstitial.showFromActivity(activity);
            }

            @Override
            public void onInterstitialFailWithError(Interstitial interstitial, com.ivengo.ads.Error error) {
                // The manager compares this name, and "NO_FILL" triggers its switch to AdBuddiz.
                // events must be set before a load, or this dereference fails.
                events.loadError(error.name());
                Log.e("IvengoPopupBanner", "onInterstitialFailWithError = " + error.name());
            }

            @Override
            public void onInterstitialShowAd(Interstitial interstitial) {
                Log.e("IvengoPopupBanner", "onInterstitialShowAd");
            }

            @Override
            public void onInterstitialSkipAd(Interstitial interstitial) {
                Log.e("IvengoPopupBanner", "onInterstitialSkipAd");
            }

            @Override
            public void onInterstitialWillLeaveApplicationWithUrl(Interstitial interstitial, URL url) {
                Log.e("IvengoPopupBanner", "onInterstitialWillLeaveApplicationWithUrl = " + url.toString());
            }

            @Override
            public void onInterstitialWillReturnToApplication(Interstitial interstitial) {
                Log.e("IvengoPopupBanner", "onInterstitialWillReturnToApplication");
            }

            @Override
            public void onInterstitialDidFinishAd(Interstitial interstitial) {
                Log.e("IvengoPopupBanner", "onInterstitialDidFinishAd");
            }
        });
        interstitial.loadRequest(request);
    }

    public void loadAd(){
        createBanner();
    }

    public void stopLoadAd(){

    }

    public void setEventListener(PopupBannerManager.PopupBannerEvents event){
        events = event;
    }
}
