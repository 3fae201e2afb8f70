/*
 * Prints a script string variable, named by the statement object, to the Android debug log and to
 * the WifiDebug channel, with the same "CoolPrint:::" prefix on both outputs.
 */
package cfy.goo.code.execute;

import android.util.Log;

import cfy.goo.WifiDebug;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.CoolStrObj;
import cfy.goo.code.IExecute;

public class ExecPrint implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement,CoolCode theCoolCode) {
		boolean isExecuteOk=true;
		try
		{	
			String theVar=(String) theStatement.statementObj;
			CoolStrObj theStrObj=ExecComm.GetCoolStrObjByName(theVar,theStatement,theCoolCode);
			// A missing variable is reported as an error naming that variable, not as an
			// exception, and run still returns false.
			if(theStrObj==null)
			{
				theCoolCode.theCoolError.AddErrorMsg("error:"+theVar+" not found", "CoolStrObj error", "");
				isExecuteOk=false;
			}
			else
			{
				Log.d("CoolPrint:::", theStrObj.strValue);
				WifiDebug.Get().Wirte("CoolPrint:::"+theStrObj.strValue);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "executePrint error", "");
			isExecuteOk=false;
		}
		return isExecuteOk;
	}

}
