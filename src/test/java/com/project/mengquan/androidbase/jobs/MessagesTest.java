/*
 * Drives the message centre end to end. Accounts are set up through NetSubscribe calls to publish,
 * like, comment and follow. The receiving account then opens the centre the way a user does, and
 * each list is checked for the expected names and texts. The first test also starts a chat from
 * the contact picker and checks which account it was opened with. The second test checks the empty
 * view and the ten-row paging of the fans list. The helper ask makes a DisposableObserver-style
 * call blocking by polling the main looper until onNext has run.
 */
package com.project.mengquan.androidbase.jobs;

import static com.project.mengquan.androidbase.jobs.FriendsTest.await;
import static com.project.mengquan.androidbase.jobs.FriendsTest.call;
import static com.project.mengquan.androidbase.jobs.FriendsTest.login;
import static com.project.mengquan.androidbase.jobs.FriendsTest.main;
import static com.project.mengquan.androidbase.jobs.FriendsTest.user;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nim.uikit.api.NimUIKit;
import com.project.mengquan.androidbase.AppHost;
import com.project.mengquan.androidbase.MainLooperWait;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.Screens;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.request.DoCommentRequest;
import com.project.mengquan.androidbase.model.request.PetCirclePublishRequest;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.msgCenter.MsgCenterActivity;
import com.project.mengquan.androidbase.view.activity.msgCenter.MsgFansActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import io.reactivex.observers.DisposableObserver;

/** The message centre and its lists; chats through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void commentAndLikeOnMomentShowInOwnersListsAndChatOpens() {
        user("13715000002", "乙消息一号");
        int moment = publish("乙的晨跑日常");
        // b is the id of the account whose moment was just published, read back through a fresh
        // login on that number. The follow from a targets this id, and the centre is later opened
        // under this account to see what a did.
        int b = login("13715000002").user.id;
        int a = user("13715000001", "甲消息一号");
        // The typed lambda parameter sets R to BaseResponse<MomentsModel> for this call. The like
        // is stored before the comment, so both actions come from a.
        ask((DisposableObserver<BaseResponse<MomentsModel>> o) -> NetSubscribe.doMomentsLike(moment, o));
        DoCommentRequest comment = new DoCommentRequest();
        comment.content = Collections.singletonList(text("跑得真快"));
        call((CallBackSub<Object> c) -> NetSubscribe.doMomentsComment(RuntimeEnvironment.getApplication(), moment, comment, c));
        // This is a's half of a mutual follow; b completes it below, and the contact picker opened
        // from the centre is then expected to list a.
        call((CallBackSub<Object> c) -> NetSubscribe.doFollow(b, c));

        login("13715000002");
        call((CallBackSub<Object> c) -> NetSubscribe.doFollow(a, c)); // friends both ways
        MsgCenterActivity centre = messageCentre();
        centre.findViewById(R.id.rlComments).performClick();
        // Each row click starts a new screen, and openNext takes it as the activity to inspect.
        // The centre itself stays usable for the next row click.
        Activity comments = Screens.openNext();
        await(comments, "甲消息一号");
        await(comments, "跑得真快");
        await(comments, "乙的晨跑日常");
        centre.findViewById(R.id.rlLike).performClick();
        Activity likes = Screens.openNext();
        await(likes, "甲消息一号");
        await(likes, "乙的晨跑日常");

        centre.findViewById(R.id.iv_title_more).performClick(); // start a chat with a friend
        Activity contacts = Screens.openNext();
        await(contacts, "甲消息一号");
        RecyclerView list = contacts.findViewById(R.id.recyclerview);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The chat is expected to open with the account id prefixed by "u". For a = 42 that is
        // "u42", so this checks that the tapped first row belongs to a.
        assertEquals("u" + a, NimUIKit.getLastP2PAccount());
    }

    @Test
    public void messageListsPageTenAtATimeAndShowEmptyView() {
        int c = user("13715000100", "丙消息");
        for (int i = 1; i <= 12; i++) {
            // The format yields "13715000101" for i = 1 through "13715000112" for i = 12. That
            // gives twelve numbers distinct from c's own "13715000100", each of which then follows
            // c.
            login(String.format("137150001%02d", i));
            call((CallBackSub<Object> cb) -> NetSubscribe.doFollow(c, cb));
        }
        login("13715000100");
        MsgCenterActivity centre = messageCentre();
        centre.findViewById(R.id.rlAtme).performClick(); // nothing there: the empty view
        Activity ats = Screens.openNext();
        MainLooperWait.until(() -> ats.findViewById(R.id.llNoContent).getVisibility() == View.VISIBLE, 5000);

        centre.findViewById(R.id.rlFans).performClick();
        MsgFansActivity fans = Screens.openNext();
        MainLooperWait.until(() -> fans.getList().size() == 10, 5000); // the first page
        // Twelve fans with ten rows per page means page 1 holds ten rows. The second load must
        // bring the remaining two, raising the list to 12 and the page counter to 2.
        assertEquals(1, fans.getPage());
        RecyclerView list = fans.findViewById(R.id.recyclerview);
        // Scrolling to row 9, the last loaded one, and then 1000 pixels further reaches the end of
        // the list. That is what the fans screen reacts to by asking for the next page.
        list.scrollToPosition(9);
        list.scrollBy(0, 1000); // to the end: the next page
        MainLooperWait.until(() -> fans.getList().size() == 12, 5000);
        assertEquals(2, fans.getPage());
        // With rows present, the no-content view must stay hidden even after the second load.
        assertEquals(View.GONE, fans.findViewById(R.id.llNoContent).getVisibility());
    }

    // ---- helpers

    /** The message centre, opened from the diary tab's message box as the app does. */
    static MsgCenterActivity messageCentre() {
        MainActivity main = main();
        main.findViewById(R.id.tab_three).performClick();
        Screens.idle(500);
        FriendsTest.tab(main, R.id.imgMsgBox).performClick(); // after the chat login
        // The lambda can only assign through an array, so the one-slot array carries the started
        // intent out of the wait. The wait gives up after 5000 ms if nothing is started.
        android.content.Intent[] next = new android.content.Intent[1];
        MainLooperWait.until(() -> (next[0] = Screens.nextStarted()) != null, 5000);
        return Screens.open(next[0]);
    }

    /** A list of the message centre: R.id.rlComments, rlLike, rlFans or rlAtme. */
    static Activity messageList(int row) {
        // Each call opens a new message centre from the main screen, then the chosen row's list.
        MsgCenterActivity centre = messageCentre();
        centre.findViewById(row).performClick();
        return Screens.openNext();
    }

    private static int publish(String words) {
        PetCirclePublishRequest request = new PetCirclePublishRequest();
        // The body is a mutable ArrayList holding one text item built by text().
        request.body = new ArrayList<>(Collections.singletonList(text(words)));
        int[] id = new int[1];
        // data is read as a map and its "id" entry is cast through Number, so an integer or a
        // floating value from the parsed body both give the int. ask's wait ends once onNext has
        // run, so id[0] is set when returned.
        ask(o -> NetSubscribe.doPublish(request, o), r -> id[0] = ((Number) ((java.util.Map<?, ?>) r.data).get("id")).intValue());
        return id[0];
    }

    private static MomentsModel.CircleContent text(String words) {
        MomentsModel.CircleContent c = new MomentsModel.CircleContent();
        // A single content item with type 1 and the given words. It is used for moment bodies here
        // and comment content above.
        c.type = 1;
        c.text = words;
        return c;
    }

    /**
     * One abstract method, so a lambda can take the observer ask creates and hand it to a
     * NetSubscribe method.
     */
    interface Ask<R extends BaseResponse> {
        void run(DisposableObserver<R> observer);
    }

    private static <R extends BaseResponse> void ask(Ask<R> ask) {
        // Same call and wait, with the response discarded.
        ask(ask, r -> { });
    }

    /** One of the app's plain-observer calls, waited for. */
    private static <R extends BaseResponse> void ask(Ask<R> ask, FriendsTest.Result<R> result) {
        // done is set after result.take, so the caller's result is recorded before the wait ends.
        // onError becomes an AssertionError thrown where the observer is called. A call that
        // completes without onNext leaves done false, and the wait runs to its 5000 ms limit.
        boolean[] done = new boolean[1];
        ask.run(new DisposableObserver<R>() {
            @Override public void onNext(R r) {
                result.take(r);
                done[0] = true;
            }
            @Override public void onError(Throwable e) {
                throw new AssertionError(e);
            }
            @Override public void onComplete() { }
        });
        MainLooperWait.until(() -> done[0], 5000);
    }
}
