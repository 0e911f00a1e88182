/*
 * Holds the banner list as LiveData filled by BannerRepository for a given position, and offers a
 * null-safe read of the current list.
 */
package com.fendevel.qmtt.core.model.conf;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.BannerRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.Banner;

import java.util.List;

public class BannerViewModel extends BaseViewModel {

    private MutableLiveData<ResultData<List<Banner>>> mBanners;

    private BannerRepository bannerRepo = new BannerRepository(this);

    public MutableLiveData<ResultData<List<Banner>>> getBanners() {
        if (mBanners == null)
            mBanners = new MutableLiveData<>();
        return mBanners;
    }

    /**
     * pos goes straight to the repository, and getBanners must have been called first so that
     * mBanners is not null.
     */
    public void loadBanners(int pos) {
        bannerRepo.getBanners(mBanners, pos);
    }

    /**
     * 判断Banner是否存在
     *
     * @return null banner is empty or banner
     */
    public List<Banner> getBanner() {
        // Returns null when no holder exists, no result has arrived yet, or the result has no
        // data; an empty list is returned as it is.
        if (mBanners == null || mBanners.getValue() == null || mBanners.getValue().getData() == null) {
            return null;
        } else
            return mBanners.getValue().getData();
    }
}
