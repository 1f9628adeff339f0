/*
 * Lists one folder's entries in a RecyclerView for FileExplorerActivity and drives the file
 * actions offered on them. The list is built once in init and rebuilt by reloadFileList, keeping
 * only non-system folders, .IWB/.UBMX files and files VideoFormatChecker reports as video or
 * image; at the document root, the sub folder and the USB folder are added when they exist.
 * onBindViewHolder wires click, long-click and check-tag streams that share selectMode and
 * selectedFiles, and pushes button states to the activity. Delete, rename, copy-to-USB and
 * select-all work on selectedFiles and end in reloadFileList, while opening, inserting and saving
 * leave through RxBus events, an intent or finishing the activity.
 */
package com.soldevan.uboardmate.fileexplorer

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.text.Selection
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.guaner.uboardmate.R
import com.jakewharton.rxbinding2.view.RxView
import com.soldevan.base.bus.RxBus
import com.soldevan.base.bus.event.EmptyEvent
import com.soldevan.base.bus.event.FilePathEvent
import com.soldevan.base.bus.event.SaveEvent
import com.soldevan.permissionlib.apt.Permission
import com.soldevan.permissionlib.aspectj.PermissionAspectj
import com.soldevan.uboardmate.config.PathConfig
import com.soldevan.uboardmate.config.PathConfig.AppPaths
import com.soldevan.uboardmate.model.OpenFileHelper
import com.soldevan.uboardmate.storage.ModifyStateUtil
import com.soldevan.uboardmate.storage.UsbFileManager
import com.soldevan.uboardmate.storage.VideoFormatChecker
import com.soldevan.uboardmate.view.RxViewThrottle
import com.soldevan.uboardmate.view.activity.SplashActivity
import com.soldevan.uboardmate.view.widget.dialog.BaseDialog
import com.soldevan.util.DisplayConfig
import com.soldevan.util.FileNameGenerator
import com.soldevan.uboardmate.prefs.PrefsManager
import com.soldevan.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Comparator
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.Conversions
import org.aspectj.runtime.reflect.Factory

class FileExplorerAdapter(mContext: Context, mFolderPath: String) : RecyclerView.Adapter<FileExplorerAdapter.ViewHolder>() {
    private val context: Context = mContext
    private val folderPath: String = mFolderPath
    /**
     * The constructor's context must be a FileExplorerActivity, or this cast throws while the
     * adapter is being built; every dialog, toast and button-state call goes through it.
     */
    private val activity: FileExplorerActivity = context as FileExplorerActivity
    private val folder: File = File(folderPath)
    /**
     * Starts as the folder's listing from FileUtils.listSortedFiles, which must not be null here
     * because of the !! assertion; init then replaces its contents with the filtered list, so rows
     * always index into this filtered list.
     */
    private val fileList = FileUtils.listSortedFiles(folder)!!.toMutableList()
    /**
     * Shared by all three bound streams: when true, a row click toggles its check tag instead of
     * opening, and the check tags are shown.
     */
    private val selectMode: AtomicBoolean = AtomicBoolean(false)
    private var saveFileName: String = ""
    /**
     * Files the user has ticked; cleared whenever select mode is switched or the list is reloaded,
     * so it never holds files from a previous listing.
     */
    private val selectedFiles: MutableList<File> = mutableListOf()
    /**
     * -1 until openSaveDialog stores the position of the file whose opening led to the save
     * dialog.
     */
    private var savePosition: Int = -1
    init {
        // At the document root, the sub folder and the USB folder are shown as entries even though
        // they may not sit inside it; each is added only if it exists on disk.
        if (mFolderPath == AppPaths.getDocumentPath()) {
            val rootFoler = File(AppPaths.getSubFolderPath())
            if (rootFoler.exists()) {
                fileList.add(rootFoler)
                if (fileList.size > 1) {
                    // The comparator orders by isFile only (false before true), so folders move
                    // ahead of files, and the stable sort keeps listSortedFiles' order within each
                    // group; e.g. [a.iwb, Sub] becomes [Sub, a.iwb].
                    fileList.sortWith(RootFileKindComparator())
                }
            }
            val usbFoler = File(AppPaths.getUsbPath())
            if (usbFoler.exists()) {
                fileList.add(usbFoler)
                if (fileList.size > 1) {
                    fileList.sortWith(RootFileKindComparator())
                }
            }
        }
        // Filters into a copy because fileList cannot be changed while it is being iterated; the
        // copy then replaces the contents of fileList.
        val temp = mutableListOf<File>()
        for (file in fileList) {
            if (file.isDirectory) {
                val fileName = file.name
                // Hides well-known system or metadata folders by exact name; any other folder is
                // kept whatever it contains.
                if (fileName != "LOST.DIR" && fileName != ".fseventsd"
                        && fileName != "System Volume Information" && fileName != ".Trashes"
                        && fileName != ".Spotlight-V100" && fileName != "Android") {
                    temp.add(file)
                }
            } else {
                // Extensions are compared in upper case with Locale.US so that "x.iwb", "x.IWB"
                // and "x.Iwb" all match, independent of the device locale.
                if (file.name.uppercase(Locale.US).endsWith(".IWB") || file.name.uppercase(Locale.US).endsWith(".UBMX")) {
                    temp.add(file)
                } else {
                    // Any other file is kept only when VideoFormatChecker recognises its type as
                    // video or image; an unknown type (null) drops the file.
                    val format = VideoFormatChecker.getFileType(file.absolutePath)
                    if (null != format && (VideoFormatChecker.isVideoFileType(format.fileType) || VideoFormatChecker.isImageFileType(format.fileType))) {
                        temp.add(file)
                    }
                }
            }
        }
        fileList.clear()
        fileList.addAll(temp)
    }
    fun getFolderPath() = folderPath
    fun getActivity() = activity
    fun getSavePosition() = savePosition
    fun setSavePosition(position: Int) {
        savePosition = position
    }
    override fun getItemCount() = fileList.size
    /**
     * Re-reads the folder after delete, rename or copy, applying the same extra entries and filter
     * as init, and resets every selection-related control on the activity.
     */
    private fun reloadFileList() {
        val temp = FileUtils.listSortedFiles(folder).toMutableList()
        if (folderPath == AppPaths.getDocumentPath()) {
            val rootFoler = File(AppPaths.getSubFolderPath())
            if (rootFoler.exists()) {
                temp.add(rootFoler)
                if (temp.size > 1) {
                    // Like RootFileKindComparator, this and SubFileKindComparator put folders
                    // ahead of files and leave the existing order within each group.
                    temp.sortWith(ChildFileKindComparator())
                }
            }
            val usbFoler = File(AppPaths.getUsbPath())
            if (usbFoler.exists()) {
                temp.add(usbFoler)
                if (temp.size > 1) {
                    temp.sortWith(SubFileKindComparator())
                }
            }
        }
        val temp2 = mutableListOf<File>()
        for (file in temp) {
            if (file.isDirectory) {
                val fileName = file.name
                if (fileName != "LOST.DIR" && fileName != ".fseventsd"
                        && fileName != "System Volume Information" && fileName != ".Trashes"
                        && fileName != ".Spotlight-V100" && fileName != "Android") {
                    temp2.add(file)
                }
            } else {
                if (file.name.uppercase(Locale.US).endsWith(".IWB") || file.name.uppercase(Locale.US).endsWith(".UBMX")) {
                    temp2.add(file)
                } else {
                    val format = VideoFormatChecker.getFileType(file.absolutePath)
                    if (null != format && (VideoFormatChecker.isVideoFileType(format.fileType) || VideoFormatChecker.isImageFileType(format.fileType))) {
                        temp2.add(file)
                    }
                }
            }
        }
        temp.clear()
        temp.addAll(temp2)
        // When nothing is left to show, for example after deleting every entry, the activity pops
        // this page instead of showing an empty list, and the selection state is left as it was.
        if (temp.size == 0) {
            activity.popPage()
        } else {
            fileList.clear()
            fileList.addAll(temp)
            selectedFiles.clear()
            // The reload leaves select mode and disables rename, delete and copy-to-USB, since the
            // old selection no longer refers to the shown rows.
            selectMode.set(false)
            activity.setSelectionMode(false)
            activity.setDeleteEnabled(false)
            activity.setRenameEnabled(false)
            activity.setToUsbEnabled(false)
            activity.setSelectAllChecked(false)
            notifyDataSetChanged()
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.file_list_item, parent, false)
        return ViewHolder(itemView)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The check tag's state is derived from selectedFiles on every bind, because recycled
        // holders may still show another row's tick.
        if (selectMode.get()) {
            holder.checkTag.visibility = View.VISIBLE
            holder.checkTag.isChecked = selectedFiles.contains(fileList[position])
        } else {
            holder.checkTag.visibility = View.GONE
        }
        var name = fileList[position].name
        // Two well-known folder names and the USB path get localised or fixed labels; every other
        // entry shows its file name.
        if (name == "Picture" && fileList[position].isDirectory) {
            name = activity.resources.getString(R.string.my_document_picture)
        } else if (name == "Screenshots" && fileList[position].isDirectory) {
            name = activity.resources.getString(R.string.tools_snapshot)
        } else if (fileList[position].absolutePath == AppPaths.getUsbPath()) {
            name = "USB"
        }
        holder.nameView.text = name
        if (fileList[position].isDirectory) {
            holder.imageView.setImageResource(R.drawable.folder)
        } else {
            if (fileList[position].name.uppercase(Locale.US).endsWith(".IWB")) {
                holder.imageView.setImageResource(R.drawable.iwb)
            } else if (fileList[position].name.uppercase(Locale.US).endsWith(".UBMX")) {
                holder.imageView.setImageResource(R.drawable.ubm)
            } else {
                // Video and image rows get a 128x128 thumbnail made on the binding thread; a
                // recognised type that is neither keeps whatever image the holder already had, and
                // an unknown type gets the generic icon.
                val format = VideoFormatChecker.getFileType(fileList[position].absolutePath)
                if (null != format) {
                    if (VideoFormatChecker.isVideoFileType(format.fileType)) {
                        holder.imageView.setImageBitmap(FileUtils.createVideoThumbnail(fileList[position].absolutePath, 128, 128, MediaStore.Images.Thumbnails.MICRO_KIND))
                    } else if (VideoFormatChecker.isImageFileType(format.fileType)) {
                        holder.imageView.setImageBitmap(FileUtils.createImageThumbnail(fileList[position].absolutePath, 128, 128))
                    }
                } else {
                    holder.imageView.setImageResource(R.drawable.other)
                }
            }
        }
        // 点击 item
        RxViewThrottle.getInstance().throttleClicks(holder.itemView)!!
                .filter {
                    // In select mode a row click is turned into a check-tag click, toggling the
                    // selection, and the filter drops the event so the file is not opened.
                    if (selectMode.get()) {
                        holder.checkTag.performClick()
                        false
                    } else {
                        true
                    }
                }
                .subscribe {
                    // Folders open in place through the activity; .IWB and .UBMX files ask before
                    // opening, passing whether the board's item count has changed so a save can be
                    // offered first; videos and images ask before being inserted.
                    if (fileList[position].isDirectory) {
                        activity.openFolder(moveIn = false, path = fileList[position].absolutePath)
                    } else {
                        if (fileList[position].name.uppercase(Locale.US).endsWith(".IWB")) {
                            showOpenFileDialog(position, ModifyStateUtil.INSTANCE.instance.isItemCountChanged)
                        } else if (fileList[position].name.uppercase(Locale.US).endsWith(".UBMX")) {
                            showOpenFileDialog(position, ModifyStateUtil.INSTANCE.instance.isItemCountChanged)
                        } else {
                            val format = VideoFormatChecker.getFileType(fileList[position].absolutePath)
                            if (null != format) {
                                if (VideoFormatChecker.isVideoFileType(format.fileType)) {
                                    showInsertFileDialog(position, false)
                                } else if (VideoFormatChecker.isImageFileType(format.fileType)) {
                                    showInsertFileDialog(position, true)
                                }
                            } else {
                                Toast.makeText(activity, activity.resources.getString(R.string.not_support_file), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }.let { activity.addDisposable(it) }
        // 长按 item 进入多选模式
        RxView.longClicks(holder.itemView)
                .filter {
                    // Multi-select is offered only in folders whose path contains the document
                    // path or the sub folder path; elsewhere a long press does nothing.
                    folderPath.contains(AppPaths.getDocumentPath()) || folderPath.contains(AppPaths.getSubFolderPath())
                }
                .filter {
                    !selectMode.get()
                }
                .subscribe {
                    setSelectMode(true)
                    // Because select mode is already on, this click goes through the filter above
                    // into the check tag, so the long-pressed row starts selected.
                    holder.itemView.performClick() // 选中长按的 item
                }.let { activity.addDisposable(it) }
        // 点击 item tag
        RxViewThrottle.getInstance().throttleClicks(holder.checkTag)!!
                .subscribe {
                    // Toggles the file in selectedFiles and then recomputes the action buttons
                    // from the whole selection, not just this change.
                    if (selectedFiles.contains(fileList[position])) {
                        selectedFiles.remove(fileList[position])
                        holder.checkTag.isChecked = false
                    } else {
                        selectedFiles.add(fileList[position])
                        holder.checkTag.isChecked = true
                    }
                    // Rename needs exactly one selected file that is not a folder; e.g. {a.png}
                    // enables it, while {a.png, Sub} or {Sub} does not.
                    activity.setRenameEnabled(selectedFiles.size == 1 && !selectedFiles[0].isDirectory)
                    // Despite its name, this flag gates Delete: it needs a non-empty selection
                    // that does not contain the USB root folder.
                    val toPcEnable = if (selectedFiles.size > 0) {
                        var flag = true
                        for (file in selectedFiles) {
                            if (file.absolutePath == AppPaths.getUsbPath()) {
                                flag = false
                            }
                        }
                        flag
                    } else {
                        false
                    }
                    activity.setDeleteEnabled(toPcEnable)
                    // Copy-to-USB needs at least one selected entry and no folders among them;
                    // e.g. {a.png, b.iwb} enables it and {a.png, Sub} does not.
                    var toUsbEnable = true
                    for (file in selectedFiles) {
                        if (file.isDirectory) {
                            toUsbEnable = false
                        }
                    }
                    toUsbEnable = if (selectedFiles.size > 0) {
                        toUsbEnable
                    } else {
                        false
                    }
                    activity.setToUsbEnabled(toUsbEnable)
                    // The select-all box shows checked only when every listed file is in the
                    // selection.
                    activity.setSelectAllChecked(selectedFiles.containsAll(fileList))
                }.let { activity.addDisposable(it) }
    }
    /**
     * Asks for confirmation and then deletes every selected entry, removing folders together with
     * their contents, before reloading the list.
     */
    fun showDeleteDialog() {
        val dialog = createDialog(R.string.my_document_delete_file, R.string.my_document_no, R.string.my_document_yes)
        dialog.findViewById<TextView>(R.id.cancel).setOnClickListener(CancelDialogListener(dialog))
        dialog.findViewById<TextView>(R.id.confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                for (file in selectedFiles) {
                    if (file.isDirectory) {
                        FileUtils.deleteRecursively(file)
                    } else {
                        FileUtils.deleteIfExists(file)
                    }
                }
                reloadFileList()
                dialog.dismiss()
            }
        })
        dialog.show()
    }
    /**
     * Only closes the dialog; the delete dialog uses it for its "no" button.
     */
    class CancelDialogListener(val dialog: BaseDialog) : View.OnClickListener {
        override fun onClick(v: View) = dialog.dismiss()
    }
    fun showRenameDialog() {
        // Reads the first selected file, so this must only run while the selection is not empty;
        // the Rename button is enabled only for exactly one non-folder file.
        val srcFile = selectedFiles[0]
        val dialog = RenameDialog(context)
        val editText = dialog.findViewById<EditText>(R.id.et)
        var newProlong = ""
        // The editable part is the name before the first dot and the rest is kept as a suffix;
        // e.g. "plan.v2.iwb" shows "plan" and keeps ".v2.iwb".
        val name = if (srcFile.name.uppercase(Locale.US).endsWith(".IWB") || srcFile.name.uppercase(Locale.US).endsWith(".UBMX")) {
            val dotPos = srcFile.name.indexOf(".")
            newProlong = srcFile.name.substring(dotPos, srcFile.name.length)
            srcFile.name.substring(0, dotPos)
        } else {
            val format = VideoFormatChecker.getFileType(srcFile.absolutePath)
            if (null != format) {
                // The type comes from the extension, so the name holds a dot here.
                if (VideoFormatChecker.isVideoFileType(format.fileType) || VideoFormatChecker.isImageFileType(format.fileType)) {
                    val index = srcFile.name.indexOf(".")
                    newProlong = srcFile.name.substring(index, srcFile.name.length)
                    srcFile.name.substring(0, index)
                } else {
                    ""
                }
            } else {
                // With no recognised type, the whole name is editable and nothing is appended on
                // save.
                srcFile.name
            }
        }
        editText.setText(name)
        editText.setSelection(name.length)
        dialog.findViewById<TextView>(R.id.cancel).setText(R.string.dialog_clear_cancel)
        dialog.findViewById<TextView>(R.id.confirm).setText(R.string.my_document_rename)
        dialog.findViewById<TextView>(R.id.cancel).setOnClickListener(RenameCancelListener(dialog))
        dialog.findViewById<TextView>(R.id.confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The dialog stays open when the field is empty or FileUtils.renameFile reports
                // failure, so the user can correct the name.
                if (editText.text.isNotEmpty() && FileUtils.renameFile(srcFile, editText.text.toString() + newProlong)) {
                    dialog.dismiss()
                    reloadFileList()
                }
            }
        })
        dialog.show()
    }
    /**
     * Only closes the rename dialog; the list and selection stay unchanged.
     */
    class RenameCancelListener(val dialog: RenameDialog) : View.OnClickListener {
        override fun onClick(v: View) = dialog.dismiss()
    }
    /**
     * A BaseDialog whose layout is dialog_rename; showRenameDialog fills in its text and buttons.
     */
    class RenameDialog(context: Context) : BaseDialog(context) {
        override fun getLayoutResId() = R.layout.dialog_rename
    }
    /**
     * Copies every selected file to USB storage while the loading dialog is shown, then reports
     * success and reloads the list.
     */
    fun copyToUsb() {
        // Above API 22 the copy goes through UsbFileManager's connect callback; at or below it,
        // files are streamed straight into the path stored in preferences.
        if (Build.VERSION.SDK_INT > 22) {
            val usbStorageManager = UsbFileManager.instance
            usbStorageManager.connect(activity, object : UsbFileManager.Companion.Callback {
                override fun onResult(success: Boolean) {
                    if (success) {
                        activity.loadingDialog.show()
                        Observable.just(selectedFiles)
                                .subscribeOn(Schedulers.io())
                                .subscribe({
                                    UsbFileManager.instance.copyAllToUsb(selectedFiles)
                                    activity.runOnUiThread {
                                        ToastUtils.show(R.string.my_document_copied_success)
                                        activity.loadingDialog.dismiss()
                                        reloadFileList()
                                        // The USB connection is released after the copy; if the
                                        // copy throws, the error handler below releases it.
                                        UsbFileManager.instance.release()
                                    }
                                }, {
                                    activity.runOnUiThread {
                                        activity.loadingDialog.dismiss()
                                        UsbFileManager.instance.release()
                                    }
                                })
                    } else {
                        // A failed connection shows the not-found toast and starts no copy.
                        activity.loadingDialog.dismiss()
                        ToastUtils.show(R.string.toast_save_usbNotFound)
                    }
                }
            })
        } else {
            // An empty "usb" preference means no target is known, so the copy stops before the
            // loading dialog is shown.
            val outputTarget = PrefsManager.getInstance().getString("usb", "")
            if (Build.VERSION.SDK_INT <= 22) {
                if (outputTarget.isEmpty()) {
                    ToastUtils.show(R.string.toast_save_usbNotFound)
                    return
                }

            }
            activity.loadingDialog.show()
            // Each selected file is handed to CopyFileAction on an IO thread in order; the
            // completion action runs only after all of them have been copied, and an error
            // dismisses the loading dialog.
            Observable.fromIterable(selectedFiles)
                    .subscribeOn(Schedulers.io())
                    .subscribe(CopyFileAction(outputTarget), Consumer<Throwable> { activity.loadingDialog.dismiss() }, Action {
                        activity.runOnUiThread {
                            ToastUtils.show(R.string.my_document_copied_success)
                            activity.loadingDialog.dismiss()
                            reloadFileList()
                        }
                    })
        }
    }
    /**
     * Copies one file into the given directory under the same name, overwriting any file of that
     * name there.
     */
    class CopyFileAction(private val path: String) : Consumer<File> {
        override fun accept(t: File) {
            val needCopiedFile = File(path + File.separator + t.name)
            needCopiedFile.deleteOnExit()
            val input = BufferedInputStream(FileInputStream(t))
            val out = BufferedOutputStream(FileOutputStream(needCopiedFile))
            // Copies in 1024-byte chunks, writing only the n bytes actually read, until read
            // returns -1 at end of file.
            val buf = ByteArray(1024)
            var n = 0
            while (n != -1) {
                n = input.read(buf)
                if (n == -1) {
                    break
                }
                out.write(buf, 0, n)
            }
            out.close()
            input.close()
        }
    }
    /**
     * Switches between selecting every listed entry and none, then rebinds all rows and recomputes
     * the same button states as the check-tag handler.
     */
    fun toggleSelectAll() {
        // On an empty list, containsAll is true, so the selection is cleared rather than filled.
        if (selectedFiles.containsAll(fileList)) {
            selectedFiles.clear()
        } else {
            selectedFiles.clear()
            selectedFiles.addAll(fileList)
        }
        notifyDataSetChanged()
        val size = selectedFiles.size
        // With no selection, the && stops before selectedFiles[0] is read, so clearing everything
        // cannot throw here.
        activity.setRenameEnabled(size == 1 && !selectedFiles[0].isDirectory)
        val deleteEnable = if (selectedFiles.size > 0) {
            var flag = true
            for (file in selectedFiles) {
                if (file.absolutePath == AppPaths.getUsbPath()) {
                    flag = false
                }
            }
            flag
        } else {
            false
        }
        activity.setDeleteEnabled(deleteEnable)
        var toUsbEnable = true
        for (file in selectedFiles) {
            if (file.isDirectory) {
                toUsbEnable = false
            }
        }
        toUsbEnable = if (selectedFiles.size > 0) {
            toUsbEnable
        } else {
            false
        }
        activity.setToUsbEnabled(toUsbEnable)
        activity.setSelectAllChecked(selectedFiles.containsAll(fileList))
    }
    /**
     * Shown when the current board has unsaved item changes: "no" opens the file right away, while
     * "yes" first goes through the permission-checked save dialog.
     */
    private fun confirmOpenFile(position: Int) {
        val dialog = createDialog(R.string.exit_info, R.string.my_document_no, R.string.my_document_yes)
        dialog.findViewById<TextView>(R.id.cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                openFile(position)
            }
        })
        dialog.findViewById<TextView>(R.id.confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                showSaveDialog(position)
            }
        })
        dialog.show()
    }
    /**
     * Confirms opening a board file, going through confirmOpenFile when isModified is true and
     * straight to openFile otherwise.
     */
    private fun showOpenFileDialog(position: Int, isModified: Boolean) {
        val dialog = createDialog(R.string.my_document_open_file, R.string.my_document_no, R.string.my_document_yes)
        dialog.findViewById<TextView>(R.id.cancel).setOnClickListener(OpenCancelListener(dialog))
        dialog.findViewById<TextView>(R.id.confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isModified) {
                    dialog.dismiss()
                    confirmOpenFile(position)
                } else {
                    dialog.dismiss()
                    openFile(position)
                }
            }
        })
        dialog.show()
    }
    /**
     * Only closes the open-file dialog; nothing is opened.
     */
    class OpenCancelListener(val dialog: BaseDialog) : View.OnClickListener {
        override fun onClick(v: View) = dialog.dismiss()
    }
    /**
     * On confirm, posts the file's path with the image/video flag on RxBus for the receiver to
     * insert, then finishes the activity.
     */
    private fun showInsertFileDialog(position: Int, isImage: Boolean) {
        val dialog = createDialog(R.string.my_document_insert_file, R.string.my_document_no, R.string.my_document_yes)
        dialog.findViewById<TextView>(R.id.cancel).setOnClickListener(InsertCancelListener(dialog))
        dialog.findViewById<TextView>(R.id.confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                RxBus.instance.post(FilePathEvent(fileList[position].absolutePath, isImage))
                dialog.dismiss()
                activity.finish()
            }
        })
        dialog.show()
    }
    /**
     * Only closes the insert dialog; nothing is posted.
     */
    class InsertCancelListener(val dialog: BaseDialog) : View.OnClickListener {
        override fun onClick(v: View) = dialog.dismiss()
    }
    /**
     * Builds a message dialog whose three texts come from string resources; its width is 20% of
     * the screen width, e.g. 384 px on a 1920 px screen.
     */
    private fun createDialog(dialogMsgResId: Int, cancelResId: Int, confirmResId: Int): BaseDialog {
        val msg = activity.resources.getString(dialogMsgResId)
        val cancel = activity.resources.getString(cancelResId)
        val confirm = activity.resources.getString(confirmResId)

        val dialog = object : BaseDialog(activity) {
            override fun getLayoutResId() = R.layout.dialog_msg
        }
        val window = dialog.window
        val params = window.attributes
        params.width = (DisplayConfig.screenWidth * 0.2).toInt()
        dialog.window.attributes = params

        dialog.findViewById<TextView>(R.id.dialog_msg).text = msg
        dialog.findViewById<TextView>(R.id.cancel).text = cancel
        dialog.findViewById<TextView>(R.id.confirm).text = confirm
        return dialog
    }
    /**
     * Posts EmptyEvent on RxBus, restarts through SplashActivity with the file path under
     * OpenFileHelper.OPEN_FILE, and closes the explorer.
     */
    fun openFile(position: Int) {
        RxBus.instance.post(EmptyEvent())
        val intent = Intent(activity, SplashActivity::class.java)
        intent.putExtra(OpenFileHelper.OPEN_FILE, fileList[position].absolutePath)
        activity.startActivity(intent)
        activity.finish()
    }
    /**
     * Every switch also clears the selection and rebinds all rows, so check tags appear or
     * disappear and no tick survives the change.
     */
    fun setSelectMode(selectMode: Boolean) {
        activity.setSelectionMode(selectMode)
        selectedFiles.clear()
        this.selectMode.set(selectMode)
        notifyDataSetChanged()
    }
    /** Save Dialog Start */
    @Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private fun showSaveDialog(position: Int) {
        // Packs this adapter, the boxed position and a join point built from SHOW_SAVE_DIALOG into
        // a closure and hands it to the permission aspect's around advice for
        // WRITE_EXTERNAL_STORAGE.
        val joinPoint = Factory.makeJP(SHOW_SAVE_DIALOG, this, this, Conversions.intObject(position))
        PermissionAspectj.aspectOf().arroundMethod(
                FileExplorerAdapterClosure(arrayOf(this, Conversions.intObject(position), joinPoint)).linkClosureAndJoinPoint(69648))
    }

    /**
     * Shows the save-format dialog at 25% of the screen width, e.g. 480 px on a 1920 px screen,
     * with a generated name fully selected so typing replaces it.
     */
    private fun openSaveDialog(position: Int) {
        savePosition = position
        val dialog = SaveFormatDialog(activity)
        val params = dialog.window.attributes
        params.width = (DisplayConfig.screenWidth * 0.25).toInt()
        dialog.window.attributes = params
        dialog.show()

        val saveTitle = dialog.findContentView(R.id.dialog_file_info) as TextView
        saveTitle.text = activity.getString(R.string.save_title)
        val editText = dialog.findContentView(R.id.et_saveFileName) as EditText
        editText.setText(FileNameGenerator.generate())
        Selection.selectAll(editText.text)
        // 保存 pic
        dialog.setContentClickListener(R.id.dialog_save_pic, View.OnClickListener {
            saveFileName = editText.text.toString()
            activity.loadingDialog.show()
            RxBus.instance.post(SaveEvent(PathConfig.SaveFormat.IMAGE, saveFileName))
            dialog.dismiss()
        })
        //保存 iwb
        dialog.setContentClickListener(R.id.dialog_save_iwb, View.OnClickListener {
            saveFileName = editText.text.toString()
            activity.loadingDialog.show()
            RxBus.instance.post(SaveEvent(PathConfig.SaveFormat.IWB, saveFileName))
            dialog.dismiss()
        })
        //保存 ubmx
        dialog.setContentClickListener(R.id.dialog_save_ubm, View.OnClickListener {
            saveFileName = editText.text.toString()
            activity.loadingDialog.show()
            RxBus.instance.post(SaveEvent(PathConfig.SaveFormat.UBMX, saveFileName))
            dialog.dismiss()
        })
    }
    /**
     * A BaseDialog whose layout is dialog_save, holding the name field and the three format
     * buttons.
     */
    class SaveFormatDialog(context: Context) : BaseDialog(context) {
        override fun getLayoutResId(): Int {
            return R.layout.dialog_save
        }
    }
    /** Save Dialog End */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView
        val nameView: TextView
        val checkTag: CheckTag
        init {
            imageView = itemView.findViewById(R.id.iv_item_img)
            nameView = itemView.findViewById(R.id.tv_item_name)
            checkTag = itemView.findViewById(R.id.ct_check_tag)
        }
    }
    /**
     * Orders folders ahead of files and treats two entries of the same kind as equal.
     */
    internal class RootFileKindComparator : Comparator<File> {
        override fun compare(f1: File, f2: File): Int {
            return compareValues(f1.isFile, f2.isFile)
        }
    }
    internal class ChildFileKindComparator : Comparator<File> {
        override fun compare(f1: File, f2: File): Int {
            return compareValues(f1.isFile, f2.isFile)
        }
    }
    internal class SubFileKindComparator : Comparator<File> {
        override fun compare(f1: File, f2: File): Int {
            return compareValues(f1.isFile, f2.isFile)
        }
    }

    /**
     * No weaver runs in this build: showSaveDialog hands its body to the permission aspect in a
     * closure, which comes back here once writing is allowed.
     */
    companion object {
        /**
         * Builds the static join-point description that showSaveDialog passes to the permission
         * aspect.
         */
        private val factory = Factory("FileExplorerAdapter.kt", FileExplorerAdapter::class.java)
        private val SHOW_SAVE_DIALOG = factory.makeSJP("method-execution", factory.makeMethodSig("12", "showSaveDialog", "com.soldevan.uboardmate.fileexplorer.FileExplorerAdapter", "int", "position", "", "void"), 602)

        /**
         * Static entry point for the closure: it ignores the join point and runs openSaveDialog on
         * the given adapter.
         */
        @JvmStatic
        fun showSaveDialogBody(adapter: FileExplorerAdapter, position: Int, joinPoint: JoinPoint) = adapter.openSaveDialog(position)
    }
}
