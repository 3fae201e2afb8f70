/*
 * Stores a percentage and a handler in static fields; getPro then posts that percentage as a
 * fraction from a new thread to the handler stored by the last constructor call.
 */
package cfy.goo.widget.goo.coolfay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class Bean {
 
	// Fields
	private Context context; 
	private static Handler handler; 
	private static int pro = 0;
	private static boolean ispause = false;
	// Constructors
 
	public Bean(Context context ,Handler handler,int pro) { 
		this.context = context; 
		Bean.handler = handler; 
		Bean.pro = pro;
	}
 
	// 在新线程中把进度发送给 handler
	public static void getPro() { 
		new Thread(new Runnable() { 
			public void run() {
				Message msg = Message.obtain(); 
				// A pro of 50 sends 0.5f, and the receiving handler casts it back to Float.
				msg.obj = (float)(pro*0.01); 
				handler.sendMessage(msg); 
			}
 
		}).start();
 
	}
 
}
