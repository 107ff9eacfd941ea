/*
 * Reflection-based binding. inject walks the target's class and each superclass up to Object. It
 * sets every ViewById field to the view found under root, and gives each view named by an OnClick
 * a listener that invokes the annotated method on the target. The Activity overload searches the
 * decor view, so the content view must already be set.
 */
package com.telnerel.baselibrary.ico;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Fills the {@link ViewById} fields and binds the {@link OnClick} methods of an activity or a
 * fragment, private ones included, from the views it shows.
 */
public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object target, View root) {
        // Walking superclasses lets annotations declared in base classes bind as well, which
        // getDeclaredFields on the concrete class alone would miss.
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewById viewById = field.getAnnotation(ViewById.class);
                if (viewById == null) continue;
                View view = root.findViewById(viewById.value());
                // An id not found under root leaves the field untouched rather than setting it to
                // null.
                if (view == null) continue;
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            for (final Method method : cls.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) continue;
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View view = root.findViewById(id);
                    if (view != null) view.setOnClickListener(new DeclaredOnClickListener(target, method));
                }
            }
        }
    }

    private static class DeclaredOnClickListener implements View.OnClickListener {
        private final Object mTarget;
        private final Method mMethod;

        DeclaredOnClickListener(Object target, Method method) {
            mTarget = target;
            mMethod = method;
        }

        @Override
        public void onClick(View v) {
            try {
                // A method with no parameters is called bare, and any other method receives the
                // clicked view. Exceptions thrown by the method arrive wrapped by reflection and
                // are rethrown unchecked.
                if (mMethod.getParameterTypes().length == 0) {
                    mMethod.invoke(mTarget);
                } else {
                    mMethod.invoke(mTarget, v);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
