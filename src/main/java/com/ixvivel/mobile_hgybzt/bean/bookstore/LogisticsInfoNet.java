package com.ixvivel.mobile_hgybzt.bean.bookstore;

import java.util.ArrayList;
import java.util.List;

/**
 * An error code, a LogisticsInfo list that starts empty, and shipment-level carrier name, number,
 * phone and address strings.
 */
public class LogisticsInfoNet {
    public int errorCode;
    public List<LogisticsInfo> data = new ArrayList<LogisticsInfo>();
    public String distributeName;
    public String distributeNumber;
    public String distributeTel;
    public String address;
}
