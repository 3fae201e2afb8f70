/*
 * Runs one XML statement of the script engine. The statement's string array picks an action by its
 * first entry, names the shared XML object in the second and usually a result variable in the
 * third. executeStatement dispatches to one helper per action; each helper reads variable names
 * from fixed array slots, calls CfyXML on the document id and writes 1/0, a string or a count back
 * into a script variable. Loading works differently: StartLoad fetches a URL through the page and
 * reports start, success or error as Handler messages. CallFunction turns those messages into
 * calls of the script functions stored on the XML object by the v1, v2 and v3 actions.
 */
package cfy.goo.code.execute;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cfy.goo.GetDataReCall;
import cfy.goo.cfyres.CfyFile;
import cfy.goo.cfyres.CfyXML;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.CoolXmlObj;
import cfy.goo.code.IExecute;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Node;

public class ExecXml implements IExecute 
{
	CoolCode theCoolCode;
	
	CoolStatement theStatement;
	
	/**
	 * Action array of the current statement: slot 0 is the action code, slot 1 the XML object
	 * name, and later slots hold variable names.
	 */
	String[] theActionArray=null;
	
	/**
	 * Document id copied from the XML object before dispatch. An id set by i or by a load is
	 * written to the XML object, not to this copy; later statements read it because each one gets
	 * a fresh instance.
	 */
	int theXmlId=0;
	
	/**
	 * Cached length of theActionArray, used to size the node index paths.
	 */
	int theArrayLength=0;
	
	/**
	 * Shared XML object looked up by name; it holds the document id and the three callback names,
	 * and it is what persists from one statement to the next.
	 */
	CoolXmlObj theCoolXmlObj;
	
    @Override
	public boolean run(CoolStatement myStatement, CoolCode myCoolCode)
	{
		// A fresh instance per statement keeps the fields tied to this statement, so the load
		// callback and Handler messages that arrive later still see the right action array and XML
		// object.
		ExecXml myExecXml=new ExecXml();
		
		myExecXml.theStatement=myStatement;
		
		myExecXml.theCoolCode=myCoolCode;
		
	    return myExecXml.executeStatement();
		
	}
	
	
	/**
	 * Returns false only when an exception reaches the catch below. Helpers catch their own CfyXML
	 * failures and report them through a result variable, so an unknown action code or most failed
	 * XML operations still return true.
	 */
	public boolean executeStatement()
	{
		boolean isExecuteOk=true;
		
		/**
		 * add Node, remove Node ... etc
		 * 
		 * l  ==>  加载xml
		 * n  ==>  得到node值
		 * a  ==>  得到node 的 attribute
		 * len ==>  得到节点中子节点的长度
		 * cdata=>  得到Cdata
		 * 
		 * v1 ==> fun == 开始加载
		 * v2 ==> fun == 加载错误
		 * v3 ==> fun == 加载成功
		 * 
		 * 
		 * i ==> 创建 xml doc
		 * an ==> 添加节点
		 * aa ==> 添加或者替换节点的attribute
		 * 
		 * rn ==> 删除节点
		 * ra ==> 删除节点的属性
		 * s  ==> 保存xml文件
		 * snv ==> 设置 value
		 * 
		 */
		
		try
		{
			// statementObj must be a String array; a failed cast, lookup or index lands in the
			// catch and fails the statement.
			theActionArray=(String[])theStatement.statementObj;
			
			theArrayLength=theActionArray.length;
			
			String theType=theActionArray[0];
			
			theCoolXmlObj=ExecComm.GetCoolXmlObjByName(theActionArray[1],theStatement,theCoolCode);
			
			theXmlId=theCoolXmlObj.xmlDocID;
			
			if(theType.equals("l"))
			    LoadXml();
			else if(theType.equals("n"))
	            isExecuteOk=SetNodeValue();
	        else if(theType.equals("a"))
	            isExecuteOk=SetAttribute();
	        else if(theType.equals("len"))
	        	isExecuteOk=SetLength();
	        else if(theType.equals("cdata"))
	        	isExecuteOk=SetCData();
	        else if(theType.equals("v1"))
	        	theCoolXmlObj.theOnloadFunName=theActionArray[2];
	        else if(theType.equals("v2"))
	        	theCoolXmlObj.theOnErrorFunName=theActionArray[2];
	        else if(theType.equals("v3"))
	        	theCoolXmlObj.theOnLoadSuccessFunName=theActionArray[2];
	        else if(theType.equals("i"))
	        	isExecuteOk=InitXml();
	        else if(theType.equals("an"))
	        	isExecuteOk=AddNode();
	        else if(theType.equals("aa"))
	        	isExecuteOk=AddAttribute();
	        else if(theType.equals("rn"))
	        	isExecuteOk=removeNode();
	        else if(theType.equals("ra"))
	        	isExecuteOk=removeAttribute();
	        else if(theType.equals("s"))
	        	isExecuteOk=saveXml();
	        else if(theType.equals("snv"))
	        	isExecuteOk=setNodeValue();
	        
	        
	        
		}
		catch(Exception ex)
		{
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(),"xml execute error","");
			
			isExecuteOk=false;
		}
		
		return isExecuteOk;
	}
	
	
	public void LoadXml()
	{
		StartLoad();
	}
	
	
	
	private boolean InitXml()
	{
		boolean isSetOk=true;
		
		// Slot 3 names a string variable holding either XML text (when it starts with "<" after
		// trimming) or just a root element name; slot 2 receives 1 on success and 0 otherwise.
		String theRootName=ExecComm.GetCoolStrObjByName(theActionArray[3],theStatement,theCoolCode).strValue;
		
		try
		{
			int xmlId=0;
			
			if(theRootName.trim().startsWith("<"))
			{
				Log.v("theroor::",theRootName);
				xmlId=CfyXML.CreateXMLToString(theRootName);
			}
			else
				xmlId=CfyXML.CreateXml(theRootName);
			
			// CfyXML returns 0 when it could not create the document, so only a nonzero id
			// replaces the object's current document.
			if(xmlId==0)
	    		  ExecComm.SetIntObjValue(theActionArray[2], 0, theStatement, theCoolCode);
	    	  else
	    	  {
	    		  theCoolXmlObj.xmlDocID=xmlId;
	    		  ExecComm.SetIntObjValue(theActionArray[2], 1, theStatement, theCoolCode);
	    	  }
			
			
			
			  
		  }
		  catch(Exception ex)
		  {
			  ExecComm.SetIntObjValue(theActionArray[2], 0, theStatement, theCoolCode);
		  }
		
		return isSetOk;
	}
	
	private boolean AddNode()
	{
		 boolean isSetOk=true;
		 
		 // Layout for an: slot 3 is the node name variable, slot 4 the value variable, and index
		 // variables from slot 6 on form the node index path.
		 String nodeName=ExecComm.GetCoolStrObjByName(theActionArray[3],theStatement,theCoolCode).strValue;
		 
		 String nodeValue=ExecComm.GetCoolStrObjByName(theActionArray[4],theStatement,theCoolCode).strValue;
		 
		 int[] nodeInt=null;
			
		 // Example: a 9-entry array yields a 3-element path from slots 6, 7 and 8; with exactly 6
		 // entries the loop does nothing and the path stays null.
		 if(theArrayLength-6>0)
		     nodeInt=new int[theArrayLength-6];
			
		 for(int i=6;i<theArrayLength;i++)
		 {
			 int theIndex=(int)ExecComm.GetCoolIntObjByName(theActionArray[i], theStatement, theCoolCode).intValue;
				
			 nodeInt[i-6]=theIndex;
		 }
		
		 try
		 {
			 
			 
			 // The result variable in slot 2 gets 1 when CfyXML reports success, and 0 when it
			 // returns false or throws.
			 if(CfyXML.AddNode(theXmlId,nodeInt, nodeName, nodeValue))
		        	ExecComm.SetIntObjValue(theActionArray[2], 1, theStatement, theCoolCode);
	    	 else
			        ExecComm.SetIntObjValue(theActionArray[2], 0, theStatement, theCoolCode);
		 }
		 catch(Exception ex)
		 {
		        ExecComm.SetIntObjValue(theActionArray[2], 0, theStatement, theCoolCode);
		 }
		
		 return isSetOk;
	   }
	
	private boolean AddAttribute()
	{
        boolean isSetOk=true;
		 
		 // Same layout as an: attribute name in slot 3, value in slot 4, path indexes from slot 6.
		 String attName=ExecComm.GetCoolStrObjByName(theActionArray[3],theStatement,theCoolCode).strValue;
		 
		 String attValue=ExecComm.GetCoolStrObjByName(theActionArray[4],theStatement,theCoolCode).strValue;
		 
		 int[] nodeInt=null;
			
		 if(theArrayLength-6>0)
		     nodeInt=new int[theArrayLength-6];
			
		 for(int i=6;i<theArrayLength;i++)
		 {
			 int theIndex=(int)ExecComm.GetCoolIntObjByName(theActionArray[i], theStatement, theCoolCode).intValue;
				
			 nodeInt[i-6]=theIndex;
		 }
		  
		 try
		 {
			 if(CfyXML.AddAttribute(theXmlId, nodeInt, attName, attValue))
		        	ExecComm.SetIntObjValue(theActionArray[2], 1, theStatement, theCoolCode);
	    	 else
			        ExecComm.SetIntObjValue(theActionArray[2], 0, theStatement, theCoolCode);
		 }
		 catch(Exception ex)
		 {
		        ExecComm.SetIntObjValue(theActionArray[2], 0, theStatement, theCoolCode);
		 }
		  
		 return isSetOk;
	}
	
	private boolean removeNode()
	{
        boolean isSetOk=true;
		 
        int[] nodeInt=null;
        
		 // rn has no name arguments, so its path starts at slot 4; for example, 6 entries give
		 // path indexes from slots 4 and 5.
		 if(theArrayLength-4>0)
		     nodeInt=new int[theArrayLength-4];
			
		 for(int i=4;i<theArrayLength;i++)
		 {
			 int theIndex=(int)ExecComm.GetCoolIntObjByName(theActionArray[i], theStatement, theCoolCode).intValue;
				
			 nodeInt[i-4]=theIndex;
		 }
		 
		 try
		 {
			 // RemoveNode returns nothing, so success here means only that it did not throw.
			 CfyXML.RemoveNode(theXmlId, nodeInt);
		     
			 ExecComm.SetIntObjValue(theActionArray[2], 1, theStatement, theCoolCode);
		 }
		 catch(Exception ex)
		 {
			 ExecComm.SetIntObjValue(theActionArray[2], 0, theStatement, theCoolCode);
		 }
		 
		 return isSetOk;
	}
	
	private boolean removeAttribute()
	{
        boolean isSetOk=true;
        
        int[] nodeInt=null;
        
        // The attribute name comes from slot 3 and the path indexes from slot 5 on.
        String attributeName=ExecComm.GetCoolStrObjByName(theActionArray[3],theStatement,theCoolCode).strValue;
        
		 if(theArrayLength-5>0)
		     nodeInt=new int[theArrayLength-5];
			
		 for(int i=5;i<theArrayLength;i++)
		 {
			 int theIndex=(int)ExecComm.GetCoolIntObjByName(theActionArray[i], theStatement, theCoolCode).intValue;
				
			 nodeInt[i-5]=theIndex;
		 }
		 
		 try
		 {
			 CfyXML.RemoveAttribute(theXmlId, nodeInt, attributeName);
		     
			 ExecComm.SetIntObjValue(theActionArray[2], 1, theStatement, theCoolCode);
		 }
		 catch(Exception ex)
		 {
			 ExecComm.SetIntObjValue(theActionArray[2], 0, theStatement, theCoolCode);
		 }
		 
		 return isSetOk;
	}
	
	private boolean saveXml()
	{
		 boolean isSetOk=true;
		 
		 // Slot 3 names a string variable holding the target path, which ExecFile.getPath resolves
		 // before the serialised document is written.
		 String thePath=ExecComm.GetCoolStrObjByName(theActionArray[3],theStatement,theCoolCode).strValue;
		 		 
		 try
		 {
			 if(CfyFile.SaveFileForFile(ExecFile.getPath(thePath, theCoolCode),CfyXML.GetXML(theXmlId, null)))
		    	    ExecComm.SetIntObjValue(theActionArray[2], 1, theStatement, theCoolCode);
		   	 else
	    		    ExecComm.SetIntObjValue(theActionArray[2], 0, theStatement, theCoolCode);
		 }
		 catch(Exception ex)
		 {
		    ExecComm.SetIntObjValue(theActionArray[2], 0, theStatement, theCoolCode);
		 }
		 
		 return isSetOk;
	}
	
	private boolean setNodeValue()
	{
        boolean isSetOk=true;
        
        // snv writes a new value: slot 3 is the value variable and path indexes start at slot 5.
        String nodeValue=ExecComm.GetCoolStrObjByName(theActionArray[3],theStatement,theCoolCode).strValue;
        
        int[] nodeInt=null;
        
		 if(theArrayLength-5>0)
		     nodeInt=new int[theArrayLength-5];
			
		 for(int i=5;i<theArrayLength;i++)
		 {
			 int theIndex=(int)ExecComm.GetCoolIntObjByName(theActionArray[i], theStatement, theCoolCode).intValue;
				
			 nodeInt[i-5]=theIndex;
		 }
		 
		 try
		 {
			 if(CfyXML.SetNodeValue(theXmlId, nodeInt, nodeValue))
		        ExecComm.SetIntObjValue(theActionArray[2], 1, theStatement, theCoolCode);
	    	else
			    ExecComm.SetIntObjValue(theActionArray[2], 0, theStatement, theCoolCode);
		 }
		 catch(Exception ex)
		 {
			    ExecComm.SetIntObjValue(theActionArray[2], 0, theStatement, theCoolCode);
		 }
		 
		 return isSetOk;
		
	}

	
	

	/**
	 * Reads a node value (action n) into the string variable named by slot 2, using path indexes
	 * from slot 4; on any failure that variable is set to an empty string.
	 */
	private boolean SetNodeValue( ) 
	{
		boolean isSetOk=true;
		
		String setStrVarName=theActionArray[2];
		
		try
		{
			int[] nodeInt=null;
			
			if(theActionArray.length-4>0)
			    nodeInt=new int[theActionArray.length-4];
			
			for(int i=4;i<theActionArray.length;i++)
			{
				int theIndex=(int)ExecComm.GetCoolIntObjByName(theActionArray[i], theStatement, theCoolCode).intValue;
				
				nodeInt[i-4]=theIndex;
			}
			
			String theSetValue=CfyXML.GetValue(theXmlId, nodeInt);
			
			ExecComm.SetStrObjValue(setStrVarName, theSetValue, theStatement, theCoolCode);
			
		}
		catch(Exception ex)
		{
			ExecComm.SetStrObjValue(setStrVarName,"", theStatement, theCoolCode);
		}

	
		
		return isSetOk;
		
		
	}
	
	/**
	 * Reads the node value through the same CfyXML.GetValue call as action n and stores it
	 * unchanged in the slot 2 variable.
	 */
	private boolean SetCData()
	{
		boolean isSetOk=true;
		
		String setStrVarName=theActionArray[2];
		
		try
		{
			int[] nodeInt=null;
			
			if(theActionArray.length-4>0)
			    nodeInt=new int[theActionArray.length-4];
			
			for(int i=4;i<theActionArray.length;i++)
			{
				int theIndex=(int)ExecComm.GetCoolIntObjByName(theActionArray[i], theStatement, theCoolCode).intValue;
				
				nodeInt[i-4]=theIndex;
			}
			
			String theNodeValueStr=CfyXML.GetValue(theXmlId, nodeInt);
			
			String cdateStr=theNodeValueStr;
			
			ExecComm.SetStrObjValue(setStrVarName, cdateStr, theStatement, theCoolCode);
			
		}
		catch(Exception ex)
		{
			ExecComm.SetStrObjValue(setStrVarName,"", theStatement, theCoolCode);
		}

	
		return isSetOk;
	}
	
	/**
	 * The attribute name is the last entry, and path indexes fill slots 4 up to the one before it;
	 * for example, 7 entries give a path from slots 4 and 5, with the name variable in slot 6.
	 */
	private boolean SetAttribute()
	{
		boolean isSetOk=true;
		
		String setStrVarName=theActionArray[2];
		
		try
		{
			String theAttributeName=ExecComm.GetCoolStrObjByName(theActionArray[theActionArray.length-1],theStatement,theCoolCode).strValue;
			
			int[] nodeInt=null;
			
			if(theActionArray.length-4>0)
			    nodeInt=new int[theActionArray.length-5];
			
			for(int i=4;i<theActionArray.length-1;i++)
			{
				int theIndex=(int)ExecComm.GetCoolIntObjByName(theActionArray[i], theStatement, theCoolCode).intValue;
				
				nodeInt[i-4]=theIndex;
			}
			
			String theSetValue= CfyXML.GetAttribute(theXmlId, nodeInt, theAttributeName);
			
			ExecComm.SetStrObjValue(setStrVarName, theSetValue, theStatement, theCoolCode);	
			
		}
		catch(Exception ex)
		{
			ExecComm.SetStrObjValue(setStrVarName,"", theStatement, theCoolCode);
		}
		
		return isSetOk;
		
	}
	
	/**
	 * Stores CfyXML's count for the node addressed by slots 4 onward into the integer variable
	 * named by slot 2, or 0 if anything throws.
	 */
	private boolean SetLength()
	{
        boolean isSetOk=true;
		
		String setIntVarName=theActionArray[2];
		
		
		
		int[] nodeInt=null;
		
		try
		{
			
			if(theActionArray.length-4>0)
			    nodeInt=new int[theActionArray.length-4];
			
			for(int i=4;i<theActionArray.length;i++)
			{
				int theIndex=(int)ExecComm.GetCoolIntObjByName(theActionArray[i], theStatement, theCoolCode).intValue;
				
				nodeInt[i-4]=theIndex;
			}
			
			
			int len=CfyXML.GetLength(theXmlId, nodeInt);
			
			ExecComm.SetIntObjValue(setIntVarName, len, theStatement, theCoolCode);	
		}
		catch(Exception ex)
		{
			ExecComm.SetIntObjValue(setIntVarName, 0, theStatement, theCoolCode);
		}
		
		return isSetOk;
	}
	
	/**
	 * Message 1 is sent before the fetch, so the onload callback is queued ahead of the success or
	 * error message.
	 */
	protected void StartLoad( ) 
	 {
		  SendTheMessage(1,"Load Xml Start");
		  
		  // Slot 2 names the string variable holding the URL to fetch.
		  String theUrl=ExecComm.GetCoolStrObjByName(theActionArray[2],theStatement,theCoolCode).strValue;
		  
		  try
		  {
			  theCoolCode.page.getData(theUrl,new GetDataReCall(){

					@Override
					public void run(InputStream stream) 
					{
						// Parses the returned stream. An id of 0 means parsing failed and triggers
						// the error callback; otherwise the shared XML object gets the new
						// document before the success message is queued.
						int xmlId=CfyXML.CreateXMLToInputStream(stream);
						   
						  if(xmlId==0)  
							    SendTheMessage(3,"Load Xml Error ");
						  else
						  {
							    theCoolXmlObj.xmlDocID=xmlId;
							    SendTheMessage(2,"Load Xml Complete");
						  }
						
					}});
		  }
		  catch(IOException e)
		  {
			  // An IOException from getData is reported through the same error callback.
			  SendTheMessage(3,"Load Xml Error "+e.getMessage());
		  }

     }
	
	
	private boolean isGfileHeader(String theString)
	{
	     boolean isGfile=false;
	     String tmpStr="";
	     
	     int i=0;
	     
	     for(i=0;i<theString.length();i++)
	     {
		      if(i==8) break;
		      
		      tmpStr+=theString.charAt(i);
	     }
	     
	     if(tmpStr.toLowerCase().equals("gfile://"))
	        isGfile=true;
	
	     return isGfile;
    }
	
	
	 /**
	  * Routing through the Handler runs the script callbacks on the Handler's thread, whichever
	  * thread the load callback arrives on.
	  */
	 private void SendTheMessage(int theArg,Object theObj)
		{
			Message theMessage = myHandler.obtainMessage();
			
			theMessage.arg1=theArg;
			
			theMessage.obj=theObj;
			
			
			myHandler.sendMessage(theMessage);
		}
        
		
	 /**
	  * Created with the no-argument constructor, so it is bound to the looper of the thread that
	  * constructs this ExecXml.
	  */
	 Handler myHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	 
	             //handler接收到消息后就会执行此方法
	        	  
	        	  CallFunction(msg.arg1,msg.obj);
	        }

	 };
	 
	 
	  /**
	   * Codes map 1 to onload, 2 to success and 3 to error. An empty name skips the call;
	   * otherwise the name must parse as an integer function index, or Integer.parseInt throws.
	   */
	  private void CallFunction(int arg,Object theObj)
		{
			if(arg==1)
			{
				if(!theCoolXmlObj.theOnloadFunName.equals(""))
				    ExecCallFun.CallFunctionByIndex(Integer.parseInt(theCoolXmlObj.theOnloadFunName), theCoolCode);
			}
			else if(arg==2)
			{
				if(!theCoolXmlObj.theOnLoadSuccessFunName.equals(""))
				    ExecCallFun.CallFunctionByIndex(Integer.parseInt(theCoolXmlObj.theOnLoadSuccessFunName), theCoolCode);
			}
			else if(arg==3)
			{
				if(!theCoolXmlObj.theOnErrorFunName.equals(""))
				    ExecCallFun.CallFunctionByIndex(Integer.parseInt(theCoolXmlObj.theOnErrorFunName), theCoolCode);
			}
		}
	 
	  /**
	   * Returns the theIndex-th element child, skipping text, comment and other non-element nodes.
	   * For example, children [text, <a>, text, <b>] with index 1 give <b>; the result is null
	   * when there are fewer element children.
	   */
	  public Node GetXmlChildNodeByIndex(int theIndex,Node theParentNode)
		{
			Node theReturnXmlNode=null;
			
			int theNodeTypeIndex=0;
			
			for(int i=0;i<theParentNode.getChildNodes().getLength();i++)
			{
				if(theParentNode.getChildNodes().item(i).getNodeType()==Node.ELEMENT_NODE)
				{
					if(theNodeTypeIndex==theIndex)
					{
						theReturnXmlNode=theParentNode.getChildNodes().item(i);
						
						break;
					}
					
					theNodeTypeIndex++;
				}
			}
			
			return theReturnXmlNode;
		}

	  
	  
}
