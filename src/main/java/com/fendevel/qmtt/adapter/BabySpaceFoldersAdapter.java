/*
 * Lists folders on the baby space screen as swipe-menu rows, each with an icon, a name, counts and
 * a delete action. Tapping a row opens the collection screen for the folder named "收藏", the
 * details screen for a folder with files, or the empty-playlist screen otherwise. A delete starts
 * the server and database removals at tap time, collapses the row by animation, and only when that
 * ends removes the entry from the list and asks the host to refresh. The list is held by
 * reference, so the caller and setData share it.
 */
package com.fendevel.qmtt.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.EmptyPlayListDetailsActivity;
import com.fendevel.qmtt.activity.FolderDetailsActivity;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.QMTTFolder;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.interfaces.IBabySpaceFolderHost;
import com.fendevel.qmtt.module.personal.MyCollectionActivity;
import com.fendevel.qmtt.view.slidemenu.ItemMenuAdapter;
import com.fendevel.qmtt.view.slidemenu.ItemMenuView;

import java.util.List;

/**
 * "宝贝空间" fragment下的歌单类型适配器
 *
 */
public class BabySpaceFoldersAdapter extends ItemMenuAdapter {
	private final LayoutInflater mInflater;
	private List<QMTTFolder> mFolderList;
	/**
	 * The host supplies the Activity used for inflating and starting screens, and receives
	 * refreshFolder after a delete.
	 */
	private final IBabySpaceFolderHost mContext;
	/**
	 * Collapse time in milliseconds used by deleteItem.
	 */
	private static final int ANIMATION_DURATION = 300;

	public BabySpaceFoldersAdapter(IBabySpaceFolderHost context,
			List<QMTTFolder> data) {
		mInflater = LayoutInflater.from(context.getActivity());
		mFolderList = data;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mFolderList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFolderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public ItemMenuView getItemView(final int position, ItemMenuView convertView,
			ViewGroup parent) {
		final ViewHolder holder;
		// Rows are inflated once, with their child views cached in a ViewHolder tag; reused rows
		// are only rebound below.
		if (convertView == null) {
			convertView = (ItemMenuView) mInflater
					.inflate(R.layout.view_baby_space_folder_list, null);
			holder = new ViewHolder();
			holder.folderIcon = (ImageView) convertView
					.findViewById(R.id.baby_space_folder_listitem_icon);
			holder.folderName = (TextView) convertView
					.findViewById(R.id.baby_space_folder_listitem_info_name);
			holder.filesCount = (TextView) convertView
					.findViewById(R.id.baby_space_folder_listitem_info_count);
			holder.more = (ImageView) convertView
					.findViewById(R.id.baby_space_folder_listitem_info_arrow);
			holder.delete = (TextView) convertView
					.findViewById(R.id.baby_space_folder_listitem_info_delete);
			holder.contentLayout = (RelativeLayout) convertView
					.findViewById(R.id.baby_space_folder_list_item_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final QMTTFolder folder = (QMTTFolder) getItem(position);
		// The folder's icon id indexes Constant.FOLDER_ICON directly, so it must be a valid index
		// into that array.
		holder.folderIcon.setImageResource(Constant.FOLDER_ICON[folder
				.getFolderIconId()]);
		holder.folderName.setText(folder.getFolderName());
		// An album count of -1 means only the song count is shown: 12 songs give "12首". Any other
		// value shows songs, albums and shows: 5, 2 and 1 give "歌曲5|专辑2|亲子秀1".
		if (folder.getAlbumCount() != -1) {
			holder.filesCount.setText("歌曲" + folder.getFilesCount() + "|专辑"
					+ folder.getAlbumCount() + "|亲子秀"
					+ folder.getRecordCount());
		} else {
			holder.filesCount.setText(folder.getFilesCount() + "首");
		}

		holder.isSystemFolder = folder.isSystemFolder() == 1 ? true : false;

		// A new listener is set on each bind, so the captured position belongs to the current row;
		// the folder is read from the list again at click time.
		holder.contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QMTTFolder f = (QMTTFolder) getItem(position);
				if (f.getFolderName().equals("收藏")) {
					Intent intent = new Intent(mContext.getActivity(),
							MyCollectionActivity.class);
					mContext.getActivity().startActivity(intent);
				} else {
					if (f.getFilesCount() > 0) {
						Intent intent = new Intent(mContext.getActivity(),
								FolderDetailsActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("folder_details",
								(QMTTFolder) getItem(position));
						intent.putExtras(b);
						mContext.getActivity().startActivity(intent);
					} else {
						Intent intent = new Intent(mContext.getActivity(),
								EmptyPlayListDetailsActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("playlist_details",
								(QMTTFolder) getItem(position));
						intent.putExtras(b);
						mContext.getActivity().startActivity(intent);
					}
				}
			}
		});

		// The row view learns whether it holds a system folder, taken from isSystemFolder() == 1.
		convertView.setIsSystemFolder(holder.isSystemFolder);
		final ItemMenuView finalConvertView = convertView;
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu closes before the collapse starts, while the server and database
				// deletions run right away, independent of the animation.
				finalConvertView.hideMenu();
				deleteItem(position, finalConvertView);
				deleteWebCategory(folder.getFolderID());
				DBManager.getInstance(mContext.getActivity()).deleteTypeById(
						folder.getID());

			}
		});

		return convertView;
	}


	/*
	 * 删除网络歌单
	 */
	public void deleteWebCategory(int id) {
		// Runs only when getUser_2 returns a user; the request carries that user's id and the
		// folder's server id, and nothing here acts on the response.
		QMTTUser user = ((QMTTApplication) mContext.getActivity()
				.getApplicationContext()).getUser_2();
		if (user != null) {
			HttpUtils.deleteFolder(user.getUserId(), id,
					new AsyncHttpResponseHandler());

		}
	}

	@Override
	public void deleteItem(final int pos, final ItemMenuView view) {
		// The height is captured before the animation so every frame shrinks from the same
		// starting value.
		final int initialHeight = view.getMeasuredHeight();

		Animation anim = new Animation() {

			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// Each frame sets the height to the initial value minus the elapsed share, e.g.
				// 120 px at 0.25 gives 90; on the final frame the row is hidden instead.
				if (interpolatedTime == 1) {
					view.setVisibility(View.GONE);
				} else {
					view.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After removal the view gets WRAP_CONTENT height and VISIBLE back, since the
				// animation left it hidden and shrunk and the list will reuse it for another row.
				onDeleteItem(pos);
				view.clearAnimation();
				view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				view.setVisibility(View.VISIBLE);
				mContext.refreshFolder();

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		anim.setDuration(ANIMATION_DURATION);
		view.startAnimation(anim);
	}

	@Override
	public void onDeleteItem(int pos) {
		super.onDeleteItem(pos);
		// Removes from the same list object the caller passed in, then redraws the list.
		mFolderList.remove(pos);
		notifyDataSetChanged();
	}

	/**
	 * Only the reference is replaced; no notifyDataSetChanged is called, so callers must trigger
	 * the redraw.
	 */
	public void setData(List<QMTTFolder> data) {
		mFolderList = data;
	}

	class ViewHolder {
		ImageView folderIcon;
		TextView folderName;
		TextView filesCount;
		ImageView more;
		TextView delete;
		RelativeLayout contentLayout;
		boolean isSystemFolder;
	}
}
