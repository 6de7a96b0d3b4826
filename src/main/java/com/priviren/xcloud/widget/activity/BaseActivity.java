/*
 * Base for the app's screens, tracking each instance in the shared activity list held by Global.
 * onCreate adds the instance and onDestroy removes it. Each instance also registers with Global as
 * an exit listener, and onExit finishes it unless it is already finishing. The static
 * exitAllAcitivty overloads walk that list and finish entries, sparing given instances or classes
 * or targeting one class. onResume records the instance as Global's current activity, and
 * save/restore pass the Bundle to Global so its state follows the activity's.
 */
package com.priviren.xcloud.widget.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.interfaces.OnExitListener;

import java.util.Iterator;

public abstract class BaseActivity extends FragmentActivity implements OnExitListener{
	
	protected Handler mHandler = new Handler();
	protected Resources resources;
	protected Global global = Global.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		resources = getResources();
		
		// addActivity ignores null and an instance already listed, so the list holds each activity
		// at most once.
		addActivity(this);
		global.registerOnExitListener(this);
	}

	@Override
	protected void onDestroy() {
		// Undoes both onCreate registrations before the framework teardown runs.
		removeActivity(this);
		global.unregisterOnExitListener(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/** 退出所有Activity */
	public static void exitAllAcitivty() {
		// Finishes every non-null entry that is not already finishing, then empties the list in
		// one step after the loop instead of removing entries during the walk.
		Iterator<Activity> iterator = Global.getInstance().getActivityList().iterator();
		while(iterator.hasNext()){
			Activity at = iterator.next();
			if(at != null && !at.isFinishing())
				at.finish();
		}
		Global.getInstance().getActivityList().clear();
	}
	
	/** 退出所有Activity，但是排除指定的Activity */
	public static void exitAllAcitivty(Activity... exceptActivitys) {
		Iterator<Activity> iterator = Global.getInstance().getActivityList().iterator();
		while(iterator.hasNext()){
			Activity at = iterator.next();
			boolean isNeedFinish = true;
			// Comparison is by reference, so only the exact instances passed are spared; an empty
			// array finishes every entry.
			for(Activity exceptActivity : exceptActivitys){
				if(exceptActivity == at){
					isNeedFinish = false;
					break;
				}
			}
			if(isNeedFinish) {
				if(!at.isFinishing())
					at.finish();
				// Removing through the iterator keeps the walk valid while the list shrinks;
				// spared entries stay listed.
				iterator.remove();
			}
		}
	}
	
	/** 退出所有Activity，但是排除指定的Activity Class */
	public static void exitAllAcitivty(Class<?>... exceptActivityClasses) {
		Iterator<Activity> iterator = Global.getInstance().getActivityList().iterator();
		while(iterator.hasNext()){
			Activity at = iterator.next();
			boolean isNeedFinish = true;
			for(Class<?> exceptActivityClass : exceptActivityClasses){
				// Matches on the fully qualified class name, so a subclass of an excepted class is
				// still finished.
				if(at.getClass().getName().equals(exceptActivityClass.getName())){
					isNeedFinish = false;
					break;
				}
			}
			
			if(isNeedFinish){
				if(!at.isFinishing())
					at.finish();
				iterator.remove();
			}
		}
	}
	
	/** 退出所有指定的 Activity，但是排除指定的 Activity */
	public static void exitAllAcitivty(Activity exceptActivity, Class<?> activityClasses) {
		Iterator<Activity> iterator = Global.getInstance().getActivityList().iterator();
		while(iterator.hasNext()){
			Activity at = iterator.next();
			boolean isNeedFinish = true;
			// Example: with instances A1 and A2 of class A, plus B1, and exceptActivity A1 with
			// class A, only A2 is finished and removed; A1 and B1 stay.
			if(exceptActivity == at){
				isNeedFinish = false;
			} else {
				if(!at.getClass().getName().equals(activityClasses.getName())){
					isNeedFinish = false;
				}
			}
			if(isNeedFinish){
				if(!at.isFinishing())
					at.finish();
				iterator.remove();
			}
		}
	}
	
	/**
	 * Static synchronized methods lock the class object, so add, remove and clear never interleave
	 * with each other.
	 */
	protected synchronized static void addActivity(Activity activity) {
		if (activity != null && !Global.getInstance().getActivityList().contains(activity)) {
			Global.getInstance().getActivityList().add(activity);
		}
	};

	protected synchronized static void removeActivity(Activity activity) {
		if (activity != null && Global.getInstance().getActivityList().contains(activity)) {
			Global.getInstance().getActivityList().remove(activity);
		}
	}
	
	protected synchronized static void removeAllAcitivity() {
		Global.getInstance().getActivityList().clear();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume and not cleared on pause, so it holds the most recently resumed
		// screen.
		Global.getInstance().setCurActivity(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Global is handed only a real Bundle.
		if(savedInstanceState != null){
			global.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		global.onSaveInstanceState(outState);
	}

	@Override
	public void onExit() {
		// Skips a second finish when an exitAllAcitivty call has already finished this instance.
		if(!this.isFinishing())
			finish();
	}

}
