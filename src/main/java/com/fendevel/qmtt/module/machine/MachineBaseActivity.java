/*
 * Adds no behaviour of its own: onCreate only calls the BaseActivity implementation, so machine
 * screens extend this type.
 */
package com.fendevel.qmtt.module.machine;

import android.os.Bundle;

import com.fendevel.qmtt.BaseActivity;

public class MachineBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
