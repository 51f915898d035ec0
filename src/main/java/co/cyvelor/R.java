package co.cyvelor;

public final class R {
	private R() {
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int ic_launcher = 0x7f0800d0;
	}

	public static final class layout {
		private layout() {
		}

		public static final int main = 0x7f0c004f;
	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 0x7f0e003f;
		public static final int hello = 0x7f0e00a9;
	}
}
