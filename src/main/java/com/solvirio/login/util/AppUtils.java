/*
 * Resolves Android resource IDs by name through reflection on the app's generated R class, and
 * reads the app's own package name and version from PackageManager. init must run first: it stores
 * the context that both paths depend on, and LoginSDKManager.initLoginSDK calls it with the
 * application context. Each getXxxByName method asks getResourceByName for the matching inner
 * class of the app's R, falls back to the fixed com.solvirio.login R inner class, then reads the
 * named static field. Package lookups are gated by mIsInitialled, and both the R class and the
 * app's PackageInfo are cached once found.
 */
package com.solvirio.login.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 应用程序相关信息的工具类
 */
public final class AppUtils {
	/**
	 * Set only by init; while false every package lookup yields null, so getVerCode gives -1,
	 * getVerName and getPackageName give null, and isPackageInstalled gives false.
	 */
	private boolean mIsInitialled = false;
	/**
	 * Cached after the first successful load of the app's R class; while it is still null, each
	 * resource lookup tries Class.forName again.
	 */
	private Class  mRClass = null;
	/**
	 * Set by init; resource lookups take its package name to locate R, and package lookups use its
	 * PackageManager.
	 */
	private Context mContext = null;

	// 用于保存缓存的应用的package信息
	private PackageInfo mPackageInfo = null;
	/**
	 * Holder idiom: the JVM creates the instance only when getInstance first touches this class,
	 * and class initialisation is thread-safe, so no locking is needed.
	 */
	private static class InstanceHolder{
		private static final AppUtils mInstance = new AppUtils();
	}

	private AppUtils() {
	}

	/**
	 * 获取AppUtils实例
	 * @return
	 */
	public static AppUtils getInstance(){
		return InstanceHolder.mInstance;
	}

	/**
	 * 获取应用的versionCode
	 * @return 应用的ver，失败返回-1
	 */
	public int getVerCode()
	{
		PackageInfo info = getPackageInfo();
		return (info == null) ? -1 : info.versionCode;
	}

	/**
	 * 获取应用的versionName
	 * @return 应用的verName，失败返回null
	 */
	public String getVerName()
	{
		PackageInfo info = getPackageInfo();
		return (info == null) ? null : info.versionName;
	}

	/**
	 * A later call replaces the context but leaves any cached mRClass and mPackageInfo as they
	 * were.
	 */
	public void init(Context ctx) {
		mContext = ctx;
		mIsInitialled = true;
	}
	
	/**
	 * 判断packageName表示的package是否安装
	 * @return
	 */
	public boolean isPackageInstalled(String packageName) {

		boolean installed = false;
		// Null or empty names skip the lookup; otherwise any non-null PackageInfo counts as
		// installed, and a name not found or a call made before init gives false.
		if (!TextUtils.isEmpty(packageName)) {
			PackageInfo pi = getPackageInfo(packageName);
			installed = (pi == null ? false : true);
		}
		return installed;
	}

	/**
	 * 获取应用的packageName
	 * 
	 * @return 应用的包名，失败返回null
	 */
	public String getPackageName() {
		PackageInfo info = getPackageInfo();
		return (info == null) ? null : info.packageName;
	}

	/**
	 * 通过ID的名称从res中获得该ID
	 * 
	 * @param idName
	 * @return
	 */
	public int getIdByName(String idName) {
		// Tries the inner class of the context package's R first, then the fixed
		// com.solvirio.login.R$id; returns 0 when neither class loads.
		Class<?> idClass = getResourceByName("id");
		if (idClass == null) {
			try {
				idClass = Class.forName("com.solvirio.login.R$id");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (idClass == null)
				return 0;
		}
		int id = 0;
		try {
			// R fields are static, so the object passed to getInt is ignored; a missing name or
			// any reflection error is printed and leaves 0.
			id = idClass.getField(idName).getInt(idClass);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

	/**
	 * 通过drawable的名称从res中获得该drawbale
	 * 
	 * @param drawableName
	 * @return
	 */
	public int getDrawableByName(String drawableName) {
		// Same two-step lookup as getIdByName with drawable as the inner class name; 0 means the
		// name was not resolved.
		Class<?> drawableClass = getResourceByName("drawable");
		if (drawableClass == null) {
			try {
				drawableClass = Class
						.forName("com.solvirio.login.R$drawable");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (drawableClass == null)
				return 0;
		}

		int dr = 0;
		try {
			dr = drawableClass.getField(drawableName).getInt(drawableClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dr;
	}

	/**
	 * 通过layout的名称从res中获得该layout
	 * 
	 * @param layoutName
	 * @return
	 */
	public int getLayoutByName(String layoutName) {
		Class<?> layoutClass = getResourceByName("layout");
		if (layoutClass == null) {
			try {
				layoutClass = Class
						.forName("com.solvirio.login.R$layout");
				// This print runs only on the fallback path, when the app's own R yielded no
				// layout class.
				System.out.println("testdemo --> getLayoutByName --> className="
						+ layoutClass.getName());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (layoutClass == null)
				return 0;
		}

		int layout = 0;
		try {
			layout = layoutClass.getField(layoutName).getInt(layoutClass);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return layout;
	}

	/**
	 * 通过string的名称从res中获得该string
	 * 
	 * @param stringName
	 * @return
	 */
	public int getStringByName(String stringName) {
		// Returns the string resource ID, not the text; the text still has to be read through the
		// context's resources.
		Class<?> stringClass = getResourceByName("string");
		if (stringClass == null) {
			try {
				stringClass = Class
						.forName("com.solvirio.login.R$string");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (stringClass == null)
				return 0;
		}
		int string = 0;
		try {
			string = stringClass.getField(stringName).getInt(stringClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	/**
	 * 通过anim的名称从res中获得该anim
	 * 
	 * @param animName
	 * @return
	 */
	public int getAnimByName(String animName) {
		Class<?> animClass = getResourceByName("anim");
		if (animClass == null) {
			try {
				animClass = Class
						.forName("com.solvirio.login.R$anim");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (animClass == null)
				return 0;
		}
		int anim = 0;
		try {
			anim = animClass.getField(animName).getInt(animClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return anim;
	}

	/**
	 * 通过style的名称从res中获得该style
	 * 
	 * @param styleName
	 * @return
	 */
	public int getStyleByName(String styleName) {
		Class<?> styleClass = getResourceByName("style");
		if (styleClass == null) {
			try {
				styleClass = Class
						.forName("com.solvirio.login.R$style");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (styleClass == null)
				return 0;
		}
		int s = 0;
		try {
			s = styleClass.getField(styleName).getInt(styleClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 通过styleable的名称从res中获得该styleables,主要用于自定义控件中的属性
	 * 
	 * @param styleableName
	 * @return
	 */
	public int[] getStyleablesByName(String styleableName) {
		// Returns null instead of 0 on failure because the field holds an int array, read with get
		// and a cast rather than with getInt.
		Class<?> styleableClass = getResourceByName("styleable");
		if (styleableClass == null) {
			try {
				styleableClass = Class
						.forName("com.solvirio.login.R$styleable");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (styleableClass == null)
				return null;
		}
		int[] styleables = null;
		try {
			styleables = (int[]) styleableClass.getField(styleableName).get(
					styleableClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return styleables;
	}

	/**
	 * 通过styleable的名称中的某一个属性从res中获得该styleable,主要用于自定义控件中的属性
	 * 
	 * @param styleableName
	 * @return
	 */
	public int getStyleableByName(String styleableName) {
		// Reads a plain int field of the same styleable class; naming an array field makes getInt
		// throw, which is caught and gives 0.
		Class<?> styleableClass = getResourceByName("styleable");
		if (styleableClass == null) {
			try {
				styleableClass = Class
						.forName("com.solvirio.login.R$styleable");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (styleableClass == null)
				return 0;
		}
		int style = 0;
		try {
			style = styleableClass.getField(styleableName).getInt(
					styleableClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return style;
	}

	/**
	 * 通过dimen的名称从res中获得该dimen,主要用于自定义相对大小
	 * 
	 * @param dimenName
	 * @return
	 */
	public int getDimenByName(String dimenName) {
		// Returns the dimension's resource ID, not a pixel size; the size still has to be resolved
		// through Resources.
		Class<?> dimenClass = getResourceByName("dimen");
		if (dimenClass == null) {
			try {
				dimenClass = Class
						.forName("com.solvirio.login.R$dimen");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (dimenClass == null)
				return 0;
		}
		int dimen = 0;
		try {
			dimen = dimenClass.getField(dimenName).getInt(dimenClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dimen;
	}

	/**
	 * 通过color的名称从res中获得该color颜色
	 * 
	 * @param colorName
	 * @return
	 */
	public int getColorByName(String colorName) {
		// Returns the colour's resource ID, not the colour value itself.
		Class<?> colorClass = getResourceByName("color");
		if (colorClass == null) {
			try {
				colorClass = Class
						.forName("com.solvirio.login.R$color");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (colorClass == null)
				return 0;
		}
		int color = 0;
		try {
			color = colorClass.getField(colorName).getInt(colorClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return color;
	}

	/**
	 * Same lookup with bool as the inner class name; the result is the resource ID, not the
	 * boolean value.
	 */
	public int getBoolByName(String boolName) {
		Class<?> boolClass = getResourceByName("bool");
		if (boolClass == null) {
			try {
				boolClass = Class
						.forName("com.solvirio.login.R$bool");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (boolClass == null)
				return 0;
		}
		int bool = 0;
		try {
			bool = boolClass.getField(boolName).getInt(
					boolClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bool;
	}
	
	/**
	 * 通过resName来获取对应的Class
	 * @param resName
	 * @return
	 */
	private Class getResourceByName(String resName) {
		Class reClass = null;
		// Loads R only when no earlier call succeeded; a failure leaves mRClass null, so the next
		// call tries again.
		if (mRClass == null) {
			try {
				// Before init, mContext is null. The exception is caught here and callers fall
				// back to the fixed com.solvirio.login R class.
				mRClass = Class.forName(mContext.getPackageName() + ".R");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mRClass != null) {

			try {
				Class[] rclasses = mRClass.getClasses();
				// With no inner classes reported, the inner class is loaded directly by its name,
				// for example pkg.R$drawable when resName is drawable.
				if (rclasses.length == 0) {
					reClass = Class.forName(mContext.getPackageName() + ".R$"
							+ resName);
				} else {
					for (int i = 0; i < rclasses.length; i++) {
						// Inner class names look like pkg.R$drawable, so splitting on the dollar
						// sign and taking the second part gives drawable to compare with resName;
						// with no match, reClass stays null and the caller falls back.
						if (rclasses[i].getName().split("\\$")[1]
								.equals(resName)) {
							reClass = rclasses[i];
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return reClass;
	}

	/**
	 * 获取应用的package信息
	 * @return PackageInfo实例，获取失败返回null
	 */
	private PackageInfo getPackageInfo() {
		// Before init this returns null without caching; a failed lookup also leaves the cache
		// null, so it is retried on the next call.
		if (!mIsInitialled) {
			return null;
		}
		if (mPackageInfo != null) {
			return mPackageInfo;
		}

		mPackageInfo = getPackageInfo(mContext.getPackageName());
		return mPackageInfo;
	}
	
	private PackageInfo getPackageInfo(String packageName) {
		PackageInfo pi = null;
		if (mIsInitialled) {
			try {
				// Flag 0 requests only the basic package fields; NameNotFoundException is printed
				// and gives null.
				pi = mContext.getPackageManager().getPackageInfo(packageName,
						0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return pi;
	}
	
	
}
