/*
 * Creates video recorders and starts recording from script statements. "create" builds a
 * VideoRecorder for the page and returns its CfyResHelper handle in the variable named by element
 * 1. "start" fetches the recorder by that handle and passes it resolution, rate, output path,
 * format and a funid number.
 */
package cfy.goo.code.execute;

import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.cfytes.video.VideoRecorder;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecVideoRecorder implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {
		// This starts true, so an unknown operation name reports success.
		boolean isExecuteOk = true;
		try {
			String[] theArray = (String[]) theStatement.statementObj;
			if (theArray[0].equals("create")) {
				VideoRecorder recorder = new VideoRecorder(
						theCoolCode.page);
				ExecComm.SetIntObjValue(theArray[1], CfyResHelper
								.GetCfyResHelper().CreateRes(recorder),
						theStatement, theCoolCode);
			} else if (theArray[0].equals("start")) {
				VideoRecorder tem = (VideoRecorder) (CfyResHelper
						.GetCfyResHelper()
						.GetRes(
								ExecComm.GetCoolIntObjByName(
										theArray[1], theStatement,
										theCoolCode).intValue));
				int resolution = (int) ExecComm.GetCoolIntObjByName(theArray[2],theStatement, theCoolCode).intValue;
				int rate = (int) ExecComm.GetCoolIntObjByName(theArray[3],theStatement, theCoolCode).intValue;
				String url = ExecComm.GetCoolStrObjByName(theArray[4],theStatement, theCoolCode).strValue;
				// An empty output path is passed on unchanged, and any other text is resolved with
				// ExecFile.getPath.
				if(url.length()!=0)
					url=ExecFile.getPath(url, theCoolCode);
				String format = ExecComm.GetCoolStrObjByName(theArray[5],theStatement, theCoolCode).strValue;
				// Element 6 is a literal number in the statement text, parsed directly rather than
				// read from a variable.
				int funid=Integer.parseInt(theArray[6]);
				
				// The recorder's own handle is passed as the last argument.
				tem.start(resolution,rate,url,format,funid,(int)ExecComm.GetCoolIntObjByName(theArray[1],theStatement, theCoolCode).intValue);				
			}
		} catch (Exception ex) {
			String errorMsg = "error:" + ex.getMessage();
			theCoolCode.theCoolError.AddErrorMsg(errorMsg, "str error", "");
			isExecuteOk = false;
			ex.printStackTrace();
		}
		return isExecuteOk;
	}

}
