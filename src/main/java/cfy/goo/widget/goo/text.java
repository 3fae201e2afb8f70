/*
 * Shows text through either a plain TextView or an EditText, chosen once, when init first runs,
 * from the isEdit flag. Public fields hold the attributes, mostly as "true"/"false" strings.
 * update2 turns them into text size, colour, gravity, input type and size, and update always runs
 * update2 on the UI thread. Scripts read the attributes through GetAttr and send commands such as
 * focus or selection changes through on. In edit mode, the TextChanged script can rewrite the
 * typed text, and TextSearched runs on Enter in search mode. After each attach, the first layout
 * pass applies the settings again and asks for one more layout shortly after.
 */
package cfy.goo.widget.goo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cfy.goo.Page;
import cfy.goo.cfyres.CfyHashMap;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolStrObj;
import cfy.goo.code.CoolVariable;
import cfy.goo.code.execute.ExecCallFun;
import cfy.goo.widget.GooLayout;
import cfy.goo.widget.Helper;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class text extends GooLayout {
	public TextView textView;

	/**
	 * Unscaled pixels multiplied by the page scale: 30 at scale 1.5 gives 45 px.
	 */
	public int size = 30;
	public int color = Color.BLACK;
	/**
	 * When 1, height follows line count times line height, both in update2 and after each edit.
	 */
	public int isAutoHeight = 0;
	public String value = "";

	public String align = "left";// left center right
	/**
	 * Most checks lowercase these flags, but isSearch, and multiline in the Enter check, are
	 * compared with "true" exactly.
	 */
	public String bold = "false";
	public String isEdit = "false";
	public String multiline = "false";
	public String password = "false";
	public String isSearch = "false";

	public text(Context context, Page page) {
		super(context, page);
	}

	/**
	 * Each call wraps the current field values in new CoolVariable objects, so scripts see the
	 * latest value, including text typed by the user.
	 */
	public CfyHashMap GetAttr() {
		attrs = super.GetAttr();
		attrs.hm.put("value", new CoolVariable("", CoolVariable.STRTYPE,
				new CoolStrObj("", value)));
		attrs.hm.put("align", new CoolVariable("", CoolVariable.STRTYPE,
				new CoolStrObj("", align)));
		attrs.hm.put("bold", new CoolVariable("", CoolVariable.STRTYPE,
				new CoolStrObj("", bold)));
		attrs.hm.put("isEdit", new CoolVariable("", CoolVariable.STRTYPE,
				new CoolStrObj("", isEdit)));
		attrs.hm.put("multiline", new CoolVariable("", CoolVariable.STRTYPE,
				new CoolStrObj("", multiline)));
		attrs.hm.put("password", new CoolVariable("", CoolVariable.STRTYPE,
				new CoolStrObj("", password)));
		attrs.hm.put("size", new CoolVariable("", CoolVariable.INTTYPE,
				new CoolIntObj("", size)));
		attrs.hm.put("isAutoHeight", new CoolVariable("", CoolVariable.INTTYPE,
				new CoolIntObj("", isAutoHeight)));
		attrs.hm.put("isSearch", new CoolVariable("", CoolVariable.STRTYPE,
				new CoolStrObj("", isSearch)));
		return attrs;
	}

	/**
	 * Set to 1 on each attach and used up by the first onLayout after it.
	 */
	int pendingLayouts;

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		pendingLayouts = 1;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only edit fields hide the soft keyboard here, so it does not stay open after the field
		// leaves the window.
		if (isEdit.toLowerCase().equals("true")) {
			InputMethodManager inputManager = (InputMethodManager) textView
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
		}
	}

	@SuppressLint("DrawAllocation")
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// update2 sets new layout params; the delayed requestLayout lets a fresh pass apply them.
		if (pendingLayouts > 0) {
			pendingLayouts--;
			update();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			}, 10);
		}
	}

	@Override
	public int on(String comm) {
		if (comm.equals("focus")) {
			return textView.requestFocus() ? 1 : 0;
		} else if (comm.equals("showInput")) {
			InputMethodManager inputManager = (InputMethodManager) textView
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			return inputManager.showSoftInput(textView, 0) ? 1 : 0;
		} else if (comm.equals("hideInput")) {
			InputMethodManager inputManager = (InputMethodManager) textView
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			return inputManager.hideSoftInputFromWindow(textView.getWindowToken(), 0) ? 1 : 0;
		} else {
			// "setSelection at 5" moves the cursor to 5, and "setSelection start 2 to 7" selects
			// that range; on a plain TextView both fall through to super.
			Pattern p = Pattern.compile("^setSelection +at *(\\d+) *$");
			Matcher m;
			m = p.matcher(comm);
			if (m.matches() && textView instanceof EditText) {
				EditText et = (EditText) textView;
				et.setSelection(Integer.parseInt(m.group(1)));
				return 1;
			} else {
				m = Pattern.compile(
						"^setSelection +start *(\\d+) *to *(\\d+) *$").matcher(
						comm);
				if (m.matches() && textView instanceof EditText) {
					EditText et = (EditText) textView;
					et.setSelection(Integer.parseInt(m.group(1)),
							Integer.parseInt(m.group(2)));
					return 1;
				}
			}
		}
		return super.on(comm);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setHashMap(HashMap<String, CoolVariable> parser) {
		super.setHashMap(parser);
		// Fields are set by super first, so init sees the new isEdit, value and sizes.
		init();
	}

	public void init() {
		// The view type is fixed on first init; later changes to isEdit do not swap it.
		if (textView == null) {
			if (isEdit.toLowerCase().equals("true")) {
				EditText et = new EditText(getContext());
				et.setCursorVisible(true);
				textView = et;
				if (isSearch.equals("true")) {
					et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);// 设置软键盘回车键为搜索
					et.setSingleLine(true);
					// Search fields are kept single line, and multiline is reset so update2
					// agrees.
					multiline = "false";
				} else
					et.setImeOptions(EditorInfo.IME_ACTION_NONE);
				et.setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						Log.i("sss", keyCode + "");
						// In a multiline field Enter does nothing here, so the EditText inserts a
						// new line as usual.
						if (keyCode == KeyEvent.KEYCODE_ENTER
								&& multiline.equals("true")) {

						} else if (isSearch.equals("true")) {
							if (keyCode == KeyEvent.KEYCODE_ENTER
									&& event.getAction() == KeyEvent.ACTION_UP) {
								if (delegatelist
										.containsKey("TextSearched")) {
									InputMethodManager imm = (InputMethodManager) textView
											.getContext().getSystemService(
													Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											textView.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS); 
									ExecCallFun
											.CallFunctionByIndex(
													delegatelist.get("TextSearched"),
													GetPage().theCoolCode);
								}
							}
						}
						// Returning false lets the EditText handle the key itself.
						return false;
					}
				});
				et.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// The script gets the field id and new text and returns a string;
						// replacing the text calls this watcher again with that string.
						if (delegatelist.containsKey(TextChanged)) {
							String str = ExecCallFun
									.CallFunctionByIndex(
											delegatelist.get(TextChanged),
											GetPage().theCoolCode, id,
											s.toString()).toString();
							if (!str.equals(s.toString()))
								s.replace(0, s.length(), str);
						}
						// value mirrors the visible text, so update2's comparison finds no change
						// and does not set the text again.
						value = s.toString();
						if (isAutoHeight == 1) {
							int a = textView.getLineCount();
							int b = textView.getLineHeight();
							// Three lines of 40 px give a height of 120; layout is requested only
							// when the height changes.
							if (height != a * b) {
								height = a * b;
								LayoutParams l = (LayoutParams) textView
										.getLayoutParams();
								l.h = height;
								textView.setLayoutParams(l);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										requestLayout();
									}
								}, 10);
							}
						}
					}
				});
			} else {
				textView = new TextView(getContext());
			}
			removeAllViews();
			addView(textView);
		}
		update();
	}

	/**
	 * Key under which the text-change script is registered in delegatelist.
	 */
	private static String TextChanged = "TextChanged";

	private void update2() {
		// The widget's own params are rebuilt from x, y, width and height on every update.
		setLayoutParams(new LayoutParams(x, y, width, height));
		textView.setBackgroundColor(Color.TRANSPARENT);
		if (!value.equals(textView.getText().toString()))
			textView.setText(value);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (size * GetPage().context.scaleNum));
		textView.setTextColor(color);
		textView.setPadding(0, 0, 0, 0);
		// parseBoolean is true only for "true" in any case; any other value gives a single line.
		textView.setSingleLine(!Boolean.parseBoolean(multiline.toLowerCase()));
		setAlpha((float) (alpha / 100.0));
		if (bold.toLowerCase().equals("true")) {
			TextPaint tp = textView.getPaint();
			tp.setFakeBoldText(true);
		}

		// Single-line text is centred vertically; an align value other than left, center or right
		// leaves the gravity unchanged.
		if (align.toLowerCase().equals("left")) {
			textView.setGravity(Gravity.LEFT);
			if (multiline.toLowerCase().equals("false")) {
				textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

			} else
				textView.setGravity(Gravity.LEFT);
		} else if (align.toLowerCase().equals("center")) {
			if (multiline.toLowerCase().equals("false")) {
				textView.setGravity(Gravity.CENTER);
			} else
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
		} else if (align.toLowerCase().equals("right")) {
			if (multiline.toLowerCase().equals("false")) {
				textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			} else
				textView.setGravity(Gravity.RIGHT);
		}
		if (password.toLowerCase().equals("true")) {
			textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		LayoutParams l = (LayoutParams) textView.getLayoutParams();
		l.w = width;
		if (isAutoHeight == 1) {
			// Before the view has a text layout, getLineCount returns 0, so the height is 0 until
			// a later update.
			int a = textView.getLineCount();
			int b = textView.getLineHeight();
			height = a * b;
		}
		l.h = height;
		textView.setLayoutParams(l);
	}

	public void update() {
		// Scripts may call update off the UI thread; runOnUiThread runs update2 at once when
		// already on it, or posts it otherwise.
		CfyResHelper.MyContext.runOnUiThread(new Runnable() {
			public void run() {
				update2();
			}
		});
	}

	private int getTextViewHeight(TextView pTextView) {
		Layout layout = pTextView.getLayout();
		// The top of the line after the last one equals the text height: for 3 lines,
		// getLineTop(3) is the bottom of the third line.
		int desired = layout.getLineTop(pTextView.getLineCount());
		int padding = pTextView.getCompoundPaddingTop()
				+ pTextView.getCompoundPaddingBottom();
		return desired + padding;
	}

	@Override
	public void setXmlPullParser(XmlPullParser parser) {
		// Helper fills fields from the tag's attributes first; only a CDATA section sets value,
		// and the closing text tag builds the view.
		Helper.setXmlPullParser(this, parser);
		try {
			int type = parser.nextToken();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					break;
				case XmlPullParser.CDSECT:
					value = parser.getText();
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("text")) {
						init();
						return;
					}
					break;
				}
				type = parser.nextToken();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
