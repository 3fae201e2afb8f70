/*
 * Installs or removes the script's motion handler in the shared CfyResHelper.motionEvents map. set
 * builds a CfyMotionEvent from theArray[1..3], with theArray[4] parsed as an int.
 */
package cfy.goo.code.execute;

import cfy.goo.cfyres.CfyMotionEvent;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecMotion implements IExecute {
	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {

		boolean isExecuteOk = true;

		try {
			String[] theArray = (String[]) theStatement.statementObj;
			if (theArray[0].equals("set")) {
				CfyMotionEvent tem=new CfyMotionEvent(theStatement, theCoolCode,theArray[1], theArray[2], theArray[3],Integer.parseInt(theArray[4]));
				// Because the key is fixed, a later set replaces the earlier handler.
				CfyResHelper.motionEvents.put("11", tem);
			}else if(theArray[0].equals("remove")){
				CfyResHelper.motionEvents.remove("11");
				
			}
		} catch (Exception ex) {
			theCoolCode.theCoolError.AddErrorMsg("error:" + ex.getMessage(),
					"str error", "");
			isExecuteOk = false;
			ex.printStackTrace();
		}
		return isExecuteOk;
	}
	
	

}
