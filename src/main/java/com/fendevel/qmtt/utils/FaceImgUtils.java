/*
 * Holds a fixed table of bracketed emoji names and the drawable IDs that show them, kept as two
 * arrays matched by index and served through a single enum instance. The name-to-ID and ID-to-name
 * lookups each scan one array and read the other at the same index, so adding or reordering a face
 * means editing both arrays in step. getGroup cuts the ID array into pages for a face picker and
 * closes each page with the delete icon. No code here modifies the arrays after they are
 * initialised.
 */
package com.fendevel.qmtt.utils;

import android.text.TextUtils;

import com.fendevel.qmtt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情资源类
 * <p>
 * <p>Enum实现单例模式</p>
 */
public enum FaceImgUtils {
    INSTANCE;

    /**
     * Returns the single enum constant, which the JVM creates once when the enum is loaded.
     */
    public static FaceImgUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Entry i names the drawable at index i of mFaceIconsRes, so both arrays must keep the same
     * length and order.
     */
    private String[] mNames = {"[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]",
            "[流泪]", "[害羞]", "[闭嘴]", "[睡]", "[大哭]", "[尴尬]",
            "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]", "[酷]",
            "[冷汗]", "[抓狂]", "[吐]", "[偷笑]", "[愉快]", "[白眼]", "[傲慢]",
            "[饥饿]", "[困]", "[惊恐]", "[流汗]", "[憨笑]", "[悠闲]", "[奋斗]",
            "[咒骂]", "[疑问]", "[嘘]", "[晕]", "[疯了]", "[衰]", "[骷髅]",
            "[敲打]", "[再见]", "[擦汗]", "[抠鼻]", "[鼓掌]", "[糗大了]", "[坏笑]",
            "[左哼哼]", "[右哼哼]", "[哈欠]", "[鄙视]", "[委屈]", "[快哭了]", "[阴险]",
            "[亲亲]", "[吓]", "[可怜]", "[菜刀]", "[西瓜]", "[啤酒]", "[篮球]", "[乒乓]",
            "[咖啡]", "[饭]", "[猪头]", "[玫瑰]", "[凋谢]", "[嘴唇]", "[爱心]", "[心碎]",
            "[蛋糕]", "[闪电]", "[炸弹]", "[刀]", "[足球]", "[瓢虫]", "[便便]", "[月亮]",
            "[太阳]", "[礼物]", "[拥抱]", "[强]", "[弱]", "[握手]", "[胜利]", "[抱拳]",
            "[勾引]", "[拳头]", "[差劲]", "[爱你]", "[不]", "[好的]", "[爱情]", "[飞吻]",
            "[跳跳]", "[发抖]", "[怄火]", "[转圈]", "[磕头]", "[回头]", "[跳绳]",
            "[投降]",};
    private int[] mFaceIconsRes = new int[]{
            R.drawable.ic_face_wx, R.drawable.ic_face_pz, R.drawable.ic_face_se,
            R.drawable.ic_face_fd, R.drawable.ic_face_dy, R.drawable.ic_face_ll,
            R.drawable.ic_face_hx, R.drawable.ic_face_bz, R.drawable.ic_face_shui,
            R.drawable.ic_face_dk, R.drawable.ic_face_gg, R.drawable.ic_face_fn,
            R.drawable.ic_face_tp, R.drawable.ic_face_cy, R.drawable.ic_face_jy,
            R.drawable.ic_face_ng, R.drawable.ic_face_kuk, R.drawable.ic_face_lh,
            R.drawable.ic_face_zk, R.drawable.ic_face_tuu, R.drawable.ic_face_tx,
            R.drawable.ic_face_ka, R.drawable.ic_face_baiy, R.drawable.ic_face_am,
            R.drawable.ic_face_jie, R.drawable.ic_face_kun, R.drawable.ic_face_jk,
            R.drawable.ic_face_lengh, R.drawable.ic_face_hanx, R.drawable.ic_face_db,
            R.drawable.ic_face_fendou, R.drawable.ic_face_zhm, R.drawable.ic_face_yiw,
            R.drawable.ic_face_xu, R.drawable.ic_face_yun, R.drawable.ic_face_zhem,
            R.drawable.ic_face_shuai, R.drawable.ic_face_kl, R.drawable.ic_face_qiao,
            R.drawable.ic_face_zj, R.drawable.ic_face_ch, R.drawable.ic_face_kb,
            R.drawable.ic_face_gz, R.drawable.ic_face_qd, R.drawable.ic_face_huaix,
            R.drawable.ic_face_zhh, R.drawable.ic_face_yhh, R.drawable.ic_face_hq,
            R.drawable.ic_face_bs, R.drawable.ic_face_wq, R.drawable.ic_face_kk,
            R.drawable.ic_face_yx, R.drawable.ic_face_qq, R.drawable.ic_face_xia,
            R.drawable.ic_face_kel, R.drawable.ic_face_cd, R.drawable.ic_face_xig,
            R.drawable.ic_face_pj, R.drawable.ic_face_lq, R.drawable.ic_face_pp,
            R.drawable.ic_face_kf, R.drawable.ic_face_fan, R.drawable.ic_face_zt,
            R.drawable.ic_face_mg, R.drawable.ic_face_dx, R.drawable.ic_face_sa,
            R.drawable.ic_face_xin, R.drawable.ic_face_xs, R.drawable.ic_face_dg,
            R.drawable.ic_face_shd, R.drawable.ic_face_zhd, R.drawable.ic_face_dao,
            R.drawable.ic_face_zq, R.drawable.ic_face_pch, R.drawable.ic_face_bb,
            R.drawable.ic_face_yl, R.drawable.ic_face_ty, R.drawable.ic_face_lw,
            R.drawable.ic_face_yb, R.drawable.ic_face_qiang, R.drawable.ic_face_ruo,
            R.drawable.ic_face_ws, R.drawable.ic_face_shl, R.drawable.ic_face_bq,
            R.drawable.ic_face_gy, R.drawable.ic_face_qt, R.drawable.ic_face_cj,
            R.drawable.ic_face_aini, R.drawable.ic_face_bu, R.drawable.ic_face_hd,
            R.drawable.ic_face_aiq, R.drawable.ic_face_fw, R.drawable.ic_face_tiao,
            R.drawable.ic_face_fad, R.drawable.ic_face_oh, R.drawable.ic_face_zhq,
            R.drawable.ic_face_kt, R.drawable.ic_face_ht, R.drawable.ic_face_tsh,
            R.drawable.ic_face_hsh
    };

    public int getImgIdByName(String desc) {
        // -1 is returned for a null, empty or unknown name; the boxed result is unboxed to int on
        // return.
        Integer res = -1;
        if (!TextUtils.isEmpty(desc)) {
            for (int i = 0; i < mNames.length; i++) {
                if (mNames[i].equals(desc)) {
                    res = mFaceIconsRes[i];
                    break;
                }
            }
        }

        return res;
    }

    public boolean isFaceImg(String name) {
        int resId = getImgIdByName(name);
        // Android resource IDs are positive, so any real match is above zero and the -1 not-found
        // value is not.
        return resId > 0;
    }

    public String getImgNameById(int resId) {
        // Returned for -1 and for any ID not in the table; otherwise the first matching index
        // gives the name.
        String result = "[未知]";
        if (resId != -1) {
            for (int i = 0; i < mFaceIconsRes.length; i++) {
                if (mFaceIconsRes[i] == resId) {
                    result = mNames[i];
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 获取分页数据，每页 columnSize * 3 个元素，每页最后一个元素为删除图标
     *
     * @param columnSize 列数
     * @return 取得的分组数据
     */
    public List<List<Integer>> getGroup(int columnSize) {
        // If columnSize is 0 or negative, pageSize - 1 is negative and never equals a list size,
        // so every face lands on one page with a single delete icon at its end.
        int pageSize = columnSize * 3;
        List<List<Integer>> allData = new ArrayList<>();
        List<Integer> pageData = new ArrayList<>();
        // Each page holds pageSize - 1 faces plus the delete icon. With columnSize 7 that is 20
        // faces and a delete icon on each page of 21, and the last page gets its delete icon after
        // the final face even if it is shorter.
        for (int i = 0; i < mFaceIconsRes.length; i++) {
            // When a page already holds pageSize - 1 faces, the delete icon fills its last slot
            // and a new list starts; that new list joins allData on its first face.
            if (pageData.size() == pageSize - 1) {
                pageData.add(R.drawable.ic_face_delete);
                pageData = new ArrayList<>();
            }
            pageData.add(mFaceIconsRes[i]);
            if (i == mFaceIconsRes.length - 1) {
                pageData.add(R.drawable.ic_face_delete);
            }

            // The same page list is visited once for every face it holds, so this check keeps it
            // from being added again.
            if (!allData.contains(pageData)) {
                allData.add(pageData);
            }
        }

        return allData;
    }
}
