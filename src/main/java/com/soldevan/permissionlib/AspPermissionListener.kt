package com.soldevan.permissionlib

/**
 * Told the outcome of a PermissionsUtil.requestPermission call.
 */
interface AspPermissionListener {

    /**
     * Both calls receive the whole list that was asked for, not only the part granted or refused.
     */
    fun permissionGranted(permissions: Array<out String>)

    fun permissionDenied(permissions: Array<out String>)
}
