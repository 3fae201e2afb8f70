/*
 * Starts the system crop activity on a source image and reports the outcome to a script function
 * chosen by index. The caller builds the object with paths and output size and calls Open. It must
 * then route the PHOTO_REQUEST_CUT result to onActivityResult. On success that calls the function
 * with a file URL and 1; otherwise it passes an empty string and 0.
 */
package cfy.goo.cfyres;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cfy.goo.code.CoolCode;
import cfy.goo.code.execute.ExecCallFun;

import java.io.File;

public class CfyCROP {
	public int state = 0;
	private String myimg;
	private String myimgpath;
	private int index;
	private CoolCode cc;
	private int outx;
	private int outy;

	public CfyCROP(String imagepath, String savepath, int index, int width,
			int height, CoolCode theCoolCode) {
		myimg = imagepath;
		myimgpath = savepath;
		this.index = index;
		cc = theCoolCode;
		outx = width;
		outy = height;
	}

	public void Open() {
		crop(Uri.fromFile(new File(myimg)));
	}

	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Width and height serve as both aspect ratio and pixel size; 300 by 200 asks for a 3:2
		// crop saved at 300x200.
		intent.putExtra("aspectX", outx);// 输出是X方向的比例
		intent.putExtra("aspectY", outy);
		intent.putExtra("outputX", outx);// 输出X方向的像素
		intent.putExtra("outputY", outy);
		intent.putExtra("outputFormat", "JPEG");// 返回格式
		intent.putExtra("noFaceDetection", true); // no face detection
		// The crop is written to savepath, and that path is what the callback receives, not
		// anything in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				myimgpath)));// 保存地址
		CfyResHelper.MyContext.startActivityForResult(intent, CfyResHelper.PHOTO_REQUEST_CUT);
	}

	/**
	 * Only resultCode decides the outcome; requestCode and data are not read.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			ExecCallFun.CallFunctionByIndex(index, cc, "file://" + myimgpath,
					Integer.valueOf(1));
		} else {
			state = 0;
			ExecCallFun.CallFunctionByIndex(index, cc, "", Integer.valueOf(0));
		}
	}
}
