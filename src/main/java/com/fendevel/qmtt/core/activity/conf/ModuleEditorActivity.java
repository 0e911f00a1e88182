/*
 * Lists editor-recommended story items for one module, passed in the "data" intent extra, as a
 * paged list that can be pulled to refresh. onCreate subscribes this screen to the
 * MainHomeViewModel editors data. If the module is missing the screen finishes; otherwise it sets
 * the title and triggers a refresh. onRefresh loads page 1 and onLoadMore loads the page after
 * mPage, both for the module id. Each row shows a picture, title and description, and on a tap it
 * leaves the action to the item itself.
 */
package com.fendevel.qmtt.core.activity.conf;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseListActivity;
import com.fendevel.qmtt.core.model.MainHomeViewModel;
import com.fendevel.qmtt.entity.conf.StoryItem;
import com.fendevel.qmtt.entity.conf.StoryModule;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * 编辑推荐
 */

public class ModuleEditorActivity extends BaseListActivity<StoryItem> {
    private StoryModule mModule;
    private MainHomeViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = ViewModelProviders.of(this).get(MainHomeViewModel.class);
        // Observed with this activity as both lifecycle owner and observer, before any load is
        // started.
        mViewModel.getEditors().observe(this, this);

        // The module is required, because both load callbacks read its id. autoRefresh only runs
        // once it has been found.
        mModule = getIntent().getParcelableExtra("data");
        if (mModule == null) {
            finish();
        } else {
            setTitle(mModule.getModuleName());
            autoRefresh();
        }
    }

    @Override
    protected RecyclerView.Adapter setAdapter(List<StoryItem> t) {
        return new MyAdapter(this, t);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Starts paging over: mPage is zeroed and page 1 is requested.
        mPage = 0;
        mViewModel.loadEditors(mModule.getModuleId(), 1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests the page after mPage. For example, with mPage at 1 this loads page 2 of the
        // same module.
        mViewModel.loadEditors(mModule.getModuleId(), mPage + 1);
    }

    private class MyAdapter extends RecyclerView.Adapter {
        private List<StoryItem> items;
        private Context context;

        public MyAdapter(Context context, List<StoryItem> items) {
            this.items = items;
            // The activity from setAdapter, used as the inflater's context.
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_editor, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Declared final so the click listener can reach this row's view.
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            final StoryItem item = items.get(position);
            viewHolder.imgSdv.setImageURI(item.getPic());
            viewHolder.titleTv.setText(item.getTitle());
            viewHolder.contentTv.setText(item.getDescription());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // What a tap does is left to StoryItem.doByType, which is given this row's
                    // view and null as its second argument. The listener is set again on each
                    // bind, so it always matches the item currently shown.
                    item.doByType(viewHolder.itemView, null);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up the picture, title container, title and content views of the editor row layout
         * once per inflation.
         */
        private class MyViewHolder extends RecyclerView.ViewHolder {
            NetImageView imgSdv;
            LinearLayout titleLl;
            TextView titleTv;
            TextView contentTv;

            public MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = (NetImageView) itemView.findViewById(R.id.item_conf_story_editor_sdv);
                titleLl = (LinearLayout) itemView.findViewById(R.id.item_conf_story_editor_title_ll);
                titleTv = (TextView) itemView.findViewById(R.id.item_conf_story_editor_title_tv);
                contentTv = (TextView) itemView.findViewById(R.id.item_conf_story_editor_content_tv);
            }
        }
    }
}
