/*
 * Holds one policy record in mutable fields: an int id plus string uid, content, channel id, name
 * and type, page URL and creation date, each with a plain getter and setter. The constructor puts
 * "" in every String field, so a fresh instance returns empty strings rather than null until a
 * setter stores something else. The id starts at 0, the int default.
 */
package com.solnero.welrla.test.entity;

public final class PolicyInfoObjModel {
   private int id;
   private String privUid;
   private String privContent;
   private String channelId;
   private String channelName;
   private String channelType;
   private String pageUrl;
   private String createDate;
   public final String getChannelId() {
      return this.channelId;
   }

   public final void setChannelId(String channelId) {
      this.channelId = channelId;
   }

   public final String getChannelName() {
      return this.channelName;
   }

   public final void setChannelName(String channelName) {
      this.channelName = channelName;
   }

   public final String getChannelType() {
      return this.channelType;
   }

   public final void setChannelType(String channelType) {
      this.channelType = channelType;
   }

   public final String getCreateDate() {
      return this.createDate;
   }

   public final void setCreateDate(String createDate) {
      this.createDate = createDate;
   }

   public final int getId() {
      return this.id;
   }

   public final void setId(int id) {
      this.id = id;
   }

   public final String getPageUrl() {
      return this.pageUrl;
   }

   public final void setPageUrl(String pageUrl) {
      this.pageUrl = pageUrl;
   }

   public final String getPrivContent() {
      return this.privContent;
   }

   public final void setPrivContent(String privContent) {
      this.privContent = privContent;
   }

   public final String getPrivUid() {
      return this.privUid;
   }

   public final void setPrivUid(String privUid) {
      this.privUid = privUid;
   }

   @Override
   public String toString() {
      // Shows only pageUrl, so logging this object leaves out the content, channel and date
      // fields.
      return "PolicyInfoObjModel(pageUrl='" + this.pageUrl + "')";
   }

   public PolicyInfoObjModel() {
      this.privUid = "";
      this.privContent = "";
      this.channelId = "";
      this.channelName = "";
      this.channelType = "";
      this.pageUrl = "";
      this.createDate = "";
   }
}
