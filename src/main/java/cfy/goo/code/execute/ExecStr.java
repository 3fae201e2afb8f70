/*
 * Runs the script's string operations: element 0 of the statement's string array names the
 * operation and the others name script variables, read with GetCoolStrObjByName and written with
 * SetIntObjValue or SetStrObjValue. Element 1 is the destination except for isequal, which writes
 * to element 3. A split result is packed into a CfyArray of string variables and registered with
 * CfyResHelper, so the script gets an integer handle.
 */
package cfy.goo.code.execute;

import cfy.goo.cfyres.CfyArray;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.CoolStrObj;
import cfy.goo.code.CoolVariable;
import cfy.goo.code.IExecute;

public class ExecStr implements IExecute {
	
	/**
	 * Splits on every literal occurrence of splitsign and keeps empty pieces: "a,,b" gives
	 * ["a","","b"] and "a," gives ["a",""].
	 */
	public static String[] my_split(String str,String splitsign){		
		int index;
		// The slot count is the non-overlapping separator count plus one, so "a,b,c" allocates
		// three.
		int count=1,  k=0 , len =str.length(),splitsignlen=splitsign.length() ;
		for( k=str.indexOf(splitsign);k>=0;k=str.indexOf(splitsign,k+splitsignlen))
			count+=1;
		String[] strarray = new String[count];
		k=0;
		// Each pass peels one piece off the front, storing "" when the separator is at position 0.
		// It stops once one character or less remains or no separator is left; "a,b,c" yields "a"
		// and "b" and leaves "c".
		while(len>1){
			index = str.indexOf(splitsign);
			if(index >0){
				strarray[k]=str.substring(0, index);
				str = str.substring(index+splitsignlen);
				len = str.length();
				k=k+1;
			}else if(index==0){
				str = str.substring(index+splitsignlen);
				len = str.length();
				strarray[k]="";
				k=k+1;
			}else {
				break;
			}
		}
		// The leftover fills the last slot; a lone separator left over, as from "a,,", stands for
		// two empty pieces.
		if(str.indexOf(splitsign)==0){
			strarray[k]="";
			k=k+1;
			strarray[k]="";
		}else {
			strarray[k]=str;
		}
		return strarray;
	}
	

	@Override
	public boolean run(CoolStatement theStatement,	CoolCode theCoolCode) {
		boolean isExecuteOk = false;
		try {
			String[] theArray = (String[])theStatement.statementObj;
			if(theArray[0].equals("isequal")){
				String string1 = ExecComm.GetCoolStrObjByName(theArray[1], theStatement,theCoolCode).strValue;
				String string2 = ExecComm.GetCoolStrObjByName(theArray[2], theStatement,theCoolCode).strValue;				
				if (string1.equals(string2)){
					// An exact, case-sensitive match gives 1 and anything else gives 0.
					ExecComm.SetIntObjValue(theArray[3], 1, theStatement, theCoolCode);
				}else{
					ExecComm.SetIntObjValue(theArray[3], 0, theStatement, theCoolCode);
				}				
			}else if(theArray[0].equals("len")){
				String str = ExecComm.GetCoolStrObjByName(theArray[2], theStatement,theCoolCode).strValue;	
				ExecComm.SetIntObjValue(theArray[1], str.length(), theStatement, theCoolCode);
			}else if(theArray[0].equals("find")){
				String str = ExecComm.GetCoolStrObjByName(theArray[2], theStatement,theCoolCode).strValue;	
				String c = ExecComm.GetCoolStrObjByName(theArray[3], theStatement,theCoolCode).strValue;
				// The result is -1 when the substring is absent.
				ExecComm.SetIntObjValue(theArray[1], str.indexOf(c), theStatement, theCoolCode);
			}else if(theArray[0].equals("findlast")){
				String str = ExecComm.GetCoolStrObjByName(theArray[2], theStatement,theCoolCode).strValue;	
				String c = ExecComm.GetCoolStrObjByName(theArray[3], theStatement,theCoolCode).strValue;
				ExecComm.SetIntObjValue(theArray[1], str.lastIndexOf(c), theStatement, theCoolCode);
			}else if(theArray[0].equals("split")){
				String str = ExecComm.GetCoolStrObjByName(theArray[2], theStatement,theCoolCode).strValue;	
				String c = ExecComm.GetCoolStrObjByName(theArray[3], theStatement,theCoolCode).strValue;
				String[] tem = my_split(str,c);
				CfyArray theCfyRes = new CfyArray();
				for(String s :tem){
					theCfyRes.a.add(new CoolVariable("", CoolVariable.STRTYPE, new CoolStrObj("",s)));
				}				
				ExecComm.SetIntObjValue(theArray[1], CfyResHelper.GetCfyResHelper().CreateRes(theCfyRes), theStatement, theCoolCode);				
			}else if(theArray[0].equals("rep")){
				String str = ExecComm.GetCoolStrObjByName(theArray[2], theStatement,theCoolCode).strValue;	
				String old = ExecComm.GetCoolStrObjByName(theArray[3], theStatement,theCoolCode).strValue;
				String newstr =ExecComm.GetCoolStrObjByName(theArray[4], theStatement,theCoolCode).strValue;				
				ExecComm.SetStrObjValue(theArray[1], str.replace(old, newstr), theStatement, theCoolCode);				
			}else if(theArray[0].equals("isint")){
				String theStringValue = ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue;
				int tem=0;
				// The result is 1 only when the text parses as a long: "12" gives 1 and "1.5"
				// gives 0. The exception is swallowed here, so it never reaches the outer catch.
				try{Long.valueOf(theStringValue); tem =1;}catch(Exception ex){}
				ExecComm.SetIntObjValue(theArray[1], tem, theStatement, theCoolCode);
			}else if(theArray[0].equals("isfloat")){
				String theStringValue = ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue;
				int tem=0;
				try{Double.valueOf(theStringValue); tem =1;}catch(Exception ex){}
				ExecComm.SetIntObjValue(theArray[1], tem, theStatement, theCoolCode);
			}
			// Unknown operation names also reach here and succeed without doing anything.
			isExecuteOk = true;
		}catch(Exception ex){
			String errorMsg = "error:" + ex.getMessage();
			theCoolCode.theCoolError.AddErrorMsg(errorMsg, "str error", "");
		}		
		return isExecuteOk;
	}

}
