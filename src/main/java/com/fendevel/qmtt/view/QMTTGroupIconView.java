/*
 * Arranges up to nine round avatar images inside an absolute-position container, picking one of
 * nine fixed layouts from the number of URLs given. setImageUrls stores the list and rebuilds at
 * once: createView clears the old children and dispatches on the list size, and lists longer than
 * nine use the 3x3 layout, so only the first nine are shown. Every layout sizes its cells from
 * getMeasuredWidth and getMeasuredHeight at build time, so the view should already be measured.
 * padding and mDividerHeight only take effect if they are set before setImageUrls. createUnitView
 * gives each child absolute coordinates and either loads its URL as a rounded image or shows the
 * default drawable.
 */
package com.fendevel.qmtt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.HelpTools;

import java.util.List;

/**
 * 圈子群内的群组头像
 *
 */
public class QMTTGroupIconView extends AbsoluteLayout{
    /**
     * Kept so createUnitView can build child image views with the same context.
     */
    private Context mContext;
    /**
     * Read by index in every layout method; each one reads exactly as many entries as its case
     * count, and the nine-icon layout reads the first nine.
     */
    private List<String> mImageUrls;
    //设置内边距
    private int padding;
    //图标之间的间距
    private int mDividerHeight;

    /**
     * Drawable shown for any entry whose URL is empty, instead of starting a load.
     */
    private int defaultIcon = R.drawable.improve_userinfo_icon;

    public QMTTGroupIconView(Context context) {
        super(context);
        mContext = context;
    }

    public QMTTGroupIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public QMTTGroupIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Rebuilds immediately. A null or empty list returns before removeAllViews, so the previous
     * icons stay on screen.
     */
    public void setImageUrls(List<String> imageUrls) {
        mImageUrls = imageUrls;
        createView();
    }

    /**
     * Stores the inset used by the layout math only; it does not change the view's own padding and
     * does not rebuild, so call it before setImageUrls.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * Gap between neighbouring icons, used both horizontally and vertically; like padding, it only
     * applies to the next rebuild.
     */
    public void setDividerHeight(int dividerHeight) {
        this.mDividerHeight = dividerHeight;
    }

    private void createView() {
        if(mImageUrls == null || mImageUrls.size() == 0) {
            return;
        }

        // Clears the old icons so that repeated calls replace them rather than stack new icons on
        // top.
        this.removeAllViews();

        // Sizes 9 and above all fall to the default branch, which uses the full 3x3 grid.
        switch (mImageUrls.size()) {
            case 1:
                createOneView();
                break;
            case 2:
                createTwoView();
                break;
            case 3:
                createThreeView();
                break;
            case 4:
                createFourView();
                break;
            case 5:
                createFiveView();
                break;
            case 6:
                createSixView();
                break;
            case 7:
                createSevenView();
                break;
            case 8:
                createEightView();
                break;
            default:
                createNineView();
                break;
        }
    }

    private void createOneView() {
        // One icon fills the whole box minus padding on each side; e.g. a 100x100 view with
        // padding 5 gives a 90x90 icon at (5,5).
        int iconWidth = getMeasuredWidth() - 2 * padding;
        int iconHeight = getMeasuredHeight() - 2 * padding;
        QMTTImageView imageView = createUnitView(mImageUrls.get(0), iconWidth, iconHeight, padding, padding);
        addView(imageView);
    }

    private void createTwoView() {
        // Cells are sized as a 2x2 grid: half of the inner width minus one divider. Integer
        // division drops remainders, so a spare pixel can be left at the right or bottom edge.
        int iconWidth = (getMeasuredWidth() - 2 * padding - mDividerHeight) / 2;
        int iconHeight = (getMeasuredHeight() - 2 * padding - mDividerHeight) / 2;
        // Centres the single row vertically; e.g. 100x100, padding 5, divider 4 gives icons
        // (100-10-4)/2=43 wide and startY=(100-43)/2=28.
        int startY = (getMeasuredHeight() - iconHeight) / 2;
        QMTTImageView imageView1 = createUnitView(mImageUrls.get(0), iconWidth, iconHeight, padding, startY);
        QMTTImageView imageView2 = createUnitView(mImageUrls.get(1), iconWidth, iconHeight, padding + mDividerHeight + iconWidth, startY);
        addView(imageView1);
        addView(imageView2);
    }

    private void createThreeView() {
        int iconWidth = (getMeasuredWidth() - 2 * padding - mDividerHeight) / 2;
        int iconHeight = (getMeasuredHeight() - 2 * padding - mDividerHeight) / 2;
        // Uses 2x2 cells: the first icon is centred horizontally in the top row, and the other two
        // fill the bottom row from the left padding.
        QMTTImageView imageView1 = createUnitView(mImageUrls.get(0), iconWidth, iconHeight, (getMeasuredWidth() - iconWidth) / 2, padding);
        QMTTImageView imageView2 = createUnitView(mImageUrls.get(1), iconWidth, iconHeight, padding, padding + mDividerHeight + iconHeight);
        QMTTImageView imageView3 = createUnitView(mImageUrls.get(2), iconWidth, iconHeight, padding + mDividerHeight + iconWidth, padding + mDividerHeight + iconHeight);
        addView(imageView1);
        addView(imageView2);
        addView(imageView3);
    }

    private void createFourView() {
        int iconWidth = (getMeasuredWidth() - 2 * padding - mDividerHeight) / 2;
        int iconHeight = (getMeasuredHeight() - 2 * padding - mDividerHeight) / 2;
        // Full 2x2 grid; the second column starts at padding+divider+iconWidth, e.g. 5+4+43=52 for
        // the 100px example.
        QMTTImageView imageView1 = createUnitView(mImageUrls.get(0), iconWidth, iconHeight, padding, padding);
        QMTTImageView imageView2 = createUnitView(mImageUrls.get(1), iconWidth, iconHeight, padding + mDividerHeight + iconWidth, padding);
        QMTTImageView imageView3 = createUnitView(mImageUrls.get(2), iconWidth, iconHeight,padding,padding + mDividerHeight + iconHeight);
        QMTTImageView imageView4 = createUnitView(mImageUrls.get(3), iconWidth, iconHeight, padding + mDividerHeight + iconWidth, padding + mDividerHeight + iconHeight);
        addView(imageView1);
        addView(imageView2);
        addView(imageView3);
        addView(imageView4);
    }

    private void createFiveView() {
        // Switches to 3x3 cells; e.g. 100x100, padding 5, divider 4 gives (100-10-8)/3=27 per
        // icon.
        int iconWidth = (getMeasuredWidth() - 2 * padding - 2 * mDividerHeight) / 3;
        int iconHeight = (getMeasuredHeight() - 2 * padding - 2 * mDividerHeight) / 3;
        // Both rows are centred vertically as a block: (100-54-4)/2=21 in the example. firstX
        // centres the two-icon top row the same way, also 21.
        int firstY = (getMeasuredHeight() - 2 * iconHeight - mDividerHeight) / 2;
        int firstX = (getMeasuredWidth() - 2 * iconWidth - mDividerHeight) / 2;
        int secondY = firstY + iconHeight + mDividerHeight;
        QMTTImageView imageView1 = createUnitView(mImageUrls.get(0), iconWidth, iconHeight, firstX, firstY);
        QMTTImageView imageView2 = createUnitView(mImageUrls.get(1), iconWidth, iconHeight, firstX + iconWidth + mDividerHeight, firstY);
        // The bottom row holds three icons and starts at the left padding, not at firstX.
        QMTTImageView imageView3 = createUnitView(mImageUrls.get(2), iconWidth, iconHeight, padding, secondY);
        QMTTImageView imageView4 = createUnitView(mImageUrls.get(3), iconWidth, iconHeight, padding + mDividerHeight + iconWidth, secondY);
        QMTTImageView imageView5 = createUnitView(mImageUrls.get(4), iconWidth, iconHeight, padding + 2 * mDividerHeight + 2 * iconWidth, secondY);
        addView(imageView1);
        addView(imageView2);
        addView(imageView3);
        addView(imageView4);
        addView(imageView5);
    }

    private void createSixView() {
        int iconWidth = (getMeasuredWidth() - 2 * padding - 2 * mDividerHeight) / 3;
        int iconHeight = (getMeasuredHeight() - 2 * padding - 2 * mDividerHeight) / 3;
        // Two full rows of three, centred vertically as in the five-icon layout; columns start at
        // the left padding.
        int firstY = (getMeasuredHeight() - 2 * iconHeight - mDividerHeight) / 2;
        int secondY = firstY + iconHeight + mDividerHeight;
        QMTTImageView imageView1 = createUnitView(mImageUrls.get(0), iconWidth, iconHeight, padding, firstY);
        QMTTImageView imageView2 = createUnitView(mImageUrls.get(1), iconWidth, iconHeight, padding + iconWidth + mDividerHeight, firstY);
        QMTTImageView imageView3 = createUnitView(mImageUrls.get(2), iconWidth, iconHeight, padding + 2 * iconWidth + 2 * mDividerHeight, firstY);
        QMTTImageView imageView4 = createUnitView(mImageUrls.get(3), iconWidth, iconHeight, padding, secondY);
        QMTTImageView imageView5 = createUnitView(mImageUrls.get(4), iconWidth, iconHeight, padding + iconWidth + mDividerHeight, secondY);
        QMTTImageView imageView6 = createUnitView(mImageUrls.get(5), iconWidth, iconHeight, padding + 2 * iconWidth + 2 * mDividerHeight, secondY);
        addView(imageView1);
        addView(imageView2);
        addView(imageView3);
        addView(imageView4);
        addView(imageView5);
        addView(imageView6);
    }

    private void createSevenView() {
        int iconWidth = (getMeasuredWidth() - 2 * padding - 2 * mDividerHeight) / 3;
        int iconHeight = (getMeasuredHeight() - 2 * padding - 2 * mDividerHeight) / 3;
        // Three rows from the top padding, so the grid is not vertically centred here.
        int firstY = padding;
        int secondY = firstY + iconHeight + mDividerHeight;
        int thirdY = secondY + iconHeight + mDividerHeight;
        // The lone first icon sits in the middle column, above rows two and three, which hold
        // three icons each.
        QMTTImageView imageView1 = createUnitView(mImageUrls.get(0), iconWidth, iconHeight, padding + iconWidth + mDividerHeight, firstY);
        QMTTImageView imageView2 = createUnitView(mImageUrls.get(1), iconWidth, iconHeight, padding, secondY);
        QMTTImageView imageView3 = createUnitView(mImageUrls.get(2), iconWidth, iconHeight, padding + iconWidth + mDividerHeight, secondY);
        QMTTImageView imageView4 = createUnitView(mImageUrls.get(3), iconWidth, iconHeight, padding + 2 * iconWidth + 2 * mDividerHeight, secondY);
        QMTTImageView imageView5 = createUnitView(mImageUrls.get(4), iconWidth, iconHeight, padding, thirdY);
        QMTTImageView imageView6 = createUnitView(mImageUrls.get(5), iconWidth, iconHeight, padding + iconWidth + mDividerHeight, thirdY);
        QMTTImageView imageView7 = createUnitView(mImageUrls.get(6), iconWidth, iconHeight, padding + 2 * iconWidth + 2 * mDividerHeight, thirdY);
        addView(imageView1);
        addView(imageView2);
        addView(imageView3);
        addView(imageView4);
        addView(imageView5);
        addView(imageView6);
        addView(imageView7);
    }

    private void createEightView() {
        int iconWidth = (getMeasuredWidth() - 2 * padding - 2 * mDividerHeight) / 3;
        int iconHeight = (getMeasuredHeight() - 2 * padding - 2 * mDividerHeight) / 3;
        // Centres the two icons of the top row horizontally; rows two and three are full rows of
        // three from the left padding.
        int firstX = (getMeasuredWidth() - 2 * iconWidth - mDividerHeight) / 2;
        int firstY = padding;
        int secondY = firstY + iconHeight + mDividerHeight;
        int thirdY = secondY + iconHeight + mDividerHeight;
        QMTTImageView imageView1 = createUnitView(mImageUrls.get(0), iconWidth, iconHeight, firstX, firstY);
        QMTTImageView imageView2 = createUnitView(mImageUrls.get(1), iconWidth, iconHeight, firstX + iconWidth + mDividerHeight, firstY);
        QMTTImageView imageView3 = createUnitView(mImageUrls.get(2), iconWidth, iconHeight, padding, secondY);
        QMTTImageView imageView4 = createUnitView(mImageUrls.get(3), iconWidth, iconHeight, padding + iconWidth + mDividerHeight, secondY);
        QMTTImageView imageView5 = createUnitView(mImageUrls.get(4), iconWidth, iconHeight, padding +  2 * iconWidth + 2 * mDividerHeight, secondY);
        QMTTImageView imageView6 = createUnitView(mImageUrls.get(5), iconWidth, iconHeight, padding, thirdY);
        QMTTImageView imageView7 = createUnitView(mImageUrls.get(6), iconWidth, iconHeight, padding + iconWidth + mDividerHeight, thirdY);
        QMTTImageView imageView8 = createUnitView(mImageUrls.get(7), iconWidth, iconHeight, padding +  2 * iconWidth + 2 * mDividerHeight, thirdY);
        addView(imageView1);
        addView(imageView2);
        addView(imageView3);
        addView(imageView4);
        addView(imageView5);
        addView(imageView6);
        addView(imageView7);
        addView(imageView8);
    }

    private void createNineView() {
        // Full 3x3 grid in row-major order; any entries past index 8 are ignored.
        int iconWidth = (getMeasuredWidth() - 2 * padding - 2 * mDividerHeight) / 3;
        int iconHeight = (getMeasuredHeight() - 2 * padding - 2 * mDividerHeight) / 3;
        int firstY = padding;
        int secondY = firstY + iconHeight + mDividerHeight;
        int thirdY = secondY + iconHeight + mDividerHeight;
        QMTTImageView imageView1 = createUnitView(mImageUrls.get(0), iconWidth, iconHeight, padding, firstY);
        QMTTImageView imageView2 = createUnitView(mImageUrls.get(1), iconWidth, iconHeight, padding + iconWidth + mDividerHeight, firstY);
        QMTTImageView imageView3 = createUnitView(mImageUrls.get(2), iconWidth, iconHeight, padding + 2 * iconWidth + 2 * mDividerHeight, firstY);
        QMTTImageView imageView4 = createUnitView(mImageUrls.get(3), iconWidth, iconHeight, padding, secondY);
        QMTTImageView imageView5 = createUnitView(mImageUrls.get(4), iconWidth, iconHeight, padding + iconWidth + mDividerHeight, secondY);
        QMTTImageView imageView6 = createUnitView(mImageUrls.get(5), iconWidth, iconHeight, padding + 2 * iconWidth + 2 * mDividerHeight, secondY);
        QMTTImageView imageView7 = createUnitView(mImageUrls.get(6), iconWidth, iconHeight, padding, thirdY);
        QMTTImageView imageView8 = createUnitView(mImageUrls.get(7), iconWidth, iconHeight, padding + iconWidth + mDividerHeight, thirdY);
        QMTTImageView imageView9 = createUnitView(mImageUrls.get(8), iconWidth, iconHeight, padding + 2 * iconWidth + 2 * mDividerHeight, thirdY);
        addView(imageView1);
        addView(imageView2);
        addView(imageView3);
        addView(imageView4);
        addView(imageView5);
        addView(imageView6);
        addView(imageView7);
        addView(imageView8);
        addView(imageView9);
    }

    /**
     * 创建图标
     */
    private QMTTImageView createUnitView(String url, int iconWidth, int iconHeight, int x, int y) {
        // Resolves to AbsoluteLayout.LayoutParams, which places the child at (x,y) with the given
        // size.
        LayoutParams params = new LayoutParams(iconWidth, iconHeight, x, y);
        QMTTImageView imageView = new QMTTImageView(mContext);
        // FIT_XY stretches the image to the cell regardless of its aspect ratio, since cells can
        // be non-square.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(params);

        // Blank entries show the default drawable without a load; otherwise the corner radius is
        // half of iconWidth, which makes a circle when the cell is square.
        if(HelpTools.isStrEmpty(url)) {
            imageView.setImageResource(defaultIcon);
        } else {
            imageView.setRoundImageUrl(url, iconWidth);
        }

        return imageView;
    }

}
