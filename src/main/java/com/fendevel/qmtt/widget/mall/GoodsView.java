/*
 * A vertical list of purchasable goods shown below fixed header views, with a count label and an
 * arrow that expands or collapses the list. setGoods copies the list and calls refreshGoods, which
 * rebuilds every goods row from scratch. With more than two goods, only the first two show until
 * the arrow is tapped. The album, user album and song set on the view are not displayed. They are
 * only used to send tracking events when a buy button is tapped, just before the goods page opens
 * in a web view.
 */
package com.fendevel.qmtt.widget.mall;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.PointConstant;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.mall.Goods;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;

import java.util.ArrayList;
import java.util.List;

public class GoodsView extends LinearLayout implements View.OnClickListener {
    /**
     * This view owns the copy; setGoods replaces its contents, so later changes to the caller's
     * list are not seen.
     */
    private final List<Goods> goods = new ArrayList<>();
    private ImageView expandIv;
    private TextView countTv;
    private TextView tipTv;
    /**
     * Toggled by the arrow, and forced to true by refreshGoods when expanding is turned off.
     */
    private boolean isExpand;
    private Album mAlbum;
    private Song song;
    private UserAlbum mUserAlbum;
    private boolean isNeedExpand = true;

    public GoodsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public GoodsView(Context context) {
        this(context, null);
    }

    public GoodsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_album_goods, this);
        tipTv = (TextView) findViewById(R.id.view_album_goods_buy_tip_tv);
        countTv = (TextView) findViewById(R.id.view_album_goods_count_tv);
        expandIv = (ImageView) findViewById(R.id.view_album_goods_expand);
        expandIv.setOnClickListener(this);
        // Vertical orientation stacks the goods rows under the header children inflated above.
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setGoods(List<Goods> goods) {
        // A null list is treated as empty, which hides the whole view on refresh.
        this.goods.clear();
        if (goods != null) {
            this.goods.addAll(goods);
        }
        refreshGoods();
    }

    public void setAlbum(Album mAlbum) {
        // The album, user album and song are only read on a buy click, so setting them needs no
        // refresh.
        this.mAlbum = mAlbum;
    }

    public void setSong(Song song) {
        this.song = song;
    }


    public void setUserAlbum(UserAlbum mUserAlbum) {
        this.mUserAlbum = mUserAlbum;
    }

    public void setTipVisible(boolean show) {
        tipTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        isExpand = !isExpand;
        expandIv.setImageResource(isExpand ? R.drawable.ic_arrow_up_stroke : R.drawable.ic_arrow_down_stroke);
        refreshGoods();
    }

    private void updatePoint(){
        if(mAlbum!=null){
            // Each non-null source sends its own event, so a view holding both an album and a song
            // records two events per tap.
            PointConstant.bPoint("album_buy",mAlbum.getAlbumId()+"-"+mAlbum.getAlbumName());

        }
        if(mUserAlbum!=null){
            PointConstant.bPoint("album_buy",mUserAlbum.getAlbumId()+"-"+mUserAlbum.getAlbumName());
        }
        if(song!=null){
            PointConstant.bPoint("song_buy",song.getSongId()+"-"+song.getSongName());
        }
    }


    public void setNeedExpand(boolean needExpand) {
        // Takes effect on the next refreshGoods call.
        this.isNeedExpand = needExpand;
    }

    public void refreshGoods() {
        // Keeps the first two children and drops every goods row added by an earlier refresh, so
        // rows never pile up.
        removeViews(2, getChildCount() - 2);
        if (goods.size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            if (goods.size() <= 2) {
                expandIv.setVisibility(View.GONE);
            } else {
                if(isNeedExpand){
                    expandIv.setVisibility(View.VISIBLE);

                }else{
                    expandIv.setVisibility(View.GONE);
                    // Once forced here, isExpand stays true on later refreshes, even if expanding
                    // is turned on again, until the arrow is tapped.
                    isExpand=true;
                }
            }
            // Shows the total count, not the visible rows: five goods shown collapsed read "（5）"
            // above two rows.
            countTv.setText("（" + goods.size() + "）");
            LayoutInflater inflater = LayoutInflater.from(getContext());
            int count;
            // Example: with 5 goods, collapsed gives count 2 and expanded gives 5. With 1 or 2
            // goods, all are shown either way.
            if (isExpand) {
                count = goods.size();
            } else {
                if (goods.size() <= 2) {
                    count = goods.size();
                } else {
                    count = 2;
                }
            }
            for (int i = 0; i < count; i++) {
                // Inflating with a null parent drops the row root's own layout params, so addView
                // gives the row this LinearLayout's defaults.
                View v = inflater.inflate(R.layout.item_album_product, null);
                final NetImageView niv = (NetImageView) v.findViewById(R.id.item_album_product_niv);
                TextView nameTv = (TextView) v.findViewById(R.id.item_album_product_name_tv);
                TextView buyTv = (TextView) v.findViewById(R.id.item_album_product_buy_tv);
                // Captured as final so each row's buy button opens the goods of that row.
                final Goods g = goods.get(i);
                niv.setImageURI(g.getImage());
                nameTv.setText(g.getGoodsTitle());
                this.addView(v);
                buyTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tracking is sent first, then the goods URL opens with its title in the
                        // web view.
                        updatePoint();
                        ActivityUtils.toWebViewActivity(getContext(), g.getGoodsUrl(), g.getGoodsTitle());
                    }
                });
            }
        }
    }
}
