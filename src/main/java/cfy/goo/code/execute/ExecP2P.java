/*
 * Runs one script statement against a CfyForceTV resource, choosing the action by the first word
 * of the statement's string array. A "create" statement registers a new CfyForceTV with the shared
 * CfyResHelper registry and stores the returned handle in a script integer variable. Every other
 * action reads that handle from the variable named in slot 1 and looks the object up again, so
 * "create" must run first. Results go back into script variables through ExecComm, and any
 * exception is recorded on the code's error list and reported as false.
 */
package cfy.goo.code.execute;

import cfy.goo.cfyres.CfyForceTV;
import cfy.goo.cfyres.CfyReCall;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecP2P implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement,CoolCode theCoolCode) {
		boolean isExecuteOk=true;
		try
		{
			// statementObj must already be a String array, with slot 0 as the action word and slot
			// 1 usually naming the handle variable; any other type throws ClassCastException,
			// which the catch turns into false.
			String[] theArray=(String[]) theStatement.statementObj;
			if(theArray[0].equals("create"))
			{
				long tem=CfyResHelper.GetCfyResHelper().CreateRes(new CfyForceTV());
				ExecComm.SetIntObjValue(theArray[1], tem, theStatement, theCoolCode);
			}
			else if(theArray[0].equals("setrecall"))
			{
				CfyForceTV tem=(CfyForceTV) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);
				// The callback is only stored here; when it fires it calls the script function
				// whose index is the literal text in slot 2, so "3" calls function 3, and
				// non-numeric text throws at that later moment, outside this try.
				tem.SetReCall(new CfyReCall() {
					
					@Override
					public void Call() {
						ExecCallFun.CallFunctionByIndex(Integer.parseInt(theArray[2]), theCoolCode);
					}
				});
			}
				else if(theArray[0].equals("setforcetv"))
			{
				CfyForceTV tem=(CfyForceTV) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);
				tem.SetUrl(ExecComm.GetCoolStrObjByName(theArray[2],theStatement,theCoolCode).strValue);
			}
			else if(theArray[0].equals("stop"))
			{
				CfyForceTV tem=(CfyForceTV) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);
				tem.Stop();
			}
			else if(theArray[0].equals("play"))
			{
				CfyForceTV tem=(CfyForceTV) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);
				// The string returned by StartChan is stored in the string variable named in slot
				// 2.
				ExecComm.SetStrObjValue(theArray[2],tem.StartChan(), theStatement, theCoolCode);
			}
			else if(theArray[0].equals("down"))
			{
				CfyForceTV tem=(CfyForceTV) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);
				// Slot 2 names a string variable holding a path that is resolved through
				// ExecFile.getPath, and slot 3 names a string variable passed on unchanged.
				tem.Down(ExecFile.getPath(ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue, theCoolCode), ExecComm.GetCoolStrObjByName(theArray[3], theStatement, theCoolCode).strValue);
			}
			else if(theArray[0].equals("getstate"))
			{
				CfyForceTV tem=(CfyForceTV) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);
				ExecComm.SetIntObjValue(theArray[2],tem.getState(), theStatement, theCoolCode);
			}
			else if(theArray[0].equals("getp"))
			{
				CfyForceTV tem=(CfyForceTV) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);
				ExecComm.SetIntObjValue(theArray[2], tem.GetPercent(), theStatement, theCoolCode);
			}
			else if(theArray[0].equals("getinfo"))
			{
				CfyForceTV tem=(CfyForceTV) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);
				ExecComm.SetStrObjValue(theArray[2], tem.GetMessage(), theStatement, theCoolCode);
			}
		}
		catch(Exception ex)
		{
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "str error", "");
			isExecuteOk=false;
			ex.printStackTrace();
		}
		// An action word matching no branch does nothing and still returns true.
		return isExecuteOk;
	}

}
