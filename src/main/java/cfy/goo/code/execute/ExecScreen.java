/*
 * Switches the app window into or out of full screen for the statements "s full" and "s exit". It
 * acts on the window of the shared CfyResHelper.MyContext and then asks CfyResHelper.Rly to
 * refresh its UI.
 */
package cfy.goo.code.execute;

import android.view.WindowManager;

import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecScreen implements IExecute {
	/**
	 * This static flag is shared by all instances and starts true, so a "full" before any "exit"
	 * changes nothing; it follows the mode last set here.
	 */
	private static boolean isFullScreen=true;
	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {
		boolean isExecuteOk=true;
		try
		{
	
				String[] theArray=(String[]) theStatement.statementObj;
				if(theArray[0].equals("s")){
					if(theArray[1].equals("full")){
						if(!isFullScreen){
						isFullScreen=true;
						android.view.WindowManager.LayoutParams params = CfyResHelper.MyContext.getWindow().getAttributes();
						 // FLAG_FULLSCREEN is set on a copy of the attributes, which is then
						 // written back, and FLAG_LAYOUT_NO_LIMITS lets the window extend past the
						 // screen bounds.
						 params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
						 CfyResHelper.MyContext.getWindow().setAttributes(params);
					    CfyResHelper.MyContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
					    CfyResHelper.Rly.UpdateUI();
						}
					}else if(theArray[1].equals("exit")&&isFullScreen){
						isFullScreen=false;
						android.view.WindowManager.LayoutParams params = CfyResHelper.MyContext.getWindow().getAttributes();
						 // This reverses both steps: the fullscreen bit is masked off and the
						 // no-limits flag is cleared.
						 params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
						 CfyResHelper.MyContext.getWindow().setAttributes(params);
				         CfyResHelper.MyContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				         CfyResHelper.Rly.UpdateUI();
					}

				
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
