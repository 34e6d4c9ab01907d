/*
 * Reads color, dimension, drawable and string resources from another installed package, given only
 * the resource's name. Each public reader first builds a context for that package through
 * getResContext, resolves the name to an id with getIdentifier under a fixed resource type, then
 * fetches the value from that package's Resources. A missing package surfaces as
 * NameNotFoundException from every method.
 */
package com.bramezo.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ReflectionUtil {

	/**
	 * CONTEXT_IGNORE_SECURITY lets the package context be created regardless of that package's
	 * security settings; an uninstalled pkgName throws NameNotFoundException.
	 */
	public static Context getResContext(Context ctx, String pkgName)
			throws NameNotFoundException {
		return ctx.createPackageContext(pkgName,
				Context.CONTEXT_IGNORE_SECURITY);
	}

	public static int getIdentifier(Context ctx, String pkgName, String name,
			String defType) throws NameNotFoundException {
		Context spCtx = getResContext(ctx, pkgName);
		Resources spRes = spCtx.getResources();
		// Resources.getIdentifier returns 0 when no resource of that name and type exists, and the
		// readers below pass that 0 straight to the getter.
		int id = spRes.getIdentifier(name, defType, pkgName);
		return id;
	}

	public static int color(Context ctx, String pkgName, String name)
			throws NameNotFoundException {
		Context spCtx = getResContext(ctx, pkgName);
		Resources spRes = spCtx.getResources();
		// getIdentifier builds its own package context again, so each reader creates two contexts
		// for the same package; the id it returns is valid for spRes because both come from the
		// same pkgName.
		int id = spRes.getColor(getIdentifier(ctx, pkgName, name, "color"));
		return id;
	}

	public static float dimen(Context ctx, String pkgName, String name)
			throws NameNotFoundException {
		Context spCtx = getResContext(ctx, pkgName);
		Resources spRes = spCtx.getResources();
		float id = spRes.getDimension(getIdentifier(ctx, pkgName, name,
				"dimen"));
		return id;
	}

	public static Drawable drawable(Context ctx, String pkgName, String name)
			throws NameNotFoundException {
		Context spCtx = getResContext(ctx, pkgName);
		Resources spRes = spCtx.getResources();
		Drawable d = spRes.getDrawable(getIdentifier(ctx, pkgName, name,
				"drawable"));
		return d;
	}

	public static String string(Context ctx, String pkgName, String name)
			throws NameNotFoundException {
		Context spCtx = getResContext(ctx, pkgName);
		Resources spRes = spCtx.getResources();
		String d = spRes
				.getString(getIdentifier(ctx, pkgName, name, "string"));
		return d;
	}
}
