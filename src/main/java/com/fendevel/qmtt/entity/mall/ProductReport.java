package com.fendevel.qmtt.entity.mall;

import android.content.Context;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.ActivityUtils;

/**
 * A user's trial report on a shop product: title, text, pictures (";"-separated) and the page it links to.
 */
public class ProductReport {

    private long reportId;
    private long productId;
    private String title;
    private String reltext;
    private String imgs;
    private String url;
    private String createTime;
    private User user;

    public ProductReport() {
    }

    public long getReportId() {
        return reportId;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReltext() {
        return reltext;
    }

    public void setReltext(String reltext) {
        this.reltext = reltext;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Opens the report's page in the web view.
     */
    public void toDetail(Context context) {
        ActivityUtils.toWebViewActivity(context, url, title);
    }
}
