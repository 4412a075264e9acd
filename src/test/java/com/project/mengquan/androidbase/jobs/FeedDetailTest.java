/*
 * Checks the article (feed) detail screen and a user's selected-articles list against the test
 * backend. open starts ArticleDetailActivity through Router.goFeedDetail from a bare activity and
 * waits for the title. feed reads the article back, so each like, favourite, comment and reply is
 * checked as stored and not only as drawn. Comments are found with DiscoverTest's row.
 */
package com.project.mengquan.androidbase.jobs;

import static com.project.mengquan.androidbase.jobs.DiscoverTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.mengquan.androidbase.Backend;
import com.project.mengquan.androidbase.MainLooperWait;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.Screens;
import com.project.mengquan.androidbase.model.ArticleDetailModel;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.activity.article.ArticleDetailActivity;
import com.project.mengquan.androidbase.view.activity.article.ArticleSelectedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feed (article) detail: content blocks, like, favourite, comments and replies; a user's selected articles. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest {

    static ArticleDetailActivity open(int id) {
        // A plain Activity serves as the starting context. Screens.openNext then builds the
        // activity that the router started.
        Router.goFeedDetail(Robolectric.buildActivity(Activity.class).setup().get(), id);
        ArticleDetailActivity detail = Screens.openNext();
        // A title longer than four characters is taken as the sign that the article has loaded.
        MainLooperWait.until(() -> ((TextView) detail.findViewById(R.id.tv_title)).getText().length() > 4, 5000);
        return detail;
    }

    static ArticleDetailModel feed(int id) {
        // Same pattern as DiscoverTest.detail: a one-element slot filled by onSuccess, polled
        // until non-null or 5000 ms.
        ArticleDetailModel[] out = new ArticleDetailModel[1];
        NetSubscribe.getFeedDetail(id, new CallBackSub<ArticleDetailModel>() {
            @Override public void onSuccess(ArticleDetailModel m) { out[0] = m; }
        });
        MainLooperWait.until(() -> out[0] != null, 5000);
        return out[0];
    }

    @Test
    public void feedShowsContentAndStoresLikeFavouriteAndComment() {
        Backend.login("13733330001");
        // Article 1 is a seeded article whose title and content blocks are known.
        ArticleDetailActivity detail = open(1);
        assertEquals("新手养狗必读：第一个月要做的五件事", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_content)).getChildCount()); // a text and a picture block

        detail.findViewById(R.id.ll_like).performClick();
        // The like button's selected state marks the like. The shown count is then compared with
        // the stored likes_count, not with a fixed number.
        MainLooperWait.until(() -> detail.findViewById(R.id.ll_like).isSelected(), 5000);
        ArticleDetailModel stored = feed(1);
        assertTrue(stored.is_like);
        assertEquals(String.valueOf(stored.likes_count), ((TextView) detail.findViewById(R.id.tv_like_count)).getText().toString());

        detail.findViewById(R.id.ll_favorite).performClick();
        MainLooperWait.until(() -> detail.findViewById(R.id.ll_favorite).isSelected(), 5000);
        // Favouriting also shows a toast, checked by its text.
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feed(1).is_favorite);

        ((EditText) detail.findViewById(R.id.et_content)).setText("nice article");
        detail.findViewById(R.id.tv_send).performClick();
        // row waits until the sent comment appears in the comments list. Clicking it opens the
        // dialog that the reply step uses.
        row(detail.findViewById(R.id.recyclerview_comments), "nice article").performClick();
        // A comment's text is read from its first content block.
        assertTrue(feed(1).comments.stream().anyMatch(c -> "nice article".equals(c.content.get(0).text)));

        ShadowDialog.getLatestDialog().findViewById(R.id.view_comment).performClick(); // reply to it
        ((EditText) detail.findViewById(R.id.et_content)).setText("nice reply");
        detail.findViewById(R.id.tv_send).performClick();
        row(detail.findViewById(R.id.recyclerview_comments), "nice reply");
        // The reply is stored as a sub-comment of some comment, so the search goes through every
        // comment's sub_comments and skips those that are null.
        assertTrue(feed(1).comments.stream().anyMatch(c -> c.sub_comments != null
                && c.sub_comments.stream().anyMatch(r -> "nice reply".equals(r.content.get(0).text))));
    }

    @Test
    public void selectedArticlesOfAUserOpenTheirDetail() {
        Backend.login("13733330002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleSelectedActivity.class);
        // The user id goes in the "userId" extra, and Screens.open builds the activity from this
        // intent.
        intent.putExtra("userId", 1); // as UserArticleSelectedView's "more" builds it
        ArticleSelectedActivity selected = Screens.open(intent);
        row(selected.findViewById(R.id.recyclerview), "猫咪不爱喝水怎么办").performClick();
        Intent next = Screens.nextStarted();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        // The seeded article opens with id 2, the same one the Discover feed shows.
        assertEquals(2, next.getIntExtra("id", -1));
    }
}
