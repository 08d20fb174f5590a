/*
 * Decodes the list of statuses under JSON "statuses". Each StatusesEntity carries an id, origin,
 * present, text, type, uncover status, author flag, a creation time kept as a string, and a face
 * type. The isCheck flag has no JSON key annotation.
 */
package com.calridex.facecover.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MySpaceEntity extends BaseEntity {

	@JsonProperty("statuses")
	private List<StatusesEntity> statuses;
	
	public void setStatuses(List<StatusesEntity> statuses){
		this.statuses = statuses;
	}

	public List<StatusesEntity> getStatuses(){
		return this.statuses;
	}
	/**
	 * All fields are strings, an int or a boolean, so Java serialization of a status needs no
	 * custom handling.
	 */
	public static class StatusesEntity implements Serializable {
		@JsonProperty("_id")
		private String id;
		@JsonProperty("origin")
		private String origin;
		@JsonProperty("present")
		private String present;
		@JsonProperty("text")
		private String text;
		@JsonProperty("type")
		private String type;
		@JsonProperty("uncover_status")
		private String uncoverStatus;
		@JsonProperty("is_author")
		private String isAuthor;
		@JsonProperty("create_at")
		private String createAt;
		@JsonProperty("face_type")
		private int faceType;
		private boolean isCheck;

		public boolean isCheck() {
			return isCheck;
		}

		public void setIsCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}

		/**
		 * Parses createAt as milliseconds since the epoch and formats it as yyyy-MM-dd in the
		 * default locale and time zone. For example, "86400000" gives 1970-01-02 in UTC. A null or
		 * non-numeric createAt makes Long.valueOf throw NumberFormatException. A new formatter is
		 * built on each call, so no formatter state is shared between threads.
		 */
		public String getCreateData(){

			Date date = new Date(Long.valueOf(createAt));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
			return format.format(date);
		}
		public void setId(String id){
			this.id = id;
		}
		public void setOrigin(String origin){
			this.origin = origin;
		}
		public void setPresent(String present){
			this.present = present;
		}
		public void setText(String text){
			this.text = text;
		}
		public void setType(String type){
			this.type = type;
		}
		public void setUncoverStatus(String uncoverStatus){
			this.uncoverStatus = uncoverStatus;
		}
		public void setIsAuthor(String isAuthor){
			this.isAuthor = isAuthor;
		}
		public void setCreateAt(String createAt){
			this.createAt = createAt;
		}
		public String getId(){
			return this.id;
		}
		public String getOrigin(){
			return this.origin;
		}
		public String getPresent(){
			return this.present;
		}
		public String getText(){
			return this.text;
		}
		public String getType(){
			return this.type;
		}
		public String getUncoverStatus(){
			return this.uncoverStatus;
		}
		public String getIsAuthor(){
			return this.isAuthor;
		}
		public String getCreateAt(){
			return this.createAt;
		}

		public int getFaceType() {
			return faceType;
		}

		public void setFaceType(int faceType) {
			this.faceType = faceType;
		}
	}
}
