/*
 * Builds the home-page view for one configured content module and carries that module's data
 * between screens as a Parcelable. A caller sets the fields (or they are read back from a Parcel),
 * then calls createModuleView, which picks a builder by moduleType. Each builder inflates a
 * layout, fills in the title, the "more" text and the header image, and adds one child view per
 * QTStoryItem after linking that item back to this module. Click handlers log an event through
 * QTPointConstant and then open a detail screen (most receive this module as the "data" extra) or
 * play audio. The Parcel write order and read order must match field by field.
 */
package com.fendevel.qmtt.entity.conf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTPointConstant;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.book.QTBookCategoriesActivity;
import com.fendevel.qmtt.main.activity.home.QTModuleAlbumActivity;
import com.fendevel.qmtt.main.activity.home.QTModuleCategoryActivity;
import com.fendevel.qmtt.main.activity.home.QTModuleEditorActivity;
import com.fendevel.qmtt.main.activity.home.QTModuleUserActivity;
import com.fendevel.qmtt.main.activity.task.QTTaskPathActivity;
import com.fendevel.qmtt.utils.qt.MusicUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 首页故事卡片模块类
 */
public class QTStoryModule implements Parcelable {
    /**
     * 模块序号
     */
    private int moduleId;
    /**
     * 模块名称
     */
    private String moduleName;
    /**
     * 模块类型
     * 1：编辑推荐模块
     * 2：列表模块
     * 3：分类展示模块
     * 4：专辑展示模块
     * 5：动态图片模块
     * 6：播音员展示模块
     * 7：故事机展示模块
     * 8：任务展示模块
     */
    private int moduleType;
    /**
     * 模块图片（有图片时显示此图，不显示标题栏）
     */
    private String moduleImg;
    /**
     * “更多”文字
     */
    private String moduleMore;
    /**
     * 回调数据
     */
    private String callbacks;
    /**
     * 故事具体内容
     */
    private List<QTStoryItem> itemList;

    /**
     * Three color resource ids that go through the Parcel along with the other fields; the view
     * builders shown here do not read them.
     */
    private int[] mColor = {R.color.store_type_tip_color, R.color.store_scene_tip_color, R.color.store_age_tip_color};

    /**
     * Values accepted for moduleType. createModuleView has a builder for every one of them except
     * MODULE_TYPE_LIST.
     */
    public final static int MODULE_TYPE_EDITOR = 1;
    public final static int MODULE_TYPE_LIST = 2;
    public final static int MODULE_TYPE_CATEGORY = 3;
    public final static int MODULE_TYPE_ALBUM = 4;
    public final static int MODULE_TYPE_IMAGE = 5;
    public final static int MODULE_TYPE_ANCHOR = 6;
    public final static int MODULE_TYPE_BOOK = 7;
    public final static int MODULE_TYPE_TASK = 8;

    public QTStoryModule() {
        super();
    }

    /**
     * Returns the view for this module, or a plain empty View when there are no items or the type
     * has no builder. Every builder below runs only after this guard, so each may assume itemList
     * has at least one entry.
     */
    public View createModuleView(Context context) {
        View childView = new View(context);
        // A null list and an empty list both give a blank placeholder view, so the builders'
        // itemList.get(0) calls and loops never see an empty list.
        if (itemList == null || itemList.size() == 0) return childView;
        switch (moduleType) {
            case MODULE_TYPE_EDITOR:
                childView = createStoryEditor(context);
                break;
            case MODULE_TYPE_BOOK:
                childView = createStoryBookView(context);
                break;
            case MODULE_TYPE_CATEGORY:
                childView = createStoryCategoryView(context);
                break;
            case MODULE_TYPE_ALBUM:
                childView = createStoryAlbumView(context);
                break;
            case MODULE_TYPE_ANCHOR:
                childView = createStoryAnchorView(context);
                break;
            case MODULE_TYPE_TASK:
                childView = createStoryTaskView(context);
                break;
            case MODULE_TYPE_IMAGE:
                childView = createStoryImageView(context);
                break;
            // MODULE_TYPE_LIST (2) and any unknown type land here and keep the blank View created
            // above.
            default:
                break;
        }
        return childView;
    }

    /**
     * 类型1：编辑推荐
     * @param context
     * @return View
     */
    private View createStoryEditor(final Context context) {
        // The layout is inflated with no parent, so its root has no LayoutParams until the caller
        // adds it to a container.
        View view = LayoutInflater.from(context).inflate(R.layout.view_conf_story_editor, null);
        final View topRl = view.findViewById(R.id.conf_story_editor_rl);
        TextView titleIv = (TextView) view.findViewById(R.id.conf_story_editor_title_tv);
        final TextView moreTv = (TextView) view.findViewById(R.id.conf_story_editor_more_tv);
        final SimpleDraweeView imgSdv = (SimpleDraweeView) view.findViewById(R.id.conf_story_editor_sdv);
        final LinearLayout contentLl = (LinearLayout) view.findViewById(R.id.conf_story_editor_ll);
        titleIv.setText(moduleName);
        // A non-empty moduleImg shows the banner image and hides the title row. An empty one does
        // the opposite, so exactly one of the two is visible.
        imgSdv.setVisibility(TextUtils.isEmpty(moduleImg) ? View.GONE : View.VISIBLE);
        topRl.setVisibility(TextUtils.isEmpty(moduleImg) ? View.VISIBLE : View.GONE);
        for (int i = 0; i < itemList.size(); i++) {
            final QTStoryItem item = itemList.get(i);
            // The module is linked to the item before createItemView runs, so the item view can
            // already see its parent module.
            item.setModule(this);
            View itemView = item.createItemView(context, moduleType);
            // A divider goes before every item except the first. Three items therefore give item,
            // divider, item, divider, item.
            if (i != 0) contentLl.addView(createDividerView(context));
            contentLl.addView(itemView);
        }
        // The "more" link opens the editor list screen. The Intent carries this whole module
        // through its Parcelable form under the key "data".
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event label joins the module id and name with an underscore. Module 12 named
                // "Picks" logs "12_Picks".
                QTPointConstant.bPoint("operate", moduleId + "_" + moduleName);
                Intent intent = new Intent(context, QTModuleEditorActivity.class);
                intent.putExtra("data", QTStoryModule.this);
                context.startActivity(intent);
            }
        });
        showImgOnImageView(context, imgSdv);
        // Tapping the banner image just replays the "more" click, so both log the same event and
        // open the same screen.
        imgSdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreTv.performClick();
            }
        });
        return view;
    }

    /**
     * 类型7：故事机展示模块
     * @param context
     * @return View
     */
    private View createStoryBookView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_conf_story_book, null);
        final View topRl = view.findViewById(R.id.conf_story_book_rl);
        TextView titleIv = (TextView) view.findViewById(R.id.conf_story_book_title_tv);
        final TextView moreTv = (TextView) view.findViewById(R.id.conf_story_book_more_tv);
        final SimpleDraweeView imgSdv = (SimpleDraweeView) view.findViewById(R.id.conf_story_book_sdv);
        LinearLayout contentLl = (LinearLayout) view.findViewById(R.id.conf_story_book_ll);
        titleIv.setText(moduleName);
        moreTv.setText(moduleMore);
        imgSdv.setVisibility(TextUtils.isEmpty(moduleImg) ? View.GONE : View.VISIBLE);
        topRl.setVisibility(TextUtils.isEmpty(moduleImg) ? View.VISIBLE : View.GONE);
        // Collects one QTBook per item in display order. Every item's click handler shares this
        // list, so a tap gives the player the whole row as its song list.
        final ArrayList<QTBook> books = new ArrayList<>();
        for (int i = 0; i < itemList.size(); i++) {
            final QTStoryItem item = itemList.get(i);
            item.setModule(this);
            books.add(item.createBook());
            View itemView = item.createItemView(context, moduleType);
            contentLl.addView(itemView);
            // The cast relies on addView having already given the item LinearLayout.LayoutParams.
            // Reading them before addView would give none, because the item was inflated without a
            // parent.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            params.leftMargin = DensityUtil.dip2px(10);
            // Every item gets a 10dp left margin except the first, which gets 15dp, so the row
            // starts further from the screen edge.
            if (i == 0) {
                params.leftMargin = DensityUtil.dip2px(15);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The book is rebuilt from the item at tap time. Playback starts only when it
                    // has a song, and the song list comes from the shared books list.
                    final QTBook book = item.createBook();
                    QTPointConstant.bPoint("operate", moduleId + "_" + moduleName);
                    if (book != null && book.getSong() != null) {
                        QTPointConstant.bPoint("home_book", book.getSongId() + "_" + book.getBookName());
                        MusicUtils.playSong(context, MusicUtils.convertToSongs(books), item.createBook().getSong());
                    }
                }
            });
        }
        // Unlike the other builders, this "more" link opens the book categories screen without
        // passing the module.
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QTPointConstant.bPoint("operate", moduleId + "_" + moduleName);
                Intent intent = new Intent(context, QTBookCategoriesActivity.class);
                context.startActivity(intent);
            }
        });
        // The trailing "more" tile goes in after all items, so it is always the last child of the
        // row.
        View moreView = addMoreView(context, contentLl);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreTv.performClick();
            }
        });
        // The banner is loaded even when it is hidden. Its click is routed to the "more" link like
        // the others.
        showImgOnImageView(context, imgSdv);
        imgSdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreTv.performClick();
            }
        });
        return view;
    }

    /**
     * 类型3：分类展示模块
     * @param context
     * @return View
     */
    private View createStoryCategoryView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_conf_story_category, null);
        final View topRl = view.findViewById(R.id.conf_story_category_rl);
        TextView titleIv = (TextView) view.findViewById(R.id.conf_story_category_title_tv);
        final TextView moreTv = (TextView) view.findViewById(R.id.conf_story_category_more_tv);
        final SimpleDraweeView imgSdv = (SimpleDraweeView) view.findViewById(R.id.conf_story_category_sdv);
        LinearLayout contentLl = (LinearLayout) view.findViewById(R.id.conf_story_category_ll);
        titleIv.setText(moduleName);
        moreTv.setText(moduleMore);
        imgSdv.setVisibility(TextUtils.isEmpty(moduleImg) ? View.GONE : View.VISIBLE);
        topRl.setVisibility(TextUtils.isEmpty(moduleImg) ? View.VISIBLE : View.GONE);
        // Builds the same horizontal row as the book module, with 15dp before the first item and
        // 10dp before the rest, but with no per-item click handling here.
        for (int i = 0; i < itemList.size(); i++) {
            final QTStoryItem item = itemList.get(i);
            item.setModule(this);
            View itemView = item.createItemView(context, moduleType);
            contentLl.addView(itemView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            params.leftMargin = DensityUtil.dip2px(10);
            if (i == 0) {
                params.leftMargin = DensityUtil.dip2px(15);
            }
        }
        // Opens the category screen with this module parceled under "data".
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QTPointConstant.bPoint("operate", moduleId + "_" + moduleName);
                Intent intent = new Intent(context, QTModuleCategoryActivity.class);
                intent.putExtra("data", QTStoryModule.this);
                context.startActivity(intent);
            }
        });
        View moreView = addMoreView(context, contentLl);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreTv.performClick();
            }
        });
        showImgOnImageView(context, imgSdv);
        imgSdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreTv.performClick();
            }
        });
        return view;
    }

    /**
     * 类型6：播音员展示模块
     * @param context
     * @return View
     */
    private View createStoryAnchorView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_conf_story_anchor, null);
        final View topRl = view.findViewById(R.id.conf_story_anchor_rl);
        TextView titleTv = (TextView) view.findViewById(R.id.conf_story_anchor_title_tv);
        final TextView moreTv = (TextView) view.findViewById(R.id.conf_story_anchor_more_tv);
        final SimpleDraweeView imgSdv = (SimpleDraweeView) view.findViewById(R.id.conf_story_anchor_sdv);
        // The banner/title choice is made before the list is filled, the same rule as in the other
        // header modules.
        imgSdv.setVisibility(TextUtils.isEmpty(moduleImg) ? View.GONE : View.VISIBLE);
        topRl.setVisibility(TextUtils.isEmpty(moduleImg) ? View.VISIBLE : View.GONE);
        LinearLayout contentLl = (LinearLayout) view.findViewById(R.id.conf_story_anchor_ll);
        titleTv.setText(moduleName);
        moreTv.setText(moduleMore);
        for (int i = 0; i < itemList.size(); i++) {
            final QTStoryItem item = itemList.get(i);
            item.setModule(this);
            View itemView = item.createItemView(context, moduleType);
            // For the second item onward, a divider goes in first. It is given a 15dp bottom
            // margin so there is space between the line and the next anchor.
            if (i != 0) {
                View divider = createDividerView(context);
                contentLl.addView(divider);
                // LinearLayout turns the divider's plain ViewGroup.LayoutParams into its own type
                // when the divider is added, so this cast works only after addView.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) divider.getLayoutParams();
                params.bottomMargin = DensityUtil.dip2px(15.0f);
            }
            contentLl.addView(itemView);
        }
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QTPointConstant.bPoint("operate", moduleId + "_" + moduleName);
                // Opens the anchor/user screen with this module parceled under "data".
                Intent intent = new Intent(context, QTModuleUserActivity.class);
                intent.putExtra("data", QTStoryModule.this);
                context.startActivity(intent);
            }
        });
        showImgOnImageView(context, imgSdv);
        imgSdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreTv.performClick();
            }
        });
        return view;
    }

    /**
     * 类型5：动态图片模块(广告位)
     * @param context
     * @return View
     */
    private View createStoryImageView(final Context context) {
        // Only the first item is used. Any further items in the list are ignored for this type.
        final QTStoryItem item = itemList.get(0);
        item.setModule(this);
        // The cast requires createItemView to return a SimpleDraweeView for this module type. The
        // module image is then loaded into that same view, which is scaled to screen width.
        SimpleDraweeView imgView = (SimpleDraweeView) item.createItemView(context, moduleType);
        showImgOnImageView(context, imgView);
        return imgView;
    }

    /**
     * 类型8：任务展示模块
     * @param context
     * @return View
     */
    private View createStoryTaskView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_conf_story_task, null);
        TextView titleIv = (TextView) view.findViewById(R.id.conf_story_task_title_tv);
        SimpleDraweeView taskSdv = (SimpleDraweeView) view.findViewById(R.id.item_conf_story_task_sdv);
        LinearLayout taskTitleLl = (LinearLayout) view.findViewById(R.id.item_conf_story_task_title_ll);
        TextView taskTitleTv = (TextView) view.findViewById(R.id.item_conf_story_task_title_tv);
        TextView taskDescTv = (TextView) view.findViewById(R.id.item_conf_story_task_content_tv);
        titleIv.setText(moduleName);
        // Re-checks the list even though createModuleView already guarantees at least one item.
        // When the check passes, the first item fills the single task card.
        if (itemList != null && itemList.size() > 0) {
            final QTStoryItem item = itemList.get(0);
            item.setModule(this);
            taskSdv.setImageURI(item.getPic());
            taskTitleTv.setText(item.getTitle());
            taskDescTv.setText(item.getDescription());
            // Each mark string becomes a tag view added to the title row after the title. A null
            // or empty array adds none.
            String[] markArray = item.getMarkList();
            if (markArray != null && markArray.length > 0) {
                for (String tag : markArray) {
                    taskTitleLl.addView(item.createTagView(context, tag));
                }
            }
        }
        // The whole card is clickable. It logs a "class" event with an empty label whatever the
        // module's id.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QTPointConstant.bPoint("class", "");
                // checkIsLogin gets the login-prompt text. The task path screen opens only when it
                // returns true.
                boolean isLogin = HelpTools.checkIsLogin(context, context.getResources().getString(R.string
                        .login_for_task));
                if (isLogin) {
                    Intent intent = new Intent(context, QTTaskPathActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * 类型4：专辑展示模块
     * @param context
     * @return View
     */
    private View createStoryAlbumView(final Context context) {
        // Reuses the category layout and its ids, so album rows get the same margins and the same
        // trailing "more" tile as category rows.
        View view = LayoutInflater.from(context).inflate(R.layout.view_conf_story_category, null);
        final View topRl = view.findViewById(R.id.conf_story_category_rl);
        ImageView tagIv = (ImageView) view.findViewById(R.id.conf_story_category_tg_iv);
        TextView titleIv = (TextView) view.findViewById(R.id.conf_story_category_title_tv);
        final TextView moreTv = (TextView) view.findViewById(R.id.conf_story_category_more_tv);
        final SimpleDraweeView imgSdv = (SimpleDraweeView) view.findViewById(R.id.conf_story_category_sdv);
        LinearLayout contentLl = (LinearLayout) view.findViewById(R.id.conf_story_category_ll);
        titleIv.setText(moduleName);
        moreTv.setText(moduleMore);
        imgSdv.setVisibility(TextUtils.isEmpty(moduleImg) ? View.GONE : View.VISIBLE);
        topRl.setVisibility(TextUtils.isEmpty(moduleImg) ? View.VISIBLE : View.GONE);
        for (int i = 0; i < itemList.size(); i++) {
            final QTStoryItem item = itemList.get(i);
            item.setModule(this);
            View itemView = item.createItemView(context, moduleType);
            contentLl.addView(itemView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            params.leftMargin = DensityUtil.dip2px(10);
            if (i == 0) {
                params.leftMargin = DensityUtil.dip2px(15);
            }
        }
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QTPointConstant.bPoint("operate", moduleId + "_" + moduleName);
                // The album screen also receives this module parceled under "data".
                Intent intent = new Intent(context, QTModuleAlbumActivity.class);
                intent.putExtra("data", QTStoryModule.this);
                context.startActivity(intent);
            }
        });
        View moreView = addMoreView(context, contentLl);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreTv.performClick();
            }
        });
        showImgOnImageView(context, imgSdv);
        imgSdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreTv.performClick();
            }
        });
        return view;
    }

    /**
     * 显示模块图片，高度按屏幕宽度等比缩放
     * @param context
     * @param imgSdv
     */
    private void showImgOnImageView(final Context context, final SimpleDraweeView imgSdv) {
        // Once the final image is set, the view's height is recomputed from the image's aspect
        // ratio so it fills the screen width without distortion.
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                if (imageInfo != null) {
                    // The ratio is height over width as a float. A 750x300 image gives 0.4.
                    float rate = imageInfo.getHeight() * 1.0f / imageInfo.getWidth();
                    // The context is cast to Activity, so every builder that reaches this method
                    // must be called with an Activity context.
                    int screenWidth = HelpTools.getPhoneWidthAndHeight((Activity) context)[0];
                    ViewGroup.LayoutParams vlp = imgSdv.getLayoutParams();
                    // With the 0.4 ratio and a 1080px-wide screen, the height becomes 432px,
                    // truncated toward zero.
                    vlp.height = (int) (screenWidth * rate);
                    imgSdv.setLayoutParams(vlp);
                }
            }
        };
        // The controller loads moduleImg and attaches the listener above. Setting it on the view
        // starts the request.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener
                (controllerListener).setUri(moduleImg).build();
        imgSdv.setController(controller);
    }

    /**
     * 动态添加“更多”按钮
     * @param context
     * @param viewGroup
     * @return View
     */
    private View addMoreView(Context context, ViewGroup viewGroup) {
        // Inflated from the same layout as a normal item, so the "more" tile matches the item
        // size.
        View view = LayoutInflater.from(context).inflate(R.layout.item_conf_story_normal, null);
        SimpleDraweeView imgSdv = (SimpleDraweeView) view.findViewById(R.id.item_conf_story_sdv);
        imgSdv.setImageURI(Uri.parse("res:///2130838068"));
        // Added first so LinearLayout assigns its own LayoutParams, which the cast below depends
        // on.
        viewGroup.addView(view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = DensityUtil.dip2px(10);
        // 10dp on the left matches the gap between items, and 15dp on the right mirrors the 15dp
        // that comes before the first item.
        params.rightMargin = DensityUtil.dip2px(15);
        return view;
    }

    /**
     * 动态添加间隔线
     * @param context
     * @return View
     */
    private View createDividerView(Context context) {
        View divider = new View(context);
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(0.5f)));
        // Uses the activity background color, so the line looks like a gap in that background.
        divider.setBackgroundColor(context.getResources().getColor(R.color.activity_background));
        return divider;
    }

    public String getCallbacks() {
        return callbacks;
    }

    public void setCallbacks(String callbacks) {
        this.callbacks = callbacks;
    }

    public List<QTStoryItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<QTStoryItem> itemList) {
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

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: ids, strings, item list, colors. The Parcel constructor below must read
        // them in exactly this order, or every later field is misread.
        dest.writeInt(this.moduleId);
        dest.writeInt(this.moduleType);
        dest.writeString(this.moduleName);
        dest.writeString(this.moduleImg);
        dest.writeString(this.moduleMore);
        dest.writeString(this.callbacks);
        // The list goes through Parcel's generic value writing, one entry per item.
        dest.writeList(this.itemList);
        dest.writeIntArray(this.mColor);
    }

    protected QTStoryModule(Parcel in) {
        this.moduleId = in.readInt();
        this.moduleType = in.readInt();
        this.moduleName = in.readString();
        this.moduleImg = in.readString();
        this.moduleMore = in.readString();
        this.callbacks = in.readString();
        // A fresh list is filled in place, and QTStoryItem's class loader is used to read its
        // entries. A module written with a null list comes back with an empty one.
        this.itemList = new ArrayList<>();
        in.readList(this.itemList, QTStoryItem.class.getClassLoader());
        // Read last because it was written last. It rebuilds the color array from the length
        // stored with it.
        this.mColor = in.createIntArray();
    }

    /**
     * Used by Intent extras such as "data" to rebuild a module from a Parcel through the protected
     * constructor.
     */
    public static final Creator<QTStoryModule> CREATOR = new Creator<QTStoryModule>() {
        public QTStoryModule createFromParcel(Parcel source) {
            return new QTStoryModule(source);
        }

        public QTStoryModule[] newArray(int size) {
            return new QTStoryModule[size];
        }
    };
}
