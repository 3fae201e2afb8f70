/*
 * Hosts a single full-screen MyRelativeLayout and passes Android callbacks on to the cfy.goo
 * runtime. onCreate may start WifiDebug, then sets StrictMode policies, requests an orientation,
 * builds the layout and stores the activity and application contexts in static CfyResHelper
 * fields. Touch, key, activity-result and destroy events also go to CfyResHelper. App-state
 * reporting starts only after SetCFY binds a CFYContext.
 */
package com.example.newgoo;

import android.annotation.SuppressLint;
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

/**
 * 底层交互类。
 */
public class CFYAndroidActivity extends Activity implements IDisplayMetrics{

	/**
	 * When true, onCreate starts WifiDebug before any StrictMode policy or layout is set up. The
	 * System property wifidebug (HOST or HOST:PORT, port 7878 by default) does the same and points
	 * it at that listener instead of WifiDebugIP.
	 */
	static boolean isDebug=false;
	static String WifiDebugIP="192.168.1.114";//wifi调试ip。
	
	/**
	 * Stays null until SetCFY runs. Each lifecycle hook checks it, so callAppState is never sent
	 * before binding.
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
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.v("CoolPrint:::","onCreate");
		
		// This runs before setThreadPolicy, so any disk or network work WifiDebug does at startup
		// is not reported by that policy.
		if(isDebug||System.getProperty("wifidebug")!=null){
			WifiDebug.Get(System.getProperty("wifidebug",WifiDebugIP)).Begin();//wifi调试。
		}
		
		StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder()  
		.detectDiskReads()    
		.detectDiskWrites()   
		.detectNetwork()    
		.penaltyLog() 
		.build(); 
		StrictMode.setThreadPolicy(tp);

		// The thread policy only logs, but this one logs and then kills the process when a leaked
		// SQLite object is found.
		StrictMode.VmPolicy vp = new StrictMode.VmPolicy.Builder()  
		.detectLeakedSqlLiteObjects()  
		.penaltyLog() 
		.penaltyDeath()  
		.build();  
		StrictMode.setVmPolicy(vp); 
		
		SetSCREEN_ORIENTATION();//设置横竖屏。
		rly=new MyRelativeLayout(this);
		rly.setBackgroundColor(bgcolor);
		rly.setGravity(Gravity.CENTER);
		setContentView(rly);
		
		CfyResHelper.AppContext=this.getApplicationContext();
		CfyResHelper.MyContext=this;
	}
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// TRIM_MEMORY_RUNNING_LOW is 10. Levels 15 (running critical), 20 (UI hidden) and higher
		// request a collection, while 5 (running moderate) is only logged.
		if(level>=TRIM_MEMORY_RUNNING_LOW){
			System.gc();
		}
		Log.v("onTrimMemory", "onTrimMemory"+level);
		
	}
	/**
	 * With the defaults, mode 1 and orientation 1, this requests portrait. In mode 0 the 720x1280
	 * size fails the width > height test, so it is portrait too. In any other mode, an orientation
	 * other than 0 or 1 leaves the request unchanged.
	 */
	private void SetSCREEN_ORIENTATION(){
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
		// CfyResHelper sees every touch first, but its result is ignored, so it cannot stop normal
		// dispatch.
		CfyResHelper.OnTouchEvent(ev);
		
		return super.dispatchTouchEvent(ev);//正常处理。
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	
		// A true result consumes the key, so neither the views nor default handling such as Back
		// finishing the activity see it.
		if(CfyResHelper.Key(event)){
			return true;
		}else{
			return super.dispatchKeyEvent(event);//正常处理。
		}
		
	}
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	  Log.e("CoolPrint:::", "onNewIntent");
	  super.onNewIntent(intent);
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
			rly.UpdateUI();
			isResume=true;
			theContext.callAppState(2);
		}
		

	}
	
	
	@Override
	protected void onPause() {
		Log.e("CoolPrint:::", "onPause");
		super.onPause();
		if(theContext!=null){
			// Pause reports state 3 and resume reports state 2. onStop and onDestroy send no
			// state.
			theContext.callAppState(3);
		}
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
		CfyResHelper.finish();
		super.onDestroy();
		
	}
	
	
	@Override
	protected void onActivityResult(int requestcode, int resultcode,
			Intent bundle) {
		super.onActivityResult(requestcode, resultcode, bundle);

		Log.v("Result:::", requestcode+"::::"+resultcode);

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
	/**
	 * Returns the static flag, which every instance shares. onResume sets it and onStart clears
	 * it, both only while a context is bound.
	 */
	@Override
	public boolean GetisOnResume() {
		return isResume;
	}

}
