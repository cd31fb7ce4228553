package com.google.android.gms.plus;

public final class R {
	
	public final static class drawable {
		public final static int ic_plusone_small_off_client = 0x7f020099;
		public final static int ic_plusone_standard_off_client = 0x7f02009a;
		public final static int ic_plusone_medium_off_client = 0x7f020098;
		public final static int ic_plusone_tall_off_client = 0x7f02009b;
	}
}
