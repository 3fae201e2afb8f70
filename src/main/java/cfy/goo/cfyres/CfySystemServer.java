/*
 * Launches other apps and system actions for the script, and writes optional exception logs to
 * external storage. start and startAction return 1 when the activity starts and 0 on any failure.
 */
package cfy.goo.cfyres;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.PrintStream;

public class CfySystemServer {
	public static boolean isLog = false;

	public static int start(String appurl) {
		int ret = 0;
		Uri u = Uri.parse(appurl);
		Intent intent = null;
		if ("app".equals(u.getScheme())) {
			intent = CfyResHelper.AppContext.getPackageManager()
					.getLaunchIntentForPackage(u.getHost());
		} else if ("tel".equals(u.getScheme())) {
			intent = new Intent(Intent.ACTION_CALL, u);

		}
		try {
			CfyResHelper.AppContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			ret = 1;
		} catch (Exception ex) {

		}

		return ret;
	}

	public static void Exit(int code) {
		CfyResHelper.MyContext.finish();
		System.exit(code);
	}

	/**
	 * When isRe is 0, the action starts as a new task. Otherwise uid is the request code whose
	 * result comes back through the activity's onActivityResult.
	 */
	public static int startAction(String action, int isRe,int uid) {
		int ret = 0;
		Intent intent = new Intent(action.trim());
		try {
			if (isRe == 0) {
				CfyResHelper.AppContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} else {
				CfyResHelper.MyContext.startActivityForResult(intent,uid);
			}
			ret = 1;
		} catch (Exception ex) {

		}

		return ret;
	}

	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
		// 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir == null ? "" : sdDir.toString();
	}

	public static void LogPrint(Exception ex) {
		if (isLog) {
			PrintStream ps = null;
			try {
				String sd = getSDPath();
				File f = new File(sd + "/cfylog.txt");
				if (!f.exists()) {
					f.createNewFile();
				}
				 // A PrintStream on a File truncates it, so the log holds only the latest trace.
				 ps = new PrintStream(f);
			} catch (Exception exx) {
				exx.printStackTrace();
			}

			if (ps != null) {
				ex.printStackTrace(ps);
				ps.close();
			}
		}
	}

}
