package com.TORVAVAN.IPAPP;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int icon=0x7f020001;
    }
    public static final class id {
        public static final int webview=0x7f050000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int already_registered=0x7f040002;
        public static final int app_name=0x7f040000;
        public static final int error_config=0x7f040001;
        public static final int gcm_deleted=0x7f040008;
        public static final int gcm_error=0x7f040006;
        public static final int gcm_message=0x7f040005;
        public static final int gcm_recoverable_error=0x7f040007;
        public static final int gcm_registered=0x7f040003;
        public static final int gcm_unregistered=0x7f040004;
        public static final int options_clear=0x7f040010;
        public static final int options_exit=0x7f040011;
        public static final int options_register=0x7f04000e;
        public static final int options_unregister=0x7f04000f;
        public static final int server_register_error=0x7f04000c;
        public static final int server_registered=0x7f04000a;
        public static final int server_registering=0x7f040009;
        public static final int server_unregister_error=0x7f04000d;
        public static final int server_unregistered=0x7f04000b;
    }
}
