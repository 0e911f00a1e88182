/*
 * Shows one AlbumRecordFragment for the Album passed in the "intent_album" extra, inside a
 * full-screen FrameLayout built in code. Without that extra the activity finishes at once. When
 * restored from saved state it sets up the container but adds no fragment, because the fragment
 * manager puts back the one it had.
 */
package com.fendevel.qmtt.core.activity.album;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.fragment.album.AlbumRecordFragment;
import com.fendevel.qmtt.entity.album.Album;

public class AlbumRecordBooksActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //参数
        Album album = getIntent().getParcelableExtra("intent_album");

        if (album == null) {
            finish();
        } else {
            FrameLayout mainFl = new FrameLayout(this);
            // replace() below needs a view id that stays the same when the activity is recreated.
            mainFl.setId(AlbumRecordBooksActivity.class.getName().hashCode());
            mainFl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT));
            setContentView(mainFl);

            // After recreation the fragment manager has already restored the earlier fragment into
            // the container with this id, so adding a new one here would stack a second copy.
            if (savedInstanceState != null) {
                return;
            }

            AlbumRecordFragment recordFragment = new AlbumRecordFragment();

            Bundle args = new Bundle();
            // AlbumRecordFragment gets the album from its arguments under the same key used for
            // the activity extra.
            args.putParcelable("intent_album", album);
            recordFragment.setArguments(args);

            //载入fragment
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            tran.replace(mainFl.getId(), recordFragment);
            tran.commitAllowingStateLoss();
        }
    }
}
