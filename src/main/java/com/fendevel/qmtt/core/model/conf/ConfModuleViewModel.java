/*
 * Exposes one lazily created LiveData holding the result list of story modules and fills it by
 * asking a repository, built with this view model, to load a user's category modules.
 */
package com.fendevel.qmtt.core.model.conf;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.CofModuleRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.StoryModule;

import java.util.List;

/**
 * @desc 分类
 */
public class ConfModuleViewModel extends BaseViewModel {

    private CofModuleRepository mConfModuleRepo;

    private MutableLiveData<ResultData<List<StoryModule>>> mConfModules;

    public ConfModuleViewModel() {
        mConfModuleRepo = new CofModuleRepository(this);
    }

    public MutableLiveData<ResultData<List<StoryModule>>> getConfModules() {
        if (mConfModules == null) {
            mConfModules = new MutableLiveData<>();
        }
        return mConfModules;
    }

    /**
     * Call getConfModules() first: the field is only created there, so otherwise null is handed to
     * the repository as the target.
     */
    public void loadCategoryModules(long userId) {
        mConfModuleRepo.loadCategoryModules(mConfModules, userId);
    }
}
