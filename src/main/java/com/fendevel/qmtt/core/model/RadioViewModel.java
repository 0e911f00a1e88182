/*
 * Exposes a radio list and a single radio as lazily created LiveData holders and asks a
 * RadioRepository to fill them; each getter must run before its matching load call, since the load
 * passes the field as it stands.
 */
package com.fendevel.qmtt.core.model;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.RadioRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.radio.Radio;

import java.util.List;

public class RadioViewModel extends BaseViewModel {
    private RadioRepository repo = new RadioRepository(this);

    private MutableLiveData<ResultData<List<Radio>>> radios;
    private MutableLiveData<ResultData<Radio>> radio;

    public MutableLiveData<ResultData<List<Radio>>> getRadios() {
        if (radios == null) {
            radios = new MutableLiveData<>();
        }
        return radios;
    }

    public MutableLiveData<ResultData<Radio>> getRadio() {
        if (radio == null) {
            radio = new MutableLiveData<>();
        }
        return radio;
    }

    public void loadRadios() {
        repo.requestRadios(radios);
    }

    public void loadRadio(long radioId) {
        repo.requestRadio(radio, radioId);
    }
}
