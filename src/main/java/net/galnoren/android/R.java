package net.galnoren.android;

public final class R {
    
    public static final class string {
        public static final int label_ok = 2131361854;
        public static final int label_yes = 2131361855;
        public static final int label_no = 2131361853;
        public static final int label_cancel = 2131361852;

        public static final int dialog_title_alert = 2131361839;
        public static final int dialog_title_confirm = 2131361840;
        public static final int dialog_title_error = 2131361841;
        public static final int dialog_title_information = 2131361842;
        public static final int dialog_title_progress = 2131361843;

        public static final int error_out_of_memory = 2131361848;
        public static final int error_file_not_found = 2131361847;

        public static final int info_not_implemented = 2131361851;

        public static final int dialog_confirm_install_tweecha = 2131361838;
        public static final int dialog_confirm_install_theme = 2131361837;

    }
    
    public static final class style {
        public static final int AppBaseTheme = 2131427328;
        public static final int AppTheme = 2131427329;
    }

}
