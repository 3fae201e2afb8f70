package cfy.goo.customize;

import android.os.Bundle;

/**
 * ClassName: CustomizeStartApp <br>
 * Decription: 启动应用接口，由用户自己实现<br>
 */
public interface CustomizeStartApp {
	/**
	 * Implemented by the host app and registered through CustomizeHelper.SetStartApp.
	 */
	void start(String name, Bundle bun);
	
}
