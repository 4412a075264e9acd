/*
 * Collects the profile fields a new user must fill in (avatar, nickname, birthday, gender, city
 * and signature), seeded from the stored user info, and sends them to the server. Avatar images
 * come from the camera or an album picker and are cropped square with UCrop. The cropped file's
 * path is kept in imagePath, while other screens return the city and signature through
 * onActivityResult. On submit, check validates the form; then either the stored avatar link is
 * reused, or the new image is uploaded first and its returned link is used. A successful update
 * stores the returned user info and opens RegisterLastStepActivity, forwarding any pet info this
 * screen received.
 */
package com.project.mengquan.androidbase.view.activity.step;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.engine.GlideEngine;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.response.UploadFileResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CameraUtils;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.ImageUtil;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.PermissionUtils;
import com.project.mengquan.androidbase.utils.PhotoAlbumUtils;
import com.project.mengquan.androidbase.utils.TimeUtils;
import com.project.mengquan.androidbase.view.activity.my.location.MyChooseLocationActivity;
import com.project.mengquan.androidbase.view.activity.setting.InputActivity;
import com.project.mengquan.androidbase.view.dialog.ChooseCameraDialog;
import com.project.mengquan.androidbase.view.dialog.DatePickerDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

public class UpdateUserInfoActivty extends BaseActivity implements View.OnClickListener{
    /**
     * Submitted gender code, 1 for the boy option and 2 for the girl option; it starts at 1, so an
     * unset or unknown stored value submits as 1.
     */
    private int gender = 1;
    private LinearLayout llBoy, llGirl;
    /**
     * Camera output Uri: a FileProvider content Uri on API 24 and above, a file Uri below; it is
     * saved across recreation because the camera result may reach a new instance.
     */
    private Uri imageUri;
    private EditText etName;
    private TextView tvSubmit, tvDate, tvRegion, tvDesc;
    /**
     * Local path of the image to upload; it first holds the raw camera file and is then replaced
     * by the crop output's path, and while empty the stored avatar link is submitted instead.
     */
    private String imagePath;
    /**
     * Absolute path of the file the camera writes to, chosen before capture.
     */
    private String cameraPath;
    private ImageView headView;
    /**
     * Created on first use and reused; its click listener is reassigned on every open.
     */
    private ChooseCameraDialog stepThreeCameraDialog;
    /**
     * Request codes that route camera and album results in onActivityResult; the crop result is
     * matched against UCrop.REQUEST_CROP instead.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int ALBUM_REQUEST_CODE = 2;
    /**
     * 地区
     */
    public static final int REQUEST_REGION_CODE = 100;
    /**
     * Avatar link from the stored user info; when non-null and no new image was picked it is
     * submitted as is, skipping the upload.
     */
    private String avatar;
    /**
     * 点击个人签名
     */
    public static final int REQUEST_DESC_CODE = 101;

    /**
     * Left empty, so the back key does nothing and the user leaves only by submitting and moving
     * on.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void initView() {
        etName = findViewById(R.id.et_name);
        tvSubmit = findViewById(R.id.tv_submit);
        headView = findViewById(R.id.iv_head_portrait);
        tvDate = findViewById(R.id.tv_date_time);
        llBoy = findViewById(R.id.ll_gender_boy);
        llGirl = findViewById(R.id.ll_gender_girl);
        tvRegion = findViewById(R.id.tv_region);
        tvDesc = findViewById(R.id.tv_desc);

        avatar = AppConfigLib.getSnsUserInfo().avatar;
        headView.setImageURI(Uri.parse(String.valueOf(avatar)));
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check(true) shows a warning for the first failing rule, and nothing is sent.
                if (check(true)){
                    // A newly cropped image in imagePath takes priority and is uploaded; the
                    // stored avatar is submitted only when no new image was picked.
                    if (avatar != null && TextUtils.isEmpty(imagePath)){
                        // 提交
                        doSubmit(avatar);
                    }else {
                        upLoadImage(imagePath);
                    }
                }
            }
        });
        findViewById(R.id.rl_date).setOnClickListener(this);
        findViewById(R.id.rl_location).setOnClickListener(this);
        findViewById(R.id.rl_camera).setOnClickListener(this);
        findViewById(R.id.rl_signature).setOnClickListener(this);

        // Prefills the nickname only when the stored name is non-empty.
        String name = AppConfigLib.getSnsUserInfo().name;
        if (!TextUtils.isEmpty(name)) etName.setText(name);

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void loadData() {
        // Mirrors the stored gender onto the two toggles; only 1 and 2 are copied into the field,
        // so null or, say, 3 shows the boy option and keeps the default of 1.
        Integer gender = AppConfigLib.getSnsUserInfo().gender;
        if (gender != null && gender == 1) {
            llBoy.setSelected(true);
            llGirl.setSelected(false);
            this.gender = gender;
        } else if (gender != null && gender == 2) {
            llBoy.setSelected(false);
            llGirl.setSelected(true);
            this.gender = gender;
        } else {
            llBoy.setSelected(true);
            llGirl.setSelected(false);
        }

        // Each toggle sets the field and flips both selection states, so exactly one option looks
        // chosen.
        llBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateUserInfoActivty.this.gender = 1;
                llBoy.setSelected(true);
                llGirl.setSelected(false);
            }
        });

        llGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateUserInfoActivty.this.gender = 2;
                llBoy.setSelected(false);
                llGirl.setSelected(true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_date:
                DatePickerDialog dataDialog  = new DatePickerDialog(getContext());
                // A date already shown is parsed back into the picker's start position; an empty
                // label opens the picker at 1 January 1998.
                if(tvDate.getText().length() > 0){
                    dataDialog.setInitSelect(TimeUtils.formateDatePick( tvDate.getText().toString()));
                }else{
                    dataDialog.setInitSelect(1998,1,1);
                }
                dataDialog.setOnDataPickerListener(new DatePickerDialog.OnDataPickerListener() {
                    @Override
                    public void onEnsure(String pickerTime) {
                        tvDate.setText(String.valueOf(pickerTime));
                        // The selected state doubles as the birthday-chosen flag that check reads,
                        // so setting only the text would not pass validation.
                        tvDate.setSelected(true);
                        findViewById(R.id.iv_date_arrow).setVisibility(View.VISIBLE);
                    }
                });

                dataDialog.show();

                break;
            case R.id.rl_location:
                // The chosen city returns as the "value" extra under REQUEST_REGION_CODE.
                startActivityForResult(new Intent(this, MyChooseLocationActivity.class), REQUEST_REGION_CODE);
                break;
            case R.id.rl_camera:
                openCameraDialog();
                break;
            case R.id.rl_signature:
                onStatistEvent("profile_desc_edit");
                Bundle bundle = new Bundle();
                // Configures InputActivity with type 1, a 30-character limit and a title; the
                // typed signature returns as the "value" extra under REQUEST_DESC_CODE.
                bundle.putInt("type", 1);
                bundle.putInt("limit", 30);
                bundle.putString("name", "设置签名");
                Intent intent = new Intent(this, InputActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_DESC_CODE);
                break;

            default:
                break;
        }
    }

    private void showCamera(){
        // Dismisses the chooser before capture, including when permission was just granted.
        stepThreeCameraDialog.dismiss();
        if (CameraUtils.isSdCardExist()) {
            // Named by the current time in milliseconds plus .jpg in the external storage root, so
            // each capture gets a new file.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
            // cameraPath is set before capture because the camera returns no path; onActivityResult
            // crops from it.
            cameraPath = String.valueOf(file);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 file Uris may not be handed to other apps, so a FileProvider Uri
                // under this authority is used and read access is granted.
                imageUri = FileProvider.getUriForFile(getContext(), "com.project.mengquan.androidbase", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imageUri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            // Without external storage no capture starts and only a warning shows.
            MqToastHelper.showWarning(getContext(), "SD卡不存在");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving imagePath and the labels unchanged.
        if (resultCode == RESULT_OK){
            if (requestCode == CAMERA_REQUEST_CODE){
                // Mirrors the API split in showCamera: on 24 and above imageUri is a content Uri
                // with no usable file path, so the saved cameraPath is used; below, the file Uri's
                // path is the file path.
                if (Build.VERSION.SDK_INT >= 24) {
                    imagePath = String.valueOf(cameraPath);
                }else {
                    imagePath = imageUri.getEncodedPath();
                }
                // Crops to a 1:1 square into ImageUtil's result Uri; if the crop is cancelled,
                // imagePath still holds the uncropped photo, and that is what would upload.
                UCrop.of(Uri.fromFile(new File(imagePath)), ImageUtil.getResultUri())
                        .withAspectRatio(1, 1)
                        .start(this);
            }else if (requestCode == ALBUM_REQUEST_CODE && data != null){
                // EasyPhotos returns its picks under this key; with setCount(1) only the first
                // path matters, and an empty list does nothing.
                List<String> resultPaths = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths");
                if (resultPaths != null && resultPaths.size() > 0){
                    UCrop.of(Uri.fromFile(new File(resultPaths.get(0))), ImageUtil.getResultUri())
                            .withAspectRatio(1, 1)
                            .start(this);
                }
            }else if (requestCode == REQUEST_REGION_CODE && data != null){
                // 用户城市
                String city = data.getStringExtra("value");
                // Shown only; doSubmit reads the city back from this label.
                tvRegion.setText(String.valueOf(city));
            }else if (requestCode == REQUEST_DESC_CODE && data != null){
                String desc = data.getStringExtra("value");
                // doSubmit reads the signature back from this label.
                tvDesc.setText(String.valueOf(desc));
            }else if (requestCode == UCrop.REQUEST_CROP && data != null){
                // 剪切自动回调
                final Uri resultUri = UCrop.getOutput(data);
                headView.setImageURI(resultUri);
                // Replacing imagePath with the cropped file's real path makes the square image,
                // not the source photo, the one uploaded.
                imagePath = PhotoAlbumUtils.getRealPathFromUri(this, resultUri);
            }
        }
    }

    private void openCameraDialog() {
        if (stepThreeCameraDialog == null) {
            stepThreeCameraDialog = new ChooseCameraDialog(getContext());
        }
        stepThreeCameraDialog.show();
        stepThreeCameraDialog.setOnClickListener(new ChooseCameraDialog.onClickListener() {

            @Override
            public void onCamera() {
                // On API 23 and above the camera and storage permissions are checked at runtime
                // first; older versions open the camera directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    PermissionUtils.checkPermission(UpdateUserInfoActivty.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtils.OnPermissionRequestListener() {

                        @Override
                        public void onPermissionRequest(boolean isGranted, String permission) {
                            // Both callbacks open the camera only when isGranted is true.
                            if (isGranted) showCamera();
                        }

                        @Override
                        public void onPermissionRequest(boolean isGranted, @NonNull String[] permissions, int[] grantResults) {
                            if (isGranted) showCamera();
                        }
                    });
                }else {
                    showCamera();
                }
            }

            @Override
            public void onAlbum() {
                // Opens the album picker with its camera option on and one selection allowed,
                // sharing showCamera's FileProvider authority; the pick returns under
                // ALBUM_REQUEST_CODE.
                stepThreeCameraDialog.dismiss();
                EasyPhotos.createAlbum(UpdateUserInfoActivty.this, true, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.project.mengquan.androidbase")
                        .setCount(1)
                        .start(ALBUM_REQUEST_CODE);
            }
        });
    }

    /**
     * 图片上传
     */
    private void upLoadImage(String path) {
        // Only a successful, non-null response carries a link on to doSubmit; on failure or a null
        // body no profile update is sent.
        CommonUtils.upLoadImage(this, path, new CallBackSub<UploadFileResponse>() {
            @Override
            public void onSuccess(UploadFileResponse data) {
                // The loading indicator is hidden on both outcomes.
                hideLoading();
                if (data != null) doSubmit(data.link);
            }

            @Override
            public void onFailure(BaseResponse response) {
                super.onFailure(response);
                hideLoading();
            }
        });
    }

    /**
     * 更新用户信息
     */
    private void doSubmit(String avatar) {
        UserInfo userInfo = new UserInfo();
        userInfo.avatar = avatar;
        userInfo.name = etName.getText().toString();
        // Reads the same view as tvDate, so the birthday is sent in the text form the date picker
        // produced.
        userInfo.birthday = ((TextView)findViewById(R.id.tv_date_time)).getText().toString();
        userInfo.gender = gender;
        userInfo.city = tvRegion.getText().toString();
        // An empty signature is sent as null rather than as an empty string.
        userInfo.desc = tvDesc.getText().toString().length() > 0 ? tvDesc.getText().toString() : null;
        NetSubscribe.updateUserInfo(userInfo, new CallBackSub<UserInfo>(){
            @Override
            public void onSuccess(UserInfo data) {
                if (data != null) {
                    // The stored user info is replaced before moving on, so later screens read the
                    // updated profile.
                    AppConfigLib.updateUserInfo(data);
                    Intent intent = new Intent(getContext(), RegisterLastStepActivity.class);
                    intent.putExtra("user_info", data);
                    // Pet info handed to this screen is forwarded unchanged; with no incoming
                    // extras the next screen gets only user_info.
                    if (getIntent().getExtras() != null){
                        intent.putExtra("pet_info", (PetModel) getIntent().getExtras().get("pet_info"));
                    }
                    startActivity(intent);
                } else MqToastHelper.showWarning(getContext(), "数据出错");

            }
            @Override
            public void onFailure(BaseResponse response) {
                super.onFailure(response);
            }
        });
    }

    /**
     * Rules run in order and stop at the first failure: an avatar (new path or stored link), then
     * a nickname of 2 to 20 characters, then a chosen birthday. For example, a 1-character name
     * fails at the second rule even with a valid avatar; showTips decides whether the warning
     * appears.
     */
    private boolean check(boolean showTips){
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(avatar)){
            if (showTips) showWarning("请上传头像");
            return false;
        }else if (TextUtils.isEmpty(etName.getText().toString()) || etName.getText().length() < 2 || etName.getText().length() > 20){
            if (showTips) showWarning("请填写合适的昵称");
            return false;
        }else if (!tvDate.isSelected()){
            if (showTips) showWarning("请选择您的生日");
            return false;
        }
        return true;
    }

    @Override
    protected String getEventName() {
        return "user_create_account";
    }

    @Override
    protected int getFullBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_update_userinfo;
    }

    @Override
    protected IBasePresenter getPresenter() {
        // No presenter; network calls go straight through NetSubscribe and CommonUtils.
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera target is saved here.
        outState.putParcelable("imageUri", imageUri);
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera target so a photo returned after recreation can still be located in
        // onActivityResult.
        imageUri = savedInstanceState.getParcelable("imageUri");
        cameraPath = savedInstanceState.getString("cameraPath");
    }
}
