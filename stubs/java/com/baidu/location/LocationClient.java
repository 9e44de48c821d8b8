/*
 * 百度定位 SDK（com.baidu.location）的替身（stand-in for the Baidu location SDK）：requestLocation()
 * 取 Android LocationManager 各定位源里最新的最后已知位置，需要地址时用 Geocoder 查城市，
 * 在子线程完成后于主线程交给已注册的监听；stop() 之后不再回调。
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private Context context;
    private LocationClientOption option = new LocationClientOption();
    private List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
    private volatile boolean started;
    private Handler main = new Handler(Looper.getMainLooper());

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Here start() only sets the flag, and nothing is reported until requestLocation. The Baidu
     * client instead begins locating and reporting on start.
     */
    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void requestLocation() {
        if (!started) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                final BDLocation location = locate();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        for (BDAbstractLocationListener listener : new ArrayList<BDAbstractLocationListener>(listeners)) {
                            if (started) {
                                listener.onReceiveLocation(location);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                // 没有定位权限：这个定位源跳过
            }
        }
        if (best == null) {
            return result;
        }
        result.latitude = best.getLatitude();
        result.longitude = best.getLongitude();
        result.radius = best.getAccuracy();
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(result.latitude, result.longitude, 1);
                if (list != null && !list.isEmpty()) {
                    result.city = list.get(0).getLocality();
                }
            } catch (Exception e) {
                // 查不到城市（无网络或无地理编码服务）：city 为 null
            }
        }
        return result;
    }
}
