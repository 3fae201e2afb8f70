/*
 * Lets a script statement reach across pages, either into the page of a plugin widget on the
 * current page or up to the parent page of the current page's context. Slot 0 picks the action:
 * "call" and "callp" run a named event, "gv" and "gvp" copy a root variable's string value into a
 * local variable, and "sv" and "svp" write a string into a root variable. The plugin actions all
 * open the plugin context's page named cfy.xml. Every operand name is first resolved as a string
 * variable through ExecComm.
 */
package cfy.goo.code.execute;

import android.util.Log;

import cfy.goo.Page;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;
import cfy.goo.widget.goo.plugin;

public class ExecPlug implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement,CoolCode theCoolCode) {
		try
		{
			boolean isExecuteOk=true;
			String[] theArray=(String[]) theStatement.statementObj;
			if(theArray[0].equals("call"))
			{
				String plugid=ExecComm.GetCoolStrObjByName(theArray[1],theStatement,theCoolCode).strValue;
				String plugeventid=ExecComm.GetCoolStrObjByName(theArray[2],theStatement,theCoolCode).strValue;
				// The widget found by id is cast to plugin; a widget of another type throws
				// ClassCastException, and a null result fails at the next call, so run returns
				// false in both cases.
				plugin v=(plugin)theCoolCode.page.FindgooWidget(plugid);			
				Page p=v.GetContext().GetPage("cfy.xml");	
				Log.v("p::::",p.toString());
				p.RunEvent(plugeventid);	
			}
			else if(theArray[0].equals("callp"))
			{
				String eventid=ExecComm.GetCoolStrObjByName(theArray[1],theStatement,theCoolCode).strValue;
				theCoolCode.page.context.theParent.RunEvent(eventid);				
			}
			else if(theArray[0].equals("gv"))
			{
				String plugid=ExecComm.GetCoolStrObjByName(theArray[1],theStatement,theCoolCode).strValue;
				// gv reads the target variable name from slot 2 and the plugin page's variable
				// name from slot 3, while sv reads the name from slot 2 and the value from slot 3;
				// the two orders differ.
				String thePageVarName=ExecComm.GetCoolStrObjByName(theArray[3],theStatement,theCoolCode).strValue;
				plugin v=(plugin)theCoolCode.page.FindgooWidget(plugid);	
				ExecComm.SetStrObjValue(theArray[2],v.GetContext().GetPage("cfy.xml").theCoolCode.GetRootStatementStrValue(thePageVarName), theStatement, theCoolCode);			
			}
			else if(theArray[0].equals("sv"))
			{
				String plugid=ExecComm.GetCoolStrObjByName(theArray[1],theStatement,theCoolCode).strValue;
				String thePageVarName=ExecComm.GetCoolStrObjByName(theArray[2],theStatement,theCoolCode).strValue;
				String value=ExecComm.GetCoolStrObjByName(theArray[3],theStatement,theCoolCode).strValue;
				plugin v=(plugin)theCoolCode.page.FindgooWidget(plugid);			
				v.GetContext().GetPage("cfy.xml").theCoolCode.SetRootStatementStrValue(thePageVarName, value);		
			}
			else if(theArray[0].equals("gvp"))//获取父页面变量 
			{
				String thePageVarName=ExecComm.GetCoolStrObjByName(theArray[2],theStatement,theCoolCode).strValue;
				// gvp and svp use the page held as theParent of this page's context, with no
				// plugin lookup.
				Page theLoader=theCoolCode.page.context.theParent;
				ExecComm.SetStrObjValue(theArray[1], theLoader.theCoolCode.GetRootStatementStrValue(thePageVarName), theStatement, theCoolCode);							
			}
			else if(theArray[0].equals("svp"))//设置父页面变量 
			{
				String thePageVarName=ExecComm.GetCoolStrObjByName(theArray[1],theStatement,theCoolCode).strValue;
				String value=ExecComm.GetCoolStrObjByName(theArray[2],theStatement,theCoolCode).strValue;
				Page theLoader=theCoolCode.page.context.theParent;
				theLoader.theCoolCode.SetRootStatementStrValue(thePageVarName, value);
			}
			// An unmatched action word changes nothing and returns true.
			return isExecuteOk;
		}
		catch(Exception ex)
		{		
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "executePrint error", "");
			return false;
		}
	}

}
