/*
 * Loads and shapes data for the story home screen and hands the results to a QTMainStoryView.
 * Module and column lists are fetched through QTStringCallback requests: cached JSON arrives first
 * in onStart, and network JSON follows in onResponse. When there is no module cache, a bundled
 * asset is used instead. Column lists are split into pages of eight, and createFragment turns each
 * page into one fragment. Banners are fetched without a cache, and the remaining helpers build or
 * trim views; every response is parsed with GSonHelper and reaches the view only when its state is
 * 1.
 */
package com.fendevel.qmtt.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevel.qmtt.constant.QTConstant;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.conf.QTBanner;
import com.fendevel.qmtt.entity.conf.QTStoryColumn;
import com.fendevel.qmtt.entity.conf.QTStoryModule;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.http.QTStringCallback;
import com.fendevel.qmtt.main.fragment.home.QTMainStoryFragment;
import com.fendevel.qmtt.main.view.QTMainStoryView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.common.util.DensityUtil;

/**
 * 首页-故事界面 P
 */

public class QTMainStoryPresenter {

    /**
     * View that receives every result; it is assigned only in the constructor.
     */
    private QTMainStoryView mView;

    public QTMainStoryPresenter(QTMainStoryView view) {
        mView = view;
    }

    /**
     * 首页-故事  清楚原有的布局
     */
    public void clearModuleView(ViewGroup viewGroup) {
        // Keeps the first two children and removes everything after them; e.g. with 5 children,
        // removeViews(2, 3) drops indices 2 to 4. With 2 or fewer children nothing is removed.
        if (viewGroup.getChildCount() > 2) {
            viewGroup.removeViews(2, viewGroup.getChildCount() - 2);
        }
    }

    /**
     * 首页-故事  获取模块信息
     */
    public void getMainStoryContent(final Activity activity) {
        QTUser user = HelpTools.getUser();
        // When no user is logged in, the request is sent with id 0.
        long userId = user == null ? 0 : user.getUserLongId();
        QTHttpUtils.getQMTTModules(userId, new QTStringCallback("cache_json_story_module", -1L) {

            @Override
            public void onStart(String cacheJson) {
                String json;
                List<QTStoryModule> tempList = new ArrayList<>();
                // With no cached JSON, the bundled module_default.txt asset is read so the screen
                // has modules before the network answers.
                if (TextUtils.isEmpty(cacheJson)) {
                    json = readContentFromAssets(activity);
                } else {
                    json = cacheJson;
                }
                // If both the cache and the asset are empty or unreadable, an empty list is still
                // delivered, so onGetConfStart runs on every start.
                if (!TextUtils.isEmpty(json)) {
                    QTResultData<List<QTStoryModule>> qtResultData = GSonHelper.json2StoryModule(json);
                    tempList.addAll(qtResultData.getData());
                }
                mView.onGetConfStart(tempList);
            }

            @Override
            public void onAfter(int id) {
                // Tells the view the request has ended so it can close its loading state.
                mView.onGetConfFinish();
            }

            @Override
            public void onResponse(String response, int id) {
                // A response that arrives after the activity has started finishing is dropped, so
                // no view updates run on a closing screen.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                QTResultData<List<QTStoryModule>> qtResultData = GSonHelper.json2StoryModule(response);
                // Only state 1 responses are saved and shown; any other state leaves the cached or
                // asset modules from onStart in place.
                if (qtResultData.getState() == 1) {
                    saveCache(response);
                    List<QTStoryModule> tempList = qtResultData.getData();
                    // Passes a new list so the view can change it without touching the parsed
                    // result.
                    mView.onGetConfSuccess(new ArrayList<QTStoryModule>(tempList));
                }
            }
        });
    }

    /**
     * 故事首页 没有缓存时 默认从assets里面读模块的数据列表
     */
    private String readContentFromAssets(Activity activity) {
        // Reads the asset line by line and joins the lines without separators; for JSON this keeps
        // the meaning, because line breaks outside strings are not significant.
        InputStream is = null;
        BufferedReader br = null;
        try {
            is = activity.getResources().getAssets().open("module_default.txt");
            br = new BufferedReader(new InputStreamReader(is));
            StringBuffer json = new StringBuffer();
            String content = "";
            while ((content = br.readLine()) != null) {
                json.append(content);
            }
            return json.toString();
        } catch (IOException e1) {
            // On a read failure the error is printed and null is returned, which the caller's
            // TextUtils.isEmpty check treats like an empty string.
            e1.printStackTrace();
        } finally {
            // Each stream is closed in its own try block, so a failure closing one still lets the
            // other close.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 首页-故事 获取轮播数据
     */
    public void getMainStoryBanner(final Activity activity) {
        // Location is sent as "latitude,longitude", or as an empty string when no position is
        // known.
        String location = "";
        if (QTConstant.USER_LOCATION != null) {
            location = QTConstant.USER_LOCATION.getLatitude() + "," + QTConstant.USER_LOCATION.getLongitude();
        }
        // Requests banner type 1; unlike modules and columns, there is no cache step here and
        // errors are ignored.
        QTHttpUtils.getBanners(1, location, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                QTResultData<List<QTBanner>> qtResultData = GSonHelper.json2BannerList(response);
                if (qtResultData.getState() == 1) {
                    // Copies the parsed list before handing it to the view.
                    List<QTBanner> tempList = new ArrayList<>(qtResultData.getData());
                    mView.onGetBannerSuccess(tempList);
                }
            }
        });
    }

    /**
     * 首页-故事 获取栏目信息列表
     */
    public void getMainStoryColumn(final Activity activity) {
        QTHttpUtils.getStoryColumn(new QTStringCallback("cache_json_story_column", -1L) {

            @Override
            public void onStart(String cacheJson) {
                String json;
                // Cached columns are delivered only when a cache exists; otherwise nothing reaches
                // the view until the network responds.
                if (!TextUtils.isEmpty(cacheJson)) {
                    json = cacheJson;
                    QTResultData<List<QTStoryColumn>> qtResultData = GSonHelper.json2StoryColumn(json);
                    List<QTStoryColumn> qtStoryColumnList = qtResultData.getData();
                    List<ArrayList<QTStoryColumn>> dataList = new ArrayList<ArrayList<QTStoryColumn>>();
                    ArrayList<QTStoryColumn> qtStoryColumnListEach = null;
                    // Splits the flat list into pages of eight: a new page starts at i = 0, 8, 16
                    // and so on, so 19 columns give pages of 8, 8 and 3. An empty list yields no
                    // pages.
                    for (int i = 0; i < qtStoryColumnList.size(); i++) {
                        if ((i % 8) == 0) {
                            qtStoryColumnListEach = new ArrayList<QTStoryColumn>();
                            dataList.add(qtStoryColumnListEach);
                        }
                        qtStoryColumnListEach.add(qtStoryColumnList.get(i));
                    }
                    mView.onGetConfColumnSuccess(dataList);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // The response is parsed before the activity check, but the result is discarded if
                // the activity is finishing.
                QTResultData<List<QTStoryColumn>> qtResultData = GSonHelper.json2StoryColumn(response);
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Only state 1 responses are saved and shown; the grouping matches onStart, so
                // cached and fresh data are paged the same way.
                if (qtResultData.getState() == 1) {
                    saveCache(response);
                    List<QTStoryColumn> qtStoryColumnList = qtResultData.getData();
                    List<ArrayList<QTStoryColumn>> dataList = new ArrayList<ArrayList<QTStoryColumn>>();
                    ArrayList<QTStoryColumn> qtStoryColumnListEach = null;
                    for (int i = 0; i < qtStoryColumnList.size(); i++) {
                        if ((i % 8) == 0) {
                            qtStoryColumnListEach = new ArrayList<QTStoryColumn>();
                            dataList.add(qtStoryColumnListEach);
                        }
                        qtStoryColumnListEach.add(qtStoryColumnList.get(i));
                    }
                    mView.onGetConfColumnStart(dataList);
                }
            }
        });
    }

    /**
     * 故事 每组栏目创建一个Fragment
     */
    public List<QTMainStoryFragment.MyFragment> createFragment(List<ArrayList<QTStoryColumn>> dataList) {
        List<QTMainStoryFragment.MyFragment> fragments = new ArrayList<>();
        // Builds one fragment per page of columns, so the fragment count equals the page count;
        // each fragment gets its page under the "data" argument key.
        for (ArrayList<QTStoryColumn> list : dataList) {
            QTMainStoryFragment.MyFragment fragment = new QTMainStoryFragment.MyFragment();
            Bundle args = new Bundle();
            args.putParcelableArrayList("data", list);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        return fragments;
    }

    /**
     * 故事 创建轮播指示器
     */
    public ImageView createIndicatorCircle(Context context, boolean is) {
        ImageView imageView = new ImageView(context);
        // Builds a 4dp square dot; when is is true, a 5dp left margin is added before it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(4), DensityUtil.dip2px(4));
        if (is) {
            params.leftMargin = DensityUtil.dip2px(5);
        }
        imageView.setLayoutParams(params);
        // FIT_XY stretches whatever drawable is set later to fill the 4dp square.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
