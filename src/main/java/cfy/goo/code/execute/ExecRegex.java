/*
 * Tests whether an entire string matches a regular expression and stores 1 or 0 in a script
 * integer variable.
 */
package cfy.goo.code.execute;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

import com.buihha.audiorecorder.Mp3Recorder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExecRegex implements IExecute {
	public int matches(String str,String pattern)
	{
		Pattern p = Pattern.compile(pattern);
		Matcher m=p.matcher(str);
		// m.matches() needs the whole input to fit, so "abc" against "b" gives 0 while against
		// ".b." it gives 1; an invalid pattern throws PatternSyntaxException, which the catch in
		// run records.
		if (m.matches()) 
		{
		   return 1;
		} 
		else 
		{
			return 0;
		}
		
	}
	@Override
	public boolean run(CoolStatement theStatement,CoolCode theCoolCode) {
		boolean isExecuteOk=true;
		try
		{
			String[] theArray=(String[]) theStatement.statementObj;
			if(theArray[0].equals("matches"))
			{
				// Slot 2 names the input text variable, slot 3 the pattern variable, and slot 1
				// receives the result.
				String s1=ExecComm.GetCoolStrObjByName(theArray[2],theStatement,theCoolCode).strValue;
				String s2=ExecComm.GetCoolStrObjByName(theArray[3],theStatement,theCoolCode).strValue;
				Mp3Recorder recorder=new Mp3Recorder(theCoolCode.page);
				ExecComm.SetIntObjValue(theArray[1],matches(s1,s2), theStatement, theCoolCode);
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
