package com.fendevel.qmtt.core.model;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.AnchorAuthRepository;
import com.fendevel.qmtt.entity.ResultData;

/**
 * Tracks the anchor and organization verification states; each one decides whether the other may
 * be applied for.
 */
public class AnchorAuthViewModel extends BaseViewModel {

    private MutableLiveData<ResultData<Integer>> anchorState;
    private MutableLiveData<ResultData<Integer>> organizationState;

    private AnchorAuthRepository repo;

    public AnchorAuthViewModel() {
        this.repo = new AnchorAuthRepository(this);
    }

    public MutableLiveData<ResultData<Integer>> getAnchorState() {
        if (anchorState == null) {
            anchorState = new MutableLiveData<>();
        }
        return anchorState;
    }

    public MutableLiveData<ResultData<Integer>> getOrganizationState() {
        if (organizationState == null) {
            organizationState = new MutableLiveData<>();
        }
        return organizationState;
    }

    public void loadAnchorState(long userId) {
        repo.requestAnchorState(anchorState, userId);
    }

    public void loadOrganizationStateState(long userId) {
        repo.requestOrganizationStateState(organizationState, userId);
    }

    /**
     * Throws if getAnchorState has not yet created the LiveData.
     */
    public void setAnchorState(int anchorState) {
        this.anchorState.setValue(ResultData.success(anchorState));
    }

    public void setOrganizationState(int organizationState) {
        this.organizationState.setValue(ResultData.success(organizationState));
    }

    /**
     * Anchor verification is offered only when both states are known (the screen then reads the
     * anchor state) and the organization state equals 0 or 3; a state whose answer is not in
     * returns false.
     */
    public boolean canAnchorState() {
        return loaded(anchorState) && loaded(organizationState) &&
                (organizationState.getValue().getData() == 0 || organizationState.getValue().getData() == 3);
    }

    /**
     * The mirror rule: organization verification needs both states known and an anchor state of
     * 0 or 3.
     */
    public boolean canOrganizationState() {
        return loaded(organizationState) && loaded(anchorState) &&
                (anchorState.getValue().getData() == 0 || anchorState.getValue().getData() == 3);
    }

    /** START and FINISH, sent while the answer is on its way, carry no state. */
    private static boolean loaded(MutableLiveData<ResultData<Integer>> state) {
        return state != null && state.getValue() != null && state.getValue().getData() != null;
    }
}
