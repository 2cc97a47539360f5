/*
 * Writes chapter HTML held as bytes into .tmp files under a per-standard folder on external
 * storage and returns the file path. It also lists picture files stored under the same root. The
 * getdata methods pick the chapter content when type is 'a' and otherwise the caption, which goes
 * to a jkyTWSM subfolder and is used only when longer than 309 bytes; getdata1 also needs the
 * caption to have visible text. The overloads taking isPrivate and a user id rewrite the file on
 * every call, while the shorter ones reuse an existing non-empty file.
 */
package com.ixvivel.mobile_hgybzt.util;

import android.os.Environment;
import android.util.Log;

import com.ixvivel.mobile_hgybzt.bean.B_T_Chapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class StandardData {
	/**
	 * Root folder, fixed when the class loads; html files go in a subfolder per standard id and
	 * pictures under /pictures/.
	 */
	private final static String DATABASE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/.jky/"
			+ Constants.hgybzt_filePath + "/html/";

	public static String getdata(B_T_Chapter chapter, byte[] imagePath,
			char type,boolean isPrivate,int userId) {
		String path = DATABASE_PATH + chapter.getStandardId() + "/";
		if (type == 'a') {
			return creatHtml(chapter.getSerialnumber(), chapter.getContent(),
					path, imagePath, isPrivate, userId);
		} else {

			// Returns "" when the caption is missing or 309 bytes or shorter; for example, a
			// 200-byte caption produces no file.
			if (chapter.getCaption() != null
					&& chapter.getCaption().length > 309) {
				return creatHtml(chapter.getSerialnumber(),
						chapter.getCaption(), path + "jkyTWSM/", imagePath,
						isPrivate, userId);
			}
		}
		return "";
	}
	
	public static String getdata(B_T_Chapter chapter, byte[] imagePath,
			char type) {
		String path = DATABASE_PATH + chapter.getStandardId() + "/";
		if (type == 'a') {
			return creatHtml(chapter.getSerialnumber(), chapter.getContent(),
					path, imagePath);
		} else {

			if (chapter.getCaption() != null
					&& chapter.getCaption().length > 309) {
				return creatHtml(chapter.getSerialnumber(),
						chapter.getCaption(), path + "jkyTWSM/", imagePath);
			}
		}
		return "";
	}
	
	public static String getdata1(B_T_Chapter chapter, byte[] imagePath,
			char type,boolean isPrivate,int useId) {
		String path = DATABASE_PATH + chapter.getStandardId() + "/";
		Log.w("wbing", "条文内容是：  "+new String(chapter.getContent()));
		Log.e("wbing", "条文说明是：   "+(chapter.getCaption() != null ? new String(chapter.getCaption()) : null));
		if (type == 'a') {
			return creatHtml(chapter.getSerialnumber(), chapter.getContent(),
					path, imagePath, isPrivate, useId);
		} else {
			
			if (chapter.getCaption() != null
					&& chapter.getCaption().length > 309) {
				// Jsoup strips the markup, so a caption long enough in bytes but made only of tags
				// or spaces yields empty text and no file.
				Document doc = Jsoup.parse(new String(chapter.getCaption()));
				Element ett = doc.body();
				String texts = ett.text();
				
				if(!texts.isEmpty()){
					return creatHtml(chapter.getSerialnumber(),
							chapter.getCaption(), path + "jkyTWSM/", imagePath,
							isPrivate, useId);
				}
				return "";
			}
		}
		return "";
	}

	/**
	 * Writes chapter to filePath/name.tmp, replacing any earlier file. It returns that path even
	 * when chapter is null or the write fails, so the file may be absent or hold older content.
	 */
	private static String creatHtml(String name, byte[] chapter,
			String filePath, byte[] imagePath,boolean isPrivate,int userId) {

		File filedir = new File(filePath);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}

		String chapters = filePath + name + ".tmp";
		File chapter1 = new File(chapters);
		FileInputStream open = null;
		try {
			open = new FileInputStream(chapter1);
			open.available();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (open != null) {

			try {
				open.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (chapter != null) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(chapters, false);
				fos.write(chapter);
				fos.close();
				return chapters;
			} catch (Exception e) {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}

		return chapters;

	}
	
	private static String creatHtml(String name, byte[] chapter,
			String filePath, byte[] imagePath) {

		File filedir = new File(filePath);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}

		String chapters = filePath + name + ".tmp";
		File chapter1 = new File(chapters);
		FileInputStream open = null;
		int available = 0;
		try {
			open = new FileInputStream(chapter1);
			// If the file is missing, the stream constructor throws and available stays 0, so the
			// file is written below.
			available = open.available();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		if (open != null) {

			try {
				open.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		// 已有非空的缓存文件则直接使用
		if (chapter1.exists() && available != 0) { 
			return chapters;
		}

		if (chapter != null) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(chapters, false);
				fos.write(chapter);
				fos.close();
				return chapters;
			} catch (Exception e) {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}

		return chapters;

	}

	public static ArrayList<String> getSD(String urlname) {

		// listFiles returns null when the folder is missing, so an empty list is returned then.
		File file = new File(DATABASE_PATH + "/pictures/" + urlname);
		File[] fs = file.listFiles(); // 遍历path下的文件和目录，放在File数组中
		ArrayList<String> lt = new ArrayList<String>();
		if (fs == null) {
			return lt;
		}
		// Only entries whose extension passes getImageFile are returned, as full paths.
		for (int i = 0; i < fs.length; i++) { // 遍历File[]数组
			File file1 = fs[i];
			if (getImageFile(file1.getPath())) {
				lt.add(file1.getPath());
			}
		}
		return lt;

	}

	public static boolean fileExists(String urlname) {
		// True if the picture folder has any entry at all, image or not.
		File file = new File(DATABASE_PATH + "/pictures/" + urlname);
		File[] fs = file.listFiles();
		// listFiles returns null when the folder is missing, which gives false.
		if (fs != null && fs.length >= 1) {
			return true;
		}
		return false;

	}

	private static boolean getImageFile(String fName) {
		boolean re;
		// Takes the text after the last dot, lowercased: "a.PNG" gives "png" and matches, while a
		// name without a dot is compared whole.
		String end = fName
				.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();
		// 这里根据需求添加文件格式
		if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			re = true;
		} else {
			re = false;
		}
		return re;
	}
}
