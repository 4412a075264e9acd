/*
 * Tests the party tab and the screens it leads to. The tab runs PartyActivity inside
 * MainActivity's window, so partyTab reaches that activity by walking the decor view for a view
 * whose context is of that class. fragment picks fragments by class from a manager's list. texts
 * and rowWithText find list rows by their visible text. The first test follows an event into its
 * web detail page, then calls the page's bridge methods to open the comment box and the sign-up
 * list, checking stored comments through storedComments. The second test favourites the official
 * event through its follow button, finds it under My Collections, then unfavourites it and checks
 * the stored total.
 */
package com.project.mengquan.androidbase.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.project.mengquan.androidbase.AppHost;
import com.project.mengquan.androidbase.MainLooperWait;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.Screens;
import com.project.mengquan.androidbase.common.webview.BaseWebviewActivity;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.model.response.PartyModel;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.RouterPathConstants;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.my.MyCollectionsActivity;
import com.project.mengquan.androidbase.view.activity.party.PartyActivity;
import com.project.mengquan.androidbase.view.activity.party.PartySignUpPeopleActivity;
import com.project.mengquan.androidbase.view.dialog.PartyCommentDialog;
import com.project.mengquan.androidbase.view.fragment.FullScreenPartyFragment;
import com.project.mengquan.androidbase.view.fragment.OfficialMomentsFragment;
import com.project.mengquan.androidbase.view.fragment.OfficialVideosFragment;
import com.project.mengquan.androidbase.view.fragment.PartyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The party tab (events, official events), the party page's comments and sign-ups, favourites. */
@RunWith(RobolectricTestRunner.class)
public class PartyTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * The tab click and a 100 ms idle let the tab's activity attach its views. The activity is
     * then read back as the context of the first view found for it.
     */
    private static PartyActivity partyTab(MainActivity main) {
        main.findViewById(R.id.tab_two).performClick();
        Screens.idle(100);
        return (PartyActivity) inActivity(main.getWindow().getDecorView(), PartyActivity.class).getContext();
    }

    /** The first view of the tab's child activity (its window sits in the host's content). */
    static View inActivity(View view, Class<?> type) {
        // The view's own context is checked before its children, so the outermost view belonging
        // to that activity is returned. The search is depth-first and returns null when nothing
        // matches.
        if (type.isInstance(view.getContext())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = inActivity(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Collects the text of each TextView that is itself VISIBLE, in depth-first order, from the
     * view and all its descendants.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Only rows currently attached to the list are searched. The text must equal a whole
     * TextView's text, not just be part of it.
     */
    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void partyTabOpensDetailPageWhereCommentsAndSignUpsWork() {
        MainActivity main = WebPageTest.startLoggedIn("13712200001");
        PartyActivity party = partyTab(main);
        PartyFragment events = fragment(party.getSupportFragmentManager().getFragments(), PartyFragment.class);
        RecyclerView list = events.getView().findViewById(com.huantansheng.easyphotos.R.id.recyclerview);
        // Idling 50 ms on each poll lets the list load and bind rows between checks. The row is
        // looked up again for the click below.
        MainLooperWait.until(() -> {
            Screens.idle(50);
            return rowWithText(list, "周末西湖遛狗") != null;
        }, 5000);
        assertTrue(list.getAdapter().getItemCount() >= 2); // both stored events
        rowWithText(list, "周末西湖遛狗").performClick();
        Intent detail = Screens.nextStarted();
        // The detail URL is the party detail constant followed by the event id 2. The same id
        // appears in the bridge calls and in storedComments.
        assertEquals(RouterPathConstants.WEB_PARTY_DETAIL + 2, detail.getStringExtra(RouterPathConstants.WEB_URL));
        BaseWebviewActivity web = Screens.open(detail);
        assertEquals(View.GONE, web.findViewById(R.id.base_title).getVisibility());

        // the page asks for the comment box; a comment typed there is stored
        WebPageTest.page(web).activityComment("{\"id\":2}");
        // The bridge call shows the comment dialog asynchronously, so the test waits for it to be
        // the latest dialog.
        MainLooperWait.until(() -> ShadowDialog.getLatestDialog() instanceof PartyCommentDialog, 5000);
        PartyCommentDialog comments = (PartyCommentDialog) ShadowDialog.getLatestDialog();
        assertTrue(comments.isShowing());
        comments.findViewById(R.id.iv_aite).performClick(); // the friend picked for @ lands in the box, and only there
        shadowOf(web).receiveResult(Screens.nextStarted(), Activity.RESULT_OK, new Intent().putExtra("friends", "@小明 "));
        assertEquals("@小明 ", ((EditText) comments.findViewById(R.id.et_content)).getText().toString());
        // String.valueOf keeps this check working when the page has no last URL. It yields "null",
        // which does not contain "window.null".
        assertFalse(String.valueOf(WebPageTest.lastUrl(web)).contains("window.null"));
        ((EditText) comments.findViewById(R.id.et_content)).setText("我家狗狗也想去");
        comments.findViewById(R.id.tv_send).performClick();
        String sent = web.getString(R.string.TOAST_COMMENT);
        // The success toast uses the app's TOAST_COMMENT string. Waiting for it means the send has
        // finished before the stored comments are read.
        MainLooperWait.until(() -> sent.equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The first stored comment of event 2 must carry the typed text, so the @ prefix was
        // replaced by setText before sending.
        assertEquals("我家狗狗也想去", storedComments().get(0).content.get(0).text);

        // a reply to the comment just sent, in the refreshed box, is stored under it
        DiscoverTest.row(comments.findViewById(R.id.recyclerview), "我家狗狗也想去").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_comment).performClick();
        ((EditText) comments.findViewById(R.id.et_content)).setText("一起去吧");
        comments.findViewById(R.id.tv_send).performClick();
        // The reply is nested under the first stored comment.
        MainLooperWait.until(() -> storedComments().get(0).sub_comments.size() == 1, 5000);

        // the page asks for the sign-up list
        WebPageTest.page(web).showActivityEnrolledUserList("{\"id\":2}");
        PartySignUpPeopleActivity people = Screens.openNext();
        MainLooperWait.until(() -> Screens.texts(people).contains("豆豆妈"), 5000);
    }

    private static List<MomentsModel.Comment> storedComments() {
        List<MomentsModel.Comment> stored = new ArrayList<>();
        // Fetches page 1 of event 2's comments and polls until the list is non-empty. With no
        // comments stored, the wait runs to its 5000 ms limit.
        NetSubscribe.getPartyComments(2, 1, new CallBackSub<PagedResponse<MomentsModel.Comment>>() {
            @Override
            public void onSuccess(PagedResponse<MomentsModel.Comment> response) {
                stored.addAll(response.data);
            }
        });
        MainLooperWait.until(() -> !stored.isEmpty(), 5000);
        return stored;
    }

    @Test
    public void officialEventFavouriteShowsInMyCollections() {
        MainActivity main = WebPageTest.startLoggedIn("13712200002");
        PartyActivity party = partyTab(main);
        // Waits for both pager pages before switching to the second one, the official event page.
        MainLooperWait.until(() -> ((ViewPager) party.findViewById(R.id.viewPager)).getAdapter().getCount() == 2, 5000);
        ((ViewPager) party.findViewById(R.id.viewPager)).setCurrentItem(1);
        Screens.idle(100);
        FullScreenPartyFragment official = fragment(party.getSupportFragmentManager().getFragments(), FullScreenPartyFragment.class);
        TextView title = official.getView().findViewById(R.id.tv_topic_name);
        // The official event's title appears once its data has loaded.
        MainLooperWait.until(() -> "春日宠物派对".equals(title.getText().toString()), 5000);
        Screens.idle(100);
        List<Fragment> tabs = official.getChildFragmentManager().getFragments();
        // Both child tabs of the official event page are built with id 1 in their arguments.
        assertEquals(1, fragment(tabs, OfficialMomentsFragment.class).getArguments().getInt("id"));
        assertEquals(1, fragment(tabs, OfficialVideosFragment.class).getArguments().getInt("id"));
        View moments = fragment(tabs, OfficialMomentsFragment.class).getView(); // the event's link banner heads its moments
        MainLooperWait.until(() -> {
            Screens.idle(50);
            // The banner may not be inflated yet, so it is checked for null before isShown.
            return moments.findViewById(R.id.convenientBanner) != null && moments.findViewById(R.id.convenientBanner).isShown();
        }, 5000);

        TextView focus = official.getView().findViewById(R.id.tv_focus);
        assertEquals("关注", focus.getText().toString());
        focus.performClick();
        // The follow button's label switch is taken as the favourite having been stored.
        MainLooperWait.until(() -> "已关注".equals(focus.getText().toString()), 5000);

        RecyclerView menu = main.findViewById(R.id.ryMenuList);
        menu.findViewHolderForAdapterPosition(3).itemView.performClick(); // 我的收藏
        MyCollectionsActivity collections = Screens.openNext();
        ((ViewPager) collections.findViewById(R.id.viewPager)).setCurrentItem(1); // 活动
        MainLooperWait.until(() -> {
            Screens.idle(50);
            return Screens.texts(collections).contains("春日宠物派对");
        }, 5000);

        focus.performClick(); // unfavourite
        MainLooperWait.until(() -> "关注".equals(focus.getText().toString()), 5000);
        // -1 cannot be a real total, so the wait passes only after a response reports 0
        // favourites.
        int[] total = {-1};
        NetSubscribe.getPartyCollection(1, new CallBackSub<PagedResponse<PartyModel>>() {
            @Override
            public void onSuccess(PagedResponse<PartyModel> response) {
                total[0] = response.total;
            }
        });
        MainLooperWait.until(() -> total[0] == 0, 5000);
    }
}
