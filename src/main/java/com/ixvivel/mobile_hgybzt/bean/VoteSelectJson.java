/*
 * Holds an int error code, a voted count and a list of selectable entries, each entry carrying an
 * id, a name, a serial number and two flags; all of it is reachable both as public fields and
 * through getters and setters.
 */
package com.ixvivel.mobile_hgybzt.bean;

import java.util.List;

public class VoteSelectJson {

    public int errorCode;
    public int votedCount;
    public List<VoteSelectStand> data;

    public int getErrorCode() {
        return errorCode;
    }

    public int getVotedCount() {
        return votedCount;
    }

    public void setVotedCount(int votedCount) {
        this.votedCount = votedCount;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public List<VoteSelectStand> getData() {
        return data;
    }

    public void setData(List<VoteSelectStand> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The text includes errorCode and the list but not votedCount, and each entry prints
        // through the default Object toString, because VoteSelectStand does not override it.
        return "VoteList [errorCode=" + errorCode + ", datas=" + data + "]";
    }

    /**
     * Non-static inner class, so an instance needs an enclosing VoteSelectJson, as in outer.new
     * VoteSelectStand().
     */
    public class VoteSelectStand {
        public String id;
        public String name;
        public String serialnumber;
        /**
         * Each entry starts hidden and unchecked; isCheck has no accessor and is reached only
         * through the field.
         */
        public boolean isHide = true;
        public boolean isCheck = false;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSerialnumber() {
            return serialnumber;
        }

        public void setSerialnumber(String serialnumber) {
            this.serialnumber = serialnumber;
        }

        public boolean getIsHide() {
            return isHide;
        }

        public void setIsHide(boolean isHide) {
            this.isHide = isHide;
        }
    }
}
