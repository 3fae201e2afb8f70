/*
 * Drives a channel download through a local HTTP control API on the loopback address, after one
 * shared static ForceTV client is created and initialized. SetUrl must run first to fill guid,
 * format and server. Down then posts a start message to a Handler that starts the channel, polls
 * its data info once a second and updates state, percent and message, firing the CfyReCall on each
 * change. Every API call goes through executeRequest, which parses the XML reply, checks its
 * result and hands the document to a callback that fills fields.
 */
package cfy.goo.cfyres;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.forcetech.android.ForceTV;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CfyForceTV {
	/**
	 * Shared by every instance and created only by the first constructor call, so later instances
	 * skip initialization and the pid query.
	 */
	private static ForceTV theForceTv;
	private String guid;//标识符
	private String format;	
	private String server;
	private int retryCount=0;//错误重试次数
	private interface XmlCallback{
		public void xmldata(Document d);
	}

	/**
	 * Down calls run() directly rather than on a new thread, so the post happens on the caller's
	 * thread and the handler processes it later.
	 */
	class myThread implements Runnable{
		@Override
		public void run() {
			myHandler.sendEmptyMessage(0);	
		}
	}
	
	private String path;//下载到那个路径
	private String fname;//分片名称
	private int state=0;//0可以使用,1正在下载,2下载完成,3停止下载,-1下载失败
	private int percent=0;//下载完成的百分比,百分制
	private int pid;
	private String message="准备就绪";//提示信息;
	private CfyReCall rc;
	private CfyForceTV self;
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs this object.
	 * Message 0 starts the channel; message 1 is the poll, which reschedules itself every second
	 * while state stays 1.
	 */
	private Handler myHandler=new Handler(){
		
		int i=0;
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					if(state==-1){
						//启动前已经失败
					    if(rc!=null)rc.Call();
						break;
					}
					state=1;
					message="正在下载";
					// A failure here, after StartChan's own retries, arrives with type 0 and so
					// takes the final-error branch below, not the EOF retry.
					StartChan(path, fname);
					sendEmptyMessageDelayed(1, 1000);//1秒以后开始检查
					break;
				case 1:
					//循环状态
					if(state==1){
						
						CfyForceTVChanData c=GetChanData();
						// Example: begin 0, end 1000 and ranges 0-300 and 500-700 give down 500
						// and percent 50.
						int all=c.datainfo_end-c.datainfo_begin;
						int down=0;
						//默认所有的包都是平均分布的
						for (int i = 0; i < c.range_begins.size(); i++) {
							down+=c.range_ends.get(i)-c.range_begins.get(i);
						}
						// An all of 0 counts as still in progress, so completion needs a non-zero
						// span that down reaches or passes.
						if(all==0||all>down){
							//进行中的提示
							percent=(int)((float)down/all*100);
							if(rc!=null)rc.Call();
							
						}else
						{
							state=2;
							percent=100;
							message="下载完成";
							try {
								StopChan();
							} catch (CfyForceTVException e1) {
								e1.printStackTrace();
							}
							if(rc!=null)rc.Call();
							
						}
						// After completion the next tick finds state 2, matches neither branch and
						// the loop ends.
						sendEmptyMessageDelayed(1, 1000);//1秒以后再次检查
					
					}else if(state==3){
						//接收到停止消息
						message="停止下载";
						try {
							StopChan();
						} catch (CfyForceTVException e1) {
							e1.printStackTrace();
						}
						if(rc!=null)rc.Call();
					}
					break;
				}
			} catch (CfyForceTVException e) {
				e.printStackTrace();
				CfySystemServer.LogPrint(e);
				// Only GetChanData can raise EOF_ERROR here, because StartChan rethrows with type
				// 0; an EOF just retries the poll a second later.
				if(e.GetErrorType()==CfyForceTVException.EOF_ERROR)
				{
					sendEmptyMessageDelayed(1,1000);
				}
				else
				
				//其他错误
				{
					// Any other error is final: the channel is stopped, the client process is
					// asked to exit and the callback sees state -1.
					state=-1;
					message=e.getMessage();
					try {
						StopChan();
					} catch (CfyForceTVException e1) {
						e1.printStackTrace();
						CfySystemServer.LogPrint(e1);
					}
					Exit();
					if(rc!=null)rc.Call();
				}
			}
			super.handleMessage(msg);
		}
		
	};
	public void SetReCall(CfyReCall rc)
	{
		this.rc=rc;
	}
	public CfyForceTV()
	{
		initForceClient();
		state=0;
		percent=0;
		message="准备就绪";
		self=this;
	}
	/**
	 * Ignored unless state is 0, so a second call while downloading, or after SetUrl failed, does
	 * nothing.
	 */
	public void Down(String path,String fname)
	{
		if(state==0)
		{
			this.path=path;
			this.fname=fname;
			myThread t=new myThread();
			t.run();
		}
	}

	public int GetPercent() {
		return percent;
	}
	public int getState() {
		return state;
	}
	public String GetMessage()
	{
		return message;
	}
	public void Stop()
	{
		state=3;
	}
	/**
	 * Only the forcetv scheme is accepted; path /abc gives guid abc, and the type and tip query
	 * parameters become format and server, null when absent.
	 */
	public void SetUrl(String url) throws CfyForceTVException
	{
		Uri uri2 = Uri.parse(url);
		if(!"forcetv".equals(uri2.getScheme()))
		{
			state=-1;
			message="非法连接";
			throw new CfyForceTVException("非法连接");
		}
		guid=uri2.getPath().substring(1);
		format=uri2.getQueryParameter("type");
		server=uri2.getQueryParameter("tip");
		
		if(guid==null||guid.trim().length()==0)
		{
			state=-1;
			message="非法连接";
			throw new CfyForceTVException("非法连接");
		}
		
	}
	/**
	 * A failed pid query is only logged, so construction still succeeds.
	 */
	private void initForceClient() {
	    if(theForceTv == null)
	    {
	        theForceTv = new ForceTV();
	        theForceTv.initForceClient();
	        try {
				GetProcessInfo();
			} catch (CfyForceTVException e) {
				CfySystemServer.LogPrint(e);
			}
	    }
	}
	
	/**
	 * Closes the stream in every case; on an IOException the text read so far is returned.
	 */
	public String convertStreamToString(InputStream is) 
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
 
        String line = null;
        try {
            while ((line = reader.readLine()) != null) 
            {
                sb.append(line + "/n");
            }
        } catch (IOException e) 
        {
            e.printStackTrace();
        } finally 
        {
            try
            {
                is.close();
            } 
            catch (IOException e) 
            {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
	/**
	 * The first result element's reason attribute must be success, otherwise SERVER_ERROR is
	 * thrown before the callback runs.
	 */
	private void executeRequest(String path,XmlCallback callback) throws CfyForceTVException
	{
		Document pageContentsXML=null;
		try{
			URL myXMLUrl = new URL(path);

			//Create a connection using openConnection which is urlconnection
			URLConnection conn = myXMLUrl.openConnection();

			//Get the IO stream
			InputStream inStream = conn.getInputStream();
			//Create a new instance of DocumentBuilderFactory
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			
			//Create a new instance of DocumentBuilder
			DocumentBuilder builder = factory.newDocumentBuilder();

			//Parse the XML
			try {
				pageContentsXML = builder.parse(inStream);
			} finally {
				inStream.close();
			}

			if( !((Element)pageContentsXML.getElementsByTagName("result").item(0)).getAttribute("reason").equals("success") )
			{
				throw new CfyForceTVException("P2P状态错误",CfyForceTVException.SERVER_ERROR);
			}
			
			if(callback!=null)
				callback.xmldata(pageContentsXML);
			
		}catch(CfyForceTVException e){
			// Rethrown as is so SERVER_ERROR keeps its type instead of reaching the generic catch
			// below.
			throw e;
		}catch(SocketTimeoutException e){
			// Must precede the IOException catch, since SocketTimeoutException is its subclass.
			throw new CfyForceTVException("连接超时");
		}catch(SAXException e){
			e.printStackTrace();	
			throw new CfyForceTVException("SAXException错误",CfyForceTVException.SAX_ERROR);
		}catch(ParserConfigurationException e){
			e.printStackTrace();
			throw new CfyForceTVException("ParserConfigurationException错误");
		}catch(IOException e){
			e.printStackTrace();	
			if(e instanceof EOFException){
				throw new CfyForceTVException("EOFException错误",CfyForceTVException.EOF_ERROR);
			}else{
				throw new CfyForceTVException("IOException错误");
			}
			
		}catch(Exception e){
			// Also catches runtime errors from the callback, such as a missing element or an
			// unparsable number.
			e.printStackTrace();
			throw new CfyForceTVException("未知错误");
		}
	}
	private void executeRequest(String path) throws CfyForceTVException 
	{
		executeRequest(path,null);
		
	}
	/**
	 * pid is written inside the callback, so on failure it keeps its earlier value.
	 */
	public int GetProcessInfo() throws CfyForceTVException{
		
		String theActionUrl = "http://127.0.0.1:9906/api?func=query_process_info";
		executeRequest(theActionUrl,new XmlCallback()
		{
			public void xmldata(Document d)
			{
				Element process = (Element)d.getElementsByTagName("process").item(0);
				pid= Integer.parseInt(process.getAttribute("pid"));
			}
		});
		return pid;
	}
	/**
	 * DOM getAttribute gives an empty string for a missing attribute, which maps to 0.
	 */
	private int toInt(String value) {
		return (value!=null && value.length()>0)?Integer.parseInt(value):0;
	}
	private long toLong(String value) {
		return (value!=null && value.length()>0)?Long.parseLong(value):0;
	}
	/**
	 * Each range's begin and end are appended together, so index i of both lists describes one
	 * range.
	 */
	public CfyForceTVChanData GetChanData() throws CfyForceTVException
	{
		String theActionUrl = "http://127.0.0.1:9906/api?func=query_chan_data_info&id="+guid;
		final CfyForceTVChanData chanData=new CfyForceTVChanData();
		executeRequest(theActionUrl,new XmlCallback()
		{
			public void xmldata(Document d)
			{
				Element channel = (Element)d.getElementsByTagName("channel").item(0);
				
				chanData.byterate=toInt(channel.getAttribute("byterate"));;
				chanData.avg_packet_size=toInt(channel.getAttribute("avg_packet_size"));
				chanData.file_size=toLong(channel.getAttribute("file_size"));//这些长度可以超过2G!?
				Element datainfo=(Element)( channel.getElementsByTagName("datainfo").item(0) );
				
				chanData.datainfo_begin=toInt(datainfo.getAttribute("begin"));
				chanData.datainfo_end=toInt(datainfo.getAttribute("end"));
				chanData.datainfo_play=toInt(datainfo.getAttribute("play"));
				chanData.cache_time=toInt(datainfo.getAttribute("cache_time"));
				
				NodeList ranges = datainfo.getElementsByTagName("range");
				for(int i=0;i<ranges.getLength();i++)
				{
					Element oneElement = (Element)ranges.item(i);
					chanData.range_begins.add(toInt(oneElement.getAttribute("begin")));
					chanData.range_ends.add(toInt(oneElement.getAttribute("end")));
				}
				
			}
		});
		return chanData;
	}
	public String StartChan() throws CfyForceTVException
	{
		return StartChan("", "");
	}
	/**
	 * A non-empty path starts a download into path/file; an empty one switches playback to the
	 * channel. The result is the local stream address built from guid and format.
	 */
	public String StartChan(String path,String file) throws CfyForceTVException
	{
		String theActionUrl;
		if(path.length()>0){
			String falg="download";
			theActionUrl = "http://127.0.0.1:9906/api?func=start_chan&id="+guid+"&link=&userid=&flag="+falg+"&monitor=&path="+path+"&file="+file+"&server="+server;
		}else{
			theActionUrl = "http://127.0.0.1:9906/api?func=switch_chan&id="+guid+"&server="+server;
		}
		try{
			Log.v("申请视频流:::", theActionUrl);
			executeRequest(theActionUrl);
			retryCount=0;
		}catch(CfyForceTVException e){
			
			// retryCount is shared with StopChan and Exit and is reset on success or when a limit
			// is hit. A run of 11 failures, one second apart, throws.
			if( retryCount++ >=10)
			{
				retryCount=0;
				throw new CfyForceTVException(e.getMessage());
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {}
			return StartChan(path, file);
		}
		
		return "http://127.0.0.1:9906/"+guid+"."+format;
	}
	/**
	 * With retryCount at 0, failures at counts 0 and 1 retry after 200 ms and the third throws
	 * with type 0.
	 */
	public void StopChan()  throws CfyForceTVException{
		String theActionUrl = "http://127.0.0.1:9906/api?func=stop_chan&id="+guid;
		try{
			executeRequest(theActionUrl);
			retryCount=0;
		}catch(CfyForceTVException e)
		{
			if( retryCount++ >= 2){
				retryCount=0;
				throw new CfyForceTVException(e.getMessage());
			}
			else {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {}
				StopChan();
			}
		}
	}

	
	/**
	 * Same three-attempt pattern as StopChan, but the last failure is swallowed, so Exit never
	 * throws.
	 */
	public void Exit(){
		String urlString = "http://127.0.0.1:9906/api?func=exit_process";
		try{
			executeRequest(urlString);
			retryCount=0;
		}catch(CfyForceTVException e)
		{
			if( retryCount++ < 2)
			{
				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {}
				Exit();
			}else
				retryCount=0;
		}
	}
}
