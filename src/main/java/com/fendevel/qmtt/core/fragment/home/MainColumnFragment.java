/*
 * Shows a grid of home-page columns built entirely in code, with no layout file. The column list
 * comes from the fragment arguments under "data" and is handed to a BaseAdapter that reuses cells
 * through a tag-held ViewHolder. Tapping a cell reports a point event named after its 1-based
 * position, then lets the StoryColumn act through doByType.
 */
package com.fendevel.qmtt.core.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.PointConstant;
import com.fendevel.qmtt.entity.conf.StoryColumn;
import com.fendevel.qmtt.widget.custom.NetImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class MainColumnFragment extends Fragment implements AdapterView.OnItemClickListener {
    private GridView mContentView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = createView();
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 首页 栏目列表
        ArrayList<StoryColumn> data = getArguments().getParcelableArrayList("data");

        MyAdapter adapter = new MyAdapter(getActivity(), data);
        mContentView.setAdapter(adapter);
    }

    /**
     * 创建视图
     */
    private GridView createView() {
        GridView view = new GridView(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Cells are laid out in 4 fixed columns, with 12 dp between rows converted to pixels.
        view.setNumColumns(4);
        view.setOnItemClickListener(this);
        view.setVerticalSpacing(DensityUtil.dip2px(12));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        StoryColumn column = (StoryColumn) adapterView.getItemAtPosition(position);
        // The event name uses a 1-based position, so the third cell (position 2) reports
        // "home_icon_3".
        PointConstant.bPoint("home_icon_" + (position + 1), ""); // 行为上报

        column.doByType(view.getContext());
    }

    private class MyAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<StoryColumn> data;

        public MyAdapter(Context context, List<StoryColumn> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because the list has no ids of its own.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled cell keeps its ViewHolder in its tag, so the findViewById lookups run
            // only when a new cell is inflated.
            if (view == null) {
                view = inflater.inflate(R.layout.item_conf_story_grid, null);
                viewHolder = new ViewHolder();
                viewHolder.imgSdv = (NetImageView) view.findViewById(R.id.item_conf_grid_sdv);
                viewHolder.nameTv = (TextView) view.findViewById(R.id.item_conf_grid_tv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            StoryColumn column = (StoryColumn) getItem(position);

            viewHolder.imgSdv.setImageURI(column.getIconImg());
            viewHolder.nameTv.setText(column.getIconName());

            return view;
        }
    }

    /**
     * Caches the image and name views of one grid cell.
     */
    private class ViewHolder {
        public NetImageView imgSdv; // 图片
        public TextView nameTv; // 名称
    }
}
