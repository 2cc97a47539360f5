/*
 * Holds a standard's chapter list with integer header fields for error code, ordered range, score
 * and purchase flag, and converts chapters into B_T_Chapter objects. toB_T_Chapters walks a list
 * and calls toB_T_Chapter for each element, which copies ids and text, turns content and caption
 * into bytes and turns the forced, first and last ints into booleans.
 */
package com.ixvivel.mobile_hgybzt.net.info;

import com.ixvivel.mobile_hgybzt.bean.B_T_Chapter;

import java.util.ArrayList;
import java.util.List;

/**
 * comments：标准的目录信息 。
 */
public class StandardChapters {
	public int errorCode;
	public int maxOrdered;
	public int minOrdered;
	public int score;
	public int isBuy;
	public List<StandardChapter> chapters;

	/**
	 * content and caption must be non-null, or getBytes throws NullPointerException; getBytes with
	 * no argument encodes with the platform default charset.
	 */
	public static B_T_Chapter toB_T_Chapter(StandardChapter chapter) {
		B_T_Chapter result = new B_T_Chapter();
		result.setId(chapter.id);
		result.setStandardId(chapter.standardId);
		result.setSerialnumber(chapter.serialnumber);
		result.setName(chapter.name);
		result.setContent(chapter.content.getBytes());
		result.setCaption(chapter.caption.getBytes());
		result.setBrief(chapter.brief);
		result.setChapterType(chapter.chapterType);
		// Only exactly 1 counts as true: isforced 1 gives true, while 0, 2 or -1 give false;
		// isFirst and isLast below follow the same rule.
		result.setForced(chapter.isforced == 1);
		result.setEncryptState(chapter.encryptState);
		result.setOrdered(chapter.ordered);
		result.setFirst(chapter.isFirst == 1);
		result.setLast(chapter.isLast == 1);
		result.setIsComent(chapter.isComent);
		result.setIsReplay(chapter.isReplay);
		result.setReplayNum(chapter.ReplayNum);
		return result;
	}

	/**
	 * Builds a new list in the input's order with one B_T_Chapter per chapter; an empty list gives
	 * an empty result and a null list throws NullPointerException.
	 */
	public static List<B_T_Chapter> toB_T_Chapters(List<StandardChapter> list) {
		List<B_T_Chapter> results = new ArrayList<B_T_Chapter>();
		for (StandardChapter chapter : list) {
			results.add(toB_T_Chapter(chapter));
		}
		return results;
	}

	public class StandardChapter {
		public String id;
		public String standardId;
		public String serialnumber;
		public String name;
		public String content;
		public String caption;
		public String brief;
		public int chapterType;
		public int isforced;
		public int ordered;
		public int encryptState;
		public int isFirst;
		public int isLast;
		/**
		 * isReplay and isComent start at 1 and ReplayNum at 0; toB_T_Chapter copies whatever these
		 * hold at the time of the call.
		 */
		public int isReplay = 1;
		public int isComent = 1;
		public int ReplayNum = 0;// 评论回复数量

		@Override
		public String toString() {
			return "StandardChapter [id=" + id + ", standardId=" + standardId + ", serialnumber=" + serialnumber + ", name=" + name + ", content=" + content + ", caption=" + caption + ", brief="
					+ brief + ", chapterType=" + chapterType + ", isforced=" + isforced + ", ordered=" + ordered + ", encryptState=" + encryptState + ", isFirst=" + isFirst + ", isLast=" + isLast
					+ ", isReplay=" + isReplay + ", isComent=" + isComent + ", ReplayNum=" + ReplayNum + "]";
		}

	}

	@Override
	public String toString() {
		return "StandardChapters [chapters=" + chapters + ", errorCode=" + errorCode + ", isBuy=" + isBuy + ", maxOrdered=" + maxOrdered + ", score=" + score + "]";
	}

}
