package com.fendevel.qmtt.help;

/**
 * 表情资源类: 表情表在 {@link com.fendevel.qmtt.utils.FaceImgUtils} 中, 这里给出同一个单例。
 */
public final class FaceImgUtils {

    private FaceImgUtils() {
    }

    public static com.fendevel.qmtt.utils.FaceImgUtils getInstance() {
        return com.fendevel.qmtt.utils.FaceImgUtils.INSTANCE;
    }
}
