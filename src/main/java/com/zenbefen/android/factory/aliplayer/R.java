package com.zenbefen.android.factory.aliplayer;

public final class R {

	private R() {
	}

	public static final class string {

		private string() {
		}

		public static final int audio_encode_fail_remind;
		public static final int disconnect_remind;
		public static final int net_busy_remind;
		public static final int on_flash_light_remind;
		public static final int open_camera_fail_remind;
		public static final int open_mic_fail_remind;
		public static final int push_err_unsupported_resolution;
		public static final int push_err_unsupported_samplerate;
		public static final int video_encode_fail_remind;

		static {

			audio_encode_fail_remind = 2131820670;
			disconnect_remind = 2131820976;
			net_busy_remind = 2131821615;
			on_flash_light_remind = 2131821711;
			open_camera_fail_remind = 2131821712;
			open_mic_fail_remind = 2131821715;
			push_err_unsupported_resolution = 2131821825;
			push_err_unsupported_samplerate = 2131821826;
			video_encode_fail_remind = 2131822927;
		}
	}
}
