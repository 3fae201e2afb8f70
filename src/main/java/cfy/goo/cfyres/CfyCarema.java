/*
 * Starts the camera capture activity, which writes a photo to the given path. When the
 * REQUESTCODE_CAREMA result is routed back, success sets state to 1 and calls the indexed script
 * function with a file URL and 1. Any other result sets state to 0 with no callback.
 */
package cfy.goo.cfyres;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cfy.goo.code.CoolCode;
import cfy.goo.code.execute.ExecCallFun;

import java.io.File;

public class CfyCarema {
	public int state = 0;
	private String myimg;
	private int index;
	private CoolCode cc;

	public CfyCarema(String imagepath, int index, CoolCode theCoolCode) {
		myimg = imagepath;
		this.index = index;
		cc = theCoolCode;
	}

	public void Open() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				myimg)));
		CfyResHelper.MyContext.startActivityForResult(intent, CfyResHelper.REQUESTCODE_CAREMA);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			state = 1;
			ExecCallFun.CallFunctionByIndex(index, cc, "file://" + myimg,
					Integer.valueOf(1));
		} else {
			state = 0;
		}
	}
}
