package com.baidu.aiupdatesdk;

public final class R {
    public static final class xml {
        public static final int bdp_update_filepaths = 0x7f070000;
    }
    public static final class string {
        public static final int bdp_update_appsearch_involke_fail = 0x7f0800b4;
        public static final int bdp_update_as_download_complete = 0x7f0800b5;
        public static final int bdp_update_as_notify_tip = 0x7f0800b6;
        public static final int bdp_update_as_notify_title = 0x7f0800b7;
        public static final int bdp_update_download_complete = 0x7f0800b8;
        public static final int bdp_update_install_file_not_exist = 0x7f0800b9;
        public static final int bdp_update_not_net_error = 0x7f0800ba;
        public static final int bdp_update_request_net_error = 0x7f0800bb;
        public static final int bdp_update_tip_waiting = 0x7f0800bc;
    }
    public static final class drawable {
        public static final int bdp_update_logo = 0x7f02005d;
    }
}
