/*
 * Holds one page of hot tags together with the "next" string sent with it. toString prints both.
 */
package com.calridex.facecover.entity;

public class HotTagEntity{
	private java.util.List<HotTagsEntity> tags;
	private String next;
	
	public void setTags(java.util.List<HotTagsEntity> tags){
		this.tags = tags;
	}

	public void setNext(String next){
		this.next = next;
	}

	public java.util.List<HotTagsEntity> getTags(){
		return this.tags;
	}

	public String getNext(){
		return this.next;
	}

	public String toString(){
		return "HottagEntity [tags=" + tags + ", next=" + next + "]";
	}
}
