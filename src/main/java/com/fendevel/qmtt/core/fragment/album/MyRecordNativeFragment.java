/*
 * Lists the user's locally saved recordings in a pull-to-refresh list and lets each one be played,
 * deleted or published. Rows come from the songs LiveData of SongViewModel, which is reloaded when
 * the view is created, on pull-to-refresh, on the loading view's reload and on a save SongEvent.
 * mSongs is the one list shared by the fragment and its adapter, so each change to it is followed
 * by notifyDataSetChanged. Publishing goes through the view model's upload LiveData, which the
 * fragment observes itself. mUploadSong carries the chosen song into the photo-picker result and
 * the upload callbacks, so uploadRecord must run before either of them.
 */
package com.fendevel.qmtt.core.fragment.album;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.activity.task.TaskTodayActivity;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.dialog.BottomMenu;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.core.model.SongViewModel;
import com.fendevel.qmtt.core.presenter.SelectPhotoPresenter;
import com.fendevel.qmtt.core.presenter.UserTaskPresenter;
import com.fendevel.qmtt.core.view.ISelectPhotoView;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.DateUtils;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.utils.ToastUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.RoundProgressBar;
import com.fendevel.qmtt.widget.face.FaceTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_refresh_view)
public class MyRecordNativeFragment extends BaseFragment implements ISelectPhotoView, LoadingView.OnReload, OnRefreshListener, Observer<ResultData<Object>> {
    @ViewInject(R.id.refresh_srl)
    private SmartRefreshLayout mRefreshSrl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.refresh_empty_ll)
    private View mEmptyLl;
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;

    private MyAdapter mAdapter;
    /**
     * The same list object is handed to MyAdapter, and it is only cleared and refilled in place,
     * so the adapter always reads the current rows.
     */
    private final ArrayList<Song> mSongs = new ArrayList<>();
    private SongViewModel mSongViewModel;

    /**
     * Row circle colours are picked by position modulo 6, e.g. position 7 gives index 1,
     * "#d59898".
     */
    private final String[] mCircleColors = {"#acd598","#d59898","#98cad5","#d598cd","#d4d598","#9898d5"};

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated can run again for the same instance when its view is recreated, while
        // unregistering only happens in onDestroy, and EventBus throws on a second register of the
        // same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(getActivity(), mSongs);
        mDataRv.setAdapter(mAdapter);

        mRefreshSrl.setOnRefreshListener(this);
        mRefreshSrl.setEnableLoadMore(false);

        mSongViewModel = ViewModelProviders.of(this).get(SongViewModel.class);
        // Upload results go to this fragment's own onChanged, load results to mSongsObs; both are
        // bound to the fragment's lifecycle.
        mSongViewModel.getUpload().observe(this, this);
        mSongViewModel.getSongs().observe(this, mSongsObs);
        // The first load; its START, SUCCESS and FINISH states arrive through mSongsObs.
        mSongViewModel.loadNativeSongs();

        mLoadingView.setOnReload(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongEvent(SongEvent event) {
        // Only a save event reloads the list; other types, including the EVENT_UPLOAD this
        // fragment posts, are ignored here.
        switch (event.getEventType()) {
            case SongEvent.EVENT_SAVE:
                mSongViewModel.loadNativeSongs();
                break;
            default:
                break;
        }
    }

    /**
     * Applies load states: START hides the empty view, SUCCESS replaces the rows, FINISH ends the
     * pull-to-refresh animation; any other status is ignored.
     */
    private Observer<ResultData<List<Song>>> mSongsObs = new Observer<ResultData<List<Song>>>() {
        @Override
        public void onChanged(@Nullable ResultData<List<Song>> listResultData) {
            switch (listResultData.getNetStatus()) {
                case START:
                    mEmptyLl.setVisibility(View.GONE);
                    // The full-screen loading view appears only when there are no rows yet, so a
                    // refresh over existing rows leaves them visible.
                    if (mSongs.size() == 0)
                        mLoadingView.showLoading();
                    break;
                case SUCCESS:
                    mLoadingView.setVisibility(View.GONE);
                    // Clearing and refilling the same list keeps the adapter's reference valid.
                    mSongs.clear();
                    mSongs.addAll(listResultData.getData());
                    mAdapter.notifyDataSetChanged();
                    // The empty view is only shown here; it is hidden again at the next START.
                    if (mSongs.isEmpty()) {
                        mEmptyLl.setVisibility(View.VISIBLE);
                    }
                    break;
                case FINISH:
                    mRefreshSrl.finishRefresh();
                    break;
            }
        }
    };

    /**
     * Binds each Song to a row; the publish, delete and row click listeners call back into the
     * enclosing fragment.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        private final Context context;
        private final ArrayList<Song> songs;

        public MyAdapter(Context context, ArrayList<Song> songs) {
            this.context = context;
            this.songs = songs;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_voice_local, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            // Listeners below capture this Song object, so publish and delete act on it even if
            // rows shift later.
            final Song record = songs.get(position);

            //设置圆形背景的颜色
            GradientDrawable drawable = (GradientDrawable) viewHolder.myVoiceLocalItemCircle.getDrawable();
            // The drawable taken from the ImageView is recoloured and set back.
            drawable.setColor(Color.parseColor(mCircleColors[position%6]));
            viewHolder.myVoiceLocalItemCircle.setImageDrawable(drawable);

            //设置发布日期
            viewHolder.myVoiceLocalItemDay.setVisibility(View.VISIBLE);
            viewHolder.myVoiceLocalItemDay.setText(record.getDay() + "");

            viewHolder.myVoiceLocalItemMonth.setVisibility(View.VISIBLE);
            viewHolder.myVoiceLocalItemMonth.setText(record.getMonthCN());

            // The category label is hidden when the category is null or empty.
            if (TextUtils.isEmpty(record.getVoiceCategory())) {
                viewHolder.myVoiceLocalItemTypeText.setVisibility(View.GONE);
            } else {
                viewHolder.myVoiceLocalItemTypeText.setVisibility(View.VISIBLE);
            }
            viewHolder.myVoiceLocalItemTypeText.setText(record.getVoiceCategory());

            viewHolder.myVoiceLocalItemSongName.setImageText(record.getSongName());

            viewHolder.myVoiceLocalItemImage.setImageURI(Uri.parse("file:///" + record.getSongImg()));

            viewHolder.myVoiceLocalItemPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadRecord(record);
                }
            });

            viewHolder.myVoiceLocalItemDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteNativeDialog(record);
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION for a row that has been removed or is
                    // waiting for layout, so such clicks do nothing.
                    if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION){
                        //播放本地音频,判断本地文件是否存在,不存在则toast提示
                        if(record.getSource() == 101
                                && !FileUtils.isFileExists(record.getSongFileUrl())){
                            // Only records whose source is 101 are checked for a missing file; all
                            // others go straight to playback.
                            ToastUtils.showToast("该音频已经被删除");
                        }else {
                            // Playback gets the whole list and the row's current adapter position,
                            // not the position it was bound at.
                            MusicUtils.playSongs(context, songs, viewHolder.getAdapterPosition());
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder{
            ImageView myVoiceLocalItemCircle;
            TextView myVoiceLocalItemDay;
            TextView myVoiceLocalItemMonth;
            TextView myVoiceLocalItemTypeText;
            View myVoiceLocalItemPublish;
            View myVoiceLocalItemDelete;
            FaceTextView myVoiceLocalItemSongName;
            ImageView myVoiceLocalItemImage;

            public MyViewHolder(View itemView) {
                super(itemView);
                myVoiceLocalItemCircle = (ImageView) itemView.findViewById(R.id.myVoiceLocalItemCircle);
                myVoiceLocalItemDay = (TextView) itemView.findViewById(R.id.myVoiceLocalItemDay);
                myVoiceLocalItemMonth = (TextView) itemView.findViewById(R.id.myVoiceLocalItemMonth);
                myVoiceLocalItemTypeText = (TextView) itemView.findViewById(R.id.myVoiceLocalItemTypeText);
                myVoiceLocalItemPublish = itemView.findViewById(R.id.myVoiceLocalItemPublish);
                myVoiceLocalItemDelete = itemView.findViewById(R.id.myVoiceLocalItemDelete);
                myVoiceLocalItemSongName = (FaceTextView) itemView.findViewById(R.id.myVoiceLocalItemSongName);
                myVoiceLocalItemImage = (ImageView) itemView.findViewById(R.id.myVoiceLocalItemImage);
            }
        }
    }

    /**
     * Asks for confirmation, then removes the song from the database, disk, the shared list and
     * the player, and updates the empty view.
     */
    private void showDeleteNativeDialog(final Song song) {
        final ConfirmDialog mConfirmDialog = new ConfirmDialog(getActivity(), "删除", "是否删除亲子秀？");
        mConfirmDialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
            @Override
            public void onClick() {
                delete(song);
                // ArrayList.remove(Object) removes the first element equal to song.
                mSongs.remove(song);
                mAdapter.notifyDataSetChanged();
                mConfirmDialog.dismiss();

                if (mSongs.size() == 0) {
                    mEmptyLl.setVisibility(View.VISIBLE);
                } else {
                    mEmptyLl.setVisibility(View.GONE);
                }

                GlobalVar.PLAYER_MANAGER.removeSong(song);
            }
        });
        mConfirmDialog.show();
    }

    /**
     * Deletes the database row, then the file if it exists, then removes the song from the player.
     * Any exception is printed and swallowed, so a failing step skips the later ones but never
     * stops the caller's list update.
     */
    private void delete(Song song) {
        try {
            DbManager.INSTANCE.deleteSong(song.getSongId());
            File recordFile = new File(song.getSongFileUrl());
            if (FileUtils.isFileExists(song.getSongFileUrl())) {
                recordFile.delete();
            }
            GlobalVar.PLAYER_MANAGER.removeSong(song);
            GlobalVar.PLAYER_MANAGER.cancelNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The last song sent for upload, null until the first publish; a second publish before the
     * first completes replaces it for every later callback.
     */
    private Song mUploadSong;

    private void uploadRecord(Song song) {
        // The create time is stamped at publish time with the pattern "yyyy-MM-dd HH:mm:ss" before
        // the song is handed to the view model.
        song.setCreateTime(DateUtils.formatData("yyyy-MM-dd HH:mm:ss"));
        mUploadSong = song;
        mSongViewModel.uploadNewSong(mUploadSong);
    }

    /**
     * Shown when an upload fails with the image-missing description; OK opens the photo source
     * menu.
     */
    private void onAudioImgFileNotExists() {
        final ConfirmDialog dialog = new ConfirmDialog(getActivity(), "提示", "未找到您的封面图\n请先上传封面图再发布噢！", "上传封面图", "取消");
        dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
            @Override
            public void onClick() {
                showSelectPhotoMenu();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Created anew each time the menu opens; onActivityResult forwards results only once it
     * exists.
     */
    private SelectPhotoPresenter mPhotoPresenter;

    /**
     * Builds a bottom-anchored dialog with gallery and camera items that start the presenter's
     * pick or capture flow.
     */
    private void showSelectPhotoMenu() {
        mPhotoPresenter = new SelectPhotoPresenter(this);

        final BottomMenu mMenu = new BottomMenu(getActivity());
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
        Window window = mMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);

        mMenu.setFirstMenuItemInfo(R.string.improve_menu_gallery, R.drawable.improve_menu_gallery);
        mMenu.setSecondMenuItemInfo(R.string.improve_menu_take_photo, R.drawable.improve_menu_take_photo);

        mMenu.setFirstMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoPresenter.pickPhoto(MyRecordNativeFragment.this);
                mMenu.dismiss();
            }
        });

        mMenu.setSecondMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoPresenter.takePhoto(MyRecordNativeFragment.this);
                mMenu.dismiss();
            }
        });

        mMenu.setCancelMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.dismiss();
            }
        });

        mMenu.setMenuEnabled(true, true, false, false);
        mMenu.show();

        // The window is stretched to the full screen width with no decor padding.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.getScreenWidth();
        window.setAttributes(lp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results arrive here before any menu was opened are passed only to the
        // superclass.
        if (mPhotoPresenter != null) {
            mPhotoPresenter.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showPhoto(Uri uri) {
        // The picked image path is stored on the pending song and saved to the database; the
        // upload is not restarted, so the user must publish again.
        mUploadSong.setSongImg(uri.getPath());
        mAdapter.notifyDataSetChanged();
        DbManager.INSTANCE.saveSong(mUploadSong);
    }

    @Override
    public void reload() {
        // autoRefresh starts the refresh layout's animation, which in turn calls onRefresh and
        // reloads the list.
        mRefreshSrl.autoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mSongViewModel.loadNativeSongs();
    }

    /**
     * Both are created at upload START; PROGRESS uses progressBar, so it relies on START having
     * arrived first.
     */
    private PopupWindow popupWindow;
    private RoundProgressBar progressBar;
    @Override
    public void onChanged(@Nullable ResultData<Object> objectResultData) {
        switch (objectResultData.getNetStatus()){
            case START:
                //弹出popupwindow，显示上传进度
                popupWindow = new PopupWindow(getActivity());
                popupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
                popupWindow.setAnimationStyle(R.style.popwin_anim_alpha_style);

                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_round_progress,null);
                progressBar = (RoundProgressBar) view.findViewById(R.id.record_upload_progress_pb);
                progressBar.setRoundWidth(DensityUtil.dip2px(3));
                progressBar.setCircleProgressColor(getResources().getColor(R.color.pink));
                progressBar.setCircleColor(0xFFFFFFFF);
                progressBar.setTextColor(0xFFFFFFFF);
                progressBar.setTextSize(40);
                popupWindow.setContentView(view);
                // The progress popup is centred over the activity's decor view.
                popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER,0,0);
                break;
            case SUCCESS:
                //上传成功逻辑
                new UserTaskPresenter().addNewTask(7);
                //删除本地录制的歌曲
                delete(mUploadSong);
                // The task report and local deletion above have already run, so leaving here only
                // skips the UI updates when the fragment is detaching.
                if (getActivity() == null || isRemoving()) {
                    return;
                }
                //Toast提示上传成功
                ToastUtils.showToast(getResources().getString(R.string.upload_audio_success));
                //上传成功后，删除本地列表的歌曲
                mSongs.remove(mUploadSong);
                mAdapter.notifyDataSetChanged();
                // mUploadSong was removed from the list before this loop, so its task id survives
                // for the task check below while every other in-memory row is reset to 0.
                for(Song song : mSongs){
                    song.setTaskId(0);
                }
                // Tells other subscribers an upload finished; this fragment's own handler ignores
                // this type.
                EventBus.getDefault().post(new SongEvent(SongEvent.EVENT_UPLOAD, null));

                if (mSongs.size() == 0) {
                    mEmptyLl.setVisibility(View.VISIBLE);
                } else {
                    mEmptyLl.setVisibility(View.GONE);
                }
                if (popupWindow != null&&popupWindow.isShowing()) {
                    //关闭进度弹窗
                    popupWindow.dismiss();
                }
                //任务录制的歌曲上传后打开今日任务页面
                if (mUploadSong.getTaskId() > 0) {
                    // A song recorded for a task (task id above 0) opens the today-task page with
                    // its id and day, then task ids are cleared in the database.
                    Intent intent = new Intent(getActivity(), TaskTodayActivity.class);
                    intent.putExtra("task_id", mUploadSong.getTaskId());
                    intent.putExtra("task_day", mUploadSong.getTaskDay());
                    intent.putExtra("is_listen", false);
                    startActivity(intent);
                    DbManager.INSTANCE.removeSongTaskId();
                }

                break;
            case FINISH:
                //关闭进度条
                if (popupWindow != null&&popupWindow.isShowing()) {
                    // FINISH closes the popup if SUCCESS has not already done so.
                    popupWindow.dismiss();
                }
                break;
            case ERROR:
                //上传失败逻辑
                switch (objectResultData.getDescription()) {
                    case "图片文件不存在":
                        // The description is compared with the image-missing text exactly; any
                        // other error text is shown as a toast.
                        onAudioImgFileNotExists();
                        break;
                    default:
                        ToastUtils.showToast(objectResultData.getDescription());
                        break;
                }
                break;
            case PROGRESS:
                //更新进度条
                progressBar.setProgress(objectResultData.getProgress());
                progressBar.setMax(100L);
                break;
            default:
                break;
        }
    }
}
