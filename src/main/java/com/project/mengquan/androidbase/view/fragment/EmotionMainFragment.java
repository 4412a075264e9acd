/*
 * Hosts the emotion panel: a pager of child fragments with two tab headers above it. Only the
 * emoji grid fragment is added and the second tab is hidden, so the panel shows one page. Clicking
 * a tab selects its header, clears the other one and moves the pager to the matching index.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RelativeLayout;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class EmotionMainFragment extends BaseFragment {
    private NoScrollViewPager viewPager;
    /**
     * Child pages in tab order; the adapter returns these instances rather than creating new ones.
     */
    private List<BaseFragment> fragments;
    private RelativeLayout rlTabOne,rlTabTwo;
    public EmotionMainFragment() {
        fragments = new ArrayList<>();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_emoji_viewpager;
    }

    @Override
    protected void initContentView() {
        viewPager = mRootLayout.findViewById(R.id.viewpager);
        rlTabOne = mRootLayout.findViewById(R.id.rl_tab_one);
        rlTabTwo = mRootLayout.findViewById(R.id.rl_tab_two);
        // Hidden because initData adds only the emoji page, so no fragment sits at index 1.
        rlTabTwo.setVisibility(View.GONE);
        rlTabOne.setSelected(true);
    }

    @Override
    protected void initData() {
        fragments.add(new EmotionEmojiFragment());
        rlTabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlTabOne.setSelected(true);
                rlTabTwo.setSelected(false);
                viewPager.setCurrentItem(0);
            }
        });
        rlTabTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlTabOne.setSelected(false);
                rlTabTwo.setSelected(true);
                viewPager.setCurrentItem(1);
            }
        });
        // Uses the child fragment manager because the pages are nested inside this fragment.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);
        // Shows the first tab's page, matching rlTabOne being selected in initContentView.
        viewPager.setCurrentItem(0);
    }
}
