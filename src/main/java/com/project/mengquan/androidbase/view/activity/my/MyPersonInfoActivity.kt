/*
 * Shows the user's profile and lets each field be edited. loadData asks the presenter for the
 * user, and showUserInfo fills each form row and sets its click handler. Nickname, signature,
 * gender and region are edited in other screens started for a result. onActivityResult copies the
 * returned "value" into userInfo and sends it back through presenter.updateUserInfo. For the
 * avatar, a camera shot or album photo is cropped square by UCrop, scaled, uploaded, and the
 * returned link is saved the same way.
 */
package com.project.mengquan.androidbase.view.activity.my

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider

import com.alibaba.android.arouter.facade.annotation.Route
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.engine.GlideEngine
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.contract.my.MyPersonInfoContract
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.model.response.UploadFileResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.presenter.my.MyPersonInfoPresenter
import com.project.mengquan.androidbase.router.Router
import com.project.mengquan.androidbase.utils.CameraUtils
import com.project.mengquan.androidbase.utils.CommonUtils
import com.project.mengquan.androidbase.utils.ImageUtil
import com.project.mengquan.androidbase.utils.MqToastHelper
import com.project.mengquan.androidbase.utils.PermissionUtils
import com.project.mengquan.androidbase.utils.TimeUtils
import com.project.mengquan.androidbase.view.activity.my.location.MyChooseLocationActivity
import com.project.mengquan.androidbase.view.activity.setting.InputActivity
import com.project.mengquan.androidbase.view.activity.setting.SelectActivity
import com.project.mengquan.androidbase.view.dialog.ChooseCameraDialog
import com.project.mengquan.androidbase.view.dialog.DatePickerDialog
import com.yalantis.ucrop.UCrop
import kotlinx.android.synthetic.main.activity_person_info.*

import java.io.File

@Route(path = "/user/personInfo")
class MyPersonInfoActivity: BaseActivity<MyPersonInfoContract.IPresenter>(),MyPersonInfoContract.IView {
    /**
     * Created on the first avatar click and reused after that; showCamera and onAlbum both dismiss
     * it.
     */
    var dialog: ChooseCameraDialog? = null
    /**
     * Path of the file the camera writes to. showCamera sets it, and the CAMERA_REQUEST_CODE
     * result reads it after the camera returns.
     */
    private var imagePath: String? = null
    /**
     * URI handed to the camera as EXTRA_OUTPUT. It is a content URI on N and above, and a file URI
     * below N.
     */
    private var imageUri: Uri? = null
    /**
     * Request codes 1 and 2 do not overlap the companion codes 99–103 or each other, so
     * onActivityResult can tell every result apart by its code.
     */
    private val CAMERA_REQUEST_CODE = 1
    val ALBUM_REQUEST_CODE = 2

    /**
     * Starts as an empty UserInfo, and showUserInfo replaces it with the loaded user, which may be
     * null. Later edits change this object and send it back to the presenter.
     */
    private var userInfo: UserInfo? = UserInfo()

    /**
     * Request codes for the edit screens. Other classes can read them, but only this class can
     * change them.
     */
    companion object {
        var REQUEST_AVATAR: Int = 99
            private set
        var REQUEST_NICKNAME: Int = 100
            private set
        var REQUEST_SIGN: Int = 101
            private set
        var REQUEST_GENDER: Int = 102
            private set
        var REQUEST_REGION: Int = 103
            private set
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_person_info
    }

    override fun getPresenter(): MyPersonInfoContract.IPresenter {
         return MyPersonInfoPresenter(this)
    }

    override fun initView() {
    }

    override fun getEventName(): String? {
        return "profile_edit"
    }

    override fun loadData() {
        presenter.getUserInfo()
    }

    /**
     * Called with the loaded user. It caches the user, fills every row and sets a fresh click
     * listener on each, so calling it again rebinds them all.
     */
    override fun showUserInfo(user: UserInfo?) {
        AppConfigLib.updateUserInfo(user)
        userInfo = user

        formImage.value = user?.avatar
        formImage.setOnClickListener{
            if (dialog == null) {
                dialog = ChooseCameraDialog(context)
            }
            dialog?.show()
            // The listener is set again after show on every click, replacing the earlier one on
            // the same dialog.
            dialog?.setOnClickListener(object : ChooseCameraDialog.onClickListener{
                override fun onCamera() {
                    // Runtime permissions start at API 23. Below that, the camera opens directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Both callbacks open the camera only when the permissions are granted.
                        PermissionUtils.checkPermission(this@MyPersonInfoActivity, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), object :
                            PermissionUtils.OnPermissionRequestListener {
                            override fun onPermissionRequest(granted: Boolean, permission: String) {
                                if (granted) showCamera()
                            }
                            override fun onPermissionRequest(isAllGranted: Boolean, permissions: Array<String>, grantResults: IntArray?) {
                                if (isAllGranted) showCamera()
                            }
                        })
                    } else {
                        showCamera()
                    }
                }
                override fun onAlbum() {
                    dialog?.dismiss()
                    // Asks for exactly one photo. The authority string is the same one showCamera
                    // passes to FileProvider.getUriForFile.
                    EasyPhotos.createAlbum(this@MyPersonInfoActivity, false, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.project.mengquan.androidbase").setCount(1)
                        .start(ALBUM_REQUEST_CODE)
                }
            })
        }

        formNickName.value = user?.name
        formNickName.setOnClickListener{
            onStatistEvent("profile_nickname_edit")
            val params = Bundle()
            // InputActivity gets type 0 with min 2 and max 20, and the current name pre-fills the
            // input.
            params.putInt("type",0)
            params.putInt("min",2)
            params.putInt("max",20)
            params.putString("name","修改昵称")
            params.putString("value",userInfo?.name)

            val intent = Intent(this, InputActivity::class.java)
            intent.putExtras(params)
            startActivityForResult(intent, REQUEST_NICKNAME)
        }

        formSign.value = user?.desc
        formSign.setOnClickListener {
            onStatistEvent("profile_desc_edit")
            val params = Bundle()
            // Type 1 uses a single limit of 30 and sets needEnsure, unlike the nickname's min and
            // max.
            params.putInt("type",1)
            params.putInt("limit",30)
            params.putString("name","设置签名")
            params.putString("value",userInfo?.desc)
            params.putBoolean("needEnsure",true)

            val intent = Intent(this, InputActivity::class.java)
            intent.putExtras(params)
            startActivityForResult(intent, REQUEST_SIGN )
        }

        formTitle.value = user?.user_level_name
        formTitle.setOnClickListener {
            Router.go(context,"/my/members")
        }

        // 0 shows as empty, 1 as 男, and any other value as 女; for example, gender 2 shows 女.
        // onActivityResult maps back only 男 to 1 and everything else to 2.
        formSex.value = if(user?.gender == 0) "" else if(user?.gender == 1) "男" else "女"
        formSex.setOnClickListener {
            val params = Bundle()
            params.putStringArrayList("list", arrayListOf("男","女"))
            // Reads the user passed into this call of showUserInfo, not the userInfo field.
            params.putString("selected",if(user?.gender == 0) "" else if(user?.gender == 1) "男" else "女")
            params.putString("name","性别")

            val intent = Intent(this, SelectActivity::class.java)
            intent.putExtras(params)
            startActivityForResult(intent, REQUEST_GENDER )
        }

        formBirth.value = user?.birthday
        formBirth.setOnClickListener {
            // A new picker on each click. If the row already has a date, it starts there;
            // otherwise it starts at 1998-1-1.
            var dialog = DatePickerDialog(context)
            if(formBirth.value.isNotEmpty()){
                dialog.setInitSelect(TimeUtils.formateDatePick(formBirth.value.toString()))
            }else{
                dialog.setInitSelect(1998,1,1)
            }
            dialog.setOnDataPickerListener(object : DatePickerDialog.OnDataPickerListener {
                override fun onEnsure(birthday: String?) {
                    // Writes the birthday straight into the user object and saves it. It does not
                    // go through onActivityResult.
                    user?.birthday = birthday
                    presenter.updateUserInfo(user)
                }
            })
            dialog.show()
        }

        // Shows city_full, but the region result is stored into city.
        formAddress.value = user?.city_full
        formAddress.setOnClickListener {
            val intent = Intent(this, MyChooseLocationActivity::class.java)
            startActivityForResult(intent, REQUEST_REGION)
        }
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun getTitleStr(): String {
        return "主人信息"
    }

    override fun getFullBackground(): Int {
        return R.drawable.bg_common
    }

    /**
     * Handles both the edit-screen results and the avatar chain: camera or album, then crop, then
     * upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK) {
            // Every edit screen returns its result as the string extra "value". It is null when
            // data is null.
            val value = data?.getStringExtra("value")
            if(requestCode == REQUEST_NICKNAME) {
                userInfo?.name = value
            } else if(requestCode == REQUEST_SIGN) {
                userInfo?.desc = value
            } else if(requestCode == REQUEST_AVATAR) {

            } else if(requestCode == REQUEST_GENDER) {
                // Any value other than 男, including null, becomes 2.
                userInfo?.gender = if(value == "男") 1 else 2
            } else if(requestCode == REQUEST_REGION) {
                userInfo?.city  = value
            }
            // Runs for every OK result, whatever the request code, so camera, album and crop
            // results also trigger an update before the block below handles them.
            presenter.updateUserInfo(userInfo)
        }


        if(resultCode == Activity.RESULT_OK){
            if(requestCode == ALBUM_REQUEST_CODE) {
                //获取选择器返回的数据
                val selectedPhotos = data?.getStringArrayListExtra(EasyPhotos.RESULT_PATHS)
                // Goes on only when at least one path came back. Only the first path is cropped.
                if (null != selectedPhotos&&selectedPhotos.size>0) {
                    // The crop reads from the chosen file and writes to ImageUtil.getResultUri().
                    // The 1:1 ratio forces a square avatar.
                    UCrop.of(Uri.fromFile(File(selectedPhotos.get(0))), ImageUtil.getResultUri())
                        .withAspectRatio(1f, 1f)
                        .start(this);
                }

            }else if(requestCode == CAMERA_REQUEST_CODE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On N and above imageUri is a content URI, so the file path stored by
                    // showCamera is used instead.
                    imagePath = "" + imagePath
                } else {
                    // Below N imageUri is a file URI, so its encoded path is the capture file's
                    // path; it is null when showCamera never ran.
                    imagePath = if (imageUri == null) null else imageUri!!.getEncodedPath()
                }
                // The captured file is cropped the same way as an album photo, and its result
                // comes back under UCrop.REQUEST_CROP.
                UCrop.of(Uri.fromFile(File(imagePath)), ImageUtil.getResultUri())
                    .withAspectRatio(1f, 1f)
                    .start(this);

            }else if(requestCode == UCrop.REQUEST_CROP){
                // The crop output URI is turned into a file path, and a scaled copy typed
                // image/png is made for upload.
                if (data != null) {
                    //获取裁剪结果
                    val resultUri = UCrop.getOutput(data);
                    val newFile: File? = com.netease.nim.uikit.common.util.media.ImageUtil.getScaledImageFileWithMD5(File(ImageUtil.getImageAbsolutePath(context,resultUri)), "image/png")
                    // The upload callback puts the returned link into avatar and saves the user. A
                    // failed upload leaves userInfo unchanged.
                    CommonUtils.upLoadImage(this,newFile?.path,object : CallBackSub<UploadFileResponse>(context) {
                        override fun onSuccess(data: UploadFileResponse?) {
                            userInfo?.avatar = data?.link
                            presenter.updateUserInfo(userInfo)
                        }
                    })
                }
            }

        }
    }
    /**
     * Saves a capture target into imagePath and imageUri, then starts the camera. The result comes
     * back to onActivityResult under CAMERA_REQUEST_CODE.
     */
    fun showCamera(){
        dialog?.dismiss()
        // Without external storage no file is made, and only a warning toast is shown.
        if(CameraUtils.isSdCardExist()){
            // 设置图片保存路径
            val file = File(Environment.getExternalStorageDirectory().path + "/" + System.currentTimeMillis() + ".jpg")
            imagePath = file.toString()
            // 激活相机
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 申请权限或文件向应用程序共享
                imageUri = FileProvider.getUriForFile(context, "com.project.mengquan.androidbase", file)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                imageUri = Uri.fromFile(file)
            }
            // 设置拍摄的照片保存位置
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            // 开启一个带有返回值的Activity，请求码为CAMERA_REQUEST_CODE
            startActivityForResult(intent, CAMERA_REQUEST_CODE)
        }else{
            MqToastHelper.showWarning(context, "SD卡不存在")
        }
    }

    /**
     * The camera app may cause this activity to be recreated, so the capture path and URI are
     * saved to get through the round trip.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("imagePath", imagePath)
        outState.putParcelable("imageUri", imageUri)
    }

    /**
     * Restores the values saved above so the CAMERA_REQUEST_CODE result can still find the
     * captured file.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        imagePath = savedInstanceState.getString("imagePath")
        imageUri = savedInstanceState.getParcelable("imageUri")
    }
}
