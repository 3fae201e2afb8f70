/*
 * Passes key presses to a script. Call normalises the key code, writes it into the named script
 * variable and invokes script function funid; GetKeyCode then reads that variable back, so the
 * caller sees any value the function assigned.
 */
package cfy.goo.cfyres;

import android.view.KeyEvent;

import cfy.goo.GetIntReCall;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.execute.ExecCallFun;
import cfy.goo.code.execute.ExecComm;

public class CfyKeyEvent {
	private CfyReCall callback;
	private GetIntReCall keyCodeGetter;
	public int KeyCode;

	public CfyKeyEvent(final CoolStatement cse, final CoolCode cc, final String name,
			final int funid) {
		callback = new CfyReCall() {
			@Override
			public void Call() {
				ExecComm.SetIntObjValue(name, KeyCode, cse, cc);
				ExecCallFun.CallFunctionByIndex(funid, cc);
			}

		};
		keyCodeGetter = new GetIntReCall() {
			@Override
			public int GetInt() {
				return (int) ExecComm.GetCoolIntObjByName(name, cse, cc).intValue;
			}
		};
	}

	/**
	 * Reads the script variable, not the KeyCode field, so a change made by the script function is
	 * what gets returned.
	 */
	public int GetKeyCode() {
		return keyCodeGetter.GetInt();
	}

	public void Call(int keycode) {
		// right-hand modifier keys are reported as their left-hand counterparts
		switch (keycode) {
		case KeyEvent.KEYCODE_ALT_RIGHT:
			KeyCode = KeyEvent.KEYCODE_ALT_LEFT;
			break;
		case KeyEvent.KEYCODE_SHIFT_RIGHT:
			KeyCode = KeyEvent.KEYCODE_SHIFT_LEFT;
			break;
		case KeyEvent.KEYCODE_CTRL_RIGHT:
			KeyCode = KeyEvent.KEYCODE_CTRL_LEFT;
			break;
		default:
			KeyCode = keycode;
			break;
		}
		callback.Call();
	}
}
