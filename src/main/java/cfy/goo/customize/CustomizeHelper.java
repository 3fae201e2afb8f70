/*
 * Keeps process-wide static references to a user-supplied CustomizeStartApp and a CoolCode, set
 * and read through paired accessors, and starts a named app through ExecSys.
 */
package cfy.goo.customize;

import cfy.goo.code.CoolCode;
import cfy.goo.code.execute.ExecSys;

/**
 * 类名称：CustomizeHelper <br>
 * 类描述：定制帮助类，是用户取得定制项目对象的入口点<br>
 */
public abstract class CustomizeHelper {

	private static CustomizeStartApp startApp;
	private static CoolCode theCoolCode;

	public static void SetStartApp(CustomizeStartApp startApp_) {
		startApp = startApp_;
	}

	public static CustomizeStartApp GetStartApp() {
		return startApp;
	}

	public static void StartApp(String name) {
		// Only the name is passed on, with a null Bundle, so there are no extra start arguments.
		ExecSys.start(name, null);

	}

	public static void SetCoolCode(CoolCode tCool) {
		theCoolCode = tCool;
	}

	public static CoolCode GetCoolCode() {
		return theCoolCode;
	}
}
