/*
 * Reads a field's value by reflection, using setAccessible to get past private access; lookup or
 * access failures print a stack trace and return null.
 */
package com.lanritra.basicprj.utils;

import java.lang.reflect.Field;

public class JavaReflectionUril {
	public <T> T getField(Object instance, String reflectName){
		T t = null;
		try {
			// getDeclaredField sees only fields declared on the runtime class itself, so an
			// inherited field throws NoSuchFieldException and null comes back; reflect with the
			// superclass reaches those.
			Class<?> clz = instance.getClass();
			Field[] fields = clz.getDeclaredFields();
			for (Field declared : fields) {
				// Every declared field name is logged through LogUtil.i before the lookup.
				LogUtil.i("name=" + declared.getName());
			}
			// 使用反射的方法得到Field对象，下面的Field指向的其实是instance实例类中的数据成员
			Field field = clz.getDeclaredField(reflectName);
			// 类均使用private修饰，所以不能直接获得
			field.setAccessible(true);
			// 得到此Field对应的数据。
			t = (T) field.get(instance);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return t;
	}
	
	public static <T> T reflect(String clsPath, Object instance, String reflectName){
		T t = null;
		try {
			// The class is resolved by name through Class.forName; an unknown name prints the
			// trace and returns null.
			t = reflect(Class.forName(clsPath), instance, reflectName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return t;
	}
	
	public static <T> T reflect(Class<?> clazz, Object instance, String reflectName){
		T t = null;
		// The cast to T is unchecked, so a wrong type shows up as a ClassCastException at the
		// caller's assignment; for a static field, instance may be null.
		try {
			// 使用反射的方法得到Field对象，下面的Field指向的其实是instance实例类中的数据成员
			Field field = clazz.getDeclaredField(reflectName);
			// 类均使用private修饰，所以不能直接获得
			field.setAccessible(true);
			// 得到此Field对应的数据。
			t = (T) field.get(instance);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} 
		return t;
	}

}
