/*
 * Schedules local notifications through AlarmManager and posts them when the alarm broadcast
 * arrives. The static Register(int, ...) entry point builds a BleachNotification and arms a
 * PendingIntent keyed by the notification id. It also stores the record in the "Notification"
 * preferences, and onReceive later reads the intent extras and shows the notification. On
 * ACTION_BOOT_COMPLETED, onReceive reloads the stored ids 0 to 9 and re-arms them without saving
 * them again. One-shot entries are marked -1 when they fire or when Unregister cancels them, so
 * they are not restored after a reboot.
 */
package com.example.localpush;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * One day in milliseconds, 86,400,000, which still fits in an int; it is both the repeating
	 * alarm interval and the step used to move a past repeat time forward.
	 */
	final static int RepeatInterval = 1000 * 60 * 60 * 24;
	/**
	 * Upper bound of the id scan at boot: only ids 0 to 9 are looked up, so a record stored under
	 * any other id is never re-armed after a restart.
	 */
	final static int  NotificationCount = 10;
	
    @Override
    public void onReceive(Context context, Intent intent) { 
        String action = intent.getAction();
        Log.d("Unity","Bleach: onReceive......................"+action);
        //如果是收到的开机广播，则重新启动推送
        if(action != null && action.equals(Intent.ACTION_BOOT_COMPLETED))
        {
        	// Alarms do not survive a reboot, so each stored record still marked active is
        	// re-armed here. isSave is false because the preferences already hold the record, and
        	// repeating entries arrive with their time already moved past now by the
        	// BleachNotification constructor.
        	ArrayList<BleachNotification> notifications = LoadAllNotification(context);
        	for(BleachNotification notification : notifications){
        		Register(context, notification, false);
        	}
        	
        	return;
        }
        
        //不重复的，receive后要删除
        boolean repeat = intent.getBooleanExtra("repeat", true);
        if(!repeat){
        	// Marking the record -1 stops LoadAllNotification from re-arming a one-shot alert that
        	// has already fired; an id of -1 means no id extra was sent, and then nothing is
        	// touched.
        	int id = intent.getIntExtra("id", -1);
        	if(id != -1){
        		DisableNotification(context,id);
        	}
        }
        
        //发出通知
    	NotificationManager nm =	(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);		
        ApplicationInfo applicationInfo = null; 
		try {
			PackageManager pm = context.getPackageManager();     
			applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA); 		
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("Unity", "Bleach: onReceive failed, reason: get applicationInfo failed.");
		}
		// The ticker text comes from the name extra, while title and content below fill the
		// expanded view.
		Notification notification = new Notification(applicationInfo.icon, intent.getStringExtra("name"), System.currentTimeMillis());
		Intent notIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());     
		// Tapping opens the app's launch activity; CLEAR_TOP with SINGLE_TOP brings an existing
		// instance forward instead of stacking a new one.
		notIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);               
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notIntent, 0);    
		notification.setLatestEventInfo(context, intent.getStringExtra("title"), intent.getStringExtra("content"), pendingIntent);         
		// From Android 8.0 a notification without a channel is dropped, so it goes to the local push one.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("localpush", "本地推送", NotificationManager.IMPORTANCE_DEFAULT));
			notification = Notification.Builder.recoverBuilder(context, notification).setChannelId("localpush").build();
		}
		// Posting with the alarm's id means a later alert with the same id replaces the shown one,
		// and Unregister can remove it by that id; a missing extra falls back to 0.
		nm.notify(intent.getIntExtra("id", 0), notification);
		Log.d("Unity", "Bleach: notify succeed!");
    }
    
    /**
     * Called from Unity: the trigger time is now plus secondsFromNow, e.g. 3600 gives a time one
     * hour ahead. UnityPlayer.currentActivity serves as the context, so a Unity activity must
     * exist when this runs.
     */
    public static void Register(int id, String name, String title, String content, int secondsFromNow, boolean repeat){    	
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(System.currentTimeMillis());
    	calendar.add(Calendar.SECOND, secondsFromNow);
    	long triggerMillis = calendar.getTimeInMillis();
    	
    	BleachNotification bn = new BleachNotification(id, name, title, content, triggerMillis, repeat);
    	Register(UnityPlayer.currentActivity, bn, true);
    }
    
    /**
     * Arms the alarm for one record. The PendingIntent's request code is the id, and
     * FLAG_CANCEL_CURRENT drops any earlier one with that code, so registering an id again
     * replaces its alarm and extras instead of adding a second.
     */
    private static void Register(Context context, BleachNotification bn, boolean isSave){
    	Intent intent = new Intent(context, AlarmReceiver.class);    	
    	intent.putExtra("name", bn.Name);
    	intent.putExtra("title", bn.Title);
    	intent.putExtra("content", bn.Content);
    	intent.putExtra("id", bn.Id);
    	intent.putExtra("repeat", bn.Repeat);
    	PendingIntent sender = PendingIntent.getBroadcast(context, bn.Id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    	AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);            
    	// Repeating alarms fire at TriggerMillis and then every RepeatInterval; RTC_WAKEUP uses
    	// wall-clock time and wakes the device.
    	if(bn.Repeat){
    		am.setRepeating(AlarmManager.RTC_WAKEUP, bn.TriggerMillis, RepeatInterval, sender);
    	}else{
    		am.set(AlarmManager.RTC_WAKEUP, bn.TriggerMillis, sender);
    	}
    	
    	// Boot restore passes false so it does not rewrite the record it just read;
    	// SaveNotification takes its context from currentActivity, not from the context passed
    	// here.
    	if(isSave){
        	SaveNotification(bn);
    	}
    	
        Log.d("Unity", "Bleach: Start Alarm..."                        
                + ",id: " + bn.Id 
        		+ "  name: " + bn.Name  
                + "  title: " + bn.Title 
                + "  content: " + bn.Content
                + "  triggerMillis: " + bn.TriggerMillis 
        		+ "  currentTime:" + System.currentTimeMillis()
        		+ "  repeat: " + bn.Repeat
                );
    }
    
    /**
     * The intent carries no extras, yet it still matches the registered PendingIntent, because
     * matching compares the component and the request code id, not extras. Cancels the alarm,
     * removes any shown notification with the id, and marks the stored record -1.
     */
    public static void Unregister(int id){
    	Activity context = UnityPlayer.currentActivity;  
    	Intent intent = new Intent(context, AlarmReceiver.class);  
    	PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    	AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);            
    	am.cancel(sender);
    	NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	mNM.cancel(id);
    	DisableNotification(context,id);
    	
    	Log.d("Unity", "Bleach: Cancel, id: " + id);
    }
    
    //取消一个推送
    private static void DisableNotification(Context context, int id){
    	
    	SharedPreferences sp = context.getSharedPreferences("Notification", Context.MODE_APPEND);
    	SharedPreferences.Editor edit = sp.edit();
    	String sid = String.valueOf(id);
    	// Only the status key is set to -1; the name, title and other keys stay behind until the
    	// id is saved again and overwritten.
    	edit.putInt(sid, -1);
    	edit.commit();
    }
    
    //保存一个推送
    private static void SaveNotification(BleachNotification notification){
    	Activity context = UnityPlayer.currentActivity;  
    	SharedPreferences sp = context.getSharedPreferences("Notification", Context.MODE_APPEND);
    	SharedPreferences.Editor edit = sp.edit();
    	String sid = String.valueOf(notification.Id);
    	
    	// Status 1 flags the id as active; the other fields live under keys made of the id plus a
    	// suffix, e.g. id 3 uses "3name" and "3triggerTime".
    	edit.putInt(sid, 1);
    	edit.putString(sid+"name", notification.Name);
    	edit.putString(sid+"title", notification.Title);
    	edit.putString(sid+"content", notification.Content);
    	edit.putLong(sid+"triggerTime", notification.TriggerMillis);
    	edit.putBoolean(sid+"repeat", notification.Repeat);
    	
    	// commit writes synchronously, so the record is stored before Register logs and returns.
    	edit.commit();
    }
    
    //加载所有推送
    private static ArrayList<BleachNotification> LoadAllNotification(Context context){
    	ArrayList<BleachNotification> notifications = new ArrayList<AlarmReceiver.BleachNotification>();
    	
    	SharedPreferences sp = context.getSharedPreferences("Notification", Context.MODE_APPEND);

    	for(int i=0;i<NotificationCount;i++){
        	String sid = String.valueOf(i);
        	// A missing status key reads as -1, so ids never saved are skipped the same as
        	// disabled ones.
        	int status = sp.getInt(sid, -1);
        	if(status == -1) continue;
        	
    		// Fields are read back with empty or zero defaults; passing repeat through the
    		// constructor moves a repeating entry's time forward.
    		BleachNotification bn = new BleachNotification(
    				i, 
    				sp.getString(sid+"name", ""), 
    				sp.getString(sid+"title", ""), 
    				sp.getString(sid+"content", ""), 
    				sp.getLong(sid+"triggerTime", 0),
    				sp.getBoolean(sid+"repeat", false)
    				);
    		notifications.add(bn);
    	}
    	
    	return notifications;
    }
    
    /**
     * Value holder shared by scheduling, storage and reload; its constructor normalizes the
     * trigger time of repeating entries.
     */
    static class BleachNotification{
    	public BleachNotification(int id, String name, String title,
    			String content, long triggerMillis, boolean repeat) {
    		Id = id;
    		Name = name;
    		Title = title;
    		Content = content;
    		// One-shot times are kept as given, so a restored entry whose time has passed gets an
    		// alarm in the past, which AlarmManager delivers right away.
    		TriggerMillis = repeat ? GetNextRepeatTime(triggerMillis) : triggerMillis;
    		Repeat = repeat;
    	}
    	
    	//gets next repeat trigger time.
    	private long GetNextRepeatTime(long triggerTime){
    		long current = System.currentTimeMillis();
			// Steps a day at a time until the time is not before now, keeping the time of day: a
			// time 30 hours ago becomes 6 hours ago, then 18 hours ahead. A time already in the
			// future is returned unchanged.
			while (triggerTime < current) {
				triggerTime += RepeatInterval;
			}
			
			return triggerTime;
    	}
    	
        public int Id;
        public String Name;
        public String Title;
        public String Content;
        public long TriggerMillis; //UTC milliseconds
        public boolean Repeat;
    }
}
