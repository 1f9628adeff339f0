/*
 * Checks under Robolectric that PermissionsUtil.hasPermission answers true only once every
 * permission in the request is granted, starting from an application with neither storage
 * permission.
 */
package com.soldevan.permissionlib

import android.Manifest
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionsUtilTest {
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Test
    fun permissionCheckNeedsEveryPermissionGranted() {
        val app = RuntimeEnvironment.getApplication()
        assertFalse(PermissionsUtil.hasPermission(app, storage))
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // One of the two granted is still not enough.
        assertFalse(PermissionsUtil.hasPermission(app, storage))
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertTrue(PermissionsUtil.hasPermission(app, storage))
        // An empty request also gives false, not true.
        assertFalse(PermissionsUtil.hasPermission(app, emptyArray()))
    }
}
