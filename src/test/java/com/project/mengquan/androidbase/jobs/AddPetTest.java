/*
 * Drives the add-pet flow end to end under Robolectric against the mock backend. Each test logs a
 * user in, acts on a screen's views, then follows the intents the app starts, using
 * Screens.openNext or waitStarted. Each test uses its own phone number because the backend
 * outlives a single test. Server replies reach the main looper from other threads, so every check
 * that depends on them waits through MainLooperWait.until. Started intents pile up in a queue, so
 * drain empties it before any action whose next intent must be read. The static helpers stand in
 * for the album, the cropper and the date picker.
 */
package com.project.mengquan.androidbase.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.project.mengquan.androidbase.AppHost;
import com.project.mengquan.androidbase.Backend;
import com.project.mengquan.androidbase.MainLooperWait;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.Screens;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.model.request.AddPetRequest;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.activity.MainActivity;
import com.project.mengquan.androidbase.view.activity.SplashActivity;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.androidbase.view.activity.step.AddPetStepFourActivity;
import com.project.mengquan.androidbase.view.activity.step.AddPetStepOneActivity;
import com.project.mengquan.androidbase.view.activity.step.AddPetStepThreeActivity;
import com.project.mengquan.androidbase.view.activity.step.AddPetStepTwoActivity;
import com.project.mengquan.androidbase.view.activity.step.AddPetStepTwoSearchActivity;
import com.project.mengquan.androidbase.view.activity.step.UpdateUserInfoActivty;
import com.project.mengquan.androidbase.view.dialog.DatePickerDialog;
import com.project.mengquan.androidbase.view.dialog.StepQuitDialog;
import com.yalantis.ucrop.UCrop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Adding a pet, steps one to four, from the diary tab to api/pets and back into the diary. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked avatar is decoded for real
public class AddPetTest {

    /**
     * Before each test this starts the backend, patches LocalActivityManager for the tab shell,
     * grants the launcher's permissions and registers free storage.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void catAddedFromDiaryTabIsStoredAndShownInDiary() throws Exception {
        // Stores a logged-in user, so the splash screen goes on to MainActivity; the cast in
        // openNext below depends on that.
        Backend.login("13711000001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs the splash's posted work due within the next 1500 ms, including the start of the
        // next screen.
        Screens.idle(1500);
        MainActivity main = Screens.openNext();
        main.findViewById(R.id.tab_three).performClick();
        // The tab lives in a child window, so its views are looked up through this view, not
        // through main.
        View diaryTab = tab(main);
        // The new user has no pet yet, so the diary shows its no-pet layout once its data arrives.
        MainLooperWait.until(() -> diaryTab.findViewById(R.id.layoutNoPet).getVisibility() == View.VISIBLE, 5000);
        // Drops the starts already queued, so openNext returns the step one screen that the click
        // below starts.
        drain();
        diaryTab.findViewById(R.id.tvAddPet).performClick();
        AddPetStepOneActivity one = Screens.openNext();
        one.findViewById(R.id.rl_cat).performClick();
        AddPetStepTwoActivity two = Screens.openNext();
        RecyclerView kinds = two.findViewById(R.id.recyclerview);
        // header, two hot cat kinds, three cat kinds by letter
        MainLooperWait.until(() -> kinds.getAdapter().getItemCount() == 6, 5000);

        // Searching 布偶 leaves a single kind, which step three shows as 布偶猫.
        AddPetStepThreeActivity three = searchKind(two, "布偶");
        assertEquals("布偶猫", ((TextView) three.findViewById(R.id.tv_pet_name)).getText().toString());
        pickAvatar(three);
        ((EditText) three.findViewById(R.id.et_name)).setText("团子");
        TextView date = three.findViewById(R.id.tv_date_time); // February 30 of last year: the month's last day
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The positions are zero-based: year - 1 selects the year, 1 selects February, and 29
        // selects day 30, as the assertion below expects.
        int year = LocalDate.now().getYear() - 1;
        ((WheelPicker) picker.findViewById(R.id.main_wheel_left)).setSelectedItemPosition(year - 1);
        ((WheelPicker) picker.findViewById(R.id.main_wheel_center)).setSelectedItemPosition(1);
        WheelPicker days = picker.findViewById(R.id.main_wheel_right);
        days.setSelectedItemPosition(29);
        // Hands the day choice to the dialog's selection handler as well as setting it on the
        // wheel.
        picker.onItemSelected(days, null, 29);
        picker.findViewById(R.id.tv_ensure).performClick();
        // Day 30 is clamped to February's length, so a common year gives 28 and a leap year gives
        // 29.
        assertEquals(year + "年02月" + LocalDate.of(year, 2, 1).lengthOfMonth() + "日", date.getText().toString());
        // The age from api/age is appended after a space, so the space shows that the reply has
        // arrived.
        MainLooperWait.until(() -> date.getText().toString().contains(" "), 5000); // api/age takes it
        // Confirms a date through the picker once more and waits for its age; pickDate also checks
        // that the field ends up selected.
        pickDate(three);
        three.findViewById(R.id.tv_submit).performClick();
        // Submitting opens a confirmation dialog, and its OK starts step four.
        ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_dialog_ok_layout).performClick();
        // The start follows a server call, so it is waited for rather than read at once.
        AddPetStepFourActivity four = Screens.open(waitStarted());

        ViewGroup tags = four.findViewById(R.id.flowTagLayout);
        // Waits for the suggested impression tags to arrive from the server, at least five of
        // them.
        MainLooperWait.until(() -> tags.getChildCount() >= 5, 5000);
        // The tag view may wrap its TextView, so first digs down to the text.
        String first = ((TextView) first(tags)).getText().toString();
        tags.getChildAt(0).performClick();
        four.findViewById(R.id.add_tag).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_tag)).setText("爱睡觉");
        add.findViewById(R.id.tv_ensure).performClick();
        TextView count = four.findViewById(R.id.tv_count);
        // Expects a count of 2 of 8: the tapped suggestion plus the typed 爱睡觉.
        String two8 = String.format(four.getString(R.string.stepfour_count), 2, 8);
        MainLooperWait.until(() -> two8.contentEquals(count.getText()), 5000);
        four.findViewById(R.id.tv_submit).performClick();
        Intent next = waitStarted(); // a new user goes on to finish the profile, with the pet
        assertEquals(UpdateUserInfoActivty.class.getName(), next.getComponent().getClassName());

        // Reads the pet back through the app's own getPets call, so the check covers what the
        // server stored, not only what the screen shows.
        PetModel pet = myPets().get(0); // stored and listed by api/my/pets
        assertEquals("团子", pet.name);
        assertEquals("布偶猫", pet.kind.name);
        // 2 is the type the cat choice in step one carries, the same value the second test sets
        // for cats.
        assertEquals(2, pet.type);
        List<String> titles = new ArrayList<>();
        pet.impressions.forEach(i -> titles.add(i.title));
        // Impressions keep the order they were chosen in: the tapped suggestion first, then the
        // typed tag.
        assertEquals(List.of(first, "爱睡觉"), titles);

        Router.goMainActivity(four, 2, null); // the diary tab shows the new pet
        MainActivity diary = Screens.openNext();
        View shown = tab(diary);
        MainLooperWait.until(() -> "团子".contentEquals(((TextView) shown.findViewById(R.id.tvName)).getText()), 5000);
        assertEquals("布偶猫", ((TextView) shown.findViewById(R.id.tv_kind)).getText().toString());
    }

    @Test
    public void stepThreeWarnsInOrderAndKindSearchFilters() throws Exception {
        Backend.login("13711000002");
        AddPetRequest request = new AddPetRequest();
        request.type = 2;
        // Opens step two directly with type 2 and a request to fill, skipping the diary and step
        // one.
        Intent step2 = new Intent(RuntimeEnvironment.getApplication(), AddPetStepTwoActivity.class)
                .putExtra("type", 2).putExtra("data", request);
        AddPetStepTwoActivity two = Screens.open(step2);
        // search: all cats for 猫, nothing (empty view) for a dog's name
        two.findViewById(R.id.ll_search_text).performClick();
        AddPetStepTwoSearchActivity search = Screens.openNext();
        EditText q = search.findViewById(R.id.et_search_main_activity);
        RecyclerView found = search.findViewById(R.id.recyclerview);
        q.setText("猫");
        // 猫 matches all three cat kinds.
        MainLooperWait.until(() -> found.getAdapter().getItemCount() == 3, 5000);
        q.setText("金毛");
        // A dog's kind matches no cat, so the list stays empty and the empty view shows.
        MainLooperWait.until(() -> search.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 5000);

        AddPetStepThreeActivity three = searchKind(two, "英国");
        three.findViewById(R.id.tv_submit).performClick();
        // Submit checks the fields in a fixed order: avatar, then a name of 2 to 20 characters,
        // then the date. Each failure shows its message on the screen, and the one-character 咪
        // fails the name check.
        assertTrue(Screens.texts(three).contains("请上传宝贝头像"));
        pickAvatar(three);
        ((EditText) three.findViewById(R.id.et_name)).setText("咪");
        three.findViewById(R.id.tv_submit).performClick();
        assertTrue(Screens.texts(three).contains("请填写合适的宝贝昵称(2-20个字符)"));
        ((EditText) three.findViewById(R.id.et_name)).setText("咪咪");
        three.findViewById(R.id.tv_submit).performClick();
        assertTrue(Screens.texts(three).contains("请选择宝贝的生日/到家日"));
        // None of the three refused submits started an activity.
        assertEquals(null, Screens.nextStarted()); // no step four before all is filled
    }

    @Test
    public void newUserLoginOpensStepOneAndQuittingAsksFirst() {
        Backend.login("13711000003");
        // With a stored login for a new user and success set to true, LoginActivity starts step
        // one at once.
        Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("success", true)).setup();
        Intent first = Screens.nextStarted();
        assertEquals(AddPetStepOneActivity.class.getName(), first.getComponent().getClassName());
        AddPetStepOneActivity one = Screens.open(first);
        // Back does not leave at once; it first shows a StepQuitDialog.
        one.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit instanceof StepQuitDialog && quit.isShowing());
        quit.findViewById(R.id.tv_ensure).performClick(); // stays
        assertEquals(null, Screens.nextStarted());
        one.findViewById(R.id.tv_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick(); // skips to the profile
        assertEquals(UpdateUserInfoActivty.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // Skipping finishes step one and stores pets_jump as true in the app's store.
        assertTrue(one.isFinishing());
        assertTrue(AppConfigLib.getStore().getBoolean("pets_jump", false));
    }

    /** Searches a kind from step two and picks the only result: step three opens with it. */
    private static AddPetStepThreeActivity searchKind(AddPetStepTwoActivity two, String text) {
        // Empties the queue so the next started intent is the search screen.
        drain();
        two.findViewById(R.id.ll_search_text).performClick();
        Intent searchIntent = Screens.nextStarted();
        AddPetStepTwoSearchActivity search = Screens.open(searchIntent);
        ((EditText) search.findViewById(R.id.et_search_main_activity)).setText(text);
        RecyclerView found = search.findViewById(R.id.recyclerview);
        MainLooperWait.until(() -> found.getAdapter().getItemCount() == 1, 5000);
        clickRow(found, 0);
        // The search screen finishes with a result. receiveResult delivers that result to step
        // two, which then starts step three.
        ShadowActivity result = shadowOf(search);
        assertTrue(search.isFinishing());
        shadowOf(two).receiveResult(searchIntent, result.getResultCode(), result.getResultIntent());
        return Screens.openNext();
    }

    /** The album (EasyPhotos) hands back a picture, the crop (uCrop) returns it as cropped. */
    static void pickAvatar(Activity screen) throws Exception {
        // nanoTime gives each call its own file. An 8 by 8 PNG is enough for the real decode under
        // NATIVE graphics.
        File png = new File(screen.getCacheDir(), "pet" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        drain();
        screen.findViewById(R.id.rl_camera).performClick();
        // The camera cell opens a choice dialog, and its album row starts the album picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_album).performClick();
        Intent album = Screens.nextStarted();
        ArrayList<String> paths = new ArrayList<>(List.of(png.getPath()));
        // Answers the album request with the file's path under the extra key the screen reads the
        // picked paths from.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("keyOfEasyPhotosResultPaths", paths));
        Intent crop = Screens.nextStarted();
        // The crop result points back at the same file, which the screen then uses as the avatar.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(png)));
    }

    private static void pickDate(AddPetStepThreeActivity three) {
        TextView date = three.findViewById(R.id.tv_date_time);
        date.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        String chosen = date.getText().toString();
        MainLooperWait.until(() -> !chosen.contentEquals(date.getText()), 5000); // the age from api/age is added
        assertTrue(date.isSelected());
    }

    /** The window of the main screen's current tab (a child window: the host's findViewById skips it). */
    static View tab(MainActivity main) {
        return ((ViewGroup) main.findViewById(R.id.content)).getChildAt(0);
    }

    static void clickRow(RecyclerView list, int position) {
        Screens.idle(100);
        // Measuring and laying out at 1080 by 1920 px makes the list create its rows.
        // findViewHolderForAdapterPosition returns null for a position that has no bound row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static View first(ViewGroup group) {
        View v = group.getChildAt(0);
        // Follows the first child down level by level. Every level must be a ViewGroup until a
        // TextView is reached, or the cast throws.
        while (!(v instanceof TextView)) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        return v;
    }

    static Intent waitStarted() {
        Intent[] next = new Intent[1];
        // Asks for 8000 ms, but MainLooperWait raises any timeout below 20 s to 20 s.
        MainLooperWait.until(() -> (next[0] = Screens.nextStarted()) != null, 8000);
        return next[0];
    }

    static void drain() {
        // Each nextStarted call removes one intent from the queue, so looping until null empties
        // it.
        while (Screens.nextStarted() != null) {
            // drop what was started before
        }
    }

    static List<PetModel> myPets() {
        return fetch(NetSubscribe::getPets);
    }

    /** Runs one of the app's calls and waits for its data. */
    static <T> T fetch(Consumer<CallBackSub<T>> call) {
        // The list is a holder that the anonymous callback can fill, since a local variable cannot
        // be reassigned from inside it.
        List<T> out = new ArrayList<>();
        call.accept(new CallBackSub<T>() {
            @Override
            public void onSuccess(T data) {
                out.add(data);
            }
        });
        MainLooperWait.until(() -> !out.isEmpty(), 5000);
        // Only the first reply is returned, even if the call succeeds more than once.
        return out.get(0);
    }
}
