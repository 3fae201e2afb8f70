/*
 * Binds a single shake event for the whole app. The first run creates a static shake detector on
 * the application context, and each run replaces the page, event id and threshold it reports to.
 * Because this state is static, a later statement from any page overrides an earlier one.
 */
package cfy.goo.code.execute;

import cfy.goo.CfyEvent.onShakeDetector;
import cfy.goo.Page;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecSetShake implements IExecute {
	private static onShakeDetector sd;
	public static String theShakeEventStr = null;
	public static Page theShakePage = null;
	public static int shakeThresholdInt = 2000;

	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {
		boolean isExecuteOk = true;
		try {
			if (sd == null) {
				sd = new onShakeDetector(CfyResHelper.AppContext);
				sd.registerOnShakeListener(new onShakeDetector.OnShakeListener() {

					@Override
					public void onShake() {
						// Detection is stopped while the event runs and restarted afterwards, so
						// the handler runs with detection paused.
						sd.stop();

						if (theShakePage != null && theShakeEventStr != null) {

							theShakePage.RunEvent(theShakeEventStr);
						}
						sd.start();
					}
				});
				sd.start();

			}
			String[] theArray = (String[]) theStatement.statementObj;
			String theEventId = ExecComm.GetCoolStrObjByName(theArray[0], theStatement, theCoolCode).strValue;
			// The threshold variable's long value is cast to int, and values outside int range
			// wrap.
			int theShakeThresholdInt = (int) ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue;
			theShakePage = theCoolCode.page;
			theShakeEventStr = theEventId;
			shakeThresholdInt = theShakeThresholdInt;
			sd.shakeThreshold = shakeThresholdInt;

		} catch (Exception ex) {
			theCoolCode.theCoolError.AddErrorMsg("error:" + ex.getMessage(), "setShake execute error", "");
			isExecuteOk = false;
		}
		return isExecuteOk;
	}

}
