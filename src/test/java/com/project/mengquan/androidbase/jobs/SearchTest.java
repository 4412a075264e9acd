/*
 * Checks the search screens, using FriendsTest helpers for logging in, creating users and reading
 * row texts. In global search one typed word is searched by each pager tab once that tab is
 * selected. found waits until a tab lists a row containing a text with its empty view gone, and
 * empty waits for the empty view to show. A stale-row check takes a row's centre in page
 * coordinates, searches a word with no match, and taps there, and no screen may open. Single
 * search must show only the first page and not send an empty query. Chat search hands the picked
 * user back to the contacts screen.
 */
package com.project.mengquan.androidbase.jobs;

import static com.project.mengquan.androidbase.jobs.FriendsTest.login;
import static com.project.mengquan.androidbase.jobs.FriendsTest.main;
import static com.project.mengquan.androidbase.jobs.FriendsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.netease.nim.uikit.api.NimUIKit;
import com.project.mengquan.androidbase.AppHost;
import com.project.mengquan.androidbase.MainLooperWait;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.Screens;
import com.project.mengquan.androidbase.view.activity.msgCenter.ContactsActivity;
import com.project.mengquan.androidbase.view.activity.search.ChatSearchActivity;
import com.project.mengquan.androidbase.view.activity.search.GlobalSearchActivity;
import com.project.mengquan.androidbase.view.activity.search.SingleSearchActivity;
import com.project.mengquan.androidbase.view.fragment.BaseFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** Global and single search over the stand-in's articles, moments, topics, parties and users; chat search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void globalSearchFromHomeFindsEachKindAndKeepsTheWord() {
        login("13716000001");
        FriendsTest.tab(main(), R.id.iv_search).performClick();
        GlobalSearchActivity search = Screens.openNext();
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_choose_type).getVisibility());
        ((EditText) search.findViewById(R.id.edittext)).setText("豆豆");
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_result).getVisibility());
        List<BaseFragment> tabs = search.getFragmentList();
        ViewPager pager = search.findViewById(R.id.viewPager);
        found(tabs.get(0), "豆豆"); // articles
        pager.setCurrentItem(1); // each tab searches the same word when chosen
        found(tabs.get(1), "豆豆"); // moments: other tests post more of them
        pager.setCurrentItem(2);
        empty(tabs.get(2)); // no topic or party holds it
        pager.setCurrentItem(3);
        empty(tabs.get(3));
        pager.setCurrentItem(4);
        found(tabs.get(4), "豆豆妈");

        ((EditText) search.findViewById(R.id.edittext)).setText("宠物");
        found(tabs.get(4), "宠物小助手");
        pager.setCurrentItem(3);
        found(tabs.get(3), "春日宠物派对");
        pager.setCurrentItem(2);
        found(tabs.get(2), "春日宠物派对");
        View page = tabs.get(2).getView();
        View oldRow = DiscoverTest.row(page.findViewById(R.id.recyclerview), "春日宠物派对");
        // The loop adds each view's left and top, less its parent's scroll, up to the page. For
        // example, a row at top 200 in a list at top 50, with no scroll, puts y at half the row
        // height plus 250.
        float x = oldRow.getWidth() / 2f, y = oldRow.getHeight() / 2f; // its middle, in the page's coordinates
        for (View v = oldRow; v != page; v = (View) v.getParent()) {
            x += v.getLeft() - ((View) v.getParent()).getScrollX();
            y += v.getTop() - ((View) v.getParent()).getScrollY();
        }
        ((EditText) search.findViewById(R.id.edittext)).setText("无此词语"); // matches nothing
        empty(tabs.get(2));
        View empty = tabs.get(2).getView().findViewById(R.id.empty_view); // over the old rows, which neither show nor take a tap
        // 255 is a fully opaque colour, so the empty view hides the old rows behind it.
        assertEquals(255, ((ColorDrawable) empty.getBackground()).getAlpha());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at the old row's centre make a tap; if it reached that row, a party
            // screen would start.
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        Screens.idle(100);
        assertNull(Screens.nextStarted());
    }

    @Test
    public void singleSearchShowsFirstPageAndSendsNoEmptyQuery() {
        // %02d pads the index, so user 1 gets the suffix "01", giving eleven matching users.
        for (int i = 1; i <= 11; i++) user(String.format("137160001%02d", i), "翻页宠友" + i);
        login("13716000100");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GlobalSearchActivity.class);
        Robolectric.buildActivity(GlobalSearchActivity.class, open).setup().get()
                .findViewById(R.id.tv_search_friends).performClick();
        SingleSearchActivity single = Screens.openNext();
        assertEquals("搜宠友", ((EditText) single.findViewById(R.id.edittext)).getHint().toString());
        BaseFragment users = single.getFragmentList().get(4);
        RecyclerView list = users.getView().findViewById(R.id.recyclerview);
        ((EditText) single.findViewById(R.id.edittext)).setText("翻页宠友");
        MainLooperWait.until(() -> list.getAdapter().getItemCount() == 10, 5000); // 11 match: page 1 only

        ((EditText) single.findViewById(R.id.edittext)).setText("");
        // Idles a full second so any search scheduled by clearing the box has time to run before
        // the checks.
        Screens.idle(1000);
        assertEquals(0, list.getAdapter().getItemCount());
        // an empty query sent would come back empty and show the empty view
        assertEquals(View.GONE, users.getView().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void chatSearchPicksAUserToChatWith() {
        // The returned id is used below to build the chat account name.
        int b = user("13716000202", "聊天宠友乙");
        user("13716000201", "聊天宠友甲");
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        contacts.findViewById(R.id.ll_search).performClick();
        Intent asked = Screens.nextStarted();
        ChatSearchActivity chat = Screens.open(asked);
        ((EditText) chat.findViewById(R.id.edittext)).setText("聊天宠友乙");
        RecyclerView list = chat.getChatSearchResultFragment().getView().findViewById(R.id.recyclerview);
        MainLooperWait.until(() -> list.getAdapter().getItemCount() == 1, 5000);
        // Lets row 0 bind before its holder is fetched.
        Screens.idle(100);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(chat.isFinishing());
        // Passes the chat search result back to contacts by hand under the same request, as the
        // picked user comes back to the screen that asked.
        Shadows.shadowOf(contacts).receiveResult(asked, Shadows.shadowOf(chat).getResultCode(), Shadows.shadowOf(chat).getResultIntent());
        assertEquals("u" + b, NimUIKit.getLastP2PAccount());
    }

    private static void found(BaseFragment tab, String text) {
        // Each poll also idles 50 ms so pending UI work runs. The wait ends only when a row holds
        // the text, and then the empty view must be gone.
        Screens.idle(100);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerview);
        MainLooperWait.until(() -> {
            Screens.idle(50);
            return list.getAdapter().getItemCount() > 0 && FriendsTest.texts(list).stream().anyMatch(t -> t.contains(text));
        }, 5000);
        assertEquals(View.GONE, tab.getView().findViewById(R.id.empty_view).getVisibility());
    }

    private static void empty(BaseFragment tab) {
        Screens.idle(100);
        MainLooperWait.until(() -> tab.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 5000);
    }
}
