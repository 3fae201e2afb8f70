/*
 * Wraps one MediaPlayer: play resets it and prepares it for a URL, setting playstate to -1 on
 * failure, and Close stops and releases it.
 */
package cfy.goo.cfyres.media;

import android.media.MediaPlayer;

public class CfyMusic{
	public int playstate=0;
	public int recllid;
	public MediaPlayer mp=new MediaPlayer();
	public void play(String url){
		try {
			mp.reset();
			mp.setDataSource(url);
			mp.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			playstate=-1;
		}
			
	}
	public void Close(){
		mp.stop();
		mp.release();
	}
}
