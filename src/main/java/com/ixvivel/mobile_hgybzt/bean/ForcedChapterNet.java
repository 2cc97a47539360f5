/*
 * Models forced-clause responses grouped by standard and converts them into the app's own beans.
 * toB_T_Chapters turns network chapters into B_T_Chapter objects, and toStandardEquip turns each
 * standard group into a StandardEquip without its chapter list.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 强条bean
 * 
 */
public class ForcedChapterNet {

	/**
	 * 强条结构和普通章条不同，外加一层标准结构
	 */
	public int errorCode = -1;
	public int totalCount = 0;
	public List<StandardNet> contents = new ArrayList<ForcedChapterNet.StandardNet>();

	public class StandardNet {
		public String standardId = "";
		public String standardName = "";
		public String staSerialnumber = "";
		public List<ChapterNet> chapters = new ArrayList<ForcedChapterNet.ChapterNet>();

		@Override
		public String toString() {
			return "StandardNet [standardId=" + standardId + ", standardName="
					+ standardName + ", staSerialnumber=" + staSerialnumber
					+ ", chapters=" + chapters + "]";
		}
	}

	public class ChapterNet {
		public String id = "";
		public String StandardId = "";
		public String serialnumber = "";
		public String name = "";
		public String content = "";
		public String caption = "";
		public String brief = "";
		public int chapterType;
		/**
		 * isForced arrives as an int here and becomes a boolean in B_T_Chapter.
		 */
		public int isForced;
		public int ordered;
		public int encryptState;

		@Override
		public String toString() {
			return "ChapterNet [id=" + id + ", serialnumber=" + serialnumber
					+ ", name=" + name + ", content=" + content + ", caption="
					+ caption + ", brief=" + brief + ", chapterType="
					+ chapterType + ", isForced=" + isForced + ", ordered="
					+ ordered + ", encryptState=" + encryptState + "]";
		}

	}

	/**
	 * Builds one new B_T_Chapter per input chapter, in input order; a null list throws
	 * NullPointerException on iteration and an empty list returns an empty list.
	 */
	public static List<B_T_Chapter> toB_T_Chapters(List<ChapterNet> chapterNets) {
		List<B_T_Chapter> chapters = new ArrayList<B_T_Chapter>();
		for (ChapterNet chapterNet : chapterNets) {
			B_T_Chapter chapter = new B_T_Chapter();
			chapter.setId(chapterNet.id);
			chapter.setStandardId(chapterNet.StandardId);
			chapter.setSerialnumber(chapterNet.serialnumber);
			chapter.setName(chapterNet.name);
			// getBytes() encodes with the platform default charset; a null content or caption
			// would throw, which the empty-string defaults avoid for fresh objects.
			chapter.setContent(chapterNet.content.getBytes());
			chapter.setCaption(chapterNet.caption.getBytes());
			chapter.setBrief(chapterNet.brief);
			chapter.setChapterType(chapterNet.chapterType);
			// Only 1 counts as forced: 0, 2 or -1 all give false.
			chapter.setForced((chapterNet.isForced == 1) ? true : false);
			chapter.setOrdered(chapterNet.ordered);
			chapter.setEncryptState(chapterNet.encryptState);
			chapters.add(chapter);
		}
		return chapters;
	}

	public static List<StandardEquip> toStandardEquip(
			List<StandardNet> standardNets) {
		List<StandardEquip> standards = new ArrayList<StandardEquip>();
		for (StandardNet standardNet : standardNets) {
			// Copies id, name and serial number only; the group's chapters are not carried over.
			StandardEquip standard = new StandardEquip();
			standard.setStandardId(standardNet.standardId);
			standard.setStandardName(standardNet.standardName);
			standard.setSerialnumber(standardNet.staSerialnumber);
			standards.add(standard);
		}
		return standards;
	}
}
