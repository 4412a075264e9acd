/*
 * Collects a real name, an ID number and photos of both sides of an ID card, then submits them as
 * an application. Each side's photo comes from the camera or the album through a shared chooser
 * dialog. The result handler stores the photo's local path for that side and shows a preview. On
 * submit, check validates the inputs and both photos upload in parallel; the upload that succeeds
 * second triggers doApply with both returned links. On success the user is sent to
 * ApplyMasterSuccessActivity and this screen closes.
 */
package com.project.mengquan.androidbase.view.activity.my.members;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.model.request.ApplyKolRequest;
import com.project.mengquan.androidbase.model.response.UploadFileResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CameraUtils;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.PermissionUtils;
import com.project.mengquan.androidbase.utils.PhotoAlbumUtils;
import com.project.mengquan.androidbase.view.dialog.ChooseCameraDialog;

import java.io.File;

/**
 * 达人认证
 */
public class ApplyMasterActivity extends BaseActivity {
    private ImageView ivFront,ivBack,ivFrontChange,ivBackChange;
    private EditText etName,etIdNumber;
    /**
     * URI given to the camera as its output. On API below 24, onActivityResult reads the photo
     * path back from it, so it has to survive until the result arrives.
     */
    private Uri imageUri;
    private UploadFileResponse uploadFileResponse;
    /**
     * The *Path fields hold the local file chosen for each side, and check validates them. The
     * *Url fields hold the links returned by the uploads, and these are what the request sends.
     */
    private String frontImagePath,frontImageUrl,backImagePath,backImageUrl;
    /**
     * Absolute path of the file the camera writes to. On API 24 and above it becomes that side's
     * path when the capture returns RESULT_OK.
     */
    private String cameraImagePath;
    /**
     * Created on the first tap and reused for both sides; its listener is replaced on every tap.
     */
    private ChooseCameraDialog stepThreeCameraDialog;
    /**
     * Request codes tell onActivityResult which side and which source a result belongs to: 1 and 2
     * are camera front and back, 3 and 4 are album front and back.
     */
    private static final int CAMERA_REQUEST_CODE_FRONT = 1;
    private static final int CAMERA_REQUEST_CODE_BACK = 2;
    private static final int ALBUM_REQUEST_CODE_FRONT = 3;
    private static final int ALBUM_REQUEST_CODE_BACK = 4;
    @Override
    protected int getTopContentId() {
        return R.id.lib_layout_header_apply;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_members_apply_master;
    }

    @Override
    protected IBasePresenter getPresenter() {
        // No presenter: network calls go straight through NetSubscribe and CommonUtils.
        return null;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.view_title_apply).findViewById(R.id.tv_title_text)).setText("达人认证");
        findViewById(R.id.view_title_apply).findViewById(R.id.iv_common_back).setOnClickListener(this);
        ivFront = findViewById(R.id.iv_front);
        ivBack = findViewById(R.id.iv_back);
        ivFrontChange = findViewById(R.id.iv_front_change);
        ivBackChange = findViewById(R.id.iv_back_change);
        etName = findViewById(R.id.et_name);
        etIdNumber = findViewById(R.id.et_id_number);
        findViewById(R.id.rl_id_card_front).setOnClickListener(this);
        findViewById(R.id.rl_id_card_back).setOnClickListener(this);
        ivFrontChange.setOnClickListener(this);
        ivBackChange.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping a card area or its change icon leads to the same chooser, so a side can be
        // replaced any number of times before submitting.
        switch (v.getId()) {
            case R.id.rl_id_card_front:
                doClickUpLoadIdCard(true);
                break;
            case R.id.rl_id_card_back:
                doClickUpLoadIdCard(false);
                break;
            case R.id.iv_front_change:
                doClickUpLoadIdCard(true);
                break;
            case R.id.iv_back_change:
                doClickUpLoadIdCard(false);
                break;
            case R.id.iv_common_back:
                doFinish();
                break;
            case R.id.tv_submit:
                // check stops at the first empty field, so nothing uploads unless both text fields
                // and both photo paths are filled.
                if (check()) {
                    showLoading("");
                    // The URLs from an earlier submit are cleared so doApply waits for both new
                    // uploads.
                    frontImageUrl = null;
                    backImageUrl = null;
                    // Both uploads start at once and their callbacks can arrive in either order.
                    // For example, if the back finishes first, frontImageUrl is still null and
                    // nothing happens. When the front then finishes, both links are non-empty and
                    // the application is sent.
                    upLoadImage(frontImagePath,true);
                    upLoadImage(backImagePath,false);
                }
                break;
        }
    }

    @Override
    protected void loadData() {
        // Shows the stored user's avatar and name, and leaves the header as laid out when no user
        // is stored. String.valueOf turns a null avatar or name into the text "null".
        if (AppConfigLib.getUserInfo() != null) {
            ((ImageView) findViewById(R.id.iv_head_portrait)).setImageURI(Uri.parse(String.valueOf(AppConfigLib.getUserInfo().avatar)));
            ((TextView) findViewById(R.id.tv_apply_name)).setText(String.valueOf(AppConfigLib.getUserInfo().name));
        }
    }

    /**
     * Closes the chooser, creates a fresh output file and launches the system camera with the
     * given request code. Without external storage it only shows a warning.
     */
    private void showCamera(int cameraCode) {
        stepThreeCameraDialog.dismiss();
        if (CameraUtils.isSdCardExist()) {
            // The millisecond timestamp gives each capture its own file name, so a new shot does
            // not overwrite the previous one. The ID card stays in the app's own cache (the
            // camera is handed a content URI to it from API 24 on).
            File imageFile = new File(Build.VERSION.SDK_INT >= 24 ? getCacheDir() : getExternalCacheDir(),
                    System.currentTimeMillis() + ".jpg");
            cameraImagePath = String.valueOf(imageFile);//拿到的地址
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= 24) {
                imageUri = FileProvider.getUriForFile(getContext(), "com.project.mengquan.androidbase", imageFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imageUri = Uri.fromFile(imageFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);//拿到的uri 之后拿去拿到图片
            startActivityForResult(intent, cameraCode);
        } else {
            MqToastHelper.showWarning(getContext(), "SD卡不存在");
        }
    }

    /**
     * Only RESULT_OK is handled; on a cancel the side keeps its earlier path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {//正面！
                uploadFileResponse = null;
                // The path comes from the file chosen in showCamera: the saved path on API 24 and
                // above, where imageUri is a content URI, or the path part of the file URI below
                // that.
                if (Build.VERSION.SDK_INT >= 24) {
                    frontImagePath = cameraImagePath;
                } else {
                    frontImagePath = imageUri.getEncodedPath();
                }
                ivFront.setImageURI(Uri.fromFile(new File(frontImagePath)));
                ivFrontChange.setVisibility(View.VISIBLE);
            } else if (requestCode == 2) {//反面！
                uploadFileResponse = null;
                if (Build.VERSION.SDK_INT >= 24) {
                    backImagePath = cameraImagePath;
                } else {
                    backImagePath = imageUri.getEncodedPath();
                }
                ivBack.setImageURI(Uri.fromFile(new File(backImagePath)));
                ivBackChange.setVisibility(View.VISIBLE);
            } else if (requestCode == 3) {//正面！
                // Album results carry the picked item's URI in data. PhotoAlbumUtils resolves it
                // to a file path, which is then previewed through a file URI. A null data leaves
                // the side unchanged.
                if (data != null) {
                    uploadFileResponse = null;
                    frontImagePath = PhotoAlbumUtils.getRealPathFromUri(this, data.getData());
                    ivFront.setImageURI(Uri.fromFile(new File(frontImagePath)));
                    ivFrontChange.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 4) {//反面！
                if (data != null) {
                    uploadFileResponse = null;
                    backImagePath = PhotoAlbumUtils.getRealPathFromUri(this, data.getData());
                    ivBack.setImageURI(Uri.fromFile(new File(backImagePath)));
                    ivBackChange.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved because the activity can be destroyed while the camera is in front. Without these,
        // the result handler would have no path or URI for the new photo.
        outState.putParcelable("imageUri", imageUri);
        outState.putString("cameraImagePath", cameraImagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageUri = savedInstanceState.getParcelable("imageUri");
        cameraImagePath = savedInstanceState.getString("cameraImagePath");
    }

    public void doClickUpLoadIdCard(final boolean front) {
        // Lazy creation gives one dialog instance for the activity's lifetime.
        if (stepThreeCameraDialog == null) {
            stepThreeCameraDialog = new ChooseCameraDialog(this.getContext());
        }
        stepThreeCameraDialog.show();
        // The listener is set anew on each call, so the captured front flag always matches the
        // side tapped last.
        stepThreeCameraDialog.setOnClickListener(new ChooseCameraDialog.onClickListener() {
            @Override
            public void onCamera() {
                // From API 23, camera and storage permissions are granted at runtime and are
                // requested first. Below that they are granted at install, and the camera opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // showCamera runs in either callback only when the permissions are granted.
                    PermissionUtils.checkPermission(ApplyMasterActivity.this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new PermissionUtils.OnPermissionRequestListener() {
                                @Override
                                public void onPermissionRequest(boolean success, String msg) {
                                    if (success) {
                                        showCamera(front?CAMERA_REQUEST_CODE_FRONT:CAMERA_REQUEST_CODE_BACK);
                                    }
                                }

                                @Override
                                public void onPermissionRequest(boolean isGranted, @NonNull String[] permissions, int[] grantResults) {
                                    if (isGranted) {
                                        showCamera(front?CAMERA_REQUEST_CODE_FRONT:CAMERA_REQUEST_CODE_BACK);
                                    }
                                }
                            });
                } else {
                    showCamera(front?CAMERA_REQUEST_CODE_FRONT:CAMERA_REQUEST_CODE_BACK);
                }
            }

            @Override
            public void onAlbum() {
                stepThreeCameraDialog.dismiss();//这里是关闭对话框的意思
                Intent intent = new Intent();
                // ACTION_PICK with an image type opens a picker. The chosen image's URI comes back
                // in onActivityResult under request code 3 or 4.
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, front?ALBUM_REQUEST_CODE_FRONT:ALBUM_REQUEST_CODE_BACK);//打开相册
            }
        });
    }

    /**
     * Sends the two text fields and both uploaded links; upLoadImage calls it only once both links
     * are non-empty.
     */
    private void doApply() {
        showLoading("");
        ApplyKolRequest applyKolRequest = new ApplyKolRequest();
        applyKolRequest.realname = etName.getText().toString();
        applyKolRequest.idcard_no = etIdNumber.getText().toString();
        applyKolRequest.idcard_pic_f = frontImageUrl;
        applyKolRequest.idcard_pic_b = backImageUrl;
        // On success the confirmation screen opens and this one finishes, so going back skips the
        // form. On failure, super.onFailure runs first and then the loading indicator is hidden.
        NetSubscribe.doApplyKol(applyKolRequest, new CallBackSub<Object>() {
            @Override
            public void onSuccess(Object response) {
                hideLoading();
                startActivity(new Intent(ApplyMasterActivity.this.getContext(), ApplyMasterSuccessActivity.class));
                doFinish();
            }

            @Override
            public void onFailure(BaseResponse request) {
                super.onFailure(request);
                hideLoading();
            }
        });
    }

    /**
     * Uploads one local file and stores the returned link on the side given by isFont (true means
     * front). A null response stores nothing.
     */
    private void upLoadImage(String path, final boolean isFont) {
        CommonUtils.upLoadImage(this, path, new CallBackSub<UploadFileResponse>(ApplyMasterActivity.this.getContext()){
            @Override
            public void onSuccess(UploadFileResponse response) {
                if (response != null) {
                    if (isFont) {
                        frontImageUrl = response.link;
                    } else {
                        backImageUrl = response.link;
                    }
                    if (!TextUtils.isEmpty(frontImageUrl) && !TextUtils.isEmpty(backImageUrl)) {//上传照片成功
                        doApply();
                    }
                }
            }
        });
    }

    /**
     * Checks in this order: name, ID number, front photo, back photo. The first empty one shows
     * its warning and returns false. Only emptiness is checked, not the format of the ID number.
     */
    private boolean check(){
        if (TextUtils.isEmpty(etName.getText().toString())) {
            showWarning("请输入姓名");
            return false;
        }

        if (TextUtils.isEmpty(etIdNumber.getText().toString())) {
            showWarning("请输入身份证");
            return false;
        }

        if (TextUtils.isEmpty(frontImagePath)) {
            showWarning("请上传身份证正面");
            return false;
        }

        if (TextUtils.isEmpty(backImagePath)) {
            showWarning("请上传身份证反面");
            return false;
        }
        return true;
    }

    @Override
    protected String getEventName() {
        return "kol_auth";
    }

}
