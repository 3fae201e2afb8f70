/*
 * Runs one encoding statement. statementObj is a String array: element 0 picks the operation, and
 * the other elements name script string variables. For "des" and "urlEncode", element 1 is the
 * target and elements 2 to 4 are the source string and two keys, which build a DESCoder. For
 * "b64", "md5" and "md5file", element 1 is the source and element 2 the target. The return value
 * is the boolean from ExecComm.SetStrObjValue, so an unknown action does nothing and returns true.
 */
package cfy.goo.code.execute;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;
import cfy.goo.encode.DESCoder;
import cfy.goo.encode.Md5;

import java.io.File;

public class ExecEncode implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement,CoolCode theCoolCode) {
		boolean isExecuteOk=true;
		try {
			String[] theActionArray=(String[])theStatement.statementObj;
			String theAction=theActionArray[0];
			if(theAction.equals("des")){
				// All three values are looked up by variable name, so the keys come from script
				// variables rather than literals.
				String encodeStr=ExecComm.GetCoolStrObjByName(theActionArray[2],theStatement,theCoolCode).strValue;
				String key1=ExecComm.GetCoolStrObjByName(theActionArray[3],theStatement,theCoolCode).strValue;
				String key2=ExecComm.GetCoolStrObjByName(theActionArray[4],theStatement,theCoolCode).strValue;
				DESCoder des=new DESCoder(key1,key2);
				isExecuteOk=ExecComm.SetStrObjValue(theActionArray[1],des.ebotongEncrypto(encodeStr), theStatement,theCoolCode);
			}else if(theAction.equals("urlEncode")){
				String encodeStr=ExecComm.GetCoolStrObjByName(theActionArray[2],theStatement,theCoolCode).strValue;
				String key1=ExecComm.GetCoolStrObjByName(theActionArray[3],theStatement,theCoolCode).strValue;
				String key2=ExecComm.GetCoolStrObjByName(theActionArray[4],theStatement,theCoolCode).strValue;
				DESCoder des=new DESCoder(key1,key2);
				// Same inputs as "des", including the two keys, even though only the URL encoding
				// is used for the result.
				isExecuteOk=ExecComm.SetStrObjValue(theActionArray[1],des.URLEncode(encodeStr), theStatement,theCoolCode);
			}else if(theAction.equals("b64")){
				// The argument order is reversed here compared with "des": the source comes first
				// and the target second.
				String encodeStr=ExecComm.GetCoolStrObjByName(theActionArray[1],theStatement,theCoolCode).strValue;
				isExecuteOk=ExecComm.SetStrObjValue(theActionArray[2],DESCoder.Base64Encrypto(encodeStr), theStatement,theCoolCode);
			}else if(theAction.equals("md5")){
				String encodeStr=ExecComm.GetCoolStrObjByName(theActionArray[1],theStatement,theCoolCode).strValue;
				isExecuteOk=ExecComm.SetStrObjValue(theActionArray[2],Md5.md5(encodeStr), theStatement,theCoolCode);
			}else if(theAction.equals("md5file")){
				String encodeStr=ExecComm.GetCoolStrObjByName(theActionArray[1],theStatement,theCoolCode).strValue;
				encodeStr=ExecFile.getPath(encodeStr, theCoolCode);
				File f = new  File(encodeStr);
			
				isExecuteOk=ExecComm.SetStrObjValue(theActionArray[2],Md5.getFileMD5(f), theStatement,theCoolCode);
			}
			
		} catch (Exception ex) {
			// This catches any exception, such as an index past the end of the action array or a
			// failed encode. It is recorded in the CoolCode error list, and run returns false.
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "encode execute error", "");
			isExecuteOk=false;
		}
		return isExecuteOk;
	}

}
