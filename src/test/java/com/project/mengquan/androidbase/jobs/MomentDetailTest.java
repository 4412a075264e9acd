/*
 * Exercises the moment detail screen through its views and checks the outcome against the stored
 * moment read by DiscoverTest.detail. open routes to the screen from a bare host activity and
 * waits for the moment's data to be bound. send types into the input and requires the send button
 * to be enabled before clicking. emoji finds a tappable emoji cell in the panel. The three tests
 * cover likes, an emoji-prefixed comment, its like and deletion; reply threading with the fold
 * after six replies; and the enabling rules of the send button with the @ picker result.
 */
package com.project.mengquan.androidbase.jobs;

import static com.project.mengquan.androidbase.jobs.DiscoverTest.detail;
import static com.project.mengquan.androidbase.jobs.DiscoverTest.find;
import static com.project.mengquan.androidbase.jobs.DiscoverTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.project.mengquan.androidbase.Backend;
import com.project.mengquan.androidbase.MainLooperWait;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.Screens;
import com.project.mengquan.androidbase.model.request.DoCommentRequest;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.activity.moments.MomentsDetailActivity;
import com.project.mengquan.androidbase.view.dialog.CommentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Moment detail: like, comment with an emoji, comment like, reply, fold of replies, delete own comment; the send button's rules. */
@RunWith(RobolectricTestRunner.class)
public class MomentDetailTest {

    /**
     * Router needs a starting activity, so a throwaway one is built. The detail screen is then
     * taken as the next started activity. Ready means the time field holds more than four
     * characters, the sign that the moment has been bound; the wait gives up after 5000 ms.
     */
    static MomentsDetailActivity open(int id) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.goMomentDetail(host, id);
        MomentsDetailActivity detail = Screens.openNext();
        MainLooperWait.until(() -> ((TextView) detail.findViewById(R.id.tv_time)).getText().length() > 4, 5000);
        return detail;
    }

    /**
     * Fails the test if the typed text leaves send disabled, so callers must pass text the screen
     * accepts.
     */
    static void send(Activity detail, String text) {
        ((EditText) detail.findViewById(R.id.et_content)).setText(text);
        assertTrue(detail.findViewById(R.id.tv_send).isEnabled());
        detail.findViewById(R.id.tv_send).performClick();
    }

    /** The first emoji cell of the panel's grid. */
    static TextView emoji(View view) {
        // Depth-first, checking each view before its children. It returns the first TextView whose
        // direct parent is a GridLayout, or null when the subtree has none. Non-group leaves end
        // the loop at once because of the instanceof test in its condition.
        if (view instanceof TextView && view.getParent() instanceof GridLayout) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = emoji(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void likeEmojiCommentAndDeleteAreStoredAndShown() {
        Backend.login("13722220001");
        int id = DiscoverTest.post("moment for detail", null);
        Backend.login("13722220002");
        // Opens a detail screen for an id 1000 past the real one and taps like there. The test
        // goes on only if that tap on a screen without a moment does not throw.
        Router.goMomentDetail(Robolectric.buildActivity(Activity.class).setup().get(), id + 1000); // no such moment
        Screens.<MomentsDetailActivity>openNext().findViewById(R.id.ll_bottom_like).performClick(); // nothing to like
        MomentsDetailActivity detail = open(id);
        RecyclerView comments = detail.findViewById(R.id.recyclerview_comments);

        detail.findViewById(R.id.ll_bottom_like).performClick();
        MainLooperWait.until(() -> "1".equals(((TextView) detail.findViewById(R.id.tv_bottom_like_count)).getText().toString()), 5000);
        // The like must reach the stored moment, not just the counter shown on screen.
        assertTrue(detail(id).is_like);

        detail.findViewById(R.id.iv_emoji).performClick(); // the emoji panel: a tap appends the emoji
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_panel).getVisibility());
        Screens.idle(50); // laid out: the pager adds its pages
        TextView emoji = emoji(detail.findViewById(R.id.rl_panel));
        // Tapping the cell puts the emoji in the input, and append then adds the words after it.
        // That is why the stored text is expected to be the emoji text followed by "first
        // comment".
        emoji.performClick();
        ((EditText) detail.findViewById(R.id.et_content)).append("first comment");
        detail.findViewById(R.id.tv_send).performClick();
        row(comments, "first comment");
        assertEquals(1, detail(id).comments.size());
        assertEquals(emoji.getText() + "first comment", detail(id).comments.get(0).content.get(0).text);
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_bottom_comment_count)).getText().toString());

        row(comments, "first comment").findViewById(R.id.iv_like).performClick();
        // The comment row's own like button updates that comment's stored like count, separately
        // from the moment's like.
        MainLooperWait.until(() -> detail(id).comments.get(0).likes_count == 1, 5000);

        row(comments, "first comment").performClick(); // own comment: reply or delete
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        // The dialog for the user's own comment is expected to carry the delete title. Its
        // function view then performs that action.
        assertEquals("删除", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.view_function).performClick();
        // Deletion is checked twice: the stored list must empty, and the row must leave the
        // recycler view.
        MainLooperWait.until(() -> detail(id).comments.isEmpty(), 5000);
        MainLooperWait.until(() -> find(comments, "first comment") == null, 5000);
    }

    @Test
    public void replyStaysUnderItsCommentAndRepliesAfterSixFold() {
        Backend.login("13722220004");
        int id = DiscoverTest.post("moment for replies", null);
        MomentsDetailActivity detail = open(id);
        RecyclerView comments = detail.findViewById(R.id.recyclerview_comments);
        send(detail, "root comment");
        row(comments, "root comment");
        int root = detail(id).comments.get(0).id;
        // Six replies go straight through NetSubscribe with parent_id set to the root comment,
        // skipping the UI. Each one is waited for before the next is sent, so they are stored in
        // order 1 to 6.
        for (int i = 1; i <= 6; i++) {
            DoCommentRequest request = new DoCommentRequest();
            request.content = CommonUtils.getContentDataList("reply " + i);
            request.parent_id = root;
            boolean[] done = new boolean[1];
            NetSubscribe.doMomentsComment(detail, id, request, new CallBackSub<Object>() {
                @Override public void onSuccess(Object o) { done[0] = true; }
            });
            MainLooperWait.until(() -> done[0], 5000);
        }

        row(comments, "root comment").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_comment).performClick();
        // Choosing reply in the comment dialog switches the input to reply mode, shown by the
        // hint's prefix. The next send becomes the seventh reply rather than a new comment.
        assertTrue(((EditText) detail.findViewById(R.id.et_content)).getHint().toString().startsWith("回复@"));
        send(detail, "reply seven");
        MainLooperWait.until(() -> detail(id).comments.get(0).sub_comments.size() == 7, 5000);
        // Replies hang under their parent, so the moment still has a single top-level comment.
        assertEquals(1, detail(id).comments.size());

        View expand = row(comments, "展开查看剩余1条评论"); // six replies shown, the seventh folded
        assertNull(find(comments, "reply seven"));
        // Expanding shows the folded seventh reply; collapsing brings the expand row back and
        // hides it again.
        expand.performClick();
        row(comments, "reply seven");
        row(comments, "收起").performClick();
        row(comments, "展开查看剩余1条评论");
        assertNull(find(comments, "reply seven"));
    }

    @Test
    public void pickedFriendIsTypedAndSendNeedsTextOfAtMostHundredCharacters() {
        Backend.login("13722220003");
        MomentsDetailActivity detail = open(DiscoverTest.post("moment for rules", null));
        EditText input = detail.findViewById(R.id.et_content);
        TextView send = detail.findViewById(R.id.tv_send);
        // With an empty input nothing can be sent, so send starts disabled.
        assertFalse(send.isEnabled());
        detail.findViewById(R.id.iv_aite).performClick(); // the friend picked for @ lands in the box
        // The result is handed to the detail screen as if the picker had returned it. The friends
        // extra's text is what should appear in the input.
        shadowOf(detail).receiveResult(Screens.nextStarted(), Activity.RESULT_OK, new Intent().putExtra("friends", "@小明 "));
        assertEquals("@小明 ", input.getText().toString());
        input.setText("x");
        assertTrue(send.isEnabled());
        input.setText("");
        assertFalse(send.isEnabled()); // the empty comment is not sent
        // Builds 101 'x' characters by replacing the NUL chars of a 101-char array. Over the 100
        // limit, send turns off and the counter reads 100 − 101 = -1.
        input.setText(new String(new char[101]).replace('\0', 'x'));
        assertFalse(send.isEnabled());
        assertEquals("-1", ((TextView) detail.findViewById(R.id.tv_above)).getText().toString());
        // Nothing typed here was sent, so no comment row holds the text.
        assertNull(find(detail.findViewById(R.id.recyclerview_comments), "x"));
    }
}
