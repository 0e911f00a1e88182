/*
 * Binds searched users to rows with a round avatar or a bundled fallback icon, the nickname with
 * an anchor-level drawable at its right, and a follower-count line. Rows reuse views through a
 * holder stored as the row's tag.
 */
package com.fendevel.qmtt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.view.QMTTImageView;

import java.util.List;

/**
 * 搜索结果中的Adapter
 */
public class SearchResultUserAdapter extends BaseAdapter {

	private final Context mContext;

	private final LayoutInflater mInflater;

	private List<QMTTUser> mUsers;

	public SearchResultUserAdapter(Context mContext, List<QMTTUser> mUsers) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.mUsers = mUsers;
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for rows to show
	 * the new users.
	 */
	public void setUserData(List<QMTTUser> mUserList) {
		this.mUsers = mUserList;
	}

	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_users_result_listitem, null);
			holder = new ViewHolder();
			holder.userSearchResultIcon = (QMTTImageView) convertView.findViewById(R.id.userSearchResultIcon);
			holder.userSearchResultName = (TextView) convertView.findViewById(R.id.userSearchResultName);
			holder.userSearchResultDesc = (TextView) convertView.findViewById(R.id.userSearchResultDesc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		QMTTUser user = (QMTTUser) getItem(position);

		if (HelpTools.isStrEmpty(user.getAvatar())) {
			holder.userSearchResultIcon.setImageResource(R.drawable.improve_userinfo_icon);
		} else {
			holder.userSearchResultIcon.setRoundImageUrlWithoutDefault(user.getAvatar(),
					HelpTools.dip2px(mContext, 38));
		}
		holder.userSearchResultName.setText(user.getNickname());
		// getAnchorLevel is used directly as a drawable resource id at the right end; 0 means no
		// drawable there.
		holder.userSearchResultName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				user.getAnchorLevel(), 0);
		// The count is followed by a fixed suffix, so 12 followers shows as 12个粉丝.
		holder.userSearchResultDesc.setText(user.getFollowerCount() + "个粉丝");

		return convertView;
	}

	private class ViewHolder {
		public QMTTImageView userSearchResultIcon;
		public TextView userSearchResultName;
		public TextView userSearchResultDesc;
	}
}
