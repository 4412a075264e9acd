/*
 * Lets the user view and edit one pet passed in through the launching intent: nickname,
 * sterilization status, avatar photo and deletion. Nickname and sterilization edits round-trip
 * through separate input and selection screens under request codes 111 and 222. An avatar comes
 * from the camera or the album, goes through a square UCrop crop and a scaling step, and is
 * uploaded. Every edit ends in updatePetInfo, which sends the whole petInfo to the server and
 * redraws the form from the server's reply. The camera target path and URI are kept in fields and
 * survive recreation so the camera result can find the file.
 */
package com.project.mengquan.androidbase.view.activity.pet

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.engine.GlideEngine
import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.BaseActivity
import com.project.mengquan.androidbase.common.SimpleBaseActivity
import com.project.mengquan.androidbase.common.eventBus.RefreshPetEvent
import com.project.mengquan.androidbase.common.widget.form.FormItemView
import com.project.mengquan.androidbase.model.PetModel
import com.project.mengquan.androidbase.model.response.UploadFileResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.router.Router
import com.project.mengquan.androidbase.utils.CameraUtils
import com.project.mengquan.androidbase.utils.CommonUtils
import com.project.mengquan.androidbase.utils.ImageUtil
import com.project.mengquan.androidbase.utils.MqToastHelper
import com.project.mengquan.androidbase.utils.PermissionUtils
import com.project.mengquan.androidbase.view.activity.setting.InputActivity
import com.project.mengquan.androidbase.view.activity.setting.SelectActivity
import com.project.mengquan.androidbase.view.dialog.AlertMsgDialog
import com.project.mengquan.androidbase.view.dialog.ChooseCameraDialog
import com.yalantis.ucrop.UCrop
import kotlinx.android.synthetic.main.activity_my_pet_info.*
import org.greenrobot.eventbus.EventBus
import java.io.File

@Route(path = "/my/petInfo")
class MyPetInfoActivity : SimpleBaseActivity() {
    /**
     * Set only by showPetInfo; edits mutate this object in place before updatePetInfo sends it, so
     * a failed update still leaves the local edit in memory.
     */
    private var petInfo: PetModel? = null
    /**
     * Camera output URI: a FileProvider content URI on API 24+ or a file URI below, saved across
     * recreation in onSaveInstanceState.
     */
    private var imageUri: Uri? = null;
    private val CAMERA_REQUEST_CODE = 1;
    val ALBUM_REQUEST_CODE = 2;
    /**
     * Absolute path of the pending camera photo, written in showCamera and read when the camera
     * result returns.
     */
    private var imagePath: String? = null;
    /**
     * Created lazily on the first avatar tap and reused afterwards.
     */
    var dialog: ChooseCameraDialog? = null

    override fun getContentLayout(): Int {
        return R.layout.activity_my_pet_info
    }

    override fun getEventName(): String? {
        return "pet_edit"
    }

    /**
     * Wires each form row to the screen or dialog that edits it; results come back through
     * onActivityResult.
     */
    override fun initView() {
        formImage.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if(dialog == null){
                    dialog = ChooseCameraDialog(context)
                }

                dialog?.show()
                // The listener is set after show on every tap, so the same dialog instance always
                // carries a current callback.
                dialog?.setOnClickListener(object : ChooseCameraDialog.onClickListener{
                    override fun onCamera() {
                        // On API 23 and above, camera and storage permissions are requested at
                        // runtime first; showCamera runs only if they are granted, otherwise
                        // nothing happens.
                        if (Build.VERSION.SDK_INT >= 23) {
                            //做权限申请
                            PermissionUtils.checkPermission(this@MyPetInfoActivity, arrayOf<String>(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                object : PermissionUtils.OnPermissionRequestListener {
                                    override fun onPermissionRequest(granted: Boolean, permission: String) {
                                        if (granted) showCamera();
                                    }

                                    override fun onPermissionRequest(
                                        isAllGranted: Boolean,
                                        permissions: Array<out String>,
                                        grantResults: IntArray?
                                    ) {
                                        if (isAllGranted) showCamera();
                                    }

                                });

                        } else {
                            showCamera();
                        }
                    }

                    override fun onAlbum() {
                        dialog?.dismiss()
                        // Single-photo album pick; the chosen paths come back under
                        // ALBUM_REQUEST_CODE.
                        EasyPhotos.createAlbum(this@MyPetInfoActivity, false, GlideEngine.getInstance())
                            .setFileProviderAuthority("com.project.mengquan.androidbase")
                            .setCount(1).start(ALBUM_REQUEST_CODE)
                    }
                })
            }
        })

        formNickName.setOnClickListener {
            // Configures InputActivity for the nickname: the length limits 2 and 20, the title and
            // the current name as prefilled value.
            val bundle = Bundle()
            bundle.putInt(
                "type",
                0
            )
            bundle.putInt(
                "min",
                2
            )
            bundle.putInt(
                "max",
                20
            )
            bundle.putString(
                "name",
                "修改宝贝昵称"
            )
            bundle.putString(
                "value",
                petInfo?.name
            )
            val intent = Intent(this, InputActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(
                intent,
                111
            )
        }

        formSterilization.setOnClickListener {
            // SelectActivity gets two labels and the current one as selected; the chosen label is
            // mapped back to 1 or 0 in onActivityResult.
            val bundle = Bundle()
            bundle.putStringArrayList(
                "list",
                arrayListOf(
                    "已绝育",
                    "未绝育"
                )
            )
            bundle.putString(
                "selected",
                if (petInfo?.is_sterilization == 1) "已绝育" else "未绝育"
            )
            bundle.putString(
                "name",
                "绝育情况"
            )
            val intent = Intent(this, SelectActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(
                intent,
                222
            )
        }

        formFamily.setOnClickListener {
            // Does nothing until showPetInfo has set petInfo.
            petInfo?.let {
                val bundle = Bundle()
                bundle.putSerializable("petInfo",it)
                Router.go(this,"/app/petFriends",bundle)
            }
        }

        formDeletePet.setOnClickListener {
            val dialog = AlertMsgDialog(this@MyPetInfoActivity)
            dialog.setTitle("确认删除宝贝？")
            dialog.setmCancelText("取消")
            dialog.setOkText("确定")
            dialog.setmOnCompleteListener(object : AlertMsgDialog.OnCompleteListener {
                override fun onComplete() {
                    // deletePet finishes the activity only after the server confirms.
                    deletePet()
                    dialog.dismiss()
                }

                override fun onCancel() {
                    dialog.dismiss()
                }
            })
            dialog.showDialog()
        }
    }

    /**
     * Only RESULT_OK results are handled; a cancelled picker, camera or crop leaves the pet
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 111) {
               petInfo?.name = data?.getStringExtra("value")
                updatePetInfo()
            } else if (requestCode == 222) {
                // Any value other than the sterilized label, including a missing one, stores 0.
                petInfo?.is_sterilization = if (data?.getStringExtra("value")  == "已绝育") 1  else 0
                updatePetInfo()
            } else if (requestCode == ALBUM_REQUEST_CODE) {
                // Only the first path is used, matching setCount(1); an empty or missing list
                // skips cropping.
                val resultPhotos = data?.getStringArrayListExtra("keyOfEasyPhotosResultPaths")
                if (resultPhotos != null && resultPhotos.size > 0) {
                    UCrop.of(Uri.fromFile(File(resultPhotos.get(0))), ImageUtil.getResultUri())
                        .withAspectRatio(1f, 1f) //参数：width、height分别为裁剪框的宽高比例
                        .start(this);
                }

            } else if (requestCode == CAMERA_REQUEST_CODE) {
                // On API 24+ imageUri is a content URI whose path is not a file path, so the path
                // stored by showCamera is used instead; below that the file URI's path is the file
                // path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imagePath =  imagePath.toString()
                } else {
                    imagePath = imageUri?.encodedPath

                }
                // Both camera and album results feed the same 1:1 crop, whose result arrives as
                // UCrop.REQUEST_CROP.
                UCrop.of(Uri.fromFile(File(imagePath)), ImageUtil.getResultUri())
                    .withAspectRatio(1f, 1f) //参数：width、height分别为裁剪框的宽高比例
                    .start(this);
            } else if (requestCode == UCrop.REQUEST_CROP && data != null) {
                // The cropped image is resolved to a file path, scaled, then uploaded; on success
                // the returned link becomes the avatar and the pet is saved.
                val resultUri: Uri? = UCrop.getOutput(data)
                val file =
                    com.netease.nim.uikit.common.util.media.ImageUtil.getScaledImageFileWithMD5(
                        File(
                            ImageUtil.getImageAbsolutePath(
                                context,
                                resultUri
                            )
                        ),
                        "image/png"
                    )

                CommonUtils.upLoadImage(this as BaseActivity<*>, file?.path, object : CallBackSub<UploadFileResponse>(context) {
                    override fun onSuccess(data: UploadFileResponse?) {
                        petInfo?.avatar = data?.link
                        updatePetInfo()
                    }

                })
            }
        }
    }

    /**
     * Caches the pet as the current model and fills the rows; called on load and after each
     * successful update.
     */
    private fun showPetInfo(pet: PetModel){
        this.petInfo = pet
        formImage.setValue(pet.avatar)
        formNickName.setValue(pet.name)
        // The family row shows no value text; tapping it opens the friends screen with the pet.
        formFamily.setValue("")
        // When type is 3 the sterilization row is hidden and left unset.
        if (petInfo?.type == 3){
            formSterilization.visibility = View.GONE
        }else{
            formSterilization.setValue(if(pet.is_sterilization == 1) "已绝育" else "未绝育")
        }

    }

    /**
     * Sends the whole model; the form is redrawn only from the server's returned pet, and a null
     * reply leaves it as it was.
     */
    private fun updatePetInfo(){
        NetSubscribe.updatePetInfo(petInfo,object : CallBackSub<PetModel>(){
            override fun onSuccess(data: PetModel?) {
                data?.let {
                    showPetInfo(it)
                }
            }

        })
    }


    override fun loadData() {
        // Requires the launching intent to carry a PetModel under "petInfo"; without it this cast
        // throws.
        val pet =intent.getSerializableExtra("petInfo") as PetModel
        showPetInfo(pet)
    }

    override fun getTitleStr(): String {
        return "宝贝信息"
    }

    /**
     * Launches the system camera writing to a new timestamped .jpg in external storage root, or
     * shows a toast when no SD card is present.
     */
    fun showCamera() {
        dialog?.dismiss()
        if (CameraUtils.isSdCardExist()) {


            val sdCardDir = Environment.getExternalStorageDirectory()//获取SDCard指定目录下
            val cameraFileName: String = sdCardDir.getPath()
                .toString() + "/" + System.currentTimeMillis() + ".jpg"
            val imageFile = File(cameraFileName)

            imagePath = imageFile.toString()
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)


            // From API 24 a file URI cannot be handed to another app, so a FileProvider URI with
            // read permission is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(context, "com.project.mengquan.androidbase", imageFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imageUri = Uri.fromFile(imageFile)

            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            startActivityForResult(intent, CAMERA_REQUEST_CODE)
        } else {

            MqToastHelper.showToast(context, "SD卡不存在")
        }
    }

    /**
     * Without an id nothing is sent; on success a RefreshPetEvent tells subscribers to reload pets
     * before this screen closes.
     */
    fun deletePet(){
        val id = petInfo?.id
        if(id != null){
            NetSubscribe.deletePet(id,object : CallBackSub<Any>(){
                override fun onSuccess(data: Any?) {
                    EventBus.getDefault().post(RefreshPetEvent())
                    finish()
                }
            })
        }
    }

    /**
     * Keeps the pending camera path and URI in case the activity is recreated while the camera app
     * is in front.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("imagePath", imagePath)
        outState.putParcelable("imageUri", imageUri)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        imagePath = savedInstanceState.getString("imagePath")
        imageUri = savedInstanceState.getParcelable("imageUri")
    }
}
