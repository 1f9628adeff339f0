/*
 * Manages one USB mass-storage device through libaums and copies files between its root directory
 * and local storage. connect stores the Callback, picks the first attached device and either calls
 * initDevice at once or requests USB permission; initDevice mounts the first partition and reports
 * success or failure to the Callback. The copy methods depend on the fileSystem and rootDirectory
 * set by initDevice, and all this state lives in the single shared instance until release clears
 * it.
 */
package com.soldevan.uboardmate.storage

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.net.Uri
import com.github.mjdev.libaums.UsbMassStorageDevice
import com.github.mjdev.libaums.fs.FileSystem
import com.github.mjdev.libaums.fs.UsbFile
import com.github.mjdev.libaums.fs.UsbFileStreamFactory
import com.soldevan.util.AppContext
import java.io.File

class UsbFileManager private constructor() {

    private var fileSystem: FileSystem? = null

    var usbDevice: UsbDevice? = null
        private set
    var callback: Callback? = null
        private set

    private var rootDirectory: UsbFile? = null
    private var massStorageDevice: UsbMassStorageDevice? = null

    fun copyToUsb(file: File): String {
        // Any file of the same name in the root is deleted first, so the copy always goes into a
        // newly created file.
        rootDirectory?.search(file.name)?.delete()
        //创建文件
        val usbFile = rootDirectory?.createFile(file.name)
        // The USB file is sized to the source length before any bytes are written.
        usbFile?.length = file.length()
        //读取内部存储
        val inputStream = AppContext.app.contentResolver.openInputStream(Uri.fromFile(file))
        //写入usb存储
        val usbOutputStream = UsbFileStreamFactory.createBufferedOutputStream(usbFile, fileSystem)

        // Copies in 1024-byte chunks until read returns -1 at end of stream.
        val bytes = ByteArray(1024)
        var bufferLength = 0
        //不断读取文件流写进u盘文件
        while (true) {
            bufferLength = inputStream.read(bytes)
            if (bufferLength == -1)
                break
            usbOutputStream.write(bytes, 0, bufferLength)
        }
        usbOutputStream.close()
        inputStream.close()
        //返回u盘中的文件路径
        return fileSystem?.volumeLabel + File.separator + usbFile?.name
    }

    /**
     * Copies in list order and discards the returned paths; an exception stops the remaining
     * copies.
     */
    fun copyAllToUsb(files: List<File>) {
        for (file in files) {
            copyToUsb(file)
        }
    }

    fun copyKeyFromUsb(): Boolean{
        // Returns false when no root directory is set or the root holds no such file; otherwise
        // copies it into the key temp folder and returns true.
        val searchFile = rootDirectory?.search("UBoardMate.txt")
        searchFile?.let {
            val keyTempFolder = File(KEY_TEMP_PATH)
            if (keyTempFolder.exists()) {
                // Existing files are only marked for deletion when the JVM exits, not removed now.
                keyTempFolder.listFiles().forEach { file ->
                    file.deleteOnExit()
                }
            } else {
                // mkdir creates only the last folder, so the external cache directory must already
                // exist.
                keyTempFolder.mkdir()
            }
            val keyTempFile = File(KEY_TEMP_PATH + File.separator + "UBoardMate.txt")
            keyTempFile.createNewFile()
            //读取u盘文件
            val usbInputStream = UsbFileStreamFactory.createBufferedInputStream(it, fileSystem)
            val outputStream = AppContext.app.contentResolver.openOutputStream(Uri.fromFile(keyTempFile))

            val bytes = ByteArray(1024)
            var bufferLength = 0
            //不断读取u盘文件流写进本地文件
            while (true) {
                bufferLength = usbInputStream.read(bytes)
                if (bufferLength == -1)
                    break
                outputStream.write(bytes, 0, bufferLength)
            }
            outputStream.close()
            usbInputStream.close()
            return true
        }?: return false
    }

    fun connect(context: Context, callback: Callback) {
        // Stored before any check, so initDevice reports to it whether it runs here or later, once
        // permission is granted.
        this.callback = callback
        val usbManager = context.getSystemService("usb") as UsbManager
        val devices = UsbMassStorageDevice.getMassStorageDevices(context)

        if (devices.isEmpty()) {
            this.callback?.onResult(false)
        } else {
            // When several devices are attached, only the first is used.
            massStorageDevice = devices[0]
            usbDevice = massStorageDevice!!.usbDevice
            usbDevice?.let {
                //如果有权限，直接初始化文件系统，
                if (usbManager.hasPermission(it)) {
                    initDevice()
                } else {
                    //没有则请求权限
                    val requestPermissionIntent = PendingIntent.getBroadcast(context, 0, Intent(permissionAction), 0)
                    usbManager.requestPermission(it, requestPermissionIntent)
                }
            } ?: this.callback?.onResult(false)
        }
    }

    fun initDevice() {
        try {
            // init must succeed before partitions are read; any exception, including a null device
            // hitting !!, reports false.
            massStorageDevice!!.init()

            //只需要读取第一个分区
            if (massStorageDevice!!.partitions.isNotEmpty()) {
                val partition = massStorageDevice!!.partitions[0]
                fileSystem = partition.fileSystem
                rootDirectory = partition.fileSystem.rootDirectory

                callback?.onResult(true)
            } else {
                callback?.onResult(false)
            }
        } catch (e: Exception) {
            callback?.onResult(false)
            e.printStackTrace()
        }
    }

    fun release() {
        // State is cleared only when connect had found a device; massStorageDevice itself stays
        // set.
        massStorageDevice?.let {
            it.close()
            fileSystem = null
            rootDirectory = null
            usbDevice = null
            callback = null
        }
    }


    companion object {
        val instance: UsbFileManager get() = SingletonHolder.instance
        private val PERMISSION_ACTION = "com.guaner.uboardmate.permission"
        val permissionAction get() =  PERMISSION_ACTION
        /**
         * Computed once when the class is initialised, so AppContext.app must already be available
         * by then.
         */
        private val KEY_TEMP_PATH = AppContext.app.getExternalCacheDir().getPath() + File.separator + "soldevanKeyTemp"
        val keyTempPath get() =  KEY_TEMP_PATH

        interface Callback {
            fun onResult(result: Boolean)
        }
    }


    private object SingletonHolder {
        /**
         * Synchronized lazy creation means concurrent first calls still build just one instance.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UsbFileManager()
        }
    }
}
