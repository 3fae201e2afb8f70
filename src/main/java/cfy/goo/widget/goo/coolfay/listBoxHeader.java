/*
 * Builds the pull-to-refresh header as a vertical LinearLayout with two rows. layout holds the tip
 * and tipEnd hints, and layoutRefresh, hidden at first, holds a spacer, a spinner and tipRefresh.
 * All parts are public fields, so the owning list can set their texts and visibility for each
 * refresh state.
 */
package cfy.goo.widget.goo.coolfay;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class listBoxHeader extends LinearLayout{

	public TextView tip;
	public TextView tipEnd;
	public ImageView img;
	public LinearLayout layout;
	public LinearLayout layoutRefresh;
	public ProgressBar refresh;
	public TextView tipRefresh;
	public TextView space;
	public int type = 1;

	public listBoxHeader(Context context, int type) {
		super(context);
		this.type = type;
		init(context);
	}

	private void init(Context context){
		tip = new TextView(context);
		tipEnd = new TextView(context);
		layout = new LinearLayout(context);
		layoutRefresh = new LinearLayout(context);
		tipRefresh = new TextView(context);
		refresh = new ProgressBar(context);
		space=new TextView(context);
		img=new ImageView(context);
		setOrientation(LinearLayout.VERTICAL);

		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();

		int screenWidth = dm.widthPixels;
		int screenDensityDPI = dm.densityDpi;	
		float screenDensityXDPI = dm.xdpi;
		float screenDensity = dm.density;

		// Scale against a 320 px wide screen: 720 px gives 2.25, which sizes the spinner below.
		double screenWidthPointScale = screenWidth/320.0; 	
		double screenHeightPointScale  = screenDensityXDPI/240.0;	

		RotateAnimation rotate = new RotateAnimation(0, 359, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
        rotate.setRepeatMode(Animation.RESTART);

		addView(layout,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		addView(layoutRefresh,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		layoutRefresh.setOrientation(LinearLayout.HORIZONTAL);
		layoutRefresh.setGravity(Gravity.CENTER_VERTICAL);
		// Starts hidden; only the refreshing state shows this row.
		layoutRefresh.setVisibility(View.GONE);
		layoutRefresh.setPadding(0, 20, 0, 20);

		// The empty spacer and tipRefresh both take weight 1, sharing the leftover width so the
		// spinner sits near the middle of the row.
		layoutRefresh.addView(space);
		space.setText("");
		space.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT, 
				1.0f));

		// Both hints are added full width in one horizontal row; once a state is applied, at most
		// one of them is visible.
		layout.addView(tip,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		tip.setGravity(Gravity.CENTER);
		tip.setPadding(5, 10, 5, 10);

		layout.addView(tipEnd,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		tipEnd.setGravity(Gravity.CENTER);

            tipEnd.setPadding(5, 10, 5, 10);


		layoutRefresh.addView(refresh);
		// The spinner is a square of 16 + 15 × scale pixels: at 720 px wide, 16 + 33.75 truncates
		// to 49.
		refresh.setLayoutParams(new LinearLayout.LayoutParams((int)(16+15*screenWidthPointScale), (int)(16+15*screenWidthPointScale)));
		refresh.setPadding(0, 10, 10, 0);

		layoutRefresh.addView(tipRefresh);
		tipRefresh.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT, 
				1.0f));
		tipRefresh.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		tipRefresh.setPadding(0, 10, 0, 0);
	}
}
