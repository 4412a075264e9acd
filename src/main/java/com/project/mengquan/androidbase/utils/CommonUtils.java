/*
 * Static helpers for the moments screens; the class keeps no state of its own except three type
 * codes. The composer flow runs through them. getTopicString and getAiteString write "#topic#" and
 * "@name " tokens. formatEditContent colors those tokens while the text is edited, and
 * getContentDataList splits the finished text into typed CircleContent items.
 * getSpannableStringBuilder turns such items back into colored, clickable text. Other helpers
 * build the image or video grid for a moment, flatten comments into typed rows, and toggle follow
 * state on a button while posting an event. They also start third-party and NIM logins, compress
 * and upload images, and read media duration; some of them write shared state such as
 * AppApplication.mTencent and the stored "nimLogin" value.
 */
package com.project.mengquan.androidbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppApplication;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.adapter.MomentsAdapter;
import com.project.mengquan.androidbase.common.eventBus.UserFocusChangeEvent;
import com.project.mengquan.androidbase.common.widget.videoView.KeepPlayVideoView;
import com.project.mengquan.androidbase.model.ArticleDetailModel;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.NimUserInfo;
import com.project.mengquan.androidbase.model.PreviewModel;
import com.project.mengquan.androidbase.model.RegionModel;
import com.project.mengquan.androidbase.model.TagModel;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.model.response.UploadFileResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.androidbase.view.activity.search.GlobalSearchActivity;
import com.project.mengquan.androidbase.view.dialog.AlertMsgDialog;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CommonUtils {

    /**
     * Type codes of CircleContent items. The renderers switch on them and createNewContent stores
     * them, so these numbers must match the type values the content lists carry; for example, a
     * type of 2 selects the topic branch.
     */
    private static final int TEXT_CODE = 1;
    private static final int TOPIC_CODE = 2;
    private static final int AITE_CODE = 3;

    /**
     * API 19及以上且不是Essential的手机支持沉浸式状态栏
     */
    public static boolean supportTranslucent() {
        // KITKAT is API 19. The brand is lower-cased before the substring match, so any brand
        // string containing that word, in any letter case, makes the result false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !Build.BRAND.toLowerCase()
                .contains("essential");
    }

    public static boolean isPhoneNumber(String telPhone) {
        if (telPhone == null) {
            return false;
        }
        // Only the length is checked: any 11-character string returns true, whether or not it is
        // all digits, and null returns false.
        return telPhone.length() == 11;
    }

    /**
     * dimen转化成pixel
     */
    public static int getDimensionPixel(int id) {
        // Resolves through the global context from AppConfigLib, so no caller context is needed.
        // getDimensionPixelSize rounds the scaled value to whole pixels.
        return AppConfigLib.getContext().getResources().getDimensionPixelSize(id);
    }

    /**
     * 获取图片Uri
     */
    public static Uri getImgUri(String drawableId) {
        // The string is parsed into a Uri as it is; no resource scheme or package is added around
        // it.
        return Uri.parse(String.valueOf(drawableId));
    }

    /**
     * 预先测量View，获取view宽度
     */
    public static int getMeasureWidth(View view) {
        if (view != null) {
            // Both specs are UNSPECIFIED with size 0, so the view reports the size it wants with
            // no parent limit. This overwrites whatever measured size the view held before.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return view.getMeasuredWidth();
        }
        // -1 marks a null view, distinct from a real measured width of 0.
        return -1;
    }

    /**
     * 预先测量View，获取view高度
     */
    public static int getMeasureHeight(View view) {
        if (view != null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return view.getMeasuredHeight();
        }
        // Same -1 sentinel as getMeasureWidth for a null view.
        return -1;
    }

    /**
     * 打开全局搜索
     */
    public static void openGlobalSearch(Context context) {
        // No new-task flag is added, so the context passed in is expected to be an Activity.
        context.startActivity(new Intent(context, GlobalSearchActivity.class));
    }

    public static SpannableStringBuilder getSpannableStringBuilder(Context context, List<MomentsModel.CircleContent> list) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // A null list gives an empty builder without the trailing zero-width space. Null items,
        // other type codes, and items whose needed field is null add nothing.
        if (list == null) return stringBuilder;

        for (MomentsModel.CircleContent item : list) {
            if (item == null) {
                continue;
            }
            //开始的位置
            int start = stringBuilder.length();
            ClickableSpan clickableSpan;
            switch (item.type) {
                case TEXT_CODE:
                    if (item.text != null) {
                        stringBuilder.append(item.text);
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends from joining this span, so
                        // the next item's text gets its own color and click handling.
                        stringBuilder.setSpan(new ForegroundColorSpan(AppConfigLib.getContext().getResources().getColor(R.color.black_65)),
                                start, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;

                case TOPIC_CODE:
                    if (item.title != null) {
                        stringBuilder.append("#");
                        stringBuilder.append(item.title);
                        stringBuilder.append("#");
                        // The click handler captures the loop's item, so each topic span opens the
                        // id of its own item, not the last one.
                        clickableSpan = new ClickableSpan() {

                            @Override
                            public void onClick(@NonNull View widget) {
                                Router.goTopic(context, item.id);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // Only the underline is turned off. Because super is not called,
                                // the link color ClickableSpan would normally apply is skipped,
                                // and the theme color comes from the ForegroundColorSpan set
                                // below.
                                ds.setUnderlineText(false);
                            }

                        };
                        ForegroundColorSpan span = new ForegroundColorSpan(AppConfigLib.getContext().getResources().getColor(R.color.theme_color));
                        stringBuilder.setSpan(clickableSpan, start, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        stringBuilder.setSpan(span, start, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;

                case AITE_CODE:
                    if (item.name != null) {
                        stringBuilder.append("@");
                        stringBuilder.append(item.name);
                        clickableSpan = new ClickableSpan() {

                            @Override
                            public void onClick(@NonNull View widget) {
                                Router.goUserHome(context, item.id);
                            }

                            // Left empty, so the mention gets neither the default link color nor
                            // an underline; its color comes only from the ForegroundColorSpan.
                            @Override
                            public void updateDrawState(TextPaint ds) {
                            }

                        };
                        stringBuilder.setSpan(new ForegroundColorSpan(AppConfigLib.getContext().getResources().getColor(R.color.theme_color)),
                                start, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        stringBuilder.setSpan(clickableSpan, start, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
            }
        }
        // Appended after every item, so a final clickable span never reaches the end of the text;
        // this character has no visible width.
        stringBuilder.append("\u200B");
        return stringBuilder;
    }

    /**
     * Builds article content the same way as getSpannableStringBuilder, but handles only types 1
     * and 2. Any other type, including 3, adds nothing, and no zero-width space is appended at the
     * end.
     */
    public static SpannableStringBuilder getArticleSpannableStringBuilder(Context context, List<ArticleDetailModel.CircleContent> list) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (list == null) return stringBuilder;

        for (ArticleDetailModel.CircleContent item : list) {
            if (item == null) {
                continue;
            }
            //开始的位置
            int start = stringBuilder.length();
            ClickableSpan clickableSpan;
            switch (item.type) {
                case TEXT_CODE:
                    if (item.text != null) {
                        stringBuilder.append(item.text);
                        stringBuilder.setSpan(new ForegroundColorSpan(AppConfigLib.getContext().getResources().getColor(R.color.black_65)),
                                start, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;

                case TOPIC_CODE:
                    if (item.title != null) {
                        stringBuilder.append("#");
                        stringBuilder.append(item.title);
                        stringBuilder.append("#");
                        clickableSpan = new ClickableSpan() {

                            @Override
                            public void onClick(@NonNull View widget) {
                                Router.goTopic(context, item.id);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setUnderlineText(false);
                            }

                        };
                        ForegroundColorSpan span = new ForegroundColorSpan(AppConfigLib.getContext().getResources().getColor(R.color.theme_color));
                        stringBuilder.setSpan(clickableSpan, start, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        stringBuilder.setSpan(span, start, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
            }
        }
        return stringBuilder;
    }

    /**
     * Builds "name:" in the darker black_85 color; the colon is added only when the name is
     * non-null.
     */
    public static SpannableStringBuilder getUserNameSpannable(String contentText) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (contentText != null) {
            stringBuilder.append(contentText);
            stringBuilder.append(":");
        }
        stringBuilder.setSpan(new ForegroundColorSpan(AppConfigLib.getContext().getResources()
                        .getColor(R.color.black_85)), 0, stringBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    /**
     * 动态调整输入框高度，使其与键盘高度匹配
     */
    public static void resetPanelHeight(View panelLayout, int mKeyboardHeight) {
        // A keyboard height of 0 is ignored, which keeps the panel at its current size instead of
        // collapsing it.
        if (mKeyboardHeight == 0) return;
        ViewGroup.LayoutParams layoutParams = panelLayout.getLayoutParams();
        // Layout params are reassigned only when the height actually changes, so repeated calls
        // with the same value request no new layout.
        if (layoutParams.height != mKeyboardHeight) {
            layoutParams.height = mKeyboardHeight;
            panelLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * 高亮处理
     */
    public static SpannableStringBuilder formatEditContent(String content) {
        // Scans the text once, copying each character and tracking an open mention (aiteState,
        // started at atHeaderState) and an open topic (hashState, started at TopicHeaderState). A
        // second '#' closes a topic and colors it from its first '#' through the closing one. An
        // open mention is re-colored after every character until a space or a second '@' closes
        // it. Example: "@bob x" colors 0..2, 0..3 and 0..4 as the letters arrive, then the space
        // colors 0..4 again, so only "@bob" is colored. The content must not be null.
        int hashState = 0;
        int aiteState = 0;
        int atHeaderState = 0;
        int TopicHeaderState = 0;
        //定义整个SpannableStringBuilder
        SpannableStringBuilder spb = new SpannableStringBuilder();
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            spb.append(c);
            // An '@' inside an open topic drops that topic, which is then never colored, and
            // starts a mention at this index.
            if (c == '@') {
                if (hashState != 0) {
                    aiteState = 1;
                    hashState = 0;
                    atHeaderState = i;
                } else if (aiteState == 0) {
                    aiteState = 1;
                    atHeaderState = i;
                } else {
                    // A second '@' while a mention is open closes it, coloring both '@' characters
                    // and the text between them.
                    setHighLight(spb, atHeaderState, spb.length());
                    aiteState = 0;
                }
            } else if (c == '#') {
                if (hashState != 0) {
                    setHighLight(spb, TopicHeaderState, spb.length());
                    hashState = 0;
                } else {
                    // Opening a topic stops an open mention from growing; characters already
                    // colored for that mention keep their color.
                    hashState = 1;
                    TopicHeaderState = i;
                    aiteState = 0;
                }
            } else if (aiteState != 0 && c == ' ') {
                // length()-1 leaves the closing space itself uncolored.
                setHighLight(spb, atHeaderState, spb.length() - 1);
                aiteState = 0;
            } else {
                // Each character of an open mention adds one more span covering the mention so
                // far. Earlier spans stay, so a long mention leaves several overlapping spans.
                if (aiteState != 0 && spb.length() >= atHeaderState + 1) {
                    setHighLight(spb, atHeaderState, spb.length());
                }
            }
        }

        return spb;
    }

    /**
     * 提取内容数据
     */
    public static List<MomentsModel.CircleContent> getContentDataList(String content) {
        // Splits editor text into the items that getSpannableStringBuilder renders. Three states
        // are tracked: pending plain text (textState), an open topic and an open mention, each
        // remembering its start index. A '#' or '@' closes pending text; a second '#' closes a
        // topic; a space or a second '@' closes a mention. Example: "hi #t# @bob x" gives text "hi
        // ", topic "t", text " ", mention "bob" and text "x". Empty input gives an empty list, and
        // null content throws on length().
        List<MomentsModel.CircleContent> list = new ArrayList<>();

        int hashState = 0;
        int TopicHeaderState = 0;
        int aiteState = 0;
        int atHeaderState = 0;
        int textState = 0;
        int textHeaderState = 0;
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if (c == '@') {
                if (textState != 0) {
                    // The pending text runs up to but not including this '@', which then starts
                    // the mention.
                    list.add(createNewContent(1, content, textHeaderState, i));
                    aiteState = 1;
                    atHeaderState = i;
                    textState = 0;
                } else if (hashState != 0) {
                    aiteState = 1;
                    hashState = 0;
                    atHeaderState = i;
                } else if (aiteState == 0) {
                    aiteState = 1;
                    atHeaderState = i;
                } else {
                    // A second '@' closes the mention at i+1, so both markers fall inside the
                    // substring and createNewContent strips them. aiteState returns to 0, so the
                    // next ordinary character starts new plain text.
                    list.add(createNewContent(3, content, atHeaderState, i + 1));
                    atHeaderState = i;
                    aiteState = 0;
                }
            } else if (c == '#') {
                if (textState != 0) {
                    list.add(createNewContent(1, content, textHeaderState, i));
                    hashState = 1;
                    TopicHeaderState = i;
                    textState = 0;
                } else if (hashState != 0) {
                    // The closing '#' is included by i+1, and createNewContent removes every '#'
                    // from the title.
                    list.add(createNewContent(2, content, TopicHeaderState, i + 1));
                    TopicHeaderState = i;
                    hashState = 0;
                } else {
                    hashState = 1;
                    TopicHeaderState = i;
                    // Opening a topic drops an open mention without emitting it.
                    aiteState = 0;
                }
            } else if (aiteState != 0 && c == ' ') {
                // The space is included in the mention substring and removed later, so "@bob "
                // yields the name "bob".
                list.add(createNewContent(3, content, atHeaderState, i + 1));
                atHeaderState = i;
                aiteState = 0;
            } else if (aiteState == 0 && hashState == 0 && textState == 0) {
                textHeaderState = i;
                textState = 1;
            }
            // At the last character, an open mention or pending text is flushed. An open topic is
            // not, so text ending in "#abc" adds no item for it.
            if (i == content.length() - 1) {
                if (aiteState != 0) {
                    list.add(createNewContent(3, content, atHeaderState, i + 1));
                } else if (textState != 0) {
                    list.add(createNewContent(1, content, textHeaderState, i + 1));
                }
            }
        }
        return list;
    }

    /**
     * 设置高亮，遇到表情字符时在其前后分段处理
     */
    public static void setHighLight(SpannableStringBuilder spb, int start, int end) {
        // Scans from start to the builder's full length, not only to end, for the first character
        // isEmojiCharacter flags. If one is found, the part before it is colored when non-empty,
        // and a recursive call handles everything after it up to the builder's length; the flagged
        // character itself stays uncolored. With no flagged character, start..end is colored. Each
        // call creates its own span, so each colored segment gets a separate span object.
        ForegroundColorSpan span = new ForegroundColorSpan(AppConfigLib.getContext().getResources().getColor(R.color.theme_color));
        boolean state = false;
        for (int ci = start; ci < spb.length(); ci++) {
            if (isEmojiCharacter(spb.charAt(ci))) {
                // A flagged character at the very end needs no recursive call, because nothing
                // follows it.
                if (ci != spb.length() - 1) {
                    setHighLight(spb, ci + 1, spb.length());
                }
                if (start != ci) spb.setSpan(span, start, ci, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                state = true;
                break;
            }
        }
        if (!state) {
            spb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static boolean hasSymbol(char ch) {
        String s = "[`~!$%^&*()+=|{}':;',\\[\\].<>/?~！￥%……&*（）——+|{}【】‘；：”“’。，、？] ";
        String key = ch + "";
        if (s.contains(key)) {
            return true;
        }
        return false;
    }

    /**
     * 创建一个新内容
     */
    private static MomentsModel.CircleContent createNewContent(int code, String content, int start, int end) {
        // end is exclusive, as in String.substring, and markers are stripped after cutting; for
        // example, code 3 with "@bob " gives the name "bob". A code other than 1, 2 or 3 gives an
        // item with only its type set.
        MomentsModel.CircleContent contentItem = new MomentsModel.CircleContent();
        contentItem.type = code;
        switch (code) {
            case TEXT_CODE:
                contentItem.text = content.substring(start, end);
                break;

            case TOPIC_CODE:
                contentItem.title = content.substring(start, end).replaceAll("#", "");
                break;

            case AITE_CODE:
                contentItem.name = content.substring(start, end).replaceAll("@", "").replaceAll(" ", "");
                break;
        }
        return contentItem;
    }

    private static boolean isEmojiCharacter(char codePoint) {
        // Returns true for a char outside the listed ranges. These include the UTF-16 surrogate
        // halves 0xD800 to 0xDFFF, which encode emoji and other characters above 0xFFFF. They also
        // include control characters other than NUL, tab, LF and CR, and the values 0xFFFE and
        // 0xFFFF.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    /**
     * 通过名称检索用户
     */
    private static void doSearchUser(String name, CallBackSub<PagedResponse<UserInfo>> initCallback) {
        NetSubscribe.doSearchUserExact(name, 1, initCallback);
    }

    /**
     * 通过名称检索话题
     */
    private static void doSearchTopic(String name, CallBackSub<PagedResponse<TagModel>> initCallback) {
        NetSubscribe.doSearchTopicExact(name, 1, initCallback);
    }

    /**
     * 获取话题编辑
     */
    public static String getTopicString(String topicName) {
        // Produces the "#name#" form that getContentDataList reads as a topic; null or empty input
        // gives an empty string.
        if (TextUtils.isEmpty(topicName)) {
            return "";
        } else {
            return new StringBuffer().append("#").append(topicName).append("#").toString();
        }
    }

    /**
     * 获取@用户编辑
     */
    public static String getAiteString(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return "";
        } else {
            // The trailing space is what closes a mention in formatEditContent and
            // getContentDataList, so text typed right after it stays outside the mention.
            return new StringBuffer().append("@").append(userName).append(" ").toString();
        }
    }

    /**
     * 获取缩略图预览集合
     */
    public static ArrayList<String> getMomentsThumbImagePreviewList(List<MomentsModel.Assets> assets) {
        // A null list gives a new empty list; otherwise entries map one-to-one, so indexes line up
        // with the assets list.
        if (assets == null) return new ArrayList<>();
        ArrayList<String> imageList = new ArrayList<>();
        for (MomentsModel.Assets item : assets) {
            imageList.add(item.thumbnail);
        }
        return imageList;
    }

    /**
     * 获取图片预览集合
     */
    public static ArrayList<String> getMomentsImagePreviewList(List<MomentsModel.Assets> assets) {
        // Same mapping as the thumbnail list but using each asset's full link, so both lists share
        // indexes for the same assets.
        if (assets == null) return new ArrayList<>();
        ArrayList<String> imageList = new ArrayList<>();
        for (MomentsModel.Assets item : assets) {
            imageList.add(item.link);
        }
        return imageList;
    }

    /**
     * 获取图片预览集合
     */
    public static ArrayList<String> getFeedsImagePreviewList(List<List<ArticleDetailModel.CircleContent>> assets) {
        // Each inner list is one paragraph. Only a paragraph made of exactly one item of type 3
        // counts, and its link is collected; paragraphs that mix such an item with other items are
        // skipped.
        if (assets == null) return new ArrayList<>();
        ArrayList<String> imageList = new ArrayList<>();
        for (List<ArticleDetailModel.CircleContent> item : assets) {
            if (item.size() == 1 && item.get(0).type == 3) {
                imageList.add(item.get(0).link);
            }
        }
        return imageList;
    }

    /**
     * 获取预览缩略图集合
     */
    public static ArrayList<String> getFeedsThumbImagePreviewList(List<List<ArticleDetailModel.CircleContent>> list) {
        if (list == null) return new ArrayList<>();
        ArrayList<String> imageList = new ArrayList<>();
        for (List<ArticleDetailModel.CircleContent> item : list) {
            // Uses the same paragraph test as getFeedsImagePreviewList, so index i in both lists
            // refers to the same image.
            if (item.size() == 1 && item.get(0).type == 3) {
                imageList.add(item.get(0).thumbnail);
            }
        }
        return imageList;
    }

    /**
     * Returns the position of content among the qualifying single-item paragraphs, in the same
     * order as getFeedsImagePreviewList. Example: paragraphs [text], [A], [text, text], [B] with
     * content B give 1. A null list gives 0, no match gives -1, and matching uses
     * CircleContent.equals.
     */
    public static int getFindsImagePreviewPosition(List<List<ArticleDetailModel.CircleContent>> list, ArticleDetailModel.CircleContent content) {
        if (list == null) return 0;
        int index = 0;
        boolean state = false;
        for (List<ArticleDetailModel.CircleContent> item : list) {
            if (item.size() == 1 && item.get(0).type == 3) {
                if (item.get(0).equals(content)) {
                    state = true;
                    break;
                }
                index++;
            }
        }
        if (state) {
            return index;
        } else {
            return -1;
        }
    }

    /**
     * Flattens comments into one row list and marks each row by type: 5 for a top-level comment, 6
     * for a reply, 7 for a row carrying expandSize, and 8 after the last reply of an expanded
     * comment. Example: a comment with 9 replies, collapsed, gives the parent, 6 replies and a
     * type 7 row with expandSize 3. The same comment expanded gives the parent, 9 replies and a
     * type 8 row. A null input gives an empty list.
     */
    public static List<MomentsModel.SubComment> getCommentList(List<MomentsModel.Comment> responses) {
        if (responses == null) return new ArrayList<>();
        List<MomentsModel.SubComment> commentList = new ArrayList<>();
        for (MomentsModel.Comment comment : responses) {
            MomentsModel.SubComment parantComment = comment.deepClone();
            parantComment.type = 5;
            commentList.add(parantComment);
            if (comment.sub_comments != null && comment.sub_comments.size() > 0) {
                int index = 0;
                for (MomentsModel.SubComment subComment : comment.sub_comments) {
                    // The first six replies are always listed; a comment with six or fewer replies
                    // gets neither a type 7 nor a type 8 row.
                    if (index < 6) {
                        MomentsModel.SubComment subComment1 = subComment.deepClone();
                        subComment1.type = 6;
                        commentList.add(subComment1);
                        index++;
                    } else {
                        if (comment.isExpand) {
                            MomentsModel.SubComment subComment1 = subComment.deepClone();
                            subComment1.type = 6;
                            commentList.add(subComment1);
                            index++;
                            // Reached only after the last reply of an expanded comment, which
                            // requires more than six replies.
                            if(index == comment.sub_comments.size()){
                                MomentsModel.SubComment subComment2 = new MomentsModel.SubComment();
                                subComment2.type = 8;
                                commentList.add(subComment2);
                            }
                        } else {
                            MomentsModel.SubComment subComment1 = new MomentsModel.SubComment();
                            subComment1.type = 7;
                            subComment1.expandSize = comment.sub_comments.size()-6;
                            commentList.add(subComment1);
                            // Stops after one type 7 row, so the hidden replies add no rows.
                            break;
                        }
                    }
                }
            }
        }
        return commentList;
    }

    /**
     * 检测是否安装微信
     */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for an exact package-name match; the full list is fetched
        // again on each call.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检测是否安装QQ
     */
    public static boolean isQQAvilible(Context context) {
        // Same installed-package scan as isWeixinAvilible, with a different package name.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检测是否安装微博
     */
    public static boolean isWeiboAvilible(Context context) {
        // Same installed-package scan as isWeixinAvilible, with a different package name.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.sina.weibo")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 重新登录一次云信
     */
    public static void nimLogin(Context context, UserInfo entity, CallBackSub<LoginInfo> resultCallback) {
        // Both request paths share this callback. The server's NIM credentials are stored under
        // "nimLogin" and then used to log into the NIM UI kit.
        CallBackSub<NimUserInfo> callBackSub = new CallBackSub<NimUserInfo>(context) {
            @Override
            public void onSuccess(NimUserInfo result) {
                LoginInfo info = new LoginInfo(result.accid, result.token);
                AppConfigLib.getStore().putObject("nimLogin", info);
                NimUIKit.login(info, new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // Stored again with the object the SDK returns, then passed to the caller.
                        // resultCallback is called only here, so failures and exceptions below are
                        // only logged and the caller is not notified.
                        AppConfigLib.getStore().putObject("nimLogin", param);
                        resultCallback.onSuccess(param);
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtils.d("im-f", "--" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtils.d("im-e", exception.getMessage());
                    }
                });
            }
        };
        // With an empty nim_token the register request is sent, otherwise the login request; both
        // feed the same callback.
        if (TextUtils.isEmpty(entity.nim_token)) {
            NetSubscribe.nimRegister(callBackSub);
        } else {
            NetSubscribe.nimLogin(callBackSub);
        }
    }

    /**
     * 获取时间间隔
     *
     * @param gapTime 时间间隔
     */
    public static String getGapTime(long gapTime) {

        //去掉整小时部分后换算成分钟
        long remainder = gapTime - gapTime / (60 * 60 * 1000) * (60 * 60 * 1000);
        // Whole hours are dropped, and only the minutes and seconds of the rest are shown.
        // Example: 3,725,000 ms is 1 h 2 min 5 s, so remainder is 125,000, minute is 2 and second
        // is 5, giving "2:05".
        long minute = remainder / (60 * 1000);
        long second = (remainder - minute * 60 * 1000) / 1000;

        // Seconds below 10 get a leading zero and minutes never do, so 65,000 ms gives "1:05".
        if (second < 10) {
            return minute + ":" + "0" + second;
        } else {
            return minute + ":" + second;
        }
    }

    /**
     * 获取屏幕朝向
     */
    public static int getScreenOrientation(Activity activity) {
        // Rotation is relative to the device's natural orientation, so the current pixel width and
        // height decide whether that natural orientation is portrait.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            // Natural portrait: rotation 0 is portrait, 90 landscape, 180 reverse portrait and 270
            // reverse landscape.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    LogUtils.e("", "Unknown screen orientation. Defaulting to " +
                            "portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            // Natural landscape: each rotation maps one quarter turn over, so rotation 0 on a wide
            // screen gives LANDSCAPE and rotation 90 gives PORTRAIT.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    LogUtils.e("", "Unknown screen orientation. Defaulting to " +
                            "landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    /**
     * 关注 & 取关
     */
    public static void doFollowAndUnFollow(Activity activity, int id, TextView tvFocus) {
        // Same as the four-argument form, with no toolbar button to keep in sync.
        doFollowAndUnFollow(activity, id, tvFocus, null);
    }

    public static void doFollowAndUnFollow(Activity activity, int id, TextView tvFocus, TextView tvFocusToolBar) {
        // The button's selected state is the inverse of following: selected means not followed.
        // The success handlers flip it, and tvFocus must not be null.
        if (activity == null) return;
        // Not selected means currently followed, so the user must confirm in a dialog before the
        // unfollow request is sent.
        if (!tvFocus.isSelected()) {
            //如果取消关注
            AlertMsgDialog alertMsgDialog = new AlertMsgDialog(activity);
            alertMsgDialog.setTitle(activity.getString(R.string.ensure_unfollow));
            alertMsgDialog.setmCancelText("取消");
            alertMsgDialog.setOkText("确定");
            alertMsgDialog.setmOnCompleteListener(new AlertMsgDialog.OnCompleteListener() {
                @Override
                public void onComplete() {
                    NetSubscribe.doUnFollow(id, new CallBackSub<Object>(activity) {
                        @Override
                        public void onSuccess(Object result) {
                            tvFocus.setSelected(true);
                            tvFocus.setText("关注");
                            if (tvFocusToolBar != null) {
                                tvFocusToolBar.setSelected(true);
                                tvFocusToolBar.setText("关注");
                            }
                            MqToastHelper.showToast(AppConfigLib.getContext(), R.string.TOAST_UNFOUCUS);
                            // The views change and the UserFocusChangeEvent is posted only after
                            // the request succeeds, with false meaning unfollowed.
                            EventBus.getDefault().post(new UserFocusChangeEvent(id, false));
                        }
                    });
                }

                @Override
                public void onCancel() {
                }
            });
            alertMsgDialog.showDialog();
        } else {
            //否则关注
            NetSubscribe.doFollow(id, new CallBackSub<Object>(activity) {
                @Override
                public void onSuccess(Object result) {
                    tvFocus.setSelected(false);
                    tvFocus.setText("已关注");
                    if (tvFocusToolBar != null) {
                        tvFocusToolBar.setSelected(false);
                        tvFocusToolBar.setText("已关注");
                    }
                    MqToastHelper.showToast(AppConfigLib.getContext(), R.string.TOAST_FOUCUS);
                    // Posts the same event with true after both views switch to the followed text.
                    EventBus.getDefault().post(new UserFocusChangeEvent(id, true));
                }
            });
        }
    }

    /**
     * 去登录页面且要监听是否登录成功
     */
    public static void goLoginActivityWithSuccess(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Sets the boolean extra "success" to true for LoginActivity to read.
        intent.putExtra("success", true);
        context.startActivity(intent);
    }


    /**
     * 截取用户名
     */
    public static String formatName(String name) {
        // Null or empty names return the literal text "null", not a null reference.
        if (TextUtils.isEmpty(name)) return "null";
        // Names longer than six chars keep their first six plus an ellipsis; for example,
        // "abcdefgh" becomes "abcdef...".
        if (name.length() > 6) {
            return name.substring(0, 6) + "...";
        } else {
            return name;
        }
    }

    /**
     * 微信登录
     */
    public static void openWxLogin(Activity activity) {
        // The authorization request is only sent here, and the method returns before any result.
        // Without the client installed, a warning toast is shown and nothing is sent.
        if (isWeixinAvilible(activity)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            AppApplication.mWxApi.sendReq(req);
        } else {
            MqToastHelper.showWarning(activity, "您还未安装微信客户端");
        }
    }

    /**
     * QQ登录
     */
    public static void openQQLogin(Activity activity, IUiListener iUiListener) {
        if (isQQAvilible(activity)) {
            // Each call creates a new SDK instance and replaces the shared AppApplication.mTencent
            // with it.
            AppApplication.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
            // When the session is already valid, login is skipped and iUiListener receives no
            // callback.
            if (!AppApplication.mTencent.isSessionValid()) {//判断是否登录，若没有登陆，则登陆
                AppApplication.mTencent.login(activity, "all", iUiListener);
            }
        } else {
            MqToastHelper.showWarning(activity, "您还未安装QQ客户端");
        }
    }

    /**
     * 微博登录
     */
    public static void openWeiboLogin(Activity activity, SsoHandler sinaHandler, WbAuthListener wbAuthListener) {
        if (isWeiboAvilible(activity)) {
            // The SsoHandler and listener both come from the caller, so the authorization result
            // reaches the caller's listener.
            sinaHandler.authorize(wbAuthListener);
        } else {
            MqToastHelper.showWarning(activity, "您还未安装微博客户端");
        }
    }

    /**
     * 获取媒体时长，出错时返回null
     */
    public static Long getMediaTime(String path) {
        // Returns the duration in milliseconds when the source has video, 0 when it has none, and
        // null when reading fails.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // A null path skips setDataSource; extraction then runs with no source set, and any
            // exception it throws lands in the catch below.
            if (path != null) {
                mmr.setDataSource(path);
            }

            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION); // 播放时长单位为毫秒
            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // The has-video key is present only for sources with video, so audio-only files return
            // 0 rather than their duration.
            if (mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) != null) {
                // String.valueOf turns a missing duration into "null". Long.valueOf rejects that
                // with NumberFormatException, so the catch returns null.
                return Long.valueOf(String.valueOf(duration));
            }
            return 0L;

        } catch (Exception ex) {
            LogUtils.e("TAG", "MediaMetadataRetriever exception " + ex);
            return null;
        } finally {
            // Always releases the native retriever, on every return path (API 29+ declares IOException).
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 公共设置图片预览
     */
    public static void showPic(Activity activity, GridLayout layout, MomentsModel response, int columnCount) {
        // A single column shows the first asset at a size that keeps its aspect ratio; more
        // columns show every asset as an equal square.
        if (columnCount == 1) {
            // Needs at least one asset, since an empty list throws here.
            MomentsModel.Assets assets = response.assets.get(0);
            int imageWidth = AppConfigLib.getContext().getResources().getDimensionPixelSize(R.dimen.x500);
            // Height follows the asset's aspect ratio at the x500 width; for example, a 1000x800
            // asset gets a height of 0.8 times that width.
            int imageHeight = (int) (assets.height * imageWidth * 1.0 / assets.width);
            boolean isScaleType = false;
            // Ratios above 3.5 (see isLongImage) get a fixed box x234 wide and x416 tall instead,
            // as for a 100x1000 asset.
            if (isLongImage(imageWidth, imageHeight)) {
                imageHeight = CommonUtils.getDimensionPixel(R.dimen.x416);
                imageWidth = CommonUtils.getDimensionPixel(R.dimen.x234);
                isScaleType = true;
            } else if (imageHeight > CommonUtils.getDimensionPixel(R.dimen.x416)) {
                imageHeight = CommonUtils.getDimensionPixel(R.dimen.x416);
                imageWidth = (int) (imageHeight / (double) assets.height * assets.width);
            }

            layout.setVisibility(View.VISIBLE);
            // Children are cleared before adding, so calling again on the same layout replaces its
            // content rather than appending to it.
            layout.removeAllViews();
            layout.setColumnCount(columnCount);
            // Type 2 assets get the inflated video view; every other type is shown as an image.
            if (assets.type == 2) {
                //视频
                View view = LayoutInflater.from(activity).inflate(R.layout.view_moments_video_play, null);
                KeepPlayVideoView videoView = view.findViewById(R.id.iv_video_preview);

                RelativeLayout.LayoutParams videoViewParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                videoViewParams.width = imageWidth;
                videoViewParams.height = imageHeight;
                videoViewParams.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.x8);
                videoView.setLayoutParams(videoViewParams);
                if (!TextUtils.isEmpty(response.assets.get(0).link)) {
                    // The link is played through the URL returned by the application's proxy, and
                    // the thumbnail loads into the player's own thumb image.
                    videoView.setUpKeepPlay(AppApplication.getProxy(activity).getProxyUrl(response.assets.get(0).link));
                    Glide.with(activity).load(response.assets.get(0).thumbnail).into(videoView.thumbImageView);
                }
                videoView.setOnVideoClickListener(new KeepPlayVideoView.OnVideoClickListener() {
                    @Override
                    public void onClick() {
                        // The preview gets the moment's counts, author, share data and flags, with
                        // type 0, plus the tapped asset's link and thumbnail.
                        PreviewModel previewModel = new PreviewModel();
                        previewModel.created = response.created;
                        previewModel.likes_count = response.likes_count;
                        previewModel.comments_count = response.comments_count;
                        previewModel.shares_count = response.shares_count;
                        previewModel.user = response.user;
                        previewModel.share = response.share;
                        previewModel.is_follow = response.is_follow;
                        previewModel.is_like = response.is_like;
                        previewModel.id = response.id;
                        previewModel.type = 0;
                        previewModel.momentsContent = response.body;
                        Router.goVideoPreview(view, activity, previewModel, assets.link, assets.thumbnail, false);
                    }
                });
                layout.addView(view);
            } else {
                //图片
                ImageView ivVideo = new SimpleDraweeView(activity);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                if (isScaleType) {
                    ivVideo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                params.width = imageWidth;
                params.height = imageHeight;
                params.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.x8);
                ivVideo.setLayoutParams(params);
                ivVideo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Only the thumbnail is loaded into the cell, with bg_default shown until it
                // arrives.
                Glide.with(activity).load(String.valueOf(assets.thumbnail)).placeholder(R.drawable.bg_default).into(ivVideo);
                ivVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PreviewModel previewModel = new PreviewModel();
                        previewModel.created = response.created;
                        previewModel.likes_count = response.likes_count;
                        previewModel.comments_count = response.comments_count;
                        previewModel.shares_count = response.shares_count;
                        previewModel.user = response.user;
                        previewModel.share = response.share;
                        previewModel.is_follow = response.is_follow;
                        previewModel.is_like = response.is_like;
                        previewModel.id = response.id;
                        previewModel.type = 0;
                        previewModel.momentsContent = response.body;
                        // Index 0 is passed because the single-column view always shows the first
                        // asset.
                        Router.goImagePreview(ivVideo, activity, previewModel, response.assets, 0, false);
                    }
                });
                layout.addView(ivVideo);
            }
        } else {
            // Two columns subtract the x180 dimension and any other count subtracts x188; the rest
            // of the screen width is then split evenly between the columns.
            int paddingRight = columnCount == 2 ? R.dimen.x180 : R.dimen.x188;
            // Example: a 1080 px screen where x188 resolves to 188 px, with 3 columns, gives (1080
            // - 188) / 3 = 297 px squares.
            int imageSize = (int) ((QMUIDisplayHelper.getScreenWidth(AppConfigLib.getContext())
                    - AppConfigLib.getContext().getResources().getDimensionPixelSize(paddingRight)) / (columnCount * 1.0f));
            layout.setVisibility(View.VISIBLE);
            layout.removeAllViews();
            layout.setColumnCount(columnCount);
            for (int i = 0; i < response.assets.size(); i++) {
                final MomentsModel.Assets assets = response.assets.get(i);
                ImageView ivVideo = new SimpleDraweeView(activity);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = imageSize;
                params.height = imageSize;
                params.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.x8);
                // Every cell except the first in its row gets an x8 left gap: odd indexes with two
                // columns, and indexes not divisible by three with three columns. Other column
                // counts get no gap.
                if (columnCount == 2 && i % 2 == 1) {
                    params.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.x8);
                } else if (columnCount == 3 && i % 3 != 0) {
                    params.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.x8);
                }
                ivVideo.setLayoutParams(params);
                ivVideo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(activity).load(String.valueOf(assets.thumbnail)).placeholder(R.drawable.bg_default).into(ivVideo);
                layout.addView(ivVideo);
                // A final copy of i lets the listener open the preview at this image's index.
                int finalI = i;
                ivVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PreviewModel previewModel = new PreviewModel();
                        previewModel.created = response.created;
                        previewModel.likes_count = response.likes_count;
                        previewModel.comments_count = response.comments_count;
                        previewModel.shares_count = response.shares_count;
                        previewModel.user = response.user;
                        previewModel.share = response.share;
                        previewModel.is_follow = response.is_follow;
                        previewModel.is_like = response.is_like;
                        previewModel.id = response.id;
                        previewModel.type = 0;
                        previewModel.momentsContent = response.body;
                        Router.goImagePreview(ivVideo, activity, previewModel, response.assets, finalI, false);
                    }
                });
            }
        }
    }


    /**
     * 实例化设置圈子Adapter
     */
    public static MomentsAdapter setMomentAdapter(Activity activity,RecyclerView rcv,List<MomentsModel> data) {
        // Returns null, with nothing attached, when any argument is null.
        if (activity == null || rcv == null || data == null)
            return null;
        MomentsAdapter adapter = new MomentsAdapter(data, activity);
        rcv.setAdapter(adapter);
        rcv.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When a row holding a video view is detached, all players are released if that
                // row's source contains the currently playing URL. Playback in full screen is left
                // running even after its row leaves.
                Jzvd jzvd = view.findViewById(R.id.iv_video_preview);
                if (jzvd != null && Jzvd.CURRENT_JZVD != null &&
                        jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });

        rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        return adapter;
    }

    /**
     * 上传图片
     */
    public static void upLoadImage(BaseActivity mContext, String filePath, CallBackSub<UploadFileResponse> callBackSub) {
        // The loading indicator is shown before compression, and this method hides it only when
        // compression fails.
        mContext.showLoading("");
        // Luban leaves files of 200 KB or less uncompressed. The filter also passes GIFs and empty
        // paths through unchanged, and in both cases onSuccess receives the original file.
        Luban.with(mContext).load(filePath).ignoreBy(200).filter(new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
            }
        }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                String fileName = file.getPath();
                // The path of the compressed or original file is uploaded, and callBackSub
                // receives the upload result.
                NetSubscribe.uploadFile(fileName, callBackSub);
            }

            @Override
            public void onError(Throwable e) {
                if (mContext != null) {
                    mContext.showWarning("图片上传失败");
                    mContext.hideLoading();
                }
            }
        }).launch();

    }


    /**
     * 城市选择的地址
     */
    public static String getCityString(RegionModel model){
        // Examples: province and district both null with name_cn "C" give "C". A province equal to
        // name_cn gives name_cn followed by district. Province "P" with name_cn "C" gives "PC".
        // Anything else gives the failure text.
        if(model.province == null && model.district == null && model.name_cn != null){
            return String.valueOf(model.name_cn);
        } else if(model.province != null && model.province.equals(model.name_cn)){
            return "" + model.name_cn + model.district;
        }else if(model.province != null && model.name_cn != null){
            return "" + model.province + model.name_cn;
        }else {
            return "获取位置失败";
        }
    }

    /**
     * 城市选择的value
     */
    public static String getCityValue(RegionModel model){
        // Prefers the district, then name_cn. Empty strings count as missing here, unlike
        // getCityString, which only checks for null.
        if(!TextUtils.isEmpty(model.district)){
            return model.district;
        }else if(!TextUtils.isEmpty(model.name_cn)){
            return model.name_cn;
        }else {
            return "获取位置失败";
        }
    }


    /**
     * 设置Anton字体
     */
    public static void setAntonText(Context context, TextView textView){
        // The font is loaded from assets on every call, and createFromAsset throws when the file
        // is missing.
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Anton-Regular.ttf");
        textView.setTypeface(face);
    }

    /**
     * 判断是否是长图
     */
    public static boolean isLongImage(double width, double height){
        // Non-positive sizes are never long. Example: width 100 and height 400 give 4.0, above
        // 3.5, so true; 100 by 350 gives exactly 3.5, so false.
        if(width > 0 && height > 0){
            return height/width > 3.5 ? true : false;
        }
        return false;
    }

}
