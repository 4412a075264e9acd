/*
 * Hosts a WebView for H5 pages, reached through the "/base/webview" route, and bridges the page to
 * native features. initView reads the "url" and "hasTitle" extras, configures the WebView, and
 * offers the "MPBridge" interface only while the page's URL starts with the app's H5 base address;
 * navigation and back presses re-check this. Native results go back to the page through
 * loadJsCallback: uploaded camera or album images, QR results, pay results and phone-binding
 * events. A party comment dialog with an emoji panel and keyboard-height tracking loads and posts
 * comments. The camera round trip shares imagePath and imageUri, and uploads reuse the callback
 * name stored by showAlbumDialog.
 */
package com.project.mengquan.androidbase.common.webview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommentsAdapter;
import com.project.mengquan.androidbase.common.eventBus.PhoneBindEvent;
import com.project.mengquan.androidbase.common.widget.textview.CommonTextWatcher;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.request.DoCommentRequest;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.model.response.UploadFileResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.HttpApi;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CameraUtils;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.PermissionUtils;
import com.project.mengquan.androidbase.utils.PhotoAlbumUtils;
import com.project.mengquan.androidbase.utils.keyboard.GlobalOnItemClickManagerUtils;
import com.project.mengquan.androidbase.utils.keyboard.KeyboardUtil;
import com.project.mengquan.androidbase.view.activity.moments.ChooseAiteFriendActivity;
import com.project.mengquan.androidbase.view.dialog.ChooseCameraDialog;
import com.project.mengquan.androidbase.view.dialog.PartyCommentDialog;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

@Route(path = "/base/webview")
public class BaseWebviewActivity extends BaseActivity {

    @Override
    protected void initView() {
        // Registering here is paired with the unregister at the end of onDestroy; without it
        // onEvent never receives PhoneBindEvent.
        EventBus.getDefault().register(this);
        // Builds the comment dialog first, because its views are captured into fields that the
        // listeners and showCommentDialog use later.
        initCommentView();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webview);
        // A missing or empty "url" extra leaves the WebView blank, and setBridgeFor(null) then
        // removes the bridge.
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        // 启用javascript
        webView.getSettings().setJavaScriptEnabled(true);
        //启用 localStorage
        webView.getSettings().setDomStorageEnabled(true);
        //设置最大空间
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        //允许访问文件
        webView.getSettings().setAllowFileAccess(true);
        //启用缓存
        webView.getSettings().setAppCacheEnabled(true);
        String cacheDirPath = getApplication().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setDatabaseEnabled(true);
        // Remote inspection is switched on only for debuggable builds on KitKat or later, where
        // the static method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        //假如本来是运行在activity中的把activity扔进去; only pages of the app's own H5 address get it
        bridge = new MqJavascriptInterface(BaseWebviewActivity.this);
        // Decides for the first URL whether the bridge is offered; later pages are decided in
        // shouldOverrideUrlLoading and onBackPressed.
        setBridgeFor(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // "tel:" links are handed to the system dialer through ACTION_VIEW rather than
                // loaded in the page.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {

                    // The bridge is re-decided before the load starts, because an interface change
                    // only takes effect on the next page load.
                    setBridgeFor(url);
                    webView.loadUrl(url);
                    // back_count is raised only by onBackPressed; when it is exactly 2, each
                    // followed link (re)binds the left title view as a close button that finishes
                    // the activity.
                    if (back_count == 2) {
                        ((TextView) findViewById(R.id.tv_title_left)).setText("关闭");
                        findViewById(R.id.tv_title_left).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_title_left).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                    }
                }

                // Returning true tells the WebView this method handled the URL, since it either
                // started the dialer or called loadUrl itself.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // At 100 the bar is hidden; any lower value shows it and moves it, so a new load
                // brings it back.
                if (i == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(i);
                }

                if (webView != null) {
                    // Runs on every progress step, but loadDeviceInfo's typeof guard means the
                    // page object is filled at most once per page, and only after MPBridge exists
                    // there.
                    loadDeviceInfo();
                }
                super.onProgressChanged(webView, i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // The native title bar follows the document title of the page being shown.
                setTitle(String.valueOf(s));
            }
        });
    }

    /** Offers the native bridge to pages of the app's own H5 address alone; a change holds from the next page load. */
    private void setBridgeFor(String url) {
        if (url != null && url.startsWith(HttpApi.BASE_H5_URL)) {
            webView.addJavascriptInterface(bridge, "MPBridge");
        } else {
            webView.removeJavascriptInterface("MPBridge");
        }
    }

    /**
     * Calls a page function by name with a JSON argument, and only if the page defines it; for
     * example callName "onPay" and data {"result":true} load
     * "javascript:if(window.onPay){window.onPay({"result":true})};". runOnUiThread lets any thread
     * call this, since the WebView must be used on the UI thread.
     */
    public void loadJsCallback(String callName, String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String jsValue = "javascript:if(window." + callName + "){window." + callName + "(" + data + ")};";
                webView.loadUrl(jsValue);
            }
        });
    }

    /**
     * Public so a caller holding the activity can trigger the same back handling as the hardware
     * key, including history steps.
     */
    public void doback() {
        onBackPressed();
    }

    /**
     * Puts a device object on window.MPBridge.deviceInfo: isNavHidden is the inverse of
     * hasTitle(), statusBarHeight comes from QMUI in pixels, and safeBottomHeight is always 0.
     * Errors from building the JSON are swallowed.
     */
    private void loadDeviceInfo() {
        try {
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("isNavHidden", !hasTitle());
            deviceInfo.put("statusBarHeight", QMUIDisplayHelper.getStatusBarHeight(getContext()));
            deviceInfo.put("safeBottomHeight", 0);
            String jsValue = "javascript:if(window.MPBridge && typeof window.MPBridge.deviceInfo==='undefined')"
                    + "{window.MPBridge.deviceInfo=" + deviceInfo.toString() + "}";
            webView.loadUrl(jsValue);
        } catch (Exception e) {
        }
    }

    /**
     * Comment dialog built in initCommentView; showCommentDialog rebuilds it only if it is null.
     */
    private PartyCommentDialog dialog;
    /**
     * Last page of comments received; onComment looks reply targets up in this list by position.
     */
    private List<MomentsModel.Comment> shownComments;
    private EditText etComment;
    private RelativeLayout rlPanel;
    private TextView tvSend;
    private ImageView ivEmoji;
    private ImageView ivAite;
    private View realEditView;
    /**
     * Parent comment id passed to doComment; null posts a top-level comment, and onComment
     * replaces it on every reply tap.
     */
    private Integer commentParentId = null;
    private ProgressBar progressBar;
    /**
     * Public so code holding the activity can reach the WebView directly.
     */
    public WebView webView;
    private MqJavascriptInterface bridge;

    /**
     * Wires the dialog's edit box, emoji panel, send button and the button that opens
     * ChooseAiteFriendActivity. It also hooks a layout listener on this activity's decor view, so
     * keyboard changes resize the dialog's panel.
     */
    private void initCommentView() {
        dialog = new PartyCommentDialog(getContext());

        etComment = dialog.findViewById(R.id.et_content);
        rlPanel = dialog.findViewById(R.id.rl_panel);
        tvSend = dialog.findViewById(R.id.tv_send);
        ivEmoji = dialog.findViewById(R.id.iv_emoji);
        ivAite = dialog.findViewById(R.id.iv_aite);

        realEditView = dialog.findViewById(R.id.view_edittext);
        // The activity itself is the click listener, so clicks on view_edittext go to
        // BaseActivity's click handling.
        realEditView.setOnClickListener(this);

        etComment.addTextChangedListener(new CommonTextWatcher(this, etComment) {

            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);

                TextView tvAbove = findViewById(R.id.tv_above);
                int count = editable.length();
                // Comments are limited to 100 characters; at 105 characters tv_above shows "-5"
                // and send is disabled until the text is back at 100 or fewer.
                if (count > 100) {
                    if (tvAbove != null) {
                        tvAbove.setVisibility(View.VISIBLE);
                        tvAbove.setText("-" + (editable.length() - 100));
                    }
                    tvSend.setEnabled(false);

                } else {
                    if (tvAbove != null) {
                        tvAbove.setVisibility(View.GONE);
                    }
                    // Within the limit, send is enabled when there is text or when an emoji image
                    // has been chosen, so an emoji-only comment can be sent.
                    tvSend.setEnabled(editable.length() > 0 || ((ImageView) dialog.findViewById(R.id.iv_emoji_image)).getDrawable() != null);
                }
            }
        });

        // 表情
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between keyboard and emoji panel; showPanel is set so the next layout
                // pass, which sees the keyboard closing, does not collapse the edit view.
                if (rlPanel.getVisibility() == View.GONE) {
                    showPanel = true;
                    KeyboardUtil.hideKeyboard(etComment);
                    setPanelState(true);
                } else {
                    showPanel = true;
                    KeyboardUtil.showKeyboard(etComment);
                    setPanelState(false);
                }
            }
        });

        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(getContext());
        // The shared emoji helper inserts picked emoji into this edit box and drives tv_send and
        // rl_emoji when a sticker is picked.
        globalOnItemClickManager.attachToEditText(etComment);

        // 使用表情的时候设置
        globalOnItemClickManager.attachToEmojiLayout((TextView) dialog.findViewById(R.id.tv_send),
                (RelativeLayout) dialog.findViewById(R.id.rl_emoji));

        //半全屏的评论区域
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                getGlobalLayoutListener(getWindow().getDecorView(), dialog.findViewById(R.id.view_edit_pop)));

        // 艾特
        ivAite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 102 is one of the codes whose result onActivityResult appends to
                // the comment box.
                startActivityForResult(new Intent(getContext(), ChooseAiteFriendActivity.class), 102);
            }
        });
    }

    /**
     * Builds a listener that measures the keyboard as screen height minus the bottom of the
     * visible frame. For example, 1920 pixels minus 1200 gives 720, which is applied as the emoji
     * panel's height.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View contentView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int heightDifference = decorView.getContext().getResources().getDisplayMetrics().heightPixels - rect.bottom;
                // A zero difference means the keyboard is closed. The edit view is collapsed only
                // when the emoji panel is hidden and no toggle is pending; otherwise the pending
                // showPanel flag is just cleared.
                if (heightDifference == 0) {
                    if (rlPanel.getVisibility() == View.GONE) {
                        if (!showPanel) {
                            contentView.setPadding(0, 0, 0, 0);
                            realEditView.setVisibility(View.GONE);
                            setPanelState(false);
                            etComment.clearFocus();
                        } else {
                            showPanel = false;
                        }
                    } else {
                        showPanel = false;
                    }
                } else if (contentView.getPaddingBottom() != heightDifference) {
                    realEditView.setVisibility(View.VISIBLE);
                    etComment.requestFocus();
                    CommonUtils.resetPanelHeight(rlPanel, heightDifference);
                    setPanelState(false);
                }
            }
        };
    }

    /**
     * The emoji button's selected state always follows the panel's visibility, so the icon
     * reflects which input is active.
     */
    private void setPanelState(boolean visible) {
        if (visible) {
            rlPanel.setVisibility(View.VISIBLE);
            ivEmoji.setSelected(true);
        } else {
            rlPanel.setVisibility(View.GONE);
            ivEmoji.setSelected(false);
        }
    }

    /**
     * One-shot flag set by the emoji toggle and cleared by the next layout pass with no keyboard;
     * it keeps that pass from closing the edit view.
     */
    private boolean showPanel = false;

    // 评论
    public void showCommentDialog(final int id, final boolean needShow) {
        showLoading("");
        NetSubscribe.getPartyComments(id, 1, new CallBackSub<PagedResponse<MomentsModel.Comment>>() {
            @Override
            public void onSuccess(final PagedResponse<MomentsModel.Comment> response) {
                hideLoading();
                if (response != null && response.data != null) {
                    shownComments = response.data;
                    if (needShow) {
                        if (dialog == null) {
                            dialog = new PartyCommentDialog(getContext());
                        }
                        dialog.setOnLevelOneCommentListener(new CommentsAdapter.OnCommentListener() {
                            @Override
                            public void onComment(int position, Integer parentId) {
                                commentParentId = parentId;
                                // Position -1 means a top-level reply and restores the default
                                // hint. Any other position indexes the flattened list from
                                // CommonUtils.getCommentList, whose entry is cast to SubComment to
                                // name the user being answered.
                                if (position != -1) {
                                    etComment.setHint("回复@" + ((MomentsModel.SubComment) CommonUtils.getCommentList(shownComments).get(position)).user.name);
                                } else {
                                    etComment.setHint(R.string.comment_default_hint);
                                }
                                KeyboardUtil.showKeyboard(etComment);
                            }

                            // 删除评论
                            @Override
                            public void onDeleteSuccess() {
                                // After a delete the list is reloaded without reopening the
                                // dialog.
                                showCommentDialog(id, false);
                            }
                        });
                        dialog.setData(response.data);
                        dialog.show();
                    } else {
                        if (dialog != null) {
                            dialog.setData(response.data);
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                super.onFailure(response);
                hideLoading();
            }
        });
        //评论
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doComment(id, commentParentId);
            }
        });
    }

    // 评论
    private void doComment(int id, Integer parent_id) {
        showLoading("");
        DoCommentRequest request = new DoCommentRequest();
        request.content = CommonUtils.getContentDataList(etComment.getText().toString());
        request.parent_id = parent_id;
        if (GlobalOnItemClickManagerUtils.getInstance(getContext()).rlEmoji.getVisibility() == View.VISIBLE) {
            request.sticker_id = GlobalOnItemClickManagerUtils.getInstance(getContext()).currentEmojiId;
        }
        NetSubscribe.doPartyComments(getContext(), id, request, new CallBackSub<Object>() {
            @Override
            public void onSuccess(Object response) {
                // Clears the sticker before the box is reset, so the next comment starts without
                // it.
                GlobalOnItemClickManagerUtils.getInstance(getContext()).clearEmoji();
                realEditView.invalidate();
                hideLoading();
                if (response != null) {
                    // The box reset and list reload happen only for a non-null response, yet the
                    // success toast is shown either way.
                    initCommentEt();
                    showCommentDialog(id, false);
                }
                MqToastHelper.showToast(getContext(), R.string.TOAST_COMMENT);
            }

            @Override
            public void onFailure(BaseResponse response) {
                super.onFailure(response);

                hideLoading();
            }
        });
    }

    /**
     * Hides the emoji panel, empties the text and closes the keyboard, returning the box to its
     * first state.
     */
    private void initCommentEt() {
        setPanelState(false);
        etComment.setText("");
        KeyboardUtil.hideKeyboard(etComment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 101 to 104 are handled before the RESULT_OK check, so the keyboard reopens even
        // when the picker was cancelled. The chosen text is appended when data is present; 103 and
        // 104 strip the first "#" or "@" from it.
        if (requestCode == 102) {
            if (data != null) {
                // 点击好友回填数据
                etComment.append(String.valueOf(data.getStringExtra("friends")));
            }

            KeyboardUtil.showKeyboard(etComment);
        } else if (requestCode == 101) {
            if (data != null) {
                // 点击话题回填数据
                etComment.append(String.valueOf(data.getStringExtra("topics")));
            }
            KeyboardUtil.showKeyboard(etComment);
        } else if (requestCode == 104) {
            if (data != null) {
                // 点击好友回填数据
                etComment.append(String.valueOf(data.getStringExtra("friends")).replaceFirst("@", ""));
            }
            KeyboardUtil.showKeyboard(etComment);
        } else if (requestCode == 103) {
            if (data != null) {
                // 点击话题回填数据
                etComment.append(String.valueOf(data.getStringExtra("topics")).replaceFirst("#", ""));
            }
            KeyboardUtil.showKeyboard(etComment);
        }


        // Camera, album and QR results are used only on success; a cancelled pick leaves the
        // stored path untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CAMERA_REQUEST_CODE) {
            // From API 24 the path stored by showCamera is used as is, because imageUri is then a
            // content URI. Earlier versions take the path from the file URI.
            if (Build.VERSION.SDK_INT >= 24) {
                imagePath = String.valueOf(imagePath);
            } else {
                imagePath = imageUri.getEncodedPath();
            }
            upLoadImage(imagePath);
        } else if (requestCode == ALBUM_REQUEST_CODE) {
            if (data != null) {
                // The picked image's content URI is resolved to a file path before upload.
                imagePath = PhotoAlbumUtils.getRealPathFromUri(this, data.getData());
                upLoadImage(imagePath);
            }
        } else if (requestCode == QR_REQUEST_CODE) {
            if (data != null) {
                String titleName = data.getStringExtra("callbackName");
                String result = data.getStringExtra("result");
                // The page receives {"result": <scanned text>} through the function named in the
                // "callbackName" extra.
                Map<String, Object> datas = new HashMap<>();
                datas.put("result", result);
                JSONObject resultObj = new JSONObject(datas);

                loadJsCallback(titleName, resultObj.toString());
            }
        }
    }

    /**
     * Page function that receives uploaded image links; each showAlbumDialog call overwrites it,
     * so only the latest request is answered.
     */
    private String chooseImgcallbackName;

    //相片选择
    public void showAlbumDialog(String callbackName) {
        chooseImgcallbackName = callbackName;
        ChooseCameraDialog dialog = new ChooseCameraDialog(getContext());
        dialog.setOnClickListener(new ChooseCameraDialog.onClickListener() {
            @Override
            public void onCamera() {
                // From API 23, camera and storage write permissions are requested first; the
                // chooser is dismissed in either callback, and the camera starts only when
                // permission is granted.
                if (Build.VERSION.SDK_INT >= 23) {
                    PermissionUtils.checkPermission(BaseWebviewActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtils.OnPermissionRequestListener() {
                        @Override
                        public void onPermissionRequest(boolean isGranted, String permission) {
                            dialog.dismiss();
                            if (isGranted) showCamera();
                        }

                        @Override
                        public void onPermissionRequest(boolean isGranted, @NonNull String[] permissions, int[] grantResults) {
                            dialog.dismiss();
                            if (isGranted) showCamera();
                        }
                    });
                } else {
                    dialog.dismiss();
                    showCamera();
                }
            }

            @Override
            public void onAlbum() {
                dialog.dismiss();
                Intent albumIntent = new Intent();
                albumIntent.setAction(Intent.ACTION_PICK);
                albumIntent.setType("image/*");
                // ALBUM_REQUEST_CODE routes the picked image to the album branch of
                // onActivityResult.
                startActivityForResult(albumIntent, ALBUM_REQUEST_CODE);
            }
        });
        dialog.show();
    }

    private void showCamera() {
        if (CameraUtils.isSdCardExist()) {
            // The photo goes to the root of external storage, named by the current time in
            // milliseconds, for example 1700000000000.jpg.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
            imagePath = String.valueOf(file);

            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N a content URI through the FileProvider authority is passed, with
                // read permission granted to the camera app; older versions use a plain file URI.
                imageUri = FileProvider.getUriForFile(getContext(), "com.project.mengquan.androidbase", file);
                intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imageUri = Uri.fromFile(file);
            }
            // The camera writes to EXTRA_OUTPUT and returns no data, which is why the path is kept
            // in fields for onActivityResult.
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intentCamera, CAMERA_REQUEST_CODE);
        } else {
            MqToastHelper.showWarning(getContext(), "SD卡不存在");
        }
    }

    private static final int CAMERA_REQUEST_CODE = 100;
    // apart from the comment box's codes 101-104, whose results onActivityResult appends to the box
    private static final int ALBUM_REQUEST_CODE = 105;
    public static final int QR_REQUEST_CODE = 106;
    /**
     * Set by showCamera or the album branch and read when the result arrives; saved and restored
     * with the instance state.
     */
    private String imagePath;
    private Uri imageUri;


    /**
     * Uploads the file at imagePath and sends the returned link to the stored callback as
     * {"images":[link]}; a null path does nothing. JSON errors are swallowed.
     */
    private void upLoadImage(String imagePath) {
        if (imagePath != null) {
            showLoading("");
            CommonUtils.upLoadImage(this, imagePath, new CallBackSub<UploadFileResponse>() {
                @Override
                public void onSuccess(UploadFileResponse response) {
                    hideLoading();

                    try {
                        JSONObject resultObj;
                        if (response != null) {
                            List<String> images = new ArrayList<>();
                            images.add(response.link);
                            Map<String, Object> datas = new LinkedHashMap<>();
                            datas.put("images", images);
                            resultObj = new JSONObject(datas);
                            loadJsCallback(chooseImgcallbackName, resultObj.toString());
                        }
                    } catch (Exception e) {
                    }

                }

                @Override
                public void onFailure(BaseResponse response) {
                    super.onFailure(response);
                    hideLoading();
                }
            });


        }
    }

    /**
     * Static marker for a pending pay; doWXPayResult delivers a result only while it is set.
     */
    public static BaseWebviewActivity payActivity;
    /**
     * Page function called with {"binding":true} when a PhoneBindEvent arrives; empty means no
     * call.
     */
    public String bindPhoneCBName; // 绑定手机号成功回调


    /**
     * Passes {"result":true} or {"result":false} to the named page function; a JSON error is
     * printed rather than thrown.
     */
    public void doPayResult(boolean result, String callbackName) {

        try {
            JSONObject resultObj = new JSONObject();
            resultObj.put("result", result);
            loadJsCallback(callbackName, resultObj.toString());
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    public void doWXPayResult(boolean result, String callbackName) {
        // Clearing the static marker before delivering means a second result for the same pay is
        // ignored.
        if (payActivity == null) {
            return;
        }
        payActivity = null;
        doPayResult(result, callbackName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle so the page's timers and media pause and resume with it.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before being stopped, cleared and destroyed, so
        // no view still holds it when destroy runs.
        if (webView != null) {
            ViewParent parent = webView.getParent();

            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
        // Unregisters after super.onDestroy; events posted in between can still reach onEvent.
        EventBus.getDefault().unregister(this);
    }

    /**
     * True when the dialog exists and the box has text or a chosen emoji image, the same condition
     * that enables send.
     */
    private boolean checkComment() {
        return dialog != null && (etComment.getText().length() > 0 || ((ImageView) dialog.findViewById(R.id.iv_emoji_image)).getDrawable() != null);
    }

    /**
     * Number of history steps taken by onBackPressed; shouldOverrideUrlLoading checks it to show
     * the close button.
     */
    private int back_count = 0;

    @Override
    public void onBackPressed() {
        // Reads the previous history entry before going back and re-decides the bridge for its
        // URL, because the change only applies to the next load. canGoBack guarantees index minus
        // one exists.
        if (webView.canGoBack()) {
            WebBackForwardList history = webView.copyBackForwardList();
            setBridgeFor(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
            webView.goBack();
            back_count++;
        } else {
            // With no page history left, the back press closes the activity.
            super.onBackPressed();
        }

    }

    @Subscribe
    public void onEvent(PhoneBindEvent event) {

        // Phone binding is reported only when the page has registered a callback name.
        if (!TextUtils.isEmpty(bindPhoneCBName)) {
            try {
                JSONObject resultObj = new JSONObject();
                resultObj.put("binding", true);
                loadJsCallback(bindPhoneCBName, resultObj.toString());
            } catch (Exception e) {
            }
        }

    }

    @Override
    protected int getTopBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_webview;
    }

    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }

    @Override
    protected boolean hasTitle() {
        // Defaults to true, so pages show the native title bar unless the caller passes hasTitle
        // false.
        return getIntent().getBooleanExtra("hasTitle", true);
    }

    @Override
    protected int getTopContentId() {
        // Without a title bar, -1 is returned in place of the base class's top content id.
        if (hasTitle()) {
            return super.getTopContentId();
        }
        return -1;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target across activity recreation while the camera app is in front, so
        // onActivityResult can still find the photo.
        outState.putParcelable("imageUri", imageUri);
        outState.putString("imagePath", imagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageUri = savedInstanceState.getParcelable("imageUri");
        imagePath = savedInstanceState.getString("imagePath");
    }
}
