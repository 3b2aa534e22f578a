package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A public-bike station, region or notice: one bean for the three lists and the map.
 */
public class BikeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dataId;
	private String name;
	private String address;
	private String latitude;
	private String longitude;
	private String currentNum;
	private String parkNum;
	private String image_currentNum;
	private String image_parkNum;
	private String station_icon;
	private String company_id;
	private String distance;
	private String station;
	private String stationNum;
	private String title;
	private String stationName;
	private String regionName;
	private String create_time;

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getCurrentNum() {
		return currentNum;
	}

	public void setCurrentNum(String currentNum) {
		this.currentNum = currentNum;
	}

	public String getParkNum() {
		return parkNum;
	}

	public void setParkNum(String parkNum) {
		this.parkNum = parkNum;
	}

	public String getImage_currentNum() {
		return image_currentNum;
	}

	public void setImage_currentNum(String image_currentNum) {
		this.image_currentNum = image_currentNum;
	}

	public String getImage_parkNum() {
		return image_parkNum;
	}

	public void setImage_parkNum(String image_parkNum) {
		this.image_parkNum = image_parkNum;
	}

	public String getStation_icon() {
		return station_icon;
	}

	public void setStation_icon(String station_icon) {
		this.station_icon = station_icon;
	}

	public String getCompany_id() {
		return company_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public String getStationNum() {
		return stationNum;
	}

	public void setStationNum(String stationNum) {
		this.stationNum = stationNum;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
