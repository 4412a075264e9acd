/*
 * Collects the last details of a new pet: an avatar image, a name, a birthday, the gender and the
 * sterilization status. It then forwards them in the request that the previous step passed in. The
 * avatar comes from the camera or from a one-photo EasyPhotos album pick, and both results go
 * through a square UCrop crop that sets imagePath. On submit, check validates the form and a
 * confirmation dialog appears. Only after the avatar upload succeeds is the AddPetRequest filled
 * in and sent to AddPetStepFourActivity. The camera's target file and URI are saved and restored
 * with the instance state.
 */
package com.project.mengquan.androidbase.view.activity.step;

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
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.model.request.AddPetRequest;
import com.project.mengquan.androidbase.model.request.AgeRequest;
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
import com.project.mengquan.androidbase.view.dialog.AlertMsgDialog;
import com.project.mengquan.androidbase.view.dialog.ChooseCameraDialog;
import com.project.mengquan.androidbase.view.dialog.DatePickerDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

/**
 * loadData uses views that initView looks up, so it must run after initView.
 */
public class AddPetStepThreeActivity extends BaseActivity {
    private LinearLayout llJueyuFalse;
    private LinearLayout llJueyuTrue;
    private LinearLayout llBoy, llGirl;
    private TextView tvSubmit;
    private AddPetRequest addPetRequest;
    private ImageView imageView;
    private TextView tvDate;
    private EditText etName;
    /**
     * Local path of the chosen avatar. A camera capture first sets it to the uncropped file, and a
     * finished crop then replaces it with the cropped file. check treats an empty value as no
     * avatar.
     */
    private String imagePath;
    /**
     * Request codes that onActivityResult uses to tell camera and album results apart; crops come
     * back under UCrop's own code.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int ALBUM_REQUEST_CODE = 2;
    /**
     * Set by showCamera and read back when the capture returns. They are saved and restored so the
     * capture can still be found if the activity is recreated.
     */
    private Uri imageUri;
    private String cameraPath;
    private ChooseCameraDialog stepThreeCameraDialog;

    private int gender = 1;// 性别1，男性，2女性
    private int is_sterilization = 0;// 是否绝育，0未绝育 1绝育
    private String dataStr = null;// 生日
    /**
     * Cleared on every new capture and before every upload; its link becomes the pet's avatar.
     */
    private UploadFileResponse uploadFileResponse;
    /**
     * Read from the intent with a default of 1. The value 3 hides the sterilization row and sends
     * is_sterilization as null.
     */
    private int type = 1;
    private boolean isUpLoadPic=false;
    /**
     * Not used here except to pass it unchanged to step four.
     */
    private boolean needJump=false;

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type", 1);
        needJump=getIntent().getBooleanExtra("needJump",false);
        llJueyuFalse = findViewById(R.id.ll_jueyu_false);
        llJueyuTrue = findViewById(R.id.ll_jueyu_true);
        // May be null if the extra is missing; loadData and the upload callback both check for
        // null.
        addPetRequest = (AddPetRequest) getIntent().getSerializableExtra("data");
        tvDate = findViewById(R.id.tv_date_time);
        imageView = findViewById(R.id.iv_head_portrait);
        etName = findViewById(R.id.et_name);

        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check(true) shows a warning for the first field that fails, so the dialog opens
                // only when all fields pass. Cancelling leaves the form as it is, and only
                // onComplete starts the upload.
                if (check(true)) {
                    AlertMsgDialog dialog = new AlertMsgDialog(getContext());
                    dialog.setTitle("铲屎官请确认好自己宝贝的生日和性别呦，一经确认无法修改～");
                    dialog.setmCancelText("我再想想");
                    dialog.setOkText("确定");
                    dialog.setmOnCompleteListener(new AlertMsgDialog.OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            // Passes the current imagePath, which is the cropped file once a crop
                            // has finished.
                            upLoadImage(imagePath);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.showDialog();
                }
            }
        });

        llBoy = findViewById(R.id.ll_gender_boy);
        llGirl = findViewById(R.id.ll_gender_girl);
        findViewById(R.id.rl_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created once and then reused, but its listener is set again on
                // every click.
                if (stepThreeCameraDialog == null)
                    stepThreeCameraDialog = new ChooseCameraDialog(getContext());
                stepThreeCameraDialog.show();
                stepThreeCameraDialog.setOnClickListener(new ChooseCameraDialog.onClickListener() {
                    @Override
                    public void onCamera() {
                        // From API 23, camera and storage permissions are requested first and the
                        // camera opens only if they succeed. Both callback forms open it on
                        // success. Older versions call showCamera directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            PermissionUtils.checkPermission(AddPetStepThreeActivity.this, new String[]{
                                    android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtils.OnPermissionRequestListener() {
                                @Override
                                public void onPermissionRequest(boolean success, @NonNull String[] permissions, int[] grantResults) {
                                    if (success) {
                                        showCamera();
                                    }
                                }

                                @Override
                                public void onPermissionRequest(boolean success, String permission) {
                                    if (success) {
                                        showCamera();
                                    }
                                }
                            });
                        } else {
                            showCamera();
                        }
                    }

                    @Override
                    public void onAlbum() {
                        // The album path dismisses the dialog here, while the camera path
                        // dismisses it inside showCamera.
                        stepThreeCameraDialog.dismiss();
                        // Picks exactly one photo, and the result comes back to onActivityResult
                        // under ALBUM_REQUEST_CODE. The authority is the same one showCamera uses.
                        EasyPhotos.createAlbum(AddPetStepThreeActivity.this, false, GlideEngine.getInstance())
                                .setFileProviderAuthority("com.project.mengquan.androidbase")
                                .setCount(1)
                                .start(ALBUM_REQUEST_CODE);
                    }
                });
            }
        });
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(getContext());
                // Reopens the picker on the previously chosen date when there is one.
                if (!TextUtils.isEmpty(dataStr)) {
                    dialog.setInitSelect(TimeUtils.formateDatePick(dataStr));
                }
                dialog.setOnDataPickerListener(new DatePickerDialog.OnDataPickerListener() {
                    @Override
                    public void onEnsure(String data) {
                        dataStr = data;
                        // Replaces the first two dashes and appends a suffix, so "YYYY-MM-DD" is
                        // shown as "YYYY年MM月DD日". setText resets any age text appended by an
                        // earlier pick.
                        tvDate.setText(String.valueOf(data).replaceFirst("-", "年").replaceFirst("-", "月") + "日");
                        tvDate.setTextColor(getResources().getColor(R.color.black_85));
                        // check reads this selected state to know that a date has been chosen.
                        tvDate.setSelected(true);
                        findViewById(R.id.iv_date_arrow).setVisibility(View.VISIBLE);
                        // The age is worked out by a network call and appended after the date once
                        // it arrives.
                        NetSubscribe.calcAge(new AgeRequest(String.valueOf(data)), new CallBackSub<String>(getContext()) {
                            @Override
                            public void onSuccess(String s) {
                                tvDate.append(" "+s);
                            }
                        });
                    }
                });
                dialog.show();
            }
        });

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

        // The row and its spacing are hidden; upLoadImage then sends null for sterilization.
        if (type == 3) {
            findViewById(R.id.ll_jueyu).setVisibility(View.GONE);
            findViewById(R.id.margin_jueyu).setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        // These default selections match the field defaults gender = 1 and is_sterilization = 0.
        llBoy.setSelected(true);
        llGirl.setSelected(false);
        llBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = 1;
                llBoy.setSelected(true);
                llGirl.setSelected(false);
            }
        });
        llGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = 2;
                llBoy.setSelected(false);
                llGirl.setSelected(true);
            }
        });
        llJueyuFalse.setSelected(true);
        llJueyuFalse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_sterilization = 0;
                llJueyuFalse.setSelected(true);
                llJueyuTrue.setSelected(false);
            }
        });
        llJueyuTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_sterilization = 1;
                llJueyuFalse.setSelected(false);
                llJueyuTrue.setSelected(true);
            }
        });
        // Shows the name from the earlier step. Tapping that row finishes this activity and goes
        // back to that step.
        if(addPetRequest!=null){
            ((TextView) findViewById(R.id.tv_pet_name)).setText(String.valueOf(addPetRequest.name));
            findViewById(R.id.rl_pet_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 开启照相机
     */
    private void showCamera() {
        stepThreeCameraDialog.dismiss();
        if (CameraUtils.isSdCardExist()) {
            // The capture target is named after the current millisecond time in the external
            // storage root, and cameraPath keeps its path.
            File file = new File(Environment.getExternalStorageDirectory()
                    .getPath() + "/" + System.currentTimeMillis() + ".jpg");
            cameraPath = String.valueOf(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //兼容7.0
            if (Build.VERSION.SDK_INT >= 24) {
                imageUri = FileProvider.getUriForFile(getContext(), "com.project.mengquan.androidbase", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imageUri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            MqToastHelper.showWarning(getContext(), "SD卡不存在");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the previous imagePath stays as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST_CODE) {
                uploadFileResponse = null;//置空头像对象
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On N and above, cameraPath holds the file path set in showCamera.
                    // Below N, the path is taken from the file URI.
                    imagePath = String.valueOf(cameraPath);
                } else {
                    imagePath = imageUri.getEncodedPath();
                }
                // Crops to a 1:1 ratio into ImageUtil.getResultUri(). If the crop is cancelled,
                // imagePath keeps the uncropped capture path.
                UCrop.of(Uri.fromFile(new File(imagePath)), ImageUtil.getResultUri())
                        .withAspectRatio(1, 1).start(this);
            } else if (requestCode == ALBUM_REQUEST_CODE) {
                if (data != null) {
                    // This is the key EasyPhotos uses for its result paths. Only the first path is
                    // used, since the album was limited to one photo.
                    List<String> photos = data.getStringArrayListExtra("keyOfEasyPhotosResultPaths");
                    if (photos != null && photos.size() > 0) {
                        UCrop.of(Uri.fromFile(new File(photos.get(0))), ImageUtil.getResultUri())
                                .withAspectRatio(1, 1).start(this);
                    }
                }
            }
            else if (requestCode == UCrop.REQUEST_CROP) {
                if (data != null) {
                    // Shows the crop and makes its real file path the upload source.
                    Uri resultUri = UCrop.getOutput(data);
                    imageView.setImageURI(resultUri);
                    imagePath = PhotoAlbumUtils.getRealPathFromUri(AddPetStepThreeActivity.this, resultUri);
                }
            }
        }
    }

    /**
     * The parameter shadows the field. Any earlier response is cleared, so a stale link is never
     * reused.
     */
    private void upLoadImage(final String imagePath) {
        this.uploadFileResponse = null;
        isUpLoadPic=true;
        CommonUtils.upLoadImage(this, imagePath, new CallBackSub<UploadFileResponse>() {
            @Override
            public void onSuccess(UploadFileResponse uploadFileResponse) {
                hideLoading();
                if (uploadFileResponse != null) {
                    AddPetStepThreeActivity.this.uploadFileResponse = uploadFileResponse;

                    // Form values are copied into the request only at this point. The name is read
                    // from the EditText now, not from any earlier state.
                    Intent intent = new Intent(getContext(), AddPetStepFourActivity.class);
                    intent.putExtra("needJump",needJump);
                    if (addPetRequest != null) {
                        addPetRequest.name = etName.getText().toString();
                        addPetRequest.birthday = dataStr;
                        addPetRequest.gender = gender;
                        if (type == 3) {
                            addPetRequest.is_sterilization = null;
                        } else {
                            addPetRequest.is_sterilization = is_sterilization;
                        }
                        addPetRequest.avatar = AddPetStepThreeActivity.this.uploadFileResponse.link;
                        intent.putExtra("data", addPetRequest);
                        startActivity(intent);
                    } else {
                        // With no request from the previous step, a warning is shown and nothing
                        // opens.
                        showWarning("数据出错");
                    }
                }
                // Also reached when the response is null, in which case the flag is reset and
                // nothing opens.
                isUpLoadPic=false;
            }

            @Override
            public void onFailure(BaseResponse baseResponse) {
                super.onFailure(baseResponse);
                isUpLoadPic=false;
                hideLoading();
            }
        });
    }


    /**
     * Tests in order: avatar path, then a name of 2–20 characters (for example "B" fails and "Bo"
     * passes, and spaces count), then a picked date. It returns false at the first failure and
     * shows a warning only when needToast is true.
     */
    private boolean check(boolean needToast) {
        if (TextUtils.isEmpty(imagePath)) {
            if (needToast) {
                showWarning("请上传宝贝头像");
            }
            return false;
        } else if (TextUtils.isEmpty(etName.getText().toString())
                || etName.getText().length() < 2
                || etName.getText().length() > 20) {
            if (needToast) {
                showWarning("请填写合适的宝贝昵称(2-20个字符)");
            }
            return false;
        } else if (!tvDate.isSelected()) {
            if (needToast) {
                showWarning("请选择宝贝的生日/到家日");
            }
            return false;
        }
        return true;
    }

    @Override
    protected String getEventName() {
        return "pet_create_form";
    }

    @Override
    protected BasePresenter getPresenter() {
        // Returns no presenter; network work goes directly through NetSubscribe and CommonUtils.
        return null;
    }

    @Override
    protected int getFullBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_step_three;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the pending camera target so onActivityResult can still find the captured file
        // after recreation.
        outState.putParcelable("imageUri", imageUri);
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageUri = savedInstanceState.getParcelable("imageUri");
        cameraPath = savedInstanceState.getString("cameraPath");
    }
}
