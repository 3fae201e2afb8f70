/*
 * Root view of the app: it fits a design size of mainWidth by mainHeight to the display with one
 * uniform scale, keeps a root GooLayout for page views, and keeps loaded pages in a map keyed by
 * path. startApp loads the page at myPath and attaches rootForm. LoadPage fetches a page, builds
 * its CoolCode, parses it, then runs onLoad, adds the page view, runs onLoadInit and marks the
 * page initialised. callAppState passes a state to initialised pages and to nested contexts, which
 * register with their parent page's context while attached to a window.
 */
package cfy.goo;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cfy.goo.code.CoolCode;
import cfy.goo.widget.GooLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class CFYContext extends GooLayout {

	

	public static String v = "1.9.03.13";	
	public Context theContext;
	public Page theParent;
	public String WorkSpace = "";
	public int mainWidth = 0;
	public int mainHeight = 0;
	public int mainX = 0;
	public int mainY = 0;
	public int displayWidth = 0;
	public int displayHeight = 0;
	/**
	 * Holds every page view; it is created in initApp, so it is non-null once the constructor
	 * returns.
	 */
	public GooLayout rootForm;
	public boolean isScale = true;
	/**
	 * Set by SetScaleNum to the smaller of the width and height ratios of display to design, so
	 * the scaled design fits both dimensions.
	 */
	public double scaleNum = 1;
	public int color;
	public Activity myMainActivity;
	public String myPath;
	/**
	 * Static, so each constructed context overwrites it with its own display's font scaling
	 * density.
	 */
	public static float scaleDensity;
	/**
	 * Keyed by page path; LoadPage replaces any page already stored under the same path.
	 */
	private HashMap<String, Page> allPage = new HashMap<String, Page>();
	private CFYContext my;
	/**
	 * Nested contexts shown inside this context's pages; each child adds and removes itself in its
	 * window attach and detach callbacks.
	 */
	private ArrayList<CFYContext> childrenCFY = new ArrayList<CFYContext>();
	
	/**
	 * The Context must be an Activity, since it is cast to one. If mainWidth or mainHeight is 0,
	 * the double division in SetScaleNum gives Infinity or NaN instead of throwing.
	 */
	public CFYContext(Context myContext, int theDisplayWidth, int theDisplayHeight, int theMainWidth, int theMainHeight, String path) {
		super(myContext, null);
		this.theContext = myContext;
		this.displayWidth = theDisplayWidth;
		this.displayHeight = theDisplayHeight;
		this.my = this;
		this.mainWidth = theMainWidth;
		this.mainHeight = theMainHeight;
		this.myPath = path;
		this.myMainActivity = (Activity)myContext;
		// Must come after the size fields are stored, because SetScaleNum reads them.
		initApp();
		
		DisplayMetrics dm = this.theContext.getResources().getDisplayMetrics();
		scaleDensity = dm.scaledDensity;
	}
	
	@Override 
	protected void onDetachedFromWindow(){//从window中detach回调 
		super.onDetachedFromWindow(); 
		if(this.theParent != null){
			this.theParent.context.childrenCFY.remove(this);
		}
	}
	
	@Override 
	protected void onAttachedToWindow(){//当组件被附加到Window时回调方法 
		super.onAttachedToWindow(); 
		// Registering with the owning page's context is what lets that context's callAppState
		// reach this nested one.
		if(this.theParent != null){
			this.theParent.context.childrenCFY.add(this);
		}
	}
	
	public boolean isLoadPage(String pagePath){
		return allPage.containsKey(pagePath);
	}
	
	public Page GetPage(String pagePath){
		return allPage.get(pagePath);
	}
		
	public void LoadPage(String pagePath, final String pagevar){
		
		// The new page is registered at once, before its content arrives, so isLoadPage is already
		// true while it loads; callAppState skips it until isLoadInit becomes 1.
		final Page page = new Page(this, pagePath);	
		
		DeletePage(pagePath);
		
		allPage.put(pagePath, page);
		
		page.Load(new LoadOK(){

			@Override
			public void ok() {
				
				page.theCoolCode = new CoolCode(page);
				page.theCoolCode.pageVar = pagevar;
				page.theCoolCode.ParseCode(new LoadOK(){

					@Override
					public void ok() {
						
						// onLoad runs before the page view is in rootForm, and onLoadInit runs
						// after it has been added.
						if(!page.c.onLoad.equals("")){
							page.RunEvent(page.c.onLoad);
						}
						
						rootForm.addView(page.c);
						
						if(!page.c.onLoadInit.equals("")){
							page.RunEvent(page.c.onLoadInit);
						}
						
						page.isLoadInit = 1;
						
						// Only the newly loaded page gets state 1 here; other pages are not
						// notified.
						page.callAppState(1);
						my.requestLayout();
					}
					
				});
			}
			
		});
		
	}
	
	/**
	 * Does nothing for a path that was never loaded; otherwise it forgets the page and detaches
	 * its view from rootForm.
	 */
	public void DeletePage(String pagePath){
		if(isLoadPage(pagePath)){
			rootForm.removeView(allPage.remove(pagePath).c);
		}
	}
	
	/**
	 * Pages still loading (isLoadInit 0) are skipped; nested contexts get the same state
	 * recursively.
	 */
	public void callAppState(int state){
		
		for(Page one : allPage.values()){
			if(one.isLoadInit == 1){
				one.callAppState(state);
			}
		}
		for(CFYContext c : childrenCFY){
			c.callAppState(state);
		}
	}
	
	
	public void keyDownEvent(int keyCode, KeyEvent event){
		
	}
	
	/**
	 * Truncates toward zero: with scaleNum 0.5, 101 becomes 50.
	 */
	public int computeScale(int theNum){	
		int returnInt = (int)(theNum * this.scaleNum);
		return returnInt;
	}
	
	public int GetWdith(){		
		return computeScale(this.mainWidth);
	}
	
	public int GetHeight(){
		return computeScale(this.mainHeight);
	}
	
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  	
		
		
		Log.v("cfyte:::", event.getAction() + "");

        return super.onTouchEvent(event); 
    } 
	
	private void initApp(){
		
		SetScaleNum();
		
		LayoutParams layoutParams = new LayoutParams(0, 0, 100, 100);  		
		  		
		this.rootForm = new GooLayout(this.theContext,null);  
		    
		this.rootForm.setLayoutParams(layoutParams);
		
		
		
	}	

	protected void finalize() throws Throwable {			
		
		this.childrenCFY.clear();
		this.childrenCFY = null;
		
		this.theContext = null;
		this.my = null;
		this.myMainActivity = null;
		
		super.finalize();
		
	}
	
	/**
	 * LoadPage may return before the page arrives (network pages load on a background task), so
	 * rootForm is attached here and the page view is added to it later from the load callback.
	 */
	public void startApp(String arg) {		
		LoadPage(this.myPath, arg);
		addView(this.rootForm);
	}
	
	/**
	 * Example: display 1080x1920 and design 720x1000 give ratios 1.5 and 1.92, so scaleNum is 1.5;
	 * the scaled size is 1080x1500, so mainX is 0 and mainY is (1920-1500)/2 = 210.
	 */
	public void SetScaleNum(){
		
		if(this.isScale){
			double widthScaleNum = (double)this.displayWidth/(double)this.mainWidth;
			double heightScaleNum = (double)this.displayHeight/(double)this.mainHeight;		
				
			if(widthScaleNum > heightScaleNum){
				this.scaleNum = heightScaleNum;
			}else{
				this.scaleNum = widthScaleNum;
			}
				
			Log.v("scale:::::", this.scaleNum + "");

			// The factor is also published to the static dispScale of the layout params.
			LayoutParams.dispScale = this.scaleNum;
			
			//计算居中	
			this.mainX = (int)(((double)this.displayWidth - (double)GetWdith()) / 2.0);
			this.mainY = (int)(((double)this.displayHeight - (double)GetHeight()) / 2.0);
		}
	}
}
