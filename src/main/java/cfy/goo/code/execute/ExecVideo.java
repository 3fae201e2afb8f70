/*
 * Drives video views from script statements. "create" builds a view from integer geometry
 * variables, adds it to a GooLayout found by name on the page and registers it with CfyResHelper,
 * giving the script an integer handle. The other operations read that handle from element 1, fetch
 * the view with GetRes and play, stop, pause, start, seek, resize or query state, position or
 * duration. Any exception, including a handle that refers to something other than a video view, is
 * recorded and makes the call return false.
 */
package cfy.goo.code.execute;

import android.annotation.SuppressLint;
import android.util.Log;

import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;
import cfy.goo.widget.GooLayout;
import cfy.goo.widget.goo.coolfay.video;

public class ExecVideo implements IExecute {
	static int defaultFlag = 1;
	@SuppressLint("NewApi")
	@Override
	public boolean run(CoolStatement theStatement,	CoolCode theCoolCode) {
		boolean isExecuteOk = false;
		try {
			String[] theArray = (String[])theStatement.statementObj;
			if (theArray[0].equals("create")){
				// Elements 3 to 7 name integer variables for x, y, width, height and alpha, and
				// element 2 names a string variable holding the parent widget's name.
				int myx = (int)ExecComm.GetCoolIntObjByName(theArray[3], theStatement,theCoolCode).intValue;
				int myy = (int)ExecComm.GetCoolIntObjByName(theArray[4], theStatement,theCoolCode).intValue;
				int mywidth = (int)ExecComm.GetCoolIntObjByName(theArray[5], theStatement,theCoolCode).intValue;
				int myheight = (int)ExecComm.GetCoolIntObjByName(theArray[6], theStatement,theCoolCode).intValue;
				int myalpha = (int)ExecComm.GetCoolIntObjByName(theArray[7], theStatement,theCoolCode).intValue;
				int i = (int)ExecComm.GetCoolIntObjByName(theArray[8], theStatement,theCoolCode).intValue;
				GooLayout myParentDiv = (GooLayout)theCoolCode.page.FindgooWidget(ExecComm.GetCoolStrObjByName(theArray[2], theStatement,theCoolCode).strValue);			
				video theVideo = new video(CfyResHelper.AppContext,theCoolCode.page);				
				theVideo.height=myheight;
				theVideo.width=mywidth;
				theVideo.x=myx;
				theVideo.y=myy;
				theVideo.alpha=myalpha;
				theVideo.updateUI();
				myParentDiv.addView(theVideo);
				// The handle is created only after addView succeeds, so a missing or non-GooLayout
				// parent leaves no registered resource.
				int t = CfyResHelper.GetCfyResHelper().CreateRes(theVideo);				
				ExecComm.SetIntObjValue(theArray[1], t, theStatement, theCoolCode);
			}else if (theArray[0].equals("play")){
				Log.v("::::::setforcetv", theArray[2]);
				Log.v("cccp1::::","play");
				video tem = (video)(CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1], theStatement,theCoolCode).intValue));
				// The file name is resolved to a full path with ExecFile.getPath before the view
				// gets it.
				String path=ExecFile.getPath(ExecComm.GetCoolStrObjByName(theArray[2], theStatement,theCoolCode).strValue, theCoolCode);			
				tem.url = path;
				// Element 3 is parsed as a literal number from the statement text, not looked up
				// as a variable, and is set before play is called.
				tem.funid=Integer.parseInt(theArray[3]);			
				tem.play();
			}else if (theArray[0].equals("stop")){
				video tem = (video)(CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1], theStatement,theCoolCode).intValue));
				tem.stop();
			}else if (theArray[0].equals("pause")){
				video tem = (video)(CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1], theStatement,theCoolCode).intValue));
				tem.pause();
			}else if (theArray[0].equals("start")){
				video tem = (video)(CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1], theStatement,theCoolCode).intValue));
				tem.start();
			}else if(theArray[0].equals("getstate")){
				video tem = (video)(CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1], theStatement,theCoolCode).intValue));
				// Each query writes its result into the integer variable named by element 2.
				ExecComm.SetIntObjValue(theArray[2], tem.getstate(), theStatement, theCoolCode);				
			}else if(theArray[0].equals("getposition")){
				video tem = (video)(CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1], theStatement,theCoolCode).intValue));
				ExecComm.SetIntObjValue(theArray[2], tem.getposition(), theStatement, theCoolCode);				
			}else if(theArray[0].equals("getduration")){
				video tem = (video)(CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1], theStatement,theCoolCode).intValue));				
				ExecComm.SetIntObjValue(theArray[2], tem.getduration(), theStatement, theCoolCode);				
			}else if(theArray[0].equals("seek")){
				video tem = (video)(CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1], theStatement,theCoolCode).intValue));			
				// The target position comes from the integer variable named by element 2.
				tem.seek((int)ExecComm.GetCoolIntObjByName(theArray[2], theStatement,theCoolCode).intValue);
			}else if(theArray[0].equals("setsize")){
				video tem = (video)(CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1], theStatement,theCoolCode).intValue));				
				int w =(int)ExecComm.GetCoolIntObjByName(theArray[2], theStatement,theCoolCode).intValue;
				int h =(int)ExecComm.GetCoolIntObjByName(theArray[3], theStatement,theCoolCode).intValue;			
				tem.width=w;
				tem.height=h;
				// updateUI runs after both fields are set, so width and height are applied
				// together.
				tem.updateUI();
			}			
			isExecuteOk = true;
		}catch(Exception ex){
			String errorMsg = "error:" + ex.getMessage();
			theCoolCode.theCoolError.AddErrorMsg(errorMsg, "str error", "");
			isExecuteOk = false;
			ex.printStackTrace();
		}		
		return isExecuteOk;
	}

}
