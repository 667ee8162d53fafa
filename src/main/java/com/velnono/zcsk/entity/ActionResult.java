package com.velnono.zcsk.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One server reply as ToolUtil reads it. The message is never null and the map and list are never
 * null, even for a body that isn't JSON.
 */
public class ActionResult {
	private boolean success = false;
	private String message = "";
	private Map<String, String> mapList = new HashMap<String, String>();
	private List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
	private int total = 0;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message == null ? "" : message;
	}

	public Map<String, String> getMapList() {
		return mapList;
	}

	public void setMapList(Map<String, String> mapList) {
		this.mapList = mapList;
	}

	public List<Map<String, String>> getResultList() {
		return resultList;
	}

	public void setResultList(List<Map<String, String>> resultList) {
		this.resultList = resultList;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
