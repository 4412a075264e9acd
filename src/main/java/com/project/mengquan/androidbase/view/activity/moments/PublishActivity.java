/*
 * Screen for composing and publishing a moment: text with topics and mentions, up to nine photos
 * or one video, an optional location and a set of selected pets. initView wires up the widgets and
 * listeners, and loadData fetches the location and the pet list. Publishing runs through doPublish
 * twice: while the picked media are not all uploaded it uploads them, and addAsset calls doPublish
 * again once every upload has answered, so imgList and assetList match in size and the request is
 * sent. The upload callbacks share imgList, assetList and failCount to decide when a batch has
 * finished. A global layout listener measures the soft keyboard so the editor padding and the
 * emoji panel height match it.
 */
package com.project.mengquan.androidbase.view.activity.moments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.engine.GlideEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.common.eventBus.PublishMomentsEvent;
import com.project.mengquan.androidbase.common.map.LocationUtils;
import com.project.mengquan.androidbase.common.widget.textview.CommonTextWatcher;
import com.project.mengquan.androidbase.model.ImageModel;
import com.project.mengquan.androidbase.model.LocationModel;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.model.request.PetCirclePublishRequest;
import com.project.mengquan.androidbase.model.response.UploadFileResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.PermissionUtils;
import com.project.mengquan.androidbase.utils.keyboard.GlobalOnItemClickManagerUtils;
import com.project.mengquan.androidbase.utils.keyboard.KeyboardUtil;
import com.project.mengquan.androidbase.view.dialog.AlertMsgDialog;
import com.project.mengquan.androidbase.view.dialog.LocationChooseDialog;
import com.project.mengquan.androidbase.view.dialog.PetChooseDialog;
import com.project.mengquan.androidbase.view.viewholder.PetAvatarViewHolder;
import com.project.mengquan.androidbase.view.viewholder.PublishImageViewholder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/***
 * 动态发布
 */
public class PublishActivity extends BaseActivity {

    private EditText etContent;
    private RelativeLayout rlPanel, rlLocation, rlPet;
    private ImageView ivEmoji;
    private TextView tvCount, tvPublish, tvLocation;
    private View popView, footerView;
    private RecyclerView recyclerView, petRecyclerView;
    /**
     * Every pet from the server or from the chooser dialog, each carrying an isSelect flag; the
     * publish request takes its pet ids from here.
     */
    private List<PetModel> petList = new ArrayList<>();
    /**
     * Backs the horizontal avatar strip; it holds only the pets picked out of petList.
     */
    private List<PetModel> selectPetList = new ArrayList<>();
    /**
     * Path and type of each picked media item, kept in the same order as photos so that one index
     * removes the same item from both.
     */
    private List<ImageModel> imgList = new ArrayList<>();
    /**
     * Raw picker results, handed back to the album as its preselection so a new pick replaces the
     * whole set.
     */
    private ArrayList<Photo> photos = new ArrayList<>();
    /**
     * Upload responses of the current batch; doPublish reads a size equal to imgList as all media
     * uploaded. It is cleared on any failure so the next attempt uploads everything again.
     */
    private List<UploadFileResponse> assetList = new ArrayList<>();
    private CommonRecyclerAdapter adapter, petAdapter;

    /**
     * A null value means the location is hidden; a model whose longitude and latitude are both
     * zero is also left out of the request.
     */
    private LocationModel locationModel = new LocationModel();
    /**
     * Set only when the location choice dialog is shown, so later taps reuse this fix instead of
     * starting a new lookup.
     */
    private AMapLocation aMapLocation;
    private LocationChooseDialog locationChooseDialog;

    /**
     * Request codes that onActivityResult uses to tell which screen returned.
     */
    public static final int ACTION_CHOOSE_AITE_EDIT = 104, ACTION_CHOOSE_TOPIC_EDIT = 103, ACTION_CHOOSE_AITE = 102, ACTION_CHOOSE_TOPIC = 101, DO_PUBLISH = 200, ACTION_CHOOSE_IMAGE = 105;
    /**
     * Width of one cell of the three-column media grid, also used for row heights and the add
     * tile.
     */
    private int itemWidth;
    /**
     * Set from the launch intent; when true the topic chooser opens at once, and cancelling it
     * closes this screen.
     */
    public static boolean justGoTag = false;
    /**
     * While true, doPublish asks for confirmation instead of publishing; confirming clears it so
     * the next call goes through.
     */
    public boolean isFindPet = false;
    /**
     * Uploads that failed in the current batch, reset at the start of each doPublish.
     */
    private int failCount = 0;

    @Override
    protected void initView() {
        // Launch extras: isFindPet switches the title, and desc is appended after any topics at
        // the end of initView.
        isFindPet = getIntent().getBooleanExtra("isFindPet", false);
        String desc = getIntent().getStringExtra("desc");
        if (isFindPet) {
            ((TextView) findViewById(R.id.tv_title_text_publish)).setText("找寻宠物");
        }
        etContent = findViewById(R.id.et_content);
        rlPanel = findViewById(R.id.rl_panel);
        ivEmoji = findViewById(R.id.iv_emoji);
        tvCount = findViewById(R.id.tv_count);
        popView = findViewById(R.id.view_edit_pop);
        rlLocation = findViewById(R.id.rl_location);
        tvLocation = findViewById(R.id.tv_location);
        rlPet = findViewById(R.id.rl_pet);
        recyclerView = findViewById(R.id.recyclerview_asset_add);
        petRecyclerView = findViewById(R.id.recyclerview_pet);
        // The avatar strip shows selectPetList only, not every pet.
        petRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        petAdapter = new CommonRecyclerAdapter<PetModel>(selectPetList, new PetAvatarViewHolder(getContext()));
        petRecyclerView.setAdapter(petAdapter);
        tvPublish = findViewById(R.id.tv_publish);
        // Starts disabled; the text watcher and refreshImage re-enable it through check.
        tvPublish.setEnabled(false);

        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check(true) shows a warning when there is neither text nor media. Text
                // containing the find-pet topic forces the confirmation step even if the screen
                // was not launched for it.
                if (check(true)) {
                    if (etContent.getText().toString().contains("#找寻宠物#") ){
                        isFindPet = true;
                     }
                    doPublish();
                }

            }
        });

        rlLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the location permission and then shows the location choice dialog.
                getLocation(true);
            }
        });

        findViewById(R.id.iv_clear_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlLocation.setSelected(false);
                tvLocation.setText(getResources().getString(R.string.publish_location_hide));
                // With no model the request is sent without an address.
                locationModel = null;
            }
        });

        rlPet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means the first fetch failed or returned nothing, so fetch again
                // and open the chooser on success.
                if (petList == null || petList.size() <= 0) {//接口未請求成功
                    getPetData(true);
                } else {
                    showPetChooseDialog(petList);
                }
            }
        });

        findViewById(R.id.iv_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The topic icon and the topic row open the same chooser; both results arrive
                // under ACTION_CHOOSE_TOPIC.
                startActivityForResult(new Intent(getContext(), ChooseTopicActivity.class), ACTION_CHOOSE_TOPIC);
            }
        });

        findViewById(R.id.rl_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getContext(), ChooseTopicActivity.class), ACTION_CHOOSE_TOPIC);
            }
        });

        etContent.addTextChangedListener(new CommonTextWatcher(this, etContent) {
            @Override
            public void afterTextChanged(final Editable s) {
                super.afterTextChanged(s);
                // Shows the character count, or nothing for an empty field, then re-evaluates the
                // button without showing a warning.
                if (s.length() != 0) {
                    tvCount.setText(String.valueOf(s.length()));
                } else {
                    tvCount.setText("");
                }
                tvPublish.setEnabled(check(false));
            }
        });

        ivEmoji = findViewById(R.id.iv_emoji);
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Panel hidden: hide the keyboard and show the panel. showPanel tells the layout
                // listener that the keyboard change that follows is intended, so it keeps the
                // padding instead of collapsing it.
                if (rlPanel.getVisibility() == View.GONE) {
                    showPanel = true;
                    KeyboardUtil.hideKeyboard(etContent);
                    setPanelState(true);
                    // No padding yet means the keyboard has not raised the content; pad by the
                    // last measured keyboard height so the panel takes its place.
                    if (popView.getPaddingBottom() == 0) {
                        popView.setPadding(0, 0, 0, keyboardHeight);
                    }
                } else {
                    // Panel shown: bring back the keyboard and hide the panel; the flag keeps the
                    // padding during the pass where both are hidden.
                    showPanel = true;
                    KeyboardUtil.showKeyboard(etContent);
                    setPanelState(false);
                }
            }
        });
        //给关联输入框注册监听器
        GlobalOnItemClickManagerUtils manager = GlobalOnItemClickManagerUtils.getInstance(getContext());
        // Routes emoji panel item clicks into this edit text.
        manager.attachToEditText(etContent);

        findViewById(R.id.iv_aite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getContext(), ChooseAiteFriendActivity.class), ACTION_CHOOSE_AITE);
            }
        });

        // Registers the keyboard-measuring listener built by getGlobalLayoutListener.
        this.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener(getRootView(), popView));
        // A third of the screen width after removing the x96 margin; a 1080 px screen with a 96 px
        // margin gives (1080 - 96) / 3 = 328 px.
        itemWidth = (int) ((QMUIDisplayHelper.getScreenWidth(getContext()) - CommonUtils.getDimensionPixel(R.dimen.x96)) / 3f);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        PublishImageViewholder holder = new PublishImageViewholder(getContext(), itemWidth, new PublishImageViewholder.OnOperationListener() {
            @Override
            public void onDelete(int position) {
                // Removes the same index from both parallel lists, then refreshImage resizes the
                // grid and decides whether the add tile returns.
                imgList.remove(position);
                photos.remove(position);
                refreshImage();
            }
        });

        adapter = new CommonRecyclerAdapter<ImageModel>(imgList, holder);
        adapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // A position past the last item is the add tile, which has its own click listener.
                if (position < imgList.size()) {
                    ImageModel model = imgList.get(position);
                    // A video opens the video preview; an image opens the image preview over all
                    // picked paths, starting at the tapped one.
                    if (model.type.contains("video")) {
                        Router.goVideoPreview(view, getBaseActivity(), null, model.path, null, true);
                    } else {
                        List<String> tempList = new ArrayList<>();
                        for (ImageModel item : imgList) {
                            tempList.add(item.path);
                        }
                        Router.goImagePreview(view, getBaseActivity(), null, tempList, null, position);
                    }
                }
            }
        });

        // The add tile is the grid footer, sized like an image cell with the x8 spacing added to
        // its height.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.vh_add_asset, null);
        ViewGroup.LayoutParams layoutParams = footerView.findViewById(R.id.iv_add).getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = this.itemWidth + CommonUtils.getDimensionPixel(R.dimen.x8);
        adapter.setFooterView(footerView);
        recyclerView.setAdapter(adapter);

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Video can be picked only when nothing is picked yet or the first item is a
                // video, so once photos are chosen the album offers no video.
                boolean isVideoSelect = (imgList.size() > 0 && imgList.get(0).type.contains("video")) || imgList.size() == 0;

                // Seeded with the current photos and capped at nine; the result replaces the whole
                // selection in onActivityResult under ACTION_CHOOSE_IMAGE.
                EasyPhotos.createAlbum(PublishActivity.this, true, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.project.mengquan.androidbase")
                        .setVideo(isVideoSelect)
                        .setGif(true)
                        .setOriginalMenu(false,true,"")
                        .setSelectedPhotos(photos)
                        .setCount(9)
                        .start(ACTION_CHOOSE_IMAGE);
            }
        });

        justGoTag = getIntent().getBooleanExtra("justGoTag", false);
        if (justGoTag) {
            findViewById(R.id.iv_topic).callOnClick();
        }
        // Topics from the intent are formatted by CommonUtils before appending; desc then follows
        // on a new line.
        String content  = getIntent().getStringExtra("topics");
        if (!TextUtils.isEmpty(content)) {
            etContent.append(CommonUtils.formatEditContent(content));
        }

        if (! TextUtils.isEmpty(desc)){
            etContent.append("\n" + desc);
        }
    }

    /**
     * Resizes the grid for the items plus the add tile, at most three rows. Four images give count
     * 5, so (int)(1.67 + 1) = 2 rows; nine images give count 10 and 4 rows, capped at 3. Each row
     * is itemWidth plus the x8 spacing.
     */
    private void refreshImage() {
        int count = imgList.size() + 1;
        int line = (int) (count / 3f + (count % 3 > 0 ? 1 : 0));
        line = Math.min(line, 3);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
        params.height = line * itemWidth + CommonUtils.getDimensionPixel(R.dimen.x8) * line;
        recyclerView.setLayoutParams(params);
        // Count 10 means nine items, the picker's cap, so the add tile is removed.
        if (count == 10) {
            adapter.setFooterView(null);
        } else {
            adapter.setFooterView(footerView);
        }
        adapter.notifyDataSetChanged();
        // check already passes when images exist, so this enables the button whenever there is
        // text or media.
        tvPublish.setEnabled(check(false) || imgList.size() > 0);
    }

    /**
     * Set when the visible frame reaches below the screen height; this overshoot is added to the
     * padding along with the keyboard height.
     */
    private int dValue = 0;
    /**
     * Last positive keyboard height the layout listener measured, reused to pad the content when
     * the emoji panel opens first.
     */
    private int keyboardHeight = 0;
    /**
     * One-shot flag set by the emoji toggle and consumed by the layout listener so the next
     * keyboard change does not reset the panel.
     */
    private boolean showPanel = false;

    /*
     * 设置表情控制板显示和隐藏
     */
    private void setPanelState(boolean isShow) {
        // The emoji icon's selected state follows the panel's visibility.
        if (isShow) {
            rlPanel.setVisibility(View.VISIBLE);
            ivEmoji.setSelected(true);
        } else {
            rlPanel.setVisibility(View.GONE);
            ivEmoji.setSelected(false);
        }
    }

    @Override
    protected void loadData() {
        // Both run without dialogs: the location fills the label directly and a default pet is
        // preselected.
        getLocation(false);
        getPetData(false);
    }

    public void showFindPetEnsureDialog(){
        AlertMsgDialog dialog = new AlertMsgDialog(this);
        dialog.setTitle("请再次确认信息完整，以便帮宠物更快回家");
        dialog.setmCancelText("取消");
        dialog.setOkText("确定");
        // Confirming clears isFindPet so the nested doPublish skips this dialog and publishes;
        // cancelling leaves the flag set, so the next tap asks again.
        dialog.setmOnCompleteListener(new AlertMsgDialog.OnCompleteListener() {
            @Override
            public void onComplete() {
                isFindPet = false;
                doPublish();
            }

            @Override
            public void onCancel() {

            }

        });
        dialog.showDialog();
    }

    private void doPublish() {
        if (isFindPet){
            showFindPetEnsureDialog();
            return;
        }

        showLoading("");
        // Each attempt starts a new failure count.
        failCount = 0;
        // Upload phase while media exist and not all have been uploaded; equal sizes, including no
        // media at all, fall through to sending the request.
        if (imgList.size() > 0 && imgList.size() != assetList.size()) {
            assetList.clear();
            // isVideo holds whether exactly one item is picked, an image included; it reaches
            // upLoadImage as single so that image's failure ends the batch at once.
            boolean isVideo = imgList.size() == 1;
            // A single video is uploaded as it is; otherwise every item is compressed and uploaded
            // by its index, and the results can arrive in any order.
            if (isVideo && imgList.get(0).type.contains("video")) {
                uploadVideo(imgList.get(0).path);
            } else {
                for (int i = 0; i < imgList.size(); i++) {
                    upLoadImage(imgList.get(i).path, i, isVideo);
                }
            }
        } else {
            PetCirclePublishRequest request = new PetCirclePublishRequest();

            if (locationModel != null) {
                // A location with both coordinates at zero is left out of the request.
                if (!(locationModel.longitude == 0 && locationModel.latitude == 0)) {
                    request.address = locationModel;
                }
            }


            // Ids come from every pet flagged in petList, not from the avatar strip list.
            request.pets = getSelectPetIdList(petList);
            request.body = CommonUtils.getContentDataList(etContent.getText().toString());
            // By now addAsset has sorted assetList, so the assets go out in sorted order.
            request.assets = assetList;

            NetSubscribe.doPublish(request, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    hideLoading();
                    MqToastHelper.showToast(R.string.TOAST_MOMENTS_PUBLISH);
                    // Subscribers to PublishMomentsEvent learn of the new moment before this
                    // screen closes.
                    EventBus.getDefault().post(new PublishMomentsEvent());
                    finish();
                }

                @Override
                public void onFailure(BaseResponse response) {
                    hideLoading();
                    // Clearing the assets makes the next tap upload the media again.
                    assetList.clear();
                    MqToastHelper.showWarning(getContext(), response.getMsg());
                }
            }));
        }
    }

    /**
     * Returns a listener run on each layout pass; it takes the keyboard height as the screen
     * height minus the bottom of the visible frame. A 2000 px screen with a visible bottom of 1200
     * px gives 800 px, and no keyboard gives 0. The local keyboardHeight shadows the field, which
     * is written through PublishActivity.this.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View contentView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                decorView.getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int keyboardHeight = screenHeight - r.bottom;
                // A negative result means the frame reaches past the screen; that overshoot is
                // kept in dValue.
                if (keyboardHeight < 0) {
                    dValue = -keyboardHeight;
                }
                if (keyboardHeight > 0) {
                    // 键盘这一坨
                    if (contentView.getPaddingBottom() != keyboardHeight) {
                        PublishActivity.this.keyboardHeight = keyboardHeight;
                        contentView.setPadding(0, 0, 0, dValue + keyboardHeight);
                        etContent.requestFocus();
                        CommonUtils.resetPanelHeight(rlPanel, keyboardHeight);
                    } else {
                        //表情这一坨
                        if (rlPanel.getVisibility() == View.VISIBLE) {
                            // Keyboard up with the panel still visible and no toggle pending: hide
                            // the panel.
                            if (!showPanel) {
                                setPanelState(false);
                            }
                        }
                    }
                } else {
                    //表情这一坨
                    if (rlPanel.getVisibility() == View.GONE) {
                        // Keyboard and panel both gone but padding left: collapse it and drop
                        // focus unless a toggle is pending, in which case only the flag is
                        // consumed.
                        if (contentView.getPaddingBottom() != 0) {
                            if (!showPanel) {
                                contentView.setPadding(0, 0, 0, 0);
                                setPanelState(false);
                                etContent.clearFocus();
                            } else {
                                showPanel = false;
                            }
                        }
                    } else {
                        // The panel has replaced the keyboard, so keep the padding and consume the
                        // flag.
                        showPanel = false;
                    }
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理选择的aite
        if (requestCode == PublishActivity.ACTION_CHOOSE_AITE) {
            if (data != null) {
                // Appends the chosen mentions at the end of the text; the keyboard is reopened
                // even when nothing was chosen.
                etContent.append(String.valueOf(data.getStringExtra("friends")));
            }

            KeyboardUtil.showKeyboard(etContent);

        } else if (requestCode == PublishActivity.ACTION_CHOOSE_TOPIC) {
            if (data != null) {
                etContent.append(String.valueOf(data.getStringExtra("topics")));
                KeyboardUtil.showKeyboard(etContent);
            } else {
                // A cancelled topic chooser closes this screen when it was opened directly by
                // justGoTag.
                if (justGoTag) {
                    finish();
                }
            }
        } else if (requestCode == PublishActivity.ACTION_CHOOSE_AITE_EDIT) {
            if (data != null) {
                // The edit variants drop the first @ or # of the returned text before appending
                // it.
                etContent.append(String.valueOf(data.getStringExtra("friends")).replaceFirst("@", ""));
            }
            KeyboardUtil.showKeyboard(etContent);

        } else if (requestCode == PublishActivity.ACTION_CHOOSE_TOPIC_EDIT) {
            if (data != null) {
                etContent.append(String.valueOf(data.getStringExtra("topics")).replaceFirst("#", ""));
                KeyboardUtil.showKeyboard(etContent);
            } else {
                if (justGoTag) {
                    finish();
                }
            }
        }

        // 解析图片选择Activity的返回值
        if (Activity.RESULT_OK == resultCode && requestCode == ACTION_CHOOSE_IMAGE) {
            if (null != data) {
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);
                // The result replaces the whole selection; an edited path is preferred over the
                // original path.
                imgList.clear();
                for (Photo photo : resultPhotos) {
                    imgList.add(new ImageModel(photo.editPath == null ? photo.path : photo.editPath, photo.type));
                }
                // photos is replaced too, so it stays parallel to imgList.
                photos.clear();
                photos.addAll(resultPhotos);

                refreshImage();
            }
        }
    }

    /**
     * With no cached fix, a lookup starts: showDialog true opens the choice dialog, false fills
     * the label with city and district. Once a fix is cached, the dialog reuses it without a new
     * lookup.
     */
    private void initLocationOption(final boolean showDialog) {
        if (aMapLocation == null) {
            LocationUtils.start(getContext(), new LocationUtils.onLocationListener() {
                @Override
                public void getData(AMapLocation location) {
                    if (showDialog) {
                        showLocationDialog(location);
                    } else {
                        rlLocation.setSelected(true);
                        locationModel = new LocationModel(location.getCity(), location.getDistrict(), location.getLongitude(), location.getLatitude());
                        tvLocation.setText((locationModel.city + " " + locationModel.district));
                    }

                }
            });
        } else {
            showLocationDialog(aMapLocation);
        }
    }

    /**
     * Offers three options: index 0 is an empty model that hides the location, 1 is the city
     * alone, and 2 is the city with the district. The dialog is created once and gets new data and
     * a new listener each time; a null fix shows a warning.
     */
    private void showLocationDialog(AMapLocation location) {
        if (location != null) {
            this.aMapLocation = location;
            final List<LocationModel> dataList = new ArrayList<>();
            dataList.add(new LocationModel());

            dataList.add(new LocationModel(location.getCity(), null, location.getLongitude(), location.getLatitude()));

            dataList.add(new LocationModel(location.getCity(), location.getDistrict(), location.getLongitude(), location.getLatitude()));

            if (locationChooseDialog == null) {
                locationChooseDialog = new LocationChooseDialog(getContext());
            }

            locationChooseDialog.setDataList(dataList);
            locationChooseDialog.setOnLocationChooseListener(new LocationChooseDialog.OnLocationChooseListener() {
                @Override
                public void onChoose(int index) {
                    if (index == 0) {
                        locationModel = null;
                        rlLocation.setSelected(false);
                        tvLocation.setText(getResources().getString(R.string.publish_location_hide));
                    } else {
                        rlLocation.setSelected(true);
                        LocationModel chooseModel = dataList.get(index);
                        // Copies the chosen fields into a new model and builds the label from the
                        // non-empty parts, so option 1 shows the city followed by a space.
                        StringBuffer stringBuffer = new StringBuffer();
                        locationModel = new LocationModel();
                        if (!TextUtils.isEmpty(chooseModel.city)) {
                            stringBuffer.append(chooseModel.city);
                            stringBuffer.append(" ");
                            locationModel.city = chooseModel.city;
                        }
                        if (!TextUtils.isEmpty(chooseModel.district)) {
                            stringBuffer.append(chooseModel.district);
                            locationModel.district = chooseModel.district;
                        }
                        locationModel.longitude = chooseModel.longitude;
                        locationModel.latitude = chooseModel.latitude;
                        tvLocation.setText(stringBuffer);
                    }
                }
            });
            locationChooseDialog.show();
        } else {
            showWarning("获取地址失败");
        }
    }

    /**
     * With one item in the batch, a successful response makes addAsset finish it and call
     * doPublish; a failure ends the batch at once.
     */
    private void uploadVideo(String filePath) {
        NetSubscribe.uploadFile(filePath, new CallBackSub<UploadFileResponse>(getContext()) {
            @Override
            public void onSuccess(UploadFileResponse response) {
                if (response != null) {
                    addAsset(response);
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                doFail();
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Compresses the image, skipping files under the ignoreBy(200) threshold, then uploads the
     * result along with its index. The filter leaves GIFs and empty paths uncompressed. A failed
     * compression counts the same as a failed upload.
     */
    private void upLoadImage(String filePath, final int index, final boolean single) {
        Luban.with(this).load(filePath).ignoreBy(200).filter(new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                if (TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")) {
                    return false;
                }
                return true;
            }
        }).setCompressListener(new OnCompressListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                NetSubscribe.uploadFile(file.getPath(), index, new CallBackSub<UploadFileResponse>(getContext()) {
                    @Override
                    public void onSuccess(UploadFileResponse response) {
                        if (response != null) {
                            addAsset(response);
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        failCount = failCount + 1;
                        // A failure ends the batch for a single upload, or when it is the last
                        // result, so the successes and failures together reach the image count.
                        if (single || assetList.size() + failCount >= imgList.size()) {
                            doFail();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                failCount = failCount + 1;
                // Fails the batch at once for a single item; otherwise only when this is the last
                // result to arrive.
                if (single || assetList.size() + failCount >= imgList.size()) {
                    doFail();
                }
            }
        }).launch();
    }

    /**
     * synchronized, so the add and the completion check happen as one step for each response. When
     * successes plus failures reach the item count, a clean batch is sorted and handed back to
     * doPublish, which now sees equal sizes and sends the request. With three images where one
     * fails first, the last success makes 2 + 1 = 3 and calls doFail.
     */
    private synchronized void addAsset(UploadFileResponse asset) {
        assetList.add(asset);
        if (assetList.size() + failCount >= imgList.size()) {
            if (failCount == 0) {
                Collections.sort(assetList);
                doPublish();
            } else {
                doFail();
            }

        }
    }

    /**
     * Ends a failed batch; clearing the assets makes the next publish upload all the media again.
     */
    private void doFail() {
        hideLoading();
        MqToastHelper.showWarning(getContext(), "发布失败");
        assetList.clear();
    }

    /**
     * Fails only when the text is empty once spaces are removed and no media are picked; "   "
     * alone fails, but a newline counts as content.
     */
    public boolean check(boolean showTip) {
        boolean isCheckPass = true;
        if (TextUtils.isEmpty(etContent.getText().toString().replaceAll(" ", "")) && imgList.size() == 0) {
            isCheckPass = false;
            if (showTip) {
                showWarning("请输入内容");
            }
        }
        return isCheckPass;
    }

    /**
     * With showDialog the fresh list goes straight to the chooser, and petList changes only when
     * the user confirms. Without it, petList is filled and the pet whose id matches the
     * default_pet_id extra is preselected, else the first pet.
     */
    private void getPetData(final boolean showDialog) {
        showLoading("");
        NetSubscribe.getPets(new CallBackSub<List<PetModel>>() {
            @Override
            public void onSuccess(List<PetModel> data) {
                hideLoading();
                if (data != null && data.size() > 0) {
                    if (showDialog) {
                        showPetChooseDialog(data);
                    } else {
                        // The extra holds a pet id, which findPet turns into a list index.
                        int position = getIntent().getIntExtra("default_pet_id", -1);
                        if (position != -1 && findPet(position, data) !=-1){
                            int defaultpetId = findPet(position, data);
                            petList.clear();
                            petList.addAll(data);
                            petList.get(defaultpetId).isSelect = true;
                            selectPetList.clear();
                            selectPetList.add(petList.get(defaultpetId));
                            petAdapter.notifyDataSetChanged();
                        } else {
                            petList.clear();
                            petList.addAll(data);
                            petList.get(0).isSelect = true;
                            selectPetList.clear();
                            selectPetList.add(petList.get(0));
                            petAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (showDialog) {
                        showWarning("未获取到宠物数据");
                    }
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                // Keeps the base callback's failure handling before hiding the loading view.
                super.onFailure(response);
                hideLoading();
            }
        });
    }

    /**
     * Linear scan for the index of the pet with this id, or -1 when none matches.
     */
    private int findPet(int tartgetPetId, List<PetModel> data){
        for (int i=0;i < data.size();i++){
            if (data.get(i).id == tartgetPetId){
                return i;
            }
        }
        return -1;
    }

    /**
     * A new dialog each time; the confirmed list replaces petList and the strip is rebuilt from
     * its flags.
     */
    private void showPetChooseDialog(List<PetModel> data) {
        PetChooseDialog chooseDialog = new PetChooseDialog(getContext());
        chooseDialog.setDataList(data);
        chooseDialog.setOnPetChooseListener(new PetChooseDialog.OnPetChooseListener() {
            @Override
            public void onChoose(List<PetModel> data) {
                petList.clear();
                petList.addAll(data);
                selectPetList.clear();
                selectPetList.addAll(getSelectPetList(petList));
                petAdapter.notifyDataSetChanged();
            }
        });
        chooseDialog.show();
    }

    private List<PetModel> getSelectPetList(List<PetModel> data) {
        List<PetModel> selectList = new ArrayList<>();
        for (PetModel model : data) {
            if (model.isSelect) {
                // Adds while the list holds five or fewer, so at most six pets appear in the
                // strip; getSelectPetIdList applies no such cap.
                if (selectList.size() <= 5) {
                    selectList.add(model);
                }
            }
        }
        return selectList;
    }

    /**
     * Collects the ids of every flagged pet for the publish request.
     */
    private List<Integer> getSelectPetIdList(List<PetModel> data) {
        List<Integer> selectList = new ArrayList<>();
        for (PetModel model : data) {
            if (model.isSelect) {
                selectList.add(model.id);
            }
        }

        return selectList;
    }

    @Override
    public void onBackPressed() {
        // Any text or media brings up a confirmation before leaving; otherwise back acts normally.
        if (check(false)) {
            AlertMsgDialog dialog = new AlertMsgDialog(this);
            dialog.setTitle("真的不再考虑一下下嘛？");
            dialog.setmCancelText("继续编辑");
            dialog.setOkText("无情离开");
            dialog.setmOnCompleteListener(new AlertMsgDialog.OnCompleteListener() {
                @Override
                public void onComplete() {
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.showDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void getLocation(final boolean showDialog) {
        // The single-permission callback continues into initLocationOption whatever its success
        // flag; the array variant does nothing.
        PermissionUtils.checkPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionUtils.OnPermissionRequestListener() {
            @Override
            public void onPermissionRequest(boolean success, String permission) {
                initLocationOption(showDialog);
            }

            @Override
            public void onPermissionRequest(boolean success, @NonNull String[] permissions, int[] grantResults) {

            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_publish;
    }

    /**
     * No presenter: the network calls go straight through NetSubscribe.
     */
    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getFullBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected String getEventName() {
        // Name this screen reports to the base activity for event tracking.
        return "moment_form";
    }

}
