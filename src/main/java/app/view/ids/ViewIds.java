/*
 * Defines one flat table of named int identifiers and no behaviour: 658 fields are compile-time
 * constants, and two more are blank finals filled in by the static initializer at the end. All 660
 * values share the upper half 0x7f09 and fill the lower half from 0x0000 through 0x0293 without a
 * gap or a repeat, once the two static values are counted. The values rise in the ASCII sort order
 * of the field names, so a name's place in that order gives its number. No method reads or maps
 * these values; any lookup, comparison or dispatch on them happens wherever the constants are
 * referenced.
 */
package app.view.ids;

/**
 * Holds only static fields and has no instance state; being final it cannot be subclassed. It
 * declares no constructor, so Java supplies the implicit public no-argument one. Since 658 of the
 * fields are constant variables, javac copies their literal values into every class that uses
 * them. A class compiled against an older ViewIds keeps the old numbers until it is itself
 * recompiled, so any change to a value here has to be followed by rebuilding every user.
 */
public final class ViewIds {
    /**
     * Worked value: 0x7f090000 is 127 × 16,777,216 + 9 × 65,536 = 2,131,296,256. The top byte 0x7f
     * is below 0x80, so this value and every later one is a positive Java int and never wraps to a
     * negative number. The ten upper-case names from ALT through TOP_START take the lowest ten
     * values, 0x0 to 0x9, because in ASCII capital letters sort ahead of all lower-case letters.
     */
    public static final int ALT = 0x7f090000;

    /**
     * BOTTOM_END comes before BOTTOM_START, and TOP_END before TOP_START, because after the shared
     * prefix 'E' sorts ahead of 'S'. The numbers follow name order only and do not group the names
     * by meaning.
     */
    public static final int BOTTOM_END = 0x7f090001;

    public static final int BOTTOM_START = 0x7f090002;

    public static final int CTRL = 0x7f090003;

    public static final int FUNCTION = 0x7f090004;

    public static final int META = 0x7f090005;

    public static final int SHIFT = 0x7f090006;

    public static final int SYM = 0x7f090007;

    public static final int TOP_END = 0x7f090008;

    public static final int TOP_START = 0x7f090009;

    /**
     * The first group with a prefix has the bare name aboutFragment (0x0a) ahead of every
     * aboutFragment_... name. A shorter name sorts before any longer name that starts with it. The
     * prefixed names follow the form prefix_role_widgetKind, as in aboutFragment_version_textView,
     * and most later screen groups use the same three-part form.
     */
    public static final int aboutFragment = 0x7f09000a;

    /**
     * The aboutFragment_ names take 0x0b through 0x15, twelve values in a row. Within the group
     * the role part alone sets the order, so appName_textView (0x0b) comes before version_textView
     * (0x15) whatever the widget kind is.
     */
    public static final int aboutFragment_appName_textView = 0x7f09000b;

    public static final int aboutFragment_informationSection_linearLayout = 0x7f09000c;

    public static final int aboutFragment_libraryVersion_textView = 0x7f09000d;

    public static final int aboutFragment_minimumMultiverseVersion_textView = 0x7f09000e;

    public static final int aboutFragment_nfcCapable_textView = 0x7f09000f;

    public static final int aboutFragment_privacyPolicyLink_textView = 0x7f090010;

    public static final int aboutFragment_root_constraintLayout = 0x7f090011;

    public static final int aboutFragment_root_scrollView = 0x7f090012;

    public static final int aboutFragment_termsAndConditionsLink_textView = 0x7f090013;

    public static final int aboutFragment_toolbar_etcOneButtonToolbar = 0x7f090014;

    public static final int aboutFragment_version_textView = 0x7f090015;

    /**
     * This single name sorts ahead of the numbered accessibility_custom_action_ names because
     * "action_clickable_span" and "custom_action_..." differ at their first letter, and 'a' sorts
     * before 'c'.
     */
    public static final int accessibility_action_clickable_span = 0x7f090016;

    /**
     * The 32 names accessibility_custom_action_0 through _31 take 0x17 through 0x36. They are in
     * string order, not numeric order: 0, 1, then 10 to 19, then 2, then 20 to 29, and so on. A
     * number's value therefore cannot be worked out as 0x17 plus its suffix, except for the
     * suffixes 0 and 1.
     */
    public static final int accessibility_custom_action_0 = 0x7f090017;

    public static final int accessibility_custom_action_1 = 0x7f090018;

    /**
     * Worked example of string order: suffix "10" sorts right after "1", because the longer string
     * wins only once the shared "1" runs out. So _10 gets 0x19, two above _0 (0x17), and not 0x17
     * + 10 = 0x21.
     */
    public static final int accessibility_custom_action_10 = 0x7f090019;

    public static final int accessibility_custom_action_11 = 0x7f09001a;

    public static final int accessibility_custom_action_12 = 0x7f09001b;

    public static final int accessibility_custom_action_13 = 0x7f09001c;

    public static final int accessibility_custom_action_14 = 0x7f09001d;

    public static final int accessibility_custom_action_15 = 0x7f09001e;

    public static final int accessibility_custom_action_16 = 0x7f09001f;

    public static final int accessibility_custom_action_17 = 0x7f090020;

    public static final int accessibility_custom_action_18 = 0x7f090021;

    public static final int accessibility_custom_action_19 = 0x7f090022;

    /**
     * Suffix "2" comes only after all of "10" to "19", so _2 gets 0x23 = 0x17 + 12. Here 12 counts
     * the suffixes 0, 1 and 10–19 that sort before it.
     */
    public static final int accessibility_custom_action_2 = 0x7f090023;

    public static final int accessibility_custom_action_20 = 0x7f090024;

    public static final int accessibility_custom_action_21 = 0x7f090025;

    public static final int accessibility_custom_action_22 = 0x7f090026;

    public static final int accessibility_custom_action_23 = 0x7f090027;

    public static final int accessibility_custom_action_24 = 0x7f090028;

    public static final int accessibility_custom_action_25 = 0x7f090029;

    public static final int accessibility_custom_action_26 = 0x7f09002a;

    public static final int accessibility_custom_action_27 = 0x7f09002b;

    public static final int accessibility_custom_action_28 = 0x7f09002c;

    public static final int accessibility_custom_action_29 = 0x7f09002d;

    public static final int accessibility_custom_action_3 = 0x7f09002e;

    /**
     * "30" and "31" come right after "3" (0x2e), at 0x2f and 0x30. The single digits 4 to 9
     * follow, ending at _9 = 0x36, the last of the 32 values.
     */
    public static final int accessibility_custom_action_30 = 0x7f09002f;

    public static final int accessibility_custom_action_31 = 0x7f090030;

    public static final int accessibility_custom_action_4 = 0x7f090031;

    public static final int accessibility_custom_action_5 = 0x7f090032;

    public static final int accessibility_custom_action_6 = 0x7f090033;

    public static final int accessibility_custom_action_7 = 0x7f090034;

    public static final int accessibility_custom_action_8 = 0x7f090035;

    public static final int accessibility_custom_action_9 = 0x7f090036;

    /**
     * action0 (0x37) sorts ahead of every action_... name because the digit '0' (0x30) is below
     * the underscore (0x5F) in ASCII.
     */
    public static final int action0 = 0x7f090037;

    public static final int action_bar = 0x7f090038;

    public static final int action_bar_activity_content = 0x7f090039;

    public static final int action_bar_container = 0x7f09003a;

    public static final int action_bar_root = 0x7f09003b;

    public static final int action_bar_spinner = 0x7f09003c;

    public static final int action_bar_subtitle = 0x7f09003d;

    public static final int action_bar_title = 0x7f09003e;

    /**
     * Names of the form action_<from>_to_<to> pair two screen names. Some come in mirrored pairs,
     * such as action_connection_to_connections (0x3f) and action_connections_to_connection (0x40).
     * The first sorts first because at the first difference '_' (0x5F) is below 's' (0x73). Each
     * direction has its own value, so code that handles both has to test both.
     */
    public static final int action_connection_to_connections = 0x7f09003f;

    public static final int action_connections_to_connection = 0x7f090040;

    public static final int action_connections_to_devicesView = 0x7f090041;

    public static final int action_container = 0x7f090042;

    public static final int action_context_bar = 0x7f090043;

    /**
     * The action_device... names sort as deviceConfiguration, then deviceWizard, then devicesView,
     * because 'C' (0x43) < 'W' (0x57) < 's' (0x73). That places action_deviceWizard_to_parameters
     * (0x4a) before action_devicesViewOptions_to_about (0x4b).
     */
    public static final int action_deviceConfiguration_to_devicesView = 0x7f090044;

    public static final int action_deviceConfiguration_to_issuesSummary = 0x7f090045;

    public static final int action_deviceWizard_to_devicesView = 0x7f090046;

    public static final int action_deviceWizard_to_featuredFixtures = 0x7f090047;

    public static final int action_deviceWizard_to_fixtures = 0x7f090048;

    public static final int action_deviceWizard_to_labeling = 0x7f090049;

    public static final int action_deviceWizard_to_parameters = 0x7f09004a;

    /**
     * action_devicesViewOptions_to_about (0x4b) sorts ahead of action_devicesView_to_connections
     * (0x4e). After "devicesView" the capital 'O' (0x4F) is below '_' (0x5F). So all three
     * devicesViewOptions actions come before the nine action_devicesView_to_ names, which fill
     * 0x4e through 0x56.
     */
    public static final int action_devicesViewOptions_to_about = 0x7f09004b;

    public static final int action_devicesViewOptions_to_devicesView = 0x7f09004c;

    public static final int action_devicesViewOptions_to_onboard = 0x7f09004d;

    public static final int action_devicesView_to_connections = 0x7f09004e;

    public static final int action_devicesView_to_deviceConfigurationView = 0x7f09004f;

    public static final int action_devicesView_to_devicesViewOptions = 0x7f090050;

    public static final int action_devicesView_to_featuredFixtures = 0x7f090051;

    public static final int action_devicesView_to_issues = 0x7f090052;

    public static final int action_devicesView_to_nfcDeviceConfiguration = 0x7f090053;

    public static final int action_devicesView_to_nfcSetAddress = 0x7f090054;

    public static final int action_devicesView_to_onboard = 0x7f090055;

    public static final int action_devicesView_to_pair = 0x7f090056;

    /**
     * action_divider (0x57) lies between two runs of screen actions because its name sorts there.
     * Names for layout parts and names for moving between screens share one numbered sequence; a
     * value's range does not tell which kind a name is.
     */
    public static final int action_divider = 0x7f090057;

    /**
     * action_featuredFixtureLibrary_to_... (0x58, 0x59) comes before
     * action_featuredFixturesLibrary_to_devicesView (0x5a). After the common "featuredFixture",
     * 'L' (0x4C) is below 's' (0x73). The two prefixes differ by one letter, so they get separate
     * values.
     */
    public static final int action_featuredFixtureLibrary_to_deviceWizard = 0x7f090058;

    public static final int action_featuredFixtureLibrary_to_fixtures = 0x7f090059;

    public static final int action_featuredFixturesLibrary_to_devicesView = 0x7f09005a;

    public static final int action_fixtures_to_deviceWizardFragment = 0x7f09005b;

    public static final int action_fixtures_to_featuredFixtures = 0x7f09005c;

    public static final int action_image = 0x7f09005d;

    /**
     * The four issues actions sort as action_issuesSummary_... (0x5e, 0x5f) before
     * action_issues_to_... (0x60, 0x61), because 'S' (0x53) is below '_' (0x5F).
     */
    public static final int action_issuesSummary_to_configurationView = 0x7f09005e;

    public static final int action_issuesSummary_to_issues = 0x7f09005f;

    public static final int action_issues_to_devicesView = 0x7f090060;

    public static final int action_issues_to_issuesSummary = 0x7f090061;

    public static final int action_labeling_to_deviceWizard = 0x7f090062;

    public static final int action_menu_divider = 0x7f090063;

    public static final int action_menu_presenter = 0x7f090064;

    public static final int action_mode_bar = 0x7f090065;

    public static final int action_mode_bar_stub = 0x7f090066;

    public static final int action_mode_close_button = 0x7f090067;

    public static final int action_nfcDeviceConfiguration_to_devicesView = 0x7f090068;

    public static final int action_nfcSetAddress_to_devicesView = 0x7f090069;

    public static final int action_onboard_to_devicesView = 0x7f09006a;

    public static final int action_pairFragment_to_devicesView = 0x7f09006b;

    public static final int action_text = 0x7f09006c;

    /**
     * Short generic names such as actions, add, all, always and auto are spread through the same
     * sequence as the screen-prefixed names. For example, activity_chooser_view_content (0x6e)
     * sits between actions (0x6d) and add (0x6f), purely by spelling.
     */
    public static final int actions = 0x7f09006d;

    public static final int activity_chooser_view_content = 0x7f09006e;

    public static final int add = 0x7f09006f;

    public static final int alertTitle = 0x7f090070;

    public static final int all = 0x7f090071;

    public static final int always = 0x7f090072;

    public static final int async = 0x7f090073;

    public static final int auto = 0x7f090074;

    /**
     * The one availableConnectionContextMenu_ name (0x75) is this prefix's only entry, so any code
     * that handles this prefix can only ever see this one value.
     */
    public static final int availableConnectionContextMenu_connect_item = 0x7f090075;

    public static final int barrier = 0x7f090076;

    public static final int beginning = 0x7f090077;

    public static final int blocking = 0x7f090078;

    public static final int bottom = 0x7f090079;

    public static final int buttonPanel = 0x7f09007a;

    public static final int cancel_action = 0x7f09007b;

    public static final int cancel_button = 0x7f09007c;

    public static final int center = 0x7f09007d;

    public static final int center_horizontal = 0x7f09007e;

    public static final int center_vertical = 0x7f09007f;

    public static final int chains = 0x7f090080;

    public static final int checkbox = 0x7f090081;

    public static final int checked = 0x7f090082;

    public static final int chip = 0x7f090083;

    public static final int chip_group = 0x7f090084;

    public static final int chronometer = 0x7f090085;

    public static final int clear_text = 0x7f090086;

    public static final int clip_horizontal = 0x7f090087;

    public static final int clip_vertical = 0x7f090088;

    public static final int collapseActionView = 0x7f090089;

    public static final int confirm_button = 0x7f09008a;

    /**
     * The three connectedConnectionContextMenu_ item names take 0x8b through 0x8d. Their order
     * (autoConnectDisable, autoConnectEnable, disconnect) comes from 'D' < 'E' and "auto" <
     * "disc", not from any menu layout.
     */
    public static final int connectedConnectionContextMenu_autoConnectDisable_item = 0x7f09008b;

    public static final int connectedConnectionContextMenu_autoConnectEnable_item = 0x7f09008c;

    public static final int connectedConnectionContextMenu_disconnect_item = 0x7f09008d;

    /**
     * The bare connectionFragment (0x8e) is followed by eleven connectionFragment_ names through
     * 0x99, twelve values in a row. The singular prefix connectionFragment comes before
     * connectionList_ (0x9a–0x9f) and connectionsFragment (0xa0–0xaa) because 'F' and 'L' both
     * sort below 's'.
     */
    public static final int connectionFragment = 0x7f09008e;

    public static final int connectionFragment_autoConnect_etcSwitch = 0x7f09008f;

    public static final int connectionFragment_deviceCountValue_textView = 0x7f090090;

    public static final int connectionFragment_devicesRowHeader_textView = 0x7f090091;

    public static final int connectionFragment_devicesRow_linearLayout = 0x7f090092;

    public static final int connectionFragment_disconnect_etcButton = 0x7f090093;

    public static final int connectionFragment_infoSection_linearLayout = 0x7f090094;

    public static final int connectionFragment_modelRowHeader_textView = 0x7f090095;

    public static final int connectionFragment_modelRow_linearLayout = 0x7f090096;

    public static final int connectionFragment_modelValue_textView = 0x7f090097;

    public static final int connectionFragment_root_constraintLayout = 0x7f090098;

    public static final int connectionFragment_toolbar_etcOneButtonToolbar = 0x7f090099;

    /**
     * The six connectionList_ names take 0x9a through 0x9f. Their roles (autoConnectIcon, label,
     * labelsSection, loadingIndicator, root, subLabel) are in string order, so label_textView
     * (0x9b) comes before labelsSection_linearLayout (0x9c) because '_' is below 's'.
     */
    public static final int connectionList_autoConnectIcon_appCompatImageView = 0x7f09009a;

    public static final int connectionList_label_textView = 0x7f09009b;

    public static final int connectionList_labelsSection_linearLayout = 0x7f09009c;

    public static final int connectionList_loadingIndicator_progressBar = 0x7f09009d;

    public static final int connectionList_root_linearLayout = 0x7f09009e;

    public static final int connectionList_subLabel_textView = 0x7f09009f;

    /**
     * The bare connectionsFragment (0xa0) starts eleven values through 0xa2... 0xaa. The
     * available... names sort ahead of connected... names by their first letters, and
     * root_constraintLayout (0xa8) comes before root_scrollView (0xa9) by the widget-kind part.
     */
    public static final int connectionsFragment = 0x7f0900a0;

    public static final int connectionsFragment_availableHeader_textView = 0x7f0900a1;

    public static final int connectionsFragment_available_recyclerView = 0x7f0900a2;

    public static final int connectionsFragment_connectedHeader_textView = 0x7f0900a3;

    public static final int connectionsFragment_connectedSection_constraintLayout = 0x7f0900a4;

    public static final int connectionsFragment_connected_recyclerView = 0x7f0900a5;

    public static final int connectionsFragment_discoveryIndicator_progressBar = 0x7f0900a6;

    public static final int connectionsFragment_pageTab_tabLayout = 0x7f0900a7;

    public static final int connectionsFragment_root_constraintLayout = 0x7f0900a8;

    public static final int connectionsFragment_root_scrollView = 0x7f0900a9;

    public static final int connectionsFragment_toolbar_etcOneButtonToolbar = 0x7f0900aa;

    public static final int container = 0x7f0900ab;

    public static final int content = 0x7f0900ac;

    public static final int contentPanel = 0x7f0900ad;

    public static final int coordinator = 0x7f0900ae;

    public static final int custom = 0x7f0900af;

    public static final int customPanel = 0x7f0900b0;

    public static final int cut = 0x7f0900b1;

    public static final int date_picker_actions = 0x7f0900b2;

    public static final int decor_content_parent = 0x7f0900b3;

    public static final int default_activity_button = 0x7f0900b4;

    public static final int design_bottom_sheet = 0x7f0900b5;

    public static final int design_menu_item_action_area = 0x7f0900b6;

    public static final int design_menu_item_action_area_stub = 0x7f0900b7;

    public static final int design_menu_item_text = 0x7f0900b8;

    public static final int design_navigation_view = 0x7f0900b9;

    /**
     * The deviceConfigurationFragment group has 18 values, 0xba through 0xcb. The widget-kind part
     * is spelled both ETCTextInputEditText and etcTextInputEditText across the file, and since
     * case matters to the sort, such names are placed by the exact characters present.
     */
    public static final int deviceConfigurationFragment = 0x7f0900ba;

    public static final int deviceConfigurationFragment_addressRow_linearLayout = 0x7f0900bb;

    public static final int deviceConfigurationFragment_addressRow_textInputLayout = 0x7f0900bc;

    /**
     * address_ETCTextInputEditText (0xbd) comes after addressRow_linearLayout (0xbb) and
     * addressRow_textInputLayout (0xbc). After "address", capital 'R' (0x52) is below '_' (0x5F),
     * so both addressRow names sort first.
     */
    public static final int deviceConfigurationFragment_address_ETCTextInputEditText = 0x7f0900bd;

    public static final int deviceConfigurationFragment_apply_etcFormSubmitSection = 0x7f0900be;

    public static final int deviceConfigurationFragment_indicatorRow_constraintLayout = 0x7f0900bf;

    public static final int deviceConfigurationFragment_indicator_scrollingPagerIndicator = 0x7f0900c0;

    public static final int deviceConfigurationFragment_issues_etcImageButton = 0x7f0900c1;

    public static final int deviceConfigurationFragment_modeRow_etcSpinnerRow = 0x7f0900c2;

    public static final int deviceConfigurationFragment_pages_viewPager2 = 0x7f0900c3;

    public static final int deviceConfigurationFragment_rdmLabelRow_textInputLayout = 0x7f0900c4;

    public static final int deviceConfigurationFragment_rdmLabel_ETCTextInputEditText = 0x7f0900c5;

    public static final int deviceConfigurationFragment_root_constraintLayout = 0x7f0900c6;

    public static final int deviceConfigurationFragment_root_scrollView = 0x7f0900c7;

    public static final int deviceConfigurationFragment_sectionFooter_textView = 0x7f0900c8;

    public static final int deviceConfigurationFragment_sectionHeader_textView = 0x7f0900c9;

    public static final int deviceConfigurationFragment_standardConfigurationsSection_linearLayout = 0x7f0900ca;

    public static final int deviceConfigurationFragment_toolbar_etcOneButtonToolbar = 0x7f0900cb;

    /**
     * The four deviceContextMenu_ item names take 0xcc through 0xcf in the order configure,
     * delete, identify, pair, which is alphabetical and independent of the order the items might
     * appear in.
     */
    public static final int deviceContextMenu_configure_item = 0x7f0900cc;

    public static final int deviceContextMenu_delete_item = 0x7f0900cd;

    public static final int deviceContextMenu_identify_item = 0x7f0900ce;

    public static final int deviceContextMenu_pair_item = 0x7f0900cf;

    /**
     * The twelve deviceLabelingFragment_ names take 0xd0 through 0xdb. autoNumberStartIndexRow and
     * autoNumberStartIndex_ come before autoNumber_etcSwitch (0xd2) because 'S' (0x53) is below
     * '_' (0x5F).
     */
    public static final int deviceLabelingFragment_autoNumberStartIndexRow_linearLayout = 0x7f0900d0;

    public static final int deviceLabelingFragment_autoNumberStartIndex_etcTextInputEditText = 0x7f0900d1;

    public static final int deviceLabelingFragment_autoNumber_etcSwitch = 0x7f0900d2;

    public static final int deviceLabelingFragment_firstLabelPreviewHeader_textView = 0x7f0900d3;

    public static final int deviceLabelingFragment_firstLabelPreview_linearLayout = 0x7f0900d4;

    public static final int deviceLabelingFragment_inputsSection_linearLayout = 0x7f0900d5;

    public static final int deviceLabelingFragment_lastLabelPreviewHeader_textView = 0x7f0900d6;

    public static final int deviceLabelingFragment_lastLabelPreview_linearLayout = 0x7f0900d7;

    public static final int deviceLabelingFragment_rdmLabel_textInputEditText = 0x7f0900d8;

    public static final int deviceLabelingFragment_root_constraintLayout = 0x7f0900d9;

    public static final int deviceLabelingFragment_root_scrollView = 0x7f0900da;

    public static final int deviceLabelingFragment_toolbar_etcOneButtonToolbar = 0x7f0900db;

    /**
     * The deviceTableRow_ (0xdc–0xdf), deviceTile_ (0xe0) and deviceTombstone_ (0xe1–0xe5) groups
     * are next to each other because "Table" < "Tile" < "Tombstone" letter by letter. Both
     * deviceTile_ and deviceTombstone_ have an onlineStatus_imageView role, and those two names
     * have different values, 0xe0 and 0xe5.
     */
    public static final int deviceTableRow_address_textView = 0x7f0900dc;

    public static final int deviceTableRow_border_linearLayout = 0x7f0900dd;

    public static final int deviceTableRow_label_textView = 0x7f0900de;

    public static final int deviceTableRow_row_cardView = 0x7f0900df;

    public static final int deviceTile_onlineStatus_imageView = 0x7f0900e0;

    public static final int deviceTombstone_address_textView = 0x7f0900e1;

    public static final int deviceTombstone_border_linearLayout = 0x7f0900e2;

    public static final int deviceTombstone_frame_frameLayout = 0x7f0900e3;

    public static final int deviceTombstone_label_textView = 0x7f0900e4;

    public static final int deviceTombstone_onlineStatus_imageView = 0x7f0900e5;

    /**
     * The bare deviceWizardFragment (0xe6) starts a run of 31 values through 0x104, the largest
     * single-screen group here. Its address..., addressing... names show the same rule:
     * addressRow_ (0xe7) < address_ (0xe8) < addressingHint (0xe9) < addressingRow (0xea). 'R' <
     * '_' < 'i'.
     */
    public static final int deviceWizardFragment = 0x7f0900e6;

    public static final int deviceWizardFragment_addressRow_linearLayout = 0x7f0900e7;

    public static final int deviceWizardFragment_address_etcTextInputEditText = 0x7f0900e8;

    public static final int deviceWizardFragment_addressingHint_textView = 0x7f0900e9;

    public static final int deviceWizardFragment_addressingRow_etcSpinnerRow = 0x7f0900ea;

    public static final int deviceWizardFragment_createSection_etcFormSubmitSection = 0x7f0900eb;

    public static final int deviceWizardFragment_deviceAmount_etcTextInputEditText = 0x7f0900ec;

    public static final int deviceWizardFragment_footprintRow_linearLayout = 0x7f0900ed;

    public static final int deviceWizardFragment_footprintSection_linearLayout = 0x7f0900ee;

    public static final int deviceWizardFragment_footprintValue_textView = 0x7f0900ef;

    public static final int deviceWizardFragment_formHeader_textView = 0x7f0900f0;

    public static final int deviceWizardFragment_gapRow_etcSpinnerRow = 0x7f0900f1;

    public static final int deviceWizardFragment_groupNameRow_linearLayout = 0x7f0900f2;

    public static final int deviceWizardFragment_groupName_etcTextInputEditText = 0x7f0900f3;

    public static final int deviceWizardFragment_groupSection_linearLayout = 0x7f0900f4;

    public static final int deviceWizardFragment_group_etcSwitch = 0x7f0900f5;

    public static final int deviceWizardFragment_issues_etcImageButton = 0x7f0900f6;

    public static final int deviceWizardFragment_labelingRow_linearLayout = 0x7f0900f7;

    public static final int deviceWizardFragment_labeling_button = 0x7f0900f8;

    public static final int deviceWizardFragment_modeRow_etcSpinnerRow = 0x7f0900f9;

    public static final int deviceWizardFragment_offsetRow_etcSpinnerRow = 0x7f0900fa;

    public static final int deviceWizardFragment_parametersRow_linearLayout = 0x7f0900fb;

    public static final int deviceWizardFragment_parameters_button = 0x7f0900fc;

    public static final int deviceWizardFragment_rdmLabelRow_linearLayout = 0x7f0900fd;

    public static final int deviceWizardFragment_rdmLabel_etcTextInputEditText = 0x7f0900fe;

    public static final int deviceWizardFragment_root_constraintLayout = 0x7f0900ff;

    public static final int deviceWizardFragment_root_scrollView = 0x7f090100;

    public static final int deviceWizardFragment_settingsSection_linearLayout = 0x7f090101;

    public static final int deviceWizardFragment_standardConfigurationsSection_linearLayout = 0x7f090102;

    public static final int deviceWizardFragment_subRoot_constraintLayout = 0x7f090103;

    public static final int deviceWizardFragment_toolbar_etcOneButtonToolbar = 0x7f090104;

    /**
     * devicesViewActivity_ (0x105, 0x106) sorts ahead of devicesViewFragment because 'A' (0x41) is
     * below 'F' (0x46). These are also the first devicesView... names after all the
     * deviceWizardFragment ones, because "device" followed by 's' comes after "device" followed by
     * a capital letter.
     */
    public static final int devicesViewActivity_fragmentContainer_constraintLayout = 0x7f090105;

    public static final int devicesViewActivity_navHostFragment_fragment = 0x7f090106;

    /**
     * The bare devicesViewFragment (0x107) opens a range through 0x117 that holds seventeen names.
     * Sixteen are declared here as constants. The seventeenth,
     * devicesViewFragment_groups_recyclerView, takes 0x112 and is assigned in the static
     * initializer below.
     */
    public static final int devicesViewFragment = 0x7f090107;

    public static final int devicesViewFragment_bottomNavigationBar_toolbar = 0x7f090108;

    public static final int devicesViewFragment_bridges_etcImageButton = 0x7f090109;

    public static final int devicesViewFragment_contentSection_constraintLayout = 0x7f09010a;

    public static final int devicesViewFragment_deviceConfiguration_etcImageButton = 0x7f09010b;

    public static final int devicesViewFragment_deviceTiles_recyclerView = 0x7f09010c;

    public static final int devicesViewFragment_deviceWizard_etcImageButton = 0x7f09010d;

    public static final int devicesViewFragment_emptyDevicesViewCircle_etcCircle = 0x7f09010e;

    public static final int devicesViewFragment_emptyDevicesViewFrame_constraintLayout = 0x7f09010f;

    public static final int devicesViewFragment_emptyDevicesViewPhone_imageView = 0x7f090110;

    /**
     * emptyDevicesView_linearLayout (0x111) is the last devicesViewFragment_ name before the one
     * value this group hands to the static initializer. emptyDevicesViewCircle,
     * emptyDevicesViewFrame and emptyDevicesViewPhone come before it because capital letters sort
     * below '_'.
     */
    public static final int devicesViewFragment_emptyDevicesView_linearLayout = 0x7f090111;

    /**
     * Traced: this value is 0x113, skipping 0x112. In sort order, "groups" falls between
     * "emptyDevicesView_..." and "issues" ('e' < 'g' < 'i'), and the static initializer gives
     * devicesViewFragment_groups_recyclerView exactly 0x7f090112.
     */
    public static final int devicesViewFragment_issues_etcImageButton = 0x7f090113;

    public static final int devicesViewFragment_nfc_etcImageButton = 0x7f090114;

    public static final int devicesViewFragment_options_etcImageButton = 0x7f090115;

    public static final int devicesViewFragment_toolbarHeader_textView = 0x7f090116;

    public static final int devicesViewFragment_topNavigationBar_toolbar = 0x7f090117;

    /**
     * The bare devicesViewOptionsFragment (0x118) opens 33 values through 0x138. This whole group
     * comes after every devicesViewFragment_ name because 'O' (0x4F) sorts above 'F' (0x46), the
     * reverse of what happened with the action_devicesView... names, where 'O' was set against
     * '_'.
     */
    public static final int devicesViewOptionsFragment = 0x7f090118;

    public static final int devicesViewOptionsFragment_aboutButton_button = 0x7f090119;

    public static final int devicesViewOptionsFragment_aboutRow_linearLayout = 0x7f09011a;

    public static final int devicesViewOptionsFragment_crashReportingInput_etcSwitch = 0x7f09011b;

    public static final int devicesViewOptionsFragment_crashReportingOffLabel_textView = 0x7f09011c;

    public static final int devicesViewOptionsFragment_crashReportingOnLabel_textView = 0x7f09011d;

    public static final int devicesViewOptionsFragment_crashReportingPrivacyPolicyLink_textView = 0x7f09011e;

    public static final int devicesViewOptionsFragment_crashReportingPrivacyPolicyRow_linearLayout = 0x7f09011f;

    public static final int devicesViewOptionsFragment_crashReportingSectionHeader_linearLayout = 0x7f090120;

    public static final int devicesViewOptionsFragment_crashReportingSectionHeader_textView = 0x7f090121;

    public static final int devicesViewOptionsFragment_crashReportingSection_linearLayout = 0x7f090122;

    public static final int devicesViewOptionsFragment_displayOptionsSection_linearLayout = 0x7f090123;

    public static final int devicesViewOptionsFragment_forumButton_button = 0x7f090124;

    public static final int devicesViewOptionsFragment_forumRowLabel_textView = 0x7f090125;

    public static final int devicesViewOptionsFragment_forumRow_linearLayout = 0x7f090126;

    public static final int devicesViewOptionsFragment_helpButton_button = 0x7f090127;

    public static final int devicesViewOptionsFragment_helpRow_linearLayout = 0x7f090128;

    /**
     * The four _etcRadioButton names (identifyOption 0x129, standardOption 0x132, tableOption
     * 0x133, tombstoneOption 0x134) are spread out rather than grouped, since the role part is
     * sorted first and the widget kind only last.
     */
    public static final int devicesViewOptionsFragment_identifyOption_etcRadioButton = 0x7f090129;

    public static final int devicesViewOptionsFragment_informationSectionHeader_textView = 0x7f09012a;

    public static final int devicesViewOptionsFragment_informationSection_linearLayout = 0x7f09012b;

    public static final int devicesViewOptionsFragment_modeGroup_radioGroup = 0x7f09012c;

    public static final int devicesViewOptionsFragment_modeHeader_linearLayout = 0x7f09012d;

    public static final int devicesViewOptionsFragment_modeSectionHeader_textView = 0x7f09012e;

    public static final int devicesViewOptionsFragment_modeSection_linearLayout = 0x7f09012f;

    public static final int devicesViewOptionsFragment_root_constraintLayout = 0x7f090130;

    public static final int devicesViewOptionsFragment_root_scrollView = 0x7f090131;

    public static final int devicesViewOptionsFragment_standardOption_etcRadioButton = 0x7f090132;

    public static final int devicesViewOptionsFragment_tableOption_etcRadioButton = 0x7f090133;

    public static final int devicesViewOptionsFragment_tombstoneOption_etcRadioButton = 0x7f090134;

    public static final int devicesViewOptionsFragment_toolbar_etcOneButtonToolbar = 0x7f090135;

    public static final int devicesViewOptionsFragment_viewModeGroup_radioGroup = 0x7f090136;

    public static final int devicesViewOptionsFragment_viewModeSectionHeader_textView = 0x7f090137;

    public static final int devicesViewOptionsFragment_viewModeSection_linearLayout = 0x7f090138;

    /**
     * devices_view (0x139) comes right after every devicesViewOptionsFragment_ name, because in
     * "devices_" the '_' (0x5F) sorts above the capital 'V' (0x56) of "devicesView".
     */
    public static final int devices_view = 0x7f090139;

    public static final int dialog_button = 0x7f09013a;

    public static final int dimensions = 0x7f09013b;

    public static final int direct = 0x7f09013c;

    public static final int disableHome = 0x7f09013d;

    public static final int dropdown_menu = 0x7f09013e;

    public static final int edit_query = 0x7f09013f;

    public static final int end = 0x7f090140;

    public static final int end_padder = 0x7f090141;

    public static final int enterAlways = 0x7f090142;

    public static final int enterAlwaysCollapsed = 0x7f090143;

    /**
     * The etc-prefixed groups give the inner parts of shared widgets: etcFormSubmitSection_
     * (0x144), etcOneButtonToolbar_ (0x145–0x147), etcSpinnerRow_ (0x148, 0x149) and
     * etcTwoButtonToolbar_ (0x14a–0x14e). Screen names ending in such a widget kind, like
     * aboutFragment_toolbar_etcOneButtonToolbar, have their own values apart from these inner-part
     * values.
     */
    public static final int etcFormSubmitSection_submit_button = 0x7f090144;

    public static final int etcOneButtonToolbar_button_etcImageButton = 0x7f090145;

    public static final int etcOneButtonToolbar_headerSection_cardView = 0x7f090146;

    public static final int etcOneButtonToolbar_pageHeader_textView = 0x7f090147;

    public static final int etcSpinnerRow_header_textView = 0x7f090148;

    public static final int etcSpinnerRow_spinner_etcSpinner = 0x7f090149;

    public static final int etcTwoButtonToolbar_headerSection_cardView = 0x7f09014a;

    public static final int etcTwoButtonToolbar_leftButton_button = 0x7f09014b;

    public static final int etcTwoButtonToolbar_pageHeader_textView = 0x7f09014c;

    public static final int etcTwoButtonToolbar_rightButton_button = 0x7f09014d;

    public static final int etcTwoButtonToolbar_subHeader_textView = 0x7f09014e;

    public static final int exitUntilCollapsed = 0x7f09014f;

    public static final int expand_activities_button = 0x7f090150;

    public static final int expanded_menu = 0x7f090151;

    public static final int fade = 0x7f090152;

    /**
     * The bare featuredFixtureLibraryFragment (0x153) and its six prefixed names run to 0x159. The
     * single featuredFixturesLibraryFragment_manufacturersList_recyclerView comes after them at
     * 0x15a, since 'L' sorts below 's' at the point where the two prefixes differ.
     */
    public static final int featuredFixtureLibraryFragment = 0x7f090153;

    public static final int featuredFixtureLibraryFragment_featuredListEmptyTooltip_textView = 0x7f090154;

    public static final int featuredFixtureLibraryFragment_featuredListSection_linearLayout = 0x7f090155;

    public static final int featuredFixtureLibraryFragment_featuredList_recyclerView = 0x7f090156;

    public static final int featuredFixtureLibraryFragment_featuredSectionHeader_textView = 0x7f090157;

    public static final int featuredFixtureLibraryFragment_manufacturersSectionHeader_textView = 0x7f090158;

    public static final int featuredFixtureLibraryFragment_toolbar_etcOneButtonToolbar = 0x7f090159;

    public static final int featuredFixturesLibraryFragment_manufacturersList_recyclerView = 0x7f09015a;

    public static final int fill = 0x7f09015b;

    public static final int fill_horizontal = 0x7f09015c;

    public static final int fill_vertical = 0x7f09015d;

    public static final int filled = 0x7f09015e;

    public static final int filter_chip = 0x7f09015f;

    public static final int fitToContents = 0x7f090160;

    public static final int fixed = 0x7f090161;

    /**
     * The bare fixturesFragment takes 0x162, and its first listed prefixed name,
     * root_constraintLayout, takes 0x164. The skipped 0x163 belongs to
     * fixturesFragment_fixtures_recyclerView, assigned in the static initializer, since "fixtures"
     * sorts before "root".
     */
    public static final int fixturesFragment = 0x7f090162;

    /**
     * fixturesFragment_ names take 0x164 through 0x169 from here on. Like the bare name above
     * them, their values are compile-time constants, while the one name between them in sort order
     * is not.
     */
    public static final int fixturesFragment_root_constraintLayout = 0x7f090164;

    public static final int fixturesFragment_root_scrollView = 0x7f090165;

    public static final int fixturesFragment_searchBar_editText = 0x7f090166;

    public static final int fixturesFragment_searchBar_linearLayout = 0x7f090167;

    public static final int fixturesFragment_searchBar_textInputLayout = 0x7f090168;

    public static final int fixturesFragment_toolbar_etcOneButtonToolbar = 0x7f090169;

    public static final int forever = 0x7f09016a;

    public static final int ghost_view = 0x7f09016b;

    public static final int ghost_view_holder = 0x7f09016c;

    public static final int gone = 0x7f09016d;

    /**
     * groupContextMenu_ items take 0x16e through 0x171. deleteGroupAndDevices (0x16e) comes before
     * delete_ (0x16f) because 'G' (0x47) is below '_' (0x5F); after them come groupTile_
     * (0x172–0x174), then group_divider (0x175) and groups (0x176).
     */
    public static final int groupContextMenu_deleteGroupAndDevices_item = 0x7f09016e;

    public static final int groupContextMenu_delete_item = 0x7f09016f;

    public static final int groupContextMenu_rename_item = 0x7f090170;

    public static final int groupContextMenu_update_item = 0x7f090171;

    public static final int groupTile_border_linearLayout = 0x7f090172;

    public static final int groupTile_name_textView = 0x7f090173;

    public static final int groupTile_tile_cardView = 0x7f090174;

    public static final int group_divider = 0x7f090175;

    public static final int groups = 0x7f090176;

    public static final int hideable = 0x7f090177;

    public static final int home = 0x7f090178;

    public static final int homeAsUp = 0x7f090179;

    public static final int horizontal = 0x7f09017a;

    public static final int icon = 0x7f09017b;

    public static final int icon_group = 0x7f09017c;

    public static final int ifRoom = 0x7f09017d;

    public static final int image = 0x7f09017e;

    public static final int info = 0x7f09017f;

    public static final int invisible = 0x7f090180;

    /**
     * The issues names fall into four runs: the bare issuesFragment and its six names
     * (0x181–0x187), issuesList_ (0x188–0x18b), the bare issuesSummaryFragment and its four names
     * (0x18c–0x190), and issuesSummaryList_ (0x191–0x196). "Fragment" sorts before "List" and
     * "List" before "Summary".
     */
    public static final int issuesFragment = 0x7f090181;

    public static final int issuesFragment_dmxIssues_recyclerView = 0x7f090182;

    public static final int issuesFragment_labelIssues_recyclerView = 0x7f090183;

    public static final int issuesFragment_pageTab_tabLayout = 0x7f090184;

    public static final int issuesFragment_root_constraintLayout = 0x7f090185;

    public static final int issuesFragment_toolbar_etcOneButtonToolbar = 0x7f090186;

    public static final int issuesFragment_tooltip_textView = 0x7f090187;

    public static final int issuesList_label_textView = 0x7f090188;

    public static final int issuesList_navigateArrow_appCompatImageView = 0x7f090189;

    public static final int issuesList_root_linearLayout = 0x7f09018a;

    public static final int issuesList_subLabel_textView = 0x7f09018b;

    public static final int issuesSummaryFragment = 0x7f09018c;

    public static final int issuesSummaryFragment_issues_recyclerView = 0x7f09018d;

    public static final int issuesSummaryFragment_root_constraintLayout = 0x7f09018e;

    public static final int issuesSummaryFragment_toolbar_etcOneButtonToolbar = 0x7f09018f;

    public static final int issuesSummaryFragment_tooltip_textView = 0x7f090190;

    public static final int issuesSummaryList_address_textView = 0x7f090191;

    public static final int issuesSummaryList_label_textView = 0x7f090192;

    public static final int issuesSummaryList_mode_textView = 0x7f090193;

    public static final int issuesSummaryList_model_textView = 0x7f090194;

    public static final int issuesSummaryList_navigateArrow_appCompatImageView = 0x7f090195;

    public static final int issuesSummaryList_root_linearLayout = 0x7f090196;

    public static final int italic = 0x7f090197;

    public static final int item_touch_helper_previous_elevation = 0x7f090198;

    public static final int labeled = 0x7f090199;

    /**
     * The bare labelingFragment (0x19a) and four preview names (0x19b–0x19e) are separate from the
     * deviceLabelingFragment_ group at 0xd0–0xdb. Labeling names are therefore not all in one
     * range.
     */
    public static final int labelingFragment = 0x7f09019a;

    public static final int labelingFragment_firstLabelNumberPreview_textView = 0x7f09019b;

    public static final int labelingFragment_firstLabelTextPreview_textView = 0x7f09019c;

    public static final int labelingFragment_lastLabelNumberPreview_textView = 0x7f09019d;

    public static final int labelingFragment_lastLabelTextPreview_textView = 0x7f09019e;

    public static final int largeLabel = 0x7f09019f;

    public static final int left = 0x7f0901a0;

    public static final int line1 = 0x7f0901a1;

    public static final int line3 = 0x7f0901a2;

    public static final int listMode = 0x7f0901a3;

    public static final int list_item = 0x7f0901a4;

    public static final int masked = 0x7f0901a5;

    public static final int media_actions = 0x7f0901a6;

    public static final int message = 0x7f0901a7;

    public static final int middle = 0x7f0901a8;

    public static final int mini = 0x7f0901a9;

    public static final int month_grid = 0x7f0901aa;

    public static final int month_navigation_bar = 0x7f0901ab;

    public static final int month_navigation_fragment_toggle = 0x7f0901ac;

    public static final int month_navigation_next = 0x7f0901ad;

    public static final int month_navigation_previous = 0x7f0901ae;

    public static final int month_title = 0x7f0901af;

    /**
     * The twenty mtrl_ names take 0x1b0 through 0x1c3, with mtrl_calendar_ first, then mtrl_card_,
     * mtrl_child_, mtrl_internal_, and mtrl_picker_ last, in plain letter order of the second
     * word.
     */
    public static final int mtrl_calendar_day_selector_frame = 0x7f0901b0;

    public static final int mtrl_calendar_days_of_week = 0x7f0901b1;

    public static final int mtrl_calendar_frame = 0x7f0901b2;

    public static final int mtrl_calendar_main_pane = 0x7f0901b3;

    public static final int mtrl_calendar_months = 0x7f0901b4;

    public static final int mtrl_calendar_selection_frame = 0x7f0901b5;

    public static final int mtrl_calendar_text_input_frame = 0x7f0901b6;

    public static final int mtrl_calendar_year_selector_frame = 0x7f0901b7;

    public static final int mtrl_card_checked_layer_id = 0x7f0901b8;

    public static final int mtrl_child_content_container = 0x7f0901b9;

    public static final int mtrl_internal_children_alpha_tag = 0x7f0901ba;

    public static final int mtrl_picker_fullscreen = 0x7f0901bb;

    public static final int mtrl_picker_header = 0x7f0901bc;

    public static final int mtrl_picker_header_selection_text = 0x7f0901bd;

    public static final int mtrl_picker_header_title_and_selection = 0x7f0901be;

    public static final int mtrl_picker_header_toggle = 0x7f0901bf;

    public static final int mtrl_picker_text_input_date = 0x7f0901c0;

    public static final int mtrl_picker_text_input_range_end = 0x7f0901c1;

    public static final int mtrl_picker_text_input_range_start = 0x7f0901c2;

    public static final int mtrl_picker_title_text = 0x7f0901c3;

    public static final int multiply = 0x7f0901c4;

    /**
     * The four navRowList_ names take 0x1c5 through 0x1c8. nav_controller_view_tag (0x1c9) and
     * navigation_header_container (0x1ca) come after them because 'R' (0x52) is below '_' (0x5F),
     * which is below 'i'.
     */
    public static final int navRowList_favoriteIndicator_appCompatImageView = 0x7f0901c5;

    public static final int navRowList_label_textView = 0x7f0901c6;

    public static final int navRowList_navigateArrow_appCompatImageView = 0x7f0901c7;

    public static final int navRowList_root_linearLayout = 0x7f0901c8;

    public static final int nav_controller_view_tag = 0x7f0901c9;

    public static final int navigation_header_container = 0x7f0901ca;

    public static final int never = 0x7f0901cb;

    /**
     * The bare nfcDeviceConfigurationFragment (0x1cc) begins twenty values through 0x1df.
     * multiverseShowKey_ (0x1d6) comes before mvShowKeyRow_ (0x1d7) because 'u' (0x75) is below
     * 'v' (0x76), so the two show-key names are next to each other only by chance of spelling.
     */
    public static final int nfcDeviceConfigurationFragment = 0x7f0901cc;

    public static final int nfcDeviceConfigurationFragment_address_etcTextInputEditText = 0x7f0901cd;

    public static final int nfcDeviceConfigurationFragment_deviceLabel_etcTextInputEditText = 0x7f0901ce;

    public static final int nfcDeviceConfigurationFragment_deviceLabel_textInputLayout = 0x7f0901cf;

    public static final int nfcDeviceConfigurationFragment_dmxLossBehaviorRow_etcSpinnerRow = 0x7f0901d0;

    public static final int nfcDeviceConfigurationFragment_fixtureUIConfigurationsSection_linearLayout = 0x7f0901d1;

    public static final int nfcDeviceConfigurationFragment_modeRow_etcSpinnerRow = 0x7f0901d2;

    public static final int nfcDeviceConfigurationFragment_multiverseConfigurations_linearLayout = 0x7f0901d3;

    public static final int nfcDeviceConfigurationFragment_multiverseEnabled_etcSwitch = 0x7f0901d4;

    public static final int nfcDeviceConfigurationFragment_multiverseShowIdRow_etcSpinnerRow = 0x7f0901d5;

    public static final int nfcDeviceConfigurationFragment_multiverseShowKey_etcTextInputEditText = 0x7f0901d6;

    public static final int nfcDeviceConfigurationFragment_mvShowKeyRow_linearLayout = 0x7f0901d7;

    public static final int nfcDeviceConfigurationFragment_push_etcFormSubmitSection = 0x7f0901d8;

    public static final int nfcDeviceConfigurationFragment_root_constraintLayout = 0x7f0901d9;

    public static final int nfcDeviceConfigurationFragment_root_scrollView = 0x7f0901da;

    public static final int nfcDeviceConfigurationFragment_standardConfigurationsSection_linearLayout = 0x7f0901db;

    public static final int nfcDeviceConfigurationFragment_toolbar_etcOneButtonToolbar = 0x7f0901dc;

    public static final int nfcDeviceConfigurationFragment_uiLevelPreview_textView = 0x7f0901dd;

    public static final int nfcDeviceConfigurationFragment_uiLevel_seekBar = 0x7f0901de;

    public static final int nfcDeviceConfigurationFragment_uiTimeoutRow_etcSpinnerRow = 0x7f0901df;

    /**
     * The nfc menu item names take 0x1e0 through 0x1e4. nfcDeviceSelectedMenu comes first, and the
     * two nfcEmptySelection prefixes follow by their exact spelling. They sit between the
     * nfcDeviceConfigurationFragment and nfcSetAddressFragment groups because 'E' (0x45) sorts
     * below 'S' (0x53).
     */
    public static final int nfcDeviceSelectedMenu_pushConfiguration_item = 0x7f0901e0;

    public static final int nfcEmptySelectionMenu_resetConfiguration_item = 0x7f0901e1;

    public static final int nfcEmptySelectionMenu_setAddress_item = 0x7f0901e2;

    public static final int nfcEmptySelectionMenu_setPreset_item = 0x7f0901e3;

    public static final int nfcEmptySelectionMeu_pullConfiguration_item = 0x7f0901e4;

    /**
     * The bare nfcSetAddressFragment (0x1e5) and its twelve names run to 0x1f1, thirteen values.
     * Its roles (addressRow, address, addressingHint, addressingRow, gapRow, inputsSection,
     * modeRow, offsetRow, push, root ×2, toolbar) follow the same order rule as
     * deviceWizardFragment's matching roles.
     */
    public static final int nfcSetAddressFragment = 0x7f0901e5;

    public static final int nfcSetAddressFragment_addressRow_linearLayout = 0x7f0901e6;

    public static final int nfcSetAddressFragment_address_etcTextInputEditText = 0x7f0901e7;

    public static final int nfcSetAddressFragment_addressingHint_textView = 0x7f0901e8;

    public static final int nfcSetAddressFragment_addressingRow_etcSpinnerRow = 0x7f0901e9;

    public static final int nfcSetAddressFragment_gapRow_etcSpinnerRow = 0x7f0901ea;

    public static final int nfcSetAddressFragment_inputsSection_linearLayout = 0x7f0901eb;

    public static final int nfcSetAddressFragment_modeRow_etcSpinnerRow = 0x7f0901ec;

    public static final int nfcSetAddressFragment_offsetRow_etcSpinnerRow = 0x7f0901ed;

    public static final int nfcSetAddressFragment_push_etcFormSubmitSection = 0x7f0901ee;

    public static final int nfcSetAddressFragment_root_constraintLayout = 0x7f0901ef;

    public static final int nfcSetAddressFragment_root_scrollView = 0x7f0901f0;

    public static final int nfcSetAddressFragment_toolbar_etcOneButtonToolbar = 0x7f0901f1;

    public static final int noScroll = 0x7f0901f2;

    public static final int none = 0x7f0901f3;

    public static final int normal = 0x7f0901f4;

    public static final int notification_background = 0x7f0901f5;

    public static final int notification_main_column = 0x7f0901f6;

    public static final int notification_main_column_container = 0x7f0901f7;

    public static final int off = 0x7f0901f8;

    public static final int on = 0x7f0901f9;

    /**
     * All onBoard... names (0x1fa–0x201) come before the bare onboardFragment (0x202): after "on",
     * capital 'B' (0x42) is far below lower-case 'b' (0x62). onBoardContentFragment_ comes before
     * onBoardFragment_ because 'C' is below 'F'.
     */
    public static final int onBoardContentFragment_root_scrollView = 0x7f0901fa;

    public static final int onBoardFragment_description_textView = 0x7f0901fb;

    public static final int onBoardFragment_dismissButton_appCompatImageButton = 0x7f0901fc;

    public static final int onBoardFragment_icon_imageView = 0x7f0901fd;

    public static final int onBoardFragment_indicatorRow_constraintLayout = 0x7f0901fe;

    public static final int onBoardFragment_indicator_scrollingPagerIndicator = 0x7f0901ff;

    public static final int onBoardFragment_pages_viewPager2 = 0x7f090200;

    public static final int onBoardFragment_title_textView = 0x7f090201;

    public static final int onboardFragment = 0x7f090202;

    public static final int outline = 0x7f090203;

    public static final int packed = 0x7f090204;

    /**
     * The bare pairFragment (0x205) begins thirteen values through 0x211. previewArrowIcon,
     * previewSection and the previewTarget... names go by their capital letters A < S < T, and the
     * two _deviceTombstone widgets land at 0x20f and 0x211.
     */
    public static final int pairFragment = 0x7f090205;

    public static final int pairFragment_bottomNavigationBar_toolbar = 0x7f090206;

    public static final int pairFragment_devicesSection_constraintLayout = 0x7f090207;

    public static final int pairFragment_devices_recyclerView = 0x7f090208;

    public static final int pairFragment_identify_etcButton = 0x7f090209;

    public static final int pairFragment_pair_etcButton = 0x7f09020a;

    public static final int pairFragment_previewArrowIcon_imageView = 0x7f09020b;

    public static final int pairFragment_previewSection_constraintLayout = 0x7f09020c;

    public static final int pairFragment_previewTargetDeviceLabel_textView = 0x7f09020d;

    public static final int pairFragment_previewTargetDeviceModeName_textView = 0x7f09020e;

    public static final int pairFragment_previewTargetTombstone_deviceTombstone = 0x7f09020f;

    public static final int pairFragment_topNavigationBar_toolbar = 0x7f090210;

    public static final int pairFragment_unpairedDeviceTombstone_deviceTombstone = 0x7f090211;

    public static final int parallax = 0x7f090212;

    /**
     * The parameters names form three runs: the bare parametersFragment and five prefixed names
     * (0x213–0x218), parametersList_ (0x219–0x21c), and parametersPageFragment_ (0x21d–0x225).
     * "Fragment" sorts before "List", and "List" before "PageFragment".
     */
    public static final int parametersFragment = 0x7f090213;

    public static final int parametersFragment_indicatorRow_constraintLayout = 0x7f090214;

    public static final int parametersFragment_indicator_scrollingPagerIndicator = 0x7f090215;

    public static final int parametersFragment_pages_viewPager2 = 0x7f090216;

    public static final int parametersFragment_root_constraintLayout = 0x7f090217;

    public static final int parametersFragment_toolbar_etcOneButtonToolbar = 0x7f090218;

    public static final int parametersList_address_textView = 0x7f090219;

    public static final int parametersList_dmxSlots_textView = 0x7f09021a;

    public static final int parametersList_label_textView = 0x7f09021b;

    public static final int parametersList_section_cardView = 0x7f09021c;

    public static final int parametersPageFragment_addressTableHeader_textView = 0x7f09021d;

    public static final int parametersPageFragment_deviceLabel_textView = 0x7f09021e;

    public static final int parametersPageFragment_dmxSlotsTableHeader_textView = 0x7f09021f;

    public static final int parametersPageFragment_headerSection_linearLayout = 0x7f090220;

    public static final int parametersPageFragment_parameterTableHeader_textView = 0x7f090221;

    public static final int parametersPageFragment_parameters_recyclerView = 0x7f090222;

    public static final int parametersPageFragment_root_constraintLayout = 0x7f090223;

    public static final int parametersPageFragment_root_scrollView = 0x7f090224;

    public static final int parametersPageFragment_section_cardView = 0x7f090225;

    public static final int parent = 0x7f090226;

    public static final int parentPanel = 0x7f090227;

    public static final int parent_matrix = 0x7f090228;

    public static final int password_toggle = 0x7f090229;

    public static final int peekHeight = 0x7f09022a;

    public static final int percent = 0x7f09022b;

    public static final int pin = 0x7f09022c;

    public static final int progress_circular = 0x7f09022d;

    public static final int progress_horizontal = 0x7f09022e;

    public static final int radio = 0x7f09022f;

    public static final int right = 0x7f090230;

    public static final int right_icon = 0x7f090231;

    public static final int right_side = 0x7f090232;

    public static final int rounded = 0x7f090233;

    public static final int save_non_transition_alpha = 0x7f090234;

    public static final int save_overlay_view = 0x7f090235;

    public static final int scale = 0x7f090236;

    public static final int screen = 0x7f090237;

    public static final int scroll = 0x7f090238;

    public static final int scrollIndicatorDown = 0x7f090239;

    public static final int scrollIndicatorUp = 0x7f09023a;

    public static final int scrollView = 0x7f09023b;

    public static final int scrollable = 0x7f09023c;

    public static final int search_badge = 0x7f09023d;

    public static final int search_bar = 0x7f09023e;

    public static final int search_button = 0x7f09023f;

    public static final int search_close_btn = 0x7f090240;

    public static final int search_edit_frame = 0x7f090241;

    public static final int search_go_btn = 0x7f090242;

    public static final int search_mag_icon = 0x7f090243;

    public static final int search_plate = 0x7f090244;

    public static final int search_src_text = 0x7f090245;

    public static final int search_voice_btn = 0x7f090246;

    /**
     * selectAllGroupContextMenu_deleteOffline_item (0x247) is the only entry with its prefix. It
     * sorts before select_dialog_listview (0x248) because 'A' (0x41) is below '_' (0x5F).
     */
    public static final int selectAllGroupContextMenu_deleteOffline_item = 0x7f090247;

    public static final int select_dialog_listview = 0x7f090248;

    public static final int selected = 0x7f090249;

    public static final int shortcut = 0x7f09024a;

    public static final int showCustom = 0x7f09024b;

    public static final int showHome = 0x7f09024c;

    public static final int showTitle = 0x7f09024d;

    public static final int skipCollapsed = 0x7f09024e;

    public static final int slide = 0x7f09024f;

    public static final int smallLabel = 0x7f090250;

    public static final int snackbar_action = 0x7f090251;

    public static final int snackbar_text = 0x7f090252;

    public static final int snap = 0x7f090253;

    public static final int snapMargins = 0x7f090254;

    public static final int spacer = 0x7f090255;

    public static final int split_action_bar = 0x7f090256;

    public static final int spread = 0x7f090257;

    public static final int spread_inside = 0x7f090258;

    public static final int src_atop = 0x7f090259;

    public static final int src_in = 0x7f09025a;

    public static final int src_over = 0x7f09025b;

    public static final int standard = 0x7f09025c;

    public static final int start = 0x7f09025d;

    public static final int status_bar_latest_event_content = 0x7f09025e;

    public static final int stretch = 0x7f09025f;

    public static final int submenuarrow = 0x7f090260;

    public static final int submit_area = 0x7f090261;

    public static final int tabMode = 0x7f090262;

    /**
     * The tag_ names take 0x263 through 0x26a in letter order of their second word. Like every
     * constant here they are plain ints; nothing in this class ties them to any use different from
     * the other names.
     */
    public static final int tag_accessibility_actions = 0x7f090263;

    public static final int tag_accessibility_clickable_spans = 0x7f090264;

    public static final int tag_accessibility_heading = 0x7f090265;

    public static final int tag_accessibility_pane_title = 0x7f090266;

    public static final int tag_screen_reader_focusable = 0x7f090267;

    public static final int tag_transition_group = 0x7f090268;

    public static final int tag_unhandled_key_event_manager = 0x7f090269;

    public static final int tag_unhandled_key_listeners = 0x7f09026a;

    public static final int test_checkbox_android_button_tint = 0x7f09026b;

    public static final int test_checkbox_app_button_tint = 0x7f09026c;

    public static final int text = 0x7f09026d;

    public static final int text2 = 0x7f09026e;

    public static final int textEnd = 0x7f09026f;

    /**
     * The five textInputAlertDialog_ names take 0x270 through 0x274. They sort after text2 (0x26e)
     * and textEnd (0x26f) because in "textI" the 'I' (0x49) sorts above 'E' (0x45), and before
     * textSpacerNoButtons because 'I' is below 'S'.
     */
    public static final int textInputAlertDialog_input_editText = 0x7f090270;

    public static final int textInputAlertDialog_leftButton_button = 0x7f090271;

    public static final int textInputAlertDialog_message_textView = 0x7f090272;

    public static final int textInputAlertDialog_rightButton_button = 0x7f090273;

    public static final int textInputAlertDialog_title_textView = 0x7f090274;

    public static final int textSpacerNoButtons = 0x7f090275;

    public static final int textSpacerNoTitle = 0x7f090276;

    public static final int textStart = 0x7f090277;

    public static final int text_input_end_icon = 0x7f090278;

    public static final int text_input_start_icon = 0x7f090279;

    public static final int textinput_counter = 0x7f09027a;

    public static final int textinput_error = 0x7f09027b;

    public static final int textinput_helper_text = 0x7f09027c;

    public static final int time = 0x7f09027d;

    public static final int title = 0x7f09027e;

    public static final int titleDividerNoCustom = 0x7f09027f;

    public static final int title_template = 0x7f090280;

    public static final int top = 0x7f090281;

    public static final int topPanel = 0x7f090282;

    public static final int touch_outside = 0x7f090283;

    public static final int transition_current_scene = 0x7f090284;

    public static final int transition_layout_save = 0x7f090285;

    public static final int transition_position = 0x7f090286;

    public static final int transition_scene_layoutid_cache = 0x7f090287;

    public static final int transition_transform = 0x7f090288;

    public static final int unchecked = 0x7f090289;

    public static final int uniform = 0x7f09028a;

    public static final int unlabeled = 0x7f09028b;

    public static final int up = 0x7f09028c;

    public static final int useLogo = 0x7f09028d;

    public static final int vertical = 0x7f09028e;

    public static final int view_offset_helper = 0x7f09028f;

    public static final int visible = 0x7f090290;

    public static final int withText = 0x7f090291;

    public static final int wrap = 0x7f090292;

    /**
     * This is the largest value in the class: 0x7f090293 = 2,131,296,256 + 659 = 2,131,296,915.
     * Counting 0x0000 through 0x0293 gives 660 values, the 658 constants plus the two static
     * fields, so no value after this is in use and none before it is shared.
     */
    public static final int wrap_content = 0x7f090293;

    /**
     * A blank final: Java requires exactly one assignment in a static initializer, and a second
     * assignment or none at all fails to compile. Since it is not a constant variable, other
     * classes read it at run time rather than copying the value in, and it cannot be used as a
     * switch case label.
     */
    public static final int devicesViewFragment_groups_recyclerView;

    /**
     * Same rules as the field above. Reading this field or the previous one from another class
     * starts ViewIds initialization if it has not yet happened; reading any of the 658 constant
     * fields does not, because their values are already copied into the reading class.
     */
    public static final int fixturesFragment_fixtures_recyclerView;

    // These two ids are assigned at class initialization rather than as compile-time constants.
    static {
        // Traced value: 0x7f090112 fills the one gap between
        // devicesViewFragment_emptyDevicesView_linearLayout (0x111) and
        // devicesViewFragment_issues_etcImageButton (0x113). That is exactly where "groups" falls
        // in the sort order, so it matches the rule every constant above follows.
        devicesViewFragment_groups_recyclerView = 0x7f090112;
        // Traced value: 0x7f090163 fills the gap between fixturesFragment (0x162) and
        // fixturesFragment_root_constraintLayout (0x164). In sort order
        // "fixturesFragment_fixtures..." follows the bare name and comes before "..._root...",
        // because 'f' is below 'r'.
        fixturesFragment_fixtures_recyclerView = 0x7f090163;
    }

}
