package org.achartengine.achartengine;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int font = 0x7f040100;
        public static final int fontProviderAuthority = 0x7f040102;
        public static final int fontProviderCerts = 0x7f040103;
        public static final int fontProviderFetchStrategy = 0x7f040104;
        public static final int fontProviderFetchTimeout = 0x7f040105;
        public static final int fontProviderPackage = 0x7f040106;
        public static final int fontProviderQuery = 0x7f040107;
        public static final int fontStyle = 0x7f040108;
        public static final int fontWeight = 0x7f04010a;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f06008e;
        public static final int notification_icon_bg_color = 0x7f06008f;
        public static final int notification_material_background_media_default_color = 0x7f060090;
        public static final int primary_text_default_material_dark = 0x7f060095;
        public static final int ripple_material_light = 0x7f06009c;
        public static final int secondary_text_default_material_dark = 0x7f06009d;
        public static final int secondary_text_default_material_light = 0x7f06009e;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f070066;
        public static final int compat_button_inset_vertical_material = 0x7f070067;
        public static final int compat_button_padding_horizontal_material = 0x7f070068;
        public static final int compat_button_padding_vertical_material = 0x7f070069;
        public static final int compat_control_corner_material = 0x7f07006a;
        public static final int notification_action_icon_size = 0x7f0700d9;
        public static final int notification_action_text_size = 0x7f0700da;
        public static final int notification_big_circle_margin = 0x7f0700db;
        public static final int notification_content_margin_start = 0x7f0700dc;
        public static final int notification_large_icon_height = 0x7f0700dd;
        public static final int notification_large_icon_width = 0x7f0700de;
        public static final int notification_main_column_padding_top = 0x7f0700df;
        public static final int notification_media_narrow_margin = 0x7f0700e0;
        public static final int notification_right_icon_size = 0x7f0700e1;
        public static final int notification_right_side_padding_top = 0x7f0700e2;
        public static final int notification_small_icon_background_padding = 0x7f0700e3;
        public static final int notification_small_icon_size_as_large = 0x7f0700e4;
        public static final int notification_subtext_size = 0x7f0700e5;
        public static final int notification_top_pad = 0x7f0700e6;
        public static final int notification_top_pad_large_text = 0x7f0700e7;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f08010d;
        public static final int notification_bg = 0x7f08010e;
        public static final int notification_bg_low = 0x7f08010f;
        public static final int notification_bg_low_normal = 0x7f080110;
        public static final int notification_bg_low_pressed = 0x7f080111;
        public static final int notification_bg_normal = 0x7f080112;
        public static final int notification_bg_normal_pressed = 0x7f080113;
        public static final int notification_icon_background = 0x7f080115;
        public static final int notification_template_icon_bg = 0x7f080116;
        public static final int notification_template_icon_low_bg = 0x7f080117;
        public static final int notification_tile_bg = 0x7f080118;
        public static final int notify_panel_notification_icon_bg = 0x7f08011a;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 0x7f09000f;
        public static final int action_container = 0x7f090017;
        public static final int action_divider = 0x7f090019;
        public static final int action_image = 0x7f09001a;
        public static final int action_text = 0x7f090020;
        public static final int actions = 0x7f090021;
        public static final int async = 0x7f09002e;
        public static final int blocking = 0x7f090039;
        public static final int cancel_action = 0x7f090046;
        public static final int chronometer = 0x7f090054;
        public static final int end_padder = 0x7f0900a7;
        public static final int forever = 0x7f0900cd;
        public static final int icon = 0x7f0900f6;
        public static final int icon_group = 0x7f0900f7;
        public static final int info = 0x7f0900fe;
        public static final int italic = 0x7f09010c;
        public static final int line1 = 0x7f090128;
        public static final int line3 = 0x7f090129;
        public static final int media_actions = 0x7f090140;
        public static final int normal = 0x7f090169;
        public static final int notification_background = 0x7f09016c;
        public static final int notification_main_column = 0x7f09016e;
        public static final int notification_main_column_container = 0x7f09016f;
        public static final int right_icon = 0x7f0901a8;
        public static final int right_side = 0x7f0901a9;
        public static final int status_bar_latest_event_content = 0x7f0901f2;
        public static final int tag_transition_group = 0x7f0901fb;
        public static final int text = 0x7f090206;
        public static final int text2 = 0x7f090207;
        public static final int time = 0x7f090213;
        public static final int title = 0x7f090215;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f0a0006;
        public static final int status_bar_notification_info_maxnum = 0x7f0a0011;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 0x7f0c005e;
        public static final int notification_action_tombstone = 0x7f0c005f;
        public static final int notification_media_action = 0x7f0c0060;
        public static final int notification_media_cancel_action = 0x7f0c0061;
        public static final int notification_template_big_media = 0x7f0c0062;
        public static final int notification_template_big_media_custom = 0x7f0c0063;
        public static final int notification_template_big_media_narrow = 0x7f0c0064;
        public static final int notification_template_big_media_narrow_custom = 0x7f0c0065;
        public static final int notification_template_custom_big = 0x7f0c0066;
        public static final int notification_template_icon_group = 0x7f0c0067;
        public static final int notification_template_lines_media = 0x7f0c0068;
        public static final int notification_template_media = 0x7f0c0069;
        public static final int notification_template_media_custom = 0x7f0c006a;
        public static final int notification_template_part_chronometer = 0x7f0c006b;
        public static final int notification_template_part_time = 0x7f0c006c;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f100087;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f110128;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f110129;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f11012a;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f11012b;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f11012c;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f11012d;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f11012e;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f11012f;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f110130;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f110131;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f1101d9;
        public static final int Widget_Compat_NotificationActionText = 0x7f1101da;

        private style() {
        }
    }

    public static final class styleable {

        public static final int[] FontFamily = {
                0x7f040102, 0x7f040103, 0x7f040104, 0x7f040105,
                0x7f040106, 0x7f040107
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f,
                0x0101056f, 0x01010570,
                0x7f040100, 0x7f040108, 0x7f040109, 0x7f04010a, 0x7f04028e
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;

        private styleable() {
        }
    }
}
