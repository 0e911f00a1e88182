/*
 * Shows the albums stored in the local database as a list whose rows slide open to reveal a delete
 * action, and closes with RESULT_OK when the user taps the header's right text or presses back.
 * onCreate copies the database albums into mAlbums once and wraps a MyAdapter over that same list
 * in a header/footer adapter. Pull-to-refresh and load-more are both turned off. A delete removes
 * the album from the local database, asks the server to remove it when a user is signed in, then
 * drops it from the shared list and redraws through the wrapping adapter.
 */
package com.fendevel.qmtt.main.activity.folder;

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
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.fendevel.qmtt.widget.slidemenu.QTSlideItemView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 专辑批量管理Activity
 */
@ContentView(R.layout.activity_refresh_view)
public class QTFolderAlbumBatchActivity extends QTBaseActivity implements PtrHandler {

    @ViewInject(R.id.refresh_head)
    private QTHeadView mHead;
    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.refresh_empty_ll)
    private View mEmptyView;

    /**
     * MyAdapter holds this same list object, so removing an album from it here changes what the
     * adapter reports and draws.
     */
    private List<QTAlbum> mAlbums = new ArrayList<>();

    /**
     * The header/footer wrapper around MyAdapter; refreshes go through its notifyDataSetChangedHF
     * rather than through MyAdapter itself.
     */
    private RecyclerAdapterWithHF mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mHead.setTitleText(getResources().getString(R.string.manage));
        mHead.setRightText(getResources().getString(R.string.complete));
        mHead.getLeftTextView().setVisibility(View.GONE);

        // Loaded once per creation; with refresh disabled, nothing else refills the list while the
        // screen is open.
        mAlbums.addAll(QTDbManager.getInstance().getAlbums());

        MyAdapter myAdapter = new MyAdapter(mAlbums);
        mAdapter = new RecyclerAdapterWithHF(myAdapter);
        mDataRv.setAdapter(mAdapter);
        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRefreshPfl.setPtrHandler(this);
        mRefreshPfl.setLoadMoreEnable(false);

        // Decided from the albums loaded at creation, e.g. zero albums in the database shows the
        // empty view.
        mEmptyView.setVisibility(mAlbums.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Event(R.id.head_right_tv)
    private void onCompleteClick(View v) {
        onBackPressed();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false blocks the pull gesture, so onRefreshBegin is never reached by pulling.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onBackPressed() {
        // The result has to be set before the activity finishes, so the caller always receives
        // RESULT_OK whether it was closed by back or by the header button.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    private class MyAdapter extends RecyclerView.Adapter {

        private List<QTAlbum> albums;

        public MyAdapter(List<QTAlbum> albums) {
            this.albums = albums;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_album, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            // Listeners are set again on every bind, so a recycled holder always acts on the album
            // it was bound to last.
            final QTAlbum album = albums.get(position);

            viewHolder.imgSdv.setImageURI(album.getAlbumImg());
            viewHolder.nameTv.setText(album.getAlbumName());
            // Shows the song count followed by 首, e.g. 12 songs gives "12首".
            viewHolder.descTv.setText(String.valueOf(album.getAlbumSongFilesNum()) + "首");
            viewHolder.markIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the mark slides the row open, which reveals the delete text bound
                    // below.
                    viewHolder.slideVg.showMenu();
                }
            });
            viewHolder.deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getUser() may be null when nobody is signed in; the local delete runs first,
                    // then the server call runs only when a user is signed in.
                    QTUser user = HelpTools.getUser();
                    QTDbManager.getInstance().deleteAlbumByAlbumId(album.getAlbumId(), null);
                    if (user != null) {
                        QTHttpUtils.deleteAlbum(user.getUserLongId(), album.getAlbumId(), null);
                    }

                    // Removed by object rather than by position, so the lookup does not depend on
                    // the row's index at the time of the click.
                    mAlbums.remove(album);
                    mAdapter.notifyDataSetChangedHF();
                }
            });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {

            private QTSlideItemView slideVg;
            private ImageView markIv;
            private SimpleDraweeView imgSdv;
            private TextView nameTv;
            private TextView descTv;
            private TextView deleteTv;

            public MyViewHolder(View itemView) {
                super(itemView);
                slideVg = (QTSlideItemView) itemView.findViewById(R.id.album_batch_slide_vg);
                markIv = (ImageView) itemView.findViewById(R.id.album_batch_mark_iv);
                imgSdv = (SimpleDraweeView) itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = (TextView) itemView.findViewById(R.id.album_batch_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.album_batch_desc_tv);
                deleteTv = (TextView) itemView.findViewById(R.id.album_batch_delete_tv);
            }
        }
    }
}
