/*
 * Holds one status entry: its id, the owner's user id, nick, label, present text, avatar, uncover
 * status and count, an author flag, and a nested Flag. Flag's admin and recommend setters
 * recompute this entry's userType. Five setters use snake_case names (set_id, setUser_id,
 * setUncover_status, setUncover_count, setIs_author), so the setter and getter names differ for
 * those fields.
 */
package com.calridex.facecover.entity;

public class TabFindStatusEntity {
	private String ID;
	private String userID;
	private String nick;
	private Flag flag;
	private int userType; //1管理员，2是推荐 0非管理员和推荐
	private String lable;
	private String present;
	private String avatar;
	private int uncoverStatus;
	private int uncoverCount;
	private boolean isAuthor;
	

	public String getID() {
		return ID;
	}

	public void set_id(String iD) {
		ID = iD;
	}

	public String getUserID() {
		return userID;
	}

	public void setUser_id(String userID) {
		this.userID = userID;
	}

	public Flag getFlag() {
		return flag;
	}

	public void setFlag(Flag flag) {
		this.flag = flag;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public String getPresent() {
		return present;
	}

	public void setPresent(String present) {
		this.present = present;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getUncoverStatus() {
		return uncoverStatus;
	}

	public void setUncover_status(int uncoverStatus) {
		this.uncoverStatus = uncoverStatus;
	}

	public int getUncoverCount() {
		return uncoverCount;
	}

	public void setUncover_count(int uncoverCount) {
		this.uncoverCount = uncoverCount;
	}

	public boolean isAuthor() {
		return isAuthor;
	}

	public void setIs_author(boolean isAuthor) {
		this.isAuthor = isAuthor;
	}



	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	/**
	 * Non-static, so each Flag belongs to one enclosing entity, and its setters write that
	 * entity's userType; creating one needs an entity, as in entity.new Flag().
	 */
	public class Flag{
		private int admin;
		private int recommend;
		public int getAdmin() {
			return admin;
		}
		public void setAdmin(int admin) {
			// userType is computed from admin and recommend as they stand when this call is made,
			// with admin taking precedence: with admin currently 1 it sets 1 whatever recommend
			// is; with admin currently 0 and recommend 3 it sets 2.
			setUserType(admin>0?1:(recommend>0?2:0));
			this.admin = admin;
		}
		public int getRecommend() {
			return recommend;
		}
		public void setRecommend(int recommend) {
			// Uses the same precedence rule as setAdmin, again reading the fields' values at the
			// moment of the call.
			setUserType(admin>0?1:(recommend>0?2:0));
			this.recommend = recommend;
		}
		@Override
		public String toString() {
			return "Flag [admin=" + admin + ", recommend=" + recommend + "]";
		}

		
	}

	@Override
	public String toString() {
		return "TabFindStatusEntity [ID=" + ID + ", userID=" + userID
				+ ", nick=" + nick + ", flag=" + flag + ", userType="
				+ userType + ", lable=" + lable + ", present=" + present
				+ ", avatar=" + avatar + ", uncoverStatus=" + uncoverStatus
				+ ", uncoverCount=" + uncoverCount + ", isAuthor=" + isAuthor
				+ "]";
	}

	

}
