/*
 * Posts a system notification for the script's set statement. The handle in theArray[1] must
 * resolve to a CfyHashMap. Its map and this object go to Helper.setHashMap, and the fields below
 * are then read to build the notification. GetStartIntent maps appurl to the Intent opened on a
 * tap. A handle that resolves to anything else posts nothing, and run still returns true.
 */
package cfy.goo.code.execute;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cfy.goo.cfyres.CfyHashMap;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.CoolVariable;
import cfy.goo.code.IExecute;
import cfy.goo.widget.Helper;

import com.example.newgoo.R;

import java.util.HashMap;

public class ExecNotification implements IExecute {
	/**
	 * id is passed to notify, so posting again with the same id replaces the earlier notification.
	 * run never resets these fields, so each keeps its previous value unless Helper.setHashMap
	 * changes it.
	 */
	public int id=0;
	public String tickerText="";
	public String contentTitle="";
	public String contentText="";
	public String appurl="";
	
	@SuppressLint("NewApi")
	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {
		
		boolean isExecuteOk = true;
		try {
			String[] theArray = (String[]) theStatement.statementObj;
			if (theArray[0].equals("set")) {
				
				
				int op=(int) ExecComm.GetCoolIntObjByName(theArray[1],theStatement, theCoolCode).intValue;
				Object opt=CfyResHelper.GetCfyResHelper().GetRes(op);
				HashMap<String,CoolVariable> map = null;
				if(opt instanceof CfyHashMap){
				 map=((CfyHashMap)opt).hm;
				 Helper.setHashMap(this, map);
				 
				
				String ns = Context.NOTIFICATION_SERVICE;
				NotificationManager mNotificationManager = (NotificationManager) CfyResHelper.AppContext.getSystemService(ns);
				int icon = R.drawable.ic_launcher;
				long when = System.currentTimeMillis();
				Notification notification =new Notification();
				notification.tickerText = tickerText;
				notification.icon = icon;
				notification.when = when;
				
				// FLAG_AUTO_CANCEL makes a tap also remove the notification.
				notification.flags=Notification.FLAG_AUTO_CANCEL;
				Context context = CfyResHelper.AppContext;
				Intent notificationIntent =GetStartIntent(appurl);	
				// A url that gives no intent is shown all the same and opens nothing when tapped.
				if(notificationIntent==null)notificationIntent=new Intent();
				// The id is the request code, so each notification keeps its own extras, and one
				// that replaces another under the same id updates them. Android 12 and later want
				// the mutability named.
				PendingIntent contentIntent = PendingIntent.getActivity(CfyResHelper.AppContext, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
				notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
				mNotificationManager.notify(id, notification);
				}

			}
		} catch (Exception ex) {
			theCoolCode.theCoolError.AddErrorMsg("error:" + ex.getMessage(),
					"str error", "");
			isExecuteOk = false;
			ex.printStackTrace();
		}

		return isExecuteOk;

	}
	
	/**
	 * Returns an empty Intent for "" and null for an unlisted scheme or an app that is not
	 * installed. Scheme matching is case-sensitive except for http and https.
	 */
	public static Intent GetStartIntent(String appurl) {
		Intent intent=null;
		Uri  u=null;
		if (appurl.equals(""))
			intent = new Intent();
		else{
			u=  Uri.parse(appurl);
		// A url with no scheme makes getScheme() null and this comparison throws. The exception
		// reaches the caller, which in run is recorded as a script error.
		if (u.getScheme().equals("app")) {
			intent = CfyResHelper.AppContext.getPackageManager()
					.getLaunchIntentForPackage(u.getHost());
			Object[] a = u.getQueryParameterNames().toArray();
			Bundle bundle = new Bundle();
			for (int i = 0; i < a.length; i++) {
				Log.v(a[i].toString(),
						u.getQueryParameter(a[i].toString()));
				bundle.putString(a[i].toString(),
						u.getQueryParameter(a[i].toString()));
			}
			// The null check lets an uninstalled package give null as documented instead of
			// throwing.
			if(intent!=null)intent.putExtras(bundle);
		} else if (u.getScheme().equals("settings")) {
				Log.v("android.settings.APN_SETTINGS",u.getHost());
				intent = new Intent(u.getHost());

		}
		else if (u.getScheme().equals("tel")) {
			intent = new Intent(Intent.ACTION_CALL, u);
		} else if (u.getScheme().equals("sms")) {
			String sendto=u.getHost();
		    Object[] a = u.getQueryParameterNames().toArray();
		    String message="";
		    // Only the message parameter is kept, and without it the body is an empty string. The
		    // host becomes the smsto: recipient.
		    for (int i = 0; i < a.length; i++) {
		    	String q=a[i].toString();
		    	if(q.equals("message"))
		    		message=u.getQueryParameter(q);
			}	    
			Uri uri = Uri.parse("smsto:"+sendto);   
			intent = new Intent(Intent.ACTION_SENDTO, uri);  
			intent.putExtra("sms_body", message);    
		}else if (u.getScheme().equals("geo")) {
			intent = new Intent(Intent.ACTION_VIEW, u);
		} else if (u.getScheme().toLowerCase().equals("http")
				|| u.getScheme().toLowerCase().equals("https")) {
			intent = new Intent(Intent.ACTION_VIEW, u);
		} 
		}
		return intent; 
	}

}
