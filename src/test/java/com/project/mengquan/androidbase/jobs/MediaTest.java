/*
 * Robolectric tests, run with native graphics, of the image preview, the image filter and sticker
 * dialogs, and video playback. The video checks cover the article and moment players and the
 * vertical video pager. Tests start a logged-in main screen or seed a post with a video on the
 * server, then follow the started intents into each preview. Each video player is checked for
 * playing the cache proxy's URL for the link rather than the link itself. Saves from the share
 * sheet are detected as non-empty files under mq/save in external storage, and one test deletes
 * its file so a later save has to write it anew.
 */
package com.project.mengquan.androidbase.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.AppHost;
import com.project.mengquan.androidbase.Backend;
import com.project.mengquan.androidbase.MainLooperWait;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.Screens;
import com.project.mengquan.androidbase.app.AppApplication;
import com.project.mengquan.androidbase.common.widget.videoView.KeepPlayVideoView;
import com.project.mengquan.androidbase.model.request.PetCirclePublishRequest;
import com.project.mengquan.androidbase.model.response.UploadFileResponse;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.activity.HomePageActivity;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.article.ArticleDetailActivity;
import com.project.mengquan.androidbase.view.activity.moments.MomentsDetailActivity;
import com.project.mengquan.androidbase.view.activity.preview.ImagePreviewActivity;
import com.project.mengquan.androidbase.view.activity.preview.TikTokVideoPreviewActivity;
import com.project.mengquan.androidbase.view.activity.preview.VideoPreviewActivity;
import com.project.mengquan.androidbase.view.fragment.ArticleFragment;
import com.project.mengquan.androidbase.view.fragment.MomentsFragment;
import com.xinlan.imageeditlibrary.editimage.widget.FilterDialog;
import com.xinlan.imageeditlibrary.editimage.widget.StickersDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import cn.jzvd.Jzvd;

/** Image preview (save, filters), video preview through the cache proxy, the TikTok-style video feed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {

    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        // the phone creates the app's content providers at start; the host does it on first use
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.project.mengquan.androidbase.com.liulishuo.okdownload");
    }

    private static File saved(String suffix) {
        // listFiles returns null when the folder does not exist yet; that case is treated as no
        // files.
        File[] files = new File(Environment.getExternalStorageDirectory(), "mq/save").listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.getName().endsWith(suffix) && f.length() > 0) {
                return f;
            }
        }
        return null;
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void momentImageOpensInPreviewAndIsSavedAsFile() {
        MainActivity main = WebPageTest.startLoggedIn("13712300001");
        Router.goMomentDetail(main, 1);
        MomentsDetailActivity detail = Screens.openNext();
        GridLayout grid = detail.findViewById(R.id.gridlayout);
        MainLooperWait.until(() -> grid.getChildCount() > 0, 5000);
        grid.getChildAt(0).performClick();
        // The image was started for a result, so the request code shows that the detail screen
        // gets the preview's answer.
        ShadowActivity.IntentForResult forResult = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Router.ACTION_PREVIEW_CODE, forResult.requestCode); // the detail gets the result back
        ImagePreviewActivity preview = Screens.open(forResult.intent);
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.iv_cancel).getVisibility()); // one image: close, no counter
        preview.findViewById(R.id.iv_aite).performClick(); // a friend picked for the comment box
        // Fakes the friend picker's answer; the returned text is put into the comment box as it
        // is.
        shadowOf(preview).receiveResult(Screens.nextStarted(), Activity.RESULT_OK, new Intent().putExtra("friends", "@小明 "));
        assertEquals("@小明 ", ((TextView) preview.findViewById(R.id.et_content)).getText().toString());

        preview.findViewById(R.id.iv_title_more_preview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_download).performClick();
        String savedText = preview.getString(R.string.TOAST_IMAGE_SAVE);
        // Saving downloads the image, so the wait runs up to 10 seconds and needs both the toast
        // and a non-empty file.
        MainLooperWait.until(() -> savedText.equals(ShadowToast.getTextOfLatestToast()) && saved("moment1.png") != null, 10000);

        preview.findViewById(R.id.ll_bottom_comment).performClick();
        // The bottom comment area returns RESULT_OK to the detail screen and closes the preview.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void filterChangesTheBitmapAndAStickerIsPicked() {
        MainActivity main = WebPageTest.startLoggedIn("13712300002");
        Bitmap source = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(200, 60, 30));
        FilterDialog dialog = new FilterDialog(main);
        // One-element arrays let the listener lambdas record the picked values.
        int[] chosen = {-1};
        dialog.setOnChooseClickListener(position -> chosen[0] = position);
        dialog.setData(source);
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        // One row per name in the filters string array.
        assertEquals(main.getResources().getStringArray(R.array.filters).length, list.getAdapter().getItemCount());
        // Runs the looper for 50 ms on each poll so the filtered thumbnails, made in the
        // background, get set.
        MainLooperWait.until(() -> {
            Screens.idle(50);
            return list.getChildCount() > 1 && preview(list, 0) != null && preview(list, 1) != null;
        }, 10000);
        // Reading pixel (50, 50) needs previews at least 51 pixels on a side, larger than the
        // 20x20 source.
        int original = preview(list, 0).getPixel(50, 50);
        int blackAndWhite = preview(list, 1).getPixel(50, 50);
        assertEquals(Color.rgb(200, 60, 30), original);
        assertNotEquals(original, blackAndWhite);
        // A black-and-white result has equal red and green channels, unlike the original colour of
        // 200, 60, 30.
        assertEquals(Color.red(blackAndWhite), Color.green(blackAndWhite));
        assertEquals(Color.rgb(200, 60, 30), source.getPixel(0, 0)); // the source itself is left alone
        list.getChildAt(1).findViewById(R.id.iv_filter).performClick();
        assertEquals(1, chosen[0]);

        StickersDialog stickers = new StickersDialog(main);
        String[] picked = {null};
        stickers.setOnChooseClickListener(sticker -> picked[0] = sticker);
        stickers.show();
        RecyclerView stickerList = stickers.findViewById(R.id.recyclerview);
        assertEquals(3, stickerList.getAdapter().getItemCount()); // the files of assets/stickers
        Screens.idle(50);
        stickerList.getChildAt(2).performClick();
        // The third sticker row is the star file, returned as its asset path.
        assertEquals("stickers/star.png", picked[0]);
    }

    private static Bitmap preview(RecyclerView list, int row) {
        // Returns null while the row still shows a drawable that is not a bitmap.
        ImageView image = list.getChildAt(row).findViewById(R.id.iv_filter);
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    @Test
    public void videosGoToThePlayerThroughTheProxy() {
        // A different user posts the video moment first, so user 3 sees it in the feed later.
        Backend.login("13712300005");
        String link = Backend.start().baseUrl() + "files/seed/video1.mp4";
        PetCirclePublishRequest request = new PetCirclePublishRequest();
        request.body = CommonUtils.getContentDataList("video moment");
        UploadFileResponse asset = new UploadFileResponse();
        // Type 2 marks the asset as a video; its size and thumbnail come from seeded files.
        asset.type = 2;
        asset.link = link;
        asset.thumbnail = Backend.start().baseUrl() + "files/seed/video1.png";
        asset.width = 64;
        asset.height = 36;
        asset.idx = 0;
        request.assets = Collections.singletonList(asset);
        DiscoverTest.post(request);
        MainActivity main = WebPageTest.startLoggedIn("13712300003");
        // the video of a feed's page
        Router.goFeedDetail(main, 3);
        ArticleDetailActivity detail = Screens.openNext();
        ViewGroup content = detail.findViewById(R.id.ll_content);
        MainLooperWait.until(() -> content.findViewById(R.id.iv_video_preview) != null, 5000);
        View video = content.findViewById(R.id.iv_video_preview);
        // Climbs from the preview image to the direct child of ll_content that holds it, and
        // clicks that.
        while (!(video.getParent() == content)) {
            video = (View) video.getParent();
        }
        video.performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Router.ACTION_PREVIEW_CODE, forResult.requestCode);
        assertEquals(link, forResult.intent.getStringExtra("url"));
        VideoPreviewActivity player = Screens.open(forResult.intent);
        Jzvd videoView = player.findViewById(R.id.video);
        // The player is given the proxy's URL for the link, not the raw link.
        assertEquals(AppApplication.getProxy(player).getProxyUrl(link), videoView.jzDataSource.getCurrentUrl());
        player.findViewById(R.id.iv_title_more_preview).performClick(); // save from the share sheet
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_download).performClick();
        MainLooperWait.until(() -> saved("video1.mp4") != null, 10000);
        // Deleting the file makes the later save check prove a fresh save.
        assertTrue(saved("video1.mp4").delete());

        // a moment's video plays in the list through the proxy; a tap opens the preview
        main.findViewById(R.id.tab_one).performClick();
        // The home tab's activity is reached through the context of a view found in the main
        // window.
        HomePageActivity home = (HomePageActivity) PartyTest.inActivity(main.getWindow().getDecorView(), HomePageActivity.class).getContext();
        KeepPlayVideoView cover = DiscoverTest.row(DiscoverTest.list(DiscoverTest.fragment(home, MomentsFragment.class)), "video moment")
                .findViewById(R.id.iv_video_preview);
        assertEquals(AppApplication.getProxy(home).getProxyUrl(link), cover.jzDataSource.getCurrentUrl());
        // A tap on the thumbnail opens the preview with the raw link, even though the list plays
        // through the proxy.
        cover.thumbImageView.performClick();
        Intent moment = Screens.nextStarted();
        assertEquals(VideoPreviewActivity.class.getName(), moment.getComponent().getClassName());
        assertEquals(link, moment.getStringExtra("url"));

        // the video feed of the home page's articles opens the vertical pager
        ArticleFragment articles = null;
        // If several article fragments exist, the last one in the list is used.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ArticleFragment) {
                articles = (ArticleFragment) f;
            }
        }
        RecyclerView feeds = articles.getView().findViewById(R.id.recyclerview);
        MainLooperWait.until(() -> {
            Screens.idle(50);
            return feeds.getChildCount() > 1;
        }, 5000);
        Intent next = null;
        // Clicks rows in turn and reads every intent each click started, stopping after the first
        // row that opens the video pager.
        for (int i = 0; i < feeds.getChildCount() && next == null; i++) {
            feeds.getChildAt(i).performClick(); // articles open their page, the video feed the pager
            for (Intent started = Screens.nextStarted(); started != null; started = Screens.nextStarted()) {
                if (TikTokVideoPreviewActivity.class.getName().equals(started.getComponent().getClassName())) {
                    next = started;
                }
            }
        }
        // On failure the message lists the row texts, showing what the feed held.
        assertTrue(String.valueOf(PartyTest.texts(feeds)), next != null);
        TikTokVideoPreviewActivity tiktok = Screens.open(next);
        RecyclerView pages = tiktok.findViewById(R.id.recyclerview);
        MainLooperWait.until(() -> {
            Screens.idle(50);
            // A page counts as ready once its player has a data source set.
            return pages.getChildCount() > 0 && find(pages.getChildAt(0), Jzvd.class).jzDataSource != null;
        }, 5000);
        Object url = find(pages.getChildAt(0), Jzvd.class).jzDataSource.getCurrentUrl();
        assertTrue(String.valueOf(url), String.valueOf(url).endsWith("video1.mp4"));
        pages.getChildAt(0).findViewById(R.id.iv_title_more_preview).performClick(); // the share sheet saves the video
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_download).performClick();
        MainLooperWait.until(() -> saved("video1.mp4") != null, 10000);
    }

    @Test
    public void previewKeepsIndexInBoundsAndDoesWithoutThumbs() {
        MainActivity main = WebPageTest.startLoggedIn("13712300004");
        ArrayList<String> images = new ArrayList<>(Arrays.asList(Backend.start().baseUrl() + "files/seed/moment1.png",
                Backend.start().baseUrl() + "files/seed/feed1.png"));
        // an index past the end with thumbs: opens on the last image
        Router.goImagePreview(null, main, null, images, images, 2);
        ImagePreviewActivity preview = Screens.openNext();
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.GONE, preview.findViewById(R.id.view_bottom).getVisibility()); // small mode
        // no thumb list: the key is absent and only the full images load
        Router.goImagePreview(null, main, null, images, null, 1);
        Intent intent = Screens.nextStarted();
        assertTrue(!intent.hasExtra("thumbImages"));
        ImagePreviewActivity second = Screens.open(intent);
        assertEquals(1, ((ViewPager) second.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("2/2", ((android.widget.TextView) second.findViewById(R.id.tv_count)).getText().toString());
        // no images: nothing opens
        Router.goImagePreview(null, main, null, new ArrayList<>(), null, 0);
        // An empty image list opens no screen.
        assertNull(Screens.nextStarted());
    }
}
