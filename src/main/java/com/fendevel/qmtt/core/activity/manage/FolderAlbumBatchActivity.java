/*
 * Lists every album stored in the local database and lets the user delete albums one at a time.
 * Tapping a row's mark icon opens that row's slide menu. Its delete action removes the album from
 * the database, from the server for a logged-in user, and from the shared list, then refreshes the
 * header/footer wrapper. Leaving through the complete button or back always returns RESULT_OK,
 * whether or not anything was deleted. Pull-to-refresh and load-more are turned off.
 */
package com.fendevel.qmtt.core.activity.manage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.fendevel.qmtt.R;
import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.fendevel.qmtt.widget.slidemenu.SlideItemView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_refresh_view)
public class FolderAlbumBatchActivity extends BaseActivity implements PtrHandler {

    @ViewInject(R.id.refresh_head)
    private HeadView mHead;
    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.refresh_empty_ll)
    private View mEmptyView;

    /**
     * Created in the instance initializer before onCreate runs. MyAdapter holds the same list, so
     * removing from mAlbums changes what the list shows.
     */
    private List<Album> mAlbums;
    /**
     * Kept as a field because the delete listener must refresh this wrapper rather than the inner
     * adapter.
     */
    private RecyclerAdapterWithHF mAdapter;

    {
        mAlbums = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils injection sets the layout and fills the @ViewInject fields before they are used
        // below.
        x.view().inject(this);

        mHead.setTitleText(getResources().getString(R.string.manage));
        mHead.setRightText(getResources().getString(R.string.complete));
        mHead.getLeftTextView().setVisibility(View.GONE);

        mAlbums.addAll(DbManager.INSTANCE.getAlbums());
        MyAdapter adapter = new MyAdapter(mAlbums);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mDataRv.setAdapter(mAdapter);
        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRefreshPfl.setPtrHandler(this);
        mRefreshPfl.setLoadMoreEnable(false);
        // Chosen once from the initial album count.
        mEmptyView.setVisibility(mAlbums.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Event(R.id.head_right)
    private void onCompleteClick(View view) {
        // Routed through onBackPressed so the complete button also sets RESULT_OK.
        onBackPressed();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onBackPressed() {
        // The result is set before finishing so that it is delivered to the caller.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    private class MyAdapter extends RecyclerView.Adapter {
        private List<Album> albums;

        public MyAdapter(List<Album> albums) {
            this.albums = albums;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_batch_album, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            // The album is captured for the listeners, and the listeners are reattached on every
            // bind. A recycled holder therefore always acts on the album it currently shows.
            final Album album = albums.get(position);

            viewHolder.imgSdv.setImageURI(album.getAlbumImg());
            viewHolder.nameTv.setText(album.getAlbumName());
            viewHolder.descTv.setText(String.valueOf(album.getAlbumSongFilesNum()) + "首");
            viewHolder.markIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewHolder.slideVg.showMenu();
                }
            });
            viewHolder.deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    User user = UserViewModel.getLoginUser();
                    // The local deletion runs regardless of login. The server call is made only
                    // for a logged-in user and has a null callback, so its outcome is not
                    // observed.
                    DbManager.INSTANCE.deleteAlbumByAlbumId(album.getAlbumId(), null);
                    if (user != null) {
                        HttpUtils.deleteAlbum(user.getUserId(), album.getAlbumId(), (StringCallback) null);
                    }
                    // Removes the captured object rather than a position, so the right album goes
                    // even if earlier rows were deleted after this one was bound.
                    mAlbums.remove(album);
                    mAdapter.notifyDataSetChangedHF();
                }
            });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        /**
         * Extends the wrapper's holder type because rows are hosted inside RecyclerAdapterWithHF.
         */
        private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {
            private SlideItemView slideVg;
            private ImageView markIv;
            private NetImageView imgSdv;
            private TextView nameTv;
            private TextView descTv;
            private TextView deleteTv;

            public MyViewHolder(View itemView) {
                super(itemView);
                slideVg = (SlideItemView) itemView.findViewById(R.id.album_batch_slide_vg);
                markIv = (ImageView) itemView.findViewById(R.id.album_batch_mark_iv);
                imgSdv = (NetImageView) itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = (TextView) itemView.findViewById(R.id.album_batch_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.album_batch_desc_tv);
                deleteTv = (TextView) itemView.findViewById(R.id.album_batch_delete_tv);
            }
        }
    }
}
