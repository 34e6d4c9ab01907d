/*
 * Binds annotated View fields by name, looking each field's name up as an id resource and
 * assigning the view found. Call it after setContentView, because lookups made earlier find
 * nothing and leave the fields unset.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Sets the activity's @InjectByName fields from its content view: each from the view whose id
 * has the field's name.
 */
public class Injection {

    public static void init(Activity activity) {
        // Fields are searched from the concrete class upward, stopping before Activity itself.
        for (Class<?> type = activity.getClass(); type != null && type != Activity.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!field.isAnnotationPresent(InjectByName.class)) {
                    continue;
                }
                int id = activity.getResources().getIdentifier(field.getName(), "id", activity.getPackageName());
                // getIdentifier returns 0 when no id has that name. The field is then skipped.
                View view = id == 0 ? null : activity.findViewById(id);
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(activity, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
