/*
 * Describes one home-page module, with a type, name, item columns and an optional callbacks
 * string, and builds the Android view that shows it. createRootLayoutByType prepares every column
 * for the module type and then picks one of four builders by moduleType; any other type yields
 * null. A module with callbacks is filled asynchronously: executeCallbacks fetches it through
 * HttpUtils, draws a cached copy keyed by the MD5 of callbacks when the request starts, and on a
 * successful reply stores the JSON, replaces itemList and redraws into the supplied root layout.
 * The daily list view shares one song list and adapter with its refresh button, which reloads them
 * in place.
 */
package com.fendevel.qmtt.entity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.DailyChooseAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MD5;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.module.album.AlbumGroupsActivity;
import com.fendevel.qmtt.view.HeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页模块列表数据
 */
public class QMTTModule {

    public static final int MODULE_TYPE_SUGGESTED = 1;// 首页作者推荐模块
    public static final int MODULE_TYPE_LIST = 2;// 列表模块（实质仅限于每日精选）
    public static final int MODULE_TYPE_CATEGORY = 3;// 分类推荐专辑模块
    public static final int MODULE_TYPE_ALBUM = 4;// 推荐专辑模块

    private int moduleType;// 模块类型
    private String moduleName;// 模块名称
    /**
     * Replaced as a whole when callback data arrives, after which the view is rebuilt from it.
     */
    private List<QMTTColumn> itemList;// 模块子项列表数据
    /**
     * Its MD5 is the cache key under which the callback response is stored and looked up.
     */
    private String callbacks;// 模块回调
    private int moduleId;// 模块id

    /**
     * 获取模块权柄
     */
    public View createRootLayoutByType(Context context, HeadView headView) {
        // Stays null for a module type the switch does not match.
        View view = null;
        if (itemList != null) {
            // Every column is initialised from its content for this type before any builder below
            // reads it.
            for (QMTTColumn item : itemList) {
                item.initFromContent(moduleType);
            }
        }
        switch (moduleType) {
            case MODULE_TYPE_SUGGESTED:
                view = createSuggestedLayout(context);
                break;
            case MODULE_TYPE_LIST:
                view = createListView(context, headView);
                break;
            case MODULE_TYPE_CATEGORY:
                view = createCategoryView(context);
                break;
            case MODULE_TYPE_ALBUM:
                view = createAlumView(context);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * 根据content-callback获取模块权柄
     */
    public void createRootLayoutByCallback(Context context, ViewGroup rootLayout, HeadView headView) {
        // Returns nothing; the built view is added to rootLayout later, from cached or fetched
        // callback data.
        executeCallbacks(context, rootLayout, headView);
    }

    /**
     * 作者推荐模板
     */
    private View createSuggestedLayout(Context context) {
        @SuppressWarnings("all")
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_module_suggest, null);
        TextView moduleTitle = (TextView) view.findViewById(R.id.moduleTitle);
        moduleTitle.setText(moduleName);
        if (itemList != null) {
            for (QMTTColumn column : itemList) {
                // Each column builds its own child, appended in itemList order.
                View child = column.createSuggestView(context);
                view.addView(child);
            }
        }
        return view;
    }

    /**
     * 分类推荐模板
     */
    private View createCategoryView(final Context context) {
        @SuppressWarnings("all")
        View view = LayoutInflater.from(context).inflate(R.layout.view_module_category, null);
        TextView categoryText = (TextView) view.findViewById(R.id.moduleCategoryText);
        TextView categoryMore = (TextView) view.findViewById(R.id.moduleCategoryMore);
        LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.moduleCategoryLayout);
        categoryText.setText(moduleName);
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                QMTTColumn column = itemList.get(i);
                // The column gets the module type and its index, so the category and album
                // builders share this call unchanged.
                View item = column.createBottomTabView(context, moduleType, i);
                bottomLayout.addView(item);
            }
        }
        // The more link opens the album groups screen with every column of this module.
        categoryMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAlbumGridActivity(context);
            }
        });
        return view;
    }

    /**
     * 推荐专辑模板
     */
    private View createAlumView(final Context context) {
        @SuppressWarnings("all")
        View view = LayoutInflater.from(context).inflate(R.layout.view_module_album, null);
        TextView albumText = (TextView) view.findViewById(R.id.moduleAlbumText);
        TextView albumMore = (TextView) view.findViewById(R.id.moduleAlbumMore);
        LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.moduleAlbumLayout);
        albumText.setText(moduleName);
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                QMTTColumn column = itemList.get(i);
                View item = column.createBottomTabView(context, moduleType, i);
                bottomLayout.addView(item);
            }
        }
        albumMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAlbumGridActivity(context);
            }
        });
        return view;
    }

    /**
     * 每日精选列表模板
     */
    private View createListView(final Context context, final HeadView headView) {
        @SuppressWarnings("all")
        View view = LayoutInflater.from(context).inflate(R.layout.view_module_list, null);
        TextView listText = (TextView) view.findViewById(R.id.moduleListText);
        TextView listChange = (TextView) view.findViewById(R.id.moduleListChange);
        ListView listView = (ListView) view.findViewById(R.id.moduleListView);
        // One list shared by the adapter, the item click handler and the refresh button; refresh
        // refills it in place so all three stay in step.
        final List<QMTTSong> songList = new ArrayList<>();
        Gson gson = new Gson();
        final DailyChooseAdapter adapter;
        if (itemList != null) {
            for (QMTTColumn column : itemList) {
                // Columns with no content map are skipped; the map is turned into JSON and back
                // into a QMTTSong so Gson maps its keys onto song fields.
                HashMap<String, Object> map = column.getContent();
                if (map != null) {
                    String json = gson.toJson(map);
                    QMTTSong song = gson.fromJson(json, QMTTSong.class);
                    if (song != null) {
                        // The category id is looked up for the song and stored on it; the refresh
                        // path repeats this for reloaded songs.
                        int typeID = HelpTools.getTypeIDByWeb(context, song);
                        song.setSongCategoryId(typeID);
                        songList.add(song);
                    }
                }
            }
        }
        listText.setText(moduleName);
        adapter = new DailyChooseAdapter(context, headView, songList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("all")
                QMTTSong song = (QMTTSong) adapter.getItem(position);
                // Without a network the head view shows a failure state and nothing is played.
                if (!HelpTools.hasNetwork(context)) {
                    Resources resources = context.getResources();
                    headView.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, resources.getString(R.string
                            .baby_space_display_network_availiable));
                    return;
                }
                // The whole list goes along with the tapped song, then the adapter is told to
                // redraw its rows.
                MusicUtils.playSong(parent.getContext(), songList, song);
                adapter.notifyDataSetChanged();
            }
        });
        listChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDailyChooseSongs(context, songList, adapter);
            }
        });
        return view;
    }

    /**
     * 是否含有回调模块
     */
    public boolean hasCallback() {
        return !HelpTools.isStrEmpty(this.callbacks);
    }

    /**
     * 跳转至专辑分组列表页面
     */
    private void toAlbumGridActivity(Context context) {
        // Does nothing when itemList is null; otherwise copies it into an ArrayList, the type
        // putParcelableArrayListExtra requires.
        if (itemList != null) {
            ArrayList<QMTTColumn> columnList = new ArrayList<>();
            columnList.addAll(itemList);

            Intent intent = new Intent(context, AlbumGroupsActivity.class);
            intent.putParcelableArrayListExtra("intent_album_groups", columnList);
            intent.putExtra("intent_album_groups_name", moduleName);
            context.startActivity(intent);
        }
    }

    /**
     * 执行回调
     */
    private void executeCallbacks(final Context context, final ViewGroup rootLayout, final HeadView headView) {
        HttpUtils.executeQMTTModuleCallback(this.callbacks, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Same key as the write in onSuccess, so a reply cached on an earlier run is drawn
                // before the network answers.
                String key = MD5.md5(callbacks);
                String json = DBManager.getInstance(context).getJsonCache(key, -1);
                // With no cached JSON the root layout is left as it is until onSuccess.
                if (!HelpTools.isStrEmpty(json)) {
                    ResultData<QMTTModuleCallback> res = GSonHelper.json2QMTTModuleCallback(json);
                    QMTTModuleCallback moduleData = res.getData();
                    itemList = moduleData.createQMTTColumns();
                    // Old children are removed first so the cached view and the later fresh one do
                    // not pile up in rootLayout.
                    if (rootLayout.getChildCount() > 0) {
                        rootLayout.removeAllViews();
                    }
                    rootLayout.addView(createRootLayoutByType(context, headView));
                }
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                ResultData<QMTTModuleCallback> res = GSonHelper.json2QMTTModuleCallback(json);
                // Only a non-null context with state 1 leads to caching and redrawing; any other
                // reply leaves the view already shown.
                if (context != null && res.getState() == 1) {
                    // Overwrites the cache entry that onStart reads.
                    DBManager.getInstance(context).addJsonCache(MD5.md5(callbacks), json, -1);
                    QMTTModuleCallback moduleData = res.getData();
                    itemList = moduleData.createQMTTColumns();
                    if (rootLayout.getChildCount() > 0) {
                        rootLayout.removeAllViews();
                    }
                    rootLayout.addView(createRootLayoutByType(context, headView));
                }
            }

        });
    }

    /**
     * 获取每日精选列表
     */
    private void getDailyChooseSongs(final Context context, final List<QMTTSong> songList, final BaseAdapter adapter) {
        HttpUtils.getDailyChooseSongs(new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if (context == null) {
                    return;
                }
                String recommendName = "每日精选";
                ResultData<List<QMTTSong>> res = GSonHelper.json2SongsList(json, 1, recommendName);
                // On a failed state or missing data the old list and adapter stay untouched.
                if (res.getState() != 1 || res.getData() == null) {
                    return;
                }

                // Cleared and refilled rather than reassigned, because the adapter and the click
                // handler hold this same list object.
                songList.clear();
                songList.addAll(res.getData());
                for (QMTTSong song : songList) {
                    // Same category id step as when the list view was first built.
                    int typeID = HelpTools.getTypeIDByWeb(context, song);
                    song.setSongCategoryId(typeID);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setItemList(List<QMTTColumn> itemList) {
        this.itemList = itemList;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * A non-empty value makes hasCallback return true.
     */
    public void setCallbacks(String callbacks) {
        this.callbacks = callbacks;
    }

    public int getModuleType() {
        return moduleType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getModuleId() {
        return moduleId;
    }

    public List<QMTTColumn> getItemList() {
        return itemList;
    }

    public String getCallbacks() {
        return callbacks;
    }

}
