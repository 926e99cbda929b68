/*
 * Fits the Ivengo AdView to the AdBanner300x50 contract. loadBanner sends a prepared Request, and
 * the SDK's asynchronous callbacks are mapped to the status listener: a shown ad to loadAdSuccess,
 * a skipped ad to bannerClose, and a failure to loadAdError with the error's name. The ad type and
 * request are set once in the constructor and reused on every load.
 */
package tv.branerex.ad.banner300x50;

import android.app.Activity;
import android.view.View;

import com.ivengo.ads.AdType;
import com.ivengo.ads.AdView;
import com.ivengo.ads.AdViewListener;
import com.ivengo.ads.Request;

import java.net.URL;

import tv.branerex.R;

public class IvengoBanner extends AdBanner300x50 {
    AdView banner;
    Request request;

    public IvengoBanner(Activity activity) {
        super(activity);
        banner = (AdView) activity.findViewById(R.id.adViewIvengo);

        banner.setAdType(AdType.BANNER_STANDART);
        banner.setAdViewListener(new AdViewListener() {


            @Override
            public void onAdViewWillReturnToApplication(AdView adView) {

            }

            @Override
            public void onAdViewWillLeaveApplicationWithUrl(AdView adView,
                                                            URL url) {

            }

            @Override
            public void onAdViewSkipAd(AdView adView) {
                status.bannerClose();
            }

            @Override
            public void onAdViewShowAd(AdView adView) {
                // Success is reported when the SDK shows the ad, not when it receives it, so the
                // manager reserves space only for a displayed ad.
                status.loadAdSuccess();
            }

            @Override
            public void onAdViewReceiveAd(AdView adView) {

            }

            @Override
            public void onAdViewFailWithError(AdView adView, com.ivengo.ads.Error error) {
                status.loadAdError(error.name());
            }

            @Override
            public void onAdViewDidFinishAd(AdView adView) {

            }
        });
        request = new Request();
        request.setAppId("YOUR_IVENGO_APP_ID");
    }

    @Override
    public void loadBanner() {
        banner.loadRequest(request);
    }

    @Override
    public void hideBanner() {
        banner.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showBanner() {
        super.showBanner();
        banner.setVisibility(View.VISIBLE);
    }
}
