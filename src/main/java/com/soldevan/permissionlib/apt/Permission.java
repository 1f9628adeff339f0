package com.soldevan.permissionlib.apt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that needs the given runtime permissions: PermissionAspectj runs it only once
 * they are granted. Kept at run time, because the aspect reads it from the method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Permission {
    /**
     * Permission names as the system knows them, for example android.permission.CAMERA.
     */
    String[] value();
}
