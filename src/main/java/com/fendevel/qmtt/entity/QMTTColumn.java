/*
 * Holds one recommended column entry and turns it into clickable views that open the matching
 * screen. Setters or the parcel constructor fill the raw fields. initFromContent then copies
 * values out of the content map into the display fields mShowId, mShowName, mShowImg and
 * mShowDesc. createSuggestView and createBottomTabView build views whose click handlers log the
 * tap, report a view count for itemId, and call doByType, which reads those display fields. So
 * initFromContent must run before a click, and the parcel writer and reader must keep the same
 * field order.
 */
package com.fendevel.qmtt.entity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.WebViewActivity;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.module.album.AlbumDetailsActivity;
import com.fendevel.qmtt.module.album.AlbumListActivity;
import com.fendevel.qmtt.view.BottomTabView;
import com.fendevel.qmtt.view.QMTTImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class QMTTColumn implements Parcelable {

	/**
	 * Values of type that doByType switches on; any other value makes a click do nothing beyond
	 * logging and the view-count call.
	 */
	public static final int TYPE_ALBUM = 1, TYPE_MUSIC_LIST = 2, TYPE_SONG = 3, TYPE_LINK = 4,
			TYPE_CATEGORY = 5,TYPE_SCENE = 6;

	private int type;
	private String title;
	private String pic;
	/**
	 * Tag labels drawn as small icons after the title in createSuggestView; it loops over this
	 * array with no null check.
	 */
	private String[] markList;
	private int itemId;
	private String description;
	/**
	 * Raw key/value payload of the entry; which keys initFromContent reads depends on the tab type
	 * and on type.
	 */
	private HashMap<String, Object> content;
	/**
	 * Display fields derived by initFromContent; for TYPE_LINK mShowDesc holds the URL, and for
	 * TYPE_SONG it holds the song as JSON.
	 */
	private String mShowName, mShowImg, mShowDesc;
	private int mShowId;

	public QMTTColumn() {

	}

	/**
	 * Inflates the editor-recommend row: the rounded icon from pic at 75dp, the description, the
	 * title in the first child of the title bar, and one tag icon per mark appended after it.
	 */
	public View createSuggestView(final Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_column, null);
		QMTTImageView iconView = (QMTTImageView) view
				.findViewById(R.id.editorRecommendIcon);
		iconView.setRoundImageUrl(pic, HelpTools.dip2px(context, 75));
		TextView contentView = (TextView) view
				.findViewById(R.id.editorRecommendContent);
		contentView.setText(description);
		LinearLayout editorRecommendTitle = (LinearLayout) view
				.findViewById(R.id.editorRecommendTitle);
		TextView titleView = (TextView) editorRecommendTitle.getChildAt(0);
		titleView.setText(title);

		// Tags are appended in array order after the title view, so the title stays at child index
		// 0.
		for (String str : markList) {
			editorRecommendTitle.addView(createTagView(context, str));
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HelpTools.mobclickAgent(context, "EditorModule", mShowName);
				updateViewCount();
				doByType(context);
			}
		});
		return view;
	}

	// 创建标签
	private ImageView createTagView(final Context context, String str) {
		ImageView imageView = new ImageView(context);
		ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(mParams);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setPadding(HelpTools.dip2px(context, 5), 0, 0, 0);

		if ("独家".equals(str)) {
			imageView.setImageResource(R.drawable.icon_tag_exclusive);
		} else if ("热门".equals(str)) {
			imageView.setImageResource(R.drawable.icon_tag_hot);
		} else if ("最新".equals(str)) {
			imageView.setImageResource(R.drawable.icon_tag_new);
		} else if ("推荐".equals(str)) {
			imageView.setImageResource(R.drawable.icon_tag_recommend);
		} else if ("活动".equals(str)) {
			imageView.setImageResource(R.drawable.icon_tag_activity);
		} else if ("专辑".equals(str)) {
			imageView.setImageResource(R.drawable.icon_tag_album);
		} else if ("精品".equals(str)) {
			imageView.setImageResource(R.drawable.icon_tag_boutique);
		} else if ("专题".equals(str)) {
			imageView.setImageResource(R.drawable.icon_tag_project);
		}
		return imageView;
	}

	/**
	 * Builds a bottom tab with fixed text size, colour, layout and ring, showing mShowName and
	 * mShowImg, with getDefaultByTitle as the fallback image.
	 */
	public BottomTabView createBottomTabView(final Context context,
			int _tabType, int pCategoryId) {
		BottomTabView b = new BottomTabView(context);
		b.setBottomTextSize(Constant.BOTTOM_VIEW_TEXT_SIZE);
		b.setBottomTextColor(context.getResources().getColor(
				R.color.baby_space_middle_text_color));
		b.setLayoutParams(Constant.BOTTOM_VIEW_PARAMS);
		b.setImageParams(Constant.BOTTOM_VIEW_IMAGE_PARAMS);
		b.setBottomImageRing(R.drawable.music_album_shadow_white);
		b.setBottomText(mShowName);
		b.setBottomImageUrl(mShowImg, getDefaultByTitle());
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				HelpTools.mobclickAgent(context, "category", mShowName);
				updateViewCount();
				doByType(context);
			}
		});
		return b;
	}

	/**
	 * Fills the display fields from content. Tab types 4 and 3 read album or category keys and
	 * fall back to -1 or "" when a key is absent. Any other tab type reads by type and expects the
	 * keys to be present. There, TYPE_ALBUM sets only mShowId, and types other than album, music
	 * list, song and link leave the display fields unchanged.
	 */
	public void initFromContent(int _tabType) {
		if (_tabType == 4) {
			// The cast goes through Number so an integer or a floating value both work; for
			// example a stored 12.0 becomes 12.
			mShowId = content.containsKey("albumId") ? ((Number) content
					.get("albumId")).intValue() : -1;
			mShowName = content.containsKey("albumName") ? content.get(
					"albumName").toString() : "";
			mShowImg = content.containsKey("albumImg") ? content.get(
					"albumImg").toString() : "";
			mShowDesc = content.containsKey("description") ? content.get(
					"description").toString() : "";
		} else if (_tabType == 3) {
			mShowId = content.containsKey("categoryId") ? ((Number) content
					.get("categoryId")).intValue() : -1;
			mShowName = content.containsKey("categoryName") ? content.get(
					"categoryName").toString() : "";
			mShowImg = content.containsKey("categoryImg") ? content.get(
					"categoryImg").toString() : "";
			mShowDesc = content.containsKey("description") ? content.get(
					"description").toString() : "";
		} else {
			if (type == TYPE_ALBUM) {
				mShowId = ((Number) content.get("albumId")).intValue();
			} else if (type == TYPE_MUSIC_LIST) {
				mShowId = ((Number) content.get("playlistId")).intValue();
				mShowName = content.get("playlistName").toString();
				mShowImg = content.get("playlistImg").toString();
				mShowDesc = content.get("description").toString();

			} else if (type == TYPE_SONG) {
				Gson gson = new Gson();
				// The whole content map is stored as JSON so toSongActivity can rebuild a QMTTSong
				// from it later.
				mShowDesc = gson.toJson(content);
			} else if (type == TYPE_LINK) {
				mShowDesc = content.get("url").toString();
			}
		}
	}

	/**
	 * Sends the user to the screen for this entry's type, using the display fields set by
	 * initFromContent.
	 */
	public void doByType(final Context context) {
		if (type == TYPE_ALBUM) {
			toAlbumDetail(context, mShowId);
		} else if (type == TYPE_MUSIC_LIST) {
			toMusicListDetail(context, mShowId, mShowName, mShowImg, mShowDesc);
		} else if (type == TYPE_LINK) {
			toWeb(context);
		} else if (type == TYPE_SONG) {
			toSongActivity(context);
		}else if(type == TYPE_CATEGORY){
			// Category and scene both open the album list, told apart by the list type passed: 1
			// for category, 3 for scene.
			toAlbumList(context, mShowId, 1, mShowName);
		}else if(type == TYPE_SCENE){
			toAlbumList(context, mShowId, 3, mShowName);
		}

	}

	private void toAlbumDetail(Context context, int albumId) {
		Intent mAlbumIntent = new Intent(context, AlbumDetailsActivity.class);
		mAlbumIntent.putExtra("album_details_id", albumId);
		context.startActivity(mAlbumIntent);
	}

	private void toAlbumList(Context context, int pCategoryId, int pCategoryType,
			String pCategoryTitle) {
		Intent intent = new Intent(context, AlbumListActivity.class);
		intent.putExtra("music_album_type_id", pCategoryId);
		intent.putExtra("music_album_type", pCategoryType);
		intent.putExtra("music_album", pCategoryTitle);
		context.startActivity(intent);
	}

	private void toMusicListDetail(final Context context, int _listId,
			final String _listName, final String _listImageUrl,
			final String _listDesc) {
		MusicUtils.toMusicListActivity(context, _listId, _listName, _listImageUrl,
				_listDesc);
	}

	/**
	 * mShowDesc carries the URL here because initFromContent stored content's "url" value in it
	 * for TYPE_LINK.
	 */
	private void toWeb(final Context context) {
		Intent webIntent = new Intent(context, WebViewActivity.class);
		String url = mShowDesc;
		webIntent.putExtra("intent_url", url);
		context.startActivity(webIntent);
	}

	@SuppressWarnings("unchecked")
	private void toSongActivity(final Context context) {
		Gson gson = new Gson();
		QMTTSong song = gson.fromJson(mShowDesc, QMTTSong.class);
		ArrayList<QMTTSong> songs = new ArrayList<QMTTSong>();
		songs.add(song);
		MusicUtils.playSong(context, songs, song);
		MusicUtils.toPlayingActivity(context, null);
	}

	/**
	 * Picks a local placeholder drawable by exact title match, checked top to bottom; a title
	 * matching none of them gets icon_category_1.
	 */
	public int getDefaultByTitle() {
		int res = R.drawable.icon_category_1;
		if(title.equals("21天亲子陪伴计划")){
			res = R.drawable.icon_category_24;
		}else if(title.equals("儿歌·彩虹糖的梦")){
			res = R.drawable.icon_category_25;
		}else if(title.equals("故事·宝宝真自信")){
			res = R.drawable.icon_category_26;
		}else if(title.equals("亲子秀场·核桃妈讲故事")){
			res = R.drawable.icon_category_27;
		}else if (title.equals("巧虎儿歌")) {
			res = R.drawable.icon_category_1;
		} else if (title.equals("我会表达自己")) {
			res = R.drawable.icon_category_2;
		} else if (title.equals("幼儿好习惯")) {
			res = R.drawable.icon_category_3;
		} else if (title.equals("睡前故事精选集")) {
			res = R.drawable.icon_category_4;
		} else if (title.equals("摇篮曲")) {
			res = R.drawable.icon_category_5;
		} else if (title.equals("宝宝学说话")) {
			res = R.drawable.icon_category_6;
		} else if (title.equals("音乐逗你玩儿")) {
			res = R.drawable.icon_category_7;
		} else if (title.equals("爱上幼儿园")) {
			res = R.drawable.icon_category_8;
		} else if (title.equals("小小智慧树")) {
			res = R.drawable.icon_category_9;
		} else if (title.equals("儿歌")) {
			res = R.drawable.icon_category_10;
		} else if (title.equals("故事")) {
			res = R.drawable.icon_category_11;
		} else if (title.equals("金宝贝")) {
			res = R.drawable.icon_category_12;
		} else if (title.equals("英语")) {
			res = R.drawable.icon_category_13;
		} else if (title.equals("国学")) {
			res = R.drawable.icon_category_14;
		} else if (title.equals("明星主播")) {
			res = R.drawable.icon_category_15;
		} else if (title.equals("0-1岁")) {
			res = R.drawable.icon_category_16;
		} else if (title.equals("1-3岁")) {
			res = R.drawable.icon_category_17;
		} else if (title.equals("3-6岁")) {
			res = R.drawable.icon_category_18;
		} else if (title.equals("6岁以上")) {
			res = R.drawable.icon_category_19;
		} else if (title.equals("睡前安抚")) {
			res = R.drawable.icon_category_20;
		} else if (title.equals("父母学堂")) {
			res = R.drawable.icon_category_21;
		} else if (title.equals("习性养成")) {
			res = R.drawable.icon_category_22;
		} else if (title.equals("智力开发")) {
			res = R.drawable.icon_category_23;
		}
		return res;
	}

	/**
	 * Reports one view of itemId; the response handler is a plain AsyncHttpResponseHandler, so the
	 * result is not acted on.
	 */
	private void updateViewCount() {
		HttpUtils.updateViewCount(itemId, new AsyncHttpResponseHandler());
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setMarkList(String[] markList) {
		this.markList = markList;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setContent(HashMap<String, Object> content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public int getItemId() {
		return itemId;
	}

	public String getDescription() {
		return description;
	}

	public HashMap<String, Object> getContent() {
		return content;
	}

	public String getShowName() {
		return mShowName;
	}

	public String getShowDesc() {
		return mShowDesc;
	}

	public int getShowId() {
		return mShowId;
	}

	public String getShowImg() {
		return mShowImg;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(itemId);
		out.writeInt(type);
		out.writeMap(content);
		out.writeString(pic);
		out.writeString(title);
		// A null markList is written by writeArray as a null marker, and the reader then leaves
		// markList null.
		out.writeArray(markList);
		out.writeString(description);

		out.writeInt(mShowId);
		out.writeString(mShowName);
		out.writeString(mShowImg);
		out.writeString(mShowDesc);
	}

	public static final Parcelable.Creator<QMTTColumn> CREATOR = new Parcelable.Creator<QMTTColumn>() {
		@Override
		public QMTTColumn createFromParcel(Parcel in) {
			return new QMTTColumn(in);
		}

		@Override
		public QMTTColumn[] newArray(int size) {
			return new QMTTColumn[size];
		}
	};

	@SuppressWarnings("unchecked")
	private QMTTColumn(Parcel in) {
		itemId = in.readInt();
		type = in.readInt();
		// readHashMap takes a class loader for the values it rebuilds; HashMap's loader is the
		// boot loader, which covers platform types in the map.
		content = in.readHashMap(HashMap.class.getClassLoader());
		pic = in.readString();
		title = in.readString();

		// readArray returns Object[], so each element is copied into a new String[]; when the
		// array was written as null, markList stays null.
		Object[] obj = in.readArray(String[].class.getClassLoader());
		if (obj != null) {
			markList = new String[obj.length];
			for (int i = 0;i < obj.length;i++) {
				markList[i] = (String) obj[i];
			}
		}

		description = in.readString();

		mShowId = in.readInt();
		mShowName = in.readString();
		mShowImg = in.readString();
		mShowDesc = in.readString();
	}
}
