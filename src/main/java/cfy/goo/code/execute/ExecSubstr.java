/*
 * Copies part of a script string into another string variable, taking the start index and the
 * length from two integer variables named in a CoolSubstrObj.
 */
package cfy.goo.code.execute;

import android.util.Log;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.CoolSubstrObj;
import cfy.goo.code.IExecute;

public class ExecSubstr implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {
		boolean isExecuteOk = false;

		try {
			CoolSubstrObj theCoolSubstrObj = (CoolSubstrObj) theStatement.statementObj;
			String theStartIndexStr = theCoolSubstrObj.startIndex;
			String theLengthStr = theCoolSubstrObj.subLength;
			int theStartIndex = (int) ExecComm.GetCoolIntObjByName(theStartIndexStr, theStatement, theCoolCode).intValue;
			// The end index is the start plus the length: start 2 and length 3 on "abcdefg" give end
			// 5 and the result "cde".
			int theEndIndex = (int) ExecComm.GetCoolIntObjByName(theLengthStr, theStatement, theCoolCode).intValue+theStartIndex;
			// substring throws when the start is negative, when the end passes the string's
			// length, or when the length is negative. The catch then records a "substr error" and
			// returns false, leaving the result variable untouched.
			String theTmpStr = ExecComm.GetCoolStrObjByName(theCoolSubstrObj.varStr, theStatement, theCoolCode).strValue.substring(theStartIndex, theEndIndex);
			Log.v("substr:::",theTmpStr);
			isExecuteOk = ExecComm.SetStrObjValue(theCoolSubstrObj.resultStr, theTmpStr, theStatement, theCoolCode);

		} catch (Exception ex) {
			ex.printStackTrace();
			String errorMsg = "error:" + ex.getMessage();
			theCoolCode.theCoolError.AddErrorMsg(errorMsg, "substr error", "");
			isExecuteOk = false;
		}
		return isExecuteOk;
	}

}
