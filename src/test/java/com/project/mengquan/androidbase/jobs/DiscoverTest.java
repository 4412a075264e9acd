/*
 * Drives the Discover tab (HomePageActivity) under Robolectric against the test backend. One
 * account posts a moment through the app's own NetSubscribe calls, and a second account opens the
 * tab. The tests check that the moment shows in the recommended and same-city lists, that like and
 * follow are stored on the backend, and that rows, feeds, banners and search start the expected
 * screens. Started screens are read one at a time from Screens.nextStarted, so each tap is checked
 * before the next tap. The static helpers (post, detail, fragment, list, row, find, drag) are
 * package-visible, and FeedDetailTest imports row.
 */
package com.project.mengquan.androidbase.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.mengquan.androidbase.AppHost;
import com.project.mengquan.androidbase.Backend;
import com.project.mengquan.androidbase.MainLooperWait;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.Screens;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.webview.BaseWebviewActivity;
import com.project.mengquan.androidbase.model.BannerModel;
import com.project.mengquan.androidbase.model.LocationModel;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.request.PetCirclePublishRequest;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.activity.HomePageActivity;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.article.ArticleDetailActivity;
import com.project.mengquan.androidbase.view.activity.moments.MomentsDetailActivity;
import com.project.mengquan.androidbase.view.activity.my.members.MembersActivity;
import com.project.mengquan.androidbase.view.activity.topic.TopicActivity;
import com.project.mengquan.androidbase.view.dialog.NewbieTaskDialog;
import com.project.mengquan.androidbase.view.fragment.ArticleFragment;
import com.project.mengquan.androidbase.view.fragment.MomentsFragment;
import com.project.mengquan.androidbase.view.fragment.SameCityCircleFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import io.reactivex.observers.DisposableObserver;

/** The Discover tab (HomePageActivity): moments, same-city moments, feeds, banners, like, follow. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void discoverShowsPostedMomentFeedsAndBannerAndLikesAndFollows() {
        // The author's id is kept so the follow can later be checked against the moment's owner.
        // Logging in a second account afterwards makes the viewer someone other than the author,
        // so the row offers "关注".
        int author = Backend.login("13711110001").user.id;
        // System.nanoTime makes the text unique, so row() matches this moment and no other moment
        // that reads alike.
        String text = "discover " + System.nanoTime();
        // The moment is posted with a city, and the same city is set for the viewer below, so the
        // same-city fragment lists it as well.
        int id = post(text, "杭州市");
        Backend.login("13711110002");
        AppConfigLib.setCity("杭州市");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();

        // a newbie is shown the newbie-task dialog, whose button opens the members page
        MainLooperWait.until(() -> ShadowDialog.getLatestDialog() instanceof NewbieTaskDialog, 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_function).performClick();
        // nextStarted hands back one started intent per call, so this reads the screen the dialog
        // button opened.
        assertEquals(MembersActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        // recommended moments and same-city moments both show the posted moment
        RecyclerView list = list(fragment(home, MomentsFragment.class));
        // row waits for the list to load and scrolls until the posted text is on a bound item,
        // then returns that item view.
        View row = row(list, text);
        assertNotNull(row(list(fragment(home, SameCityCircleFragment.class)), text));

        row.findViewById(R.id.ll_like).performClick();
        // The row is looked up again on each poll instead of reusing the earlier view, so an item
        // that the adapter rebinds after the like is still found.
        MainLooperWait.until(() -> "1".equals(((TextView) row(list, text).findViewById(R.id.tv_like_count)).getText().toString()), 5000);
        // Reading the moment back through detail shows the like was stored on the backend and not
        // only drawn on screen.
        MomentsModel stored = detail(id);
        assertTrue(stored.is_like);
        assertEquals(1, stored.likes_count);

        TextView focus = row(list, text).findViewById(R.id.tv_focus);
        assertEquals("关注", focus.getText().toString());
        focus.performClick();
        // The follow is checked on the backend, and the moment's user id is compared with the
        // author, so the follow went to the poster.
        MainLooperWait.until(() -> detail(id).is_follow, 5000);
        assertEquals(author, (int) detail(id).user.id);

        row(list, text).performClick();
        Intent open = Screens.nextStarted();
        assertEquals(MomentsDetailActivity.class.getName(), open.getComponent().getClassName());
        // The moment detail screen gets the moment id under the "id" extra.
        assertEquals(id, open.getIntExtra("id", -1));

        // feeds: a tap opens the article; the banner (type 4) opens the party page
        RecyclerView feeds = list(fragment(home, ArticleFragment.class));
        row(feeds, "猫咪不爱喝水怎么办").performClick();
        open = Screens.nextStarted();
        assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        // This is a seeded article, expected with id 2.
        assertEquals(2, open.getIntExtra("id", -1));
        // findViewById on a RecyclerView only searches attached children, so the banner header at
        // position 0 must be scrolled back into view before banner() can see it.
        feeds.scrollToPosition(0);
        MainLooperWait.until(() -> banner(feeds) != null, 5000);
        banner(feeds).performClick(); // the first banner: type 4, a party
        open = Screens.nextStarted();
        assertEquals(BaseWebviewActivity.class.getName(), open.getComponent().getClassName());

        home.findViewById(R.id.iv_search).performClick();
        // Only the start of some screen is checked for search, not which one.
        assertNotNull(Screens.nextStarted());
    }

    @Test
    public void jumpPageOpensTheScreenOfEachBannerType() {
        Backend.login("13711110003");
        // Starting MainActivity can itself start other screens. The idle and the drain loop empty
        // that queue, so each nextStarted below belongs to one jump call.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(100);
        while (Screens.nextStarted() != null) { }
        // Each jump builds a BannerModel of the given type and related id. Type 6 opens the
        // article, type 7 opens the moment with its id (4), type 5 opens MainActivity with
        // defaultIndex 2, type 2 opens a topic, and type 1 opens the web view.
        assertEquals(ArticleDetailActivity.class.getName(), jump(activity, 6, 3).getComponent().getClassName());
        Intent moment = jump(activity, 7, 4);
        assertEquals(MomentsDetailActivity.class.getName(), moment.getComponent().getClassName());
        assertEquals(4, moment.getIntExtra("id", -1));
        Intent main = jump(activity, 5, 0);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("defaultIndex", -1));
        assertEquals(TopicActivity.class.getName(), jump(activity, 2, 1).getComponent().getClassName());
        assertEquals(BaseWebviewActivity.class.getName(), jump(activity, 1, 0).getComponent().getClassName());
        // A type the router does not handle (9 here) starts nothing, so nextStarted returns null.
        assertNull(jump(activity, 9, 1));
    }

    @Test
    public void loadMoreAppendsAndRefreshReplaces() {
        Backend.login("13711110004");
        // Eleven posts are one more than a page of 10, so a second page exists to load. A null
        // city posts without an address.
        for (int i = 0; i < 11; i++) post("paging " + i, null);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        RecyclerView list = list(fragment(home, MomentsFragment.class));
        MainLooperWait.until(() -> list.getAdapter().getItemCount() == 10, 5000); // a page of 10, no footer
        // The moments RecyclerView sits directly inside the SmartRefreshLayout, which is what
        // receives the drags.
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        // The list is scrolled to its last row first, so the upward drag counts as a pull at the
        // end.
        list.scrollToPosition(9);
        Screens.idle(50);
        drag(refresh, 300, 50); // pull up at the end: load more
        MainLooperWait.until(() -> list.getAdapter().getItemCount() > 10, 5000);
        list.scrollToPosition(0);
        Screens.idle(50);
        // Coming back to exactly 10 items shows that the refresh replaced the list with page one
        // instead of appending to it.
        drag(refresh, 50, 400); // pull down at the top: page one again
        MainLooperWait.until(() -> list.getAdapter().getItemCount() == 10, 5000);
    }

    static int post(String text, String city) {
        PetCirclePublishRequest request = new PetCirclePublishRequest();
        request.body = CommonUtils.getContentDataList(text);
        // The address is set only when a city is given. Otherwise the request goes out without
        // one.
        if (city != null) request.address = new LocationModel(city, "西湖区", 120.1, 30.2);
        return post(request);
    }

    static int post(PetCirclePublishRequest request) {
        // A one-element array carries the id out of the anonymous observer. 0 means not yet
        // answered, so a backend id of 0 would never end the wait.
        int[] id = new int[1];
        NetSubscribe.doPublish(request, new DisposableObserver<BaseResponse>() {
            // The id is cast through Number, so intValue works whether the parsed map holds an
            // Integer, a Long or a Double.
            @Override public void onNext(BaseResponse r) { id[0] = ((Number) ((Map<?, ?>) r.getData()).get("id")).intValue(); }
            // Errors are swallowed, so a failed publish only shows up as the wait below timing
            // out.
            @Override public void onError(Throwable e) {}
            @Override public void onComplete() {}
        });
        MainLooperWait.until(() -> id[0] != 0, 5000);
        return id[0];
    }

    /**
     * Fetches the stored moment, polling until onSuccess fills the slot. Without a success the
     * wait ends at 5000 ms.
     */
    static MomentsModel detail(int id) {
        MomentsModel[] out = new MomentsModel[1];
        NetSubscribe.getPetCircleDetail(id, new CallBackSub<MomentsModel>() {
            @Override public void onSuccess(MomentsModel m) { out[0] = m; }
        });
        MainLooperWait.until(() -> out[0] != null, 5000);
        return out[0];
    }

    /**
     * Returns the first fragment of the type among those the support manager holds, and throws
     * AssertionError so a missing fragment fails the test.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView list(Fragment fragment) {
        // Needs the fragment's view to exist already. Before onCreateView, getView is null.
        return fragment.getView().findViewById(R.id.recyclerview);
    }

    /** The shown row holding the text, scrolling the list until it appears (waits for the list to load). */
    static View row(RecyclerView list, String text) {
        // out[0] lives outside the polled lambda, so a row found in one pass ends the later passes
        // at once. Each pass walks the positions in order, scrolling to each one and idling so a
        // holder is bound before it is searched. The list stays scrolled to the found row.
        View[] out = new View[1];
        MainLooperWait.until(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount() && out[0] == null; i++) {
                list.scrollToPosition(i);
                Screens.idle(0);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null && find(holder.itemView, text) != null) out[0] = holder.itemView;
            }
            return out[0] != null;
        }, 5000);
        return out[0];
    }

    /** The first shown view whose text or description contains the text. */
    static View find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so text under a gone or invisible
        // parent is never matched.
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        // The search is depth-first: the view's own text, then its content description, then each
        // child in order. The first match found in that order is returned.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view.getContentDescription() != null && view.getContentDescription().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View banner(RecyclerView feeds) {
        // The convenientBanner's first child is taken as the pager. Looking it up through feeds
        // means the banner header must be attached.
        ViewGroup pager = (ViewGroup) ((ViewGroup) feeds.findViewById(R.id.convenientBanner)).getChildAt(0);
        // null until the pager has a page, which is what the banner wait polls on.
        return pager.getChildCount() == 0 ? null : pager.getChildAt(0);
    }

    static void drag(View view, float fromY, float toY) {
        // All events share the same down time t, so the view treats them as one gesture.
        long t = System.currentTimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        // Ten moves spread evenly from fromY to toY, 10 ms apart. For 300 to 50, step 1 is at y
        // 275 and step 10 is at y 50. The UP event follows at 120 ms, and x stays at 10
        // throughout.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    private static Intent jump(Activity activity, int type, int relatedId) {
        // A placeholder link is set, so the web-view types have something to open.
        BannerModel banner = new BannerModel();
        banner.type = type;
        banner.related_id = relatedId;
        banner.link = "https://example.org/page";
        Router.JumpPage(activity, banner);
        return Screens.nextStarted();
    }
}
