/*
 * Holds main-screen state for binding: the search text with a derived hasQuery flag, whether the
 * menu is open, and a 15-second auto-hide timer whose runnable asks the registered
 * MainMenuListener to hide the menu. It also posts device details to the stats API when the
 * PlayerSession flags allow. The activity must assign prefs before sendDeviceInfo is called, and
 * it sets or clears the listener as it starts and stops.
 */
package tv.branerex.main;

import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.branerex.AppInfo;
import tv.branerex.BaseViewModel;
import tv.branerex.BranerexApp;
import tv.branerex.PlayerSession;
import tv.branerex.api.ApiClient;

public class MainViewModel extends BaseViewModel
{
    public final ObservableField<String> searchText = new ObservableField<>("");
    public final ObservableBoolean hasQuery = new ObservableBoolean(false);

    public PlayerSession prefs;

    private MainMenuListener menuListener;
    /**
     * Starts true, so the screen counts the menu as open until hideMenu runs.
     */
    private boolean menuActive = true;

    private Handler handler = new Handler();
    private Runnable hideRunnable;

    public MainViewModel()
    {
        searchText.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback()
        {
            @Override
            public void onPropertyChanged(Observable observable, int propertyId)
            {
                // Recomputed on every change of searchText, so setting "abc" makes hasQuery true
                // and clearQuery makes it false again.
                hasQuery.set(!searchText.get().isEmpty());
            }
        });

        hideRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // The listener is cleared in onStop while a countdown may still be pending, so a
                // run with no listener does nothing.
                if (menuListener != null)
                {
                    menuListener.hideMenu();
                }
            }
        };
    }

    public void clearQuery()
    {
        searchText.set("");
    }

    public boolean isMenuActive()
    {
        return menuActive;
    }

    public void cancelHideTimer()
    {
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * Removing before posting keeps at most one pending hide, and each call moves the hide to
     * 15000 ms after that call.
     */
    public void restartHideTimer()
    {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 15000);
    }

    /**
     * Sends only while the stats flag is false and the playlist-update flag is true; with these
     * guards, app_check is always sent as "true". The request runs asynchronously, so the flag is
     * not set until a response arrives.
     */
    public void sendDeviceInfo()
    {
        if (!prefs.getUpdateStat() && prefs.getPlUpdate())
        {
            String androidId = Settings.Secure.getString(BranerexApp.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
            Map<String, String> param = new HashMap<>();
            param.put("app_ver", "2147483646");
            param.put("android_id", androidId);
            param.put("mac_eth", AppInfo.getEthernetMac());
            param.put("mac_wifi", AppInfo.getWlanMac());
            param.put("app_check", "" + prefs.getPlUpdate());
            param.put("board", AppInfo.getDeviceModel());
            param.put("manufacturer", Build.MANUFACTURER);

            ApiClient.createApiService().postStats(param).enqueue(new Callback<Void>()
            {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response)
                {
                    // Only a successful response sets the flag; on an error status or a failure it
                    // stays false and the next call sends again.
                    if (response.isSuccessful()) prefs.setUpdateStat(true);
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t)
                {

                }
            });
        }
    }

    public void setMenuListener(MainMenuListener listener)
    {
        this.menuListener = listener;
    }

    public void setMenuActive(boolean menuActive)
    {
        this.menuActive = menuActive;
    }
}
