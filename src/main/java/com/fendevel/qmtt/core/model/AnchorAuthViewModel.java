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
     * Anchor verification is offered only when the organization state is known and equals 0 or 3;
     * an unloaded state returns false.
     */
    public boolean canAnchorState() {
        return organizationState != null && organizationState.getValue() != null &&
                (organizationState.getValue().getData() == 0 || organizationState.getValue().getData() == 3);
    }

    /**
     * The mirror rule: organization verification needs a loaded anchor state of 0 or 3.
     */
    public boolean canOrganizationState() {
        return anchorState != null && anchorState.getValue() != null &&
                (anchorState.getValue().getData() == 0 || anchorState.getValue().getData() == 3);
    }
}
