// Stand-in for the Tencent IM SDK: details of a group (the app only passes them through).
package com.tencent;

public class TIMGroupDetailInfo {
}
