/*
 * Registers a start-app handler that the host runtime calls by name to open a share dialog, build
 * a device string, or log in to or out of WeChat and QQ through ShareSDK. Main creates an
 * instance, and Start installs the handler with CustomizeHelper.SetStartApp. Login and logout
 * store the caller's function index in funid. Their results travel as Messages to handler, which
 * calls that function back with a status and, for login, the handle of a result map. getID
 * separately sends a name and id to a remote endpoint on a worker thread.
 */
package com.jalletec.bingoo;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import cfy.goo.cfyres.CfyHashMap;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.CoolStrObj;
import cfy.goo.code.CoolVariable;
import cfy.goo.code.execute.ExecCallFun;
import cfy.goo.customize.CustomizeHelper;
import cfy.goo.customize.CustomizeStartApp;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class StartService {
	/**
	 * Index of the script function to call back. Each oauth or unOAuth request overwrites it, and
	 * handler reads it only when the message is handled, so the latest request's index is the one
	 * used.
	 */
	int funid;
	private GridView shareList;
	private ArrayList<ShareData> datas;
	private ShareAdapter adapter;
	private ImageButton cancel;
	private AlertDialog dialog;
	private String nickName;
	private String userIcon;
	private String userId;
	/**
	 * Base of the getID request; Idname goes between the name and the id.
	 */
	private String IDURL = "http://device.example/interface/device/uname/";
	private String Idname = "/device/";
	private View view = null;
	
	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
	 * this object, and the ShareSDK listener callbacks reach the script on that thread. arg2 holds
	 * the status (1 success, 0 cancel, 2 failure, 3 logout), and arg1 holds a result map handle.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.arg2==1)//成功
			{
				// Passes the map handle from arg1 with flag 1.
				ExecCallFun
				.CallFunctionByIndex(funid, CustomizeHelper.GetCoolCode(),
						msg.arg1,1);
			}
			else if(msg.arg2==0)//取消
			{
				// A cancel carries no map, so 0 is passed in place of a handle.
				ExecCallFun
				.CallFunctionByIndex(funid, CustomizeHelper.GetCoolCode(),
						0,0);
			}
			else if(msg.arg2==2)//失败
			{
				// Passes the map holding the error text with flag 0.
				ExecCallFun
				.CallFunctionByIndex(funid, CustomizeHelper.GetCoolCode(),
						msg.arg1,0);
			}
			else if(msg.arg2 == 3){
				//注销
				ExecCallFun
				.CallFunctionByIndex(funid, CustomizeHelper.GetCoolCode(),
						1);
			}
	   }
	};
	/**
	 * Each call makes a new instance, and so a new handler and a new registration.
	 */
	public static void Main(Context context) {
		StartService sservice = new StartService();
		sservice.Start(context);
	}

	/**
	 * Installs one CustomizeStartApp. Nothing else happens until the host calls its start method
	 * with an app name and a Bundle of arguments.
	 */
	public void Start(final Context context) {
			CustomizeStartApp app = new CustomizeStartApp() {
					@Override
					public void start(String appname, final Bundle bundle) {
						if ("startShare".equals(appname)) {
							String type = bundle.getString("type");
							// The Bundle key "type" picks the layout: "0" for item_share_dialog,
							// "1" for item_share_dialog2.
							if(type.equals("0")){
								view = LayoutInflater.from(context).inflate(R.layout.item_share_dialog, null);
							}else if (type.equals("1")) {
								view = LayoutInflater.from(context).inflate(R.layout.item_share_dialog2, null);
							}
							shareList = (GridView) view.findViewById(R.id.shareDialogListId);
							cancel = (ImageButton) view.findViewById(R.id.shareDialogButtonId);
							
							// Grid position equals list index, so position 0 is QQ friends and
							// position 4 is the microblog entry.
							datas = new ArrayList<ShareData>();
							ShareData s1 = new ShareData(R.drawable.img_1, "QQ好友");
							ShareData s2 = new ShareData(R.drawable.img_2, "QQ空间");
							ShareData s3 = new ShareData(R.drawable.img_3, "微信");
							ShareData s4 = new ShareData(R.drawable.img_4, "朋友圈");
							ShareData s5 = new ShareData(R.drawable.img_5, "新浪微博");
							datas.add(s1);
							datas.add(s2);
							datas.add(s3);
							datas.add(s4);
							datas.add(s5);

							adapter = new ShareAdapter(datas, context);
							shareList.setAdapter(adapter);

							dialog = new AlertDialog.Builder(context).create();
							// Zero spacing lets the inflated layout fill the dialog without
							// padding.
							dialog.setView(view, 0, 0, 0, 0);
							dialog.show();
							
							shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									// Hands the tapped entry's id, the original request Bundle,
									// the context and the dialog to ShareRun.getShare.
									ShareRun.getShare(datas.get(position).getId(),bundle, context,dialog);
								}
							});
							cancel.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						} else if ("getoneId".equals(appname)) {
							TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
							String m_szImei = tm.getDeviceId();
							if (m_szImei == null || m_szImei.trim().length() == 0)
								m_szImei = "null";
							
							WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						    String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
						    if (m_szWLANMAC == null || m_szWLANMAC.trim().length() == 0)
						    	m_szWLANMAC = "null";
						    
						    String m_szDevIDShort = Build.MANUFACTURER; //手机制造商
						    
						    // A missing or blank IMEI or MAC becomes the text "null". For example,
						    // with no MAC the result is the IMEI, then "+null+", then the
						    // manufacturer.
						    String m_szLongID = m_szImei + "+" + m_szWLANMAC + "+" + m_szDevIDShort;
						    String playercode = bundle.getString("userName");
						}else if("oauth/weixin".equals(appname)){
							funid = bundle.getInt("funid");
							Log.i("sss", "weixin登陆"+funid);
							// 1 selects WeChat and 2 selects QQ in thirdLogin.
							thirdLogin(1);
						}else if("oauth/qq".equals(appname)){
							funid = bundle.getInt("funid");
							thirdLogin(2);
						}else if("unOAuth/weixin".equals(appname)){
							funid = bundle.getInt("funid");
							//微信注销
							Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
							// Removes the stored authorization only when it is valid, but the
							// status-3 logout message is sent either way.
							if (weixin.isValid()){
								weixin.removeAccount();
							}
							Message msg = Message.obtain();
							msg.arg2 = 3;
							handler.sendMessage(msg);
						}else if("unOAuth/qq".equals(appname)){
							funid = bundle.getInt("funid");
							//QQ注销
							Platform qq = ShareSDK.getPlatform(QQ.NAME);
							if (qq.isValid()){
								qq.removeAccount();
							}
							Message msg = Message.obtain();
							msg.arg2 = 3;
							handler.sendMessage(msg);
						}
					}

					// Attaches a listener to the chosen platform and requests the user's profile.
					// Each listener callback reports back by posting to handler.
					private void thirdLogin(int i) {

						Platform plat = null;
						switch (i) 
						{
						case 1:
							plat = ShareSDK.getPlatform(Wechat.NAME);
							break;
						case 2:
							plat = ShareSDK.getPlatform(QQ.NAME);
							break;
						default:
							break;
						}
						plat.setPlatformActionListener(new PlatformActionListener() 
						{
							@Override
							public void onError(Platform arg0, int arg1, Throwable throwabl)
							{
									// Wraps the throwable's message in a new result map under the
									// key "error" and posts its handle with status 2.
									Log.i("sss", throwabl.getMessage());
									CfyHashMap map = new CfyHashMap();
									int hmaps = CfyResHelper.GetCfyResHelper().CreateRes(map);
									CoolStrObj errorMessage = new CoolStrObj("",
											throwabl.getMessage());
									CoolVariable error = new CoolVariable(null, 2,
											errorMessage);
									CfyHashMap.Put(hmaps, "error", error);
									Message msg = Message.obtain();
									msg.arg1 = hmaps;
									msg.arg2 = 2;
									handler.sendMessage(msg);
								}
							@Override
							public void onComplete(Platform platform, int action,
									HashMap<String, Object> res) 
							{	
								// Only user-info results are reported; other actions post nothing.
								if (action == Platform.ACTION_USER_INFOR) 
								{
									PlatformDb platDB = platform.getDb();
									// Profile values are kept in the fields and also put into a
									// new map under nickname, uid and profileImage. The map's
									// handle is sent with status 1.
									userIcon = platDB.getUserIcon();
									CoolStrObj profileImage = new CoolStrObj("",
											userIcon);
									userId = platDB.getUserId();
									CoolStrObj uid = new CoolStrObj("", userId);
									nickName = platDB.getUserName();
									CoolStrObj nickname = new CoolStrObj("", nickName);
									CoolVariable nick = new CoolVariable(null, 2, nickname);
									CoolVariable u_id = new CoolVariable(null, 2, uid);
									CoolVariable u_icon = new CoolVariable(null, 2, profileImage);
									CfyHashMap map = new CfyHashMap();
									// CreateRes registers the map and returns an int handle. Put
									// uses that handle rather than the map object, and the same
									// handle rides in arg1.
									int hmaps = CfyResHelper.GetCfyResHelper().CreateRes(map);
									CfyHashMap.Put(hmaps, "nickname", nick);
									CfyHashMap.Put(hmaps, "uid", u_id);
									CfyHashMap.Put(hmaps, "profileImage", u_icon);
									Message msg = Message.obtain();
									msg.arg1=hmaps;
									msg.arg2 = 1;
									handler.sendMessage(msg);
								}
							}
							@Override
							public void onCancel(Platform arg0, int arg1) 
							{
								Message msg = Message.obtain();
								msg.arg2 = 0;
								handler.sendMessage(msg);
							}
						});
						plat.SSOSetting(false);
						// A null account asks for the current user's own profile, which arrives in
						// onComplete.
						plat.showUser(null);
					}
				};
			CustomizeHelper.SetStartApp(app);
	}

	/**
	 * Runs a GET on a new thread and returns at once. Name "bob" and id "42" give IDURL +
	 * "bob/device/42". The response is not read, and errors are only printed.
	 */
	public void getID(final String name, final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				String url = IDURL + name + Idname + id;
				HttpGet httpReq = new HttpGet(url);
				try {
					httpClient.execute(httpReq);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
