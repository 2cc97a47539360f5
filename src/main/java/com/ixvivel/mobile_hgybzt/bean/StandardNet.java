/*
 * Holds a list of standards as received and converts them into B_T_Standard objects field by
 * field, either one at a time or a whole list in the same order.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.ArrayList;
import java.util.List;

public class StandardNet {
	public int errorCode;
	public List<Standard> data = new ArrayList<StandardNet.Standard>();

	/**
	 * An inner, non-static class, so code that creates one needs a StandardNet instance, as in
	 * outer.new Standard().
	 */
	public class Standard {
		public String id;
		public String level;
		public String serialnumber;
		public String name;
		public String projectType;
		public String areaId;
		public int category;
		public int datamode;
		public String levelname;
		public String releaseDate;
		public long downloadCount;
		public long readCount;
		public String className;
		public String classId;
		public String englishName;
		public String icsNumber;
		public int isHot;
	}

	public static B_T_Standard toBtStandard(Standard standard) {
		B_T_Standard standard2 = new B_T_Standard();
		standard2.setId(standard.id);
		standard2.setLevel(standard.level);
		standard2.setSerialnumber(standard.serialnumber);
		standard2.setName(standard.name);
		standard2.setProject_type(standard.projectType);
		// level feeds both setLevel and setStandard_level.
		standard2.setStandard_level(standard.level);
		standard2.setArea_id(standard.areaId);
		standard2.setCategory(standard.category);
		// datamode is turned into text, so 6 becomes "6".
		standard2.setDataMode(String.valueOf(standard.datamode));
		standard2.setLevelname(standard.levelname);
		standard2.setReleast_date(standard.releaseDate);
		// The int cast keeps only the low 32 bits, so a count of 2147483648 becomes -2147483648.
		standard2.setReadCount((int) standard.readCount);
		standard2.setDownloadCount((int) standard.downloadCount);
		standard2.setClassId(standard.classId);
		standard2.setClassName(standard.className);
		standard2.setIcsNumber(standard.icsNumber);
		standard2.setEnglishName(standard.englishName);
		standard2.setIsHot(standard.isHot);
		
		return standard2;
	}

	/**
	 * A null list or null element throws NullPointerException, and an empty list gives an empty
	 * result.
	 */
	public static List<B_T_Standard> toBtStandards(List<Standard> standards) {
		List<B_T_Standard> b_T_Standards = new ArrayList<B_T_Standard>();
		for (Standard standard : standards) {
			b_T_Standards.add(toBtStandard(standard));
		}
		return b_T_Standards;
	}

}
