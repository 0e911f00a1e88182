package com.fendevel.qmtt.user;

import android.arch.lifecycle.Observer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.core.model.AccountViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.LoginSuccessPresenter;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.enums.HttpStatus;
import com.fendevel.qmtt.entity.user.User;

/** Core-version screens of the user's own space; logs in as the login screen does. */
abstract class UserTestBase extends AppTestBase {

    /** Logs in 13800000001 through the login screen's view model, then stores the user as it does. */
    static User login() {
        return login("13800000001", "123456");
    }

    static User login(String phone, String password) {
        AccountViewModel vm = new AccountViewModel();
        final ResultData<User>[] got = new ResultData[1];
        vm.getLoginFlag().observeForever(new Observer<ResultData<User>>() {
            @Override
            public void onChanged(ResultData<User> r) {
                if (r.getNetStatus() == HttpStatus.SUCCESS || r.getNetStatus() == HttpStatus.ERROR) {
                    got[0] = r;
                }
            }
        });
        vm.loginByAccount(phone, password);
        await(() -> got[0] != null);
        if (got[0].getNetStatus() != HttpStatus.SUCCESS) {
            throw new AssertionError("login failed: " + got[0].getDescription());
        }
        new LoginSuccessPresenter().loginSuccess(got[0].getData());
        return UserViewModel.getLoginUser();
    }

    /** Whether some list under root binds a row whose text contains s. */
    static boolean anyListShows(View root, String s) {
        if (root instanceof android.support.v7.widget.RecyclerView) {
            return listShows((android.support.v7.widget.RecyclerView) root, s);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (anyListShows(((ViewGroup) root).getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the list binds some row whose text contains s. */
    static boolean listShows(android.support.v7.widget.RecyclerView rv, String s) {
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            if (shows(row(rv, i), s)) {
                return true;
            }
        }
        return false;
    }

    /** Whether some TextView under root holds text containing s. */
    static boolean shows(View root, String s) {
        if (root instanceof TextView && String.valueOf(((TextView) root).getText()).contains(s)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }
}
