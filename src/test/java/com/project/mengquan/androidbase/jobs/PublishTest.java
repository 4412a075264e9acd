/*
 * Drives the moment-publishing flow under Robolectric, one screen at a time, with a user logged in
 * through Backend in every test. PublishActivity is reached either from the splash and home tab or
 * directly through Router. Each child screen is opened by taking the next started Intent from
 * Screens. Its result is then handed back to the caller with answer, using that same request
 * Intent. Effects on the server are checked with the app's own NetSubscribe requests through call,
 * which waits on the main looper for the callback. setUp registers a document picker before each
 * test so the album screen can pass on its ACTION_GET_CONTENT request.
 */
package com.project.mengquan.androidbase.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.project.mengquan.androidbase.AppHost;
import com.project.mengquan.androidbase.Backend;
import com.project.mengquan.androidbase.MainLooperWait;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.Screens;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.model.TagModel;
import com.project.mengquan.androidbase.model.request.AddPetRequest;
import com.project.mengquan.androidbase.model.response.MembersInfo;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.model.response.TaskModel;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.SplashActivity;
import com.project.mengquan.androidbase.view.activity.moments.ChooseAiteFriendActivity;
import com.project.mengquan.androidbase.view.activity.moments.ChooseTopicActivity;
import com.project.mengquan.androidbase.view.activity.moments.PublishActivity;
import com.project.mengquan.androidbase.view.activity.moments.SearchAiteFriendsActivity;
import com.project.mengquan.androidbase.view.activity.moments.SearchTopicActivity;
import com.project.mengquan.androidbase.view.activity.topic.TopicActivity;
import com.project.mengquan.androidbase.view.dialog.AddTopicDialog;
import com.project.mengquan.androidbase.view.dialog.PetChooseDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/** Publishing a moment (text, topic, @friend, album image, pets) from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /**
     * Static, so it keeps counting across tests in one JVM; pre-incremented into each created
     * topic name so two names never share the counter part even if the nanoTime suffix repeats.
     */
    private static int n;

    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        // Runs before every test, so the picker is resolvable before any screen starts the album.
        installPicker();
    }

    @Test
    public void publishesMomentWithTopicFriendAndImageListedUnderTheTopic() throws Exception {
        Backend.login("13710000001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Idles the main looper for 1500 ms so whatever the splash schedules has run before the
        // next started screen is opened as MainActivity.
        Screens.idle(1500);
        MainActivity main = Screens.openNext();
        // Throws away the other starts MainActivity queued, so the next Screens.nextStarted after
        // the publish tap is the publish screen.
        drain();
        View home = ((ViewGroup) main.findViewById(R.id.content)).getChildAt(0); // Home's window in the tab host
        // Switching to this tab is what makes the publish button visible, as the next assert
        // checks.
        home.findViewById(R.id.rl_two).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_publish).getVisibility());
        home.findViewById(R.id.iv_publish).performClick();
        PublishActivity publish = Screens.openNext();
        EditText content = publish.findViewById(R.id.et_content);
        // The trailing space belongs to the final text asserted below, where the topic and the
        // @name are appended straight after it.
        content.setText("带猫散步 ");

        // topic: created in the add-topic dialog of the topic list
        publish.findViewById(R.id.iv_topic).performClick();
        // Kept so the chosen topic can be delivered back to publish under the same request through
        // answer.
        Intent topicRequest = Screens.nextStarted();
        ChooseTopicActivity choose = Screens.open(topicRequest);
        choose.findViewById(R.id.tv_title_right).performClick();
        AddTopicDialog add = (AddTopicDialog) ShadowDialog.getLatestDialog();
        // For example, with n = 1 and nanoTime ending in 12345, the name is the prefix followed by
        // "112345". A fresh name matters because topic creation refuses an existing title, as a
        // later test shows.
        String topic = "散步打卡" + (++n) + System.nanoTime() % 100000;
        ((EditText) add.findViewById(R.id.et_tag)).setText(topic);
        add.findViewById(R.id.tv_ensure).performClick();
        // Creating the topic goes to the server, so the choose screen only finishes once that
        // answer arrives, within 5 s.
        MainLooperWait.until(choose::isFinishing, 5000);
        answer(publish, topicRequest, choose);

        // @friend: found on the friend search page
        publish.findViewById(R.id.iv_aite).performClick();
        Intent aiteRequest = Screens.nextStarted();
        ChooseAiteFriendActivity aite = Screens.open(aiteRequest);
        aite.findViewById(R.id.tv_search).performClick();
        Intent searchRequest = Screens.nextStarted();
        SearchAiteFriendsActivity search = Screens.open(searchRequest);
        ((EditText) search.findViewById(R.id.et_search)).setText("豆豆妈");
        RecyclerView users = search.findViewById(R.id.recyclerview);
        // Rows only appear after the search request answers, so row 0 is clicked only once the
        // adapter has an item.
        MainLooperWait.until(() -> users.getAdapter().getItemCount() > 0, 5000);
        clickRow(users, 0);
        // Order matters: the search result goes to the friend list first, which then finishes, and
        // only then is its result passed on to publish.
        answer(aite, searchRequest, search);
        answer(publish, aiteRequest, aite);
        assertEquals("带猫散步 #" + topic + "#@豆豆妈 ", content.getText().toString());

        // location: the phone's last fix (the device's part), city with district chosen
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.657);
        fix.setLongitude(104.081);
        fix.setCity("成都市");
        fix.setDistrict("金牛区");
        // The private field is set by reflection, so the location dialog works from this fix
        // instead of a real location request; the coordinates asserted later come from here.
        ReflectionHelpers.setField(publish, "aMapLocation", fix);
        publish.findViewById(R.id.rl_location).performClick();
        // Picks row 2 of the list in the dialog that the location row opens.
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview), 2);

        pickImages(publish, image("cat.png"));
        assertTrue(publish.findViewById(R.id.tv_publish).isEnabled());
        publish.findViewById(R.id.tv_publish).performClick();
        // Publishing uploads the image before the post, so the wait is 10 s rather than 5 s.
        MainLooperWait.until(publish::isFinishing, 10000);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // listed by the server under the topic, and on the topic's page
        TagModel tag = call((CallBackSub<PagedResponse<TagModel>> cb) -> NetSubscribe.doSearchTopic(topic, 1, cb)).data.get(0);
        List<MomentsModel> listed = call((CallBackSub<PagedResponse<MomentsModel>> cb) -> NetSubscribe.getTopicMoments(tag.id, 1, cb)).data;
        // The topic is new, so the moment just posted must be its only one.
        assertEquals(1, listed.size());
        MomentsModel moment = listed.get(0);
        assertEquals(1, moment.assets.size());
        assertEquals(30.657, moment.address.latitude, 1e-9);
        assertEquals(104.081, moment.address.longitude, 1e-9);
        assertTrue(moment.assets.get(0).link.endsWith(".png"));
        boolean friend = false;
        for (MomentsModel.CircleContent c : moment.body) {
            // c.id is compared with null first because it is boxed; unboxing a null for the == 2
            // test would throw. Only a type-3 part with the chosen name and id 2 counts.
            friend |= c.type == 3 && "豆豆妈".equals(c.name) && c.id != null && c.id == 2;
        }
        assertTrue(friend);
        Router.goTopic(main, tag.id);
        TopicActivity page = Screens.openNext();
        RecyclerView moments = page.findViewById(R.id.recyclerview);
        // The topic page loads its moments asynchronously, so its texts are read only once the
        // list has rows.
        MainLooperWait.until(() -> moments.getAdapter().getItemCount() > 0, 5000);
        assertTrue(Screens.texts(page).contains(topic));

        // the newbie task "first publish" is done
        MembersInfo members = call(NetSubscribe::getMembersInfo);
        boolean done = false;
        for (TaskModel task : members.newbie_tasks) {
            // A newbie task counts as done only with that name and status 2.
            done |= "首次发布动态".equals(task.name) && task.status == 2;
        }
        assertTrue(done);
    }

    @Test
    public void emptyContentIsWarnedAndPublishFollowsTextOrImage() throws Exception {
        Backend.login("13710000002");
        PublishActivity publish = openPublish();
        View button = publish.findViewById(R.id.tv_publish);
        EditText content = publish.findViewById(R.id.et_content);
        // Disabled on open, and still disabled for whitespace-only text. A tap anyway must show
        // the warning and leave the screen open. Text alone, or one image alone, enables the
        // button.
        assertFalse(button.isEnabled());
        content.setText("   ");
        assertFalse(button.isEnabled());
        button.performClick();
        // Runs pending main-looper work so the warning is on screen before the texts are read.
        Screens.idle(0);
        assertTrue(Screens.texts(publish).contains("请输入内容"));
        assertFalse(publish.isFinishing());
        content.setText("你好");
        assertTrue(button.isEnabled());
        content.setText("");
        assertFalse(button.isEnabled());
        // Text was cleared above, so the image alone must enable publishing.
        pickImages(publish, image("only.png"));
        assertTrue(button.isEnabled());
    }

    @Test
    public void albumAsksForAtMostNineImagesAndTheAddTileGoesAtNine() throws Exception {
        Backend.login("13710000003");
        PublishActivity publish = openPublish();
        File[] files = new File[10];
        for (int i = 0; i < files.length; i++) {
            // Ten files are offered, one more than the album may take.
            files[i] = image("p" + i + ".png");
        }
        Intent albumRequest = pickImages(publish, files);
        // The extra defaults to 0, so a missing count fails too.
        assertEquals(9, albumRequest.getIntExtra(EasyPhotosActivity.EXTRA_COUNT, 0));
        RecyclerView grid = publish.findViewById(R.id.recyclerview_asset_add);
        // Only nine of the ten picked files reach the grid.
        assertEquals(9, grid.getAdapter().getItemCount());
        // With nine images the add tile is no longer in the grid.
        assertTrue(findIn(grid, R.id.iv_add) == null);
    }

    @Test
    public void topicSearchOffersTheTypedTopicAndCreationRefusesAnExistingOne() {
        Backend.login("13710000004");
        SearchTopicActivity search = Robolectric.buildActivity(SearchTopicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchTopicActivity.class)).setup().get();
        EditText box = search.findViewById(R.id.et_search);
        RecyclerView list = search.findViewById(R.id.recyclerview);
        box.setText("遛狗");
        // The list is checked by row count because its rows change after each search request
        // answers.
        MainLooperWait.until(() -> list.getAdapter().getItemCount() == 2, 5000); // "遛狗" offered + "遛狗日记"
        box.setText("遛狗日记");
        MainLooperWait.until(() -> list.getAdapter().getItemCount() == 1, 5000); // exact match: nothing offered
        // Gives the list a size so its rows are bound before the screen texts are read.
        layout(list);
        assertTrue(Screens.texts(search).contains("遛狗日记"));
        box.setText("遛狗");
        MainLooperWait.until(() -> list.getAdapter().getItemCount() == 2, 5000);
        clickRow(list, 0);
        // The chosen topic comes back wrapped in # as the "topics" extra.
        assertEquals("#遛狗#", shadowOf(search).getResultIntent().getStringExtra("topics"));

        ChooseTopicActivity choose = Robolectric.buildActivity(ChooseTopicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseTopicActivity.class)).setup().get();
        choose.findViewById(R.id.tv_title_right).performClick();
        AddTopicDialog add = (AddTopicDialog) ShadowDialog.getLatestDialog();
        // Disabled while the name box is empty.
        assertFalse(add.findViewById(R.id.tv_ensure).isEnabled());
        ((EditText) add.findViewById(R.id.et_tag)).setText("晒萌宠");
        add.findViewById(R.id.tv_ensure).performClick();
        View loading = choose.findViewById(R.id.base_loading);
        // The loading view going away marks the create request's answer.
        MainLooperWait.until(() -> loading.getVisibility() == View.GONE, 5000); // refused: the page stays
        assertFalse(choose.isFinishing());
        // Still exactly one topic with that title, so no duplicate was made.
        assertEquals(1, call((CallBackSub<PagedResponse<TagModel>> cb) -> NetSubscribe.doSearchTopic("晒萌宠", 1, cb)).data
                .stream().filter(t -> "晒萌宠".equals(t.title)).count());
    }

    @Test
    public void allChosenPetsAreSentWhileSixAreShown() throws Exception {
        Backend.login("13710000005");
        PetModel last = null;
        // Seven pets are added; the last one is kept to query its moments afterwards.
        for (int i = 0; i < 7; i++) {
            AddPetRequest pet = new AddPetRequest();
            pet.name = "团子" + i;
            pet.type = 1;
            last = call((CallBackSub<PetModel> cb) -> NetSubscribe.addPets(pet, cb));
        }
        PublishActivity publish = openPublish();
        RecyclerView shown = publish.findViewById(R.id.recyclerview_pet);
        MainLooperWait.until(() -> shown.getAdapter().getItemCount() == 1, 5000); // the first pet is chosen at first
        publish.findViewById(R.id.rl_pet).performClick();
        PetChooseDialog dialog = (PetChooseDialog) ShadowDialog.getLatestDialog();
        RecyclerView pets = dialog.findViewById(R.id.recyclerview);
        // Rows 1 to 6 are tapped; row 0 is already chosen, so all seven end up chosen.
        for (int i = 1; i < 7; i++) {
            clickRow(pets, i);
        }
        dialog.findViewById(R.id.tv_commit).performClick();
        // The avatar row stops at six even though seven are chosen.
        assertEquals(6, shown.getAdapter().getItemCount());
        ((EditText) publish.findViewById(R.id.et_content)).setText("七只猫");
        publish.findViewById(R.id.tv_publish).performClick();
        MainLooperWait.until(publish::isFinishing, 5000);
        int seventh = last.id; // not in the avatar row, still sent (PetDailyFragment's argument order)
        // One moment listed for the seventh pet shows it was sent with the post.
        assertEquals(1, call((CallBackSub<PagedResponse<MomentsModel>> cb) -> NetSubscribe.getPetMoments(1, seventh, cb)).data.size());
    }

    @Test
    public void hashtagEntryOpensTheTopicListAndBackingOutClosesPublish() {
        Backend.login("13710000006");
        // This route opens publish, which starts the topic list straight away.
        PublishActivity publish = openPublish("hashtag_index");
        Intent topicRequest = Screens.nextStarted();
        ChooseTopicActivity choose = Screens.open(topicRequest);
        // Backing out returns no topic, and publish must then finish itself.
        choose.onBackPressed();
        answer(publish, topicRequest, choose);
        assertTrue(publish.isFinishing());
    }

    // ---- host help: the phone's picker, results, rows

    /** A document picker app, as a phone has one, for the album's hand-on. */
    private static void installPicker() {
        try {
            ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            ComponentName picker = new ComponentName("com.android.documentsui", "com.android.documentsui.PickActivity");
            pm.addActivityIfNotPresent(picker);
            IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addCategory(Intent.CATEGORY_OPENABLE);
            filter.addDataType("image/*");
            filter.addDataType("video/*");
            pm.addIntentFilterForActivity(picker, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static PublishActivity openPublish() {
        // Uses the plain publish route, which does not start the topic list on open.
        return openPublish("moment_form");
    }

    private static PublishActivity openPublish(String url) {
        // A bare Activity serves only as the context Router starts from; its own starts are
        // drained first so openNext takes the publish screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        drain();
        Router.goWithUrl(host, url);
        return Screens.openNext();
    }

    /** Taps the add tile, lets the album hand on to the picker, picks the files there; returns the album request. */
    private static Intent pickImages(PublishActivity publish, File... files) {
        RecyclerView grid = publish.findViewById(R.id.recyclerview_asset_add);
        View tile = findIn(grid, R.id.iv_add);
        // Climbs from the add icon to the grid's direct child, the whole tile, and taps that.
        while (tile.getParent() != grid) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Intent albumRequest = Screens.nextStarted();
        EasyPhotosActivity album = Screens.open(albumRequest);
        Intent pick = Screens.nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent picked = new Intent();
        // The first URI creates the clip with an empty label and each further file is added as an
        // item, so all the files arrive as one multi-pick.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        picked.setClipData(clip);
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, picked);
        assertTrue(album.isFinishing());
        answer(publish, albumRequest, album);
        return albumRequest;
    }

    private static File image(String name) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
        dir.mkdirs();
        File file = new File(dir, name);
        // Writes a black 64×48 PNG, overwriting any earlier file of the same name in the cache
        // "picked" folder.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void answer(Activity caller, Intent request, Activity finished) {
        // Precondition: the finished screen must already be finishing, or the test fails here
        // instead of delivering an empty result.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void drain() {
        // Pops started Intents until none are left.
        while (Screens.nextStarted() != null) {
            // earlier screens' starts are not followed here
        }
    }

    private static void layout(View view) {
        // A fixed 1080×4000 layout gives the RecyclerView a size to bind rows in; rows lying
        // beyond 4000 px get no view holder.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    static void clickRow(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder means the position is out of range or not laid out within 4000 px; the
        // message names the row.
        assertNotNull("row " + position, holder);
        holder.itemView.performClick();
    }

    private static View findIn(RecyclerView list, int id) {
        layout(list);
        // Returns the first view with that id among the laid-out rows, or null when no row has it.
        return list.findViewById(id);
    }

    /** Calls the app's own request and waits for its answer. */
    @SuppressWarnings("unchecked")
    static <T> T call(Consumer<CallBackSub<T>> request) {
        // out[0] holds the data and out[1] the outcome. out[1] stays null until a callback runs,
        // which is what the wait polls for. A refusal fails the assert and its message is dropped.
        // A successful null answer is returned as null.
        Object[] out = new Object[2];
        request.accept(new CallBackSub<T>() {
            @Override
            public void onSuccess(T t) {
                out[0] = t;
                out[1] = true;
            }

            @Override
            public void onFailure(BaseResponse response) {
                out[1] = false;
            }
        });
        MainLooperWait.until(() -> out[1] != null, 5000);
        assertEquals(true, out[1]);
        return (T) out[0];
    }
}
