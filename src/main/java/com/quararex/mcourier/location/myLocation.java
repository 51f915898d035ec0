/*
 * Tracks the device position from the GPS provider and measures distances from the latest fix. The
 * constructor registers the listener when location permission is granted. The listener then keeps
 * the current fix, the last good fix and the enabled flag up to date until the owner calls
 * removeUpdates. CalculteDistance compares any given location with the current fix.
 */
package com.quararex.mcourier.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

public class myLocation {

    private Location currentValidlocation;
    private Location lastvalidlocation;
    private Context _context;
    private LocationManager _locationManager;
    /**
     * Minimum interval in milliseconds and minimum movement in metres passed to
     * requestLocationUpdates.
     */
    private final int delayLocation = 1000; //1 second
    private final int step = 5;//# of m

    private boolean _enabled = false;
    private final LocationListener locationListener = new LocationListener() {
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
            setEnabled(true);
        }

        // Disabling GPS clears only the current fix; lastvalidlocation keeps the previous one, so
        // callers can still fall back to it.
        public void onProviderDisabled(String provider) {
            currentValidlocation = null;
            setEnabled(false);
        }

        public void onLocationChanged(Location location) {
            currentValidlocation = location;
            if (currentValidlocation != null) {
                setLastvalidlocation(currentValidlocation);
                setEnabled(true);
            }
        }
    };

    /**
     * Without permission no updates are requested and the flag stays false. With permission it
     * also stays false until the first fix or a provider-enabled callback arrives.
     */
    public myLocation(Context context) {
        _context = context;
        _locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (ContextCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            _locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, delayLocation, step, locationListener);
        } else {
            _enabled = false;
        }
    }


    /**
     * Stops the GPS updates this tracker requested; the owner calls it when it is destroyed.
     */
    public void removeUpdates() {
        _locationManager.removeUpdates(locationListener);
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public void setEnabled(boolean enabled) {
        this._enabled = enabled;
    }

    public LocationManager get_locationManager() {
        return _locationManager;
    }


    public Location getCurrentValidlocation() {
        return currentValidlocation;
    }

    public Location getLastvalidlocation() {
        return lastvalidlocation;
    }

    public void setLastvalidlocation(Location lastvalidlocation) {
        this.lastvalidlocation = lastvalidlocation;
    }


    /**
     * Returns the distance in metres from locJs to the current fix, or 0 when either is missing,
     * so 0 also stands for no GPS fix.
     */
    public double CalculteDistance(Location locJs) {
        double KmRastst = 0;
        if (currentValidlocation != null && locJs != null) {
            KmRastst = distance(locJs.getLatitude(), locJs.getLongitude(), currentValidlocation.getLatitude(), currentValidlocation.getLongitude());
        }

        return KmRastst;

    }


    /**
     * Haversine great-circle distance on a sphere of radius 6371 km. For two points one degree of
     * latitude apart on the same meridian: latDistance ≈ 0.017453 rad, a ≈ 7.615e-5 and c ≈
     * 0.017453, which gives about 111,195 m.
     */
    private double distance(double lat1, double lon1, double lat2,
                            double lon2) {

        final int R = 6371; // Radius of the earth

        Double latDistance = toRadians(lat2 - lat1);
        Double lonDistance = toRadians(lon2 - lon1);
        Double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2) +
                Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) *
                        Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distance = R * c * 1000; // convert to meters
        return distance;
    }

    private double toRadians(double deg) {
        return deg * Math.PI / 180;
    }

}
