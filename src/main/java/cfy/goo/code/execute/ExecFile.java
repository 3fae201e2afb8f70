/*
 * Runs file statements. statementObj is a String array whose element 0 picks the action, and each
 * script path is first normalised by getPath. List, test, mkdir, text read/write, delete and
 * rename write their result into a named variable. Download and CfyFile actions work on objects
 * kept in the CfyResHelper registry under integer handles; "dc" or "create" makes the object, and
 * later actions fetch it by that handle. Zip and unzip run on a worker thread, then call a script
 * function by index through a Handler. An exception thrown inside run is logged as "str error" and
 * returns false.
 */
package cfy.goo.code.execute;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import cfy.goo.cfyres.CfyArray;
import cfy.goo.cfyres.CfyDownloadFile;
import cfy.goo.cfyres.CfyFile;
import cfy.goo.cfyres.CfyHashMap;
import cfy.goo.cfyres.CfyReCall;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.cfyres.ZipToFile;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.CoolStrObj;
import cfy.goo.code.CoolVariable;
import cfy.goo.code.IExecute;

import java.io.IOException;
import java.io.InputStream;

public class ExecFile implements IExecute {
	public static String getPath(String theString,CoolCode theCoolCode){
		String s=theString.trim();
		if (s.toLowerCase().startsWith("http://")||s.toLowerCase().startsWith("https://")) {
			s=getAPath(s);
		}else if (s.toLowerCase().startsWith("gfile://")) {
			s=s.substring(8);
			s=CfyFile.GfileToFile(s);
			s=getAPath(s);
		}else if (s.toLowerCase().startsWith("docfile://")) {
			s=s.substring(10);
			s=CfyFile.DocFileToFile(s);
			s=getAPath(s);
		}else if (s.toLowerCase().startsWith("file://")) {
			Log.i("info",s);
			s=s.substring(7);
			s=getAPath(s);
		}else{
			String oldPath=theCoolCode.page.context.WorkSpace+s;
			if (oldPath.indexOf("://")>0) {
				s=getPath(oldPath, theCoolCode);
			}else{
				// The leading slash is dropped because asset names are opened relative to the
				// assets root.
				if (oldPath.startsWith("/")) {
					oldPath=oldPath.substring(1);
				}
				// copy the bundled asset into the cache folder and use that copy
				try {
					// If no asset exists at "cfy/"+oldPath, open throws IOException and the catch
					// below supplies the fallback.
					InputStream tem=CfyResHelper.AppContext.getAssets().open("cfy/"+oldPath);
					// The copy mirrors the asset layout under the cache folder. Every call copies
					// the asset again, even when an earlier copy exists.
					s=CfyFile.CatchFileToFile()+"/cfy/"+oldPath;
					Log.v("path",s);
					CfyFile.CreateDirs(s);
					// When the copy fails, callers receive an empty path.
					if (!CfyFile.copyFile(tem, s)) {
						s="";
					}
				} catch (IOException e) {
					e.printStackTrace();
					// If the asset cannot be opened, the raw asset-relative path is returned
					// instead of a file path.
					s="cfy/"+oldPath;
				}
			}
		}
		return s;

	}

	/**
	 * Setting inJustDecodeBounds makes decodeFile read only the image header. The returned map
	 * holds int variables "width" and "height" built from outWidth and outHeight.
	 */
	private static CfyHashMap getImgOp(String url) {  
        BitmapFactory.Options options = new BitmapFactory.Options();  
          
     
        options.inJustDecodeBounds = true;   

        BitmapFactory.decodeFile(url, options);
        CfyHashMap tem=new CfyHashMap();
        tem.hm.put("width", new CoolVariable("",CoolVariable.INTTYPE,new CoolIntObj("",options.outWidth)));
        tem.hm.put("height", new CoolVariable("",CoolVariable.INTTYPE,new CoolIntObj("",options.outHeight)));
        return tem;
    } 
	// resolves "../" segments by dropping the preceding path part
	public static String getAPath(String url){
		Log.i("sss",url);
		// A leading "../" has no parent to remove, so only the ".." is dropped. For example,
		// "../a/b" becomes "/a/b" and is resolved again.
		if(url.startsWith("../")){
			url=getAPath(url.substring(2));
		}else {

			// Only the first "/../" is handled per call. Each recursion removes one, until none
			// remain.
			int index=url.indexOf("/../");
			Log.i("info","index: "+index);
			if (index!=-1) {
				String qian=url.substring(0,index);
				String hou=null;
				int tem=qian.lastIndexOf("/");
				// With no slash before the match, the single parent segment and the whole "/../"
				// go. For example, "a/../b" gives index 1 and hou "b", so the result is "b".
				if (tem==-1) {
					qian="";
					hou=url.substring(index+4);
				}else{
					// Otherwise the last segment of qian is cut, and hou keeps the slash after
					// "..". For example, "x/a/../b" gives index 3, qian "x" and hou "/b", so the
					// result is "x/b".
					qian=qian.substring(0,tem);
					hou=url.substring(index+3);
				}
				url=getAPath(qian+hou);
			}
		}
		return url;
	}
	/**
	 * The parameters and theArray are final because the callback and thread classes below capture
	 * them and use them after run has returned.
	 */
	@Override
	public boolean run(final CoolStatement theStatement,final CoolCode theCoolCode) {
		boolean isExecuteOk=true;
		try {
			final String[] theArray=(String[])theStatement.statementObj;
			// The names are wrapped as string variables in a CfyArray and registered with
			// CfyResHelper. The variable in element 1 receives the integer handle, not the array
			// itself.
			if (theArray[0].equals("getlist")){
				String[] tem=CfyFile.GetFileList(getPath(ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue,theCoolCode));
				CfyArray a=new CfyArray();
				for (String one:tem) {
					a.a.add(new CoolVariable("",CoolVariable.STRTYPE,new CoolStrObj("",one)));
				}
				ExecComm.SetIntObjValue(theArray[1], CfyResHelper.GetCfyResHelper().CreateRes(a), theStatement, theCoolCode);
			}else if (theArray[0].equals("isd")){
				// isd, exists, md, wtxt, del and rename all store the CfyFile result in the
				// variable named by element 1. The resolved path comes from element 2.
				ExecComm.SetIntObjValue(theArray[1],CfyFile.isDirectory(getPath(ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue,theCoolCode)), theStatement, theCoolCode);
			}else if (theArray[0].equals("exists")) {
				ExecComm.SetIntObjValue(theArray[1],CfyFile.Exists(getPath(ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue,theCoolCode)),  theStatement,theCoolCode);
			}else if (theArray[0].equals("md")) {
				ExecComm.SetIntObjValue(theArray[1], CfyFile.CreateDir(getPath(ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue,theCoolCode)), theStatement, theCoolCode);
			}else if (theArray[0].equals("wtxt")) {
				// Element 3 names the variable whose string becomes the file's contents.
				ExecComm.SetIntObjValue(theArray[1], CfyFile.CreateFile(getPath(ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue,theCoolCode),ExecComm.GetCoolStrObjByName(theArray[3],theStatement,theCoolCode).strValue), theStatement, theCoolCode);
			}else if (theArray[0].equals("rtxt")) {
				ExecComm.SetStrObjValue(theArray[1],CfyFile.Read(getPath(ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue,theCoolCode)),theStatement,theCoolCode);
			}else if (theArray[0].equals("del")) {
				ExecComm.SetIntObjValue(theArray[1], CfyFile.Delete(getPath(ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue,theCoolCode)),theStatement,theCoolCode);
			}else if (theArray[0].equals("dc")) {
				// The handler is given to the download both as a Messenger target and directly.
				// Its fields are what drfun sets and what dgp, dgid and dgm read later.
				myDownFileHandler h=new myDownFileHandler(theCoolCode,-1);
				CfyDownloadFile dlf=new CfyDownloadFile(new Messenger(h),h);
				ExecComm.SetIntObjValue(theArray[1],CfyResHelper.GetCfyResHelper().CreateRes(dlf),theStatement,theCoolCode);		
			}else if (theArray[0].equals("drfun")) {
				// Element 2 is a literal function index, not a variable name. A non-numeric value
				// throws NumberFormatException, which is caught below.
				CfyDownloadFile dlf=(CfyDownloadFile) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);	
				((myDownFileHandler)(dlf.mh)).call=Integer.parseInt( theArray[2]);
				
			}else if(theArray[0].equals("dd")) {
				CfyDownloadFile dlf=(CfyDownloadFile) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);	
				// Only the destination in element 3 goes through getPath. The value from element 2
				// is passed as it is.
				dlf.Create(ExecComm.GetCoolStrObjByName(theArray[2],theStatement,theCoolCode).strValue, getPath(ExecComm.GetCoolStrObjByName(theArray[3],theStatement,theCoolCode).strValue, theCoolCode));
			}else if (theArray[0].equals("ds")) {
				CfyDownloadFile dlf=(CfyDownloadFile) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);	
				dlf.Stop();
			}else if (theArray[0].equals("dgp")) {
				CfyDownloadFile dlf=(CfyDownloadFile) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);	
				// dgp, dgid and dgm read downInt, id and message directly from the handler, so
				// they return whatever it last recorded.
				ExecComm.SetIntObjValue(theArray[2], ((myDownFileHandler)(dlf.mh)).downInt,theStatement,theCoolCode);
			}else if (theArray[0].equals("dgid")) {
				CfyDownloadFile dlf=(CfyDownloadFile) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);	
				ExecComm.SetIntObjValue(theArray[2], ((myDownFileHandler)(dlf.mh)).id,theStatement,theCoolCode);
			}else if (theArray[0].equals("dgm")) {
				CfyDownloadFile dlf=(CfyDownloadFile) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);	
				ExecComm.SetStrObjValue(theArray[2],((myDownFileHandler)(dlf.mh)).message,theStatement,theCoolCode);
			}else if (theArray[0].equals("create")) {
				// This registers a new CfyFile. Its handle is what setrecall, getstate, getp,
				// getinfo, copy and copys expect in element 1.
				ExecComm.SetIntObjValue(theArray[1],CfyResHelper.GetCfyResHelper().CreateRes(new CfyFile()),theStatement,theCoolCode);
			}else if (theArray[0].equals("setrecall")) {
				CfyFile cf=(CfyFile) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);	
				cf.SetReCall(new CfyReCall() {
					
					@Override
					public void Call() {
						// Element 2 is parsed only when the callback fires, so a non-numeric index
						// fails at that point, outside run's catch.
						ExecCallFun.CallFunctionByIndex(Integer.parseInt( theArray[2]), theCoolCode);
					}
				});
			}else if (theArray[0].equals("getstate")) {
				CfyFile tem=(CfyFile) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);
				ExecComm.SetIntObjValue(theArray[2], tem.GetState(),theStatement,theCoolCode);
			}else if (theArray[0].equals("getp")) {
				CfyFile tem=(CfyFile) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);
				ExecComm.SetIntObjValue(theArray[2], tem.GetPercent(),theStatement,theCoolCode);
			}else if (theArray[0].equals("getinfo")) {
				CfyFile tem=(CfyFile) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);
				ExecComm.SetStrObjValue(theArray[2],tem.GetInfo(),theStatement,theCoolCode);
			}else if (theArray[0].equals("copy")) {
				CfyFile tem=(CfyFile) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);
				// The source path is in element 2 and the target path in element 3. Both are
				// resolved through getPath.
				tem.copyFile(getPath(ExecComm.GetCoolStrObjByName(theArray[2],theStatement,theCoolCode).strValue,theCoolCode),getPath(ExecComm.GetCoolStrObjByName(theArray[3],theStatement,theCoolCode).strValue,theCoolCode));
			}else if (theArray[0].equals("copys")) {
				CfyFile tem=(CfyFile) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);
				tem.CopyFolder(getPath(ExecComm.GetCoolStrObjByName(theArray[2],theStatement,theCoolCode).strValue,theCoolCode),getPath(ExecComm.GetCoolStrObjByName(theArray[3],theStatement,theCoolCode).strValue,theCoolCode));
			}else if (theArray[0].equals("rename")) {
				ExecComm.SetIntObjValue(theArray[1],CfyFile.ReNameTo(getPath(ExecComm.GetCoolStrObjByName(theArray[2],theStatement,theCoolCode).strValue,theCoolCode),getPath(ExecComm.GetCoolStrObjByName(theArray[3],theStatement,theCoolCode).strValue,theCoolCode)),theStatement,theCoolCode);
			}else if (theArray[0].equals("zipfolder")){
				// Layout: element 1 is the source folder, element 2 the zip file, element 3 the
				// int variable that receives the result, and element 4 the function index.
				final String srcFileString=getPath(ExecComm.GetCoolStrObjByName(theArray[1],theStatement,theCoolCode).strValue,theCoolCode);
				final String zipFileString=getPath( ExecComm.GetCoolStrObjByName(theArray[2],theStatement,theCoolCode).strValue,theCoolCode);
				final CfyReCall rc=new CfyReCall() {
					@Override
					public void Call() {
						ExecCallFun.CallFunctionByIndex(Integer.parseInt( theArray[4]), theCoolCode);
					}
				};
				// zip on a worker thread, then run the callback on the handler's thread
				new Handler(){
					 public void handleMessage(Message msg) {
						 Message.obtain();
						 switch (msg.what) {
						 case 0:
							 new Thread(){
								 public void run(){
									 try{
										 ZipToFile.zipFile(srcFileString, zipFileString);
										 // The result is 1 on success and 0 on any exception. It
										 // is written from the worker before message 1 is sent, so
										 // the callback sees it.
										 ExecComm.SetIntObjValue(theArray[3], 1,theStatement,theCoolCode);
									 }catch(Exception ex){
										
										 ExecComm.SetIntObjValue(theArray[3], 0,theStatement,theCoolCode);
									 }
									sendEmptyMessage(1);
								 }
							 }.start();
							 
							 break;
						 case 1:
							 rc.Call();
						 }
					 }
				}.sendEmptyMessage(0);
			}else if (theArray[0].equals("unzipfolder")){
				// The order is reversed compared with zipfolder: element 1 is the zip file and
				// element 2 is the folder to extract into. Elements 3 and 4 keep the same roles.
				final String srcFileString=getPath(ExecComm.GetCoolStrObjByName(theArray[2],theStatement,theCoolCode).strValue,theCoolCode);
				final String zipFileString=getPath(ExecComm.GetCoolStrObjByName(theArray[1],theStatement,theCoolCode).strValue,theCoolCode);
				final CfyReCall rc=new CfyReCall() {
					@Override
					public void Call() {
						ExecCallFun.CallFunctionByIndex(Integer.parseInt( theArray[4]), theCoolCode);
					}
				};
				// unzip on a worker thread, then run the callback on the handler's thread
				new Handler(){
					 public void handleMessage(Message msg) {
						 Message.obtain();
						 switch (msg.what) {
						 case 0:
							 new Thread(){
								 public void run(){
									 try{
										 ZipToFile.upZipFile(zipFileString, srcFileString);
										 ExecComm.SetIntObjValue(theArray[3], 1,theStatement,theCoolCode);
									 }catch(Exception ex){
										
										 ExecComm.SetIntObjValue(theArray[3], 0,theStatement,theCoolCode);
									 }
									sendEmptyMessage(1);
								 }
							 }.start();
							 
							 break;
						 case 1:
							 rc.Call();
						 }
					 }
				}.sendEmptyMessage(0);
			}

		}  catch (Exception ex) {
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "str error", "");
			isExecuteOk=false;
			ex.printStackTrace();
		}
		return isExecuteOk;
	}

}
