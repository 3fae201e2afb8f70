/*
 * Holds one loaded page: it fetches the page XML, builds the root widget, keeps widgets by id and
 * named event lists, and runs those events. Load reads WorkSpace plus the page name through
 * GetXmlPullParser. getData picks the source from the path prefix: http and https are read on a
 * pool thread, gfile, docfile and file come from the file system, and anything else comes from the
 * app's cfy/ assets folder. resType is shared state: getPath sets it and getData reads it right
 * after, so they must run in that order. callAppState looks up the AppState function once and
 * caches its index.
 */
package cfy.goo;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import cfy.goo.cfyres.CfyFile;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.CoolCode;
import cfy.goo.code.execute.ExecCallFun;
import cfy.goo.code.execute.ExecFile;
import cfy.goo.widget.GooLayout;
import cfy.goo.widget.GooView;
import cfy.goo.widget.IWidget;
import cfy.goo.widget.WidgetEvent;
import cfy.goo.widget.goo.cfy_2;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Page {

	private static int tcount = 0;
	public CFYContext context;			
	/**
	 * Page root widget; null until LoadUIXML reaches a start tag.
	 */
	public cfy_2 c;
	public String pageName;
	public CoolCode theCoolCode;	
	/**
	 * Widgets registered by id through AddKeygooWidget; a later widget with the same id replaces
	 * the earlier one.
	 */
	private HashMap<String, IWidget> hasIdEleList;
	/**
	 * Event lists keyed by the item id read in LoadEventXML; RunEvent runs them.
	 */
	private HashMap<String, WidgetEvent[]> staticEventList;
	/**
	 * Stays 0 until CFYContext finishes loading the page and sets it to 1.
	 */
	public int isLoadInit;
	/**
	 * -2 means AppState has not been looked up yet; after the lookup it holds the function index,
	 * and -1 skips the call.
	 */
	private int appState;
	/**
	 * 1 for assets, 2 for the file system, 4 for the network; getPath sets it as a side effect.
	 */
	private int resType;
	
	public Page(CFYContext context, String name){
		this.context = context;
		this.pageName = name;
		this.hasIdEleList = new HashMap<String, IWidget>();
		this.staticEventList = new HashMap<String, WidgetEvent[]>();
		this.isLoadInit = 0;
		this.appState = -2;
	}	
	
	public void getData(String fileName, GetDataReCall recall) throws IOException{
		this.getData(fileName, "", recall);
	}
	
	@SuppressLint("NewApi")
	public void getData(String fileName, String workpath, final GetDataReCall recall) throws IOException{
		if(fileName == null || fileName.equals("")){
			return;
		}
		
		InputStream is;
		
		if(getPathType(fileName)){
			fileName = workpath + fileName;
		}
		
		// Must run before the switch, because it sets resType.
		final String path = getPath(fileName); 
		
		switch(this.resType){
		// The asset stream is handed over directly; recall owns it from here.
		case 1:
			//本地文件
			is = this.context.theContext.getAssets().open("cfy/" + path);
			recall.run(is);
			break;
		// The whole file is copied into memory, so the file is closed before recall runs.
		case 2:
			//本地文件
			
	        ByteArrayOutputStream fos2 = new ByteArrayOutputStream();
	        
	        BufferedInputStream bis2 = new BufferedInputStream(new FileInputStream(new File(path)));
	        
	        byte[] buf2 = new byte[1024 * 100];
	        for(int len = 0;(len = bis2.read(buf2, 0, 1024*100)) != -1;){
	        	fos2.write(buf2, 0, len);
	        }
	        
            InputStream iss = new ByteArrayInputStream(fos2.toByteArray());  
            fos2.close();
            bis2.close();

            recall.run(iss);
			break;
		case 4:
			//网络文件: read on a pool thread, so a slow file holds up no other, and handed to
			// recall on the main thread
			new NetDataTask(recall).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
			break;
		}
	}
	
	public void callAppState(int state){
		// The lookup happens only on the first call; its result, even -1, is reused afterwards.
		if(this.appState == -2){
			this.appState = ExecCallFun.FindFunIndex("AppState", this.theCoolCode);
		}
		
		if(this.appState != -1){
			ExecCallFun.CallFunctionByIndex(appState, this.theCoolCode, state);
		}
	}
	
	/**
	 * True for any path that needs the workspace prefix, meaning one without any of the five
	 * scheme prefixes. The check ignores case after trimming.
	 */
	public boolean getPathType(String theString){		
		theString = theString.trim();
		
		boolean isWorkBox = true;
		
		if(theString.toLowerCase().startsWith("http://") ||
		   theString.toLowerCase().startsWith("https://") ||
		   theString.toLowerCase().startsWith("gfile://") ||
		   theString.toLowerCase().startsWith("docfile://") ||
		   theString.toLowerCase().startsWith("file://")
		    ){
			isWorkBox = false;
		}
		return isWorkBox;
	}
	
	public String getPath(String theString){
		String returnPath = "";
		
		theString = theString.trim();
		
		if(theString.toLowerCase().startsWith("http://") ||
		   theString.toLowerCase().startsWith("https://")
	    ){
			this.resType = 4;
			returnPath = ExecFile.getAPath(theString);
		}else{
			if(theString.toLowerCase().startsWith("gfile://")){
				this.resType = 2;
				returnPath = ExecFile.getAPath(CfyFile.GfileToFile(theString.substring(8)));	
			}else{
				if(theString.toLowerCase().startsWith("docfile://")){
					this.resType = 2;
					returnPath = ExecFile.getAPath(CfyFile.DocFileToFile(theString.substring(10)));	
				}else{
					if(theString.toLowerCase().startsWith("file://")){
						this.resType = 2;
						returnPath = ExecFile.getAPath(theString.substring(7));
					}else{
						if(theString.startsWith("/")){
							returnPath = theString.substring(1);
						}else{
							returnPath = theString;
						}
						this.resType = 1;
					}
				}
			}
		}
		return returnPath;
	}
	
	/**
	 * Uses the same prefix rules as getPath but changes neither resType nor the path.
	 */
	public int getResType(String theString){
		theString = theString.trim();
		int type = 1;		
		if(theString.toLowerCase().startsWith("http://") ||
		   theString.toLowerCase().startsWith("https://")
	    ){
			type = 4;
		}else{
			if(theString.toLowerCase().startsWith("gfile://")){
				type = 2;
			}else{
				if(theString.toLowerCase().startsWith("docfile://")){
					type = 2;
				}else{
					if(theString.toLowerCase().startsWith("file://")){
						type = 2;
					}
				}
			}
		}
		return type;
	}
	
	public void AddKeygooWidget(IWidget w){
		this.hasIdEleList.put(w.GetID(), w);
	}
	
	public IWidget FindgooWidget(String id){
		return this.hasIdEleList.get(id);
	}
	
	/**
	 * Walks a view subtree and unregisters ids. A GooLayout drops its own id and recurses, a
	 * GooView drops its id, and other ViewGroups only recurse. Exceptions are swallowed, so a
	 * failure partway leaves the rest of the subtree registered.
	 */
	private void DeleteMap(View v){
		
		try{
			if(GooLayout.class.isAssignableFrom(v.getClass())){
				GooLayout gl = (GooLayout)v;			
				this.hasIdEleList.remove(gl.GetID());
				for(int i = 0; i < gl.getChildCount(); i ++){
					DeleteMap(gl.getChildAt(i));
				}
			}else{
				if(GooView.class.isAssignableFrom(v.getClass())){
					GooView gv = (GooView)v;
					this.hasIdEleList.remove(gv.GetID());
				}else{
					if(ViewGroup.class.isAssignableFrom(v.getClass())){
						ViewGroup vg = (ViewGroup)v;
						for(int i = 0; i < vg.getChildCount(); i ++){
							DeleteMap(vg.getChildAt(i));
						}
					}
				}
			}
		}catch(Exception e){}
	}
	
	/**
	 * With isc 1 the id must name a GooLayout, since it is cast to one; its children are
	 * unregistered and removed, but it stays registered and attached. Any other value unregisters
	 * the whole subtree and detaches the view.
	 */
	public void DeletegooWidget(String id, int isc){
		View v = (View)this.hasIdEleList.get(id);
		if(isc == 1){
			GooLayout gl = (GooLayout)v;
			for(int i = 0; i < gl.getChildCount(); i ++){
				DeleteMap(gl.getChildAt(i));
			}
			gl.removeAllViews();
		}else{
			DeleteMap(v);
			
			// A view that was never attached has no parent and is only unregistered.
			ViewGroup gl = (ViewGroup)v.getParent();
			if(gl != null){
				gl.removeView(v);
			}
		}
	}
	
	/**
	 * A null or empty id does nothing; otherwise each event stored under that id runs in list
	 * order.
	 */
	public void RunEvent(String eventid){
		if(eventid == null || eventid.length() == 0){
			return;
		}
		
		WidgetEvent[] es = this.staticEventList.get(eventid);
		for(int i = 0; i < es.length; i++){
			es[i].Run();
		}
	}
	
	/**
	 * ok is passed on to the widget's setXmlPullParser and is not called here.
	 */
	public void LoadUIXML(XmlPullParser parser, LoadOK ok) throws Exception {   
		
        int eventType = parser.getEventType();  
        while (eventType != XmlPullParser.END_DOCUMENT) {  
                    
            switch (eventType) {        
            case XmlPullParser.START_TAG:  
                    
                this.c = new cfy_2(this.context.theContext, this);
                this.c.setXmlPullParser(parser, ok);        
                break;
            }  
            eventType = parser.next();  
        }  
	}
	
	/**
	 * Each item's events are gathered up to its end tag, or the end of the document, and run at
	 * once in document order; nothing is stored.
	 */
	public void LoadEventAndRun(XmlPullParser parser) throws Exception {   
        int eventType = parser.getEventType();  
        while (eventType != XmlPullParser.END_DOCUMENT) {  
                    
            switch (eventType) {        
            case XmlPullParser.START_TAG:  
                    
                if(parser.getName().equals("item")){
				    
				    WidgetEvent we;
				    ArrayList<WidgetEvent> ewes = new ArrayList<WidgetEvent>();
				    // next() advances before the check, so the item's own start tag is never
				    // passed to GetWidgetEvent.
				    while(!(parser.next() == XmlPullParser.END_DOCUMENT || (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("item")))){
				    	
				    	if(parser.getEventType() == XmlPullParser.START_TAG){				   			    			
				    			    		
				    		we = WidgetEvent.GetWidgetEvent(parser, this);
				    		ewes.add(we);				    			    			    		
				    	}
				    }
				    
				    int ewesCount = ewes.size();
				    for(int i = 0; i < ewesCount; i++){
				    	ewes.get(i).Run();
				    }
                }
                break;
            }  
            eventType = parser.next();  
        }
	}
	
	/**
	 * Stores each item's event list under its id attribute. An item without an id is stored under
	 * the empty key, and a repeated id replaces the earlier list.
	 */
	public void LoadEventXML(XmlPullParser parser) throws Exception {   
        int eventType = parser.getEventType();  
        while (eventType != XmlPullParser.END_DOCUMENT) {  
                    
            switch (eventType) {        
            case XmlPullParser.START_TAG:  
                    
                if(parser.getName().equals("item")){
                	String key ="";					        	
                	for(int i = 0; i < parser.getAttributeCount(); i ++){
				        		
                		if(parser.getAttributeName(i).equals("id")){
                			key = parser.getAttributeValue(i);	
                			break;
                		}
                	}
				        	
				    ArrayList<WidgetEvent> ewes = new ArrayList<WidgetEvent>();
				    while(!(parser.next() == XmlPullParser.END_DOCUMENT || (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("item")))){
				    	if(parser.getEventType() == XmlPullParser.START_TAG){
				        	
				    		ewes.add(WidgetEvent.GetWidgetEvent(parser, this));        	
				    	}
				    }
				        	
				    this.staticEventList.put(key, ewes.toArray(new WidgetEvent[ewes.size()]));
                }
                break;
            }  
            eventType = parser.next();  
        }
	}
	
	/**
	 * Errors from parser setup, from getData and from recall are printed and swallowed, so the
	 * caller gets no signal. For network sources recall runs later on the main thread.
	 */
	public void GetXmlPullParser(String url, final GetXmlPullParserReCall recall){
		
		try{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();       
            final XmlPullParser parser = factory.newPullParser(); 
            this.getData(url, new GetDataReCall(){

				@Override
				public void run(InputStream fis) {
					
					try{
						parser.setInput(fis, "UTF-8");      
						  
						recall.recall(parser);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
            	
            });  
        }catch(Exception e){

        	e.printStackTrace();
        }
	}
	
	/**
	 * Exceptions thrown while parsing are printed and not rethrown.
	 */
	public void Load(final LoadOK ok){
		
		this.GetXmlPullParser(this.context.WorkSpace + this.pageName, new GetXmlPullParserReCall(){

			@Override
			public void recall(XmlPullParser parser) {
				try {
					Page.this.LoadUIXML(parser, ok);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	/**
	 * Downloads one URL on the executor and gives recall the stream, or null on any failure, from
	 * onPostExecute on the main thread.
	 */
	static class NetDataTask extends AsyncTask<String, InputStream, InputStream>{

		GetDataReCall recall;
		static NetDataTask task;
		
		private NetDataTask(GetDataReCall recall){
			this.recall = recall;
		}
		
		@Override 
	    protected void onPostExecute(InputStream result) {//运行在主线程

			recall.run(result);
	    }
		
		@Override
		protected InputStream doInBackground(String... params) {		
			
			try {
				URL myXMLUrl = new URL(params[0]);
				 
				ByteArrayOutputStream fos = new ByteArrayOutputStream();
				
				//使用HttpURLConnection打开连接 
		        HttpURLConnection conn = (HttpURLConnection) myXMLUrl.openConnection();
		        conn.setConnectTimeout(10000);  
		        conn.setReadTimeout(60000);
		        CfyResHelper.SetSession(conn);
		        BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());  
		        CfyResHelper.GetSession(conn);
		        
		        // The whole body is buffered in memory in 100 KB reads before returning.
		        byte[] buf = new byte[1024 * 100];
		        for(int len = 0;(len = bis.read(buf, 0, 1024*100)) != -1;){
		        	fos.write(buf, 0, len);
		        	Thread.sleep(50);
		        }
		        
		        bis.close();  
	            conn.disconnect();
	            // The memory copy outlives the closed connection, so recall can read it on the
	            // main thread.
	            InputStream is = new ByteArrayInputStream(fos.toByteArray());  
	            fos.close();
	           
	            return is;
			} catch (Exception e) {
			}
			return null;
		}

		
	}
}
