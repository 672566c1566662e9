/*
 * Static helpers that each write an error-level log line and then send one analytics event through
 * the FirebaseAnalytics instance returned by AppActivity.getmFirebaseAnalytics(). Each event
 * carries a bundle whose only entry is an empty content type. Most helpers send a fixed event name
 * equal to the method name; the two chapter helpers use the caller's chapter_id string as the
 * event name instead. As an Application subclass, the class also stores the application context in
 * a static field when onCreate runs.
 */
package org.cocos2dx.cpp;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GAnalytics extends Application {
	/**
	 * All log lines share this tag, which is the simple class name of FirebaseAnalytics.
	 */
	static String TAG = FirebaseAnalytics.class.getSimpleName();

    /**
     * Written only in onCreate; it holds the application context rather than an activity, so the
     * static reference does not keep any activity alive.
     */
    private static Context context;

    public void onCreate() {
        super.onCreate();
        GAnalytics.context = getApplicationContext();
    }
	
	
	/**
	 * The helpers below follow one pattern: log the name, build a bundle holding only an empty
	 * content type, then log the event. Each helper calls AppActivity.getmFirebaseAnalytics()
	 * directly, so that instance must exist before any helper runs.
	 */
	public static void continue_game(){
		Log.e(TAG, "continue_game");
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "");
		AppActivity.getmFirebaseAnalytics().logEvent("continue_game", bundle);
	}
	
	public static void menu_feedback(){
		Log.e(TAG, "menu_feedback");
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "");
		AppActivity.getmFirebaseAnalytics().logEvent("menu_feedback", bundle);
	}
	
	public static void menu_feedback_yes(){
		Log.e(TAG, "menu_feedback_yes");
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "");
		AppActivity.getmFirebaseAnalytics().logEvent("menu_feedback_yes", bundle);
	}
	
	public static void menu_sound_off(){
		Log.e(TAG, "menu_sound_off");
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "");
		AppActivity.getmFirebaseAnalytics().logEvent("menu_sound_off", bundle);
	}
	
	public static void popup_rate_us_ok(){
		Log.e(TAG, "popup_rate_us_ok");
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "");
		AppActivity.getmFirebaseAnalytics().logEvent("popup_rate_us_ok", bundle);
	}
	
	public static void popup_rate_us_close(){
		Log.e(TAG, "popup_rate_us_close");
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "");
		AppActivity.getmFirebaseAnalytics().logEvent("popup_rate_us_close", bundle);
	}
	
	public static void iap_best_deal_get_it(){
		Log.e(TAG, "iap_best_deal_get_it");
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "");
		AppActivity.getmFirebaseAnalytics().logEvent("iap_best_deal_get_it", bundle);
	}
	
	public static void iap_character_get_it(){
		Log.e(TAG, "iap_character_get_it");
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "");
		AppActivity.getmFirebaseAnalytics().logEvent("iap_character_get_it", bundle);
	}
	
	public static void intro_start(){
		Log.e(TAG, "intro_start");
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "");
		AppActivity.getmFirebaseAnalytics().logEvent("intro_start", bundle);
	}
	
	public static void intro_complete(){
		Log.e(TAG, "intro_complete");
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "");
		AppActivity.getmFirebaseAnalytics().logEvent("intro_complete", bundle);
	}
	
	/**
	 * The event name is chapter_id itself, so each distinct chapter string becomes a separate
	 * event, while the log line keeps the fixed text. chapter_id must therefore be a name Firebase
	 * accepts as an event name.
	 */
	public static void chapter_start_number(String chapter_id){
		Log.e(TAG, "chapter_start_number");
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "");
		AppActivity.getmFirebaseAnalytics().logEvent(chapter_id, bundle);
	}

	/**
	 * Identical to chapter_start_number apart from the log text, so in analytics the two can be
	 * told apart only by the chapter_id string the caller passes.
	 */
	public static void chapter_complete_number(String chapter_id){
		Log.e(TAG, "chapter_complete_number");
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "");
		AppActivity.getmFirebaseAnalytics().logEvent(chapter_id, bundle);
	}	
}
