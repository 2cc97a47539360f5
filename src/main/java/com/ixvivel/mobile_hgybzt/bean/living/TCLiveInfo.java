/*
 * Public-field holder for one stream entry: viewer and like counts, a timestamp, group, user and
 * file ids, title, play URL, an int type, and nested user info.
 */
package com.ixvivel.mobile_hgybzt.bean.living;

public class TCLiveInfo {
    public int                     viewercount;
    public int                     likecount;
    public int                     timestamp;
    public String                  groupid;            //直播id
    public String                  userid;              //userInfo的userid
    public String                  fileid;
    public String                  title;
    public String                  playurl;
    public int                     type;//录播数据类型
    public TCLiveUserInfo          userinfo;

    /**
     * A non-static inner class, so creating one needs an enclosing TCLiveInfo instance.
     */
    public class TCLiveUserInfo{
        public String nickname;
        public String headpic;
        public String frontcover;
        public String location; //城市
    }
}
