/*
 * Lets the user choose up to eight pet impression tags, either while creating a pet or when
 * editing an existing pet's tags. Two lists back the screen: tagList feeds the flow layout of
 * available tags, and selectedTagList feeds the horizontal strip of chosen ones. Every click,
 * delete, server load or newly created tag moves entries between these lists and then calls
 * doSelectTag to redraw both views and the counter. An AddPetRequest in the "data" extra selects
 * the create path on submit. Without it, the "id" extra selects the edit path, which also preloads
 * the pet's current tags.
 */
package com.project.mengquan.androidbase.view.activity.step;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.widget.HorizontalListView;
import com.project.mengquan.androidbase.common.widget.flowTag.FlowTagLayout;
import com.project.mengquan.androidbase.common.widget.flowTag.OnTagClickListener;
import com.project.mengquan.androidbase.common.widget.flowTag.SelectTagAdapter;
import com.project.mengquan.androidbase.common.widget.flowTag.TagAdapter;
import com.project.mengquan.androidbase.model.PetImpressionModifyModel;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.model.request.AddPetRequest;
import com.project.mengquan.androidbase.model.request.AddPetsImpressionRequest;
import com.project.mengquan.androidbase.model.response.ImpressionResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.androidbase.view.dialog.StepFourAddTagDialog;

import java.util.ArrayList;
import java.util.List;

public class AddPetStepFourActivity extends BaseActivity {

    private FlowTagLayout flowTagLayout;
    private TagAdapter<ImpressionResponse> tagAdapter;
    private SelectTagAdapter<ImpressionResponse> tagSelectAdapter;

    private HorizontalListView horizontalListView;

    /**
     * Available tags that are not yet chosen; after each load it is filtered by id so it shares no
     * entry with selectedTagList.
     */
    private List<ImpressionResponse> tagList = new ArrayList<>();
    /**
     * Chosen tags in display order; this same order is used for the ids sent on submit.
     */
    private List<ImpressionResponse> selectedTagList = new ArrayList<>();

    private StepFourAddTagDialog dialog;

    private TextView tvCount;
    /**
     * Read from the intent; after a successful create with a complete profile it sends the user to
     * LoginActivity instead of the main screen.
     */
    private boolean needJump = false;

    private TextView tvSubmit;

    /**
     * Caps selectedTagList for both the tag click and the add-tag button; the warning text shown
     * at the cap also says eight, so both must change together.
     */
    private int maxNum = 8;
    /**
     * -1 means no pet id was passed (create mode); it is assigned only in getEventName and read in
     * initView to pick the submit label.
     */
    private int id = -1;

    @Override
    protected String getEventName() {
        id = getIntent().getIntExtra("id", -1);
        if (id != -1) {
            return "pet_update_impression";
        } else {
            return "pet_create_impression";
        }
    }

    @Override
    protected void initView() {
        tvSubmit = findViewById(R.id.tv_submit);
        needJump = getIntent().getBooleanExtra("needJump", false);
        tvCount = findViewById(R.id.tv_count);
        horizontalListView = findViewById(R.id.horizontalListview);
        flowTagLayout = findViewById(R.id.flowTagLayout);
        tagAdapter = new TagAdapter(getContext());
        tagSelectAdapter = new SelectTagAdapter(getContext());
        flowTagLayout.setAdapter(tagAdapter);
        horizontalListView.setAdapter(tagSelectAdapter);
        flowTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                if (selectedTagList.contains(tagList.get(position))) {//判断是否已经包含
                } else {
                    if (selectedTagList.size() < maxNum) {
                        // The newly chosen tag goes to the front: with selected [A, B], a click on
                        // C gives [C, A, B], and C leaves tagList so it disappears from the flow
                        // layout.
                        List<ImpressionResponse> lizt = new ArrayList<>();
                        lizt.add(tagList.get(position));
                        lizt.addAll(selectedTagList);
                        selectedTagList.clear();
                        selectedTagList.addAll(lizt);
                        // position indexes tagList because doSelectTag last filled the flow
                        // adapter from this same list.
                        tagList.remove(position);
                        doSelectTag();
                    } else {
                        MqToastHelper.showWarning(getContext(),"最多选择八个宠物印象");
                    }
                }
            }
        });

        tagSelectAdapter.setOnItemDeleteClickListener(new SelectTagAdapter.OnItemDeleteClickListener() {
            @Override
            public void onDelete(int index) {
                // The tag returns to the end of the available list only if an equal entry is not
                // already there, so a tag created through the dialog becomes available without
                // being doubled.
                if (!tagList.contains(selectedTagList.get(index))) {
                    tagList.add(selectedTagList.get(index));
                }
                selectedTagList.remove(index);
                doSelectTag();
            }
        });

        findViewById(R.id.add_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cap is checked only when the dialog is opened.
                if (selectedTagList.size() < maxNum) {
                    // The dialog is built once and reused; its listener is replaced on each open
                    // and routes the confirmed text to addImpression.
                    if (dialog == null) {
                        dialog = new StepFourAddTagDialog(getContext());
                    }
                    dialog.setOnClickListener(new StepFourAddTagDialog.onClickListener() {
                        @Override
                        public void onEnsure(String text) {
                            addImpression(text);
                        }
                    });
                    dialog.show();
                } else {
                    MqToastHelper.showWarning(getContext(),"最多选择八个宠物印象");
                }
            }
        });

        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSubmit();
            }
        });

        // The listener is attached to the decor view's tree, so it runs on every layout pass of
        // the window.
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(getGlobalLayoutListener(getWindow().getDecorView()));
        tvSubmit.setText(id != -1 ? R.string.stepfour_submit_change : R.string.stepfour_submit);

    }

    /**
     * Refills both adapters from the two lists and puts the selected count and maxNum into the
     * stepfour_count string; each change to either list must be followed by this call, or the
     * views no longer match the data.
     */
    private void doSelectTag() {
        tagAdapter.clearAndAddAll(tagList);
        tagSelectAdapter.clearAndAddAll(selectedTagList);
        tvCount.setText(String.format(getResources().getString(R.string.stepfour_count), selectedTagList.size(), maxNum));
    }

    @Override
    protected void loadData() {
        int petId = getIntent().getIntExtra("id", -1);
        // Edit mode: hides the step indicator and fetches the pet's current tags; this request
        // runs alongside the full tag request below.
        if (petId != -1) {
            findViewById(R.id.ll_step).setVisibility(View.GONE);
            getMyPetPressions(petId);
        }
        showLoading("");
        NetSubscribe.getPetsImpression(new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<List<ImpressionResponse>>>() {
            @Override
            public void onSuccess(BaseResponse<List<ImpressionResponse>> myinfo) {
                hideLoading();
                if (myinfo != null) {
                    // A null or empty list leaves tagList as it was.
                    if (myinfo.getData() != null && myinfo.getData().size() > 0) {
                        tagList.clear();
                        tagList.addAll(myinfo.getData());
                        // Drops tags that are already selected, matched by id, so the lists end up
                        // disjoint whichever request finishes last. The i-- keeps the index on the
                        // element that shifts into slot i: in [A, B, C] with B selected, removing
                        // at i=1 moves C to index 1, and i-- followed by the loop's i++ checks
                        // index 1 again.
                        for (int i = 0; i < tagList.size(); i++) {
                            for (ImpressionResponse data : selectedTagList) {
                                if (data.id == tagList.get(i).id) {
                                    tagList.remove(tagList.get(i));
                                    i--;
                                    break;
                                }
                            }
                        }
                        tagAdapter.clearAndAddAll(tagList);
                        doSelectTag();
                    }
                }
            }

            @Override
            public void onFailure(BaseResponse respo) {
                hideLoading();
                showWarning(respo.getMsg());
            }
        }));
    }

    /**
     * Creates a new impression on the server from the dialog text and appends the returned tag to
     * the end of the selection; tagList is not touched.
     */
    private void addImpression(String text) {
        showLoading("");
        NetSubscribe.addPetsImpression(new AddPetsImpressionRequest(text), new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<ImpressionResponse>>() {
            @Override
            public void onSuccess(BaseResponse<ImpressionResponse> myinfo) {
                hideLoading();
                if (myinfo != null) {
                    if (myinfo.getData() != null) {
                        selectedTagList.add(myinfo.getData());
                        doSelectTag();
                    }
                }
            }

            @Override
            public void onFailure(BaseResponse respo) {
                hideLoading();
                showWarning(respo.getMsg());
            }
        }));
    }

    private void doSubmit() {
        // A non-null request means create mode; its pet_impressions field is replaced with the
        // selected ids in display order.
        AddPetRequest addPetRequest = (AddPetRequest) getIntent().getSerializableExtra("data");
        if (addPetRequest != null) {
            addPetRequest.pet_impressions = new ArrayList<>();
            for (ImpressionResponse impressionResponse : selectedTagList) {
                addPetRequest.pet_impressions.add(impressionResponse.id);
            }
            showLoading("");
            NetSubscribe.addPets(addPetRequest, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<PetModel>>() {
                @Override
                public void onSuccess(BaseResponse<PetModel> myinfo) {
                    hideLoading();
                    // Marks the user logged in and keeps the current profile-complete flag. An
                    // incomplete profile goes to UpdateUserInfoActivty with the new pet; otherwise
                    // needJump chooses between LoginActivity with success=true and the main
                    // activity with argument 2.
                    LoginUtils.updateLoginState(true, LoginUtils.getUserComplete());
                    if (myinfo != null) {
                        if (!LoginUtils.getUserComplete()) {
                            Intent intent = new Intent(getContext(), UpdateUserInfoActivty.class);
                            intent.putExtra("pet_info",myinfo.getData());
                            startActivity(intent);
                        } else {
                            if (needJump) {
                                Intent intent = new Intent(getContext(), LoginActivity.class);
                                intent.putExtra("success", true);
                                startActivity(intent);
                            } else {
                                Router.goMainActivity(getContext(), 2, null);
                            }

                        }
                    }

                }

                @Override
                public void onFailure(BaseResponse respo) {
                    hideLoading();
                    showWarning(respo.getMsg());
                }
            }));
        } else {
            // Edit mode: sends every selected id, even when the selection is empty, and closes the
            // screen on success; when neither extra is present nothing is sent.
            int petId = getIntent().getIntExtra("id", -1);
            PetImpressionModifyModel modifyModel = new PetImpressionModifyModel();
            modifyModel.pet_impression_ids = new ArrayList<>();
            if (petId != -1) {
                for (ImpressionResponse impressionResponse : selectedTagList) {
                    modifyModel.pet_impression_ids.add(impressionResponse.id);
                }
                showLoading("");
                NetSubscribe.modifyPetsImpression(petId, modifyModel, new CallBackSub<Object>() {
                    @Override
                    public void onSuccess(Object myinfo) {
                        hideLoading();
                        finish();
                    }

                    @Override
                    public void onFailure(BaseResponse respo) {
                        super.onFailure(respo);
                        hideLoading();
                    }
                });
            }
        }


    }

    /**
     * Appends the pet's current tags to the selection and removes their ids from tagList,
     * mirroring the filter in loadData so the order of the two responses does not matter; an empty
     * response changes nothing.
     */
    private void getMyPetPressions(int id) {
        showLoading("");
        NetSubscribe.getMyPetImpression(id, new CallBackSub<List<ImpressionResponse>>() {
            @Override
            public void onSuccess(List<ImpressionResponse> myinfo) {
                hideLoading();
                if (myinfo != null && myinfo.size() != 0) {
                    selectedTagList.addAll(myinfo);
                    for (int i = 0; i < tagList.size(); i++) {
                        for (ImpressionResponse data : selectedTagList) {
                            if (data.id == tagList.get(i).id) {
                                tagList.remove(tagList.get(i));
                                i--;
                                break;
                            }
                        }
                    }
                    tagSelectAdapter.clearAndAddAll(selectedTagList);
                    doSelectTag();
                }
            }

            @Override
            public void onFailure(BaseResponse respo) {
                super.onFailure(respo);
                hideLoading();
            }
        });
    }

    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measures how far the visible window frame ends above the bottom of the screen:
                // with a 2000 px screen and a frame ending at 1400, keypadHeight is 600.
                final Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
                int keypadHeight = screenHeight - r.bottom;
            }
        };
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_step_four;
    }

    @Override
    protected int getFullBackground() {
        return R.drawable.bg_common;
    }
}
