/*
 * Shows a swipeable set of party tabs with a tab strip on top: a fixed first tab holding
 * PartyFragment, then one FullScreenPartyFragment for each official party fetched from the
 * network. initView wires the publish and search buttons and builds the pager with only the first
 * tab. The success callback in loadData calls initFragment again with the fetched list, which
 * replaces the navigator and the pager adapter. onResume shows the publish button only for users
 * whose is_kol equals 1.
 */
package com.project.mengquan.androidbase.view.activity.party;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.model.OfficialPartyModel;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.fragment.FullScreenPartyFragment;
import com.project.mengquan.androidbase.view.fragment.PartyFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class PartyActivity extends BaseActivity {

    /**
     * Pager shared by initFragment and the tab click listeners; it is assigned in initView before
     * initFragment is first called, and initFragment needs it set.
     */
    private ViewPager viewPager;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_party;
    }

    @Override
    protected BasePresenter getPresenter() {
        // No presenter is used; this screen makes its own network call from loadData.
        return null;
    }

    @Override
    protected int getTopContentId() {
        return R.id.lib_layout_header_party;
    }

    @Override
    protected String getEventName() {
        return "event_index";
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        findViewById(R.id.iv_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.goPartyPublish(getContext());
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openGlobalSearch(getContext());
            }
        });
        // Builds the pager with only the fixed first tab so the screen has content before the
        // official parties arrive; passing null skips the per-party loop.
        initFragment(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visibility is checked again on each resume, so a change to the logged-in user's is_kol
        // flag shows up when returning to this screen; a missing user hides the button.
        if (AppConfigLib.getUserInfo() != null && Integer.valueOf(1).equals(AppConfigLib.getUserInfo().is_kol)) {
            findViewById(R.id.iv_publish).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_publish).setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        // On success the whole pager is rebuilt with the fetched parties; nothing here overrides
        // failure handling, so on failure the single-tab pager from initView is left as it is.
        NetSubscribe.getOfficalPartys(new CallBackSub<List<OfficialPartyModel>>(getContext()) {
            @Override
            public void onSuccess(List<OfficialPartyModel> response) {
                initFragment(response);
            }
        });
    }

    /**
     * Rebuilds the tabs from scratch on each call, filling tabList and listfragment in the same
     * order so tab index i always opens fragment i. For example, two parties give the fixed title
     * plus both party titles, which is 3 tabs at indexes 0 to 2.
     */
    private void initFragment(List<OfficialPartyModel> response) {
        final List<String> tabList = new ArrayList<>();
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        final List<Fragment> listfragment = new ArrayList<>();
        PartyFragment partyFragment0 = new PartyFragment();
        listfragment.add(partyFragment0);
        tabList.add("活动");
        // A null or empty response leaves only the first tab.
        if (response != null && response.size() > 0) {
            Bundle bundle;
            for (OfficialPartyModel model : response) {
                FullScreenPartyFragment partyFragment = new FullScreenPartyFragment();
                bundle = new Bundle();
                // Each full-screen fragment receives its party id in its arguments under the key
                // "id".
                bundle.putInt("id", model.id);
                partyFragment.setArguments(bundle);
                listfragment.add(partyFragment);
                tabList.add(model.title);
                // Sends one statistics event for each party shown, named after its id, so id 7
                // gives official_event_7.
                onStatistEvent("official_event_" + model.id);
            }
        }

        // The adapter returns the fragment instances created above by position; each initFragment
        // call builds a new adapter.
        final FragmentPagerAdapter myPagerAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return listfragment.get(position);
            }

            @Override
            public int getCount() {
                return listfragment.size();
            }
        };
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title color moves between the normal and selected colors as the pages
                // scroll.
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(tabList.get(index));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getDimensionPixel(R.dimen.x32));
                colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);
                int normalColor = ContextCompat.getColor(context, R.color.white_65);
                int selectedColor = ContextCompat.getColor(context, R.color.white);
                colorTransitionPagerTitleView.setNormalColor(normalColor);
                colorTransitionPagerTitleView.setSelectedColor(selectedColor);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured separately for each title, so tapping a title moves
                        // the pager to the fragment with the same index.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No underline is drawn when there is only one tab, as before the official parties
                // load or when none are returned.
                if (tabList.size() == 1)
                    return null;
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below rather than at the
                // width of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setYOffset(UIUtil.dip2px(context, 4));
                indicator.setLineHeight(CommonUtils.getDimensionPixel(R.dimen.x4));
                indicator.setLineWidth(CommonUtils.getDimensionPixel(R.dimen.x40));
                indicator.setColors(ContextCompat.getColor(context, R.color.white));
                // A radius of 100sp is far larger than the line height, so both ends of the line
                // are drawn fully rounded.
                indicator.setRoundRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 100, context.getResources().getDisplayMetrics()));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding passes the pager's scroll and selection events to the tab strip; the adapter is
        // then set and the first page selected, which returns to the first tab when the pager is
        // rebuilt after loading.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setCurrentItem(0);
    }
}
