/*
 * Tracks firmware upgrade progress as a stage and a status, over the inherited response status
 * fields. Before anything is set, the object reads as stage OTHER and status FAILED. Each nested
 * enum converts an integer code through getTypeByValue with its own fallback: OTHER for stages and
 * FAILED for statuses. The lookups therefore never return null, and an unknown code becomes
 * indistinguishable from those constants.
 */
package com.priviren.xcloud.domain.router.basic;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterUpdateStatus extends RouterBaseResponse{
	
	public static final String KEY_RESPONSE_STAGE = "Stage";
	public static final String KEY_RESPONSE_STATUS = "Status";
	
	private static final long serialVersionUID = 1L;
	
	
	//当前升级阶段
	private Stage stage = Stage.OTHER;
	
	//当前升级状态
	private Status status = Status.FAILED;

	
	/**
	 * 
	 * 当前升级阶段
	 * 
	 */
	public enum Stage{
		/**
		 * OTHER uses -1, which no other stage uses, and it also serves as the result for unmatched
		 * codes.
		 */
		OTHER(-1),
		IDLE(0),
		DOWNLOADING_FIRMVARE(1),
		FLUSHING_FIRMVARE(2);
		
		private int value;

		private Stage(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
		
		public static Stage getTypeByValue(int value){
			Stage[] types = values();
			for(Stage type : types){
				if(type.value == value){
					return type;
				}
			}
			return Stage.OTHER;
		}
		
	};
	
	
	/**
	 * 
	 * 当前升级状态
	 * 
	 */
	public enum Status{
		/**
		 * The codes are not contiguous: 0 to 2, then -3 and -4 for specific failures. For example,
		 * -3 gives FAILED_CANT_CONNECT_NET, while -1, -2 or 3 fall back to plain FAILED.
		 */
		IDLE(0),
		EXCUTING(1),
		FAILED(2),
		FAILED_CANT_CONNECT_NET(-3),
		FAILED_NOT_ENOUGH_SPACE(-4);
		
		private int value;

		private Status(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
		
		public static Status getTypeByValue(int value){
			Status[] types = values();
			for(Status type : types){
				if(type.value == value){
					return type;
				}
			}
			return Status.FAILED;
		}
	};
	

	public Stage getStage() {
		return stage;
	}

	public void setStage(Stage stage) {
		this.stage = stage;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "RouterUpdateStatus [stage=" + stage + ", status=" + status + ", isSuccess=" + isSuccess
				+ ", responseType=" + responseType + ", errorMsg=" + errorMsg + "]";
	}
	
}
