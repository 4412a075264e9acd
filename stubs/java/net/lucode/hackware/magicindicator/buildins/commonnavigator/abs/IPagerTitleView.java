// Stand-in for MagicIndicator's IPagerTitleView: a tab title told about selection and scrolling.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent 0..1: how far the selection has moved away from this tab. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent 0..1: how far the selection has moved onto this tab. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
