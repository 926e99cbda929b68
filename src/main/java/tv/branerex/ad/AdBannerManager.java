/*
 * Downloads an ad configuration on a repeating timer, parses it into one shared XmlAdParser, and
 * uses its flags to set up a full-size preload WebView banner and one 300x50 banner. The activity
 * drives display through show300x50Banner, showPreloadBanner and the hide methods. successLoad
 * sets up at most one 300x50 banner per config: the custom image banner first, then the web
 * banner, then Ivengo. The current instance is reused when its class already matches. A banner
 * that reports success pushes the playlist layout down to make room, and hiding or closing it sets
 * that top margin back to zero.
 */
package tv.branerex.ad;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

import tv.branerex.PlayerVars;
import tv.branerex.R;
import tv.branerex.ad.banner300x50.AdBanner300x50;
import tv.branerex.ad.banner300x50.CustomBanner;
import tv.branerex.ad.banner300x50.IvengoBanner;
import tv.branerex.ad.banner300x50.WebBanner;
import tv.branerex.fileLoader.XmlLoader;
import tv.branerex.fileLoader.XmlLoaderCallback;
import tv.branerex.utils.BranerexTimer;
import tv.branerex.xml.XmlAdParser;

public class AdBannerManager {
    private AdBanner300x50 banner300x50;
    private PreloadBanner preloadBanner;
    private Activity activity;
    private float density;
    private RelativeLayout playlistLayout;
    private BranerexTimer loadConfigTimer;
    /**
     * Config reload period in milliseconds: 7,200,000 ms is two hours, handed to a repeating timer
     * in the constructor.
     */
    private int timeReloadConfig = 7200000;
    /**
     * Replaced by a new loader on every reload; the callback and its parse-error handler both
     * refer to whichever loader is current.
     */
    private XmlLoader loadXml;
    /**
     * One parser is reused across reloads; backgroundCode fills its public fields, and successLoad
     * and the init methods read them.
     */
    private XmlAdParser xmlParser;

    /**
     * Counts showPreloadBanner calls modulo skip_preload_banner_original; the preload banner is
     * shown only when it is 0.
     */
    private int skip_preload_banner = 0;
    /**
     * Cycle length, set to preload_banner_skip + 1 from the config; the default 5 shows the
     * preload banner on one call in five.
     */
    private int skip_preload_banner_original = 5;

    public AdBannerManager(Activity activity) {
        this.activity = activity;
        density = activity.getResources().getDisplayMetrics().density;
        playlistLayout = (RelativeLayout) this.activity.findViewById(R.id.playlist_layout);
        loadConfigTimer = new BranerexTimer(this.activity);
        loadConfigTimer.setInterval(timeReloadConfig);
        loadConfigTimer.setRepetition(true);
        loadConfigTimer.setTimerListener(new BranerexTimer.TimerListener() {
            @Override
            public void timerDone() {
                loadConfig();
            }
        });
        xmlParser = new XmlAdParser();
        // Config loading happens only from the timer callback; the constructor itself sends no
        // request.
        loadConfigTimer.startTimer();
    }

    private void loadConfig() {
        // Locale.US keeps the formatting independent of the device locale; user id and language
        // come from the global PlayerVars.
        String url = String.format(Locale.US, "https://www.tvportal.example/ru/info_panels/info?user_id=%s&lang=%s&os=%s&ver=2",
                PlayerVars.userId, PlayerVars.lang, "android");
        // The callback is attached before execute, so parsing and result handling are both in
        // place when the loader runs.
        loadXml = new XmlLoader();
        addCallbackToXmlLoader();
        loadXml.execute(url);
    }

    private void initIvengoBanner() {
        // A new Ivengo banner with its listener is built only when there is no banner or the
        // current one is another type; otherwise only the show time is refreshed.
        if (banner300x50 == null || banner300x50.getClass() != IvengoBanner.class) {
            IvengoBanner ivengoBanner = new IvengoBanner(activity);
            ivengoBanner.setBannerStatus(new AdBanner300x50.BannerStatusListener() {
                @Override
                public void loadAdSuccess() {
                    // Ivengo results are shown only while the playlist layout is visible, unlike
                    // the custom and web banners.
                    if (playlistLayout.getVisibility() == View.VISIBLE) {
                        getFreeBannerSpace(true);
                        banner300x50.showBanner();
                    }
                }

                @Override
                public void loadAdError(String message) {

                }

                @Override
                public void bannerClose() {
                    // Ivengo's skip callback gives back the space reserved above the playlist.
                    getFreeBannerSpace(false);
                }

                @Override
                public void bannerClick() {

                }
            });
            banner300x50 = ivengoBanner;
        }
        banner300x50.setShowTime(xmlParser.banner_idletime);
    }

    private void initCustomBanner() {
        // Same reuse rule as initIvengoBanner; the URLs, id and idle time are pushed on every
        // reload, and setImageUrl decides whether the image must be downloaded again.
        if (banner300x50 == null || banner300x50.getClass() != CustomBanner.class) {
            CustomBanner customBanner = new CustomBanner(activity);
            customBanner.setBannerStatus(new AdBanner300x50.BannerStatusListener() {
                @Override
                public void loadAdSuccess() {
                    getFreeBannerSpace(true);
                    banner300x50.showBanner();
                }

                @Override
                public void loadAdError(String message) {

                }

                @Override
                public void bannerClose() {

                }

                @Override
                public void bannerClick() {

                }
            });
            banner300x50 = customBanner;
        }
        ((CustomBanner) banner300x50).setAdUrl(xmlParser.banner_url);
        ((CustomBanner) banner300x50).setImageUrl(xmlParser.banner_image_url);
        ((CustomBanner) banner300x50).setBannerId(xmlParser.id);
        banner300x50.setShowTime(xmlParser.banner_idletime);
    }

    private void initWebBanner() {
        // Reused when already a WebBanner; the config HTML is rewrapped and stored on every
        // reload.
        if (banner300x50 == null || banner300x50.getClass() != WebBanner.class) {
            WebBanner webBanner = new WebBanner(activity);
            webBanner.setBannerStatus(new AdBanner300x50.BannerStatusListener() {
                @Override
                public void loadAdSuccess() {
                    getFreeBannerSpace(true);
                    banner300x50.showBanner();
                }

                @Override
                public void loadAdError(String message) {

                }

                @Override
                public void bannerClose() {

                }

                @Override
                public void bannerClick() {

                }
            });
            banner300x50 = webBanner;
        }
        ((WebBanner) banner300x50).setData(xmlParser.web_baner_data);
        banner300x50.setShowTime(xmlParser.banner_idletime);
    }

    /**
     * Clears the top margin even when no banner exists yet.
     */
    public void hideAd300x50() {
        if (banner300x50 != null) {
            banner300x50.hideBanner();
        }
        getFreeBannerSpace(false);
    }

    /**
     * Reserves 55 dp above the playlist when show is true, otherwise 0, scaled by density: with
     * density 2.0 the top margin becomes 110 px. Side margins are set to 0 and the bottom margin
     * is kept.
     */
    private void getFreeBannerSpace(boolean show) {
        int height = 0;
        if (show) {
            height = 55;
        }
        RelativeLayout.LayoutParams parameters = (RelativeLayout.LayoutParams) playlistLayout.getLayoutParams();
        parameters.setMargins(0, (int) (height * density), 0, parameters.bottomMargin);
        playlistLayout.setLayoutParams(parameters);
    }

    /**
     * Loads only when the banner's delay allows it; on success the listener calls showBanner,
     * which starts the next delay.
     */
    public void show300x50Banner() {
        if (banner300x50 != null) {
            if (banner300x50.isNeedShow()) {
                banner300x50.loadBanner();
            }
        }
    }

    private void initPreloadBanner() {
        if (preloadBanner == null) {
            preloadBanner = new PreloadBanner(activity);
        }
    }

    /**
     * Does anything only after a config has enabled the preload banner. With a cycle of 3 the
     * counter runs 0, 1, 2, 0..., so the banner loads and shows on the 1st, 4th and 7th calls.
     */
    public void showPreloadBanner() {
        if (preloadBanner != null && preloadBanner.isActive()) {
            if (skip_preload_banner == 0) {
                preloadBanner.loadBanner();
                preloadBanner.showBanner(true);
            }
            skip_preload_banner++;
            skip_preload_banner %= skip_preload_banner_original;
        }
    }

    /**
     * Hiding leaves the skip counter and the active flag unchanged.
     */
    public void hidePreloadAd() {
        if (preloadBanner != null) {
            preloadBanner.showBanner(false);
        }
    }

    private void addCallbackToXmlLoader() {
        loadXml.addCallback(new XmlLoaderCallback() {

            @Override
            public void successLoad(InputStream is) {
                // The minimum preload area is 740 x 500 dp in pixels; with density 1.5 the screen
                // must be strictly wider than 1110 px and taller than 750 px.
                float preload_banner_minWidth = 740 * density;
                float preload_banner_minHeight = 500 * density;
                // Returns before any view is touched if the activity is gone.
                if (activity == null || activity.isFinishing()) return;
                if (xmlParser.preload_banner_available && (PlayerVars.screen_width - preload_banner_minWidth) > 0 && (PlayerVars.screen_height - preload_banner_minHeight) > 0) {
                    initPreloadBanner();
                    // A new config restarts the skip cycle, so the next showPreloadBanner call
                    // displays the banner.
                    skip_preload_banner = 0;
                    skip_preload_banner_original = xmlParser.preload_banner_skip + 1;
                    preloadBanner.setActive(true);
                    preloadBanner.setData(xmlParser.preload_baner_data);
                }
                // Only one 300x50 type is set up per config, in this priority; if none is
                // available, the previous banner object stays as it was.
                if (xmlParser.banner_available) {
                    initCustomBanner();
                } else if (xmlParser.web_banner_available) {
                    initWebBanner();
                } else if (xmlParser.ivengo_avaible) {
                    initIvengoBanner();
                }
            }


            @Override
            public void errorLoad(String error) {

            }

            @Override
            public void backgroundCode(InputStream is) {
                try {
                    // Fills xmlParser's fields from the stream, read as UTF-8, for successLoad to
                    // use.
                    xmlParser.parseXml(is, "UTF-8");
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    loadXml.cancel(false); // no successLoad from a broken config
                } catch (IOException e) {
                    e.printStackTrace();
                    loadXml.cancel(false);
                }

            }
        });
    }

}
