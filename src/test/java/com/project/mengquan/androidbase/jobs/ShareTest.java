/*
 * Tests the share sheet on a moment detail and on a feed detail, checking the server's
 * shares_count after each choice. sheet() clicks the bottom share bar and returns the newest
 * dialog, so each option click here opens a sheet of its own. Counts are read again through
 * DiscoverTest.detail and FeedDetailTest.feed and waited for, because the count request completes
 * asynchronously. Deletion of one's own moment is observed through a Deleted subscriber that is
 * registered on the default EventBus only around the delete click.
 */
package com.project.mengquan.androidbase.jobs;

import static com.project.mengquan.androidbase.jobs.DiscoverTest.detail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.project.mengquan.androidbase.Backend;
import com.project.mengquan.androidbase.MainLooperWait;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.Screens;
import com.project.mengquan.androidbase.common.eventBus.MomentDeleteEvent;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.activity.article.ArticleDetailActivity;
import com.project.mengquan.androidbase.view.activity.moments.MomentsDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share sheets of moments and feeds: WeChat, QQ, Weibo (installed or not), counters, report, delete. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Opens a new sheet on each call; ShadowDialog.getLatestDialog then returns the dialog just
     * shown by that click.
     */
    private static Dialog sheet(Activity detail) {
        detail.findViewById(R.id.ll_bottom_share).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void momentShareCountsEverySendAndReportsToo() {
        // One user posts and a second user opens the moment, so the sheet offers report, which is
        // hidden on one's own moment.
        Backend.login("13744440001");
        int id = DiscoverTest.post("moment to share", null);
        Backend.login("13744440002");
        MomentsDetailActivity detail = MomentDetailTest.open(id);

        sheet(detail).findViewById(R.id.rl_wx).performClick(); // WeChat not installed: nothing sent
        Screens.idle(100);
        assertTrue(Screens.texts(detail).contains("您还未安装微信客户端"));
        sheet(detail).findViewById(R.id.rl_weibo).performClick();
        assertTrue(Screens.texts(detail).contains("您还未安装微博客户端"));
        // Neither missing client reached the counter: the count is still 0.
        assertEquals(0, detail(id).shares_count);

        sheet(detail).findViewById(R.id.rl_qq).performClick(); // counted, then the QQ stand-in fails
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // QQ is counted even though the share itself fails, taking the count from 0 to 1 once the
        // request returns.
        MainLooperWait.until(() -> detail(id).shares_count == 1, 5000);

        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature(new byte[]{1})}; // not WeChat's: the SDK sends nothing
        // With a package named com.tencent.mm registered, the installed check passes, so the
        // moments option reaches the counter: 1 becomes 2.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        sheet(detail).findViewById(R.id.rl_moments).performClick();
        MainLooperWait.until(() -> detail(id).shares_count == 2, 5000);

        sheet(detail).findViewById(R.id.rl_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // Report takes two taps: top_button first, then the first reason.
        report.findViewById(R.id.top_button).performClick();
        report.findViewById(R.id.tv_report_1).performClick();
        MainLooperWait.until(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void ownMomentIsDeletedFromItsSheetAndFeedSharesAreCounted() {
        Backend.login("13744440003");
        int id = DiscoverTest.post("my moment to delete", null);
        MomentsDetailActivity detail = MomentDetailTest.open(id);
        Dialog sheet = sheet(detail);
        // On one's own moment the report row is GONE.
        assertEquals(android.view.View.GONE, sheet.findViewById(R.id.rl_report).getVisibility());
        Deleted listener = new Deleted();
        // The listener is registered only for the delete click and removed once the detail screen
        // finishes.
        EventBus.getDefault().register(listener);
        sheet.findViewById(R.id.rl_delete).performClick();
        MainLooperWait.until(detail::isFinishing, 5000);
        EventBus.getDefault().unregister(listener);
        // The deleted event must carry the posted moment's id; the field stays 0 if no event
        // arrived.
        assertEquals(id, listener.id);
        String[] refused = new String[1];
        // Success is ignored, so the wait below ends only when the server refuses the deleted
        // moment and gives a message.
        NetSubscribe.getPetCircleDetail(id, new CallBackSub<MomentsModel>() {
            @Override public void onSuccess(MomentsModel o) {}
            @Override public void onFailure(BaseResponse r) { refused[0] = r.getMsg(); }
        });
        MainLooperWait.until(() -> refused[0] != null, 5000);

        // The baseline is read from the server, because other tests may already have shared feed
        // 3.
        int before = FeedDetailTest.feed(3).shares_count;
        ArticleDetailActivity feed = FeedDetailTest.open(3);
        sheet(feed).findViewById(R.id.rl_qqzone).performClick();
        MainLooperWait.until(() -> FeedDetailTest.feed(3).shares_count == before + 1, 5000);
    }

    public static class Deleted {
        int id;

        @Subscribe
        public void on(MomentDeleteEvent e) {
            id = e.id;
        }
    }
}
