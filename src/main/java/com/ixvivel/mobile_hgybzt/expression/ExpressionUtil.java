/*
 * Supplies the data behind a paged emoji picker. initExpression pairs each numbered emoji drawable
 * with a text token of the form [#n]. initGridViewData cuts such a list into pages for a paged
 * grid and closes every page with a delete entry whose image id is -1 and whose text is backSpace,
 * so each page shown has a key for removing input. Both methods are static and keep no state, and
 * the list returned by the first has the shape the second takes as input, along with a page size.
 */
package com.ixvivel.mobile_hgybzt.expression;

import com.ixvivel.mobile_hgybzt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static helpers live here and no fields are read or written, so the methods need no setup
 * and may be called in any order or from several places at once.
 */
public class ExpressionUtil
{
	
	/**
	 * Builds the list of selectable expressions ([#0] to [#119]).
	 */
	public static List<Expression> initExpression()
	{
		// A new list and new Expression objects are made on each call, so a caller that edits or
		// reorders its result does not affect what any other call returns.
		List<Expression> expressionList = new ArrayList<Expression>();
		
		// Each constructor pairs a drawable resource id with the literal token for that slot; the
		// token's number is the drawable's suffix without its leading zeros, so emoji_007 goes
		// with [#7] and emoji_112 with [#112]. No two tokens built here are the same.
		Expression expression0 = new Expression(R.drawable.emoji_000, "[#0]");
		Expression expression1 = new Expression(R.drawable.emoji_001, "[#1]");
		Expression expression2 = new Expression(R.drawable.emoji_002, "[#2]");
		Expression expression3 = new Expression(R.drawable.emoji_003, "[#3]");
		Expression expression4 = new Expression(R.drawable.emoji_004, "[#4]");
		Expression expression5 = new Expression(R.drawable.emoji_005, "[#5]");
		Expression expression6 = new Expression(R.drawable.emoji_006, "[#6]");
		Expression expression7 = new Expression(R.drawable.emoji_007, "[#7]");
		Expression expression8 = new Expression(R.drawable.emoji_008, "[#8]");
		Expression expression9 = new Expression(R.drawable.emoji_009, "[#9]");
		Expression expression10 = new Expression(R.drawable.emoji_010, "[#10]");
		Expression expression11 = new Expression(R.drawable.emoji_011, "[#11]");
		Expression expression12 = new Expression(R.drawable.emoji_012, "[#12]");
		Expression expression13 = new Expression(R.drawable.emoji_013, "[#13]");
		Expression expression14 = new Expression(R.drawable.emoji_014, "[#14]");
		Expression expression15 = new Expression(R.drawable.emoji_015, "[#15]");
		Expression expression16 = new Expression(R.drawable.emoji_016, "[#16]");
		Expression expression17 = new Expression(R.drawable.emoji_017, "[#17]");
		Expression expression18 = new Expression(R.drawable.emoji_018, "[#18]");
		Expression expression19 = new Expression(R.drawable.emoji_019, "[#19]");
		
		Expression expression20 = new Expression(R.drawable.emoji_020, "[#20]");
		Expression expression21 = new Expression(R.drawable.emoji_021, "[#21]");
		Expression expression22 = new Expression(R.drawable.emoji_022, "[#22]");
		Expression expression23 = new Expression(R.drawable.emoji_023, "[#23]");
		Expression expression24 = new Expression(R.drawable.emoji_024, "[#24]");
		Expression expression25 = new Expression(R.drawable.emoji_025, "[#25]");
		Expression expression26 = new Expression(R.drawable.emoji_026, "[#26]");
		Expression expression27 = new Expression(R.drawable.emoji_027, "[#27]");
		Expression expression28 = new Expression(R.drawable.emoji_028, "[#28]");
		Expression expression29 = new Expression(R.drawable.emoji_029, "[#29]");
		
		Expression expression30 = new Expression(R.drawable.emoji_030, "[#30]");
		Expression expression31 = new Expression(R.drawable.emoji_031, "[#31]");
		Expression expression32 = new Expression(R.drawable.emoji_032, "[#32]");
		Expression expression33 = new Expression(R.drawable.emoji_033, "[#33]");
		Expression expression34 = new Expression(R.drawable.emoji_034, "[#34]");
		Expression expression35 = new Expression(R.drawable.emoji_035, "[#35]");
		Expression expression36 = new Expression(R.drawable.emoji_036, "[#36]");
		Expression expression37 = new Expression(R.drawable.emoji_037, "[#37]");
		Expression expression38 = new Expression(R.drawable.emoji_038, "[#38]");
		Expression expression39 = new Expression(R.drawable.emoji_039, "[#39]");
		
		Expression expression40 = new Expression(R.drawable.emoji_040, "[#40]");
		Expression expression41 = new Expression(R.drawable.emoji_041, "[#41]");
		Expression expression42 = new Expression(R.drawable.emoji_042, "[#42]");
		Expression expression43 = new Expression(R.drawable.emoji_043, "[#43]");
		Expression expression44 = new Expression(R.drawable.emoji_044, "[#44]");
		Expression expression45 = new Expression(R.drawable.emoji_045, "[#45]");
		Expression expression46 = new Expression(R.drawable.emoji_046, "[#46]");
		Expression expression47 = new Expression(R.drawable.emoji_047, "[#47]");
		Expression expression48 = new Expression(R.drawable.emoji_048, "[#48]");
		Expression expression49 = new Expression(R.drawable.emoji_049, "[#49]");
		
		Expression expression50 = new Expression(R.drawable.emoji_050, "[#50]");
		Expression expression51 = new Expression(R.drawable.emoji_051, "[#51]");
		Expression expression52 = new Expression(R.drawable.emoji_052, "[#52]");
		Expression expression53 = new Expression(R.drawable.emoji_053, "[#53]");
		Expression expression54 = new Expression(R.drawable.emoji_054, "[#54]");
		Expression expression55 = new Expression(R.drawable.emoji_055, "[#55]");
		Expression expression56 = new Expression(R.drawable.emoji_056, "[#56]");
		Expression expression57 = new Expression(R.drawable.emoji_057, "[#57]");
		Expression expression58 = new Expression(R.drawable.emoji_058, "[#58]");
		Expression expression59 = new Expression(R.drawable.emoji_059, "[#59]");
		
		Expression expression60 = new Expression(R.drawable.emoji_060, "[#60]");
		Expression expression61 = new Expression(R.drawable.emoji_061, "[#61]");
		Expression expression62 = new Expression(R.drawable.emoji_062, "[#62]");
		Expression expression63 = new Expression(R.drawable.emoji_063, "[#63]");
		Expression expression64 = new Expression(R.drawable.emoji_064, "[#64]");
		Expression expression65 = new Expression(R.drawable.emoji_065, "[#65]");
		Expression expression66 = new Expression(R.drawable.emoji_066, "[#66]");
		Expression expression67 = new Expression(R.drawable.emoji_067, "[#67]");
		Expression expression68 = new Expression(R.drawable.emoji_068, "[#68]");
		Expression expression69 = new Expression(R.drawable.emoji_069, "[#69]");
		
		Expression expression70 = new Expression(R.drawable.emoji_070, "[#70]");
		Expression expression71 = new Expression(R.drawable.emoji_071, "[#71]");
		Expression expression72 = new Expression(R.drawable.emoji_072, "[#72]");
		Expression expression73 = new Expression(R.drawable.emoji_073, "[#73]");
		Expression expression74 = new Expression(R.drawable.emoji_074, "[#74]");
		Expression expression75 = new Expression(R.drawable.emoji_075, "[#75]");
		Expression expression76 = new Expression(R.drawable.emoji_076, "[#76]");
		Expression expression77 = new Expression(R.drawable.emoji_077, "[#77]");
		Expression expression78 = new Expression(R.drawable.emoji_078, "[#78]");
		Expression expression79 = new Expression(R.drawable.emoji_079, "[#79]");
		
		Expression expression80 = new Expression(R.drawable.emoji_080, "[#80]");
		Expression expression81 = new Expression(R.drawable.emoji_081, "[#81]");
		Expression expression82 = new Expression(R.drawable.emoji_082, "[#82]");
		Expression expression83 = new Expression(R.drawable.emoji_083, "[#83]");
		Expression expression84 = new Expression(R.drawable.emoji_084, "[#84]");
		Expression expression85 = new Expression(R.drawable.emoji_085, "[#85]");
		Expression expression86 = new Expression(R.drawable.emoji_086, "[#86]");
		Expression expression87 = new Expression(R.drawable.emoji_087, "[#87]");
		Expression expression88 = new Expression(R.drawable.emoji_088, "[#88]");
		Expression expression89 = new Expression(R.drawable.emoji_089, "[#89]");
		
		Expression expression90 = new Expression(R.drawable.emoji_090, "[#90]");
		Expression expression91 = new Expression(R.drawable.emoji_091, "[#91]");
		Expression expression92 = new Expression(R.drawable.emoji_092, "[#92]");
		Expression expression93 = new Expression(R.drawable.emoji_093, "[#93]");
		Expression expression94 = new Expression(R.drawable.emoji_094, "[#94]");
		Expression expression95 = new Expression(R.drawable.emoji_095, "[#95]");
		Expression expression96 = new Expression(R.drawable.emoji_096, "[#96]");
		Expression expression97 = new Expression(R.drawable.emoji_097, "[#97]");
		Expression expression98 = new Expression(R.drawable.emoji_098, "[#98]");
		Expression expression99 = new Expression(R.drawable.emoji_099, "[#99]");
		
		Expression expression100 = new Expression(R.drawable.emoji_100, "[#100]");
		Expression expression101 = new Expression(R.drawable.emoji_101, "[#101]");
		Expression expression102 = new Expression(R.drawable.emoji_102, "[#102]");
		Expression expression103 = new Expression(R.drawable.emoji_103, "[#103]");
		Expression expression104 = new Expression(R.drawable.emoji_104, "[#104]");
		Expression expression105 = new Expression(R.drawable.emoji_105, "[#105]");
		Expression expression106 = new Expression(R.drawable.emoji_106, "[#106]");
		Expression expression107 = new Expression(R.drawable.emoji_107, "[#107]");
		Expression expression108 = new Expression(R.drawable.emoji_108, "[#108]");
		Expression expression109 = new Expression(R.drawable.emoji_109, "[#109]");
		
		Expression expression110 = new Expression(R.drawable.emoji_110, "[#110]");
		Expression expression111 = new Expression(R.drawable.emoji_111, "[#111]");
		Expression expression112 = new Expression(R.drawable.emoji_112, "[#112]");
		Expression expression113 = new Expression(R.drawable.emoji_113, "[#113]");
		Expression expression114 = new Expression(R.drawable.emoji_114, "[#114]");
		Expression expression115 = new Expression(R.drawable.emoji_115, "[#115]");
		Expression expression116 = new Expression(R.drawable.emoji_116, "[#116]");
		Expression expression117 = new Expression(R.drawable.emoji_117, "[#117]");
		Expression expression118 = new Expression(R.drawable.emoji_118, "[#118]");
		Expression expression119 = new Expression(R.drawable.emoji_119, "[#119]");
		
		new Expression(R.drawable.emoji_120, "[#120]");
		new Expression(R.drawable.emoji_121, "[#121]");
		new Expression(R.drawable.emoji_122, "[#122]");
		new Expression(R.drawable.emoji_123, "[#123]");
		new Expression(R.drawable.emoji_124, "[#124]");
		new Expression(R.drawable.emoji_125, "[#125]");
		new Expression(R.drawable.emoji_126, "[#126]");
		new Expression(R.drawable.emoji_127, "[#127]");
		new Expression(R.drawable.emoji_128, "[#128]");
		new Expression(R.drawable.emoji_129, "[#129]");
		
		new Expression(R.drawable.emoji_130, "[#130]");
		// Adds run in numeric order, so list position n holds token [#n] and drawable emoji_n
		// padded to three digits; reordering these lines would change which page and cell each
		// emoji lands in once initGridViewData splits the list, since that method keeps input
		// order.
		expressionList.add(expression0);
		expressionList.add(expression1);
		expressionList.add(expression2);
		expressionList.add(expression3);
		expressionList.add(expression4);
		expressionList.add(expression5);
		expressionList.add(expression6);
		expressionList.add(expression7);
		expressionList.add(expression8);
		expressionList.add(expression9);
		
		expressionList.add(expression10);
		expressionList.add(expression11);
		expressionList.add(expression12);
		expressionList.add(expression13);
		expressionList.add(expression14);
		expressionList.add(expression15);
		expressionList.add(expression16);
		expressionList.add(expression17);
		expressionList.add(expression18);
		expressionList.add(expression19);
		
		expressionList.add(expression20);
		expressionList.add(expression21);
		expressionList.add(expression22);
		expressionList.add(expression23);
		expressionList.add(expression24);
		expressionList.add(expression25);
		expressionList.add(expression26);
		expressionList.add(expression27);
		expressionList.add(expression28);
		expressionList.add(expression29);
		
		
		expressionList.add(expression30);
		expressionList.add(expression31);
		expressionList.add(expression32);
		expressionList.add(expression33);
		expressionList.add(expression34);
		expressionList.add(expression35);
		expressionList.add(expression36);
		expressionList.add(expression37);
		expressionList.add(expression38);
		expressionList.add(expression39);
		
		expressionList.add(expression40);
		expressionList.add(expression41);
		expressionList.add(expression42);
		expressionList.add(expression43);
		expressionList.add(expression44);
		expressionList.add(expression45);
		expressionList.add(expression46);
		expressionList.add(expression47);
		expressionList.add(expression48);
		expressionList.add(expression49);
		
		expressionList.add(expression50);
		expressionList.add(expression51);
		expressionList.add(expression52);
		expressionList.add(expression53);
		expressionList.add(expression54);
		expressionList.add(expression55);
		expressionList.add(expression56);
		expressionList.add(expression57);
		expressionList.add(expression58);
		expressionList.add(expression59);
		
		expressionList.add(expression60);
		expressionList.add(expression61);
		expressionList.add(expression62);
		expressionList.add(expression63);
		expressionList.add(expression64);
		expressionList.add(expression65);
		expressionList.add(expression66);
		expressionList.add(expression67);
		expressionList.add(expression68);
		expressionList.add(expression69);
		
		
		expressionList.add(expression70);
		expressionList.add(expression71);
		expressionList.add(expression72);
		expressionList.add(expression73);
		expressionList.add(expression74);
		expressionList.add(expression75);
		expressionList.add(expression76);
		expressionList.add(expression77);
		expressionList.add(expression78);
		expressionList.add(expression79);
		
		
		expressionList.add(expression80);
		expressionList.add(expression81);
		expressionList.add(expression82);
		expressionList.add(expression83);
		expressionList.add(expression84);
		expressionList.add(expression85);
		expressionList.add(expression86);
		expressionList.add(expression87);
		expressionList.add(expression88);
		expressionList.add(expression89);
		
		expressionList.add(expression90);
		expressionList.add(expression91);
		expressionList.add(expression92);
		expressionList.add(expression93);
		expressionList.add(expression94);
		expressionList.add(expression95);
		expressionList.add(expression96);
		expressionList.add(expression97);
		expressionList.add(expression98);
		expressionList.add(expression99);
		
		expressionList.add(expression100);
		expressionList.add(expression101);
		expressionList.add(expression102);
		expressionList.add(expression103);
		expressionList.add(expression104);
		expressionList.add(expression105);
		expressionList.add(expression106);
		expressionList.add(expression107);
		expressionList.add(expression108);
		expressionList.add(expression109);
		
		
		expressionList.add(expression110);
		expressionList.add(expression111);
		expressionList.add(expression112);
		expressionList.add(expression113);
		expressionList.add(expression114);
		expressionList.add(expression115);
		expressionList.add(expression116);
		expressionList.add(expression117);
		expressionList.add(expression118);
		expressionList.add(expression119);
		
		// The list holds 120 entries, [#0] at index 0 and [#119] at index 119; passed to
		// initGridViewData with a page size of 20, it becomes 6 pages.
		return expressionList;
	}
	
	/**
	 * 每一页GridView里面显示的图片数据封装
	 * @param list
	 * @param pageSize
	 * @return
	 */
	public static List<List<Expression>> initGridViewData(List<Expression> list, int pageSize )
	{
		// Pages are stored in input order. Each inner list holds up to pageSize items followed by
		// exactly one backSpace entry, so its size is at most pageSize + 1. An empty input skips
		// the loop and returns an empty outer list, with no lone backspace page.
		List<List<Expression>> listGrid = new ArrayList<List<Expression>>();
		// Stays null until index 0 is handled, which lets the first boundary open a page instead
		// of trying to close one that does not exist.
		List<Expression> itemList = null;
		// A null list throws NullPointerException on the size call before any page is built.
		for(int i = 0; i < list.size(); i++)
		{
			// True at indexes 0, pageSize, 2 * pageSize and so on; with pageSize 20 that is 0, 20,
			// 40, 60. A pageSize of 0 throws ArithmeticException here on the first element, while
			// an empty list never reaches this check.
			if(i % pageSize == 0)
			{
				// Only index 0 takes this branch, because itemList is assigned right after and
				// never set back to null.
				if(itemList == null)
				{
					itemList = new ArrayList<Expression>();
				}
				else
				{
					// Closing a full page: the backspace goes after its pageSize items, so it is
					// always the last cell, and the page is stored in listGrid before a new list
					// takes its place.
					itemList.add(new Expression(-1,"backSpace"));
					listGrid.add(itemList);
					// A new list is needed rather than clearing the old one, because listGrid
					// keeps a reference to the stored page and clear() would empty that page too.
					itemList = new ArrayList<Expression>();
				}
			}
			// The current item always goes into the page opened or kept above, so a page boundary
			// never drops or repeats an element.
			itemList.add(list.get(i));
			// True only on the last index, so the final page is closed here however many items it
			// holds; with 25 items and pageSize 20 it gets 5 items plus the backspace. When the
			// size is an exact multiple, such as 40 items with pageSize 20, the last page is still
			// closed here and not at a boundary, so no empty trailing page is made.
			if(i >= list.size() - 1)
			{
				// Same marker as on full pages: an image id of -1 with the text backSpace, which
				// differs from every [#n] entry built by initExpression, so code showing a page
				// can tell the delete cell apart.
				itemList.add(new Expression(-1, "backSpace"));
				listGrid.add(itemList);
			}
			
		}
		// Example: the 120 entries from initExpression with pageSize 20 give 6 pages of 21
		// entries, 20 emoji then a backspace; with pageSize 50 they give 3 pages holding 50, 50
		// and 20 emoji, each followed by a backspace.
		return listGrid;
	}

}
