/*
 * Holds one holiday splash entry: the splash image, its time window, a linked album and a linked
 * playlist. convertToAlbum and convertToStoreList copy subsets of these fields into new objects,
 * and both carry the same description. downImage fetches the splash image on a background task. It
 * stores the image under a name derived from splashScreenId, so a reader can recompute the name
 * from the id.
 */
package com.fendevel.qmtt.entity;

import android.os.AsyncTask;

import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.help.EncryptUtil;
import com.fendevel.qmtt.help.HelpTools;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HolidaySplash {

	private String title;
	private int splashScreenId;
	private String splashScreenImg;
	private String splashScreenName;
	private String playlistName;
	private String beginTime;
	private String endTime;
	private int type;
	private String buttonColor;
	private int playlistId;
	private int albumId;
	private String albumName;
	private String albumImg;
	private String albumSinger;
	private int albumSongFilesNum;
	private int albumSongFilesSize;
	private long albumSongFilesTime;
	private String description;
	private String url;
	private String playlistImg;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPlaylistName() {
		return playlistName;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public int getSplashScreenId() {
		return splashScreenId;
	}
	public String getEndTime() {
		return endTime;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getButtonColor() {
		return buttonColor;
	}
	public int getAlbumId() {
		return albumId;
	}
	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUrl() {
		return url;
	}
	
	/**
	 * Copies only the album fields and the shared description; playlist and splash fields are
	 * dropped.
	 */
	public Album convertToAlbum() {
		Album album = new Album();
		album.setAlbumId(albumId);
		album.setAlbumImg(albumImg);
		album.setAlbumName(albumName);
		album.setAlbumSinger(albumSinger);
		album.setAlbumSongFilesNum(albumSongFilesNum);
		album.setAlbumSongFilesSize(albumSongFilesSize);
		album.setAlbumSongFilesTime(albumSongFilesTime);
		album.setDescription(description);
		return album;
	}
	
	/**
	 * Builds a playlist suggestion from the playlist id, image and name plus the description;
	 * album fields are dropped.
	 */
	public QMTTSuggestList convertToStoreList() {
		QMTTSuggestList list = new QMTTSuggestList();
		list.setDescription(description);
		list.setPlaylistId(playlistId);
		list.setPlaylistImg(playlistImg);
		list.setPlaylistName(playlistName);
		return list;
	}
	
	/**
	 * 后台下载启动图到splashPNGPath目录，文件名为splashScreenId的md5
	 * 
	 * @param width 图片地址的尺寸后缀
	 */
	public void downImage(final int width) {
		// With a null or empty image address nothing is scheduled and no file is written.
		if (!HelpTools.isStrEmpty(splashScreenImg)) {
			AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					FileOutputStream fos = null;
					BufferedInputStream bis = null;
					try {
						// The width is appended to the stored address, e.g. an address ending in
						// splash/a with width 720 requests splash/a_720.png.
						String url = splashScreenImg + "_" + width + ".png";
						HttpClient httpClient = new DefaultHttpClient();
						// Connecting and waiting for data are each limited to 60 * 1000 ms, i.e.
						// 60 seconds, before the request fails into the catch block.
						httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60 * 1000);
						httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60 * 1000);
						HttpGet httpGet = new HttpGet(url);
						HttpResponse response = httpClient.execute(httpGet);
						// Any status other than 200 leaves the directory untouched and ends
						// silently.
						if (response.getStatusLine().getStatusCode() == 200) {
							// The whole body is read into memory first, then copied to disk in 10
							// KB chunks.
							ByteArrayInputStream bais = new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
							bis = new BufferedInputStream(bais);
							File picPath = new File(QMTTApplication.splashPNGPath);
							if (!picPath.exists())
								picPath.mkdirs();
							// The name is the MD5 of the id as a decimal string, so the same entry
							// maps to the same file and a new download replaces the old one.
							String fileName = EncryptUtil.getMD5("" + splashScreenId);
							File file = new File(QMTTApplication.splashPNGPath + File.separator + fileName);
							if (file.exists())
								file.delete();
							fos = new FileOutputStream(file);
							byte[] buffer = new byte[10 * 1024];
							int len = 0;
							while ((len = bis.read(buffer)) != -1) {
								fos.write(buffer, 0, len);
							}
							fos.flush();
						}
					} catch (Exception e) {
						// Failures are only logged; the caller gets no signal, and the file may be
						// missing or partly written.
						e.printStackTrace();
					} finally {
						try {
							if (bis != null)
								bis.close();
							if (fos != null)
								fos.close();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
					return null;
				}
			};
			// Returns at once; the file appears later, when the background work finishes.
			asyncTask.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}
}
