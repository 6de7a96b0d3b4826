/*
 * Process-wide holder of the latest network type. setNetType stores the type and notifies every
 * observer. addObserver registers an observer once and immediately hands it the current value.
 */
package com.solvirio.login.dataload;

import android.util.Log;

import java.util.Observable;
import java.util.Observer;

public class NewNetworkInfoObservable extends Observable {
	private static final String TAG = "NewNetworkInfoObservable";
	private final static NewNetworkInfoObservable singleInstance = new NewNetworkInfoObservable();
	
	/**
	 * -2 is what observers receive until the first setNetType call.
	 */
	private int mNetType = -2;

	private NewNetworkInfoObservable(){
	}
	
	public static NewNetworkInfoObservable getInstance(){
		return singleInstance;
	}

	public void setNetType(int aNewNetType){
		mNetType = aNewNetType;
        // java.util.Observable notifies only after setChanged, so observers would not be called
        // without this line.
        setChanged();
		notifyObservers(Integer.valueOf(aNewNetType));
		Log.d(TAG, "setNetType:" + aNewNetType);
		Log.d(TAG, "countObservers:" + countObservers());
	}

    @Override
    public void addObserver(Observer o) {
        addObserverNoNotify(o);
    	if (o != null) {
    		o.update(this, mNetType);
		}
    }

    public void addObserverNoNotify(Observer o) {
        Observer observer = o;
        // Removing first keeps an observer from being registered twice when it is added again.
        deleteObserver(observer);

        super.addObserver(observer);
        Log.d("0927","addObserverNoNotify:"+o);
    }

    public int getCurrentNetType(){
    	return mNetType;
    }
}
