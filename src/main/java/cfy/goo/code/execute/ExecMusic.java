/*
 * Drives scripted music playback through CfyMusic players kept in CfyResHelper. create registers a
 * player and writes its handle to a script variable, and the other operations look the player up
 * by the handle held in the variable named by theArray[1]. play attaches MediaPlayer listeners
 * before starting. Preparation, completion and errors then update playstate and call the script
 * function whose index is stored in recllid. Any exception is recorded as a script error and makes
 * run return false.
 */
package cfy.goo.code.execute;

import android.media.MediaPlayer;
import android.util.Log;

import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.cfyres.media.CfyMusic;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecMusic implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {

		boolean isExecuteOk = true;
		try {
			String[] theArray = (String[]) theStatement.statementObj;
			
			if (theArray[0].equals("create")) {
				CfyMusic music=new CfyMusic();			
				ExecComm.SetIntObjValue( theArray[1], CfyResHelper.GetCfyResHelper().CreateRes(music),theStatement, theCoolCode);
			}
			else if (theArray[0].equals("play")) {
				Log.v("::::::setplay",theArray[2]);
				Log.v("cccp1::::","play");
				final CfyMusic tem=(CfyMusic)CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement, theCoolCode).intValue);
				String path=ExecFile.getPath(ExecComm.GetCoolStrObjByName(theArray[2],theStatement, theCoolCode).strValue,theCoolCode);
				Log.v("cccp2::::",path);
				// theArray[3] is a literal function index, not a variable name, so a non-numeric
				// value throws here before any listener is set.
				int funid=Integer.parseInt( theArray[3] );
				tem.recllid=funid;					
				// playstate codes set in this file: 1 playing, 2 finished, 3 paused, 0 stopped and
				// -1 error. Scripts read them back through getstate.
				tem.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
					public void onCompletion(MediaPlayer p) {
						tem.playstate=2;
						ExecCallFun.CallFunctionByIndex(tem.recllid, theCoolCode);
					}
				});
				tem.mp.setOnErrorListener(new MediaPlayer.OnErrorListener(){
					public boolean onError(MediaPlayer mp, int what, int extra) {
						tem.playstate=-1;
						ExecCallFun.CallFunctionByIndex(tem.recllid, theCoolCode);
						// Handled: MediaPlayer then skips the completion listener, so -1 stays.
						return true;
					}		
				});
				// Playback begins only once preparation completes, and the state is set to 1
				// first, so the called function already sees playing.
				tem.mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
					public void onPrepared(MediaPlayer mp) {
						tem.playstate=1;
						tem.mp.start();
						ExecCallFun.CallFunctionByIndex(tem.recllid, theCoolCode);
					}
				});
				// The listeners are attached before tem.play, so any event raised once play begins
				// finds them in place.
				tem.play(path);
			}
			
			else if (theArray[0].equals("stop")) {
				CfyMusic tem=(CfyMusic)CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement, theCoolCode).intValue);
				tem.mp.stop();
				tem.playstate=0;
				// stop reports through the same callback as play, while pause and start change
				// playstate without calling it.
				ExecCallFun.CallFunctionByIndex(tem.recllid, theCoolCode);
			}
			else if (theArray[0].equals("pause")) {
				CfyMusic tem=(CfyMusic)CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement, theCoolCode).intValue);
				tem.mp.pause();
				tem.playstate=3;
			}
			else if (theArray[0].equals("start")) {
				CfyMusic tem=(CfyMusic)CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement, theCoolCode).intValue);
				tem.mp.start();
				tem.playstate=1;
			}
			else if (theArray[0].equals("getstate")) {
				CfyMusic tem=(CfyMusic)CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement, theCoolCode).intValue);
				ExecComm.SetIntObjValue(theArray[2],tem.playstate,theStatement, theCoolCode);
			}
			else if (theArray[0].equals("getposition")) {
				CfyMusic tem=(CfyMusic)CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement, theCoolCode).intValue);
				ExecComm.SetIntObjValue(theArray[2],tem.mp.getCurrentPosition(),theStatement, theCoolCode);
			}
			else if (theArray[0].equals("getduration")) {
				CfyMusic tem=(CfyMusic)CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement, theCoolCode).intValue);
				ExecComm.SetIntObjValue(theArray[2],tem.mp.getDuration(),theStatement, theCoolCode);
			}
			else if (theArray[0].equals("seek")) {
				CfyMusic tem=(CfyMusic)CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[1],theStatement, theCoolCode).intValue);
				// Both the handle and the position are script int variables; the position, in
				// milliseconds as MediaPlayer uses, is narrowed to int.
				tem.mp.seekTo((int)ExecComm.GetCoolIntObjByName(theArray[2],theStatement, theCoolCode).intValue);
			}
			
			
		} catch (Exception ex) {
			theCoolCode.theCoolError.AddErrorMsg("error:" + ex.getMessage(),
					"str error", "");
			isExecuteOk = false;
			ex.printStackTrace();
		}

		return isExecuteOk;
	}
	
}
