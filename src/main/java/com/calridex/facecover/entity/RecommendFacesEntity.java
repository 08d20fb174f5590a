/*
 * Holds a list of FacesEntity and the "next" string sent with it. toString prints both.
 */
package com.calridex.facecover.entity;

public class RecommendFacesEntity{

	private java.util.List<FacesEntity> faces;
	private String next;
	
	public void setFaces(java.util.List<FacesEntity> faces){
		this.faces = faces;
	}

	public void setNext(String next){
		this.next = next;
	}

	public java.util.List<FacesEntity> getFaces(){
		return this.faces;
	}

	public String getNext(){
		return this.next;
	}
	public String toString(){
		return "RecommendFacesEntity [faces=" + faces + ", next=" + next + "]";
	}



}
