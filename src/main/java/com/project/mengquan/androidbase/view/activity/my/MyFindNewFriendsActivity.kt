/*
 * Shows a horizontal list of user cards that snaps one card at a time. Cards come page by page
 * from NetSubscribe.findFriend, filtered by the tag ids picked in ChooseFriendTagDialog. loadData,
 * onChoose and the adapter's load-more all go through findUser: a first page replaces dataList and
 * later pages append to it. A scroll listener records the snapped card in currentIndex, and
 * refreshFocusLayout animates the follow and next buttons to match that card's is_following.
 * initView must run first, because it sets layoutManager and snapHelper, which getCurrentCardIndex
 * reads.
 */
package com.project.mengquan.androidbase.view.activity.my

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SnapHelper
import android.view.View
import android.view.animation.LinearInterpolator

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.IBasePresenter
import com.project.mengquan.androidbase.common.SimpleBaseActivity
import com.project.mengquan.androidbase.common.adapter.BaseLoadMoreAdapter
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.model.FindFriendRequest
import com.project.mengquan.androidbase.model.FindFriendTag
import com.project.mengquan.androidbase.model.UserInfo
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.BaseResponse
import com.project.mengquan.androidbase.net.CallBackSub
import com.project.mengquan.androidbase.net.netApi.NetSubscribe
import com.project.mengquan.androidbase.router.Router
import com.project.mengquan.androidbase.utils.CommonUtils
import com.project.mengquan.androidbase.utils.MqToastHelper
import com.project.mengquan.androidbase.view.dialog.AlertMsgDialog
import com.project.mengquan.androidbase.view.dialog.ChooseFriendTagDialog
import com.project.mengquan.androidbase.view.viewholder.FindNewViewHolder
import kotlinx.android.synthetic.main.activity_my_find_friends.*

class MyFindNewFriendsActivity : SimpleBaseActivity(), ChooseFriendTagDialog.ChooseFriendTagListener {
    override fun getTopBackground(): Int {
        return R.drawable.bg_header_find_friends
    }

    override fun getFullBackground(): Int {
        return R.color.white
    }

    override fun getPresenter(): IBasePresenter<*>? {
        return null
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_my_find_friends
    }

    // Backing list shared with the adapter, so every change here must be followed by a notify call
    // for the cards to update.
    val dataList = arrayListOf<UserInfo>()
    var adapter: CommonRecyclerAdapter<UserInfo>? = null
    // Carries the selected tag_ids; the same instance is reused for every page request until
    // onChoose replaces its tags.
    var findRequest: FindFriendRequest = FindFriendRequest()
    // One-based page number; load-more increments it before requesting, and onFailure rolls it
    // back.
    var page: Int = 1


    // Created on the first filter tap and reused afterwards; onPause dismisses it if it is
    // showing.
    internal var dialog: ChooseFriendTagDialog? = null


    override fun initView() {
        setTitle("一起铲屎的TA")
        // With the needJump extra, a right-hand skip action calls doFinish and the back button is
        // hidden.
        if (intent.getBooleanExtra("needJump", false)) {
            setRightTitle("跳过", object : View.OnClickListener {
                override fun onClick(v: View?) {
                    doFinish()
                }

            })
            findViewById<View>(R.id.iv_common_back).visibility = View.GONE
        }
        // Kept in a field because getCurrentCardIndex passes it to the snap helper to find the
        // snapped card.
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerview.layoutManager = layoutManager
        adapter = CommonRecyclerAdapter(dataList, FindNewViewHolder(this@MyFindNewFriendsActivity))
        adapter?.initLoadMore(recyclerview, object : BaseLoadMoreAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // The page is advanced before the request so findUser asks for the next one; a
                // failed request restores it.
                page++
                findUser()
            }
        })
        adapter?.setOnItemClickListenr(object : CommonRecyclerAdapter.OnItemClickListener {
            override fun onItemClicked(view: View, position: Int) {
                Router.goUserHome(context, dataList[position].id)
            }
        })
        rootView.setBackgroundColor(resources.getColor(R.color.white))
        recyclerview.adapter = adapter
        // A pager snap helper settles on exactly one card, which is what getCurrentCardIndex
        // treats as the current card.
        snapHelper = PagerSnapHelper()

        snapHelper?.attachToRecyclerView(recyclerview)
        llFilter.setOnClickListener {
            showFilterDialog()
        }
        iv_focus.setOnClickListener {
            // -1 means no card is snapped (for example, an empty list), so the tap does nothing.
            val index = getCurrentCardIndex()
            if (index != -1) {
                doFollow(index)
            }
        }
        iv_next.setOnClickListener {
            val index = getCurrentCardIndex()
            if (index != -1) {
                // Dropping the card shifts the following cards down one slot. For [A, B, C] with B
                // snapped at 1, C becomes index 1 and the buttons then reflect C. If the removed
                // card was the last one, refreshFocusLayout's size check makes it do nothing.
                dataList.removeAt(index)
                adapter?.notifyItemRemoved(index)
                if (index == 0) {
                    // Removing the first card also rebinds position 0, so the card that moved into
                    // that slot is drawn again.
                    adapter?.notifyItemChanged(0)
                }
                refreshFocusLayout(currentIndex)
            }
        }
        // onScrolled fires many times during a drag; the buttons are refreshed only when the
        // snapped index actually changes.
        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val index = getCurrentCardIndex()
                if (index != -1) {
                    if (currentIndex != index) {
                        currentIndex = index
                        refreshFocusLayout(currentIndex)
                    }
                }
            }
        })
    }

    private fun showFilterDialog() {
        if (dialog == null) {
            dialog = ChooseFriendTagDialog(this)
            dialog?.setChooseFriendTagListener(this)
        }
        dialog!!.show()

    }

    // New tags restart at page 1, so the results replace the current list instead of being
    // appended.
    override fun onChoose(tag: List<FindFriendTag>) {
        page = 1
        findRequest.tag_ids.clear()
        findRequest.tag_ids.addAll(tag.map { it.id })
        findUser()
    }


    override fun onPause() {
        super.onPause()

        if (dialog?.isShowing ?: false) {
            dialog?.dismiss()
        }
    }


    override fun loadData() {
        findUser()
    }

    fun findUser() {
        // Load-more stays off while a request is in flight, so a second scroll to the end cannot
        // request the same page twice.
        adapter?.setEnableLoadmore(false)
        NetSubscribe.findFriend(page, findRequest, object : CallBackSub<PagedResponse<UserInfo>>(context) {
            override fun onSuccess(d: PagedResponse<UserInfo>) {
                adapter?.finishLoadmore()
                if (page == 1) {
                    dataList.clear()
                }
                dataList.addAll(d.data)
                adapter?.notifyDataSetChanged()
                // More pages are offered only while fewer cards are loaded than the server total.
                // With a total of 25 and pages of 10, load-more is disabled once page 3 brings the
                // size to 25.
                adapter?.setEnableLoadmore(dataList.size < d.total)
                // A first-page load jumps back to the first card; appended pages keep the position.
                if (page == 1) {
                    recyclerview.scrollToPosition(0)
                }
                // The index is refreshed after a load because the card at currentIndex may now be
                // a different user.
                refreshFocusLayout(currentIndex)
            }

            override fun onFailure(baseResponse: BaseResponse<*>?) {
                super.onFailure(baseResponse)
                adapter?.finishLoadmore()
                // A failed later page restores the previous page number and re-enables load-more,
                // so the next attempt asks for the same page again. A failed first page leaves the
                // list as it was.
                if (page > 1) {
                    page--
                    adapter?.setEnableLoadmore(true)
                }
            }
        })
    }

    // Index of the snapped card; only the scroll listener updates it.
    var currentIndex: Int = 0
    // Follows the card's user if not yet followed. Otherwise it asks for confirmation in an
    // AlertMsgDialog before unfollowing. In both cases the flag and the buttons change only after
    // the server call succeeds.
    private fun doFollow(position: Int) {
        if (!dataList[position].is_following) {
            showLoading("")
            NetSubscribe.doFollow(dataList[position].id, object : CallBackSub<Any>(context) {
                override fun onSuccess(d: Any?) {
                    hideLoading()
                    dataList[position].is_following = true
                    refreshFocusLayout(position)
                    MqToastHelper.showToast(AppConfigLib.getContext(), R.string.TOAST_FOUCUS)
                }

                override fun onFailure(baseResponse: BaseResponse<*>?) {
                    super.onFailure(baseResponse)
                    hideLoading()
                }

            })
        } else {
            val dialog = AlertMsgDialog(this@MyFindNewFriendsActivity)
            dialog.setTitle(getString(R.string.ensure_unfollow))
            dialog.setmCancelText("取消")
            dialog.setOkText("确定")
            dialog.setmOnCompleteListener(object : AlertMsgDialog.OnCompleteListener {
                override fun onCancel() {
                }

                override fun onComplete() {
                    showLoading("")
                    NetSubscribe.doUnFollow(dataList[position].id, object : CallBackSub<Any>(context) {
                        override fun onSuccess(d: Any?) {
                            hideLoading()
                            dataList[position].is_following = false
                            refreshFocusLayout(position)
                            MqToastHelper.showToast(AppConfigLib.getContext(), R.string.TOAST_UNFOUCUS)
                        }

                        override fun onFailure(baseResponse: BaseResponse<*>?) {
                            super.onFailure(baseResponse)
                            hideLoading()
                        }

                    })
                }
            })
            dialog.showDialog()
        }
    }

    // iv_focus.isSelected mirrors the card's is_following. The animations run only when that state
    // changes, so repeated calls for the same card leave the buttons still. On following, the
    // follow button slides right and the next button fades out; on unfollowing, the reverse
    // happens.
    fun refreshFocusLayout(position: Int) {
        if (dataList.size > position) {
            if (!iv_focus.isSelected && dataList[position].is_following) {
                rightTranslationX(iv_focus)
                hideAnimator(iv_next)
            } else if (iv_focus.isSelected and !dataList[position].is_following) {
                leftTranslationX(iv_focus)
                showAnimator(iv_next)
            }
            iv_focus.isSelected = dataList[position].is_following
        }
    }

    // Returns the adapter layout position of the view the snap helper has settled on, or -1 if
    // there is none.
    private fun getCurrentCardIndex(): Int {
        val snapView = snapHelper?.findSnapView(layoutManager)
        if (snapView != null) {
            return recyclerview.getChildLayoutPosition(snapView)
        }
        return -1
    }

    private fun rightTranslationX(view: View) {
        // Moves the follow button from its left edge to x110 pixels further right over 200 ms.
        val animatorReceiveX = ObjectAnimator.ofFloat(view, "translationX", iv_focus.left * 1.0f, iv_focus.left * 1.0f + CommonUtils.getDimensionPixel(R.dimen.x110))
        val animatorSet = AnimatorSet()
        animatorSet.duration = 200
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.playTogether(animatorReceiveX)
        animatorSet.start()
    }

    private fun leftTranslationX(view: View) {
        // The reverse slide, back from left plus x110 to left, over a shorter 100 ms.
        val animatorReceiveX = ObjectAnimator.ofFloat(view, "translationX", iv_focus.left * 1.0f + CommonUtils.getDimensionPixel(R.dimen.x110), iv_focus.left * 1.0f)
        val animatorSet = AnimatorSet()
        animatorSet.duration = 100
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.playTogether(animatorReceiveX)
        animatorSet.start()
    }


    private fun hideAnimator(view: View) {
        // Only alpha changes, so the view keeps its place in the layout while faded out.
        val alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        val animatorSet = AnimatorSet()
        animatorSet.duration = 200
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.playTogether(alpha)
        animatorSet.start()
    }

    private fun showAnimator(view: View) {
        val alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.duration = 100
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.playTogether(alpha)
        animatorSet.start()
    }

    // Both are assigned in initView and read by getCurrentCardIndex; before initView, findSnapView
    // is not reached and the index is -1.
    var layoutManager: LinearLayoutManager? = null
    var snapHelper: SnapHelper? = null


}
