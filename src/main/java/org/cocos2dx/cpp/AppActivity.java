/*
 * Sets up the app's activity. onCreate stores the activity and the Firebase Analytics instance in
 * static fields, creates the Store, and starts PushService. Static getters hand these fields to
 * code that has no activity reference.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppActivity extends Activity {
    private static AppActivity appActivity;
    private static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each static getter gives null until onCreate has run, and getManifestValue dereferences
        // this field, so it must not be called before then.
        appActivity = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        new Store(this);
        startService(new Intent(this, PushService.class));
    }

    public static AppActivity getAppActivity() {
        return appActivity;
    }

    public static FirebaseAnalytics getmFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    // The value of the <application>'s meta-data of that name
    public static String getManifestValue(String name) {
        try {
            // The lookup is for this app's own package, so NameNotFoundException is not expected,
            // but it is checked and must be caught. A name not declared in the meta-data gives
            // null from getString.
            ApplicationInfo info = appActivity.getPackageManager().getApplicationInfo(
                    appActivity.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
