/*
 * Models one node of a script's statement tree and holds the shared dispatch tables used to run
 * it. Each node carries an integer Type built as the hashCode of a keyword, a statementObj whose
 * class depends on the statement kind, its ordered children, a parent link and the variables
 * declared at that node. The static block fills Execute once per class load with one handler per
 * keyword. CodeExecute looks up each child's Type there and calls run, and a handler that returns
 * false stops the list it is in. Action maps a few keyword strings to their codes.
 */
package cfy.goo.code;

import android.os.Bundle;

import cfy.goo.cfyres.CfyReCall;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.cfyres.CfyTimer;
import cfy.goo.code.execute.ExecAddstr;
import cfy.goo.code.execute.ExecArray;
import cfy.goo.code.execute.ExecCallBroswerFun;
import cfy.goo.code.execute.ExecCallFun;
import cfy.goo.code.execute.ExecCallPageFun;
import cfy.goo.code.execute.ExecCallParentFun;
import cfy.goo.code.execute.ExecCfy;
import cfy.goo.code.execute.ExecComm;
import cfy.goo.code.execute.ExecDB;
import cfy.goo.code.execute.ExecDraw;
import cfy.goo.code.execute.ExecEncode;
import cfy.goo.code.execute.ExecEs;
import cfy.goo.code.execute.ExecEsbx;
import cfy.goo.code.execute.ExecFile;
import cfy.goo.code.execute.ExecFtoi;
import cfy.goo.code.execute.ExecFtos;
import cfy.goo.code.execute.ExecGetd;
import cfy.goo.code.execute.ExecGpv;
import cfy.goo.code.execute.ExecGpvv;
import cfy.goo.code.execute.ExecGtv;
import cfy.goo.code.execute.ExecHashMap;
import cfy.goo.code.execute.ExecIf;
import cfy.goo.code.execute.ExecIntCount;
import cfy.goo.code.execute.ExecItof;
import cfy.goo.code.execute.ExecItos;
import cfy.goo.code.execute.ExecJson;
import cfy.goo.code.execute.ExecKeyEvent;
import cfy.goo.code.execute.ExecLcbx;
import cfy.goo.code.execute.ExecMath;
import cfy.goo.code.execute.ExecMotion;
import cfy.goo.code.execute.ExecMusic;
import cfy.goo.code.execute.ExecNet;
import cfy.goo.code.execute.ExecNotification;
import cfy.goo.code.execute.ExecP2P;
import cfy.goo.code.execute.ExecPlug;
import cfy.goo.code.execute.ExecPost;
import cfy.goo.code.execute.ExecPrint;
import cfy.goo.code.execute.ExecRecorder;
import cfy.goo.code.execute.ExecRegex;
import cfy.goo.code.execute.ExecScreen;
import cfy.goo.code.execute.ExecSetOri;
import cfy.goo.code.execute.ExecSetShake;
import cfy.goo.code.execute.ExecSpvv;
import cfy.goo.code.execute.ExecStof;
import cfy.goo.code.execute.ExecStoi;
import cfy.goo.code.execute.ExecStr;
import cfy.goo.code.execute.ExecSubstr;
import cfy.goo.code.execute.ExecSys;
import cfy.goo.code.execute.ExecUd;
import cfy.goo.code.execute.ExecVideo;
import cfy.goo.code.execute.ExecVideoRecorder;
import cfy.goo.code.execute.ExecWhile;
import cfy.goo.code.execute.ExecWidget;
import cfy.goo.code.execute.ExecXml;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

/*
 * cool程序语句对象
 * */
public class CoolStatement {
    
	/**
	 * Dispatch compares this against keyword.hashCode() keys, so it must be produced the same way
	 * for a handler to be found.
	 */
	public int Type;
	
	public Object statementObj; // 语句的参数对象
	
	public int codeCheckAction;
	
	/**
	 * Always allocated with five empty slots by the constructor.
	 */
	public String[] codeCheckActionArray;
	
	/**
	 * Order here is execution order for CodeExecute.
	 */
	public ArrayList<CoolStatement> childStatement; //子节点代码对象
	
	public CoolStatement parentStatement = null;
	
	public ArrayList<CoolVariable > scriptsVariableArray; //变量数组对象
 	   
    /**
     * Static, so every page's CoolCode shares these handler instances; each IExecute object serves
     * all statements of its type.
     */
    public static HashMap<Integer,IExecute> Execute;
    public static HashMap<String,Integer> Action;
    
	static{
		Execute = new  HashMap<Integer,IExecute>();
		Action = new HashMap<String,Integer>();
		Action.put("funAdd", "funAdd".hashCode());
		Action.put("", "".hashCode());
		Action.put("if", "if".hashCode());
		Action.put("else", "else".hashCode());
		Action.put("int", "int".hashCode());
		Action.put("string", "string".hashCode());
		Action.put("float", "float".hashCode());
		Action.put("CoolXml", "CoolXml".hashCode());
		
		Execute.put("if".hashCode(), new ExecIf());
		// An else reached while walking a list runs nothing and lets the next statement continue.
		Execute.put("else".hashCode(), new IExecute(){

			@Override
			public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {
				return true;
			}});
		Execute.put("Print".hashCode(), new ExecPrint());
		Execute.put("IntToString".hashCode(), new ExecItos());
		Execute.put("StringToInt".hashCode(), new ExecStoi());
		Execute.put("IntCount".hashCode(), new ExecIntCount());
		Execute.put("addstr".hashCode(), new ExecAddstr());
		Execute.put("substr".hashCode(), new ExecSubstr());
		Execute.put("callFun".hashCode(), new ExecCallFun());
		Execute.put("while".hashCode(), new ExecWhile());
		Execute.put("es".hashCode(), new ExecEs());
		Execute.put("esbx".hashCode(), new ExecEsbx());
		Execute.put("lcbx".hashCode(), new ExecLcbx());
		Execute.put("xml".hashCode(), new ExecXml());
		
		Execute.put("gtv".hashCode(), new ExecGtv());
		Execute.put("gpv".hashCode(), new ExecGpv());
		// One handler class serves three keywords, told apart by the constructor argument 0, 1 or
		// 2; the set handlers below follow the same pattern.
		Execute.put("gpvv".hashCode(), new ExecGpvv(0));
		Execute.put("gpiv".hashCode(), new ExecGpvv(1));
		Execute.put("gpfv".hashCode(), new ExecGpvv(2));
		
		Execute.put("spvv".hashCode(), new ExecSpvv(0));
		Execute.put("spiv".hashCode(), new ExecSpvv(1));
		Execute.put("spfv".hashCode(), new ExecSpvv(2));
		
		
		Execute.put("IntToFloat".hashCode(), new ExecItof());
		Execute.put("FloatToInt".hashCode(), new ExecFtoi());
		Execute.put("FloatToString".hashCode(), new ExecFtos());
		Execute.put("StringToFloat".hashCode(), new ExecStof());
		
		Execute.put("getDisplay".hashCode(), new ExecGetd());
		Execute.put("setOrientation".hashCode(), new ExecSetOri());
		Execute.put("encode".hashCode(), new ExecEncode());
		Execute.put("userdata".hashCode(), new ExecUd());
		Execute.put("str".hashCode(), new ExecStr());
		Execute.put("array".hashCode(), new ExecArray());
		Execute.put("draw".hashCode(), new ExecDraw());
		Execute.put("setShake".hashCode(), new ExecSetShake());
		
		Execute.put("resr".hashCode(), new IExecute(){

			@Override
			public boolean run(CoolStatement theStatement,
					CoolCode theCoolCode) {
		    	// statementObj is the name of an int variable; its long value is cast to int and
		    	// passed to CloseRes.
		    	CfyResHelper.GetCfyResHelper().CloseRes((int)ExecComm.GetCoolIntObjByName((String)theStatement.statementObj, theStatement, theCoolCode).intValue);
				return true;
			}});
		Execute.put("random".hashCode(), new IExecute(){

			@Override
			public boolean run(CoolStatement theStatement,
					CoolCode theCoolCode) {
		    	// A new Random is made on each run; the absolute value of its next int is stored
		    	// in the int variable named by statementObj.
		    	Random random = new Random();
		    	ExecComm.SetIntObjValue((String)theStatement.statementObj, Math.abs(random.nextInt()), theStatement, theCoolCode);
				return true;
			}});
		
		Execute.put("tm".hashCode(), new IExecute(){

			@Override
			public boolean run(CoolStatement theStatement,
					CoolCode theCoolCode) {
		    	// Stores the current time in milliseconds since the epoch, which fits the long
		    	// held by CoolIntObj.
		    	ExecComm.SetIntObjValue((String)theStatement.statementObj, System.currentTimeMillis(), theStatement, theCoolCode);
				return true;
			}});
		
		Execute.put("gettime".hashCode(), new IExecute(){

			@Override
			public boolean run(CoolStatement theStatement,
					CoolCode theCoolCode) {
		    	SimpleDateFormat sdf=new SimpleDateFormat("",Locale.SIMPLIFIED_CHINESE);   
    	        // Gives local-time text as the year, then two-digit month, day, 24-hour hour,
    	        // minute and second, joined by hyphens, stored in the string variable named by
    	        // statementObj.
    	        sdf.applyPattern("yyyy-MM-dd-HH-mm-ss");  
    	       
    	        String timeStr = sdf.format(new Date());

		    	ExecComm.SetStrObjValue((String)theStatement.statementObj, timeStr, theStatement, theCoolCode);
				return true;
			}});
		Execute.put("timer".hashCode(), new IExecute(){

			@Override
			public boolean run(CoolStatement theStatement,
					CoolCode theCoolCode) {
		    	// statementObj holds two strings: [0] is a function index as text, and [1] names
		    	// the int variable whose value is passed to CfyTimer as the second argument. That
		    	// value is read now, but the index is parsed only when the callback fires, so a
		    	// non-numeric index throws at that later point.
		    	String[] theArray = (String[])theStatement.statementObj;
		    	
		    	CfyTimer.Get().Call(new CfyReCall(){

					@Override
					public void Call() {
						ExecCallFun.CallFunctionByIndex(Integer.parseInt(theArray[0]), theCoolCode);
					}}, (int)ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue);

				return true;
			}});

		Execute.put("apppar".hashCode(), new IExecute(){

			@Override
			public boolean run(CoolStatement theStatement,
					CoolCode theCoolCode) {
		    	// [0] names a string variable holding the lookup key, and [1] names the string
		    	// variable that receives the result.
		    	String[] theArray = (String[])theStatement.statementObj;
		    	String key = ExecComm.GetCoolStrObjByName(theArray[0], theStatement, theCoolCode).strValue;
		    	Bundle Param = CfyResHelper.MyContext.getIntent().getExtras();
		    	// Stays as initialised when getIntent().getExtras() is null or lacks the key, so a
		    	// missing key and an empty value look alike.
		    	String value = "";
		    	if (Param != null){
		    	  if (Param.containsKey(key)){
		    		 value = Param.getString(key);
		    	  }
		    	}
		    	
		    	ExecComm.SetStrObjValue(theArray[1], value, theStatement, theCoolCode);

				return true;
			}});

		Execute.put("file".hashCode(), new ExecFile());
		Execute.put("post".hashCode(), new ExecPost());
		Execute.put("p2p".hashCode(), new ExecP2P());
		Execute.put("video".hashCode(), new ExecVideo());
		Execute.put("music".hashCode(), new ExecMusic());
		Execute.put("keyb".hashCode(), new ExecKeyEvent());
		Execute.put("sys".hashCode(), new ExecSys());
		
		Execute.put("cfy".hashCode(), new ExecCfy());
		
		Execute.put("motion".hashCode(), new ExecMotion());
		
		Execute.put("plug".hashCode(), new ExecPlug());
		
		Execute.put("math".hashCode(), new ExecMath());
		
		Execute.put("net".hashCode(), new ExecNet());
		
		Execute.put("hashmap".hashCode(), new ExecHashMap());

		Execute.put("json".hashCode(), new ExecJson());
		
		Execute.put("screen".hashCode(), new ExecScreen());
		
		Execute.put("break".hashCode(), new IExecute(){

			@Override
			public boolean run(CoolStatement theStatement,
					CoolCode theCoolCode) {
				// Returning false makes ExecuteStatments stop the current list and hand false back
				// to its caller.
				return false;
			}});
		Execute.put("return".hashCode(), new IExecute(){

			@Override
			public boolean run(CoolStatement theStatement,
					CoolCode theCoolCode) {
				// Returns true like an ordinary statement, so at this level the enclosing list
				// goes on to its next statement.
				return true;
			}});
		
		
		Execute.put("widget".hashCode(), new ExecWidget());	
		
		Execute.put("notification".hashCode(), new ExecNotification());	
		
		Execute.put("recorder".hashCode(), new ExecRecorder());	
		
		Execute.put("videorecorder".hashCode(), new ExecVideoRecorder());	
		
		Execute.put("regex".hashCode(), new ExecRegex());	
		
		Execute.put("db".hashCode(), new ExecDB());	
		
		Execute.put("callpagefun".hashCode(), new ExecCallPageFun());
		
		Execute.put("callBroswerfun".hashCode(), new ExecCallBroswerFun());
		
		Execute.put("callParentfun".hashCode(), new ExecCallParentFun());

	}

    /**
     * Starts with no parent and a null statementObj; callers attach it with AddChildStatement and
     * set statementObj for each kind.
     */
    public CoolStatement(int StatementType){
    	this.Type = StatementType;
    	this.childStatement = new ArrayList <CoolStatement>();
    	this.scriptsVariableArray   = new ArrayList <CoolVariable>();
    	this.codeCheckActionArray = new String[5];
    }
    
    public void AddChildStatement( CoolStatement theChildStatement){
		// Sets the parent link together with the list entry so the tree can be walked both ways;
		// children are appended, so call order fixes execution order.
		this.childStatement.add(theChildStatement);
		theChildStatement.parentStatement = this;
	}
}
