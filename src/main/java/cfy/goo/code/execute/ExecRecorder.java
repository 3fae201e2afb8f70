/*
 * Drives an Mp3Recorder through three actions. "create" registers a new recorder built from the
 * current page and stores its handle, "start" begins recording to a file, and "stop" ends it. Both
 * start and stop find the recorder through the handle in the integer variable named in slot 1, so
 * create must come first.
 */
package cfy.goo.code.execute;

import cfy.goo.cfyres.CfyFile;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

import com.buihha.audiorecorder.Mp3Recorder;

public class ExecRecorder implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {
		boolean isExecuteOk;
		try
		{
			isExecuteOk=true;
			String[] theArray=(String[]) theStatement.statementObj;
			if(theArray[0].equals("create"))
			{
				Mp3Recorder recorder=new Mp3Recorder(theCoolCode.page);
				ExecComm.SetIntObjValue(theArray[1], CfyResHelper.GetCfyResHelper().CreateRes(recorder), theStatement, theCoolCode);
			}
			else if(theArray[0].equals("start"))
			{
				Mp3Recorder tem=(Mp3Recorder) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);
				// The path variable in slot 2 is resolved through ExecFile.getPath and then turned
				// into a file by CfyFile.PathToFile.
				String path=ExecFile.getPath( ExecComm.GetCoolStrObjByName(theArray[2],theStatement,theCoolCode).strValue, theCoolCode);
				// Slot 3 is a literal function id handed to the recorder; non-numeric text throws
				// NumberFormatException, and run returns false.
				int funid=Integer.parseInt(theArray[3]);
				tem.startRecording(CfyFile.PathToFile(path),funid);
			}
			else if(theArray[0].equals("stop"))
			{
				Mp3Recorder tem=(Mp3Recorder) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);				
				tem.stopRecording();
			}
		}
		catch(Exception ex)
		{
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "str error", "");
			isExecuteOk=false;
			ex.printStackTrace();
		}
		return isExecuteOk;
	}

}
