/*
 * Runs the script's JSON operations, chosen by [0], on documents held by CfyJSON and referred to
 * by int handles. "create" parses the string in [1] and stores the handle in [2]. "serialization"
 * turns the handle in [2] back into text in the string [1]. "load" fetches the resource named by
 * [1] through page.getData, parses it, stores the handle or 0 in [2], then calls the script
 * function whose index is [3] on the UI thread.
 */
package cfy.goo.code.execute;

import cfy.goo.GetDataReCall;
import cfy.goo.cfyres.CfyJSON;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExecJson implements IExecute
{

	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) 
	{
		boolean isExecuteOk;
		try
		{
			isExecuteOk = true;
			// final lets the anonymous callbacks below read the operands.
			final String []theArray = (String[])theStatement.statementObj;
			
			if ( theArray[0].equals("create"))
			{
				final int tem = CfyJSON.create(ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue);
				ExecComm.SetIntObjValue(theArray[2], tem, theStatement, theCoolCode);
			}else if ( theArray[0].equals("serialization"))
			{
				final long tem = ExecComm.GetCoolIntObjByName(theArray[2], theStatement, theCoolCode).intValue;
				ExecComm.SetStrObjValue(theArray[1], CfyJSON.save(tem), theStatement, theCoolCode);
			}else if ( theArray[0].equals("load"))
			{
				// run does not wait for the data: it returns true once getData has been called.
				// [2] is written only inside the callback, so it is set by the time function [3]
				// is called.
				theCoolCode.page.getData(ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue
						, theCoolCode.page.context.WorkSpace
						,new GetDataReCall()
				{
					@Override
					public void run(InputStream stream) 
					{
						// A missing stream stores 0 as the handle before function [3] is called,
						// so that function sees 0.
						if ( stream == null )
						{
							ExecComm.SetIntObjValue(theArray[2], 0, theStatement, theCoolCode);
							cfy.goo.cfyres.CfyResHelper.MyContext.runOnUiThread(new Runnable()
							{
								public void run()
								{
									ExecCallFun.CallFunctionByIndex(Integer.parseInt(theArray[3]),theCoolCode);
								}
							});
						}else{
							try
							{
								// The stream is collected in 20 KB chunks and decoded as UTF-8
								// only once fully read, so a multibyte character split across two
								// chunks is still decoded whole.
								int BUFFER_SIZE = 20*1024;
								ByteArrayOutputStream outStream = new ByteArrayOutputStream();
								byte[] data = new byte[BUFFER_SIZE];
								int count = -1;
								while((count = stream.read(data,0,BUFFER_SIZE)) != -1)
								{
							        outStream.write(data, 0, count);
								}
								stream.close();
								
								String str = new String(outStream.toByteArray(),"UTF-8");
	
								outStream.close();
								
								final int jsonId = CfyJSON.create(str);
								ExecComm.SetIntObjValue(theArray[2], jsonId, theStatement, theCoolCode);
							}catch(IOException e)
							{
								ExecComm.SetIntObjValue(theArray[2], 0, theStatement, theCoolCode);
								theCoolCode.theCoolError.AddErrorMsg("error:" + e.getMessage(), "str error" , "");
								try{stream.close();}catch(IOException e1){}
								e.printStackTrace();
							}finally
							{
								// The finally block makes the callback run even after an
								// IOException. In that case [2] is 0, as with no stream.
								cfy.goo.cfyres.CfyResHelper.MyContext.runOnUiThread(new Runnable()
								{
									public void run()
									{
										ExecCallFun.CallFunctionByIndex(Integer.parseInt(theArray[3]),theCoolCode);
									}
								});
							}
							}
					}
				});
			}
		}catch( Exception ex )
		{
			theCoolCode.theCoolError.AddErrorMsg("error:" + ex.getMessage(), "str error" , "");
			isExecuteOk = false;
			ex.printStackTrace();
		}

		return isExecuteOk;
	}

}
