/*
 * Downloads a URL into memory on its own thread and passes the bytes to the callback as an
 * InputStream, or passes null if any step throws. CfyResHelper.SetSession is applied before the
 * response is opened and GetSession right after. The callback runs on this worker thread, not on
 * the main thread.
 */
package cfy.goo;

import cfy.goo.cfyres.CfyResHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DataThread extends Thread {

	String path;
	GetDataReCall recall;
	InputStream iss;
	
	public DataThread(String path, GetDataReCall callback){
		this.recall = callback;
		this.path = path;
	}
	
	public void run() {
		try {
			URL myXMLUrl = new URL(this.path);
			 
			ByteArrayOutputStream fos = new ByteArrayOutputStream();
			
			//使用HttpURLConnection打开连接 
	        HttpURLConnection conn = (HttpURLConnection) myXMLUrl.openConnection();
	        conn.setConnectTimeout(10000);  
	        conn.setReadTimeout(60000);
	        CfyResHelper.SetSession(conn);
	        BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());  
	        CfyResHelper.GetSession(conn);
	        
	        // The whole body is read in 100 KB chunks into memory before the callback runs.
	        byte[] buf = new byte[1024 * 100];
	        for(int len = 0;(len = bis.read(buf, 0, 1024*100)) != -1;){
	        	fos.write(buf, 0, len);
	        	Thread.sleep(50);
	        }
	        
	        bis.close();  
            conn.disconnect();
            this.iss = new ByteArrayInputStream(fos.toByteArray());  
            fos.close();
            
            // The stream is a memory copy, so it stays readable after the connection is closed.
            this.recall.run(this.iss);
		} catch (Exception e) {
			// Any failure, including the 10 s connect or 60 s read timeout, reports null.
			this.recall.run(null);
		}
	}
}
