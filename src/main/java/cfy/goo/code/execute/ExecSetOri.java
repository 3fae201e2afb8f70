/*
 * Sets the main activity's requested orientation: 0 forces landscape, 1 forces portrait, and any
 * other number leaves it unchanged.
 */
package cfy.goo.code.execute;

import android.content.pm.ActivityInfo;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecSetOri implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {
		boolean isExecuteOk = true;
		try {
		
			String theActionStr = (String) theStatement.statementObj;		
			long theFlag;		
			// The literal texts "0" and "1" are used directly; any other text is looked up as an
			// integer variable, so a variable holding 1 also gives portrait.
			if (theActionStr.equals("0")) {
				theFlag = 0;
			} else if(theActionStr.equals("1")){
				theFlag = 1;
			}else
			{
				CoolIntObj theCoolIntObj = ExecComm.GetCoolIntObjByName(theActionStr, theStatement, theCoolCode);
				theFlag=theCoolIntObj.intValue;
			}
			if(theFlag==0){
				theCoolCode.page.context.myMainActivity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}else if(theFlag==1){
				theCoolCode.page.context.myMainActivity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception ex) {
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "setOri execute error", "");
			isExecuteOk = false;
		}
		return isExecuteOk;
	}

}
