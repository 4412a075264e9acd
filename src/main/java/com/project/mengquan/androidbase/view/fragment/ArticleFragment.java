/*
 * Shows a two-tab, paged article feed in a two-column staggered grid under a header that holds a
 * banner and the tab strip, and keeps a separate cached list, page number and has-more flag for
 * each tab. Pull-to-refresh and an empty first resume call initPageData, which resets the current
 * tab's page, reloads the banner and then calls requestData. Load-more bumps the current tab's
 * page before calling requestData. requestData fetches that tab's type and page, and showData
 * merges the result into the tab's cache and copies the visible tab's cache into realDataList, the
 * list the adapter draws from. Tapping a tab swaps realDataList to that tab's cache and fetches
 * only when it is empty.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.huantansheng.easyphotos.R;
import com.project.mengquan.androidbase.common.adapter.FeedsAdapter;
import com.project.mengquan.androidbase.common.bannerView.BannerView;
import com.project.mengquan.androidbase.common.recyclerview.PaddingItemDecoration;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.model.BannerModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.view.activity.HomePageActivity;
import com.project.mengquan.androidbase.view.activity.article.ArticleDetailActivity;
import com.project.mengquan.androidbase.view.activity.preview.TikTokVideoPreviewActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.jetbrains.annotations.NotNull;

public class ArticleFragment extends BaseFragment {
    private View bannerView;
    private RecyclerView recyclerView;
    private FeedsAdapter homePageMomentsAdapter;
    /**
     * Per-tab caches; realDataList is the list handed to the adapter, so it is always refilled in
     * place with clear/addAll rather than reassigned, keeping the adapter pointing at it.
     */
    private List<ArticleModel> latestDataList = new ArrayList<>();
    private List<ArticleModel> hotDataList = new ArrayList<>();
    private List<ArticleModel> realDataList = new ArrayList<>();
    private RefreshLayout refreshLayout;
    /**
     * Mirrors the has-more flag of whichever tab is currently visible.
     */
    private Boolean canloadMore = true;
    private boolean latestCanLoadMore = true;
    private boolean hotCanLoadMore = true;
    /**
     * 0 selects the latest tab; any other index is treated as the hot tab.
     */
    private int currentTab = 0;
    /**
     * One-based page counters, one per tab, read by requestData and showData.
     */
    private int latestPage = 1;
    private int hotPage = 1;
    private static final String TYPE_LATEST = "latest";
    private static final String TYPE_HOT = "hot";

    @Override
    protected int getContentLayout() {
        return com.project.mengquan.androidbase.R.layout.fragment_home_feeds;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        recyclerView = mRootLayout.findViewById(R.id.recyclerview);
        // Two vertical columns; with gap handling off, spans are re-assigned by
        // invalidateSpanAssignments on every scroll below.
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // The adapter receives realDataList itself, so later changes to that list followed by
        // notifyDataSetChanged update the grid.
        homePageMomentsAdapter = new FeedsAdapter(realDataList, getActivity(), true);
        // Inflated against the RecyclerView for its layout params but not attached; the adapter
        // shows it as the header, and initTab and the banner code look views up inside it.
        bannerView = LayoutInflater.from(getContext()).inflate(com.project.mengquan.androidbase.R.layout.view_banner_home, recyclerView, false);
        initTab(bannerView);
        homePageMomentsAdapter.setHeaderView(bannerView);


        recyclerView.setAdapter(homePageMomentsAdapter);
        // Held for the scroll listener, which checks it for null before each use.
        final HomePageActivity homePageActivity = (HomePageActivity) getActivity();
        PaddingItemDecoration paddingItemDecoration = new PaddingItemDecoration(getContext());
        recyclerView.addItemDecoration(paddingItemDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                staggeredGridLayoutManager.invalidateSpanAssignments();
                if (homePageActivity != null) {
                    // A scroll up or no movement (dy <= 0) makes the top bar fully opaque; any
                    // downward scroll sets its alpha to 0.
                    if (dy <= 0) {
                        homePageActivity.setTopBarAlpha(1);
                    } else {
                        homePageActivity.setTopBarAlpha(0);
                    }
                }
            }
        });

        homePageMomentsAdapter.setOnItemClickListenr(new FeedsAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                if (getActivity() != null) {
                    // The clicked position is used directly as an index into realDataList.
                    int id = realDataList.get(position).id;
                    // Type "2" opens the video preview with the id plus the whole serialized model
                    // under "data"; every other type opens the article detail with the id only.
                    if ("2".equals(realDataList.get(position).type)) {
                        Intent intent = new Intent(getContext(), TikTokVideoPreviewActivity.class);
                        intent.putExtra("id", id);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", realDataList.get(position));
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
                        intent.putExtra("id", id);
                        getActivity().startActivity(intent);
                    }

                }
            }
        });

        // The adapter's own load-more is off; paging is driven by the refresh layout's load-more
        // listener below.
        homePageMomentsAdapter.setEnableLoadmore(false);
        refreshLayout = mRootLayout.findViewById(com.project.mengquan.androidbase.R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-to-refresh resets the current tab to page 1 and reloads the banner.
                initPageData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is raised before requestData reads it; on failure or an empty body
                // requestData lowers it again, so the next load-more asks for the same page.
                if (currentTab == 0) {
                    latestPage++;
                } else {
                    hotPage++;
                }
                requestData();
            }
        });
    }

    /**
     * Builds the tab strip inside the header view; tab clicks switch currentTab and the visible
     * list directly, since no pager backs the indicator.
     */
    public void initTab(View headerView) {
        final CommonNavigator commonNavigator = new CommonNavigator(getContext());
        final MagicIndicator magicIndicator = headerView.findViewById(com.project.mengquan.androidbase.R.id.magic_indicator);
        final List<String> tabList = new ArrayList<>();
        tabList.add("新鲜");
        tabList.add("热门");

        // Adjust mode spreads the titles evenly across the strip's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                MyColorTransitionPagerTitleView simplePagerTitleView = new MyColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabList.get(index));
                // Starts at the x32 size that onEnter uses for the selected tab.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getDimensionPixel(com.project.mengquan.androidbase.R.dimen.x32));
                simplePagerTitleView.getPaint().setFakeBoldText(true);

                int normalColor = ContextCompat.getColor(context, com.project.mengquan.androidbase.R.color.black_65);
                int selectedColor = ContextCompat.getColor(context, com.project.mengquan.androidbase.R.color.black_85);
                simplePagerTitleView.setNormalColor(normalColor);
                simplePagerTitleView.setSelectedColor(selectedColor);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a real switch swaps the list, restores the tab's has-more flag and
                        // footer; tapping the current tab just re-runs the indicator update below.
                        if (currentTab != index) {
                            currentTab = index;
                            realDataList.clear();
                            if (currentTab == 0) {
                                realDataList.addAll(latestDataList);
                            } else {
                                realDataList.addAll(hotDataList);
                            }
                            canloadMore = currentTab == 0 ? latestCanLoadMore : hotCanLoadMore;
                            refreshLayout.setEnableLoadMore(canloadMore);
                            // The end-of-list footer is shown only when the tab has no more pages,
                            // otherwise removed.
                            homePageMomentsAdapter.setFooterView(canloadMore ? null : LayoutInflater.from(getContext()).inflate(com.project.mengquan.androidbase.R.layout.view_bottom_comment, null));
                            homePageMomentsAdapter.notifyDataSetChanged();
                            // An empty cache, as on the first visit to the hot tab, triggers a
                            // fetch using that tab's current page counter.
                            if (realDataList.size() == 0) {
                                requestData();
                            }
                        }
                        // With no pager, the indicator is moved by hand: select the page, then
                        // report a scroll with offset 0 so the line settles under the tapped tab.
                        magicIndicator.onPageSelected(index);
                        magicIndicator.onPageScrolled(index, 0.0f, 0);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // With a single title no indicator is drawn; the two titles built here always get
                // one.
                if (tabList.size() == 1) {
                    return null;
                }
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setYOffset(UIUtil.dip2px(context, 10));
                indicator.setLineHeight(CommonUtils.getDimensionPixel(com.project.mengquan.androidbase.R.dimen.x4));
                indicator.setLineWidth(CommonUtils.getDimensionPixel(com.project.mengquan.androidbase.R.dimen.x40));
                indicator.setColors(ContextCompat.getColor(context, com.project.mengquan.androidbase.R.color.theme_color));
                // A 100sp radius exceeds the line height, so the indicator is drawn with fully
                // rounded ends.
                float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 100, context.getResources().getDisplayMetrics());
                indicator.setRoundRadius(radius);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }


    /**
     * Merges one page for the given type into that tab's cache, then refreshes the visible list,
     * load-more state and footer.
     */
    private void showData(String type, PagedResponse<ArticleModel> response) {

        int page = 1;
        if ("latest".equals(type)) {
            page = latestPage;
        } else {
            page = hotPage;
        }

        // Page 1 means a refresh, so the tab's cache is replaced; later pages are appended.
        if (page == 1) {
            realDataList.clear();
            if ("latest".equals(type)) {
                latestDataList.clear();
            } else {
                hotDataList.clear();
            }
        }

        if ("latest".equals(type)) {
            latestDataList.addAll(response.data);
            // More pages exist while the server total exceeds what is cached, e.g. total 25 after
            // two pages of 10 gives 20 < 25, true; after the third page 25 < 25 is false.
            latestCanLoadMore = response.total > latestDataList.size();
        } else {
            hotDataList.addAll(response.data);
            hotCanLoadMore = response.total > hotDataList.size();
        }
        // realDataList is rebuilt from the current tab, not from the type that arrived, so a
        // response for a tab the user has left only fills its cache.
        realDataList.clear();
        realDataList.addAll(currentTab == 0 ? latestDataList : hotDataList);
        canloadMore = currentTab == 0 ? latestCanLoadMore : hotCanLoadMore;
        refreshLayout.setEnableLoadMore(canloadMore);
        if (!canloadMore) {
            View bottom = LayoutInflater.from(getContext()).inflate(com.project.mengquan.androidbase.R.layout.view_bottom_comment, null);
            homePageMomentsAdapter.setFooterView(bottom);
        } else {
            homePageMomentsAdapter.setFooterView(null);
        }
        homePageMomentsAdapter.notifyDataSetChanged();
    }

    /**
     * Captures the type in typeCp so the callbacks credit or roll back the tab that was requested
     * even if currentTab changes before the reply.
     */
    private void requestData() {
        int page = 1;
        final String typeCp;
        if (currentTab == 0) {
            typeCp = TYPE_LATEST;
            page = latestPage;
        } else {
            typeCp = TYPE_HOT;
            page = hotPage;
        }
        NetSubscribe.getFeeds(typeCp, page, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener<BaseResponse<PagedResponse<ArticleModel>>>() {
            @Override
            public void onSuccess(BaseResponse<PagedResponse<ArticleModel>> data) {
                // Both spinners are stopped whatever started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore(true);
                if (data != null && data.getData() != null) {
                    showData(typeCp, data.getData());
                } else {
                    // A missing body rolls back the page counter, like a failure.
                    if (TYPE_LATEST.equals(typeCp)) {
                        latestPage--;
                    } else {
                        hotPage--;
                    }
                }
            }

            @Override
            public void onFailure(BaseResponse data) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore(false);
                // Shows the server's message as a warning before rolling back the page.
                MqToastHelper.showWarning(getContext(), data.getMsg());
                if (TYPE_LATEST.equals(typeCp)) {
                    latestPage--;
                } else {
                    hotPage--;
                }
            }
        }));
    }

    /**
     * Loads only while the visible list is empty, so returning to the fragment does not refetch a
     * filled feed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (realDataList.size() == 0) {
            initPageData();
        }
    }

    /**
     * Resets the current tab to page 1 and refreshes the banner independently of the feed. Only the
     * current tab is requested; the other tab keeps its old list and page until it is tapped.
     */
    private void initPageData() {
        // Only the current tab's page is reset.
        if (currentTab == 0) {
            latestPage = 1;
        } else {
            hotPage = 1;
        }
        NetSubscribe.getBanner(new CallBackSub<List<BannerModel>>() {
            @Override
            public void onSuccess(List<BannerModel> data) {
                // An empty or null banner list leaves the banner as it was.
                if (data != null && data.size() > 0) {
                    BannerView bannerView = ArticleFragment.this.bannerView.findViewById(com.project.mengquan.androidbase.R.id.convenientBanner);
                    bannerView.setRoundNetwordImagePages(data);
                    bannerView.startTurning();
                }
            }
        });
        requestData();
    }

    /**
     * Title view that changes text size as the indicator moves onto or away from it.
     */
    public class MyColorTransitionPagerTitleView extends ColorTransitionPagerTitleView {

        public MyColorTransitionPagerTitleView(Context context) {
            super(context);
        }

        /**
         * Left empty, so selection events do nothing here; colour and size follow onEnter and
         * onLeave.
         */
        @Override
        public void onSelected(int index, int totalCount) {

        }

        @Override
        public void onDeselected(int index, int totalCount) {

        }

        @Override
        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
            super.onLeave(index, totalCount, leavePercent, leftToRight);
            // Shrinks a tab being left to the x26 size.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getDimensionPixel(com.project.mengquan.androidbase.R.dimen.x26));
        }

        @Override
        public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
            super.onEnter(index, totalCount, enterPercent, leftToRight);
            // Grows the tab being entered back to the x32 size.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getDimensionPixel(com.project.mengquan.androidbase.R.dimen.x32));
        }
    }

    /**
     * Nothing is loaded here; the first load happens in onResume.
     */
    @Override
    protected void initData() {
    }
}
