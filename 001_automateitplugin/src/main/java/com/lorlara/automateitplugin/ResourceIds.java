/*
 * Holds fixed integer resource ids, grouped by resource kind in nested classes, for code that
 * refers to layouts, views, strings, drawables, dimensions, colors and styles by number. The
 * numbers are written out literally rather than looked up, so they stay correct only while they
 * match the ids in the built resource table. The fields are public static but not final, so they
 * are not compile-time constants: readers see the current value, and any code may reassign them at
 * runtime.
 */
package com.lorlara.automateitplugin;

public final class ResourceIds {
    ///////////////////////////////////////////////
    // View ids

    public static final class ViewIds {
        /**
         * Not final, so the value is not inlined where it is used; assigning a new value changes
         * what every later reader gets.
         */
        public static int txtTitle                    = 0x7f080009;
        public static int txtDescription              = 0x7f08000b;
        public static int btnSetup                    = 0x7f08000a;
        public static int btnInstallAutomateIt        = 0x7f080000;
        public static int txtNoTriggersAvailable      = 0x7f080001;
        public static int listTriggers                = 0x7f080002;
        public static int txtNoActionsAvailable       = 0x7f080003;
        public static int listActions                 = 0x7f080004;
        public static int txtRequiredAppNameAndIcon    = 0x7f080006;
        public static int imgAppIcon                  = 0x7f080005;
        public static int btnInstallApp               = 0x7f080007;
        public static int imgIcon                     = 0x7f080008;
        public static int layoutRequiredApps          = 0x7f08000c;
        public static int listRequiredApps            = 0x7f08000d;
    }

    ///////////////////////////////////////////////
    // Layout ids

    public static final class LayoutIds {
        /**
         * All kinds share the int type, so passing a view id where a layout id is expected still
         * compiles; the nested classes only group the names.
         */
        public static int plugin_main_activity        = 0x7f030000;
        public static int view_trigger_action_list_item = 0x7f030002;
        public static int view_plugin_required_app    = 0x7f030001;
    }

    ///////////////////////////////////////////////
    // String ids

    public static final class StringIds {
        /**
         * The twelve numbers here run without gaps from the lowest to the highest, so a new string
         * would take the next unused number.
         */
        public static int app_name                            = 0x7f060000;
        public static int install_app_button_text             = 0x7f060002;
        public static int installed_app_button_text           = 0x7f060005;
        public static int install_app_market_url              = 0x7f060003;
        public static int install_app_referrer                = 0x7f060004;
        public static int automateit_is_required_for_this_plugin = 0x7f060001;
        public static int play_store_app_not_found            = 0x7f060008;
        public static int section_header_required_apps        = 0x7f06000a;
        public static int section_header_actions              = 0x7f060009;
        public static int section_header_triggers             = 0x7f06000b;
        public static int no_triggers_available               = 0x7f060007;
        public static int no_actions_available                = 0x7f060006;
    }

    ///////////////////////////////////////////////
    // Drawable ids

    public static final class DrawableIds {
        /**
         * Like every field here, these can be overwritten at runtime because they are not final.
         */
        public static int automateit_app_icon             = 0x7f020000;
        public static int button_background_round_corners = 0x7f020001;
        public static int button_background_round_corners_gray = 0x7f020002;
        public static int button_background_selector      = 0x7f020003;
        public static int list_item_borders               = 0x7f020004;
    }

    ///////////////////////////////////////////////
    // Dimen ids
    public static final class DimenIds {
        public static int activity_horizontal_margin = 0x7f050000;
        public static int activity_vertical_margin = 0x7f050001;
        public static int border_corner_radius = 0x7f050002;
        public static int button_round_corner_radius = 0x7f050003;
    }

    ///////////////////////////////////////////////
    // Color ids
    public static final class ColorIds {
        public static int button_background_gray = 0x7f040000;
        public static int button_background_normal = 0x7f040001;
        public static int button_text = 0x7f040002;
        public static int list_item_border_color = 0x7f040003;
        public static int section_header_background = 0x7f040004;
    }

    ///////////////////////////////////////////////
    // Style ids
    public static final class StyleIds {
        /**
         * Only two style ids; the same rules about literal values and non-final fields apply.
         */
        public static int AppBaseTheme = 0x7f070000;
        public static int AppTheme = 0x7f070001;
    }

    ///////////////////////////////////////////////
    // Attribute ids
    public static final class AttrIds {
    }
}
