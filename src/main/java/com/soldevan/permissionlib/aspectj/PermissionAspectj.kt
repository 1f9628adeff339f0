package com.soldevan.permissionlib.aspectj

import android.os.Build
import android.util.Log
import com.soldevan.permissionlib.AspPermissionListener
import com.soldevan.permissionlib.PermissionsUtil
import com.soldevan.permissionlib.apt.Permission
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.annotation.Around
import org.aspectj.lang.annotation.Aspect
import org.aspectj.lang.annotation.Pointcut
import org.aspectj.lang.reflect.MethodSignature

@Aspect
class PermissionAspectj {

    /**
     * Matches the execution of any method annotated with Permission, whatever its name, return
     * type or parameters.
     */
    @Pointcut("execution(@com.soldevan.permissionlib.apt.Permission * *(..))")
    fun annationMethod(){}



    @Around("annationMethod()")
    fun arroundMethod(joinPoint: ProceedingJoinPoint){
        Log.e("PermissionAspectj", "Permission")

        // Runtime permissions only exist from API 23 (M). Below that, the method runs at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            joinPoint.proceed()
        }else{
            val signature = joinPoint.signature as MethodSignature
            val permission = signature.method.getAnnotation(Permission::class.java)
            // The annotated call returns immediately. The real method body runs later, and only if
            // the grant callback fires.
            PermissionsUtil.requestPermission(object : AspPermissionListener {
                override fun permissionGranted(permissions: Array<out String>) {
                    joinPoint.proceed()
                }

                override fun permissionDenied(permissions: Array<out String>) {
                }

            }, permission.value)
        }
    }

    companion object {
        private val instance = PermissionAspectj()

        /**
         * The one aspect, as the AspectJ weaver would give it. No weaver runs in this build: the
         * methods that need a permission call it themselves and hand their body over in a closure.
         */
        @JvmStatic
        fun aspectOf(): PermissionAspectj = instance
    }

}
