/*
 * Holds the string constants Router uses to navigate; interface fields are implicitly public
 * static final. Values starting with "/" are ARouter paths. WEB_ values are web view URLs, and
 * WEB_TITLE_FLAG and WEB_URL are the bundle keys Router fills for the web view route.
 */
package com.project.mengquan.androidbase.router;

import com.project.mengquan.androidbase.net.netApi.HttpApi;

public interface RouterPathConstants {

    /**
     * WebView
     */
    String WEBVIEW_ACTIVITY = "/base/webview";
    /**
     * Same literal "hasTitle" that goWebPageNoTitle also writes directly.
     */
    String WEB_TITLE_FLAG = "hasTitle";
    String WEB_URL = "url";
    String WEB_HELP_AND_FEEDBACK = "https://jinshuju.net/f/exampleForm";

    //H5
    String WEB_TERMS = HttpApi.BASE_H5_URL + "#/terms";
    /**
     * These H5 entries join HttpApi.BASE_H5_URL with a hash route and are fixed when the interface
     * is initialised.
     */
    String WEB_PRIVACY = HttpApi.BASE_H5_URL + "#/privacy";
    String WEB_REGULATION = HttpApi.BASE_H5_URL + "#/regulations";
    /**
     * Ends in "id=" so that goPartyDetail can append the numeric id.
     */
    String WEB_PARTY_DETAIL = HttpApi.BASE_H5_URL + "#/activity/detail?id=";
    String WEB_ORDER_LIST = HttpApi.BASE_H5_URL + "#/user/orders";
    String WEB_ACTIVITY_LIST = HttpApi.BASE_H5_URL + "#/user/activities";
    String WEB_STORE_HOME = HttpApi.BASE_H5_URL + "#/store/home";
    String WEB_STORE_ORDER = HttpApi.BASE_H5_URL + "#/store/orders";
    String WEB_PARTY_PUBLISH = HttpApi.BASE_H5_URL + "#/activity/publish";
    String MY_INVITE_CODE = HttpApi.BASE_H5_URL + "#/invite";
    /**
     * App
     */
    String INVITE_PET_FAMILY = "/app/invitePetFamily";
    String MY_PET_FRIENDS = "/app/petFriends";
    String SETTING = "/app/setting";
    String IMAGE_PREVIEW_ACTIVITY = "/app/imagepreview";
    String VIDEO_PREVIEW_ACTIVITY = "/app/videopreview";
    String TOPIC = "/app/topic";
    String SCAN = "/app/scan";

    /**
     * my
     */
    String MY_ORDER = "/my/order";
    String MY_ACTIVITY = "/my/activity";
    String MY_MEMBERS = "/my/members";
    String MY_COLLECTIONS = "/my/collections";
    String MY_LIKE = "/my/like";
    String MY_FRIENDS = "/my/friends";
    String MY_ISSUES = "/my/issues";
    String MY_PET_INFO = "/my/petInfo";


    /**
     * user
     */
    String PERSON_INFO = "/user/personInfo";
    String USER_HOME_PAGE = "/user/homePage";

    /**
     * Pet
     */
    String VACCINE_DETAIL = "/pet/vaccineDetail";

}
