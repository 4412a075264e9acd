/*
 * Shows one official party page: when an "id" argument is present, it fetches the party, fills the
 * header (title, content, counts, banner, follow button) and builds a two-tab pager for that
 * party. showData and initFragment use tvFocus and navigator, so initContentView must have run
 * before the fetch replies. The follow button toggles through doFocus. Its success handlers redraw
 * the button and rebind its click listener from the server's reply, so each click acts on the
 * latest known state. A collapsing app bar fades the top background in as it scrolls.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.adapter.NavigatorAdapter;
import com.project.mengquan.androidbase.common.bannerView.BannerView;
import com.project.mengquan.androidbase.model.response.PartyModel;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class FullScreenPartyFragment extends BaseFragment {

    /**
     * Party id from the fragment arguments. It stays null until initData reads it, and
     * initFragment passes it on to both child tabs.
     */
    private Integer id = null;
    private TextView tvFocus;
    private CommonNavigator navigator;

    @Override
    protected int getTopContentId() {
        return super.getTopContentId();
    }

    @Override
    protected void initContentView() {
        // Sizes and wires the fading top background before the other views are looked up.
        initTopBg();

        tvFocus = (TextView) mRootLayout.findViewById(R.id.tv_focus);
        navigator = new CommonNavigator(getContext());
        mRootLayout.findViewById(R.id.view_bottom_margin).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // A missing "id" argument gives -1, which skips the request, so the page stays
            // unfilled.
            id = getArguments().getInt("id", -1);

            if (id != -1) {
                // Header and tabs are built only from a non-null reply; on a null one neither
                // runs.
                NetSubscribe.getOfficalParty(id,new CallBackSub<PartyModel>(getActivity()) {
                    @Override
                    public void onSuccess(PartyModel data) {
                        if (data != null) {
                            showData(data);

                            initFragment(data);
                        }
                    }
                });
            }
        }
    }

    private void showData(PartyModel data) {
        TextView tvTitle = (TextView) mRootLayout.findViewById(R.id.tv_topic_name);
        tvTitle.setText(String.valueOf(data.title));

        // Empty or null content hides the text view instead of leaving a blank line.
        if (!TextUtils.isEmpty(data.content)) {
            TextView tvContent = (TextView) mRootLayout.findViewById(R.id.tv_content);
            tvContent.setText(data.content);
        } else {
            mRootLayout.findViewById(R.id.tv_content).setVisibility(View.GONE);
        }

        TextView tvCount = (TextView) mRootLayout.findViewById(R.id.tv_count);
        tvCount.setText(data.view_count + "次浏览");

        TextView tvFocusCount = (TextView) mRootLayout.findViewById(R.id.tv_focus_count);
        tvFocusCount.setText(data.comments_count + "人讨论");

        BannerView convenientBanner = (BannerView) mRootLayout.findViewById(R.id.convenientBanner);
        // The banner is shown and starts turning only when there is at least one banner image;
        // otherwise it is removed from the layout.
        if (data.banners != null && data.banners.size() > 0) {
            convenientBanner.setVisibility(View.VISIBLE);
            convenientBanner.setNetwordImagePages(data.banners);
            convenientBanner.startTurning();
        } else {
            convenientBanner.setVisibility(View.GONE);
        }

        // The button is selected while the user is not following, so the selected style marks the
        // follow action still to take.
        tvFocus.setSelected(!data.is_favorite);
        if (data.is_favorite) {
            tvFocus.setText("已关注");
        } else {
            tvFocus.setText("关注");
        }

        // This first listener works from the fetched model. After each successful toggle, doFocus
        // replaces it with one bound to the server's reply.
        tvFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFocus(!data.is_favorite,data.id);
            }
        });
    }

    /**
     * Sends follow when isFocus is true and unfollow otherwise. Each success handler redraws the
     * button from the returned model rather than from isFocus. On failure only the base handling
     * runs, so the button keeps its old text and listener.
     */
    void doFocus(boolean isFocus,int partyId) {
        if (isFocus) {
            NetSubscribe.doPartyFocus(partyId,new CallBackSub<PartyModel>(getActivity()) {
                @Override
                public void onSuccess(PartyModel data) {
                    if (data.is_favorite) {
                        tvFocus.setText("已关注");
                    } else {
                        tvFocus.setText("关注");
                    }
                    tvFocus.setSelected(!data.is_favorite);

                    // Rebinding keeps the next click's direction in step: if the reply says
                    // is_favorite is true, the next click calls doFocus(false, id) and unfollows.
                    tvFocus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            doFocus(!data.is_favorite,data.id);
                        }
                    });

                    MqToastHelper.showToast(getContext(),R.string.TOAST_FOUCUS);
                }

                @Override
                public void onFailure(BaseResponse response) {
                    super.onFailure(response);
                }
            });
        } else {
            NetSubscribe.doPartyUnFocus(partyId,new CallBackSub<PartyModel>(getActivity()) {
                @Override
                public void onSuccess(PartyModel data) {
                    if (data.is_favorite) {
                        tvFocus.setText("已关注");
                    } else {
                        tvFocus.setText("关注");
                    }
                    tvFocus.setSelected(!data.is_favorite);

                    tvFocus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            doFocus(!data.is_favorite,data.id);
                        }
                    });

                    MqToastHelper.showToast(getContext(),R.string.TOAST_UNFOUCUS);
                }

                @Override
                public void onFailure(BaseResponse response) {
                    super.onFailure(response);
                }
            });
        }
    }


    private void initTopBg() {
        // The background is made exactly as tall as the measured toolbar, so it covers only the
        // bar area.
        int topHeight = CommonUtils.getMeasureHeight(mRootLayout.findViewById(R.id.toolbar));
        final View topBg = mRootLayout.findViewById(R.id.iv_top_bg);
        ViewGroup.LayoutParams layoutParams = topBg.getLayoutParams();
        layoutParams.height = topHeight;
        topBg.setLayoutParams(layoutParams);

        AppBarLayout appBarLayout = (AppBarLayout)mRootLayout.findViewById(com.netease.nim.uikit.R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float scrollRang = appBarLayout.getTotalScrollRange();
                // Alpha grows with how far the bar has collapsed. With a scroll range of 300 and
                // an offset of -150 it is 0.5; it reaches 1 at -300 and is 0 when fully expanded.
                float alpha = (float) (-verticalOffset)/ (scrollRang*1.0f);
                topBg.setAlpha(alpha);
            }
        });

    }

    private void initFragment(final PartyModel data) {
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();

        ViewPager viewPager = (ViewPager) mRootLayout.findViewById(R.id.viewPager_party);
        MagicIndicator magicIndicator = (MagicIndicator) mRootLayout.findViewById(R.id.magic_indicator5);

        // One Bundle is shared by both tabs. It carries the party id and, when the party has
        // links, only the first link under "link".
        Bundle bundle = new Bundle();
        bundle.putInt("id",id);
        if (data.links != null && data.links.size() > 0) {
            bundle.putSerializable("link",data.links.get(0));
        }
        OfficialMomentsFragment momentsFragment = new OfficialMomentsFragment();
        OfficialVideosFragment videosFragment = new OfficialVideosFragment();
        momentsFragment.setArguments(bundle);
        videosFragment.setArguments(bundle);

        fragmentList.add(momentsFragment);
        fragmentList.add(videosFragment);
        // The adapter serves fragments from the prepared list, which holds exactly two here:
        // position 0 is the moments tab and 1 the videos tab.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragmentList.get(i);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });

        // Titles are added in the same order as the fragments, so each tab label matches its page.
        titleList.add("广场");
        titleList.add("视频");
        navigator.setAdjustMode(true);
        navigator.setAdapter(new NavigatorAdapter(viewPager,titleList));
        magicIndicator.setNavigator(navigator);
        // Binding the indicator to the pager keeps the highlighted tab and the shown page in sync
        // in both directions.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_full_screen_party;
    }
}
