/*
 * Second step of creating a pet, where the user picks a pet kind from a scrollable list or from a
 * search screen. initView builds one RecyclerView from three stacked sub-adapters: a header row, a
 * four-column grid of hot kinds and a full list of kinds. loadData requests the hot kinds first
 * and only then the full list, which feeds the item decoration and the A-Z quick selector bar.
 * Picking a kind, directly or via the search result, writes its id and name into the request
 * received from step one and passes it on to step three.
 */
package com.project.mengquan.androidbase.view.activity.step;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.VCommonAdapter;
import com.project.mengquan.androidbase.common.recyclerview.PetTypeDecoration;
import com.project.mengquan.androidbase.common.widget.QuickSelectorBar;
import com.project.mengquan.androidbase.model.PetTypeModel;
import com.project.mengquan.androidbase.model.request.AddPetRequest;
import com.project.mengquan.androidbase.model.response.AllPetTypeResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.view.viewholder.PetTypeHotHeaderViewHolder;
import com.project.mengquan.androidbase.view.viewholder.StepTwoHotViewHolder;
import com.project.mengquan.androidbase.view.viewholder.StepTwoPetTypeViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 创建宠物 step 2   选择种类
 */
public class AddPetStepTwoActivity extends BaseActivity {
    //搜索requestCode
    private static final int SEARCH_REQUEST_CODE = 1;

    private QuickSelectorBar quickSelectorBar;//A-Z
    private ImageView ivSearch;//搜索
    private LinearLayout llSearch;

    private RecyclerView recyclerView;
    /**
     * Holds one placeholder object so the header row is shown; it is emptied when there are no hot
     * kinds, which also shrinks the start offset used for the full list.
     */
    private List<Object> hotHeaderList = new ArrayList<>();
    private List<PetTypeModel> hotList = new ArrayList<>();
    private List<PetTypeModel> petTypeList = new ArrayList<>();

    private DelegateAdapter delegateAdapter;
    private VCommonAdapter hotHeaderAdapter;
    private VCommonAdapter hotAdapter;
    private VCommonAdapter petTypeAdapter;


    private PetTypeDecoration petTypeDecoration;
    /**
     * Only forwarded to step three, unchanged.
     */
    private boolean needJump = false;

    /**
     * Received from the previous step; goNextStep fills in the chosen kind and forwards this same
     * object.
     */
    private AddPetRequest addPetRequest;

    /**
     * Kind category from the caller, default 1; sent with both network requests and passed on to
     * the search screen and step three.
     */
    private int type = 1;


    private Toast toast;
    private View toastView;

    private HashMap<String, Integer> indexHashMap = new HashMap<>();//用来存放bar上每个字母 在数据的位置
    private VirtualLayoutManager layoutManager;

    @Override
    protected String getEventName() {
        return "pet_create_kind";
    }


    @Override
    protected int getFullBackground() {
        return R.drawable.bg_common;
    }


    @Override
    protected int getContentLayout() {
        return R.layout.activity_step_two;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        // A missing "data" extra leaves addPetRequest null, which makes every selection end in the
        // error warning.
        type = getIntent().getIntExtra("type", 1);
        needJump = getIntent().getBooleanExtra("needJump", false);
        addPetRequest = (AddPetRequest) getIntent().
                getSerializableExtra("data");

        quickSelectorBar = findViewById(R.id.quick_selector_bar);
        ivSearch = findViewById(R.id.iv_search);
        llSearch = findViewById(R.id.ll_searchbar);
        //VirtualLayout
        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new VirtualLayoutManager(this, VirtualLayoutManager.VERTICAL);
        delegateAdapter = new DelegateAdapter(layoutManager);
        // Adapter order sets the positions: the header is position 0, hot kinds follow at
        // 1..hotList.size(), then the full list.
        GridLayoutHelper gridHelper = new GridLayoutHelper(4);
        gridHelper.setAutoExpand(false);
        // Four columns leave three gaps, so the width left after the dimension is split by 3; e.g.
        // a 1080 px screen and a 780 px dimension give a 100 px gap.
        int hGap = (int) ((QMUIDisplayHelper.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.x568)) / 3f);
        gridHelper.setHGap(hGap);
        int vGap = getResources().getDimensionPixelSize(R.dimen.x32);
        gridHelper.setVGap(vGap);
        hotHeaderList.add(new Object());
        hotHeaderAdapter = new VCommonAdapter(hotHeaderList, new PetTypeHotHeaderViewHolder(this), 0, new LinearLayoutHelper());
        hotAdapter = new VCommonAdapter(hotList, new StepTwoHotViewHolder(this), 1, gridHelper);
        petTypeAdapter = new VCommonAdapter(petTypeList, new StepTwoPetTypeViewHolder(this), 2, new LinearLayoutHelper());
        delegateAdapter.addAdapter(hotHeaderAdapter);
        delegateAdapter.addAdapter(hotAdapter);
        delegateAdapter.addAdapter(petTypeAdapter);
        final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Keeps up to 20 recycled views for view type 0 in the shared pool.
        viewPool.setMaxRecycledViews(0, 20);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(delegateAdapter);
        //点击事件
        petTypeAdapter.setOnItemClickListenr(new VCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(@NotNull View view, int position) {
                // The click position is used directly as an index into petTypeList.
                goNextStep(petTypeList.get(position).id, petTypeList.get(position).name);
            }
        });
        hotAdapter.setOnItemClickListenr(new VCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(@NotNull View view, int position) {
                goNextStep(hotList.get(position).id, hotList.get(position).name);
            }
        });
        findViewById(R.id.ll_search_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearch();
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearch();
            }
        });
        ((AppBarLayout) findViewById(R.id.app_bar_layout)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // i runs from 0 (expanded) to minus the total scroll range (collapsed), so percent
                // goes from 0 to 1; e.g. a range of 200 and i = -50 give 0.25, fading the search
                // bar to 0.75 and the search icon to 0.25.
                float percent = -i / (appBarLayout.getTotalScrollRange() * 1.0f);
                llSearch.setAlpha(1 - percent);
                ivSearch.setAlpha(percent);
            }
        });
    }


    /**
     * 选择了宠物种类跳转
     */
    private void goNextStep(int kindId, String kindName) {
        // Goes on only when a request exists and the name is non-empty; a search result without a
        // name (null, with id -1) also ends in the warning.
        Intent intent = new Intent(getContext(), AddPetStepThreeActivity.class);
        if (addPetRequest != null && !TextUtils.isEmpty(kindName)) {
            addPetRequest.kind_id = kindId;
            addPetRequest.name = kindName;
            intent.putExtra("type", type);
            intent.putExtra("data", addPetRequest);
            intent.putExtra("needJump", needJump);
            startActivity(intent);
        } else {
            showWarning("数据出错");
        }

    }

    /**
     * 去搜索
     */
    private void goSearch() {
        // The result comes back through onActivityResult under SEARCH_REQUEST_CODE.
        Intent intent = new Intent(getContext(), AddPetStepTwoSearchActivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, SEARCH_REQUEST_CODE);
    }

    @Override
    protected void loadData() {
        showLoading("");
        //热门
        NetSubscribe.getHotPetType(type, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<List<PetTypeModel>>>() {
            @Override
            public void onSuccess(BaseResponse<List<PetTypeModel>> response) {
                hideLoading();
                // An empty hot list clears the header placeholder instead, so the header row
                // disappears.
                if (response != null && response.getData() != null && response.getData().size() > 0) {
                    hotList.clear();
                    hotList.addAll(response.getData());
                    hotAdapter.notifyDataSetChanged();
                } else {
                    hotHeaderList.clear();
                    hotHeaderAdapter.notifyDataSetChanged();
                }
                // The full list is requested only after the hot request succeeds, so the
                // decoration and letter positions can use the final hot and header sizes; a hot
                // failure skips it.
                getAllPet(type);
            }

            @Override
            public void onFailure(BaseResponse response) {
                showWarning(response.getMsg());
                hideLoading();
            }
        }));
    }

    private void getAllPet(int type) {
        // A second loading indicator, since hideLoading was already called for the hot request.
        showLoading("");
        NetSubscribe.getAllPetType(type, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<List<AllPetTypeResponse>>>() {
            @Override
            public void onSuccess(BaseResponse<List<AllPetTypeResponse>> response) {
                hideLoading();
                // An empty or missing result leaves the list, decoration and selector bar as they
                // were.
                if (response != null && response.getData() != null && response.getData().size() > 0) {
                    showAllPetType(response.getData());
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                hideLoading();
                showWarning(response.getMsg());
            }
        }));
    }

    /**
     * Rebuilds indexHashMap on each call, mapping each bar letter to the adapter position to
     * scroll to; "热" maps to 0, the header row.
     */
    private List<String> getLetterList(List<PetTypeModel> petTypeModelList) {
        indexHashMap = new HashMap<>();
        List<String> lists = new ArrayList<>();
        lists.add("热");
        indexHashMap.put("热", 0);
        for (int i = 0; i < petTypeModelList.size(); i++) {
            PetTypeModel petTypeModel = petTypeModelList.get(i);
            if (lists.size() == 0) {
                lists.add(petTypeModel.prefix + "");
                indexHashMap.put(petTypeModel.prefix + "", i + 1 + hotList.size());
            } else if (!lists.get(lists.size() - 1).equals(petTypeModel.prefix)) {
                lists.add(petTypeModel.prefix + "");
                indexHashMap.put(petTypeModel.prefix + "", i + 1 + hotList.size());
            }
        }
        return lists;
    }

    /**
     * The parameter shadows the field, so the field is reached through this; the grouped response
     * is flattened into one list in response order.
     */
    private void showAllPetType(List<AllPetTypeResponse> petTypeList) {
        this.petTypeList.clear();
        for (AllPetTypeResponse allPetTypeResponse : petTypeList) {
            this.petTypeList.addAll(allPetTypeResponse.data);
        }
        petTypeAdapter.notifyDataSetChanged();
        petTypeDecoration = new PetTypeDecoration();
        petTypeDecoration.setData(this.petTypeList);
        // The first full-list item sits after the header and hot rows, e.g. 1 + 8 = position 9.
        petTypeDecoration.setStartIndex(hotList.size() + hotHeaderList.size());
        // Each call adds another decoration instance to the RecyclerView.
        recyclerView.addItemDecoration(petTypeDecoration);
        quickSelectorBar.setData(getLetterList(this.petTypeList));
        quickSelectorBar.setVisibility(View.VISIBLE);
        quickSelectorBar.setOnTouchLitterChangedListener(new QuickSelectorBar.OnTouchLetterChangedListener() {
            @Override
            public void touchLetterChanged(String letter) {
                // Empty letters from the bar are ignored.
                if (!TextUtils.isEmpty(letter)) {
                    scrollToType(letter);
                }
            }
        });
        quickSelectorBar.setTextDialog((TextView) findViewById(R.id.tv_letter));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the search request code, carrying data, continues to step
        // three.
        if (resultCode == RESULT_OK && requestCode == SEARCH_REQUEST_CODE && data != null) {
            goNextStep(data.getIntExtra("kind_id", -1), data.getStringExtra("kind_name"));
        }
    }

    /**
     * Scrolls so the item stored for the letter sits at the top of the list, offset 0.
     */
    private void scrollToType(String key) {
        if (indexHashMap != null) {
            int position = indexHashMap.get(key);
            if (position != -1)
                layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * The toast and its view are built on the first call and reused afterwards; only calls after
     * the first set the letter text.
     */
    private void showLetterToast(String letter) {
        if (toast == null) {
            toastView = LayoutInflater.from(getContext()).inflate(R.layout.view_toast_letter, null);
            toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(toastView);
        } else {
            ((TextView) toastView.findViewById(R.id.tv_letter)).setText(letter);
        }
        toast.show();
    }
}
