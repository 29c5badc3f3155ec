package com.beldara.view;

public final class R {
    public static final class attr {
        public static final int title = 0x7f010004;
    }

    public static final class color {
        public static final int actionbar_background_end = 0x7f0d0006;
        public static final int actionbar_background_item_pressed_end = 0x7f0d0007;
        public static final int actionbar_background_item_pressed_start = 0x7f0d0008;
        public static final int actionbar_background_start = 0x7f0d0009;
        public static final int actionbar_separator = 0x7f0d000a;
        public static final int actionbar_title = 0x7f0d000b;
    }

    public static final class dimen {
        public static final int actionbar_height = 0x7f080054;
        public static final int actionbar_item_height = 0x7f080055;
        public static final int actionbar_item_width = 0x7f080056;
    }

    public static final class drawable {
        public static final int actionbar_back_indicator = 0x7f02003b;
        public static final int actionbar_background = 0x7f02003c;
        public static final int actionbar_btn = 0x7f02003d;
        public static final int actionbar_btn_normal = 0x7f02003e;
        public static final int actionbar_btn_pressed = 0x7f02003f;
        public static final int gear_48 = 0x7f0200a0;
        public static final int ic_action_search = 0x7f0200a1;
        public static final int ic_launcher = 0x7f0200a6;
        public static final int ic_title_export_default = 0x7f0200a9;
        public static final int info_48 = 0x7f020101;
        public static final int search = 0x7f020158;
        public static final int user = 0x7f0201ce;
    }

    public static final class id {
        public static final int TestLogoLayout = 0x7f0e006d;
        public static final int actionbar = 0x7f0e0104;
        public static final int actionbar_actions = 0x7f0e0072;
        public static final int actionbar_home = 0x7f0e006c;
        public static final int actionbar_home_bg = 0x7f0e006f;
        public static final int actionbar_home_btn = 0x7f0e0070;
        public static final int actionbar_home_is_back = 0x7f0e0071;
        public static final int actionbar_home_logo = 0x7f0e006e;
        public static final int actionbar_item = 0x7f0e0076;
        public static final int actionbar_progress = 0x7f0e0074;
        public static final int actionbar_title = 0x7f0e0075;
        public static final int actionbar_title_container = 0x7f0e0073;
        public static final int button_search = 0x7f0e0106;
        public static final int infoRowContainer = 0x7f0e010a;
        public static final int input_search_query = 0x7f0e0107;
        public static final int listview = 0x7f0e0108;
        public static final int menu_settings = 0x7f0e03c4;
        public static final int nameView = 0x7f0e010c;
        public static final int nickNameView = 0x7f0e011f;
        public static final int phoneNumberView = 0x7f0e0120;
        public static final int screen = 0x7f0e003c;
        public static final int searchBarContainer = 0x7f0e0105;
        public static final int sectionTextView = 0x7f0e0109;
        public static final int userImg = 0x7f0e010b;
    }

    public static final class layout {
        public static final int actionbar = 0x7f040019;
        public static final int actionbar_item = 0x7f04001a;
        public static final int contact_list = 0x7f04004a;
        public static final int contact_list_item = 0x7f04004b;
        public static final int example_contact_item = 0x7f04005b;
    }

    public static final class menu {
        public static final int contact_list = 0x7f0f0000;
    }

    public static final class string {
        public static final int actionbar_activity_not_found = 0x7f070058;
        public static final int app_name = 0x7f070077;
        public static final int hello_world = 0x7f0700bf;
        public static final int menu_settings = 0x7f0700df;
        public static final int searchTxt = 0x7f07010e;
        public static final int title_activity_contact_list = 0x7f070235;
    }

    public static final class style {
        public static final int ActionBar = 0x7f0a0073;
        public static final int ActionBarHomeItem = 0x7f0a0074;
        public static final int ActionBarHomeLogo = 0x7f0a0075;
        public static final int ActionBarItem = 0x7f0a0076;
        public static final int ActionBarProgressBar = 0x7f0a0077;
        public static final int AppTheme = 0x7f0a0080;
    }

    public static final class styleable {
        public static final int[] ActionBar = { 0x7f010002, 0x7f010004, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f0100cc };
        public static final int ActionBar_title = 0x00000001;
    }
}
