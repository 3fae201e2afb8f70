/*
 * Shares one network listener and one GPS listener among all pages that want location updates. Add
 * starts both providers on first use and records the page with the name of its script function.
 * Every fix is forwarded to all recorded pages with source, longitude, latitude, accuracy and
 * time. Remove drops a page and, once none remain, stops both listeners and clears the static
 * state, so the next Add starts them again.
 */
package cfy.goo.cfyres;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import cfy.goo.Page;

import java.util.HashMap;
import java.util.Map;

public class CfyLocationListner implements LocationListener {
	private static CfyLocationListner networkListner, gpsListner;
	private static LocationManager locationManager;
	private Location currentLocation;
	/**
	 * Maps each page to its script function name. It is created by the first Add, so Remove needs
	 * a prior Add.
	 */
	private static HashMap<Page, String> listnerList;

	private CfyLocationListner() {

	}

	public void getLocation() {

	}

	@Override
	public void onLocationChanged(Location location) {
		Log.v("GPSTEST", "Got New Location of provider:" + location.getProvider());

		if (currentLocation != null) {
			Log.v("GPSTEST", "It's a better location");
			currentLocation = location;

			// Source code passed to the script: 1 for the network provider, 2 for any other.
			showLocation(location, "network".equals(location.getProvider()) ? 1 : 2);
		}
		// if use the first location
		else {
			Log.v("GPSTEST", "It's first location");
			currentLocation = location;

			showLocation(location, "network".equals(location.getProvider()) ? 1 : 2);
		}

		// The network listener unregisters after its first fix, leaving GPS as the continuing
		// source.
		if ("network".equals(location.getProvider())) {
			locationManager.removeUpdates(this);
		}
	}

	private void showLocation(Location location, int source) {
		Log.v("GPSTEST", "Latitude:" + location.getLatitude());
		Log.v("GPSTEST", "Longitude:" + location.getLongitude());
		Log.v("GPSTEST", "Accuracy:" + location.getAccuracy());
		for (Map.Entry<Page, String> one : listnerList.entrySet()) {

			one.getKey().theCoolCode.ExecuteFunctionCallByFunctionName(one.getValue(), source,
					location.getLongitude(), location.getLatitude(), location.getAccuracy(),
					location.getTime());
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * A provider that is disabled at this moment is not requested. If setup throws, the script
	 * function is called with source 0, and the page is still recorded afterwards.
	 */
	public static void Add(Page page, String index) {
		if (networkListner == null) {
			try {
				listnerList = new HashMap<Page, String>();
				locationManager = (LocationManager) CfyResHelper.AppContext
						.getSystemService(Context.LOCATION_SERVICE);
				networkListner = new CfyLocationListner();
				if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000,
							0, networkListner);
				}
				gpsListner = new CfyLocationListner();
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0,
							gpsListner);
				}
			} catch (Exception ex) {
				page.theCoolCode.ExecuteFunctionCallByFunctionName(index, 0);
			}
		}
		listnerList.put(page, index);
	}

	public static void Remove(Page page) {
		listnerList.remove(page);
		if (listnerList.size() == 0) {
			locationManager.removeUpdates(networkListner);
			locationManager.removeUpdates(gpsListner);
			networkListner = null;
			gpsListner = null;
			listnerList = null;
		}
	}
}
