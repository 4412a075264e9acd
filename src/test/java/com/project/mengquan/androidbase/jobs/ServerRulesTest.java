/*
 * Tests server rules through the app's own NetSubscribe calls, each answer captured by an Answer
 * that polls the main looper until a callback arrives. Backend.start runs before every test; tests
 * that need a user log in through Backend.login on top of that. SMS login is covered: a short
 * number and a wrong code are refused, a code works once, and a fresh code gives the same user a
 * new token. The other tests cover a cleared token sending the app to login, paging at ten items,
 * and an impossible birthday being refused.
 */
package com.project.mengquan.androidbase.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.project.mengquan.androidbase.Backend;
import com.project.mengquan.androidbase.MainLooperWait;
import com.project.mengquan.androidbase.Screens;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.model.LoginRequest;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.model.request.AddPetRequest;
import com.project.mengquan.androidbase.model.response.PartyModel;
import com.project.mengquan.androidbase.model.request.PetCirclePublishRequest;
import com.project.mengquan.androidbase.model.request.SendCodeRequest;
import com.project.mengquan.androidbase.model.response.MsgNumberResponse;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.server.MockServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import io.reactivex.observers.DisposableObserver;

/** Rules of the backend stand-in that the app depends on, through the app's own NetSubscribe calls. */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void loginChecksTheSmsCodeOnceAndKeepsTheUser() {
        String phone = "13770000001";
        Answer<Object> badPhone = new Answer<>();
        // A number too short is refused with a message before any code is sent.
        NetSubscribe.getCode(new SendCodeRequest("1377"), badPhone);
        assertEquals("请输入正确的手机号", badPhone.await().failure);

        NetSubscribe.getCode(new SendCodeRequest(phone), new Answer<>());
        // MockServer records the code it sent, so the test can read it once it exists.
        MainLooperWait.until(() -> MockServer.lastCode(phone) != null, 5000);
        String code = MockServer.lastCode(phone);
        // Guarantees a different code: if the real one is "000000", "111111" is used instead.
        String wrong = code.equals("000000") ? "111111" : "000000";
        Answer<LoginResponse> refused = new Answer<>();
        NetSubscribe.goLogin(new LoginRequest(phone, wrong, null, null, null), refused);
        assertEquals("验证码错误", refused.await().failure);

        Answer<LoginResponse> first = new Answer<>();
        NetSubscribe.goLogin(new LoginRequest(phone, code, null, null, null), first);
        LoginResponse user = first.await().data;
        assertFalse(user.token.isEmpty());
        assertEquals(phone, user.user.mobile);

        Answer<LoginResponse> reused = new Answer<>(); // a code is good for one login
        NetSubscribe.goLogin(new LoginRequest(phone, code, null, null, null), reused);
        assertEquals("验证码错误", reused.await().failure);

        NetSubscribe.getCode(new SendCodeRequest(phone), new Answer<>()); // a new code: the same user, a new token
        // Waiting for a code different from the old one makes sure the new code was issued before
        // logging in with it.
        MainLooperWait.until(() -> !code.equals(MockServer.lastCode(phone)), 5000);
        Answer<LoginResponse> second = new Answer<>();
        NetSubscribe.goLogin(new LoginRequest(phone, MockServer.lastCode(phone), null, null, null), second);
        LoginResponse again = second.await().data;
        assertEquals(user.user.id, again.user.id);
        // Same user id, but a different token for the new login.
        assertNotEquals(user.token, again.token);
    }

    @Test
    public void callsForAUserAnswer401WithoutTokenAndSendToLogin() {
        Backend.login("13770000002");
        Answer<MsgNumberResponse> signedIn = new Answer<>();
        NetSubscribe.getTabRedDot(signedIn);
        assertNull(signedIn.await().failure);

        AppConfigLib.setToken("");
        // Clears a pending start, so the next one read is the login screen opened by the 401.
        Screens.nextStarted();
        Answer<MsgNumberResponse> anonymous = new Answer<>();
        NetSubscribe.getTabRedDot(anonymous);
        assertEquals("用户未登录", anonymous.await().failure);
        assertNull(AppConfigLib.getUserInfo()); // the app drops the stored user and opens login
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        Answer<PagedResponse<PartyModel>> open = new Answer<>(); // open lists need no token
        NetSubscribe.getPartyList(1, open);
        assertFalse(open.await().data.data.isEmpty());
    }

    @Test
    public void listsComeInPagesWithTotalAndLastPage() {
        int me = Backend.login("13770000003").user.id;
        // Eleven text posts (type 1) give one page of ten plus one more.
        for (int i = 1; i <= 11; i++) {
            MomentsModel.CircleContent text = new MomentsModel.CircleContent();
            text.type = 1;
            text.text = "moment " + i;
            PetCirclePublishRequest request = new PetCirclePublishRequest();
            request.body = Collections.singletonList(text);
            Answer<Object> posted = new Answer<>();
            // The raw cast to DisposableObserver is needed because doPublish takes that type.
            NetSubscribe.doPublish(request, (DisposableObserver) posted);
            assertNull(posted.await().failure);
        }
        Answer<PagedResponse<MomentsModel>> first = new Answer<>();
        NetSubscribe.getOthersMoments(me, 1, first);
        PagedResponse<MomentsModel> page = first.await().data;
        assertEquals(10, page.data.size());
        assertEquals(11, page.total);
        assertEquals(1, page.current_page);
        // 11 items at 10 per page: page 1 holds 10 and the last page is ceil(11 / 10) = 2.
        assertEquals(2, page.last_page);

        Answer<PagedResponse<MomentsModel>> second = new Answer<>();
        NetSubscribe.getOthersMoments(me, 2, second);
        page = second.await().data;
        assertEquals(1, page.data.size());
        assertEquals(2, page.current_page);
        // The single item on page 2 must not be the tenth item of page 1.
        assertTrue(page.data.get(0).id != first.data.data.get(9).id);
    }

    @Test
    public void impossiblePetBirthdayIsRefusedAsApiAgeRefusesIt() {
        Backend.login("13770000004");
        AddPetRequest pet = new AddPetRequest();
        pet.name = "团团";
        pet.type = 1;
        pet.birthday = "2025-02-30"; // the date wheels offer it
        Answer<PetModel> refused = new Answer<>();
        NetSubscribe.addPets(pet, refused);
        // The server refuses the impossible date with its own message.
        assertEquals("日期不正确", refused.await().failure);
    }

    /** Keeps what the app's callback receives: the data, or the message of a refusal. */
    static class Answer<T> extends CallBackSub<T> {
        T data;
        String failure;
        boolean done;

        @Override public void onSuccess(T o) {
            data = o;
            done = true;
        }

        @Override public void onFailure(BaseResponse tr) {
            failure = tr.getMsg();
            done = true;
        }

        Answer<T> await() {
            // Returns itself, so a call reads as answer.await().data or .failure.
            MainLooperWait.until(() -> done, 5000);
            return this;
        }
    }
}
