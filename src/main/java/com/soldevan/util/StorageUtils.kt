/*
 * Finds a storage path, either for a USB drive or for internal emulated storage. getStoragePath
 * runs the mount command, reads all of its output, collects candidate path tokens from matching
 * lines, and returns the first candidate of the requested kind. If no candidate matches,
 * findRemovableStoragePath queries StorageManager's volume list by reflection and returns the
 * first volume whose removable flag equals the argument. A null result can come only from that
 * fallback.
 */
package com.soldevan.util

import android.content.Context
import android.os.storage.StorageManager
import java.lang.reflect.Array
import java.lang.reflect.InvocationTargetException

class StorageUtils {

    companion object StoragePathFinder {

        /**
         * Looks up a storage path in the output of `mount`; falls back to the volume list of [StorageManager].
         */
        fun getStoragePath(usb: Boolean): String? {
            var flashData = ""
            val dataList = ArrayList<String>()
            // read from now storage list and point out
            try {
                //run mount
                val localBuilder = ProcessBuilder()
                localBuilder.command("mount")
                localBuilder.redirectErrorStream(true)
                val localProcess = localBuilder.start()
                // The output is read only after the command has exited.
                localProcess.waitFor()
                val localInputStream = localProcess.inputStream
                val arrayOfByte = ByteArray(1024)
                var count = 0
                // Each chunk of up to 1024 bytes is decoded on its own and appended; count holds
                // the number of bytes read.
                while (-1 != localInputStream.read(arrayOfByte).also { count = it }) {
                    flashData += String(arrayOfByte, 0, count)
                }
                localInputStream.close()
                //release resources
                localProcess.destroy()
            } catch (localException: Exception) {
                // Any failure keeps whatever output was read so far, possibly none, so parsing may
                // find nothing and the volume-list fallback runs.
                localException.printStackTrace()
            }

            val lines = flashData.split("\n")
            for (line in lines) {
                // Every whitespace-separated token on a vfat line that contains /mnt/ is kept; for
                // example, "dev /mnt/usb/sda1 vfat rw" yields "/mnt/usb/sda1".
                if (line.contains(" /mnt/") && line.contains(" vfat ")) {
                    val parts = line.split("\\s".toRegex())
                    for (part in parts) {
                        // "".contains(part) is true only when part is empty, so this test skips
                        // the empty tokens produced by consecutive whitespace.
                        if (part.contains("/mnt/") && !"".contains(part)) {
                            dataList.add(part)
                        }
                    }
                } else if (line.contains("/storage/emulated")) {
                    val parts = line.split("\\s".toRegex())
                    for (part in parts) {
                        // Only tokens containing /storage/emulated/0 are kept, which already
                        // implies the first check.
                        if (part.contains("/storage/emulated") && !"".contains(part) && part.contains("/storage/emulated/0")) {
                            dataList.add(part)
                        }
                    }
                }
            }

            //safe criteria
            var usbPath = ""
            // Candidates are checked in mount-output order. USB mode needs /mnt/usb/, while the
            // other mode accepts /storage/emulated/0 or /mnt/sdcard.
            for (data in dataList) {
                if (usb) {
                    if (data.contains("/mnt/usb/")) usbPath = data
                    else continue
                } else {
                    if (data.contains("/storage/emulated/0") || data.contains("/mnt/sdcard")) {
                        usbPath = data
                    } else continue
                }
                // Stops at the first candidate that matched, so later matches are ignored.
                break
            }
            //safe guard
            return if (StringUtils.isEmpty(usbPath)) findRemovableStoragePath(usb) else usbPath
        }

        /**
         * Returns the path of the first volume from StorageManager.getVolumeList whose removable flag equals [externalStorage].
         */
        private fun findRemovableStoragePath(externalStorage: Boolean): String? {
            val storageManager = AppContext.application.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            try {
                val storageVolumeClazz = Class.forName("android.os.storage.StorageVolume")  //[android.os.storage.StorageVolume]
                val getVolumeList = storageManager.javaClass.getMethod("getVolumeList")
                val getPath = storageVolumeClazz.getMethod("getPath")  //String getPath
                val isRemovable = storageVolumeClazz.getMethod("isRemovable")  //boolean isRemovable

                // The returned array is walked with java.lang.reflect.Array, since its element
                // type is reached only by reflection.
                val result = getVolumeList.invoke(storageManager)
                //loop all mount disk
                //Array.getLength(), one-dimensional array length
                //Array.get(result, i)
                val length = Array.getLength(result)
                for (i in 0 until length) {
                    val storageVolumeElement = Array.get(result, i)
                    val path = getPath.invoke(storageVolumeElement) as String
                    val removable = isRemovable.invoke(storageVolumeElement) as Boolean
                    // Passing true returns the first removable volume, and false the first
                    // non-removable one, in volume-list order.
                    if (externalStorage == removable) {
                        return path
                    }
                }
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }

            // Reached when no volume matches or one of the four caught reflection exceptions
            // occurs; other exceptions, such as a failed cast, propagate to the caller.
            return null
        }
    }
}
