/*
 * Started service that runs a handler tick about once per second and posts one notification when
 * the local clock reads 20:00:00. The text of that notification depends on how long ago the game
 * was first opened. onStartCommand schedules the first tick, and each tick reschedules itself
 * before it checks the time, so the loop keeps going after a match. sendNotificationMessage reads
 * the first-open date and the player name from the Cocos2dxPrefsFile shared preferences and picks
 * a string resource. It then passes the text to showNotification, which builds a notification with
 * the asset launcher image and a tap intent that opens AppActivity.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;

import com.icequeenmedia.android_lovefaith.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class PushService extends Service {

    /**
     * The handler is created with the service, so every tick runs on the thread that created the
     * service.
     */
    Handler handler = new Handler();

    // Polls the clock at each whole second and sends the daily notification at 20:00:00
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            int second = c.get(Calendar.SECOND);
            String time = hour + ":" + minute + ":" + second;
            // Delays until the next whole second. For example, at 19:59:59.750 the wait is 1000 −
            // 750 = 250 ms, so the next tick lands near 20:00:00.000 and the exact-second string
            // can match.
            handler.postDelayed(this, 1000 - c.get(Calendar.MILLISECOND));
            // The fields are not zero-padded, so 20:00:00 is built as "20:0:0". If a tick skips
            // that second, nothing is sent that day.
            if(time.equals("20:0:0")){
                sendNotificationMessage();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first tick runs one second after the start. START_STICKY asks the system to recreate
        // the service if its process is killed.
        handler.postDelayed(runnable, 1000);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Any bindService call ends in this exception, so the service works only when it is
        // started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public void showNotification(String message)  {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
         Intent intent = new Intent(this, AppActivity.class);
         
         // Tapping the notification launches AppActivity through this PendingIntent.
         PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
         AssetManager mgr = getAssets();
         try {
         InputStream inputStream = mgr.open("ic_launcher.png");

         // The bitmap decoded from assets/ic_launcher.png becomes the large icon. If the asset
         // cannot be opened, the IOException branch skips building and posting the notification.
         final Bitmap bmp = BitmapFactory.decodeStream(inputStream);
         inputStream.close();
         
         Notification notification = new Notification.Builder(this).setSmallIcon(R.mipmap.ic_launcher)
         .setLargeIcon(bmp).setContentText(message).setContentIntent(pendingIntent).setNumber(1)
         .build();

         // FLAG_AUTO_CANCEL dismisses the notification when it is tapped. Using the fixed id 1
         // means each new notification replaces the previous one.
         notification.flags |= Notification.FLAG_AUTO_CANCEL;
         manager.notify(1, notification);
              
         } catch (IOException e) {
         e.printStackTrace();
         }
    }
    
       public void sendNotificationMessage(){
       
           Calendar c = Calendar.getInstance();
           int year = c.get(Calendar.YEAR);
           int month = c.get(Calendar.MONTH);
           // Calendar.MONTH is zero-based (January is 0). Only its difference from the stored
           // month is used, so the stored firstOpenTime_mon must use the same base.
           int day = c.get(Calendar.DAY_OF_MONTH);
           // Date the game was first opened
           int firstOpenTime_year = getSharedPreferences("Cocos2dxPrefsFile",MODE_PRIVATE).getInt("firstOpenTime_year",2016);
           int firstOpenTime_mon = getSharedPreferences("Cocos2dxPrefsFile",MODE_PRIVATE).getInt("firstOpenTime_mon",1);
           int firstOpenTime_day = getSharedPreferences("Cocos2dxPrefsFile",MODE_PRIVATE).getInt("firstOpenTime_day",1);
           int dff_year = year - firstOpenTime_year;
           int dff_mon = month - firstOpenTime_mon;
           int dff_day = day - firstOpenTime_day;
           
           // Approximate number of days since first open (30-day months, 360-day years)
           int end_dff_day = dff_year*360 + dff_mon*30 + dff_day;
           
           // Pick the notification text by the number of days elapsed
           String name_first = "";
           String name_last = "";
           String name = "";
           // The text defaults to puhs1. A negative count, when the clock is behind the stored
           // date, matches no branch and keeps this text.
           String str = getString(R.string.puhs1); 
           if (end_dff_day >= 0 && end_dff_day < 3){
                 str = getString(R.string.puhs1);
           }else if (end_dff_day >= 3 && end_dff_day < 5){
                 name_first = getSharedPreferences("Cocos2dxPrefsFile",MODE_PRIVATE).getString("firstname","");
                 name_last = getSharedPreferences("Cocos2dxPrefsFile",MODE_PRIVATE).getString("lastname","");
                 // Each part is empty when absent, so a missing first and last name leaves just a
                 // single space in the message.
                 name = name_first + " " + name_last;
                 str = getString(R.string.puhs2) + name + getString(R.string.puhs3);
           }else if (end_dff_day >= 5 && end_dff_day < 7){
                 str = getString(R.string.puhs4);
           }else if(end_dff_day >= 7 && end_dff_day < 15){
                 name_first = getSharedPreferences("Cocos2dxPrefsFile",MODE_PRIVATE).getString("firstname","");
                 name_last = getSharedPreferences("Cocos2dxPrefsFile",MODE_PRIVATE).getString("lastname","");
                 name = name_first + " " + name_last;
                 str = name + getString(R.string.puhs5);
           }else if(end_dff_day >= 15){
                 str = getString(R.string.puhs6);
           }
           showNotification(str);
           
       }

}
