/*
 * Holds one order as a flat set of string values plus three nested objects: a ShopModel, a
 * CarTypeModel and a list of MyOrderProductModel lines. Every member is a plain getter or setter,
 * so nothing is computed, checked or kept consistent here, and prices, discounts and counts stay
 * as text that callers must parse. The setters store the given references without copying, so the
 * goods list and the nested objects remain shared with whoever passed them in. The class is
 * Serializable, and writing an instance works only if the objects held in branchDetail and model
 * are serializable too, as the goods elements are.
 */
package com.velrerel.model;

import java.io.Serializable;
import java.util.List;

public class ShopOrderModel implements Serializable{
	/**
	 * Fixed at 1L, so adding a field does not change the stream identifier. An older stream read
	 * into a newer class leaves the new fields null.
	 */
	private static final long serialVersionUID = 1L;
	private String car_number;
	private String createtime;
	private String id;
	private String model_id;
	private String uname;
	/**
	 * branchDetail and branch_id are separate fields set independently, so neither setter updates
	 * the other, and nothing here checks that they agree.
	 */
	private ShopModel branchDetail;
	private String branch_id;
	private String bname;
	private String baddress;
	
	/**
	 * Text like the rest of the fields, so sorting or averaging by it needs parsing first.
	 */
	private String bscore;
	
	private String zid;
	private String zname;
	private String zmobile;
	
	private String yremark;
	private String ytime;
	/**
	 * price, amount, final_price and every discount and service price below are independent text
	 * values. final_price is never derived from the others here, so any sum or difference must be
	 * parsed and computed by the caller.
	 */
	private String price;
	/**
	 * Holds a CarTypeModel object, while model_id holds a separate string. setModel does not touch
	 * model_id, so the two can disagree if only one of them is set.
	 */
	private CarTypeModel model;
	private String status_name;
	private String amount;
	
	/**
	 * Stored as text, so a check on it compares strings.
	 */
	private String is_huanhuo;//是否需要更换配件
	private String bicon;
	private String brand_icon;
	
	private String type;

	private String final_price;
	
	private String discount_price;

	private String gongshi_discount_price;
	
	private String baoyang_discount_price;
	
	private String shangcheng_discount_price;
	
	/**
	 * credit and integral are text as well, so a null or non-numeric value fails when parsed to a
	 * number.
	 */
	private String credit;
	
	private String service_price;
	
	/**
	 * status and status_name are stored separately, so changing one through its setter leaves the
	 * other as it was.
	 */
	private String status;
	
	private String umobile;
	
	private String integral;
	private String ordersn;
	private String invoice_title;
	private String uaddress;
	private String uid;
	private String dispatching;
	private String maintenance_package_id;
	/**
	 * need_invoice and invoice_already are separate text values, and setting one does not affect
	 * the other.
	 */
	private String need_invoice;
	/**
	 * Null until setGoods runs, so iterate it only after a null check. The list is held by
	 * reference, so lines added to the caller's list after the call also show up in this order's
	 * goods.
	 */
	private List<MyOrderProductModel> goods;
	/**
	 * Plain text, and no check limits which values it may hold.
	 */
	private String pay_type;
	private String invoice_already;
	private String maintenance_package_name;
	/**
	 * Stored as text like the other flag-like fields, so a test on it compares strings.
	 */
	private String is_demand;
	
	
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getBrand_icon() {
		return brand_icon;
	}
	public void setBrand_icon(String brand_icon) {
		this.brand_icon = brand_icon;
	}
	public String getModel_id() {
		return model_id;
	}
	public void setModel_id(String model_id) {
		this.model_id = model_id;
	}
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * Returns the stored object itself, so changes made by the caller also change this order's car
	 * model.
	 */
	public CarTypeModel getModel() {
		return model;
	}
	public void setModel(CarTypeModel model) {
		this.model = model;
	}
	public String getYremark() {
		return yremark;
	}
	public void setYremark(String yremark) {
		this.yremark = yremark;
	}
	public String getYtime() {
		return ytime;
	}
	public void setYtime(String ytime) {
		this.ytime = ytime;
	}
	public String getZid() {
		return zid;
	}
	public void setZid(String zid) {
		this.zid = zid;
	}
	public String getZname() {
		return zname;
	}
	public void setZname(String zname) {
		this.zname = zname;
	}
	public String getZmobile() {
		return zmobile;
	}
	public void setZmobile(String zmobile) {
		this.zmobile = zmobile;
	}
	public String getBscore() {
		return bscore;
	}
	public void setBscore(String bscore) {
		this.bscore = bscore;
	}
	
	public String getBaddress() {
		return baddress;
	}
	public void setBaddress(String baddress) {
		this.baddress = baddress;
	}
	public String getBname() {
		return bname;
	}
	public void setBname(String bname) {
		this.bname = bname;
	}
	public String getBranch_id() {
		return branch_id;
	}
	public void setBranch_id(String branch_id) {
		this.branch_id = branch_id;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getCar_number() {
		return car_number;
	}
	public void setCar_number(String car_number) {
		this.car_number = car_number;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Returns the stored reference itself, so edits made by the caller change this order's branch
	 * details.
	 */
	public ShopModel getBranchDetail() {
		return branchDetail;
	}
	public void setBranchDetail(ShopModel branchDetail) {
		this.branchDetail = branchDetail;
	}
	/**
	 * @return the bicon
	 */
	public String getBicon() {
		return bicon;
	}
	/**
	 * @param bicon the bicon to set
	 */
	public void setBicon(String bicon) {
		this.bicon = bicon;
	}
	public String getIs_huanhuo() {
		return is_huanhuo;
	}
	public void setIs_huanhuo(String is_huanhuo) {
		this.is_huanhuo = is_huanhuo;
	}
	public String getStatus_name() {
		return status_name;
	}
	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getFinal_price() {
		return final_price;
	}
	public void setFinal_price(String final_price) {
		this.final_price = final_price;
	}
	public String getDiscount_price() {
		return discount_price;
	}
	public void setDiscount_price(String discount_price) {
		this.discount_price = discount_price;
	}
	public String getGongshi_discount_price() {
		return gongshi_discount_price;
	}
	public void setGongshi_discount_price(String gongshi_discount_price) {
		this.gongshi_discount_price = gongshi_discount_price;
	}
	public String getBaoyang_discount_price() {
		return baoyang_discount_price;
	}
	public void setBaoyang_discount_price(String baoyang_discount_price) {
		this.baoyang_discount_price = baoyang_discount_price;
	}
	public String getShangcheng_discount_price() {
		return shangcheng_discount_price;
	}
	public void setShangcheng_discount_price(String shangcheng_discount_price) {
		this.shangcheng_discount_price = shangcheng_discount_price;
	}
	public String getCredit() {
		return credit;
	}
	public void setCredit(String credit) {
		this.credit = credit;
	}
	public String getService_price() {
		return service_price;
	}
	public void setService_price(String service_price) {
		this.service_price = service_price;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUmobile() {
		return umobile;
	}
	public void setUmobile(String umobile) {
		this.umobile = umobile;
	}
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public String getOrdersn() {
		return ordersn;
	}
	public void setOrdersn(String ordersn) {
		this.ordersn = ordersn;
	}
	public String getInvoice_title() {
		return invoice_title;
	}
	public void setInvoice_title(String invoice_title) {
		this.invoice_title = invoice_title;
	}
	public String getUaddress() {
		return uaddress;
	}
	public void setUaddress(String uaddress) {
		this.uaddress = uaddress;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getDispatching() {
		return dispatching;
	}
	public void setDispatching(String dispatching) {
		this.dispatching = dispatching;
	}
	public String getMaintenance_package_id() {
		return maintenance_package_id;
	}
	public void setMaintenance_package_id(String maintenance_package_id) {
		this.maintenance_package_id = maintenance_package_id;
	}
	public String getNeed_invoice() {
		return need_invoice;
	}
	public void setNeed_invoice(String need_invoice) {
		this.need_invoice = need_invoice;
	}
	public List<MyOrderProductModel> getGoods() {
		return goods;
	}
	public void setGoods(List<MyOrderProductModel> goods) {
		this.goods = goods;
	}
	public String getPay_type() {
		return pay_type;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public String getInvoice_already() {
		return invoice_already;
	}
	public void setInvoice_already(String invoice_already) {
		this.invoice_already = invoice_already;
	}
	public String getMaintenance_package_name() {
		return maintenance_package_name;
	}
	public void setMaintenance_package_name(String maintenance_package_name) {
		this.maintenance_package_name = maintenance_package_name;
	}
	public String getIs_demand() {
		return is_demand;
	}
	public void setIs_demand(String is_demand) {
		this.is_demand = is_demand;
	}

	
}
