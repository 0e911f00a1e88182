/*
 * Converts server response strings into result objects for the rest of the app, mostly
 * QTResultData wrappers holding a state code, a description and a typed payload. Most methods
 * follow one path: org.json reads the top-level "state" and "description" fields, then either Gson
 * turns the "data" value (or a named list inside it) into entity objects, or org.json reads single
 * fields out of it by hand. Parsing failures are caught and printed, and a finally block copies
 * whatever was read so far into the wrapper, so callers get a result object rather than an
 * exception. There are no static fields and Gson instances are created per call, never shared.
 * Only json2SongsList and json2Comments are synchronized, on the class monitor.
 */
package com.fendevel.qmtt.help;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.QTResultWithoutData;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.book.QTBookCategory;
import com.fendevel.qmtt.entity.conf.QTActivity;
import com.fendevel.qmtt.entity.conf.QTBanner;
import com.fendevel.qmtt.entity.conf.QTHotWord;
import com.fendevel.qmtt.entity.conf.QTSplash;
import com.fendevel.qmtt.entity.conf.QTStoryColumn;
import com.fendevel.qmtt.entity.conf.QTStoryItem;
import com.fendevel.qmtt.entity.conf.QTStoryModule;
import com.fendevel.qmtt.entity.conf.QTVersion;
import com.fendevel.qmtt.entity.interaction.QTCommentMessage;
import com.fendevel.qmtt.entity.interaction.QTSystemMessage;
import com.fendevel.qmtt.entity.radio.QTRadio;
import com.fendevel.qmtt.entity.search.QTSearchResult;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTMusicRank;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.task.QTTaskCoinRecord;
import com.fendevel.qmtt.entity.task.QTTaskMedal;
import com.fendevel.qmtt.entity.task.QTTaskPath;
import com.fendevel.qmtt.entity.task.QTTaskRecord;
import com.fendevel.qmtt.entity.task.QTTaskStory;
import com.fendevel.qmtt.entity.task.QTTaskToday;
import com.fendevel.qmtt.entity.ugc.QTComment;
import com.fendevel.qmtt.entity.user.QTDailyTask;
import com.fendevel.qmtt.entity.user.QTFolder;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.entity.user.QTUserLevel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static-only helper with no fields; every method takes the raw response text as its first
 * argument and builds its return value from scratch, so calls share no state and can be made in
 * any order.
 */
public class GSonHelper {
    /**
     * Reads an envelope whose "data" holds a single album object. Each of the three values is
     * replaced only when its key exists and is not JSON null, so {"state":0} yields state 0, an
     * empty description and null data. If Gson throws on a malformed album, the state and
     * description already read are still kept, so a success state can arrive together with null
     * data.
     */
    public static QTResultData<QTAlbum> json2Album(String json) {
        Gson gson = new Gson();
        QTResultData<QTAlbum> responseObject = new QTResultData<>();
        // The -1 default is what callers see when the top-level state is missing or null, or when
        // the string could not be parsed at all.
        int state = -1;
        String info = "";
        QTAlbum data = null;

        try {
            JSONObject jsonO = new JSONObject(json);
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // leaves the default in place instead of making getInt throw.
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            // The description is never null, because getString only runs when the key holds a
            // non-null value and otherwise the empty default stays.
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                // The TypeToken is built through an anonymous subclass so generic types survive
                // erasure; for a plain class like QTAlbum it gives the same result as passing
                // QTAlbum.class, which json2MusicRank does.
                Type gsonType = new TypeToken<QTAlbum>() {
                }.getType();
                // The "data" value is read with getString and handed to Gson as text, so it is
                // parsed twice: once by org.json as part of the envelope and once by Gson into the
                // entity's fields.
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Same envelope, but "data" is a JSON array of ranks; the TypeToken is required here because
     * List<QTMusicRank> has no class literal. An empty array gives an empty list, while a missing
     * or null "data" gives null, so callers must handle both.
     */
    public static QTResultData<List<QTMusicRank>> json2MusicRanks(String json) {
        Gson gson = new Gson();
        QTResultData<List<QTMusicRank>> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        List<QTMusicRank> data = null;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                Type gsonType = new TypeToken<List<QTMusicRank>>() {
                }.getType();
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Single-rank variant that passes QTMusicRank.class directly; defaults and failure handling
     * match json2Album.
     */
    public static QTResultData<QTMusicRank> json2MusicRank(String json) {
        Gson gson = new Gson();
        QTResultData<QTMusicRank> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        QTMusicRank data = null;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                data = gson.fromJson(jsonO.getString("data"), QTMusicRank.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }


    /**
     * Parses "data" itself as an array of story columns, with no wrapping object, unlike
     * json2StoryItem, which looks for its list inside "data".
     */
    public static QTResultData<List<QTStoryColumn>> json2StoryColumn(String json) {
        Gson gson = new Gson();
        QTResultData<List<QTStoryColumn>> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        List<QTStoryColumn> data = null;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                Type gsonType = new TypeToken<List<QTStoryColumn>>() {
                }.getType();
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Deserialises a song array and stamps every song with the caller's package id and name, which
     * are supplied as arguments rather than read from the JSON. It is synchronized on
     * GSonHelper.class, so it excludes concurrent calls to itself and to json2Comments, but no
     * other method. Example: packageId 7 and a "data" array of two songs give a list of two songs,
     * both with id 7 and the given name.
     */
    public synchronized static QTResultData<List<QTSong>> json2SongsList(String json, long packageId, String packageName) {
        Gson gson = new Gson();
        QTResultData<List<QTSong>> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        List<QTSong> data = null;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                Type gsonType = new TypeToken<List<QTSong>>() {
                }.getType();
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Copying into a new list means the returned data is never null: a parse failure or a
            // missing "data" yields an empty list, and the loop below then does nothing.
            List<QTSong> songs = new ArrayList<>();
            if (data != null) songs.addAll(data);

            // Setting the package fields after parsing overwrites any values Gson may have filled
            // from the JSON, so the caller's arguments take precedence for each song.
            for (QTSong song : songs) {
                song.setPackageName(packageName);
                song.setPackageId(packageId);
            }

            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(songs);
        }

        return responseObject;
    }

    /**
     * Comment pages nest their fields inside "data": "totalCount", "pageNo" and "commentList" are
     * read from that inner object, with both counts defaulting to 0. Example:
     * {"state":0,"data":{"totalCount":42,"pageNo":2,"commentList":[...]}} yields total 42, page 2
     * and the parsed comments. Like json2SongsList it is synchronized on the class monitor.
     */
    public synchronized static QTResultData<List<QTComment>> json2Comments(String json) {
        QTResultData<List<QTComment>> responseObject = new QTResultData<>();
        int state = -1, totalCount = 0, pageNo = 0;
        String info = "";
        List<QTComment> data = null;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                // getJSONObject requires "data" to be an object here; an array or string at this
                // key throws and jumps to the catch with all three payload values still at their
                // defaults.
                JSONObject jsonD = jsonO.getJSONObject("data");
                if (!jsonD.isNull("totalCount")) totalCount = jsonD.getInt("totalCount");
                if (!jsonD.isNull("pageNo")) pageNo = jsonD.getInt("pageNo");
                if (!jsonD.isNull("commentList")) data = new Gson()
                        .fromJson(jsonD.getString("commentList"), new TypeToken<List<QTComment>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
            // After a failure the counts stay at 0, which the caller cannot tell apart from a
            // genuine empty first page by the counts alone; the state value is the only other
            // hint.
            responseObject.setTotalCount(totalCount);
            responseObject.setPageNo(pageNo);
        }

        return responseObject;
    }

    /**
     * Single-song variant of json2SongsList that is not synchronized and takes packageId as an
     * int. Unlike the list version, data stays null when parsing fails, so the package fields are
     * only stamped onto a song that was actually parsed.
     */
    public static QTResultData<QTSong> json2Song(String json, int packageId, String packageName) {
        Gson gson = new Gson();
        QTResultData<QTSong> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        QTSong data = null;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                Type gsonType = new TypeToken<QTSong>() {
                }.getType();
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The null check is needed because data is null whenever "data" was absent, JSON null
            // or failed to parse.
            if (data != null) {
                data.setPackageName(packageName);
                data.setPackageId(packageId);
            }
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Radio list read directly from "data"; a missing key gives null data, and one malformed
     * element discards the whole list because the Gson call throws before the assignment.
     */
    public static QTResultData<List<QTRadio>> json2RadioList(String json) {
        Gson gson = new Gson();
        QTResultData<List<QTRadio>> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        List<QTRadio> data = null;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                Type gsonType = new TypeToken<List<QTRadio>>() {
                }.getType();
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Single radio object via QTRadio.class; same defaults and failure handling as json2Album.
     */
    public static QTResultData<QTRadio> json2Radio(String json) {
        Gson gson = new Gson();
        QTResultData<QTRadio> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        QTRadio data = null;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                data = gson.fromJson(jsonO.getString("data"), QTRadio.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Banner list from "data"; as with json2MusicRanks, an empty array and an absent key come back
     * as an empty list and null respectively.
     */
    public static QTResultData<List<QTBanner>> json2BannerList(String json) {
        Gson gson = new Gson();
        QTResultData<List<QTBanner>> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        List<QTBanner> data = null;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                Type gsonType = new TypeToken<List<QTBanner>>() {
                }.getType();
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Deserialises "data" as a string-to-string map; for example {"data":{"a":"1","b":"2"}} yields
     * a map with two entries. Missing or null "data" leaves the map null.
     */
    public static QTResultData<HashMap<String, String>> json2Map(String json) {
        Gson gson = new Gson();
        QTResultData<HashMap<String, String>> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        HashMap<String, String> data = null;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                Type gsonType = new TypeToken<HashMap<String, String>>() {
                }.getType();
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Single user object from "data"; the TypeToken here carries no generic information and
     * behaves like QTUser.class.
     */
    public static QTResultData<QTUser> json2User(String json) {
        Gson gson = new Gson();
        QTResultData<QTUser> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        QTUser data = null;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                Type gsonType = new TypeToken<QTUser>() {
                }.getType();
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Hot-word list taken straight from "data" as an array, with null data when the key is absent.
     */
    public static QTResultData<List<QTHotWord>> json2HotWordsList(String json) {
        Gson gson = new Gson();
        QTResultData<List<QTHotWord>> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        List<QTHotWord> data = null;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                Type gsonType = new TypeToken<List<QTHotWord>>() {
                }.getType();
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * One QTSearchResult built from the whole "data" value, with the same defaults as the other
     * single-object readers.
     */
    public static QTResultData<QTSearchResult> json2SearchResult(String json) {
        Gson gson = new Gson();
        QTResultData<QTSearchResult> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        QTSearchResult data = null;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                Type gsonType = new TypeToken<QTSearchResult>() {
                }.getType();
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Album lists arrive wrapped: "data" must be an object whose "albumList" key holds the array.
     * No total count is read here, even if the response carries one, unlike the paged readers
     * further down.
     */
    public static QTResultData<List<QTAlbum>> json2Albums(String json) {
        QTResultData<List<QTAlbum>> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        List<QTAlbum> data = null;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                JSONObject jsonC = jsonO.getJSONObject("data");
                if (!jsonC.isNull("albumList")) data = new Gson()
                        .fromJson(jsonC.getString("albumList"), new TypeToken<List<QTAlbum>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Builds folders by hand instead of through Gson, mapping each "categoryList" entry's
     * categoryName, songTotalCount and categoryId onto a new QTFolder. None of the reads are
     * guarded by isNull, so a missing "state", "description", "data" or entry field throws.
     * Folders added before the failure stay in the list, which is never null.
     */
    public static QTResultData<List<QTFolder>> json2FolderResult(String jsonStr) {
        QTResultData<List<QTFolder>> resultData = new QTResultData<>();
        List<QTFolder> folders = new ArrayList<>();
        String desc = "";
        int state = -1;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Because state is read first and without a guard, a response lacking "state" keeps -1
            // and also skips the description and the whole folder list.
            state = jsonObject.getInt("state");
            desc = jsonObject.getString("description");

            JSONArray array = jsonObject.getJSONObject("data").getJSONArray("categoryList");

            // Example: three categories where the second lacks "songTotalCount" give a list
            // holding only the first folder, with state and description already read.
            for (int i = 0; i < array.length(); i++) {
                JSONObject childObject = array.getJSONObject(i);
                QTFolder mFolder = new QTFolder();
                mFolder.setFolderName(childObject.getString("categoryName"));
                // Icon id 6 and system flag 0 are the same for every folder built here; neither
                // comes from the JSON.
                mFolder.setFolderIconId(6);
                mFolder.setSystemFolder(0);
                mFolder.setFilesCount(childObject.getInt("songTotalCount"));
                mFolder.setFolderId(childObject.getInt("categoryId"));
                folders.add(mFolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            resultData.setData(folders);
            resultData.setDescription(desc);
            resultData.setState(state);
        }

        return resultData;
    }

    /**
     * Returns only the boolean at data.source.following, ignoring state and description. A missing
     * level, a JSON null or a parse error all give false, so false alone does not show whether the
     * request succeeded.
     */
    public static boolean json2IsAttention(String jsonStr) {
        boolean b = false;

        try {
            JSONObject jsonO = new JSONObject(jsonStr);

            if (!jsonO.isNull("data")) {
                JSONObject dataObject = jsonO.getJSONObject("data");
                if (!dataObject.isNull("source")) {
                    JSONObject sourceObject = dataObject.getJSONObject("source");
                    if (!sourceObject.isNull("following"))
                        b = sourceObject.getBoolean("following");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }

    //int[0] followingCount
    //int[1] songCount
    //int[2] messageCount
    //int[3] followerCount
    //int[4] commentCount
    public static QTResultData<int[]> json2UserCount(String jsonStr) {
        // Fills a fixed five-slot array from fields of "data". The reads use getInt without isNull
        // checks, so a missing counter throws and leaves that slot and every later one at 0.
        // Example: a "data" lacking "messageCount" gives [followingCount, songCount, 0, 0, 0] with
        // state and description already set. The array is allocated up front, so data is never
        // null.
        QTResultData<int[]> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        int[] data = new int[5];

        try {
            JSONObject jsonO = new JSONObject(jsonStr);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                JSONObject dataJson = jsonO.getJSONObject("data");
                data[0] = dataJson.getInt("followingCount");
                data[1] = dataJson.getInt("songCount");
                data[2] = dataJson.getInt("messageCount");
                data[3] = dataJson.getInt("followerCount");
                data[4] = dataJson.getInt("commentCount");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Story modules come straight from "data". The list starts empty rather than null, so it stays
     * empty when "data" is missing or when parsing fails before the assignment, including when
     * Gson itself throws.
     */
    public static QTResultData<List<QTStoryModule>> json2StoryModule(String jsonStr) {
        QTResultData<List<QTStoryModule>> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        List<QTStoryModule> data = new ArrayList<>();

        try {
            JSONObject jsonO = new JSONObject(jsonStr);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                data = new Gson().fromJson(jsonO.getString("data"), new TypeToken<List<QTStoryModule>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Paged story items: "totalCount" (default 0) and "moduleItemList" are read from inside
     * "data". As in json2StoryModule the list starts empty, so a response without "moduleItemList"
     * returns an empty list while the count is still filled.
     */
    public static QTResultData<List<QTStoryItem>> json2StoryItem(String jsonStr) {
        QTResultData<List<QTStoryItem>> responseObject = new QTResultData<>();
        int state = -1, totalCount = 0;
        String info = "";
        List<QTStoryItem> data = new ArrayList<>();

        try {
            JSONObject jsonO = new JSONObject(jsonStr);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                JSONObject jsonC = jsonO.getJSONObject("data");
                if (!jsonC.isNull("totalCount")) totalCount = jsonC.getInt("totalCount");
                if (!jsonC.isNull("moduleItemList"))
                    data = new Gson().fromJson(jsonC.getString("moduleItemList"), new TypeToken<List<QTStoryItem>>() {
                    }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
            responseObject.setTotalCount(totalCount);
        }

        return responseObject;
    }

    /**
     * Parses the whole string with Gson into a QTResultWithoutData instead of going through
     * org.json, so its fields follow Gson's name matching. For a null or empty string Gson returns
     * null, and that null is what this method returns.
     */
    public static QTResultWithoutData json2NoData(String jsonStr) {
        QTResultWithoutData resultData = new QTResultWithoutData();

        try {
            resultData = new Gson().fromJson(jsonStr, QTResultWithoutData.class);
        } catch (Exception e) {
            e.printStackTrace();
            resultData.setDescription("返回结果解析异常");
            resultData.setState(-1001);
        }

        return resultData;
    }

    /**
     * Paged song list from data.songList, with data.totalCount defaulting to -1, so an absent
     * count differs from a real zero. Each parsed song gets the caller's package id and name; when
     * no list was parsed, data stays null and the stamping loop is skipped.
     */
    public static QTResultData<List<QTSong>> json2SongEntity(String json, long packageId, String packageName) {
        QTResultData<List<QTSong>> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        int totalCount = -1;
        List<QTSong> data = null;
        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                JSONObject jsonD = jsonO.getJSONObject("data");
                if (!jsonD.isNull("totalCount")) totalCount = jsonD.getInt("totalCount");
                if (!jsonD.isNull("songList")) data = new Gson()
                        .fromJson(jsonD.getString("songList"), new TypeToken<List<QTSong>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (data != null) {
                for (QTSong song : data) {
                    song.setPackageName(packageName);
                    song.setPackageId(packageId);
                }
            }
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
            responseObject.setTotalCount(totalCount);
        }

        return responseObject;
    }

    /**
     * Paged users from data.userList and data.totalCount, with totalCount -1 and null data when
     * either is absent.
     */
    public static QTResultData<List<QTUser>> json2PageUsers(String json) {
        QTResultData<List<QTUser>> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        List<QTUser> data = null;
        int totalCount = -1;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                JSONObject dataObject = jsonO.getJSONObject("data");
                if (!dataObject.isNull("totalCount")) totalCount = dataObject.getInt("totalCount");
                if (!dataObject.isNull("userList"))
                    data = new Gson().fromJson(dataObject.getString("userList"), new TypeToken<List<QTUser>>() {
                    }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
            responseObject.setTotalCount(totalCount);
        }

        return responseObject;
    }

    /**
     * Same paged layout for system messages, read from "messageList" inside "data", with
     * totalCount defaulting to -1.
     */
    public static QTResultData<List<QTSystemMessage>> json2SystemMessages(String json) {
        QTResultData<List<QTSystemMessage>> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        List<QTSystemMessage> data = null;
        int totalCount = -1;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                JSONObject dataObject = jsonO.getJSONObject("data");
                if (!dataObject.isNull("totalCount")) totalCount = dataObject.getInt("totalCount");
                if (!dataObject.isNull("messageList"))
                    data = new Gson().fromJson(dataObject.getString("messageList"), new TypeToken<List<QTSystemMessage>>() {
                    }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
            responseObject.setTotalCount(totalCount);
        }

        return responseObject;
    }

    /**
     * Same paged layout again, but the list key is "commentList" and elements become
     * QTCommentMessage; json2Comments reads the same key into QTComment and also reads pageNo.
     */
    public static QTResultData<List<QTCommentMessage>> json2CommentMessages(String json) {
        QTResultData<List<QTCommentMessage>> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        List<QTCommentMessage> data = null;
        int totalCount = -1;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                JSONObject dataObject = jsonO.getJSONObject("data");
                if (!dataObject.isNull("totalCount")) totalCount = dataObject.getInt("totalCount");
                if (!dataObject.isNull("commentList"))
                    data = new Gson().fromJson(dataObject.getString("commentList"), new TypeToken<List<QTCommentMessage>>() {
                    }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
            responseObject.setTotalCount(totalCount);
        }

        return responseObject;
    }

    /**
     * Paged activities from data.activityList; totalCount defaults to -1 here, while the book and
     * song readers below default it to 0.
     */
    public static QTResultData<List<QTActivity>> json2Activity(String jsonStr){
        QTResultData<List<QTActivity>> responseObject = new QTResultData<>();
        int state = -1;
        String desc = "";
        List<QTActivity> data = null;
        int totalCount = -1;

        try {
            JSONObject jsonO = new JSONObject(jsonStr);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) desc = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                JSONObject childData = jsonO.getJSONObject("data");
                if (!childData.isNull("totalCount")) totalCount = childData.getInt("totalCount");
                if (!childData.isNull("activityList")) {
                    data = new Gson().fromJson(childData.getString("activityList"),
                            new TypeToken<List<QTActivity>>() {
                            }.getType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(desc);
            responseObject.setData(data);
            responseObject.setTotalCount(totalCount);
        }

        return responseObject;
    }

    /**
     * Like json2RecordBooks, but the caller chooses which key inside "data" holds the book array,
     * so one method serves responses that differ only in that key.
     */
    public static QTResultData<List<QTBook>> json2CartoonBooks(String jsonStr, String dataKey) {
        QTResultData<List<QTBook>> responseObject = new QTResultData<>();
        int state = -1;
        String desc = "";
        List<QTBook> data = null;
        int totalCount = 0;

        try {
            JSONObject jsonO = new JSONObject(jsonStr);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) desc = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                JSONObject childData = jsonO.getJSONObject("data");
                if (!childData.isNull("totalCount")) totalCount = childData.getInt("totalCount");
                // dataKey is looked up only inside "data", never at the top level; passing
                // "bookList" makes this read the same list as json2RecordBooks.
                if (!childData.isNull(dataKey)) {
                    data = new Gson().fromJson(childData.getString(dataKey), new TypeToken<List<QTBook>>() {
                    }.getType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(desc);
            responseObject.setData(data);
            responseObject.setTotalCount(totalCount);
        }

        return responseObject;
    }

    /**
     * Song counterpart of the caller-keyed list reader. Unlike json2SongEntity it does not set
     * package fields on the songs, so those keep whatever Gson filled in.
     */
    public static QTResultData<List<QTSong>> json2Songs(String jsonStr, String dataKey) {
        QTResultData<List<QTSong>> responseObject = new QTResultData<>();
        int state = -1;
        String desc = "";
        List<QTSong> data = null;
        int totalCount = 0;

        try {
            JSONObject jsonO = new JSONObject(jsonStr);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) desc = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                JSONObject childData = jsonO.getJSONObject("data");
                if (!childData.isNull("totalCount")) totalCount = childData.getInt("totalCount");
                // With dataKey "songList" this reads the same list as json2SongEntity, but an
                // absent totalCount gives 0 here and -1 there.
                if (!childData.isNull(dataKey)) {
                    data = new Gson().fromJson(childData.getString(dataKey), new TypeToken<List<QTSong>>() {
                    }.getType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(desc);
            responseObject.setData(data);
            responseObject.setTotalCount(totalCount);
        }

        return responseObject;
    }

    /**
     * Books from the fixed key "bookList" inside "data", plus totalCount defaulting to 0.
     */
    public static QTResultData<List<QTBook>> json2RecordBooks(String jsonStr){
        QTResultData<List<QTBook>> responseObject = new QTResultData<>();
        int state = -1;
        String desc = "";
        List<QTBook> data = null;
        int totalCount = 0;

        try {
            JSONObject jsonO = new JSONObject(jsonStr);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) desc = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                JSONObject childData = jsonO.getJSONObject("data");
                if (!childData.isNull("totalCount")) totalCount = childData.getInt("totalCount");
                if (!childData.isNull("bookList")) {
                    data = new Gson().fromJson(childData.getString("bookList"),
                            new TypeToken<List<QTBook>>() {
                            }.getType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(desc);
            responseObject.setData(data);
            responseObject.setTotalCount(totalCount);
        }

        return responseObject;
    }

    /**
     * Single book nested one level down at data.book, rather than directly in "data" as in
     * json2Album; no count is read.
     */
    public static QTResultData<QTBook> json2CartoonBook(String jsonStr){
        QTResultData<QTBook> responseObject = new QTResultData<>();
        int state = -1;
        String desc = "";
        QTBook data = null;

        try {
            JSONObject jsonO = new JSONObject(jsonStr);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) desc = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                JSONObject childData = jsonO.getJSONObject("data");
                if (!childData.isNull("book")) {
                    data = new Gson().fromJson(childData.getString("book"),
                            QTBook.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(desc);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Version info is read straight from "data" with QTVersion.class; a missing "data" gives null
     * data while the server's state is kept.
     */
    public static QTResultData<QTVersion> json2AppVersion(String jsonStr){
        QTResultData<QTVersion> responseObject = new QTResultData<>();
        int state = -1;
        String desc = "";
        QTVersion data = null;

        try {
            JSONObject jsonO = new JSONObject(jsonStr);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) desc = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                data = new Gson().fromJson(jsonO.getString("data"), QTVersion.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(desc);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Category list from data.bookCategoryList; no count is read, and a missing list key leaves
     * data null.
     */
    public static QTResultData<List<QTBookCategory>> json2BookCategories(String jsonStr) {
        QTResultData<List<QTBookCategory>> responseObject = new QTResultData<>();
        int state = -1;
        String desc = "";
        List<QTBookCategory> data = null;

        try {
            JSONObject jsonO = new JSONObject(jsonStr);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) desc = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                JSONObject childData = jsonO.getJSONObject("data");
                if (!childData.isNull("bookCategoryList")) {
                    data = new Gson().fromJson(childData.getString("bookCategoryList"),
                            new TypeToken<List<QTBookCategory>>() {
                            }.getType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(desc);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Returns one field of "data" as text. Example: key "url" with {"data":{"url":"a"}} gives "a";
     * a missing key, a JSON null or a missing "data" gives null.
     */
    public static QTResultData<String> json2String(String jsonStr, String key) {
        QTResultData<String> responseObject = new QTResultData<>();
        int state = -1;
        String desc = "";
        String data = null;

        try {
            JSONObject jsonO = new JSONObject(jsonStr);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) desc = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                JSONObject childData = jsonO.getJSONObject("data");
                if (!childData.isNull(key)) {
                    data = childData.getString(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(desc);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Integer counterpart of json2String; data is boxed so that null can signal a missing or null
     * key, and a value getInt cannot convert throws, leaving data null.
     */
    public static QTResultData<Integer> json2int(String jsonStr, String key) {
        QTResultData<Integer> responseObject = new QTResultData<>();
        int state = -1;
        String desc = "";
        Integer data = null;

        try {
            JSONObject jsonO = new JSONObject(jsonStr);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) desc = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                JSONObject childData = jsonO.getJSONObject("data");
                if (!childData.isNull(key)) {
                    data = childData.getInt(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(desc);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * User level object straight from "data" via its class literal.
     */
    public static QTResultData<QTUserLevel> json2Level(String jsonStr) {
        QTResultData<QTUserLevel> responseObject = new QTResultData<>();
        int state = -1;
        String desc = "";
        QTUserLevel data = null;

        try {
            JSONObject jsonO = new JSONObject(jsonStr);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) desc = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                data = new Gson().fromJson(jsonO.getString("data"), QTUserLevel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(desc);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Splash entries as a list straight from "data"; null when the key is absent.
     */
    public static QTResultData<List<QTSplash>> json2Splash(String jsonStr) {
        QTResultData<List<QTSplash>> responseObject = new QTResultData<>();
        int state = -1;
        String desc = "";
        List<QTSplash> data = null;

        try {
            JSONObject jsonO = new JSONObject(jsonStr);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) desc = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                data = new Gson().fromJson(jsonO.getString("data"),
                        new TypeToken<List<QTSplash>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(desc);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Daily tasks as a list straight from "data"; null when the key is absent.
     */
    public static QTResultData<List<QTDailyTask>> json2UserTasks(String jsonStr) {
        QTResultData<List<QTDailyTask>> responseObject = new QTResultData<>();
        int state = -1;
        String desc = "";
        List<QTDailyTask> data = null;

        try {
            JSONObject jsonO = new JSONObject(jsonStr);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) desc = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                data = new Gson().fromJson(jsonO.getString("data"),
                        new TypeToken<List<QTDailyTask>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(desc);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * A single QTTaskToday from "data" via a TypeToken, where json2TaskPath uses a class literal;
     * for a non-generic type both give the same result.
     */
    public static QTResultData<QTTaskToday> json2TaskToday(String json) {
        Gson gson = new Gson();
        QTResultData<QTTaskToday> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        QTTaskToday data = null;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                Type gsonType = new TypeToken<QTTaskToday>() {
                }.getType();
                data = gson.fromJson(jsonO.getString("data"), gsonType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * QTTaskStory list straight from "data", with the usual null-versus-empty distinction.
     */
    public static QTResultData<List<QTTaskStory>> json2TaskStory(String jsonStr) {
        QTResultData<List<QTTaskStory>> responseObject = new QTResultData<>();
        int state = -1;
        String desc = "";
        List<QTTaskStory> data = null;

        try {
            JSONObject jsonO = new JSONObject(jsonStr);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) desc = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                data = new Gson().fromJson(jsonO.getString("data"),
                        new TypeToken<List<QTTaskStory>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(desc);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Single QTTaskPath object from "data"; defaults and failure handling match json2Album.
     */
    public static QTResultData<QTTaskPath> json2TaskPath(String json) {
        Gson gson = new Gson();
        QTResultData<QTTaskPath> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        QTTaskPath data = null;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                data = gson.fromJson(jsonO.getString("data"), QTTaskPath.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Single QTTaskRecord object from "data", built the same way as json2TaskPath.
     */
    public static QTResultData<QTTaskRecord> json2TaskRecord(String json) {
        Gson gson = new Gson();
        QTResultData<QTTaskRecord> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        QTTaskRecord data = null;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                data = gson.fromJson(jsonO.getString("data"), QTTaskRecord.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Single QTTaskCoinRecord object from "data", built the same way as json2TaskPath.
     */
    public static QTResultData<QTTaskCoinRecord> json2TaskCoinRecord(String json) {
        Gson gson = new Gson();
        QTResultData<QTTaskCoinRecord> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        QTTaskCoinRecord data = null;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                data = gson.fromJson(jsonO.getString("data"), QTTaskCoinRecord.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }

    /**
     * Medal list from "data"; as with the other list readers, an absent key gives null and an
     * empty array gives an empty list.
     */
    public static QTResultData<List<QTTaskMedal>> json2TaskMedals(String json) {
        Gson gson = new Gson();
        QTResultData<List<QTTaskMedal>> responseObject = new QTResultData<>();
        int state = -1;
        String info = "";
        List<QTTaskMedal> data = null;

        try {
            JSONObject jsonO = new JSONObject(json);
            if (!jsonO.isNull("state")) state = jsonO.getInt("state");
            if (!jsonO.isNull("description")) info = jsonO.getString("description");
            if (!jsonO.isNull("data")) {
                data = gson.fromJson(jsonO.getString("data"), new TypeToken<List<QTTaskMedal>>() {}.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            responseObject.setState(state);
            responseObject.setDescription(info);
            responseObject.setData(data);
        }

        return responseObject;
    }


}
