/*
 * Handler that records download progress or a status message from each incoming message, then
 * calls the script function whose index was given at construction, unless that index is -1.
 */
package cfy.goo.code.execute;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cfy.goo.code.CoolCode;

public class myDownFileHandler extends Handler
{
     public int downInt=0;
     public int call=-1;
	 public int id;

	 public String message;
	 
	 private CoolCode theCoolCode;
	 
	 public myDownFileHandler(CoolCode cc,int c)
	 {
		 call=c;
		 theCoolCode=cc;
	 }
	 
     @Override
     public void handleMessage(Message msg) 
 	 {
	
	 switch(msg.what)
	 {
	    // Code 1 carries progress in arg1, while codes 2, 3 and -1 carry text under the bundle key
	    // "ms"; id keeps the last what code.
	    case 1:
		   downInt=msg.arg1;
		   id=msg.what;
		
		   if(call!=-1)
		   ExecCallFun.CallFunctionByIndex(call, theCoolCode);
	
		   break;
		   
	    case 2:
	    case 3:
	      
		   id=msg.what;
		   
		   Bundle b = msg.getData();

	       message = b.getString("ms");
	     
	       if(call!=-1)
		   ExecCallFun.CallFunctionByIndex(call, theCoolCode);
	       
	       break;
	    case -1:
	    	id=msg.what;
	    	 b = msg.getData();
		       message = b.getString("ms");
	    	if(call!=-1)
			   ExecCallFun.CallFunctionByIndex(call, theCoolCode);
	       
	       break;
	 }
           
	 super.handleMessage(msg);
 	}
}
