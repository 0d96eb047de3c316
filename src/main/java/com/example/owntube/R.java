package com.example.owntube;

public final class R {

    private R() {}

    public static final class color {
        public static int black;
        public static int otBlue;
        public static int white;

        private color() {}

        static {
            black = 0x7f060021;
            otBlue = 0x7f060303;
            white = 0x7f06031a;
        }
    }

    public static final class drawable {
        public static int bg2;
        public static int button_background;
        public static int ic_checkmark;
        public static int launcher;
        public static int o_single;
        public static int owntube;
        public static int rotating;
        public static int round;
        public static int spinner;

        private drawable() {}

        static {
            bg2 = 0x7f080079;
            button_background = 0x7f080082;
            ic_checkmark = 0x7f0800f5;
            launcher = 0x7f080102;
            o_single = 0x7f08014b;
            owntube = 0x7f08014c;
            rotating = 0x7f08014d;
            round = 0x7f08014e;
            spinner = 0x7f08014f;
        }
    }

    public static final class id {
        public static int activateButton;
        public static int activationInput;
        public static int backButton;
        public static int button1;
        public static int button2;
        public static int button3;
        public static int button4;
        public static int button5;
        public static int checkmark;
        public static int content;
        public static int emailInput;
        public static int errorMessage;
        public static int fragmentContainer;
        public static int infoMessage;
        public static int ll;
        public static int loading_indicator;
        public static int loginButton;
        public static int loginForm;
        public static int mediaInfoOverlay;
        public static int myImageView;
        public static int progress_bar;
        public static int rootLayout;
        public static int stats;
        public static int success;
        public static int sv;
        public static int title;
        public static int video_view;

        private id() {}

        static {
            activateButton = 0x7f0a0047;
            activationInput = 0x7f0a0048;
            backButton = 0x7f0a005e;
            button1 = 0x7f0a006b;
            button2 = 0x7f0a006c;
            button3 = 0x7f0a006d;
            button4 = 0x7f0a006e;
            button5 = 0x7f0a006f;
            checkmark = 0x7f0a0080;
            content = 0x7f0a008f;
            emailInput = 0x7f0a00c1;
            errorMessage = 0x7f0a00c8;
            fragmentContainer = 0x7f0a0112;
            infoMessage = 0x7f0a0132;
            ll = 0x7f0a0145;
            loading_indicator = 0x7f0a0146;
            loginButton = 0x7f0a0147;
            loginForm = 0x7f0a0148;
            mediaInfoOverlay = 0x7f0a0163;
            myImageView = 0x7f0a0188;
            progress_bar = 0x7f0a01c1;
            rootLayout = 0x7f0a01cd;
            stats = 0x7f0a020e;
            success = 0x7f0a0214;
            sv = 0x7f0a0217;
            title = 0x7f0a0238;
            video_view = 0x7f0a0252;
        }
    }

    public static final class layout {
        public static int activation;
        public static int initial;
        public static int loading;
        public static int login;
        public static int sendto;
        public static int stats;
        public static int stream;
        public static int tags;
        public static int tags_dialog;

        private layout() {}

        static {
            activation = 0x7f0d001c;
            initial = 0x7f0d0039;
            loading = 0x7f0d003a;
            login = 0x7f0d003b;
            sendto = 0x7f0d0081;
            stats = 0x7f0d0082;
            stream = 0x7f0d0083;
            tags = 0x7f0d0085;
            tags_dialog = 0x7f0d0086;
        }
    }

    public static final class string {
        public static int app_name;

        private string() {}

        static {
            app_name = 0x7f10001c;
        }
    }

    public static final class style {
        public static int Base_Theme_OwnTube;
        public static int Theme_OwnTube;
        public static int Theme_TransparentActivity;

        private style() {}

        static {
            Base_Theme_OwnTube = 0x7f110078;
            Theme_OwnTube = 0x7f11029a;
            Theme_TransparentActivity = 0x7f11029b;
        }
    }

    public static final class xml {
        public static int backup_rules;
        public static int data_extraction_rules;
        public static int network_security_config;

        private xml() {}

        static {
            backup_rules = 0x7f130000;
            data_extraction_rules = 0x7f130001;
            network_security_config = 0x7f130002;
        }
    }
}
