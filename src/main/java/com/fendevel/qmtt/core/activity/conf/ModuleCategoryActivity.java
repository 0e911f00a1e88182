/*
 * Shows the story categories of one module, passed in the "data" intent extra, as a paged list
 * that can be pulled to refresh. Tapping a category opens an album list for it. onCreate
 * subscribes this screen to the MainHomeViewModel categories, then checks the module: if it is
 * missing the screen finishes, otherwise it sets the title and starts a refresh. onRefresh and
 * onLoadMore request page 1 or the next page for the module id. Each delivered list becomes a
 * MyAdapter that uses this activity as its context.
 */
package com.fendevel.qmtt.core.activity.conf;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.album.AlbumsListActivity;
import com.fendevel.qmtt.core.base.BaseListActivity;
import com.fendevel.qmtt.core.model.MainHomeViewModel;
import com.fendevel.qmtt.entity.conf.StoryCategory;
import com.fendevel.qmtt.entity.conf.StoryModule;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.face.FaceTextView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * 启蒙听听
 */

public class ModuleCategoryActivity extends BaseListActivity<StoryCategory> {
    private MainHomeViewModel mViewModel;
    private StoryModule mModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = ViewModelProviders.of(this).get(MainHomeViewModel.class);
        // The activity is passed as the observer and is tied to its lifecycle, so updates stop
        // once the screen is destroyed.
        mViewModel.getCategories().observe(this, this);

        // A null module finishes the screen. autoRefresh is only called otherwise, which is what
        // the load callbacks that dereference mModule rely on.
        mModule = getIntent().getParcelableExtra("data");
        if (mModule == null) {
            finish();
        } else {
            setTitle(mModule.getModuleName());
            autoRefresh();
        }
    }

    @Override
    protected RecyclerView.Adapter setAdapter(List<StoryCategory> t) {
        return new MyAdapter(this, t);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Next page after mPage for the same module. For example, with mPage at 2 this loads page
        // 3.
        mViewModel.loadCategories(mModule.getModuleId(), mPage + 1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resets mPage to 0 and reloads from page 1, so paging starts over.
        mPage = 0;
        mViewModel.loadCategories(mModule.getModuleId(), 1);
    }

    private class MyAdapter extends RecyclerView.Adapter {
        private List<StoryCategory> categories;
        /**
         * The activity handed in by setAdapter. It is used both to inflate rows and to start the
         * album list screen.
         */
        private Context context;

        public MyAdapter(Context context, List<StoryCategory> categories) {
            this.categories = categories;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song_similar, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // The category is captured final for the click listener. The listener is replaced on
            // every bind, so a recycled row always opens the category it currently shows.
            final StoryCategory category = categories.get(position);
            viewHolder.imgSdv.setImageURI(category.getCategoryImg());
            viewHolder.nameTv.setImageText(category.getCategoryName());
            // Every row gets the same fixed subtitle instead of text taken from the category.
            viewHolder.descTv.setText("启蒙听听");
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The category travels under the "intent_category" key, which is the key a
                    // receiving screen has to use to read it back.
                    Intent i = new Intent(context, AlbumsListActivity.class);
                    i.putExtra("intent_category", category);
                    context.startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            NetImageView imgSdv;
            FaceTextView nameTv;
            TextView descTv;

            public MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = (NetImageView) itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = (FaceTextView) itemView.findViewById(R.id.folder_song_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.folder_song_desc_tv);
            }
        }
    }
}
