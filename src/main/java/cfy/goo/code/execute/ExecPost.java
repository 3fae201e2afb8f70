/*
 * Builds and drives a CfyPost resource from script statements, keyed by a handle kept in the
 * CfyResHelper registry. A typical sequence is "create" to get a handle, then "addpar" and
 * "addfile" to fill the object's params and files, then "setrc" to attach a callback, and then
 * "post" to hand over the URL. "getstate", "getp" and "getinfo" read its state, percent and Ref
 * fields back into script variables. Every action except create looks the object up from the
 * integer variable named in slot 1.
 */
package cfy.goo.code.execute;

import cfy.goo.cfyres.CfyPost;
import cfy.goo.cfyres.CfyReCall;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

import java.io.File;

public class ExecPost implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {
		boolean isExecuteOk;
		try
		{
			isExecuteOk=true;
			String[] theArray = (String[]) theStatement.statementObj;
			if (theArray[0].equals("create")) {
				long tem=CfyResHelper.GetCfyResHelper().CreateRes(new CfyPost());
				ExecComm.SetIntObjValue(theArray[1], tem, theStatement, theCoolCode);
			} 
			else if (theArray[0].equals("addpar")) {
				CfyPost tem=(CfyPost) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);
				// Both the key (slot 2) and the value (slot 3) are read from string variables, not
				// taken as literals.
				tem.params.put(ExecComm.GetCoolStrObjByName(theArray[2],theStatement,theCoolCode).strValue, ExecComm.GetCoolStrObjByName(theArray[3],theStatement,theCoolCode).strValue);		
			} 
			else if (theArray[0].equals("addfile")) {
				CfyPost tem=(CfyPost) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);
				// The path from slot 3 is resolved through ExecFile.getPath and then wrapped in a
				// File; constructing a File does not check that the file exists.
				tem.files.put(ExecComm.GetCoolStrObjByName(theArray[2],theStatement,theCoolCode).strValue, new File(ExecFile.getPath(ExecComm.GetCoolStrObjByName(theArray[3],theStatement,theCoolCode).strValue, theCoolCode)));					
			} 
	
		else if(theArray[0].equals("setrc"))
		{
			CfyPost tem=(CfyPost) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);
			// Slot 2 is a literal function index, parsed only when the callback fires, so "5"
			// calls function 5.
			tem.SetRefCall(new CfyReCall() {
				
				@Override
				public void Call() {
					ExecCallFun.CallFunctionByIndex(Integer.parseInt(theArray[2]), theCoolCode);
				}
			});
		}
			else if(theArray[0].equals("post"))
		{
			CfyPost tem=(CfyPost) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);
			// This branch only passes the URL from slot 2 to SetUrl.
			tem.SetUrl(ExecComm.GetCoolStrObjByName(theArray[2],theStatement,theCoolCode).strValue);
		}
		else if(theArray[0].equals("getstate"))
		{
			CfyPost tem=(CfyPost) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);
			// state, percent and Ref are read straight from the object's fields at the moment of
			// the call.
			ExecComm.SetIntObjValue(theArray[2],tem.state, theStatement, theCoolCode);
		}
		else if(theArray[0].equals("getp"))
		{
			CfyPost tem=(CfyPost) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);
			ExecComm.SetIntObjValue(theArray[2], tem.percent, theStatement, theCoolCode);
		}
		else if(theArray[0].equals("getinfo"))
		{
			CfyPost tem=(CfyPost) CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue);
			ExecComm.SetStrObjValue(theArray[2], tem.Ref, theStatement, theCoolCode);
		}
		
		
		}
		catch(Exception ex)
		{
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "str error", "");
			isExecuteOk=false;
			ex.printStackTrace();
		}
		// An unmatched action word leaves isExecuteOk true.
		return isExecuteOk;
	}

}
