package com.fendevel.qmtt.interfaces;

import android.app.Activity;

/**
 * The screen part that shows the baby space folders (the old view or the fragment): the folder
 * adapter starts screens from its activity and asks it to reload the folders after a delete.
 */
public interface IBabySpaceFolderHost {
    Activity getActivity();

    void refreshFolder();
}
