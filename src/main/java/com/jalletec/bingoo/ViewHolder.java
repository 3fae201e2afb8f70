/*
 * Holds a single ImageView reference, with package access.
 */
package com.jalletec.bingoo;

import android.widget.ImageView;

class ViewHolder {
	ImageView img;
}
