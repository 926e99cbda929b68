/*
 * Shows a clickable image banner whose image is downloaded from a URL supplied by the config. The
 * manager sets the ad URL, image URL and id, then calls loadBanner. A new image URL starts a
 * download: the background step decodes a bitmap, and the success step sets it and reports
 * loadAdSuccess, which leads the manager to show it. A click opens the ad URL in a browser and
 * sends a click statistic from an AsyncTask.
 */
package tv.branerex.ad.banner300x50;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import tv.branerex.PlayerVars;
import tv.branerex.R;
import tv.branerex.fileLoader.XmlLoader;
import tv.branerex.fileLoader.XmlLoaderCallback;

public class CustomBanner extends AdBanner300x50 {
    /**
     * Starts empty; clicks are ignored while it is empty.
     */
    private String adUrl = "";
    private String imageUrl = "";
    private String bannerId;
    private ImageView banner;
    /**
     * Written by the loader's background step and read by its success step.
     */
    private Bitmap bannerImage;
    private XmlLoader imageLoader;
    private Activity activity;
    /**
     * Set when a different image URL arrives and cleared as soon as a download starts, so a URL is
     * fetched again only after it changes.
     */
    private boolean isUrlChange = false;

    public CustomBanner(Activity activity) {
        super(activity);
        this.activity = activity;
        banner = (ImageView) activity.findViewById(R.id.customBannerImage);
        if (banner == null)
            return;

        banner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adUrl.isEmpty()) return;
                status.bannerClick();
                if (!adUrl.startsWith("http://") && !adUrl.startsWith("https://")) {
                    adUrl = "http://" + adUrl;
                }
                Intent goToUrl = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(adUrl));
                CustomBanner.this.activity.startActivity(goToUrl);
                sendStatistick();
            }
        });
    }

    @Override
    public void showBanner() {
        super.showBanner();
        banner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBanner() {
        banner.setVisibility(View.INVISIBLE);
        // A download still in progress is cancelled when the banner is hidden, with interruption
        // allowed.
        if (imageLoader != null && !imageLoader.isCancelled()) {
            imageLoader.cancel(true);
        }
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setImageUrl(String imageUrl) {
        // Marks a change when the stored URL is empty or differs; repeating the same non-empty URL
        // leaves the flag as it is.
        if (this.imageUrl.isEmpty() || !this.imageUrl.equals(imageUrl)) {
            this.imageUrl = imageUrl;
            this.isUrlChange = true;
        }
    }

    private void sendStatistick() {
        // The click URL carries the banner id, user id and language; the response is not read.
        new SendBannerStatistic().execute("http://www.tvportal.example/ru/info_panels/" + bannerId + "/click?user_id=" + PlayerVars.userId + "&click=1&lang=" + PlayerVars.lang + "&os=android");
    }

    private class SendBannerStatistic extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(params[0]);// строка href
            try {
                httpClient.execute(httpGet);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The connection manager is shut down whether or not the request succeeded.
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }
    }

    @Override
    public void loadBanner() {
        if (isUrlChange) {
            isUrlChange = false;
            imageLoader = new XmlLoader();
            imageLoader.addCallback(new XmlLoaderCallback() {

                @Override
                public void successLoad(InputStream is) {
                    // Each step checks the activity, so nothing is set on the views of a finishing
                    // activity.
                    if (!activity.isFinishing()) {
                        banner.setImageBitmap(bannerImage);
                        status.loadAdSuccess();
                    }
                }

                @Override
                public void errorLoad(String error) {
                    if (!activity.isFinishing()) {
                        status.loadAdError(error);
                    }
                }

                @Override
                public void backgroundCode(InputStream is) {
                    if (!activity.isFinishing()) {
                        bannerImage = BitmapFactory.decodeStream(is);
                    }
                }
            });
            imageLoader.execute(imageUrl);
        } else if (banner.getDrawable() != null) {
            // When the image is unchanged, the cached bitmap is shown again without a network
            // call; a download that failed or was cancelled left no image, so no success.
            status.loadAdSuccess();
        }
    }
}
