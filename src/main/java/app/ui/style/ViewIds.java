/*
 * Holds named int constants with no behaviour. Every value except one is a literal initializer.
 * Read in the order listed, the values strictly increase with no duplicates, but they are not
 * contiguous: for example, line1 and line3 are two apart, with no constant between them.
 * calendarViewPager is a blank final that gets its value in the static initializer, so it behaves
 * differently from the rest.
 */
package app.ui.style;

public final class ViewIds {
    /**
     * Literal static finals like this are compile-time constants. Java copies their values into
     * the classes that use them, so changing a number here takes effect elsewhere only once those
     * classes are recompiled.
     */
    public static final int action0 = 2131296343;
    public static final int action_bar = 2131296345;
    public static final int action_bar_activity_content = 2131296346;
    public static final int action_bar_container = 2131296347;
    public static final int action_bar_root = 2131296348;
    public static final int action_bar_spinner = 2131296349;
    public static final int action_bar_subtitle = 2131296350;
    public static final int action_bar_title = 2131296351;
    public static final int action_container = 2131296352;
    public static final int action_context_bar = 2131296353;
    public static final int action_divider = 2131296354;
    public static final int action_image = 2131296355;
    public static final int action_menu_divider = 2131296357;
    public static final int action_menu_presenter = 2131296358;
    public static final int action_mode_bar = 2131296359;
    public static final int action_mode_bar_stub = 2131296360;
    public static final int action_mode_close_button = 2131296361;
    public static final int action_text = 2131296363;
    public static final int actions = 2131296378;
    public static final int activity_chooser_view_content = 2131296409;
    public static final int add = 2131296456;
    public static final int alertTitle = 2131296499;
    public static final int always = 2131296526;
    public static final int beginning = 2131296610;
    public static final int bottom = 2131296620;
    public static final int buttonPanel = 2131296704;
    /**
     * Declared without an initializer, so this is not a compile-time constant. It cannot be used
     * as a switch case label. Reading it makes the class initialize, and its value is not copied
     * into callers.
     */
    public static final int calendarViewPager;
    public static final int cancel_action = 2131296718;
    public static final int checkbox = 2131296781;
    public static final int chronometer = 2131296794;
    public static final int collapseActionView = 2131296831;
    public static final int contentPanel = 2131296870;
    public static final int custom = 2131296941;
    public static final int customPanel = 2131296942;
    public static final int decor_content_parent = 2131297014;
    public static final int default_activity_button = 2131297015;
    public static final int disableHome = 2131297049;
    public static final int edit_query = 2131297117;
    public static final int end = 2131297142;
    public static final int end_padder = 2131297143;
    public static final int expand_activities_button = 2131297171;
    public static final int expanded_menu = 2131297173;
    public static final int home = 2131297621;
    public static final int homeAsUp = 2131297622;
    public static final int icon = 2131297642;
    public static final int icon_group = 2131297645;
    public static final int ifRoom = 2131297661;
    public static final int image = 2131297666;
    public static final int info = 2131297729;
    public static final int line1 = 2131297901;
    public static final int line3 = 2131297903;
    public static final int listMode = 2131298024;
    public static final int list_item = 2131298027;
    public static final int media_actions = 2131298299;
    public static final int middle = 2131298313;
    public static final int multiply = 2131298386;
    public static final int never = 2131298524;
    public static final int none = 2131298648;
    public static final int normal = 2131298649;
    public static final int notification_background = 2131298653;
    public static final int notification_main_column = 2131298654;
    public static final int notification_main_column_container = 2131298655;
    public static final int parentPanel = 2131298953;
    public static final int progress_circular = 2131299282;
    public static final int progress_horizontal = 2131299283;
    public static final int radio = 2131299325;
    public static final int right_icon = 2131299538;
    public static final int right_side = 2131299540;
    public static final int screen = 2131299607;
    public static final int scrollIndicatorDown = 2131299609;
    public static final int scrollIndicatorUp = 2131299610;
    public static final int scrollView = 2131299611;
    public static final int search_badge = 2131299625;
    public static final int search_bar = 2131299626;
    public static final int search_button = 2131299627;
    public static final int search_close_btn = 2131299628;
    public static final int search_edit_frame = 2131299630;
    public static final int search_go_btn = 2131299631;
    public static final int search_mag_icon = 2131299633;
    public static final int search_plate = 2131299634;
    public static final int search_src_text = 2131299636;
    public static final int search_voice_btn = 2131299638;
    public static final int select_dialog_listview = 2131299643;
    public static final int shortcut = 2131299838;
    public static final int showCustom = 2131299840;
    public static final int showHome = 2131299841;
    public static final int showTitle = 2131299842;
    public static final int spacer = 2131299880;
    public static final int split_action_bar = 2131299889;
    public static final int src_atop = 2131299895;
    public static final int src_in = 2131299896;
    public static final int src_over = 2131299897;
    public static final int status_bar_latest_event_content = 2131299967;
    public static final int submenuarrow = 2131299984;
    public static final int submit_area = 2131299986;
    public static final int tabMode = 2131300197;
    public static final int text = 2131300253;
    public static final int text2 = 2131300255;
    public static final int textSpacerNoButtons = 2131300257;
    public static final int textSpacerNoTitle = 2131300258;
    public static final int time = 2131300298;
    public static final int title = 2131300306;
    public static final int titleDividerNoCustom = 2131300307;
    public static final int title_template = 2131300311;
    public static final int top = 2131300333;
    public static final int topPanel = 2131300336;
    public static final int up = 2131300459;
    public static final int useLogo = 2131300467;
    public static final int withText = 2131300600;
    public static final int wrap_content = 2131300604;

    static {
        // Java requires a blank static final to be assigned exactly once in a static initializer;
        // the value sits between those of buttonPanel and cancel_action, matching its place in the
        // list.
        calendarViewPager = 2131296712;
    }
}
