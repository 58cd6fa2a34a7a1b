/*
 * Groups small event classes. In each, the type says what happened and the public fields carry any
 * details set by its constructor. Classes declared in an interface are implicitly public and
 * static, so each can be created without an outer instance.
 */
package com.belviro.android.sensor;

public interface EzEventMsg {

	/**
	 * Carries no data; a receiver can tell this event only by its class.
	 */
	class EzControlCloseClick {
		
	}
	
	class EzLandscapeClick {
		
	}
	public class EzCaptureSuccess {

		public String imgPath;
		public EzCaptureSuccess(String path) {
			imgPath = path;
		}
	}


	public class EzCameraCloudOritentionFailed {

		/**
		 * Holds the error code passed to the constructor.
		 */
		public int arg1;

		public EzCameraCloudOritentionFailed(int errorCode) {
			this.arg1 = errorCode;
		}
	}

	public class EzCameraCloudOritentionSucceed {

	}

	public class EzCameraCloudOritentionChanged {

		public int command; 

		public int errorCode; 

		public EzCameraCloudOritentionChanged(int comand, int errorCode) {
			this.command = comand;
			this.errorCode = errorCode;
		}
	}


	class EzBoxDefenceModeChangeEvent {
		public int defenceType;

		public EzBoxDefenceModeChangeEvent(int defenceType2) {
			this.defenceType = defenceType2;
		}
	}



	class EzDetectorDefenceModeChangeEvent {

	}




	class EzAlertSoundChangeEvent {
		public int soundMode;

		public EzAlertSoundChangeEvent(int soundMode) {
			this.soundMode = soundMode;
		}
	}



	class EzRenameDeviceEvent {
		/**
		 *  是否是重命名网关
		 */
		public boolean isGateWay;
		/**
		 *  重命名后的名字 
		 */
		public String reName;


		public EzRenameDeviceEvent(boolean isGateWay, String name) {
			this.isGateWay = isGateWay;
			this.reName = name;
		}
	}
	
	class EzDeleteDeviceEvent {
		
		/**
		 *  是否是删除网关
		 */
		public boolean isGateway;

		public EzDeleteDeviceEvent(boolean isGateway) {
			this.isGateway = isGateway;
		}
	}

}
