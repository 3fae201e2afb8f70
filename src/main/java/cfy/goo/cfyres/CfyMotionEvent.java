/*
 * Delivers touch events to a script. Call stores the raw point and action; the callback then
 * converts the point to page coordinates, writes the three script variables and runs function
 * funid.
 */
package cfy.goo.cfyres;

import android.annotation.SuppressLint;
import android.util.Log;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.execute.ExecCallFun;
import cfy.goo.code.execute.ExecComm;

public class CfyMotionEvent {
	private CfyReCall callback;
	public int bj = 0;
	public float x, y;
	public int action;

	/**
	 * Static, so calls on every instance are serialised and one callback's fields cannot be
	 * overwritten mid-call.
	 */
	private static Object lock = new Object();

	public CfyMotionEvent(final CoolStatement cse, final CoolCode cc, final String xname,
			final String yname, final String actionname, final int funid) {
		callback = new CfyReCall() {
			@SuppressLint("NewApi")
			@Override
			public void Call() {
				// Page x = (screen x - mainX) / scaleNum; for example, 300 with mainX 100 and
				// scaleNum 2 gives 100.
				ExecComm.SetFObjValue(xname, (x - cc.page.context.mainX)/cc.page.context.scaleNum, cse, cc);
				ExecComm.SetFObjValue(yname, (y - cc.page.context.mainY)/cc.page.context.scaleNum, cse, cc);
				ExecComm.SetIntObjValue(actionname, action, cse, cc);
				ExecCallFun.CallFunctionByIndex(funid, cc);
			}
		};
	}

	public void Call(float x, float y, int action) {
		Log.v("call", "motion");
		synchronized (lock) {
			this.x = x;
			this.y = y;
			this.action = action;
			callback.Call();
		}
	}
}
