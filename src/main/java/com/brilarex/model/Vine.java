/*
 * Serializable value holder for one video entry: an int id plus description, video id and
 * thumbnail strings, each with a plain getter and setter.
 */
package com.brilarex.model;

import java.io.Serializable;

public class Vine implements Serializable {

	private static final long serialVersionUID = 46613997021640132L;
	
	private String description;
	private String id_video;
    private String thumbnail;
    private int id;
    
    
    /**
     * Arguments map by position: d becomes the description, vid the video id and video the
     * thumbnail; none is checked for null.
     */
    public Vine(int id, String d, String vid, String video) {
        this.id = id;
    	this.description = d;
    	this.id_video = vid;
        this.thumbnail = video;
    }


	public String getDescription() {
		return description;
	}


	public int getId() {
		return id;
	}


	public String getId_video() {
		return id_video;
	}

	public String getThumbnail() {
		return thumbnail;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public void setId(int id) {
		this.id = id;
	}


	public void setId_video(String vid) {
		this.id_video = vid;
	}


	public void setThumbnail(String video) {
		this.thumbnail = video;
	}
	
}
