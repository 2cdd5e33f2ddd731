/*
 * Starts screens either from a ready Intent or by class name, routing activity launches through
 * ActivityHooks.prepare followed by launch with an ActivityStarter.
 */
package com.mivorio.dev201115.app190968;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class IntentLauncher {
    public static void startActivity(final Activity activity, final Intent intent) {
        ActivityHooks.prepare();
        ActivityHooks.launch(activity, new ActivityStarter(activity, intent));
    }

    public static void launchActivityByName(final Activity activity, final String name, final String type) {
        // The name is resolved against the app's package name; for example, package a.b with name
        // Settings gives a.b.Settings.
        final String className = activity.getPackageName() + "." + name;

        try {
            final Class<?> targetClass = Class.forName(className);
            // Activity subclasses are started with FLAG_ACTIVITY_CLEAR_TOP. Any other class is
            // built with its no-argument constructor, and each declared method named runIntent is
            // invoked with the activity.
            if (Activity.class.isAssignableFrom(targetClass)) {
                Intent intent = new Intent(activity, targetClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityHooks.prepare();
                ActivityHooks.launch(activity, new ActivityStarter(activity, intent));
            } else {
                final Object instance = targetClass.newInstance();
                // Classes that are not activities are started through their runIntent method
                for (Method method : targetClass.getDeclaredMethods()) {
                    if (method.getName().equals("runIntent")) {
                        try {
                            // An exception thrown inside runIntent is swallowed, and the loop
                            // moves on to any further method of that name; lookup and
                            // instantiation failures are swallowed too, so an unknown name does
                            // nothing.
                            method.invoke(instance, activity);
                        } catch (InvocationTargetException e) {
                        }
                    }
                }
            }
        } catch (ClassNotFoundException ex) {
        } catch (InstantiationException | IllegalAccessException iae) {
            // No action is taken when the class cannot be instantiated or invoked.
        }
    }
}
