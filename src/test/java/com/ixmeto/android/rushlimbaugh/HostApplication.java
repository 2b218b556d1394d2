package com.ixmeto.android.rushlimbaugh;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a phone's start that Robolectric leaves out: a phone granted the manifest's
 * install-time permissions when the app was installed (the runtime ones wait for the user); its VM
 * calls itself Dalvik (Retrofit then hands its callbacks to the main thread), and a phone creates the content providers
 * of the manifest (the Firebase start among them) before Application.onCreate; it starts on Wi-Fi,
 * and its networks carry their type names ("WIFI", "MOBILE"), which Robolectric's leave empty.
 * A new process also starts with the app's statics empty, while Robolectric keeps the classes
 * of the tests before: the ones that hold the app's context, preferences, player, alert and car session are cleared.
 * robolectric.properties names this class as the application; it adds nothing else.
 */
public class HostApplication extends ApplicationIHeartRadio {
    /** The platform's permissions of protection level normal, from its own manifest (read once). */
    private static List<String> normalPermissions;

    @Override
    public void onCreate() {
        System.setProperty("java.vm.name", "Dalvik");
        ReflectionHelpers.setStaticField(com.ixmeto.android.rushlimbaugh.helper.Prefs.class, "singleton", null);
        ReflectionHelpers.setStaticField(com.ixmeto.android.rushlimbaugh.helper.Foreground.class, "instance", null);
        com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity.context = null;
        com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity.mPlayerView = null;
        com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity.clsFullEpisodeFeedItem = null;
        com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity.isAudioVisible = false;
        ReflectionHelpers.setStaticField(com.ixmeto.android.rushlimbaugh.helper.Utility.class, "dialogMessage", null);
        com.ixmeto.android.rushlimbaugh.audio.MediaSessionManagerAuto.mediaSessionCompat = null;
        com.ixmeto.android.rushlimbaugh.audio.MediaSessionManagerAuto.mPlaylistIndex = -1;
        com.ixmeto.android.rushlimbaugh.audio.MediaSessionManagerAuto.mediaDescriptionPositionMutableLiveData = new androidx.lifecycle.MutableLiveData<>();
        setNetwork(this, "on");
        try {
            PackageInfo app = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS);
            List<String> requested = Arrays.asList(app.requestedPermissions);
            for (String permission : platformNormalPermissions()) {
                if (requested.contains(permission)) {
                    shadowOf(this).grantPermissions(permission);
                }
            }
            for (ProviderInfo info : app.providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(android.content.ContentProvider.class)).create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private List<String> platformNormalPermissions() {
        if (normalPermissions == null) {
            normalPermissions = new ArrayList<>();
            for (PermissionInfo p : getPackageManager().getPackageArchiveInfo(
                    RuntimeEnvironment.getAndroidFrameworkJarPath().toString(), PackageManager.GET_PERMISSIONS).permissions) {
                if (p.getProtection() == PermissionInfo.PROTECTION_NORMAL) {
                    normalPermissions.add(p.name);
                }
            }
        }
        return normalPermissions;
    }

    /** The phone's networks: "on" (Wi-Fi), "cellular" (mobile data only) or "off". */
    public static void setNetwork(Context context, String mode) {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = networkInfo(ConnectivityManager.TYPE_WIFI, "WIFI", mode.equals("on"));
        NetworkInfo mobile = networkInfo(ConnectivityManager.TYPE_MOBILE, "MOBILE", mode.equals("cellular"));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        connectivity.setActiveNetworkInfo(mode.equals("on") ? wifi : mode.equals("cellular") ? mobile : null);
    }

    private static NetworkInfo networkInfo(int type, String typeName, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }
}
