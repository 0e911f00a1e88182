/*
 * Holds two lazily created LiveData values for a main tab screen: a fragment to show on top, and
 * whether the bottom part is visible. The setters write straight into the fields, so the matching
 * getter must run first, or the setter finds null.
 */
package com.fendevel.qmtt.core.model;

import android.arch.lifecycle.MutableLiveData;
import android.support.v4.app.Fragment;

import com.fendevel.qmtt.core.base.BaseViewModel;

public class MainTabFragmentViewModel extends BaseViewModel {

    private MutableLiveData<Fragment> mOverflowFragment;
    private MutableLiveData<Boolean> mShowBottom;

    public MutableLiveData<Fragment> getOverflowFragment(){
        if(mOverflowFragment == null){
            mOverflowFragment = new MutableLiveData<>();
        }
        return mOverflowFragment;
    }

    public MutableLiveData<Boolean> getShowBottom(){
        if(mShowBottom == null){
            mShowBottom = new MutableLiveData<>();
        }
        return mShowBottom;
    }

    public void setFragment(Fragment fragment){
        mOverflowFragment.setValue(fragment);
    }

    public void setShowBottom(boolean show){
        mShowBottom.setValue(show);
    }
}
