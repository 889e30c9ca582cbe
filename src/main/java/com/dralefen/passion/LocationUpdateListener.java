/*
 * Keeps the owning LocService so that the first callback can stop it. Status and provider changes
 * are ignored.
 */
package com.dralefen.passion;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * LocService's location listener: logs the first fix, then stops the service, which removes the
 * listener.
 */
class LocationUpdateListener implements LocationListener {

	final LocService service;

	LocationUpdateListener(LocService service) {
		this.service = service;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Logged through ShowScheduler.log, so the coordinates appear only while debugLog is true.
		ShowScheduler.log(service, "LocService", "location : " + location.getLatitude() + "," + location.getLongitude());
		// No further fixes are awaited after the first one.
		service.killLocationService();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
