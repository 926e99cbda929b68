/*
 * Displays config-supplied HTML in a WebView as a 300x50 banner. setData wraps the markup, and
 * loadBanner loads it and reports success at once, which makes the manager reserve space and call
 * showBanner.
 */
package tv.branerex.ad.banner300x50;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import tv.branerex.R;

@SuppressLint("SetJavaScriptEnabled")
public class WebBanner extends AdBanner300x50 {
    private WebView view;
    private String bannerData;

    public WebBanner(Activity activity) {
        super(activity);
        view = (WebView) activity.findViewById(R.id.webViewBanner);
        // With LOAD_NO_CACHE, database storage off and the cache cleared, each load fetches
        // whatever the HTML references from the network instead of a cache.
        view.getSettings().setDatabaseEnabled(false);
        view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        view.getSettings().setJavaScriptEnabled(true);
        view.clearCache(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch, including a scroll, is reported as one click when it ends; returning
                // false lets the WebView still handle the event.
                if (event.getAction() == MotionEvent.ACTION_UP) status.bannerClick();
                return false;
            }
        });
    }

    public void setData(String data) {
        bannerData = "<body style='margin:0px;'>" + data
                + "</body>";
    }

    @Override
    public void loadBanner() {
        try {
            view.loadData(bannerData, "text/html", "utf-8");
            // Success is reported right after loadData returns, before the page has rendered; if
            // loadData throws, no status is sent.
            status.loadAdSuccess();
        } catch (Exception e) {

        }
    }

    @Override
    public void showBanner() {
        super.showBanner();
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBanner() {
        view.setVisibility(View.INVISIBLE);
    }
}
