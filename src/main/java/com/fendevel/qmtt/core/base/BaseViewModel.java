/*
 * When the framework clears this view model, it calls WebService.cancelTag with itself.
 */
package com.fendevel.qmtt.core.base;

import android.arch.lifecycle.ViewModel;

import com.fendevel.qmtt.http.WebService;

public class BaseViewModel extends ViewModel {

    @Override
    protected void onCleared() {
        super.onCleared();
        WebService.cancelTag(this);
    }

}
