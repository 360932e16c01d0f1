package com.garnerix.bean;

/**
 * A driver's service status: system_status 1 on / 0 off, work_status 1 idle / 0 busy, the working
 * hours and two busy spans (HH:mm).
 */
public class MydcbCarSetStates {
	private int id;
	private String orgUID;
	private int system_status;
	private int work_status;
	private String work_start_time;
	private String work_end_time;
	private String busy_time1_start;
	private String busy_time1_end;
	private String busy_time2_start;
	private String busy_time2_end;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrgUID() {
		return orgUID;
	}

	public void setOrgUID(String orgUID) {
		this.orgUID = orgUID;
	}

	public int getSystem_status() {
		return system_status;
	}

	public void setSystem_status(int system_status) {
		this.system_status = system_status;
	}

	public int getWork_status() {
		return work_status;
	}

	public void setWork_status(int work_status) {
		this.work_status = work_status;
	}

	public String getWork_start_time() {
		return work_start_time;
	}

	public void setWork_start_time(String work_start_time) {
		this.work_start_time = work_start_time;
	}

	public String getWork_end_time() {
		return work_end_time;
	}

	public void setWork_end_time(String work_end_time) {
		this.work_end_time = work_end_time;
	}

	public String getBusy_time1_start() {
		return busy_time1_start;
	}

	public void setBusy_time1_start(String busy_time1_start) {
		this.busy_time1_start = busy_time1_start;
	}

	public String getBusy_time1_end() {
		return busy_time1_end;
	}

	public void setBusy_time1_end(String busy_time1_end) {
		this.busy_time1_end = busy_time1_end;
	}

	public String getBusy_time2_start() {
		return busy_time2_start;
	}

	public void setBusy_time2_start(String busy_time2_start) {
		this.busy_time2_start = busy_time2_start;
	}

	public String getBusy_time2_end() {
		return busy_time2_end;
	}

	public void setBusy_time2_end(String busy_time2_end) {
		this.busy_time2_end = busy_time2_end;
	}
}
