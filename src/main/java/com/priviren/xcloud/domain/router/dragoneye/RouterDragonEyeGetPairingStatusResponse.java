/*
 * Wraps a single pairing state for a camera pairing status query. PairingStatus maps codes 0, 1
 * and 2 to success, in progress and failed.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterDragonEyeGetPairingStatusResponse extends RouterBaseResponse {

	private static final long serialVersionUID = 1L;

	
	private PairingStatus pairingStatus;

	public PairingStatus getPairingStatus() {
		return pairingStatus;
	}

	public void setPairingStatus(PairingStatus pairingStatus) {
		this.pairingStatus = pairingStatus;
	}



	/**
	 * 配对状态
	 */
	public enum PairingStatus {
		STATUS_SUCCESS(0), STATUS_INPROGRESS(1), STATUS_FAILED(2);

		private int value;

		private PairingStatus(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Does the same code lookup as the other enums, under the name getObject: 1 gives
		 * STATUS_INPROGRESS, and a code outside 0 to 2 returns null.
		 */
		public static RouterDragonEyeGetPairingStatusResponse.PairingStatus getObject(
				int value) {
			for (RouterDragonEyeGetPairingStatusResponse.PairingStatus st : RouterDragonEyeGetPairingStatusResponse.PairingStatus
					.values()) {
				if (st.value == value) {
					return st;
				}
			}
			return null;
		}
	}
}
