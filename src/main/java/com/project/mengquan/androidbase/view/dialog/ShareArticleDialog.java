/*
 * Share sheet for an article, a preview item or a moment. Its share rows send shareModel to a
 * target through ShareUtils, and other rows favorite, download, report or delete, depending on
 * which setter configured the dialog. setData, setMomentsData and setPreviewData each change the
 * visibility of views assigned in onViewCreated, so they must run after those views exist. Clicks
 * go through the one onClick switch. The report row closes this sheet and opens a ReportDialog,
 * whose chosen type is sent to the server as a feed or a moment report.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;
import com.project.mengquan.androidbase.model.PreviewModel;
import com.project.mengquan.androidbase.model.ShareModel;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.MqDownloadListener;
import com.project.mengquan.androidbase.utils.ShareUtils;

public class ShareArticleDialog extends BaseFullScreenDialog implements View.OnClickListener {

    /**
     * Kept as an Activity because ShareUtils and MqDownloadListener take one rather than a plain
     * Context.
     */
    private Activity activity;
    private PreviewModel previewModel;
    private ShareModel shareModel; //分享信息
    private TextView tvCancel;
    private RelativeLayout rlFavorite;
    private TextView tvFavorite;
    private RelativeLayout rlDownload;
    private TextView tvDownload;

    private OnFunctionListener onFunctionListener;

    public ShareArticleDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * The favorite row's selected state and its label follow the flag: "已收藏" when already
     * favorited, "收藏" otherwise. A non-null item hides the favorite row and shows download. A null
     * item hides download and leaves the favorite row as it was.
     */
    public void setData(PreviewModel item, boolean favorite, ShareModel shareModel) {
        this.previewModel = item;
        rlFavorite.setSelected(favorite);
        tvFavorite.setText(favorite ? "已收藏" : "收藏");
        this.shareModel = shareModel;
        if (item != null) {
            rlFavorite.setVisibility(View.GONE);
            rlDownload.setVisibility(View.VISIBLE);
        } else {
            rlDownload.setVisibility(View.GONE);
        }
    }

    public void setMomentsData(Integer userId, ShareModel shareModel){
        this.shareModel = shareModel;
        rlDownload.setVisibility(View.GONE);
        rlFavorite.setVisibility(View.GONE);

        // Checks ownership. If the signed-in user's id equals userId, report is hidden and delete
        // is shown. For any other user, or when no one is signed in, report is shown and delete is
        // hidden.
        if(AppConfigLib.getUserInfo()!=null && AppConfigLib.getUserInfo().id.equals(userId)){
            findViewById(R.id.rl_report).setVisibility(View.GONE);
            findViewById(R.id.rl_delete).setVisibility(View.VISIBLE);
            // The delete row does not dismiss the sheet; closing it is left to the listener.
            findViewById(R.id.rl_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onFunctionListener!=null){
                        onFunctionListener.onDelete();
                    }
                }
            });
        }else{
            findViewById(R.id.rl_report).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_delete).setVisibility(View.GONE);
        }

    }

    /**
     * 配置预览数据
     *
     * @param type         0 图片 1 视频
     */
    public void setPreviewData(PreviewModel previewModel, ShareModel shareModel, final String saveUrl, final int type) {
        // A null preview returns at once, so the dialog keeps whatever fields and visibility it
        // had before.
        if (previewModel == null) {
            return;
        }
        this.previewModel = previewModel;
        this.shareModel = shareModel;
        if (previewModel != null) {
            rlFavorite.setVisibility(View.GONE);
            rlDownload.setVisibility(View.VISIBLE);
        } else {
            rlDownload.setVisibility(View.GONE);
        }
        // Type 0 labels the row for saving an image; any other value labels it for saving a video.
        tvDownload.setText(type == 0 ? "保存图片" : "保存视频");
        rlDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveUrl and type are captured when the dialog is set up, and the download
                // listener gets that same type.
                NetSubscribe.DownLoadFile(saveUrl,new MqDownloadListener(activity,type));
                dismiss();
            }
        });
        // The report row is hidden when the viewer wrote the previewed item. previewModel.user
        // must be non-null whenever a signed-in user has an id.
        if (AppConfigLib.getUserInfo() != null && AppConfigLib.getUserInfo().id!=null) {
            findViewById(R.id.rl_report).setVisibility(AppConfigLib.getUserInfo().id.equals(previewModel.user.id) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onViewCreated() {
        tvCancel = findViewById(R.id.tv_cancel);
        rlFavorite = findViewById(R.id.rl_favorite);
        tvFavorite = findViewById(R.id.tv_favorite);
        rlDownload = findViewById(R.id.rl_download);
        tvDownload = findViewById(R.id.tv_download);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCanceledOnTouchOutside(false);
        // All these rows share this class's onClick, which dispatches on the view id.
        findViewById(R.id.rl_favorite).setOnClickListener(this);
        findViewById(R.id.rl_wx).setOnClickListener(this);
        findViewById(R.id.rl_moments).setOnClickListener(this);
        findViewById(R.id.rl_qq).setOnClickListener(this);
        findViewById(R.id.rl_qqzone).setOnClickListener(this);
        findViewById(R.id.rl_weibo).setOnClickListener(this);
        findViewById(R.id.rl_report).setOnClickListener(this);

        setCanceledOnTouchOutside(true);

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.rl_favorite:
                // Favorite dismisses before the callback, while the share cases call ShareUtils
                // first and dismiss afterwards.
                dismiss();
                if (onFunctionListener != null) {
                    onFunctionListener.onFavorite();
                }
                break;
            case R.id.rl_wx:
                ShareUtils.shareWx(activity, shareModel);
                dismiss();
                break;
            case R.id.rl_moments:
                ShareUtils.shareWxCircle(activity, shareModel);
                dismiss();
                break;
            case R.id.rl_qq:
                ShareUtils.shareQQ(activity, shareModel);
                dismiss();
                break;
            case R.id.rl_qqzone:
                ShareUtils.shareQzone(activity, shareModel);
                dismiss();
                break;
            case R.id.rl_weibo:
                ShareUtils.shareWeibo(activity, shareModel);
                dismiss();
                break;
            case R.id.rl_report:
                dismiss();
                // Opened after this sheet is dismissed, so only one sheet shows at a time.
                // shareModel is read only when a reason is chosen, so it must be set by then.
                ReportDialog dialog = new ReportDialog(getContext());
                dialog.setOnClickListener(new ReportDialog.onClickListener() {
                    @Override
                    public void onChoose(int type) {
                        // Type 1 goes to the feed report call and any other type to the moment
                        // report call, each with the reason type from ReportDialog.
                        if(shareModel.type==1){
                            NetSubscribe.reportFeeds(shareModel.id,type);
                        }else{
                            NetSubscribe.reportMoment(shareModel.id,type);
                        }
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_share_article;
    }

    public interface OnFunctionListener {
        void onFavorite();

        void onDelete();
    }

    public void setOnFunctionListener(OnFunctionListener onFunctionListener) {
        this.onFunctionListener = onFunctionListener;
    }
}
