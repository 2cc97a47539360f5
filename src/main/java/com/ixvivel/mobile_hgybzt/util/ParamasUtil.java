/*
 * Supplies the fixed choice lists for advanced search, standard categories and document languages,
 * and toggles which of four filter rows are shown.
 */
package com.ixvivel.mobile_hgybzt.util;

import android.view.View;
import android.widget.LinearLayout;

import com.ixvivel.mobile_hgybzt.activity.advance.AdvanceSearchItem;

import java.util.ArrayList;
import java.util.List;

public class ParamasUtil {
	
	/**
	 * Each item uses the same string for id and parentid. The list order is 2, 3, 4, 8, 9, not the
	 * construction order. The item with id 10 is added first only when Constants.ISHLFIRST is 1;
	 * otherwise it is left out.
	 */
	public static List<AdvanceSearchItem> getAdvanceData(){
		List<AdvanceSearchItem> listAdvance = new ArrayList<AdvanceSearchItem>();
		
		AdvanceSearchItem itemGj = new AdvanceSearchItem();
		itemGj.setId("2");
		itemGj.setParentid("2");
		itemGj.setName("国家标准");
		
		AdvanceSearchItem itemNy = new AdvanceSearchItem();
		itemNy.setId("4");
		itemNy.setParentid("4");
		itemNy.setName("能源行业标准");
		
		AdvanceSearchItem itemHy = new AdvanceSearchItem();
		itemHy.setId("3");
		itemHy.setParentid("3");
		itemHy.setName("核行业标准");
		
		AdvanceSearchItem itemGj1 = new AdvanceSearchItem();
		itemGj1.setId("8");
		itemGj1.setParentid("8");
		itemGj1.setName("国际标准");
		
		AdvanceSearchItem itemGw = new AdvanceSearchItem();
		itemGw.setId("9");
		itemGw.setParentid("9");
		itemGw.setName("国外标准");
		
		AdvanceSearchItem itemHlyh = new AdvanceSearchItem();
		itemHlyh.setId("10");
		itemHlyh.setParentid("10");
		itemHlyh.setName("华龙一号专项");
		if(Constants.ISHLFIRST==1){
			listAdvance.add(itemHlyh);
		}
		listAdvance.add(itemGj);
		listAdvance.add(itemHy);
		listAdvance.add(itemNy);
		listAdvance.add(itemGj1);
		listAdvance.add(itemGw);
		
		return listAdvance;
	}
	
	/**
	 * Returns two language choices, id 0 and id 1, in that order.
	 */
	public static List<AdvanceSearchItem> getLongData(){
		List<AdvanceSearchItem> listAdvance = new ArrayList<AdvanceSearchItem>();
		
		AdvanceSearchItem itemGj = new AdvanceSearchItem();
		itemGj.setId("0");
		itemGj.setParentid("0");
		itemGj.setName("中文");
		
		AdvanceSearchItem itemNy = new AdvanceSearchItem();
		itemNy.setId("1");
		itemNy.setParentid("1");
		itemNy.setName("英文");
		
		
		listAdvance.add(itemGj);
		listAdvance.add(itemNy);
		
		return listAdvance;
	}
	
	/**
	 * Expects at least four entries in each list and sizeList from 1 to 4. Rows below sizeList are
	 * shown and the rest hidden; then row sizeList-1 is shown only if children is non-empty. For
	 * sizeList 3 with no children, rows 0 and 1 show and rows 2 and 3 are hidden. A sizeList of 0
	 * makes get(-1) throw.
	 */
	public static void setFlowlayoutVisible(List<View> viewsList,List<LinearLayout> flowlayoutList,int sizeList,List<AdvanceSearchItem> children){
		for(int i = 0; i < 4; i ++){
			if(i <= sizeList-1){
				flowlayoutList.get(i).setVisibility(View.VISIBLE);
				viewsList.get(i).setVisibility(View.VISIBLE);
			}else{
				flowlayoutList.get(i).setVisibility(View.GONE);
				viewsList.get(i).setVisibility(View.GONE);
			}
		}
		if(children != null && children.size() > 0){
			flowlayoutList.get(sizeList-1).setVisibility(View.VISIBLE);
			viewsList.get(sizeList - 1).setVisibility(View.VISIBLE);
		}else{
			flowlayoutList.get(sizeList-1).setVisibility(View.GONE);
			viewsList.get(sizeList - 1).setVisibility(View.GONE);				
		}
	}

}
