package com.zenbefen.android.factory.compdlna;

public final class R {
	private R() {
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int activity_horizontal_margin = 2131165281;
		public static final int activity_vertical_margin = 2131165282;
	}

	public static final class id {
		private id() {
		}

		public static final int listView = 2131299287;
	}

	public static final class layout {
		private layout() {
		}

		public static final int compdlna_list = 2131493139;
	}

	public static final class string {
		private string() {
		}

		public static final int action_settings = 2131820627;
		public static final int app_name = 2131820658;
		public static final int hello_world = 2131821203;
	}
}
