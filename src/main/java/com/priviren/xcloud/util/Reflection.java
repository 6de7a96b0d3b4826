/*
 * Static helpers over java.lang.reflect that read fields and call methods or constructors by name.
 * Every failure surfaces as a thrown Exception, except in hasMethod, which turns failures into
 * false.
 */
package com.priviren.xcloud.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Reflection {

	/**
	 * getField sees only public fields, declared or inherited, of the runtime class.
	 */
	public static Object getProperty(Object obj, String propertyName) throws Exception {

		Class<? extends Object> objClass = obj.getClass();

		Field field = objClass.getField(propertyName);
		return field.get(obj);
	}

	public static Object getStaticProperty(String className, String propertyName) throws Exception {

		Class<?> cls = Class.forName(className);

		// For a static field get ignores its object argument, so passing the Class object works.
		Field field = cls.getField(propertyName);

		// 取出变量的值
		Object provalue = field.get(cls);

		return provalue;
	}

	public static Object getPrivatePropertyValue(Object obj, String propertyName) throws Exception {

		Class<? extends Object> cls = obj.getClass();

		// getDeclaredField finds fields of any access level, but only those declared on the
		// runtime class itself, not on its superclasses.
		Field field = cls.getDeclaredField(propertyName);

		field.setAccessible(true);

		// 取出变量的值
		Object retvalue = field.get(obj);

		return retvalue;
	}

	public static Object invokeMethod(Object owner, String methodName, Class[] paramsClass, Object[] params)
			throws Exception {

		Class<? extends Object> cls = owner.getClass();

		// paramsClass must match the declared parameter types exactly, for example int.class
		// rather than Integer.class, while params may be boxed values.
		Method method = cls.getMethod(methodName, paramsClass);
		return method.invoke(owner, params);
	}
	
    public static Object invokeStaticMethod(String className, String methodName,
            Class[] paramsClass, Object[] params)
             throws Exception
    {
        Class<?> classType = Class.forName(className);

        Method m = classType.getMethod(methodName, paramsClass);

        // The receiver is null because the method must be static; an instance method would make
        // invoke throw.
        return m.invoke(null, params);
    }

	public static Object newInstance(String className, Class[] paramsClass, Object[] params) throws Exception {
		Class<?> clss = Class.forName(className);

		// Only public constructors are found, matched exactly on paramsClass.
		Constructor<?> cons = clss.getConstructor(paramsClass);

		return cons.newInstance(params);
	}

	public static boolean hasMethod(Object owner, String methodName, Class[] paramsClass) {

		Class<? extends Object> ownerClass = owner.getClass();
		try {

			Class parentClass = ownerClass.getSuperclass();
			Method thismethods[] = parentClass.getDeclaredMethods();
			// Only methods declared directly on the runtime class count, at any access level; an
			// inherited method throws NoSuchMethodException, which the catch turns into false.
			if (ownerClass.getDeclaredMethod(methodName, paramsClass) != null) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

}
