/*
 * Bottom-sheet dialog that lets the user pick a share platform and hands either link data or a
 * bitmap to ShareFactory. ShareMenuPresenter builds the platform buttons into the inflated layout
 * and calls back onShareClick with the chosen platform. The caller sets data with setData,
 * optionally sets channels and a listener, then calls showDialog, which sets the content view and
 * so wires the presenter. When no outside listener is set, this dialog receives the share results
 * itself and, on success, records task progress and song share counts.
 */
package com.fendevel.qmtt.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.ShareMenuPresenter;
import com.fendevel.qmtt.core.presenter.UserTaskPresenter;
import com.fendevel.qmtt.entity.conf.ShareData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.manager.share.ShareFactory;
import com.fendevel.qmtt.utils.ToastUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.xutils.common.util.DensityUtil;

public class ShareMenu extends Dialog implements ShareMenuPresenter.OnShareClickListener, UMShareListener {

	/**
	 * Used as the dialog context and, when it is an Activity, as the host passed to ShareFactory
	 * and used for UI-thread toasts.
	 */
	private Context mContext;

	private ShareMenuPresenter mPresenter;

	private ShareData mData;
	private Bitmap mBitmap;

	private UMShareListener shareListener;
	/**
	 * Chooses which createContentView overload the presenter gets in init; it is true when the
	 * dialog is built with the one-argument constructor.
	 */
	private boolean mHasCopy;

	public ShareMenu(Context context) {
		super(context, R.style.MyDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mContext = context;
		this.mPresenter = new ShareMenuPresenter();
		this.mPresenter.setOnShareClickListener(this);
		this.mHasCopy = true;
	}

	public ShareMenu(Context context, boolean hasCopy) {
		super(context, R.style.MyDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mContext = context;
		this.mPresenter = new ShareMenuPresenter();
		this.mPresenter.setOnShareClickListener(this);
		this.mHasCopy = hasCopy;
	}

	/**
	 * Every content view set on this dialog is passed to init, so the layout must contain
	 * menu_cancel and menu_root_layout.
	 */
	@Override
	public void setContentView(@NonNull View view) {
		super.setContentView(view);
		init(view);
	}

	/**
	 * Only dismisses while showing, so the several dismiss calls made after a share do nothing
	 * once the dialog is already closed.
	 */
	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
		}
	}

	public void setShareListener(UMShareListener shareListener) {
		this.shareListener = shareListener;
	}

	private void init(View view) {

		TextView cancel = (TextView) view.findViewById(R.id.menu_cancel);
		LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.menu_root_layout);

		if (mHasCopy) {
			mPresenter.createContentView(mContext, rootLayout);
		} else {
			mPresenter.createContentView(mContext, rootLayout, false);
		}

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Each call inflates a fresh layout and rebuilds the presenter's buttons before showing.
	 */
	public void showDialog() {
		setContentView(LayoutInflater.from(mContext).inflate(R.layout.view_share_menu, null));

		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.menuAnimation);

			show();

			// Zeroing the decor padding and setting the width to the screen width make the sheet
			// span the full bottom of the screen.
			window.getDecorView().setPadding(0, 0, 0, 0);

			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = DensityUtil.getScreenWidth();
			window.setAttributes(lp);
		}
	}

	public void setData(ShareData data) {
		this.mData = data;
	}

	public void setData(Bitmap bitmap) {
		this.mBitmap = bitmap;
	}

	public void setChannel(String[] channelArr) {
		this.mPresenter.setChannel(channelArr);
	}

	/**
	 * Does nothing unless the context is an Activity. Link data wins over the bitmap when both are
	 * set; with neither, no factory is made and the dialog stays open.
	 */
	@Override
	public void onShareClick(SHARE_MEDIA platform) {
		if (mContext instanceof Activity) {

			ShareFactory factory = null;
			if (mData != null) {

				// An empty link ends silently; a link that is neither http nor https shows a toast
				// and stops, so only web links reach ShareFactory.
				if (TextUtils.isEmpty(mData.getLinkUrl())) {
					return;
				}

				if (!URLUtil.isHttpsUrl(mData.getLinkUrl()) && !URLUtil.isHttpUrl(mData.getLinkUrl())) {
					ToastUtils.showToast("本地歌曲请上传后，再分享噢！");
					return;
				}

				factory = new ShareFactory((Activity) mContext, mData.getTitle(), mData.getContent(),
						mData.getLinkUrl(), mData.getImgUrl());
			} else if (mBitmap != null) {
				factory = new ShareFactory((Activity) mContext, mBitmap);
			}

			// An outside listener replaces this dialog as the result listener, so onResult and its
			// doUserAction bookkeeping then do not run here.
			if (factory != null) {
				if (shareListener != null) {
					factory.setShareListener(shareListener);
				} else {
					factory.setShareListener(this);
				}

				switch (platform) {
					case SINA:
						factory.shareOnSina();
						dismiss();
						break;
					case QQ:
						factory.shareOnQQ();
						dismiss();
						break;
					case WEIXIN:
						factory.shareOnWxFriend();
						dismiss();
						break;
					case WEIXIN_CIRCLE:
						factory.shareOnWxCircle();
						dismiss();
						break;
					case QZONE:
						factory.shareOnQZone();
						dismiss();
						break;
					// Any platform not listed is treated as copy link. This reads mData, so
					// nothing is copied if only a bitmap was set.
					default:
						// 将分享页面的链接复制到粘贴板中
						if (mData != null) {
							ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
							clip.setText(mData.getLinkUrl());
							ToastUtils.showToast("复制成功!");
						}
						dismiss();
						break;
				}
			}
		}
	}

	@Override
	public void onStart(SHARE_MEDIA share_media) {
		ToastUtils.showToast("正在启动，请稍候");
	}

	@Override
	public void onResult(SHARE_MEDIA share_media) {
		doUserAction();
		ToastUtils.showToast("分享成功");
	}

	/**
	 * Unlike the other callbacks, the failure toast is posted to the UI thread, and only while the
	 * host Activity is not finishing; a non-Activity context shows nothing.
	 */
	@Override
	public void onError(SHARE_MEDIA share_media, Throwable throwable) {
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			if (!activity.isFinishing()) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showToast("分享失败");
					}
				});
			}
		}
	}

	@Override
	public void onCancel(SHARE_MEDIA share_media) {
		ToastUtils.showToast("取消分享");
	}

	/**
	 * Runs only on a successful share that is reported to this dialog rather than to an outside
	 * listener.
	 */
	private void doUserAction() {
		// 添加《分享歌曲》任务的完成进度
		new UserTaskPresenter().addNewTask(5);

		// Only song shares trigger server calls: the share count update is sent whether or not
		// anyone is logged in, while the per-user action record needs a logged-in user.
		if (mData != null) {
			User user = UserViewModel.getLoginUser();
			switch (mData.getType()) {
				// 分享歌曲
				case ShareData.TYPE_SONG:

					// 歌曲分享数+1
					WebService.shareSong(mData.getParamdId(), null, null);

					// 记录用户发出分享动作
					if (user != null) {
						WebService.postUserSongAction(user.getUserId(), mData.getParamdId(),
								"share_song");
					}
					break;
			}
		}
	}

}
