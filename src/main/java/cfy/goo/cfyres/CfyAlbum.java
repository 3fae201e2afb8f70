package cfy.goo.cfyres;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;

import cfy.goo.code.CoolCode;
import cfy.goo.code.execute.ExecCallFun;

/**
 * Picks a picture from the gallery and copies it to imagepath, then calls the script function
 * with "file://" + imagepath and 1, as CfyCarema does for a photo.
 */
public class CfyAlbum {
	public int state = 0;
	private String myimg;
	private int index;
	private CoolCode cc;

	public CfyAlbum(String imagepath, int index, CoolCode theCoolCode) {
		myimg = imagepath;
		this.index = index;
		cc = theCoolCode;
	}

	public void Open() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			CfyResHelper.MyContext.startActivityForResult(intent,
					CfyResHelper.REQUESTCODE_ALBUM_KITKAT);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			CfyResHelper.MyContext.startActivityForResult(intent,
					CfyResHelper.REQUESTCODE_ALBUM);
		}
	}

	/**
	 * The picked picture is a content Uri; its bytes are copied to imagepath so the script gets a
	 * plain file.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		state = 0;
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			try {
				CfyFile.CreateDirs(myimg);
				if (CfyFile.copyFile(CfyResHelper.MyContext.getContentResolver()
						.openInputStream(data.getData()), myimg)) {
					state = 1;
					ExecCallFun.CallFunctionByIndex(index, cc, "file://" + myimg,
							Integer.valueOf(1));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
