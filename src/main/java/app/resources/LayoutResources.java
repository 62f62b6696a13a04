/*
 * Maps layout names to fixed int identifiers in the same way the drawable table does, with a
 * "@layout/" reference in each doc comment that matches the field name. The values rise in
 * declaration order from 2131427328 and are consecutive only in runs. For example, abc_tooltip is
 * 2131427355 but custom_dialog is 2131427363, and notification_action_tombstone is 2131427486
 * while notification_template_custom_big is 2131427493. Callers must therefore look up each layout
 * by its named field rather than by counting from another.
 */
package app.resources;

/**
 * Has no methods or mutable state, only compile-time constants, which Java inlines into every
 * class that reads them. Any class compiled against an old value keeps that value until it is
 * recompiled. The layout ids all start with 2131427 and the drawable ids all start with 2131165,
 * so no layout id here equals a drawable id, but neither class checks this. A new entry must keep
 * its value distinct within this class and its name matching its reference.
 */
public final class LayoutResources {
    /**
     *   @layout/abc_action_bar_title_item 
     */
    public static final int abc_action_bar_title_item = 2131427328;
    /**
     *   @layout/abc_action_bar_up_container 
     */
    public static final int abc_action_bar_up_container = 2131427329;
    /**
     *   @layout/abc_action_menu_item_layout 
     */
    public static final int abc_action_menu_item_layout = 2131427330;
    /**
     *   @layout/abc_action_menu_layout 
     */
    public static final int abc_action_menu_layout = 2131427331;
    /**
     *   @layout/abc_action_mode_bar 
     */
    public static final int abc_action_mode_bar = 2131427332;
    /**
     *   @layout/abc_action_mode_close_item_material 
     */
    public static final int abc_action_mode_close_item_material = 2131427333;
    /**
     *   @layout/abc_activity_chooser_view 
     */
    public static final int abc_activity_chooser_view = 2131427334;
    /**
     *   @layout/abc_activity_chooser_view_list_item 
     */
    public static final int abc_activity_chooser_view_list_item = 2131427335;
    /**
     *   @layout/abc_alert_dialog_button_bar_material 
     */
    public static final int abc_alert_dialog_button_bar_material = 2131427336;
    /**
     *   @layout/abc_alert_dialog_material 
     */
    public static final int abc_alert_dialog_material = 2131427337;
    /**
     *   @layout/abc_alert_dialog_title_material 
     */
    public static final int abc_alert_dialog_title_material = 2131427338;
    /**
     *   @layout/abc_cascading_menu_item_layout 
     */
    public static final int abc_cascading_menu_item_layout = 2131427339;
    /**
     *   @layout/abc_dialog_title_material 
     */
    public static final int abc_dialog_title_material = 2131427340;
    /**
     *   @layout/abc_expanded_menu_layout 
     */
    public static final int abc_expanded_menu_layout = 2131427341;
    /**
     *   @layout/abc_list_menu_item_checkbox 
     */
    public static final int abc_list_menu_item_checkbox = 2131427342;
    /**
     *   @layout/abc_list_menu_item_icon 
     */
    public static final int abc_list_menu_item_icon = 2131427343;
    /**
     *   @layout/abc_list_menu_item_layout 
     */
    public static final int abc_list_menu_item_layout = 2131427344;
    /**
     *   @layout/abc_list_menu_item_radio 
     */
    public static final int abc_list_menu_item_radio = 2131427345;
    /**
     *   @layout/abc_popup_menu_header_item_layout 
     */
    public static final int abc_popup_menu_header_item_layout = 2131427346;
    /**
     *   @layout/abc_popup_menu_item_layout 
     */
    public static final int abc_popup_menu_item_layout = 2131427347;
    /**
     *   @layout/abc_screen_content_include 
     */
    public static final int abc_screen_content_include = 2131427348;
    /**
     *   @layout/abc_screen_simple 
     */
    public static final int abc_screen_simple = 2131427349;
    /**
     *   @layout/abc_screen_simple_overlay_action_mode 
     */
    public static final int abc_screen_simple_overlay_action_mode = 2131427350;
    /**
     *   @layout/abc_screen_toolbar 
     */
    public static final int abc_screen_toolbar = 2131427351;
    /**
     *   @layout/abc_search_dropdown_item_icons_2line 
     */
    public static final int abc_search_dropdown_item_icons_2line = 2131427352;
    /**
     *   @layout/abc_search_view 
     */
    public static final int abc_search_view = 2131427353;
    /**
     *   @layout/abc_select_dialog_material 
     */
    public static final int abc_select_dialog_material = 2131427354;
    /**
     *   @layout/abc_tooltip 
     */
    public static final int abc_tooltip = 2131427355;
    /**
     *   @layout/custom_dialog 
     */
    public static final int custom_dialog = 2131427363;
    /**
     *   @layout/notification_action 
     */
    public static final int notification_action = 2131427485;
    /**
     *   @layout/notification_action_tombstone 
     */
    public static final int notification_action_tombstone = 2131427486;
    /**
     *   @layout/notification_template_custom_big 
     */
    public static final int notification_template_custom_big = 2131427493;
    /**
     *   @layout/notification_template_icon_group 
     */
    public static final int notification_template_icon_group = 2131427494;
    /**
     *   @layout/notification_template_part_chronometer 
     */
    public static final int notification_template_part_chronometer = 2131427498;
    /**
     *   @layout/notification_template_part_time 
     */
    public static final int notification_template_part_time = 2131427499;
    /**
     *   @layout/select_dialog_item_material 
     */
    public static final int select_dialog_item_material = 2131427500;
    /**
     *   @layout/select_dialog_multichoice_material 
     */
    public static final int select_dialog_multichoice_material = 2131427501;
    /**
     *   @layout/select_dialog_singlechoice_material 
     */
    public static final int select_dialog_singlechoice_material = 2131427502;
    /**
     *   @layout/support_simple_spinner_dropdown_item 
     */
    public static final int support_simple_spinner_dropdown_item = 2131427503;
}
