/*
 * Branch detail with nested Staff and Share objects, a list of project names and a list of
 * comments. The nested objects and lists stay null until set, so reading staff or share values
 * requires checking the parent first. Every scalar, including coordinates and the comment count,
 * is a string.
 */
package com.velrerel.model;

import java.util.List;

/**
 * 门店详情
 */
public class ShopDetailModel {

	private String name;
	private String icon;
	private String address;
	/**
	 * The branch phone, separate from the contact phone held in staff.
	 */
	private String mobile;
	/**
	 * Free text as received; no opening-hours parsing happens here.
	 */
	private String business_time;
	private String storetype;
	private String commentnum;
	private String details;
	private String lat;
	private String lng;
	/**
	 * Plain strings, not FuWuProjectModel objects, so each project has no id or price here.
	 */
	private List<String> project;
	private Staff staff;
	private Share share;
	private List<PingJiaModel> comments;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBusiness_time() {
		return business_time;
	}

	public void setBusiness_time(String business_time) {
		this.business_time = business_time;
	}

	public String getStoretype() {
		return storetype;
	}

	public void setStoretype(String storetype) {
		this.storetype = storetype;
	}

	public String getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public List<String> getProject() {
		return project;
	}

	public void setProject(List<String> project) {
		this.project = project;
	}

	public Staff getStaff() {
		return staff;
	}

	public void setStaff(Staff staff) {
		this.staff = staff;
	}

	public Share getShare() {
		return share;
	}

	public void setShare(Share share) {
		this.share = share;
	}

	public List<PingJiaModel> getComments() {
		return comments;
	}

	public void setComments(List<PingJiaModel> comments) {
		this.comments = comments;
	}

	/** 门店联系人 */
	public static class Staff {

		/**
		 * Contact phone. Staff is a static nested class, so it can be created or deserialized
		 * without an outer ShopDetailModel.
		 */
		private String mobile;

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
	}

	/** 分享 */
	public static class Share {

		/**
		 * url and title are set independently, so either one may be null.
		 */
		private String url;
		private String title;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
