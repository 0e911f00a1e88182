/*
 * Holds one home-feed module (id, type code, title, image, "more" label text, link and a list of
 * StoryItem entries) and turns it into an Android view. createModuleView switches on moduleType
 * and calls one builder per type. Most builders inflate a layout, set the title, ask each
 * StoryItem for its child view, size that view from the screen width and attach click handlers.
 * Those handlers open a detail activity with this module as the Parcelable extra "data", post a
 * MainTabEvent, or start playback. writeToParcel and the Parcel constructor must keep the same
 * field order, because the module itself travels between activities.
 */
package com.fendevel.qmtt.entity.conf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.PointConstant;
import com.fendevel.qmtt.core.activity.conf.ModuleAlbumActivity;
import com.fendevel.qmtt.core.activity.conf.ModuleCategoryActivity;
import com.fendevel.qmtt.core.activity.conf.ModuleEditorActivity;
import com.fendevel.qmtt.core.activity.conf.ModuleTabUserActivity;
import com.fendevel.qmtt.core.activity.conf.ModuleUserAlbumsActivity;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.task.TaskPathActivity;
import com.fendevel.qmtt.core.event.MainTabEvent;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.DensityUtil;

public class StoryModule implements Parcelable {

    /**
     * Type codes matched against moduleType in createModuleView. A code with no case there, such
     * as MODULE_TYPE_LIST, produces no view.
     */
    static final int MODULE_TYPE_EDITOR = 1;
    @Deprecated
    static final int MODULE_TYPE_LIST = 2;// 列表类型 长条类型
    static final int MODULE_TYPE_CATEGORY = 3;//分类类型
    static final int MODULE_TYPE_ALBUM = 4;// 专辑
    static final int MODULE_TYPE_SINGLE_IMAGE = 5;// 单张图片，无标题
    static final int MODULE_TYPE_ANCHOR = 6;//主播类型
    static final int MODULE_TYPE_BOOK = 7;//有声书
    private static final int MODULE_TYPE_TASK = 8;//任务圈
    static final int MODULE_TYPE_USER_ALBUM = 9;//用户专辑
    static final int MODULE_TYPE_MALL = 10;//商城
    static final int MODULE_TYPE_BIG_IMAGE = 12;//大图
    static final int MODULE_TYPE_MOM = 13;
    private int moduleId;
    private int moduleType;
    /**
     * Shown as the module title by every builder except the single-image one.
     */
    private String moduleName;
    private String moduleImg;
    /**
     * Text placed on the "more" label in every builder that has one, except the editor builder.
     */
    private String moduleMore;
    /**
     * Used by the single-image module as the page address opened in the web view on tap.
     */
    private String callbacks;
    /**
     * May be null. Every builder checks for null before iterating, and a null list yields a module
     * with a title but no items.
     */
    private List<StoryItem> itemList;
    private int[] mColor = {R.color.store_type_tip_color, R.color.store_scene_tip_color, R.color.store_age_tip_color};
    /**
     * Value of StoryItem.getType() that marks an item as a song when the mom grid builds its
     * playlist.
     */
    private final int TYPE_SONG = 3;

    public StoryModule() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
     * mirrored on the other. itemList is always a fresh ArrayList here, so a module parcelled with
     * a null list comes back with an empty one.
     */
    protected StoryModule(Parcel in) {
        moduleId = in.readInt();
        moduleType = in.readInt();
        moduleName = in.readString();
        moduleImg = in.readString();
        moduleMore = in.readString();
        callbacks = in.readString();
        itemList = new ArrayList<>();
        in.readList(itemList, StoryItem.class.getClassLoader());
        mColor = in.createIntArray();
    }

    /**
     * Dispatches to the builder for moduleType and returns its root view, which has no parent yet.
     * For codes with no case, for example 2 (MODULE_TYPE_LIST) or 11, it returns null, so callers
     * must handle a null result.
     */
    public View createModuleView(Context context) {
        View childView = null;
        switch (moduleType) {
            case MODULE_TYPE_EDITOR:
                childView = createStoryEditor(context);
                break;
            case MODULE_TYPE_CATEGORY:
                childView = createStoryCategoryView(context);
                break;
            case MODULE_TYPE_ALBUM:
                childView = createStoryAlbumView(context);
                break;
            case MODULE_TYPE_SINGLE_IMAGE:
                childView = createStoryImageView(context);
                break;
            case MODULE_TYPE_ANCHOR:
                childView = createStoryAnchorView(context);
                break;
            case MODULE_TYPE_BOOK:
                childView = createStoryBookView(context);
                break;
            case MODULE_TYPE_TASK:
                childView = createStoryTaskView(context);
                break;
            case MODULE_TYPE_USER_ALBUM:
                childView = createUserAlbumView(context);
                break;
            case MODULE_TYPE_MALL:
                childView = createMallView(context);
                break;
            case MODULE_TYPE_BIG_IMAGE:
                childView = createStoryBigImageView(context);
                break;
            case MODULE_TYPE_MOM:
                childView = createStoryMomView(context);
                break;
        }
        return childView;
    }

    // 推荐
    private View createStoryEditor(final Context context) {
        // Inflated with a null parent, so the root's XML layout params are not applied until the
        // caller adds it to a container.
        View view = LayoutInflater.from(context).inflate(R.layout.view_conf_story_editor, null);
        TextView titleIv = (TextView) view.findViewById(R.id.conf_story_editor_title_tv);
        final TextView moreTv = (TextView) view.findViewById(R.id.conf_story_editor_more_tv);
        LinearLayout contentLl = (LinearLayout) view.findViewById(R.id.conf_story_editor_ll);
        titleIv.setText(moduleName);
        if (itemList != null) {
            // Every item gets a back-reference to this module before its view is built. A divider
            // goes before every item except the first, so n items produce n-1 dividers; three
            // items give item, divider, item, divider, item.
            for (int i = 0; i < itemList.size(); i++) {
                StoryItem item = itemList.get(i);
                item.setModule(this);
                View itemView = item.createItemView(context, moduleType);
                if (i != 0) {
                    View dividerView = createDividerView(context);
                    contentLl.addView(dividerView);
                }
                contentLl.addView(itemView);
            }
        }
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes PointConstant.bPoint the key "home_recommend_module" and a dash-joined
                // label of id, name and the "更多" suffix. For id 7 and name A, the label is
                // "7-A-更多".
                PointConstant.bPoint("home_recommend_module", moduleId + "-" + moduleName + "-更多");
                Intent intent = new Intent(context, ModuleEditorActivity.class);
                // Sending this module works because the class is Parcelable. The receiving
                // activity gets a copy rebuilt through CREATOR, not this instance.
                intent.putExtra("data", StoryModule.this);
                context.startActivity(intent);
            }
        });
        return view;
    }

    // 有声书
    private View createStoryBookView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_conf_story_book, null);
        TextView titleIv = (TextView) view.findViewById(R.id.conf_story_book_title_tv);
        final TextView moreTv = (TextView) view.findViewById(R.id.conf_story_book_more_tv);
        LinearLayout contentLl = (LinearLayout) view.findViewById(R.id.conf_story_book_ll);
        titleIv.setText(moduleName);
        moreTv.setText(moduleMore);
        final ArrayList<Book> books = new ArrayList<>();
        // Fits three columns: the screen width minus two 8dp edges and two 5dp gaps, divided by 3.
        // If dip2px gives 24 and 15 on a 1080 px screen, (1080 - 48 - 30) / 3 = 334 px per item,
        // and the cover is (int)(334 * 0.88) = 293 px square.
        int unitWidth = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(8) * 2 - DensityUtil.dip2px(5) * 2) / 3;
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                final StoryItem item = itemList.get(i);
                item.setModule(this);
                // Books are collected in the same order as the item views, so a view's index i is
                // also its position in the playlist built on tap.
                books.add(item.createBook());
                View itemView = item.createItemView(context, moduleType);
                // The view is added before its params are read and cast, because addView supplies
                // LinearLayout params to a view inflated without a parent.
                contentLl.addView(itemView);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                params.width = unitWidth;
                params.height = DensityUtil.dip2px(150);
                // Expects each book item view to contain a view with id item_conf_story_sdv whose
                // params are LinearLayout params.
                LinearLayout.LayoutParams nivParam = (LinearLayout.LayoutParams) itemView.findViewById(R.id.item_conf_story_sdv).getLayoutParams();
                nivParam.width = (int) (unitWidth * 0.88f);
                nivParam.height = (int) (unitWidth * 0.88f);
                // The first item gets the 8dp screen-edge margin and later ones get the 5dp gap,
                // matching the numbers used in unitWidth.
                if (i == 0) {
                    params.leftMargin = DensityUtil.dip2px(8);
                } else {
                    params.leftMargin = DensityUtil.dip2px(5);
                }
                final int finalI = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Playback starts only when the item yields a Book with a song. It then
                        // plays the whole collected list, starting at the tapped index finalI.
                        Book book = item.createBook();
                        if (book != null && book.getSong() != null) {
                            PointConstant.bPoint("home_recommend_module", moduleId + "-" + moduleName + "-" + book.getBookId() + "-" + book.getBookName());
                            MusicUtils.playSongs(context, MusicUtils.convertToSongs(books), finalI);
                        }
                    }
                });
            }
        }
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "more" label acts only when hosted by MainActivity. There it posts
                // EVENT_HOME_BOOK on the default EventBus; in any other context a tap does
                // nothing.
                if (context instanceof MainActivity) {
                    PointConstant.bPoint("home_recommend_module", moduleId + "-" + moduleName + "-更多");
                    EventBus.getDefault().post(new MainTabEvent(MainTabEvent.EVENT_HOME_BOOK));
                }
            }
        });
        return view;
    }

    // 推荐 分类
    private View createStoryCategoryView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_conf_story_category, null);
        TextView titleIv = (TextView) view.findViewById(R.id.conf_story_category_title_tv);
        final TextView moreTv = (TextView) view.findViewById(R.id.conf_story_category_more_tv);
        LinearLayout contentLl = (LinearLayout) view.findViewById(R.id.conf_story_category_ll);
        titleIv.setText(moduleName);
        moreTv.setText(moduleMore);
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                final StoryItem item = itemList.get(i);
                item.setModule(this);
                View itemView = item.createItemView(context, moduleType);
                contentLl.addView(itemView);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                // Every item gets a 10dp left margin, which the first item then overrides with
                // 15dp.
                params.leftMargin = DensityUtil.dip2px(10);
                if (i == 0) {
                    params.leftMargin = DensityUtil.dip2px(15);
                }
            }
        }
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PointConstant.bPoint("home_recommend_module", moduleId + "-" + moduleName + "-" + "更多");
                Intent intent = new Intent(context, ModuleCategoryActivity.class);
                intent.putExtra("data", StoryModule.this);
                context.startActivity(intent);
            }
        });
        return view;
    }

    // 推荐 主播
    private View createStoryAnchorView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_conf_story_anchor, null);
        TextView titleTv = (TextView) view.findViewById(R.id.conf_story_anchor_title_tv);
        final TextView moreTv = (TextView) view.findViewById(R.id.conf_story_anchor_more_tv);
        LinearLayout contentLl = (LinearLayout) view.findViewById(R.id.conf_story_anchor_ll);
        titleTv.setText(moduleName);
        moreTv.setText(moduleMore);
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                final StoryItem item = itemList.get(i);
                item.setModule(this);
                // Anchor items are added with whatever params addView assigns; no sizing or
                // margins are applied here.
                View itemView = item.createItemView(context, moduleType);
                contentLl.addView(itemView);
            }
        }
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PointConstant.bPoint("home_recommend_module", moduleId + "-" + moduleName + "-" + "更多");
                Intent intent = new Intent(context, ModuleTabUserActivity.class);
                intent.putExtra("data", StoryModule.this);
                context.startActivity(intent);
            }
        });
        return view;
    }

    //推荐用户专辑
    private View createUserAlbumView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_conf_story_user_album, null);
        TextView titleIv = (TextView) view.findViewById(R.id.conf_story_user_album_title_tv);
        final TextView moreTv = (TextView) view.findViewById(R.id.conf_story_user_album_more_tv);
        LinearLayout contentLl = (LinearLayout) view.findViewById(R.id.conf_story_user_album_ll);
        titleIv.setText(moduleName);
        moreTv.setText(moduleMore);
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                final StoryItem item = itemList.get(i);
                item.setModule(this);
                View itemView = item.createItemView(context, moduleType);
                contentLl.addView(itemView);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                // Items after the first get a 5dp top margin, stacking them vertically with gaps.
                if (i != 0) {
                    params.topMargin = DensityUtil.dip2px(5);
                }
            }
        }
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PointConstant.bPoint("home_recommend_module", moduleId + "-" + moduleName + "-" + "更多");
                Intent intent = new Intent(context, ModuleUserAlbumsActivity.class);
                intent.putExtra("data", StoryModule.this);
                context.startActivity(intent);
            }
        });
        return view;
    }

    //    推荐商城
    private View createMallView(final Context context) {
        View view;
        TextView moreTv;
        // Exactly one item selects the single layout. Any other count, including zero or a null
        // list, falls through to the grid layout, which is left empty when there are no items.
        if (itemList != null && itemList.size() == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.view_conf_story_mall_single, null);
            moreTv = (TextView) view.findViewById(R.id.conf_story_mall_more_tv);
            moreTv.setText(moduleMore);
            final StoryItem item = itemList.get(0);
            // The image spans the screen minus two 15dp and two 10dp margins. At 1080 px with 45
            // and 30 px, that is 1080 - 90 - 60 = 930 px.
            int width = DensityUtil.getScreenWidth() - DensityUtil.dip2px(15) * 2 - DensityUtil.dip2px(10) * 2;
            NetImageView iv = (NetImageView) view.findViewById(R.id.conf_story_mall_niv);
            iv.getLayoutParams().width = width;
            iv.setScaleImageURI(item.getPic());
            ((TextView) view.findViewById(R.id.conf_story_mall_title_tv)).setText(moduleName);
            ((NetImageView) view.findViewById(R.id.conf_story_mall_niv)).setImageURI(item.getPic());
            ((TextView) view.findViewById(R.id.conf_story_mall_name_tv)).setText(item.getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PointConstant.bPoint("home_recommend_module", moduleId + "-" + moduleName + "-"  + item.getItemId() + "-" + item.getTitle());
                    // Expects the item's content map to hold a "url" entry. Its string form is
                    // opened in the web view, titled with the item title.
                    ActivityUtils.toWebViewActivity(context, item.getContent().get("url").toString(), item.getTitle());
                }
            });
        } else {
            // Two columns with three 7dp gaps: at 1080 px with 21 px gaps, (1080 - 63) / 2 = 508
            // px each, after integer division drops the half pixel.
            int unitWidth = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(7) * 3) / 2;
            view = LayoutInflater.from(context).inflate(R.layout.view_conf_story_mall, null);
            moreTv = (TextView) view.findViewById(R.id.conf_story_mall_more_tv);
            moreTv.setText(moduleMore);
            ((TextView) view.findViewById(R.id.conf_story_mall_title_tv)).setText(moduleName);
            LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.conf_story_mall_ll);
            for (int i = 0; itemList != null && i < itemList.size(); i++) {
                final StoryItem item = itemList.get(i);
                View itemView = item.createItemView(context, moduleType);
                contentLayout.addView(itemView);
                itemView.getLayoutParams().width = unitWidth;
                itemView.getLayoutParams().height = DensityUtil.dip2px(210);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                // Each grid item gets a 7dp left margin, so two items account for two of the three
                // gaps in unitWidth.
                params.leftMargin = DensityUtil.dip2px(7);
            }
        }
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointConstant.bPoint("home_recommend_module", moduleId + "-" + moduleName + "-" + "更多");
                // The mall "more" label posts EVENT_MALL in any context, unlike the book module,
                // which checks for MainActivity.
                EventBus.getDefault().post(new MainTabEvent(MainTabEvent.EVENT_MALL));
            }
        });
        return view;
    }

    // 单张图片
    private View createStoryImageView(final Context context) {
        // Built in code rather than inflated: a full-width, wrap-height image on white with no
        // title, filled from moduleImg.
        NetImageView imgView = new NetImageView(context);
        imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imgView.setBackgroundColor(Color.WHITE);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens callbacks in the web view with an empty title; items play no part in this
                // module.
                ActivityUtils.toWebViewActivity(context, callbacks, "");
            }
        });
        imgView.setImageURI(moduleImg);
        return imgView;
    }

    // 大图
    private View createStoryBigImageView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_conf_story_big_img, null);

        TextView titleTv = (TextView) view.findViewById(R.id.conf_story_img_title_tv);
        titleTv.setText(moduleName);

        // Only the first item is shown. With an empty or null list the view keeps just its title
        // and gets no click handler.
        if (itemList != null && itemList.size() != 0) {
            final StoryItem item = itemList.get(0);
            NetImageView imgNv = (NetImageView) view.findViewById(R.id.conf_story_img_niv);
            TextView descTv = (TextView) view.findViewById(R.id.conf_story_img_name_tv);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgNv.getLayoutParams();
            // Height is 60% of the width left after two 15dp margins. At 1080 px with 45 px
            // margins, that is 0.6 * 990 = 594 px.
            params.height = (int) (0.6f * (DensityUtil.getScreenWidth() - DensityUtil.dip2px(15) * 2));

            imgNv.setImageURI(item.getPic());
            // The description row is hidden with GONE, so it takes no space when the text is null
            // or empty.
            if (TextUtils.isEmpty(item.getDescription())) {
                descTv.setVisibility(View.GONE);
            } else {
                descTv.setVisibility(View.VISIBLE);
                descTv.setText(item.getDescription());
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is handed to the item's own type-based handler, with the tapped view
                    // and a null second argument.
                    item.doByType(v, null);
                }
            });
        }

        return view;
    }

    //    推荐 任务圈
    private View createStoryTaskView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_conf_story_task, null);
        TextView titleIv = (TextView) view.findViewById(R.id.conf_story_task_title_tv);

        NetImageView taskSdv = (NetImageView) view.findViewById(R.id.item_conf_story_task_sdv);
        LinearLayout taskTitleLl = (LinearLayout) view.findViewById(R.id.item_conf_story_task_title_ll);
        TextView taskTitleTv = (TextView) view.findViewById(R.id.item_conf_story_task_title_tv);
        TextView taskDescTv = (TextView) view.findViewById(R.id.item_conf_story_task_content_tv);

        titleIv.setText(moduleName);

        // Only the first item fills the card. Each entry of its mark list is appended as a tag
        // view to the title row.
        if (itemList != null && itemList.size() > 0) {
            StoryItem item = itemList.get(0);
            item.setModule(this);

            taskSdv.setImageURI(item.getPic());
            taskTitleTv.setText(item.getTitle());
            taskDescTv.setText(item.getDescription());

            String[] marks = item.getMarkList();
            if (marks != null && marks.length > 0) {
                for (String t : marks) {
                    taskTitleLl.addView(item.createTagView(context, t));
                }
            }
        }
        // The click is set on the whole card even when there are no items. It opens
        // TaskPathActivity with no extras, and only after HelpUtils.checkIsLogin passes, using the
        // login_for_task string as its prompt.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HelpUtils.checkIsLogin(context, context.getResources().getString(R.string.login_for_task))) {
                    PointConstant.bPoint("home_recommend_module", moduleId + "-" + moduleName);
                    Intent intent = new Intent(context, TaskPathActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    // 两列网格，歌曲条目汇总成播放列表
    private View createStoryMomView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_conf_story_mom, null);

        TextView titleTv = (TextView) view.findViewById(R.id.conf_story_mom_title_tv);
        LinearLayout contentLl = (LinearLayout) view.findViewById(R.id.conf_story_mom_content_ll);

        titleTv.setText(moduleName);

        LinearLayout rowLayout = null;
        // Column width for two columns and three 15dp gaps: at 1080 px with 45 px gaps, (1080 -
        // 135) / 2 = 472 px.
        int width = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(15) * 3) / 2;
        List<Song> songs = new ArrayList<>();
        // First pass: collects a Song for every song-typed item, in list order, by turning the
        // item's content into a JSON string and parsing it as Song with fastjson. Items of other
        // types add nothing.
        for (int i = 0; itemList != null && i < itemList.size(); i++) {
            StoryItem item = itemList.get(i);
            if (item.getType() == TYPE_SONG) {
                String songJsonStr = JSON.toJSONString(item.getContent());
                Song song = JSON.parseObject(songJsonStr, Song.class);
                // Checks the serialized text, not a parsed key, so any occurrence of "isTry" in it
                // counts. When it is absent, isTry is set to 0 explicitly.
                if (!songJsonStr.contains("isTry")) {
                    song.setIsTry(0);
                }

                songs.add(song);
            }
        }

        // Second pass: builds the grid. The full song list goes to every item view, so each one
        // can refer to the same playlist.
        for (int i = 0; itemList != null && i < itemList.size(); i++) {
            StoryItem item = itemList.get(i);

            // A new horizontal row starts at each even index. Five items give rows of 2, 2 and 1,
            // and every row after the first gets 20dp top padding.
            if (i % 2 == 0) {
                rowLayout = new LinearLayout(context);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setPadding(0, i == 0 ? 0 : DensityUtil.dip2px(20), 0, 0);
                contentLl.addView(rowLayout);
            }

            // rowLayout is always set by the time this runs, because index 0 is even and creates
            // the first row.
            if (rowLayout != null) {
                View unitView = item.createItemView(context, moduleType,songs);
                rowLayout.addView(unitView);
                // Expects each unit view to be a ViewGroup whose first two children carry
                // RelativeLayout params: child 0 is made a width-square and child 1 gets the same
                // width. Any other layout throws ClassCastException.
                RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) ((ViewGroup) unitView).getChildAt(0).getLayoutParams();
                ivParams.width = width;
                ivParams.height = width;
                // Only the right column gets the 15dp left margin, which separates the two
                // columns.
                ivParams.leftMargin = i % 2 == 0 ? 0 : DensityUtil.dip2px(15);

                RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) ((ViewGroup) unitView).getChildAt(1).getLayoutParams();
                tvParams.width = width;
            }
        }
        return view;
    }

    // 推荐 专辑
    private View createStoryAlbumView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_conf_story_album, null);
        TextView titleIv = (TextView) view.findViewById(R.id.conf_story_album_title_tv);
        final TextView moreTv = (TextView) view.findViewById(R.id.conf_story_album_more_tv);
        LinearLayout contentLl = (LinearLayout) view.findViewById(R.id.conf_story_album_ll);
        titleIv.setText(moduleName);
        moreTv.setText(moduleMore);
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                StoryItem item = itemList.get(i);
                item.setModule(this);
                View itemView = item.createItemView(context, moduleType);
                contentLl.addView(itemView);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                // Items after the first get a 2dp top margin, a tighter stack than the user-album
                // module's 5dp.
                if (i != 0) {
                    params.topMargin = DensityUtil.dip2px(2);
                }
            }
        }
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PointConstant.bPoint("home_recommend_module", moduleId + "-" + moduleName + "-" + "更多");
                Intent intent = new Intent(context, ModuleAlbumActivity.class);
                intent.putExtra("data", StoryModule.this);
                context.startActivity(intent);
            }
        });
        return view;
    }

    private View createDividerView(Context context) {
        View dividerView = new View(context);

        ViewGroup.LayoutParams dividerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , DensityUtil.dip2px(0.5f));

        dividerView.setLayoutParams(dividerParams);
        dividerView.setBackgroundColor(context.getResources().getColor(R.color.activity_background));

        return dividerView;
    }

    public String getCallbacks() {
        return callbacks;
    }

    public void setCallbacks(String callbacks) {
        this.callbacks = callbacks;
    }

    public List<StoryItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<StoryItem> itemList) {
        this.itemList = itemList;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleImg() {
        return moduleImg;
    }

    public void setModuleImg(String moduleImg) {
        this.moduleImg = moduleImg;
    }

    public String getModuleMore() {
        return moduleMore;
    }

    public void setModuleMore(String moduleMore) {
        this.moduleMore = moduleMore;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(moduleId);
        dest.writeInt(moduleType);
        dest.writeString(moduleName);
        dest.writeString(moduleImg);
        dest.writeString(moduleMore);
        dest.writeString(callbacks);
        dest.writeList(itemList);
        dest.writeIntArray(mColor);
    }

    /**
     * Required by Parcelable so that the modules put in intents as "data" can be rebuilt through
     * the Parcel constructor.
     */
    public static final Creator<StoryModule> CREATOR = new Creator<StoryModule>() {
        @Override
        public StoryModule createFromParcel(Parcel in) {
            return new StoryModule(in);
        }

        @Override
        public StoryModule[] newArray(int size) {
            return new StoryModule[size];
        }
    };
}
