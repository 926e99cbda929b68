/*
 * Collects facts about the installed app and the device for requests to the servers: version
 * values come from the package manager through BranerexApp.instance, device names from Build, MAC
 * and IP addresses from the network interfaces, and the language, playlist path and screen size
 * from the locale and the window manager. Every method is static and reads fresh on each call, so
 * nothing is cached. The package and screen methods need BranerexApp.instance to be set before
 * they are called.
 */
package tv.branerex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * What the app tells servers about itself and the device.
 */
public class AppInfo {

    /**
     * Asks the package manager for this app's own package with no flags; the checked not-found
     * exception is rethrown as an unchecked IllegalStateException, so callers need no try.
     */
    private static PackageInfo packageInfo() {
        try {
            return BranerexApp.instance.getPackageManager().getPackageInfo(BranerexApp.instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    /** Sent as "av" with the playlist request. */
    public static String getAppVersion() {
        // The version code as decimal text, e.g. code 42 gives "42".
        return String.valueOf(getVersionCode());
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getInfo() {
        return Build.DISPLAY;
    }

    public static String getEthernetMac() {
        return mac("eth0");
    }

    public static String getWlanMac() {
        return mac("wlan0");
    }

    /** The wired address, else the wireless one. */
    public static String getMacAddress() {
        String eth = getEthernetMac();
        // An empty string means eth0 is absent, has no hardware address or failed, so the wireless
        // address is tried; if both fail the result is "".
        return eth.isEmpty() ? getWlanMac() : eth;
    }

    private static String mac(String name) {
        try {
            NetworkInterface nif = NetworkInterface.getByName(name);
            // An absent interface, or one without a hardware address, yields null here, which
            // becomes "".
            byte[] address = nif == null ? null : nif.getHardwareAddress();
            if (address == null) return "";
            StringBuilder s = new StringBuilder();
            for (byte b : address) {
                // Each byte becomes two lower-case hex digits joined by colons; %02x prints a
                // negative byte as its unsigned value, so bytes 0x00, 0x1a, (byte)-1 give
                // "00:1a:ff".
                s.append(s.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return s.toString();
        } catch (Exception e) {
            // Any failure of the interface query becomes "" instead of propagating.
            return "";
        }
    }

    /** This device's first non-loopback address, IPv4 or IPv6; "" without a network. */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // The first non-loopback address whose family matches the flag wins: true
                    // wants an Inet4Address, false takes any other kind; the order is that of the
                    // interface enumeration.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // The error is only printed, and the method falls through to "".
            e.printStackTrace();
        }
        return "";
    }

    /** The two-letter language of the servers' {lang} path segment; Ukrainian is "ua" there. */
    public static String getLanguage2() {
        String lang = Locale.getDefault().getLanguage();
        // e.g. a "uk" locale gives "ua", while "ru" stays "ru".
        return lang.equals("uk") ? "ua" : lang;
    }

    /** The playlist's URL on the API host. */
    public static String getPlaylistUrl() {
        // A relative path, e.g. "ua/playerdata.json" under a Ukrainian locale.
        return getLanguage2() + "/playerdata.json";
    }

    /** The whole panel, system bars included. */
    public static Rect getScreenSize() {
        WindowManager wm = (WindowManager) BranerexApp.instance.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display, including the areas taken by system
        // decorations, unlike getMetrics.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    public static Rect getScreenRect() {
        return getScreenSize();
    }
}
