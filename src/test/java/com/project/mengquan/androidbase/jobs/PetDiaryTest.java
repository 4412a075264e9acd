/*
 * Covers the pet diary tab, pet info edits and deletion, family invitations, vaccine records,
 * birthday reminders and another user's read-only pet view. Each test seeds its data through
 * NetSubscribe first (addPet, profile) and only then opens the UI, usually through openDiary,
 * which goes splash, main screen, diary tab. Started intents are followed with Screens.openNext or
 * nextStarted, and drain() clears stale ones before a click whose target matters. switchTo swaps
 * the stored login between two users already logged in, so one test can play the owner and the
 * friend. Results are checked on screen and, through fetch, on the backend.
 */
package com.project.mengquan.androidbase.jobs;

import static com.project.mengquan.androidbase.jobs.AddPetTest.clickRow;
import static com.project.mengquan.androidbase.jobs.AddPetTest.drain;
import static com.project.mengquan.androidbase.jobs.AddPetTest.fetch;
import static com.project.mengquan.androidbase.jobs.AddPetTest.myPets;
import static com.project.mengquan.androidbase.jobs.AddPetTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.project.mengquan.androidbase.AppHost;
import com.project.mengquan.androidbase.Backend;
import com.project.mengquan.androidbase.MainLooperWait;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.Screens;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.model.MsgSysModel;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.request.AddPetRequest;
import com.project.mengquan.androidbase.model.request.PetCirclePublishRequest;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.net.netutils.HttpMethods;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.view.activity.SplashActivity;
import com.project.mengquan.androidbase.view.activity.HomePageActivity;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.MyPetHomeActivity;
import com.project.mengquan.androidbase.view.activity.moments.MomentsDetailActivity;
import com.project.mengquan.androidbase.view.activity.my.OtherPetHomeActivity;
import com.project.mengquan.androidbase.view.activity.pet.InvitePetFamilyActivity;
import com.project.mengquan.androidbase.view.activity.pet.MyPetInfoActivity;
import com.project.mengquan.androidbase.view.activity.pet.PetFamilyActivity;
import com.project.mengquan.androidbase.view.activity.pet.VaccineDetailActivity;
import com.aigestudio.wheelpicker.WheelPicker;
import com.project.mengquan.androidbase.view.dialog.BirthReminderDialog;
import com.project.mengquan.androidbase.view.dialog.DatePickerDialog;
import com.project.mengquan.androidbase.view.dialog.InviteMsgDialog;
import com.project.mengquan.androidbase.view.fragment.PetDailyFragment;
import com.project.mengquan.androidbase.view.fragment.PetHealthFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The pet diary tab, pet info edit/delete, family and invitations, vaccine records, birthday, another's pet. */
@RunWith(RobolectricTestRunner.class)
public class PetDiaryTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void diarySwitchesPetsRecordsVaccineEditsAndDeletes() {
        Backend.login("13712000001");
        // Two pets are added. The diary shows 豆豆, the first one added, and lists the other in the
        // pet strip.
        addPet("豆豆", 1, 1, null);
        PetModel flower = addPet("花花", 2, 5, null);
        View main = tab(openDiary());
        TextView name = main.findViewById(R.id.tvName);
        MainLooperWait.until(() -> "豆豆".contentEquals(name.getText()), 5000);
        MyPetHomeActivity home = (MyPetHomeActivity) name.getContext();
        // The tip list sits in a header that may not be inflated yet, so it is looked up again on
        // every poll and null-checked before counting its rows.
        MainLooperWait.until(() -> { // both tips for a dog are laid out in the daily list's header
            Screens.idle(50);
            return main.findViewById(R.id.tipList) != null && ((ListView) main.findViewById(R.id.tipList)).getChildCount() == 2;
        }, 5000);
        RecyclerView strip = main.findViewById(R.id.ryPets); // the add button and the other pet
        MainLooperWait.until(() -> strip.getAdapter().getItemCount() == 2, 5000);
        clickRow(strip, 1);
        MainLooperWait.until(() -> "花花".contentEquals(name.getText()), 5000);

        // health records: a row opens /pet/vaccineDetail with the record as its Autowired extra
        RecyclerView health = null;
        // The health list is found by scanning the home's fragments. It is then copied into the
        // effectively final records so the lambda below can use it.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PetHealthFragment) health = f.getView().findViewById(R.id.recyclerview);
        }
        RecyclerView records = health;
        MainLooperWait.until(() -> records.getAdapter().getItemCount() >= 3, 5000);
        // Intents started while loading are drained, so openNext returns the vaccine page the row
        // click starts.
        drain();
        clickRow(records, 0);
        VaccineDetailActivity vaccine = Screens.openNext();
        assertEquals("第一针疫苗", ((TextView) vaccine.findViewById(R.id.tvTitle)).getText().toString());
        vaccine.findViewById(R.id.tvJZ).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Position 0 of the year wheel is year 1, so the current year n sits at position n−1.
        WheelPicker years = picker.findViewById(R.id.main_wheel_left); // starts at year 1 (no date yet)
        int year = LocalDate.now().getYear();
        years.setSelectedItemPosition(year - 1);
        // The test calls the dialog's own listener with the new position, as a real scroll would.
        picker.onItemSelected(years, null, year - 1); // the user scrolls to this year
        picker.findViewById(R.id.tv_ensure).performClick();
        MainLooperWait.until(() -> vaccine.findViewById(R.id.tvYJZ).getVisibility() == View.VISIBLE, 5000);
        String time = ((TextView) vaccine.findViewById(R.id.tvTime)).getText().toString();
        // The month and day are matched with one or two digits, so the check holds on any day of
        // the year.
        assertTrue(time, time.matches("接种时间：" + year + "-\\d{1,2}-\\d{1,2}"));

        // pet info: rename (stored), then delete (gone, the diary reloads)
        drain();
        // drain() again, so the info page rather than an earlier intent is what openNext returns.
        main.findViewById(R.id.imgEdit).performClick();
        MyPetInfoActivity info = Screens.openNext();
        info.findViewById(R.id.formNickName).performClick();
        // The nickname row starts an input screen. Its answer comes back in the "value" extra, and
        // the wait checks that the backend stored the new name.
        Intent input = Screens.nextStarted();
        shadowOf(info).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("value", "花花酱"));
        MainLooperWait.until(() -> "花花酱".equals(pet(flower.id).name), 5000);
        // Deleting asks for confirmation first. Once it is confirmed the info page finishes, one
        // pet remains, and the diary falls back to 豆豆.
        info.findViewById(R.id.formDeletePet).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_dialog_ok_layout).performClick();
        MainLooperWait.until(info::isFinishing, 5000);
        assertEquals(1, myPets().size());
        MainLooperWait.until(() -> "豆豆".contentEquals(name.getText()), 5000);
    }

    @Test
    public void invitedFriendAcceptsAndIsRemovedFromFamily() {
        // The friend logs in first so its LoginResponse is at hand. The owner logs in last, so the
        // app's stored login belongs to the owner while the pet is added and the invitation is
        // sent.
        LoginResponse friend = Backend.login("13712000003");
        profile("小伙伴");
        LoginResponse owner = Backend.login("13712000002");
        profile("主人");
        PetModel ball = addPet("球球", 1, 2, null);
        Bundle extras = new Bundle();
        extras.putSerializable("petInfo", ball);
        // The "petInfo" extras are kept, because the same Bundle reopens the family page as the
        // owner later.
        Router.go(RuntimeEnvironment.getApplication(), "/my/petInfo", extras);
        MyPetInfoActivity info = Screens.openNext();
        info.findViewById(R.id.formFamily).performClick();
        PetFamilyActivity family = Screens.openNext();
        RecyclerView members = family.findViewById(R.id.recyclerview);
        MainLooperWait.until(() -> members.getAdapter().getItemCount() == 1, 5000); // the owner

        family.findViewById(R.id.iv_title_more).performClick();
        InvitePetFamilyActivity invite = Screens.openNext();
        assertTrue(((TextView) invite.findViewById(R.id.tvInviteMsg)).getText().toString().contains("球球"));
        invite.findViewById(R.id.tvInvite).performClick();
        // The friend picker is answered with an ArrayList<UserInfo> in the "friends" extra, which
        // needs a Serializable list.
        Intent choose = Screens.nextStarted();
        ArrayList<UserInfo> picked = new ArrayList<>(List.of(friend.user));
        shadowOf(invite).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("friends", picked));
        MainLooperWait.until(() -> "邀请已成功发送！".equals(ShadowToast.getTextOfLatestToast()), 5000);

        switchTo(friend); // the friend accepts from the system message
        // The accept dialog is built directly on the invite activity with the friend's system
        // message. This skips the message screen.
        MsgSysModel msg = inviteMessage();
        InviteMsgDialog dialog = new InviteMsgDialog(invite);
        dialog.setData(invite, msg);
        dialog.show();
        dialog.findViewById(R.id.tvAccept).performClick();
        MainLooperWait.until(() -> "接受邀请成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // After accepting, the friend's own pet list begins with the shared pet.
        assertEquals("球球", myPets().get(0).name);

        switchTo(owner); // the owner removes the friend again
        PetFamilyActivity again = Screens.open(new Intent(RuntimeEnvironment.getApplication(), PetFamilyActivity.class).putExtras(extras));
        RecyclerView list = again.findViewById(R.id.recyclerview);
        MainLooperWait.until(() -> list.getAdapter().getItemCount() == 2, 5000);
        // The list gets an explicit layout so a view holder exists for adapter position 1, the
        // friend. Without it, findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvCancel).performClick();
        MainLooperWait.until(() -> list.getAdapter().getItemCount() == 1, 5000);
    }

    @Test
    public void emptyDiaryBirthdayReminderAndAnotherUsersPet() {
        Backend.login("13712000004"); // no pets: the diary shows its empty view
        MainActivity empty = openDiary();
        MainLooperWait.until(() -> tab(empty).findViewById(R.id.layoutNoPet).getVisibility() == View.VISIBLE, 5000);

        // The birthday is exactly two years before today, so the reminder must say "2岁".
        PetModel cake = addPet("蛋糕", 2, 6, LocalDate.now().minusYears(2).toString());
        // Dialogs are reset so that only a reminder shown by the new HomePageActivity can match
        // the scan below.
        ShadowDialog.reset();
        Robolectric.buildActivity(HomePageActivity.class).setup();
        BirthReminderDialog[] birthday = new BirthReminderDialog[1];
        MainLooperWait.until(() -> {
            // Every shown dialog is scanned, and the last BirthReminderDialog found is kept.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof BirthReminderDialog) birthday[0] = (BirthReminderDialog) d;
            return birthday[0] != null;
        }, 5000);
        assertEquals("蛋糕今天2岁生日啦，快来送上祝福吧", ((TextView) birthday[0].findViewById(R.id.tv_content)).getText().toString());
        // Started intents are drained first, so nextStarted returns the one from the reminder's
        // button: a moment detail with a positive id.
        drain();
        birthday[0].findViewById(R.id.tv_function).performClick();
        Intent moment = Screens.nextStarted();
        assertEquals(MomentsDetailActivity.class.getName(), moment.getComponent().getClassName());
        assertTrue(moment.getIntExtra("id", 0) > 0);

        Backend.login("13712000005"); // someone else sees the pet read-only
        // A second user opens the same pet by id. The idle gives a late visibility change time to
        // happen before the edit button is checked as hidden.
        Router.goOtherPetHome(empty, cake.id);
        OtherPetHomeActivity other = Screens.openNext();
        MainLooperWait.until(() -> "蛋糕".contentEquals(((TextView) other.findViewById(R.id.tvName)).getText()), 5000);
        Screens.idle(500);
        assertEquals(View.GONE, other.findViewById(R.id.imgEdit).getVisibility());
    }

    @Test
    public void dailyListLoadsTheSamePageAgainAfterAFailedLoadMore() {
        Backend.login("13712000006");
        PetModel pet = addPet("团团", 1, 1, null);
        // Twelve posts at ten a page leave two for page 2.
        for (int i = 0; i < 12; i++) { // a page and a bit (10 a page)
            PetCirclePublishRequest request = new PetCirclePublishRequest();
            request.body = CommonUtils.getContentDataList("团团的第" + i + "天");
            request.pets = Collections.singletonList(pet.id);
            DiscoverTest.post(request);
        }
        View main = tab(openDiary());
        PetDailyFragment daily = DiscoverTest.fragment((MyPetHomeActivity) main.findViewById(R.id.tvName).getContext(), PetDailyFragment.class);
        RecyclerView list = daily.getView().findViewById(R.id.recyclerview);
        View more = daily.getView().findViewById(R.id.refreshLayout);
        // Eleven items are the tips header plus the ten posts of page 1.
        MainLooperWait.until(() -> list.getAdapter().getItemCount() == 11, 5000); // the tips header and page 1

        ConnectivityManager connectivity = main.getContext().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the load-more request for page 2 fails. The original network
        // info is kept to restore afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null); // offline: page 2 fails
        list.scrollBy(0, 10000); // to the end of page 1
        DiscoverTest.drag(more, 300, 50); // pull up at the end: load more
        Screens.idle(1000);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        DiscoverTest.drag(more, 300, 50); // again: page 2 once more
        // Thirteen items are the header plus all twelve posts. That count is reached only if the
        // retry asks for page 2 again.
        MainLooperWait.until(() -> list.getAdapter().getItemCount() == 13, 5000);
    }

    /** From the start to the main screen, then to its diary tab as the app's links open it. */
    private static MainActivity openDiary() {
        // Draining before and after the splash makes each openNext pick the screen this method
        // started. Tab index 2 is the diary.
        drain();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Screens.idle(1500);
        MainActivity main = Screens.openNext();
        drain();
        Router.goMainActivity(main, 2, null);
        return Screens.openNext();
    }

    /** Stores a login as the app does after api/login (Backend.login logs a phone in only once). */
    private static void switchTo(LoginResponse login) {
        // The token, user and completion flags are written exactly as after a login, without
        // calling the backend again.
        AppConfigLib.setToken(login.token);
        AppConfigLib.updateUserInfo(login.user);
        LoginUtils.updateLoginState(login.pets_complete, login.user_complete);
    }

    /**
     * The gender is fixed, the avatar is the seeded image for the given kind, and impressions are
     * an empty list. A null birthday leaves the pet without one.
     */
    private static PetModel addPet(String name, int type, int kind, String birthday) {
        AddPetRequest r = new AddPetRequest();
        r.name = name;
        r.type = type;
        r.kind_id = kind;
        r.gender = 1;
        r.birthday = birthday;
        r.avatar = HttpMethods.BASE_URL + "files/seed/kind" + kind + ".png";
        r.pet_impressions = new ArrayList<>();
        return fetch(cb -> NetSubscribe.addPets(r, cb));
    }

    private static void profile(String name) {
        UserInfo u = new UserInfo();
        u.name = name;
        u.gender = 1;
        u.avatar = HttpMethods.BASE_URL + "files/seed/kind1.png";
        UserInfo saved = fetch(cb -> NetSubscribe.updateUserInfo(u, cb));
    }

    private static PetModel pet(int id) {
        return fetch(cb -> NetSubscribe.getPetInfo(id, cb));
    }

    private static MsgSysModel inviteMessage() {
        PagedResponse<MsgSysModel> page = fetch(cb -> NetSubscribe.getSysMsg(1, cb));
        // Takes the first system message of page 1 with system_type 2. get() throws
        // NoSuchElementException if there is none.
        return page.data.stream().filter(m -> m.system_type == 2).findFirst().get();
    }
}
