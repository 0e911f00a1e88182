package com.fendevel.qmtt.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词装载的共用部分: 下载歌词文件、读取 txt、解析 lrc ([mm:ss.xx]文字)、按播放时间定位当前句。
 * 子类给出歌词句子的类型和监听器。
 *
 * @param <S> 歌词句子类型
 */
public abstract class LyricLoader<S> {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?]");

    /**
     * 句子与开始时间 (毫秒) 一一对应, 按时间排序
     */
    private final List<S> mSentences = new ArrayList<>();
    private final List<Long> mStartTimes = new ArrayList<>();
    private int mIndexOfCurrentSentence = -1;

    /**
     * @param startMillis 开始时间 (毫秒)
     */
    protected abstract S createSentence(int startMillis, String content);

    protected abstract void onLoaded(List<S> sentences, int indexOfCurrentSentence);

    protected abstract void onSentenceChanged(int indexOfCurrentSentence);

    /**
     * 歌词文件存放的目录
     */
    protected abstract String getLyricDir();

    /**
     * 解析 lrc 文件; 路径为空或读取失败时清空歌词并通知 null
     *
     * @return 是否读到至少一句
     */
    public boolean loadLyric(String path) {
        mSentences.clear();
        mStartTimes.clear();
        mIndexOfCurrentSentence = -1;
        String text = TextUtils.isEmpty(path) ? null : readFile(path);
        if (text == null) {
            onLoaded(null, -1);
            return false;
        }
        List<long[]> order = new ArrayList<>();
        List<String> contents = new ArrayList<>();
        for (String line : text.split("\\r?\\n")) {
            Matcher m = TIME_TAG.matcher(line);
            List<Long> times = new ArrayList<>();
            int end = 0;
            while (m.find() && m.start() == end) {
                long ms = Long.parseLong(m.group(1)) * 60000L + Long.parseLong(m.group(2)) * 1000L;
                String frac = m.group(3);
                if (frac != null) {
                    ms += frac.length() == 1 ? Long.parseLong(frac) * 100 : frac.length() == 2
                            ? Long.parseLong(frac) * 10 : Long.parseLong(frac);
                }
                times.add(ms);
                end = m.end();
            }
            String content = line.substring(end).trim();
            for (Long t : times) {
                order.add(new long[]{t, contents.size()});
                contents.add(content);
            }
        }
        Collections.sort(order, (a, b) -> Long.compare(a[0], b[0]));
        for (long[] item : order) {
            mStartTimes.add(item[0]);
            mSentences.add(createSentence((int) item[0], contents.get((int) item[1])));
        }
        mIndexOfCurrentSentence = mSentences.isEmpty() ? -1 : 0;
        onLoaded(getLyricSentences(), mIndexOfCurrentSentence);
        return !mSentences.isEmpty();
    }

    /**
     * 读取 txt 歌词全文; 失败时为 ""
     */
    public String loadTxt(String path) {
        String text = readFile(path);
        return text == null ? "" : text;
    }

    /**
     * 把歌词下载到歌词目录 (文件名 + ".lrc" 或 ".txt"), 已下载则直接用
     *
     * @param displayMode 1 为 lrc, 其他为 txt
     * @return 文件路径; 下载失败为 null
     */
    public String fetchLyricContent(String fileName, String url, int displayMode) {
        String path = getLyricDir() + "/" + fileName + (displayMode == 1 ? ".lrc" : ".txt");
        File file = new File(path);
        if (file.exists()) {
            return path;
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File tmp = new File(path + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            return tmp.renameTo(file) ? path : null;
        } catch (IOException e) {
            tmp.delete();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 播放时间变化: 当前句改变时通知; 通知时 getIndexOfCurrentSentence 仍是此前的句子
     */
    public void notifyTime(long millisecond) {
        if (mSentences.isEmpty()) {
            return;
        }
        int index = seekSentenceIndex(millisecond);
        if (index != mIndexOfCurrentSentence) {
            onSentenceChanged(index);
            mIndexOfCurrentSentence = index;
        }
    }

    /**
     * 某一时间所在的句子: 开始时间不晚于该时间的最后一句; 早于第一句时为 0
     */
    public int seekSentenceIndex(long millisecond) {
        int index = 0;
        for (int i = 0; i < mStartTimes.size(); i++) {
            if (mStartTimes.get(i) <= millisecond) {
                index = i;
            } else {
                break;
            }
        }
        return index;
    }

    public int getIndexOfCurrentSentence() {
        return mIndexOfCurrentSentence;
    }

    public List<S> getLyricSentences() {
        return new ArrayList<>(mSentences);
    }

    private static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (sb.length() > 0) sb.append('\n');
                sb.append(line);
            }
        } catch (IOException e) {
            return null;
        }
        return sb.toString();
    }
}
