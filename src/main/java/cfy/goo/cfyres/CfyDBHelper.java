/*
 * Opens a SQLite database for a script page, with schema creation and upgrade driven by
 * script-supplied SQL. onCreate runs the initial SQL. onUpgrade asks a named script function for
 * the upgrade statement, passing old version, new version and the stored result code. The static
 * helpers find the helper by resource id and run SQL. Query registers a CfyArray of row ids, each
 * a CfyHashMap of column values; QueryScalar registers the first column of the first row.
 */
package cfy.goo.cfyres;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cfy.goo.Page;
import cfy.goo.code.CoolFObj;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolStrObj;
import cfy.goo.code.CoolVariable;

public class CfyDBHelper extends SQLiteOpenHelper {
	private int resultCode;
	private String createSql;
	private Page myPage;
	private String myFunName;

	public CfyDBHelper(Page page, String path, int version, int resultCode,
			String initSQL, String funName) {

		super(page.context.myMainActivity, path, null, version);
		createSql = initSQL;
		myPage = page;
		myFunName = funName;
		this.resultCode = resultCode;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("我被调用了 oncreate");
		db.execSQL(createSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("on update ");
		// The function's return value is turned into text with toString and executed as one
		// statement, so the function must return a non-null value.
		Object sql = myPage.theCoolCode.ExecuteFunctionCallByFunctionName(
				myFunName, Integer.valueOf(oldVersion),
				Integer.valueOf(newVersion), Integer.valueOf(resultCode));
		db.execSQL(sql.toString());
	}

	public static void ExecSQL(long id, String sql) {
		CfyDBHelper dbOpenHelper = (CfyDBHelper) CfyResHelper
				.GetCfyResHelper().GetRes(id);
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Each call opens, executes and closes the database, so no connection is kept between
		// calls.
		if (db.isOpen()) {
			db.execSQL(sql);
			db.close();
		}
	}

	@SuppressLint("NewApi")
	public static int Query(long id, String sql) {
		CfyDBHelper dbOpenHelper = (CfyDBHelper) CfyResHelper
				.GetCfyResHelper().GetRes(id);
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		int returnid = 0;
		Cursor cursor;
		if (db.isOpen()) {
			cursor = db.rawQuery(sql, null);
			String[] names = cursor.getColumnNames();
			CfyArray a = new CfyArray();
			int tem;
			CfyHashMap hm;
			// The array is registered before any row is read, so an empty result still returns a
			// valid id of an empty array; 0 is returned only when the database is not open.
			returnid = CfyResHelper.GetCfyResHelper().CreateRes(a);
			while (cursor.moveToNext()) {
				hm = new CfyHashMap();
				tem = CfyResHelper.GetCfyResHelper().CreateRes(hm);
				int nameindex;
				int type;
				for (String name : names) {
					nameindex = cursor.getColumnIndex(name);
					type = cursor.getType(nameindex);
					// NULL and BLOB columns match no case and are left out, so a row map has no
					// key for such a column.
					switch (type) {
					case Cursor.FIELD_TYPE_STRING:
						hm.hm.put(
								name,
								new CoolVariable("", CoolVariable.STRTYPE,
										new CoolStrObj("", cursor
												.getString(nameindex))));
						break;
					case Cursor.FIELD_TYPE_INTEGER:
						hm.hm.put(
								name,
								new CoolVariable("", CoolVariable.INTTYPE,
										new CoolIntObj("", cursor
												.getLong(nameindex))));
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						hm.hm.put(
								name,
								new CoolVariable("", CoolVariable.FTYPE,
										new CoolFObj("", cursor
												.getDouble(nameindex))));
						break;
					}
				}
				// Rows are stored as INTTYPE resource ids so that CfyArray.Close deep-closes each
				// row map along with the array.
				a.a.add(new CoolVariable("", CoolVariable.INTTYPE,
						new CoolIntObj("", tem)));
			}
			cursor.close();
			db.close();
			return returnid;
		}
		return returnid;
	}

	@SuppressLint("NewApi")
	public static int QueryScalar(long id, String sql) {
		CfyDBHelper dbOpenHelper = (CfyDBHelper) CfyResHelper
				.GetCfyResHelper().GetRes(id);
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor;
		Object o = null;
		int type;
		if (db.isOpen()) {
			cursor = db.rawQuery(sql, null);
			try {
				// With no rows the type falls back to FIELD_TYPE_NULL, leaving o null; that null
				// is still registered and its id returned, as are BLOB values.
				type = cursor.moveToNext() ? cursor.getType(0) : Cursor.FIELD_TYPE_NULL;
				switch (type) {
				case Cursor.FIELD_TYPE_STRING:
					o = cursor.getString(0);
					break;
				case Cursor.FIELD_TYPE_INTEGER:
					o = cursor.getLong(0);
					break;
				case Cursor.FIELD_TYPE_FLOAT:
					o = cursor.getDouble(0);
					break;
				}
			} finally {
				cursor.close();
			}
		}
		return CfyResHelper.GetCfyResHelper().CreateRes(o);
	}
}
