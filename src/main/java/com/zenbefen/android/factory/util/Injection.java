package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills {@link InjectByName} fields with views found by id name. The fields of the target's class
 * and of its superclasses are handled, stopping at the first android or java class.
 */
public class Injection {

	private Injection() {
	}

	/**
	 * Binds the activity's annotated fields to views of its content view. Call it after
	 * setContentView.
	 */
	public static void init(Activity activity) {
		inject(activity, activity, null);
	}

	/**
	 * Binds the target's annotated fields to views found under root; ids are resolved through the
	 * root's context.
	 */
	public static void init(Object target, View root) {
		inject(target, root.getContext(), root);
	}

	/**
	 * Looks each field up by name. When root is null the views are taken from the activity. A
	 * field whose id or view does not exist is left untouched.
	 */
	private static void inject(Object target, Context context, View root) {
		Resources res = context.getResources();
		String packageName = context.getPackageName();
		for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!field.isAnnotationPresent(InjectByName.class)) {
					continue;
				}
				int id = res.getIdentifier(field.getName(), "id", packageName);
				if (id == 0) {
					continue;
				}
				View view = root != null ? root.findViewById(id) : ((Activity) context).findViewById(id);
				if (view == null) {
					continue;
				}
				if (!field.getType().isInstance(view)) {
					throw new IllegalStateException("View '" + field.getName() + "' is a " + view.getClass().getName()
							+ ", not a " + field.getType().getName() + " (field of " + c.getName() + ")");
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("Cannot set field " + c.getName() + "." + field.getName(), e);
				}
			}
		}
	}

	/**
	 * True for platform and library classes, where the walk up the hierarchy ends.
	 */
	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.")
				|| name.startsWith("com.android.");
	}
}
