/*
 * Same bridge as the other activity: it forwards Android callbacks to the cfy.goo runtime and
 * CfyResHelper, and reports app state once SetCFY binds a CFYContext. After the layout and the
 * static CfyResHelper contexts are set, onCreate also initializes ShareSDK with the application
 * context and ends by calling StartService.Main. The IDisplayMetrics getters return the fixed
 * 720x1280 size, the mode and the shared static resume flag.
 */
package com.jalletec.bingoo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cfy.goo.CFYContext;
import cfy.goo.IDisplayMetrics;
import cfy.goo.MyRelativeLayout;
import cfy.goo.WifiDebug;
import cfy.goo.cfyres.CfyResHelper;

import cn.sharesdk.framework.ShareSDK;

/**
 * 底层交互类。
 */
public class MainActivity extends Activity implements IDisplayMetrics{

	/**
	 * When true, onCreate starts WifiDebug first, before the StrictMode policies and layout are
	 * set up. The System property wifidebug (HOST or HOST:PORT, port 7878 by default) does the
	 * same and points it at that listener instead of WifiDebugIP.
	 */
	static boolean isDebug=false;
	static String WifiDebugIP="192.168.1.114";//wifi调试ip。
	
	/**
	 * Null until SetCFY. onStart, onResume and onPause skip their runtime calls while it is unset.
	 */
	CFYContext theContext=null;
	MyRelativeLayout rly;
	int mainWidth=720;
	int mainHeight=1280;
	int bgcolor=Color.WHITE;
	int orientation=1;
	int mode=1;
	static boolean isResume=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starting before setThreadPolicy keeps WifiDebug's startup out of the disk and network
		// checks below.
		if(isDebug||System.getProperty("wifidebug")!=null)WifiDebug.Get(System.getProperty("wifidebug",WifiDebugIP)).Begin();//wifi调试。
		
		StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder()  
		.detectDiskReads()    
		.detectDiskWrites()   
		.detectNetwork()    
		.penaltyLog() 
		.build(); 
		StrictMode.setThreadPolicy(tp);

		StrictMode.VmPolicy vp = new StrictMode.VmPolicy.Builder()  
		.detectLeakedSqlLiteObjects()  
		.penaltyLog() 
		.penaltyDeath()  
		.build();  
		// A leaked SQLite object is logged and then the process is killed. Main-thread disk and
		// network use is only logged.
		StrictMode.setVmPolicy(vp); 
		
		SetSCREEN_ORIENTATION();//设置横竖屏。
		rly=new MyRelativeLayout(this);
		rly.setBackgroundColor(bgcolor);
		rly.setGravity(Gravity.CENTER);
		setContentView(rly);
		
		CfyResHelper.AppContext=this.getApplicationContext();
		CfyResHelper.MyContext=this;
		
		
		// Runs after the CfyResHelper contexts are stored and before StartService.Main, which
		// therefore comes last.
		ShareSDK.initSDK(this.getApplicationContext());
		
		StartService.Main(this);

	}
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Example: level 20 (UI hidden) is at least TRIM_MEMORY_RUNNING_LOW (10), so a collection
		// is requested. Level 5 is only logged.
		if(level>=TRIM_MEMORY_RUNNING_LOW){
			System.gc();
		}
		Log.v("onTrimMemory", "onTrimMemory"+level);
		
	}
	private void SetSCREEN_ORIENTATION(){
		// Defaults mode 1 and orientation 1 give portrait. Mode 0 with 720x1280 also gives
		// portrait, since the width is not greater than the height.
		if (mode == 0) {// 手机，自动适应横竖屏。
			if (mainWidth > mainHeight)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {// pad，自己设置横竖屏。
			if (orientation == 1)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else if (orientation == 0)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		CfyResHelper.OnTouchEvent(ev);

		return super.dispatchTouchEvent(ev);//正常处理。
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	
		// When CfyResHelper returns true, the key stops here and the activity's default handling
		// never runs.
		if(CfyResHelper.Key(event))
			return true;
		else 
			return super.dispatchKeyEvent(event);//正常处理。
		
	}
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	  Log.e("CoolPrint:::", "onNewIntent");
	  super.onNewIntent(intent);
	  // Later getIntent calls return this intent rather than the one that first launched the
	  // activity.
	  setIntent(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if(theContext!=null){
			isResume=false;
		}
		

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
		if(theContext!=null){
			// The layout is refreshed and the flag set before state 2 is sent, so the runtime sees
			// an up-to-date UI.
			rly.UpdateUI();
			isResume=true;
			theContext.callAppState(2);
		}
		
		

	}
	
	
	@Override
	protected void onPause() {
		Log.e("CoolPrint:::", "onPause");
		super.onPause();
		if(theContext!=null)
			theContext.callAppState(3);
		
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onDestroy() {
		// CfyResHelper is finished before the platform's own teardown runs.
		CfyResHelper.finish();
		super.onDestroy();
		
	}
	
	@Override
	protected void onActivityResult(int requestcode, int resultcode,
			Intent bundle) {
		super.onActivityResult(requestcode, resultcode, bundle);

		Log.v("Result:::", requestcode+"::::"+resultcode);

		// Every result is forwarded, whatever its request or result code.
		CfyResHelper.onActivityResult(requestcode,resultcode,bundle);
		
	}
	
	@Override
	public void SetCFY(CFYContext c) {
		theContext=c;
		
	}
	@Override
	public int GetMode() {
		return mode;
	}
	@Override
	public int GetMainHeight() {
		return mainHeight;
	}
	@Override
	public int GetMainWidth() {
		return mainWidth;
	}
	@Override
	public boolean GetisOnResume() {
		return isResume;
	}


}
