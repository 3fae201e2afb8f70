/*
 * Runs the db statements of a script. The statement object is a string array whose first entry
 * picks the operation and whose other entries are mostly variable names, resolved through
 * ExecComm. The create operation registers a database helper with the resource registry and
 * returns its numeric id in a script int variable. The later operations take that id to find the
 * database again.
 */
package cfy.goo.code.execute;

import android.annotation.SuppressLint;

import cfy.goo.cfyres.CfyDBHelper;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecDB implements IExecute {

	@SuppressLint("NewApi")
	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {
		// Stays true when the first entry matches no operation, so an unknown command is silently
		// accepted.
		boolean isExecuteOk = true;
		try
		{
			String[] theArray = (String[])theStatement.statementObj;
			if(theArray[0].equals("create"))
			{//db.create:path,version,resultcode,initsql,onupgradelistener,outresid
				// The script values are longs, and they are narrowed to int when passed to the
				// helper below.
				long tversion = ExecComm.GetCoolIntObjByName(theArray[2],theStatement,theCoolCode).intValue;
				long tresultcode = ExecComm.GetCoolIntObjByName(theArray[3],theStatement,theCoolCode).intValue;
				String tpath  = ExecComm.GetCoolStrObjByName(theArray[1],theStatement,theCoolCode).strValue;
				String tinitsql  = ExecComm.GetCoolStrObjByName(theArray[4],theStatement,theCoolCode).strValue;
				// Unlike the other arguments, the listener entry is passed on as the literal text
				// from the statement, not looked up as a variable.
				String tonuplistener  = theArray[5];
				
				int tmpDBID = CfyResHelper.GetCfyResHelper().CreateRes(new CfyDBHelper(theCoolCode.page, tpath, (int)tversion, (int)tresultcode, tinitsql, tonuplistener)); 
				
				// The new resource id goes into the int variable named in the seventh entry, so
				// the script can pass it to execSql, query and queryScalar.
				ExecComm.SetIntObjValue(theArray[6],tmpDBID, theStatement, theCoolCode);
				
			}
			else if(theArray[0].equals("execSql"))
			{
				long resid =  ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue;
				String sqlstr =  ExecComm.GetCoolStrObjByName(theArray[2],theStatement,theCoolCode).strValue;
				CfyDBHelper.ExecSQL(resid, sqlstr);
			}
			else if(theArray[0].equals("query"))
			{
				long resid =  ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue;
				String sqlstr =  ExecComm.GetCoolStrObjByName(theArray[2],theStatement,theCoolCode).strValue;
				// The query result is stored as an integer in the variable named by the fourth
				// entry.
				ExecComm.SetIntObjValue(theArray[3],CfyDBHelper.Query(resid, sqlstr), theStatement, theCoolCode);
			}
			else if(theArray[0].equals("queryScalar"))
			{
				long resid =  ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue;
				String sqlstr =  ExecComm.GetCoolStrObjByName(theArray[2],theStatement,theCoolCode).strValue;
				ExecComm.SetIntObjValue(theArray[3],CfyDBHelper.QueryScalar(resid, sqlstr), theStatement, theCoolCode);
			}
		}catch(Exception ex)
		{
			// Any failure, such as a lookup returning null for an undeclared variable, is recorded
			// on the code's error list, and the statement reports false.
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "str error", "");
			isExecuteOk = false;
			ex.printStackTrace();
		}
		return isExecuteOk;
	
	}

}
