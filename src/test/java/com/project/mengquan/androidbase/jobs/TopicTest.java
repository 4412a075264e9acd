/*
 * Tests TopicActivity opened through Router.goTopic from a running main screen: its header, the
 * topic's moments, favouriting with the fan count, that sharing the topic changes no moment's
 * count, and publishing from the topic page. startMain goes through the splash and drains the main
 * screen's own starts. openTopic waits until the fan label parses and the list has rows. fans
 * parses that label and gives -1 until it has the expected form.
 */
package com.project.mengquan.androidbase.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.project.mengquan.androidbase.AppHost;
import com.project.mengquan.androidbase.Backend;
import com.project.mengquan.androidbase.MainLooperWait;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.Screens;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.SplashActivity;
import com.project.mengquan.androidbase.view.activity.moments.PublishActivity;
import com.project.mengquan.androidbase.view.activity.topic.TopicActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The topic page (Router.goTopic): header, its moments, favourite / unfavourite, publishing into it. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void topicPageShowsHeaderMomentsAndFavouriteToggles() {
        Backend.login("13720000001");
        MainActivity main = startMain();
        TopicActivity page = openTopic(main, 1);
        assertTrue(Screens.texts(page).contains("晒出你家最萌的毛孩子"));
        // The moment's text begins with the topic tag, so only the prefix is matched.
        assertTrue(Screens.texts(page).stream().anyMatch(t -> t.startsWith("阿黄又胖了一圈 #晒萌宠#")));
        TextView focus = page.findViewById(R.id.tv_focus);
        assertEquals("关注", focus.getText().toString());
        int fans = fans(page);
        // Moment 1's share count is read from the server as the baseline.
        int shares = DiscoverTest.detail(1).shares_count;
        page.findViewById(R.id.iv_title_more_topic).performClick(); // a topic's share counts for no moment
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_qq).performClick();
        MainLooperWait.until(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The wait condition depends only on the clock: it holds a fixed 1 s after the toast, so
        // that any late count request has landed before the compare.
        long settle = System.currentTimeMillis() + 1000;
        MainLooperWait.until(() -> System.currentTimeMillis() > settle, 2000);
        assertEquals(shares, DiscoverTest.detail(1).shares_count);

        focus.performClick();
        MainLooperWait.until(() -> "已关注".equals(focus.getText().toString()), 5000);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // Favouriting raises the fan count by exactly one, for example 12 becomes 13.
        assertEquals(fans + 1, fans(page));

        // A new page instance reads the followed state from the server, not from the first page.
        TopicActivity again = openTopic(main, 1); // kept by the server
        TextView focusAgain = again.findViewById(R.id.tv_focus);
        assertEquals("已关注", focusAgain.getText().toString());
        focusAgain.performClick();
        MainLooperWait.until(() -> "关注".equals(focusAgain.getText().toString()), 5000);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals(fans, fans(again));
    }

    @Test
    public void publishingFromTheTopicPageRefreshesItsMoments() {
        Backend.login("13720000002");
        MainActivity main = startMain();
        TopicActivity page = openTopic(main, 2);
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // The count is taken before publishing, so the check below expects exactly one more row.
        int before = list.getAdapter().getItemCount();

        page.findViewById(R.id.fabAdd).performClick();
        PublishActivity publish = Screens.openNext();
        EditText content = publish.findViewById(R.id.et_content);
        // Publishing from a topic pre-fills the content with that topic's tag, and the text is
        // appended after it.
        assertEquals("#遛狗日记#", content.getText().toString());
        content.append("小黑第一次下水");
        publish.findViewById(R.id.tv_publish).performClick();
        MainLooperWait.until(publish::isFinishing, 5000);
        // The page refreshes its moments after the publish, and the list gains one row.
        MainLooperWait.until(() -> list.getAdapter().getItemCount() == before + 1, 5000); // PublishMomentsEvent
        FriendsTest.await(page, "小黑第一次下水"); // my moment, in a topic I did not start: no starter's label
        assertFalse(Screens.texts(page).stream().anyMatch(t -> t.startsWith("话题发起者")));
    }

    private static MainActivity startMain() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Screens.idle(1500);
        MainActivity main = Screens.openNext();
        // Empties the start queue so that the next openNext returns the topic page.
        while (Screens.nextStarted() != null) {
            // starts made by the main screen itself are not followed here
        }
        return main;
    }

    private static TopicActivity openTopic(MainActivity main, int id) {
        Router.goTopic(main, id);
        TopicActivity page = Screens.openNext();
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // fans at 0 or more means the label has arrived in its parsed form.
        MainLooperWait.until(() -> fans(page) >= 0 && list.getAdapter().getItemCount() > 0, 5000);
        return page;
    }

    private static int fans(TopicActivity page) {
        String text = ((TextView) page.findViewById(R.id.tv_focus_count)).getText().toString();
        // For example, 12人已关注 gives 12 and any other text gives -1; a non-numeric prefix before
        // the suffix would make parseInt throw.
        return text.endsWith("人已关注") ? Integer.parseInt(text.replace("人已关注", "")) : -1;
    }
}
