/*
 * Saves and reads persistent string pairs through the SharedPreferences held by CoolCode. "set"
 * stores the value of one script string variable under the key held in another, and "get" reads a
 * key back into the destination variable named by element 2.
 */
package cfy.goo.code.execute;

import android.content.SharedPreferences;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.CoolStrObj;
import cfy.goo.code.IExecute;

public class ExecUd implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {
		// This starts true, so unknown operation names and skipped writes still report success.
		boolean isExecuteOk = true;
		try {
			String[] theStringArray = (String[]) theStatement.statementObj;
			if (theStringArray[0].equals("set")) {
				CoolStrObj theUserDataKeyObj = ExecComm.GetCoolStrObjByName(theStringArray[1], theStatement, theCoolCode);
				// If either variable is not found, nothing is stored.
				if (theUserDataKeyObj != null) {
					CoolStrObj theUserDataSetValueObj = ExecComm.GetCoolStrObjByName(theStringArray[2], theStatement, theCoolCode);
					if (theUserDataSetValueObj != null) {
						SharedPreferences.Editor editor = theCoolCode.sharedPreferences.edit();
						editor.putString(theUserDataKeyObj.strValue, theUserDataSetValueObj.strValue);
						// commit writes to storage before returning.
						editor.commit();
					}
				}
			} else if (theStringArray[0].equals("get")) {
				CoolStrObj theUserDataKeyObj = ExecComm.GetCoolStrObjByName(theStringArray[1], theStatement, theCoolCode);
				String theSetValue = "";
				if (theUserDataKeyObj != null) {
					// A key that was never set, or a missing key variable, leaves "" in the
					// destination.
					theSetValue = theCoolCode.sharedPreferences.getString(theUserDataKeyObj.strValue, "");
				}
				ExecComm.SetStrObjValue(theStringArray[2], theSetValue, theStatement, theCoolCode);
			}
		} catch (Exception ex) {
			String errorMsg = "error:" + ex.getMessage();
			theCoolCode.theCoolError.AddErrorMsg(errorMsg, "ExecUd execute error", "");
			isExecuteOk = false;
		}
		return isExecuteOk;
	}

}
