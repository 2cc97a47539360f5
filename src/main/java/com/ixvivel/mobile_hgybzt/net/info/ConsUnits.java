/*
 * Holds a list of construction units, each with an id, a name and an added time.
 */
package com.ixvivel.mobile_hgybzt.net.info;

import java.util.List;

public class ConsUnits {
	public List<ConstructionUnit> details;

	public class ConstructionUnit {
		public String conUnitsId;
		public String conUnitsName;
		public String addTime;
	}
}
