/*
 * Runs scripted network statements against HttpServer objects registered in CfyResHelper,
 * addressed by the handle that createhttpserver writes back. A server gets a request callback from
 * httpsetdatarc or httpsetuirc, is started on a port and address read from script variables, and
 * can be queried or closed. The static start method instead turns a url into an Intent and
 * launches it, returning 1 on success or 0.
 */
package cfy.goo.code.execute;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cfy.goo.cfyres.CfyReCall;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;
import cfy.goo.server.CfyServerReCall;
import cfy.goo.server.HttpServer;

public class ExecNet implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {

		boolean isExecuteOk = true;
		try {
			String[] theArray = (String[]) theStatement.statementObj;
			if (theArray[0].equals("createhttpserver")) {
				final HttpServer hs=new HttpServer();
				ExecComm.SetIntObjValue( theArray[1], CfyResHelper.GetCfyResHelper().CreateRes(hs),theStatement, theCoolCode);				
			}
			else if (theArray[0].equals("httpsetdatarc")) {
				long v=ExecComm.GetCoolIntObjByName(theArray[1],theStatement, theCoolCode).intValue;
				HttpServer hs=(HttpServer) CfyResHelper.GetCfyResHelper().GetRes(v);
				// For each request, the URI is written to the variable named by theArray[3] before
				// the function at index theArray[2] runs. The variable named by theArray[4] is
				// read afterwards, so the script function must leave its response text there.
				hs.SetRC(new CfyServerReCall(){
					public String Call(String uri) {

						ExecComm.SetStrObjValue( theArray[3], uri,theStatement, theCoolCode);	
						int funid=Integer.parseInt( theArray[2] );
						ExecCallFun.CallFunctionByIndex(funid, theCoolCode);
						String value=  ExecComm.GetCoolStrObjByName(theArray[4],theStatement, theCoolCode).GetValue();
						return value;
					}
				});
			}
			else if (theArray[0].equals("httpsetuirc")) {
				long v=ExecComm.GetCoolIntObjByName(theArray[1],theStatement, theCoolCode).intValue;
				HttpServer hs=(HttpServer) CfyResHelper.GetCfyResHelper().GetRes(v);
				hs.SetRC(new CfyReCall(){
					public void Call() {
						Log.v("sfsdfsdfsfs","rrrrrrrsdfsd");
						// The index is parsed each time the callback fires, and the function runs
						// without receiving any request data.
						int funid=Integer.parseInt( theArray[2] );
						ExecCallFun.CallFunctionByIndex(funid, theCoolCode);				
					}
				});
			}
			else if (theArray[0].equals("starthttpserver")) {
				long o=ExecComm.GetCoolIntObjByName(theArray[1],theStatement, theCoolCode).intValue;
				HttpServer hs=(HttpServer) CfyResHelper.GetCfyResHelper().GetRes(o);
				int port=(int)ExecComm.GetCoolIntObjByName(theArray[2],theStatement, theCoolCode).intValue;
				String ip=ExecComm.GetCoolStrObjByName(theArray[3],theStatement, theCoolCode).strValue;		
				hs.start(port,ip);
			}
			else if (theArray[0].equals("httpserverstate")) {
				// The indices are reversed here: theArray[2] holds the handle and theArray[1]
				// receives the state.
				long v=ExecComm.GetCoolIntObjByName(theArray[2],theStatement, theCoolCode).intValue;
				HttpServer hs=(HttpServer) CfyResHelper.GetCfyResHelper().GetRes(v);				
				ExecComm.SetIntObjValue( theArray[1],hs.State,theStatement, theCoolCode);

			}
			else if (theArray[0].equals("httpstop")) {
				long v=ExecComm.GetCoolIntObjByName(theArray[1],theStatement, theCoolCode).intValue;
				HttpServer hs=(HttpServer) CfyResHelper.GetCfyResHelper().GetRes(v);
				hs.Close();
			}
		} catch (Exception ex) {
			theCoolCode.theCoolError.AddErrorMsg("error:" + ex.getMessage(),
					"str error", "");
			isExecuteOk = false;
			ex.printStackTrace();
		}
		return isExecuteOk;
	}
	
	@SuppressLint("NewApi")
	public static int start(String appurl) {
		// A url with no scheme leaves getScheme() null, and the comparison throws into the catch
		// that returns 0.
		Uri u = Uri.parse(appurl);
		Intent intent=null;
		try{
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
				intent.putExtras(bundle);
				

			} else if (u.getScheme().equals("tel")) {
				intent = new Intent(Intent.ACTION_CALL, u);
			} else if (u.getScheme().equals("sms")) {
				Uri smsUri = Uri.parse("smsto:"+u.getHost());
				 intent = new Intent(Intent.ACTION_SENDTO, smsUri);   
				try{
					// An opaque form such as sms:123 has no query to read, so getQueryParameter
					// throws and nothing is started.
					intent.putExtra("sms_body", u.getQueryParameter("message"));
				}		
				catch(Exception ex1){
					return 0;
				}
			} else {
				intent = new Intent(Intent.ACTION_VIEW, u);
			}

			// The flag is required because the activity is started from the application context
			// rather than from an activity.
			CfyResHelper.AppContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		catch(Exception ex){
			return 0;
		}
		return 1;

	}

}
