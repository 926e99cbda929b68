/*
 * Shows config-supplied HTML in a full-size WebView and its enclosing layout, both found in the
 * activity. The manager sets the data and the active flag, then calls loadBanner and showBanner
 * together.
 */
package tv.branerex.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import tv.branerex.R;

@SuppressLint("SetJavaScriptEnabled")
public class PreloadBanner {
    private WebView view;
    private RelativeLayout layout;
    private String bannerData;
    private boolean active = false;

    public PreloadBanner(Activity activity) {
        view = (WebView) activity.findViewById(R.id.preloadViewBanner);
        // Without the WebView, layout stays null and every method below becomes a no-op through
        // its view check.
        if (view == null)
            return;

        layout = (RelativeLayout) activity.findViewById(R.id.preloadLayoutBanner);

        view.getSettings().setJavaScriptEnabled(true);
    }

    public void setData(String data) {
        // Wraps the fragment in a body with no margin and a 1 px dark border; loadBanner sends it
        // as text/html in UTF-8.
        bannerData = "<body style='margin:0px; border:1px solid #212121; '>" + data
                + "</body>";
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void loadBanner() {
        if (view != null) {
            try {
                view.loadData(bannerData, "text/html", "utf-8");
            } catch (Exception e) {

            }
        }
    }

    public void showBanner(boolean show) {
        if (view != null) {
            if (show) {
                view.setVisibility(View.VISIBLE);
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.INVISIBLE);
                view.setVisibility(View.INVISIBLE);
            }

        }
    }
}
