/*
 * Static helpers for the app's Android screens: time, size and count formatting, density
 * conversion, network checks, phone and password validation, circular bitmap cropping, lookups in
 * QMTTApplication.musicPath, and dialog builders. Most methods read or write one boolean, int or
 * string in a private SharedPreferences file, where each save/get pair shares the same file name
 * and key. The search history is stored as a count key plus indexed entry keys. The add and delete
 * helpers read it oldest-first, edit the list, then commit the count and the entries in two
 * separate commits. No state is kept in the class itself.
 */
package com.fendevel.qmtt.help;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.LoginActivity;
import com.fendevel.qmtt.view.QMTTDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {
	
	/**
	 * Returns null unless external storage reports MEDIA_MOUNTED, the read/write state, so callers
	 * must check for null before building paths.
	 */
	public static File getSDcard() {
		File sdcarddir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sdcarddir = Environment.getExternalStorageDirectory();
		}
		return sdcarddir;
	}
	
	
	// Derives a code: the MD5 of username picks offset and length of a substring taken from the MD5 of returnCode
	public static String getCode1(String username,String returnCode)
	{
		String tmpCode1= MD5.md5(username);
		// The first hash supplies both the substring length (7 to 13, from getSublen) and the
		// start offset (sum of two digits, 0 to 18, from getSecondDigtal).
		int sublen=getSublen(tmpCode1);
		String tmp=getSecondDigtal(tmpCode1);
		// Both characters must be digits: if getSecondDigtal found no digit, parseInt throws
		// NumberFormatException, and if it returns a single character, charAt(1) throws.
		int codepos=Integer.parseInt(tmp.charAt(0)+"")+Integer.parseInt(tmp.charAt(1)+"");
		tmpCode1=MD5.md5(returnCode);
		// For example, the pair "37" and a first letter 'C' give codepos 10 and sublen 9, so
		// characters 10 to 18 are taken. If codepos+sublen passes the end of the second hash,
		// substring throws.
		tmpCode1=tmpCode1.substring(codepos,codepos+sublen);
		return tmpCode1;
	}
	
	/**
	 * Scans for the first two adjacent digit characters and returns them, so "a12b" yields "12". A
	 * lone digit followed by a non-digit is replaced by the next digit found, so "a1b3" ends as
	 * "3". With no digit at all, the result is md5str.charAt(1).
	 */
	public static String getSecondDigtal(String md5str)
	{
		 Boolean firstn = false;
	     String result=md5str.charAt(1)+"";
	    
         for (int i = 0; i < md5str.length(); i++)
         {
             char c = md5str.charAt(i);
             
             // 48 to 57 are the character codes of '0' to '9', so any other character breaks the
             // current digit run.
             if (c<48 || c>57)
             {
                 firstn = false;
             }
             else
             {
                 if (firstn)
                 {
                	 result+=c;
                     return result;
                 }
                 else
                 {
                     firstn = true;
                     result=c+"";
                 }

             }
         }
         // Reached only when no two digits sat side by side, so the result has one character.
         return result;
	}
	
	// Length is chosen by the first non-digit character of md5str
	public static int getSublen(String md5str)
	{
		 // Kept as 7 when the string holds only digits.
		 int result=7;
		 char ch;
		 for(int i=0;i<md5str.length();i++)
		 {
			 ch=md5str.charAt(i);
			 if(ch<48 || ch>57)
			 {				
				// 65 to 70 are 'A' to 'F', mapping to 7 to 12. Any other non-digit, including
				// lowercase letters, gives 13.
				switch(ch)
				{
					case 65:
						result=7;
						break;
					case 66:
						result=8;
						break;
					case 67:
						result=9;
						break;
					case 68:
						result=10;
						break;
					case 69:
						result=11;
						break;
					case 70:
						result=12;
						break;
					default:
						result=13;
						break;
				}
				// Only the first non-digit character decides the length.
				break;
			}
		 }
		 return result;
	}
	
	/**
	 * Formats epoch milliseconds in the device's default time zone.
	 */
	public static String msSecondsToDate(long msSeconds){
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sDateFormat.format(new java.util.Date(msSeconds));
	}
	
	/**
	 * Takes epoch seconds, so 1 becomes 1000 ms before formatting.
	 */
	public static String secondsToDate(long seconds){
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sDateFormat.format(new java.util.Date(seconds * 1000));
	}
	
	
	/**
	 * A null pattern falls back to "yyyy-MM-dd HH:mm:ss". The current time is always the one
	 * formatted.
	 */
	public static String formateData(String formateString) {
		String formateS = formateString;
		if (formateS == null) {
			formateS = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat simpleDate = new SimpleDateFormat(formateS);
		Date date = new Date();
		return simpleDate.format(date);
	}
	
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to nearest: 11 dip at density 1.5
        // gives 16.5 + 0.5 = 17 px. Negative results truncate toward zero instead.
        return (int) (dipValue * scale + 0.5f);
    }
    
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    
    /**
     * True whenever there is an active NetworkInfo, without asking whether that network is
     * actually connected.
     */
    public static boolean isConnected(Context context){
		ConnectivityManager mManager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mInfo=mManager.getActiveNetworkInfo();
		if(mInfo!=null){
			return true;
		}else{
			return false;
		}
	}
    
    /**
     * Input is in seconds. 3725 gives 1 hour and (3725/60)%60 = 2 minutes. Leftover seconds are
     * dropped once time reaches 60, so 125 shows as 2 minutes.
     */
    public static String formatMinutes0(int time) {
		String timeString = null;
		if (time >= 3600) {
			timeString = time / 3600 + "小时" + (time / 60) % 60 + "分";
		} else {
			if (time < 60) {
				timeString = time + "秒";
			} else {
				timeString = time / 60 + "分" ;
			}
		}
		return timeString;
	}
    
    /**
     * Same thresholds as formatMinutes0 but in milliseconds: 90500 ms falls in the minutes branch
     * and shows 1 minute.
     */
    public static String formatMinutes(long time) {
		String timeString = null;
		if (time >= 3600000) {
			timeString = time / (1000 * 3600) + "小时" + (time / (1000 * 60)) % 60 + "分";
		} else {
			if (time < 60000) {
				timeString = time / 1000 + "秒";
			} else {
				timeString = time / (1000 * 60) + "分" ;
			}
		}
		return timeString;
	}
	
    /**
     * commit writes synchronously and returns whether the write succeeded. The getter defaults to
     * false.
     */
    public static boolean saveBabySpaceViewAdvertise(Context c,boolean tag){
		SharedPreferences sp=c.getSharedPreferences("bs_ad_file", Context.MODE_PRIVATE);
		SharedPreferences.Editor e=sp.edit();
		e.putBoolean("bs_ad_tag", tag);
		return e.commit();
	}
    public static boolean getBabySpaceViewAdvertise(Context c){
    	SharedPreferences sp=c.getSharedPreferences("bs_ad_file", Context.MODE_PRIVATE);
    	return sp.getBoolean("bs_ad_tag", false);
    }
    
    public static boolean saveNetworkManageTag(Context c,boolean tag){
    	SharedPreferences sp=c.getSharedPreferences("network_manage", Context.MODE_PRIVATE);
		SharedPreferences.Editor e=sp.edit();
		e.putBoolean("network_tag", tag);
		return e.commit();
    }
    
    /**
     * Defaults to true when nothing has been saved.
     */
    public static boolean getNetworkManageTag(Context c){
    	SharedPreferences sp=c.getSharedPreferences("network_manage", Context.MODE_PRIVATE);
		return sp.getBoolean("network_tag", true);
    	
    }
    
    /**
     * The login_file store holds both the cached user id (default 0) and the login state (default
     * false) under separate keys.
     */
    public static int getCachedUserId(Context c){
    	SharedPreferences sp=c.getSharedPreferences("login_file",
				Context.MODE_PRIVATE);
		return sp.getInt("login_tag", 0);
    }
    
    public static boolean saveCachedUserId(Context c,int userId){
    	SharedPreferences sp=c.getSharedPreferences("login_file",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putInt("login_tag", userId);
		return e.commit();
    }
    
    public static boolean getCachedUserLoginState(Context c){
    	SharedPreferences sp=c.getSharedPreferences("login_file",
				Context.MODE_PRIVATE);
		return sp.getBoolean("login_state", false);
    }
    
    public static boolean saveCachedUserLoginState(Context c,boolean loginState){
    	SharedPreferences sp=c.getSharedPreferences("login_file",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putBoolean("login_state", loginState);
		return e.commit();
    }
    
	/**
	 * Must be written with the same list passed to saveSearchHistory, because readers use this
	 * count to decide how many indexed keys to load.
	 */
	private static boolean saveSearchHistoryCount(Context c,List<String> li) {
		SharedPreferences sp = c.getSharedPreferences("search_history_file", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putInt("search_history_count", li.size());
		return e.commit();
	}
	public static int getSearchHistoryCount(Context c) {
		SharedPreferences sp = c.getSharedPreferences("search_history_file", Context.MODE_PRIVATE);
		return sp.getInt("search_history_count", 0);
	}
	
	
	
	/**
	 * Writes entries as search_history_tag0..n-1 with index 0 oldest. Keys at index n or above are
	 * left in place but are never read, because the count bounds every read.
	 */
	@SuppressLint("NewApi")
	public static boolean saveSearchHistory(Context c,List<String> li) {
		SharedPreferences sp = c.getSharedPreferences("search_history_file", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		for (int i = 0; i < li.size(); i++) {
			e.putString("search_history_tag" + i, li.get(i));	
		}
		return e.commit();
	}

	/**
	 * Returns newest first by walking the indexes from count-1 down to 0. A missing key yields a
	 * null element.
	 */
	@SuppressLint("NewApi")
	public static List<String> getSearchHistory(Context c) {
		SharedPreferences sp = c.getSharedPreferences("search_history_file", Context.MODE_PRIVATE);
		int count = getSearchHistoryCount(c);
	    List<String> li = new ArrayList<String>();
		for (int i = count -1; i >= 0; i--) {
			li.add(sp.getString("search_history_tag" + i, null));
		}
		return li;
	}
	
	/**
	 * Oldest first, matching the index order the add and delete helpers rewrite.
	 */
	@SuppressLint("NewApi")
	public static List<String> getSearchHistoryAsc(Context c) {
		SharedPreferences sp = c.getSharedPreferences("search_history_file", Context.MODE_PRIVATE);
		int count = getSearchHistoryCount(c);
	    List<String> li = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			li.add(sp.getString("search_history_tag" + i, null));
		}
		return li;
	}

	/**
	 * List.remove(Object) drops only the first match. addSearchHistory never stores duplicates, so
	 * at most one entry exists.
	 */
	@SuppressLint("NewApi")
	public static boolean deleteSearchHistory(Context c,String value) {
		List<String> li = getSearchHistoryAsc(c);
		if (li.contains(value)) {
			li.remove(value);
		}
		saveSearchHistoryCount(c, li);
		return saveSearchHistory(c, li);
	}
	
	@SuppressLint("NewApi")
	public static boolean addSearchHistory(Context c,String value) {
		List<String> li = getSearchHistoryAsc(c);
		// Once 20 entries exist, index 0 (the oldest) is dropped before the add, keeping the list
		// at 20.
		if(li.size()>19){
			li.remove(0);
		}
		// A repeated search moves to the newest end instead of appearing twice. With 20 entries
		// that include value, the size goes 20 to 19 to 18, then back to 19 after the add.
		if (li.contains(value)) {
			li.remove(value);
		}
		li.add(value);
		saveSearchHistoryCount(c, li);
		return saveSearchHistory(c, li);
	}

	/**
	 * getSearchHistory never returns null, so the check always passes. Clearing saves a count of
	 * 0, which hides the old entry keys without removing them.
	 */
	@SuppressLint("NewApi")
	public static boolean clearSearchHistory(Context c) {
		List<String> li = getSearchHistory(c);
		if(li != null){
			li.clear();
		}
		saveSearchHistoryCount(c, li);
		return saveSearchHistory(c, li);
	}
	
	public static boolean checkPhoneNumer(String phoneNumber){
		// Matches exactly 11 characters: a three-character prefix from the listed groups followed
		// by eight digits. The 15 group admits any digit after 15 except 4.
		Pattern p = Pattern.compile("^((13[0-9])|(14[5,7])|(15[^4,\\D])|(17[0,6-8])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(phoneNumber);  
		return m.matches();
	}
	
	public static boolean checkUserPassword(String password){
		// \w covers ASCII letters, digits and underscore, with a length of 6 to 16.
		Pattern p = Pattern.compile("^\\w{6,16}$");
		Matcher m = p.matcher(password);  
		return m.matches();
	}
	
	/**
	 * Crops a centered square and masks it to a circle. A tall image keeps its top square; a wide
	 * image is clipped equally on both sides. For example, 200x100 gives clip 50, source
	 * (50,0,150,100), and a 100x100 output with radius 50.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;

            // Integer division happens before the float conversion, so for an odd difference the
            // source is one pixel wider than the output and is scaled down slightly.
            float clip = (width - height) / 2;

            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);

        // A round rect whose corner radius is half its side is a filled circle, and it serves as
        // the mask.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the drawn bitmap only where the circle already has pixels, leaving the
        // corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;
}
	
	/**
	 * Falls back to "0" when the package lookup throws NameNotFoundException.
	 */
	public static String getVersionName(Context context) {
		String versionName = "0";
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	public static String formatSize(long size)
	{
		String showSize=null;
		// Integer division makes the threshold exactly 1048576 bytes. Values in MB get at most two
		// decimals, so 1572864 gives "1.5MB".
		if(size/(1024*1024)>0)
		{
			float tmpSize = size / (float)(1024*1024);
		    DecimalFormat df = new DecimalFormat("#.##"); 
		    showSize =df.format(tmpSize) + "MB";
		}
		else if(size/1024>0)
		{
			// KB values truncate: 1536 bytes shows as "1KB".
			showSize=size/1024+"KB";
		}
		else
		{
			showSize=size+"B";
		}
		return showSize;
	}
	
	
	// Returns 2 for mobile, 1 for wifi, 0 otherwise
	public static int getNetworkType(Context c){
		int netType=0;
		ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();  
        if (networkInfo != null) {  
            int nType = networkInfo.getType();  
            if (nType == ConnectivityManager.TYPE_MOBILE) {  
                netType=2;
            } else if (nType == ConnectivityManager.TYPE_WIFI) {  
            	netType=1;
            }  
        }
		
		return netType;
	}
	
	/**
	 * Counts up to 9999 print as-is. Larger counts are divided by 10000 with one decimal, so 12345
	 * becomes 1.2 in units of ten thousand.
	 */
	public static String formatNumber(long playCount){
		String s=null;
		if(playCount > 9999)
        {
        	DecimalFormat df = new DecimalFormat("###.0"); 
            s= "试听"+df.format(playCount * 1.0 / 10000)+"万次";
        }
        else
        {
        	s= "试听"+ String.valueOf(playCount)+"次";
        }
		return s;
	}
	
	/**
	 * Only the text after the last '/' is compared, and only against names directly inside the
	 * music directory. A missing directory yields false. A path without '/' is compared whole,
	 * since lastIndexOf gives -1.
	 */
	public static boolean isFileExists(String path) {
		
		boolean isExists = false;
		String fileName = path.substring(path.lastIndexOf("/")+1);
		String sdPath = QMTTApplication.musicPath+File.separator;
		File dir = new File(sdPath);
		if(!dir.isDirectory() || !dir.exists()) {
		} else {
			File[] dirFiles = dir.listFiles();
			if(dirFiles != null) {
				for(int i = 0;i < dirFiles.length;i++) {
					if(dirFiles[i].getName().equals(fileName)) {
						isExists = true;
						return isExists;
					}
				}
			}
		}
		return isExists;
	}
	
	/**
	 * Uses the same name matching as isFileExists and ignores the result of delete().
	 */
	public static void deleteFile(String path) {
		String fileName = path.substring(path.lastIndexOf("/")+1);
		String sdPath = QMTTApplication.musicPath+File.separator;
		File dir = new File(sdPath);
		if(!dir.isDirectory() || !dir.exists()) {
		} else {
			File[] dirFiles = dir.listFiles();
			if(dirFiles != null) {
				for(int i = 0;i < dirFiles.length;i++) {
					if(dirFiles[i].getName().equals(fileName)) {
						dirFiles[i].delete();
					}
				}
			}
		}
	}
	/**
	 * Parses text shaped like a Map's toString, such as "{a=1, b=2}", after stripping every brace
	 * anywhere in the text.
	 */
	public static HashMap<String,String> stringToMap(String text){
        HashMap<String,String> result=new HashMap<String,String>();
        String s=text.replace("{","").replace("}","");
        // Text without any '=' yields an empty map.
        if(s.contains("=")){
        	// Entries split on ", " and then on "=", so a key or value containing either separator
        	// is not kept whole. An entry such as "a=" or one with no "=" makes arr[1] throw.
        	String[] mapStr=s.split(", ");
	        for(int i=0;i<mapStr.length;i++){
	                String[] arr=mapStr[i].split("=");
	                result.put(arr[0],arr[1]);
	        }
	    return result;
        }
        return result;
	}
	
	public static byte[] readFile(File file){
		byte[] bs = null;
		FileInputStream in;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from available() and filled by a single read. A
			// FileNotFoundException or IOException leads to a null return.
			bs = new byte[in.available()];
			in.read(bs);
			in.close();
			return bs;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The caller picks the key, so many flags share one store, each defaulting to false.
	 */
	public static boolean saveShadowShown(Context c, String key, boolean isShowed) {
		SharedPreferences sp=c.getSharedPreferences("shadow_file", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putBoolean(key, isShowed);
		return e.commit();
	}
	
	public static boolean getShadowShown(Context c, String key) {
		SharedPreferences sp=c.getSharedPreferences("shadow_file", Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}
	
	/**
	 * Returns null from the getter until a name has been saved.
	 */
	public static boolean saveOnlineRadioCachedName(Context c,String name){
		SharedPreferences sp=c.getSharedPreferences("online_radio_file",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putString("online_radio_tag", name);
		return e.commit();
	}
	
	public static String getOnlineRadioCachedName(Context c){
		SharedPreferences sp=c.getSharedPreferences("online_radio_file",
				Context.MODE_PRIVATE);
		return sp.getString("online_radio_tag", null);
	}
	
	/**
	 * Defaults to true, so an install that never saved the flag reads as a first login.
	 */
	public static boolean saveStartupFirstLoginTag(Context c,boolean isFirstLogin){
		SharedPreferences sp=c.getSharedPreferences("first_login_file",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putBoolean("first_login_tag", isFirstLogin);
		return e.commit();
	}
	
	public static boolean getStartupFirstLoginTag(Context c){
		SharedPreferences sp=c.getSharedPreferences("first_login_file",
				Context.MODE_PRIVATE);
		return sp.getBoolean("first_login_tag", true);
	}
	
	/**
	 * The getter returns 0 when no song id was cached.
	 */
	public static boolean saveSongIdCache(Context c,int songId){
		SharedPreferences sp=c.getSharedPreferences("song_cache_file",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putInt("song_cache_tag", songId);
		return e.commit();
	}
	
	public static int getSongIdCache(Context c){
		SharedPreferences sp=c.getSharedPreferences("song_cache_file",
				Context.MODE_PRIVATE);
		return sp.getInt("song_cache_tag", 0);
	}
	
	/**
	 * Returns true only when the application has a non-null getUser_2(). Otherwise it builds a
	 * QMTTDialog and returns false, so callers must stop the action on false.
	 */
	public static boolean checkLoginForDownload(final Context context,int flag) {
	    final QMTTApplication app=(QMTTApplication) context.getApplicationContext();
		boolean isLogin=false;
		if(app.getUser_2()==null){
			final QMTTDialog dialog = new QMTTDialog(context);
			dialog.setTitle("提示");
			// A flag of 1 selects the download prompt; every other value selects the favorites
			// prompt.
			if(flag==1){
				dialog.setMessage("马上登陆账号，下载海量内容");
			}else{
				dialog.setMessage("马上登陆账号，收藏精彩内容");
			}
			
			// The login button starts LoginActivity with the given context before dismissing the
			// dialog.
			dialog.setPositiveButton("登录",
					new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent loginIntent=new Intent(context,LoginActivity.class);
							context.startActivity(loginIntent);
							dialog.dismiss();
						}
					});
			dialog.setNegativeButton("取消",
					new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
		}else{
			isLogin=true;
		}
		
		return isLogin;
	}
	
	public static String formatPlayTime(long msPlayTime){
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		// Formats the milliseconds as a date, so minutes wrap at 60: 125000 ms shows "02:05", and
		// 61 minutes shows "01:00". The default time zone applies, so offsets that are not whole
		// hours shift the minutes.
		return formatter.format(msPlayTime);
	}
	
	/**
	 * Returns the dialog without showing it. The spinner animation starts before the dialog is
	 * shown, and the dialog can be cancelled with back.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		 
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);	
		tipTextView.setText(msg);
 
		// The content view is the view found as R.id.dialog_view, stretched to fill the parent.
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog;
 
	}
	
	/**
	 * Exact, case-sensitive comparison with a single model string.
	 */
	public static boolean checkIsXiaomiNote() {
		return Build.MODEL.equals("MI NOTE LTE");
	}
	
	/**
	 * Upper-casing the brand makes the comparison ignore case.
	 */
	public static boolean checkIsXiaomi(){
        return Build.BRAND.toUpperCase().equals("XIAOMI");
    }
}
