/*
 * Decodes QR or bar codes either from a live camera preview or from one picture picked from the
 * album, and routes the decoded text. initView reads the optional callbackName, then checks
 * permissions and starts the preview at once or requests the missing ones; initPreview also runs,
 * through EasyPermissions, once a request is fully granted. Both sources report to
 * onAnalyzeSuccess or onAnalyzeFailed. With a callbackName the text goes back to the caller as the
 * activity result; without one a web URL opens in a web page and anything else is shown as a
 * toast.
 */
package com.project.mengquan.androidbase.view.activity.my

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.engine.GlideEngine
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.SimpleBaseActivity
import com.project.mengquan.androidbase.router.Router
import com.project.mengquan.androidbase.router.RouterPathConstants
import com.project.mengquan.androidbase.utils.ImageUtil
import com.project.mengquan.androidbase.utils.MqToastHelper
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_scan.*

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/app/scan")
class ScanActivity : SimpleBaseActivity(), CodeUtils.AnalyzeCallback, EasyPermissions.PermissionCallbacks {

    /**
     * All three must be granted before the preview starts.
     */
    private val permissions = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA)

    companion object {
        /**
         * 相机权限请求码
         */
        const val REQUEST_CAMERA_PERM = 101

        // Request code for the album pick, matched in onActivityResult.
        var REQUEST_IMAGE = 112
            private set
    }

    //调用方传入的回调名，扫描结果随其返回
    var callbackName: String? = null

    /**
     * EasyPermissions calls this once every permission asked for under code 101 is granted;
     * initPermission also calls it directly when nothing is missing.
     */
    @AfterPermissionGranted(REQUEST_CAMERA_PERM)
    fun initPreview() {
        var captureFragment = CaptureFragment()
        // 为二维码扫描界面设置扫描结果回调
        captureFragment.setAnalyzeCallback(this)
        // 替换我们的扫描控件
        supportFragmentManager.beginTransaction().replace(R.id.containner, captureFragment).commitNowAllowingStateLoss()
    }

    override fun customTitle(): Boolean {
        return true
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_scan
    }

    override fun hasTitle(): Boolean {
        return false
    }

    override fun loadData() {

    }

    override fun initView() {
        callbackName = intent.getStringExtra("callbackName")
        // With a caller waiting for a result, the entry to the user's own code is hidden.
        if (!TextUtils.isEmpty(callbackName)) {
            tvMyCode.visibility = View.GONE
        }
        initPermission()

        scan_top.findViewById<TextView>(R.id.tv_title_text).visibility = View.VISIBLE
        scan_top.findViewById<TextView>(R.id.tv_title_text).text = "扫一扫"
        scan_top.findViewById<TextView>(R.id.tv_title_right).visibility = View.VISIBLE
        scan_top.findViewById<TextView>(R.id.tv_title_right).text = "相册"
        scan_top.findViewById<ImageView>(R.id.iv_common_back).setOnClickListener {
            onBackPressed()
        }
        scan_top.findViewById<TextView>(R.id.tv_title_right).setOnClickListener {
            // Album limited to one picture; its result returns under REQUEST_IMAGE.
            EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.project.mengquan.androidbase")
                    .setCount(1)
                    .start(REQUEST_IMAGE)
        }
        tvMyCode.setOnClickListener {
            Router.go(this, RouterPathConstants.MY_INVITE_CODE)
        }
    }

    /**
     * Returns only the denied permissions, e.g. with camera granted and storage denied it returns
     * the two storage permissions.
     */
    fun checkPermission(): Array<String> {
        val list = mutableListOf<String>()
        for (per in permissions) {
            val result = ContextCompat.checkSelfPermission(context, per)
            if (result == PackageManager.PERMISSION_DENIED) {
                list.add(per)
            }
        }
        return list.toTypedArray()
    }

    private fun initPermission() {
        val permissionList = checkPermission()
        if (permissionList.isEmpty()) {
            initPreview()
        } else {
            // Asks only for the missing permissions; the answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissionList, REQUEST_CAMERA_PERM)
        }
    }

    /**
     * Forwarding is what lets the annotation on initPreview fire after a grant.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_IMAGE) {
            if (data != null) {
                // Only the first picked path is used, since the album allows one picture.
                val resultPaths = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths")
                if (resultPaths != null && resultPaths.size > 0) {
                    val uri = Uri.fromFile(File(resultPaths[0]))
                    try {
                        // 解析二维码/条码
                        CodeUtils.analyzeBitmap(ImageUtil.getImageAbsolutePath(this, uri), this@ScanActivity)
                    } catch (e: Exception) {
                        // A failure to resolve the path or decode the image is only printed, so
                        // the user sees no message.
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?) {
        // Caller mode returns the raw text under the same callbackName and closes the screen.
        if (!TextUtils.isEmpty(callbackName)) {
            val intent = Intent()
            intent.putExtra("callbackName", callbackName)
            intent.putExtra("result", result)
            setResult(RESULT_OK, intent)
            finish()
        } else {
            if (TextUtils.isEmpty(result)) {
                MqToastHelper.showToast("" + result)
            } else {
                // Needs the whole text to match Patterns.WEB_URL; a plain product number is
                // toasted, a full web address is opened.
                if (isValidUrl(result)) {
                    Router.goWebPage(context, result)
                } else {
                    MqToastHelper.showToast("" + result)
                }
            }
        }
    }

    override fun getEventName(): String? {
        return "qrcode_scan"
    }

    override fun onAnalyzeFailed() {
        MqToastHelper.showWarning(this, "解析失败")
    }

    override fun onBackPressed() {
        // Returns RESULT_OK with an empty result, so the caller tells a cancel apart by the empty
        // string; set before super finishes the activity.
        if (!TextUtils.isEmpty(callbackName)) {
            val intent = Intent()
            intent.putExtra("callbackName", callbackName)
            intent.putExtra("result", "")
            setResult(RESULT_OK, intent)
        }
        super.onBackPressed()
    }

    private fun isValidUrl(url: String?): Boolean {
        return Patterns.WEB_URL.matcher(url).matches()
    }

}
