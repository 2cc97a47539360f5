package com.ixvivel.mobile_hgybzt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Response body for standard metadata; data starts as an empty list.
 */
public class StandardInfoNet {

	public int errorCode;
	public List<SysStandard> data = new ArrayList<SysStandard>();

	public class SysStandard {
		public String _id;// id
		/**
		 * Explicitly null, matching its comment.
		 */
		public String area_id = null;// 为null
		public String business_category;// 品类
		public int category;
		public int collectCount;// 收藏数
		/**
		 * datamode 6 corresponds to 1001 and 7 to 1002.
		 */
		public int datamode;// 6为1001，7为1002
		public int downloadCount;// 下载数
		public int encryptState;// 加密状态(0非加密;1加密)
		public int isdelete;// 是否被删除:0-未删除;1-已删除
		public String leveldetail;// 等级描述
		public String levelname;// 等级名字
		public String modified;// 最后一次被修改时间
		public String name;// 名字
		public int ordered;// 排序
		public String professional_type;// 专业类别
		public String project_type;// 择自品类
		public int readCount;// 阅读数
		public String release_date;// 发布时间
		public int score;// 标准的打分
		public String serialnumber;
		public String service_object;// 使用对象
		/**
		 * A string code: 0 none up to 6 internal control standards.
		 */
		public String standard_level;// 0-无;1-强制法规;2-技术标准;3-标准及相关规范性文件;4-部行标;5-企业标准;6-内控规范标准
		public String standard_type;// 国标，行业标准
	}
}
