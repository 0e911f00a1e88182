/*
 * Loads banner lists through BannerRepository into one lazily created LiveData and offers a plain
 * read of the last loaded list.
 */
package com.fendevel.qmtt.core.model;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.BannerRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.Banner;

import java.util.List;

public class BannerViewModel extends BaseViewModel {

    private MutableLiveData<ResultData<List<Banner>>> mBanners;

    private BannerRepository bannerRepo;

    public BannerViewModel() {
        bannerRepo = new BannerRepository(this);
    }

    public MutableLiveData<ResultData<List<Banner>>> getBanners() {
        if (mBanners == null) {
            mBanners = new MutableLiveData<>();
        }
        return mBanners;
    }


    /**
     * pos goes to the repository unchanged; call getBanners first, since the field is passed as
     * is.
     */
    public void loadBanners(int pos) {
        bannerRepo.getBanners(mBanners, pos);
    }

    /**
     * Returns null when the holder was never created, nothing has been posted yet, or the latest
     * result carries no data, so callers must check for null.
     */
    public List<Banner> getBanner() {
        if (mBanners != null && mBanners.getValue() != null && mBanners.getValue().getData() != null) {
            return mBanners.getValue().getData();
        }
        return null;
    }

}
