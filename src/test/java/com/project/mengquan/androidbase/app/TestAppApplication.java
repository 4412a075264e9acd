package com.project.mengquan.androidbase.app;

import android.content.pm.PackageInfo;

import com.facebook.soloader.SoLoader;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * The host's part under Robolectric, which uses Test&lt;Application&gt; of the same package when it exists.
 * ARouter finds its route classes by scanning the APK's dex files, which the host has not: when the app
 * version is unchanged it reads the class list cached in SharedPreferences instead, so that cache is filled
 * with the route classes on the classpath. Fresco's SoLoader runs in test mode (no native library dir).
 * Then the real AppApplication.onCreate runs.
 */
public class TestAppApplication extends AppApplication {
    @Override
    public void onCreate() {
        try {
            // The version stored below must match this package's version, or ARouter scans dex
            // files instead of reading the cache.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", routeClasses())
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (Exception e) {
            // Any failure stops the app start rather than leave ARouter without routes.
            throw new IllegalStateException(e);
        }
        // Set before super.onCreate, where Fresco is started.
        SoLoader.setInTestMode();
        super.onCreate();
    }

    private Set<String> routeClasses() throws Exception {
        String pkg = "com.alibaba.android.arouter.routes";
        Set<String> names = new HashSet<>();
        Enumeration<URL> dirs = getClassLoader().getResources(pkg.replace('.', '/'));
        while (dirs.hasMoreElements()) {
            // This works only while the routes package is a directory on the classpath; "X.class"
            // becomes pkg + ".X".
            for (String file : new File(dirs.nextElement().toURI()).list()) {
                names.add(pkg + "." + file.replace(".class", ""));
            }
        }
        return names;
    }
}
