/*
 * Bundles three lists, each with a getter and setter. Each list is stored by reference and stays
 * null until its setter runs, so callers should check for null before iterating.
 */
package com.velrerel.model;

import java.util.List;

public class ShopHomeModel {
	private List<ShopProductModel> accessorie;
	private List<ProductTypeModel> category;
	private List<BannerModel> banner;
	
	
	public List<ShopProductModel> getAccessorie() {
		return accessorie;
	}
	public void setAccessorie(List<ShopProductModel> accessorie) {
		this.accessorie = accessorie;
	}
	public List<ProductTypeModel> getCategory() {
		return category;
	}
	public void setCategory(List<ProductTypeModel> category) {
		this.category = category;
	}
	public List<BannerModel> getBanner() {
		return banner;
	}
	public void setBanner(List<BannerModel> banner) {
		this.banner = banner;
	}
	
	
}
