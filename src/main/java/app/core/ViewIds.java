/*
 * Holds view resource ids as public static ints in two styles. Fixed int literals are named by
 * letter and grouped by case and suffix. Further fields copy an id from core.R.id under that id's
 * own name. Nothing here computes or checks the values; callers read the fields directly, and each
 * field gets its value when the class initialises. Across all literal groups, the value ranges do
 * not overlap and values rise in letter order within each group, so no two literal fields share a
 * value.
 */
package app.core;

import core.R;

/**
 * Resource IDs used throughout the application.
 */
public abstract class ViewIds {
    // Uppercase single letter IDs
    public static int viewA = 2131361935;
    /**
     * Values in this group climb from viewA to viewZ but leave gaps. A letter's value cannot be
     * worked out from its neighbour; for example, viewD and viewE are three apart.
     */
    public static int viewB = 2131361936;
    public static int viewC = 2131361937;
    public static int viewD = 2131361938;
    public static int viewE = 2131361941;
    public static int viewF = 2131361943;
    public static int viewG = 2131361953;
    public static int viewH = 2131361972;
    public static int viewI = 2131361983;
    public static int viewJ = 2131362048;
    public static int viewK = 2131362062;
    public static int viewL = 2131362079;
    public static int viewM = 2131362087;
    public static int viewN = 2131362088;
    public static int viewO = 2131362089;
    public static int viewP = 2131362090;
    public static int viewQ = 2131362094;
    public static int viewR = 2131362095;
    public static int viewS = 2131362096;
    public static int viewT = 2131362097;
    public static int viewU = 2131362098;
    public static int viewV = 2131362099;
    public static int viewW = 2131362100;
    public static int viewX = 2131362101;
    public static int viewY = 2131362102;
    /**
     * viewZ closes the single-letter group. Its value is below every zero-suffix literal.
     */
    public static int viewZ = 2131362103;
    
    // Uppercase with zero suffix
    public static int viewA0 = 2131362176;
    /**
     * viewB0 and viewC0 are adjacent, but other steps in this group skip values. For example,
     * viewC0 to viewD0 spans three.
     */
    public static int viewB0 = 2131362258;
    public static int viewC0 = 2131362259;
    public static int viewD0 = 2131362262;
    public static int viewE0 = 2131362274;
    public static int viewF0 = 2131362282;
    public static int viewG0 = 2131362290;
    public static int viewH0 = 2131362291;
    public static int viewI0 = 2131362292;
    public static int viewJ0 = 2131362293;
    public static int viewK0 = 2131362294;
    public static int viewL0 = 2131362295;
    public static int viewM0 = 2131362299;
    public static int viewN0 = 2131362300;
    public static int viewO0 = 2131362316;
    public static int viewP0 = 2131362317;
    public static int viewQ0 = 2131362318;
    public static int viewR0 = 2131362346;
    public static int viewS0 = 2131362351;
    public static int viewT0 = 2131362382;
    public static int viewU0 = 2131362407;
    public static int viewV0 = 2131362408;
    public static int viewW0 = 2131362409;
    public static int viewX0 = 2131362411;
    public static int viewY0 = 2131362415;
    /**
     * viewZ0 holds the largest uppercase literal. Every zero-suffix value lies above every
     * single-letter value.
     */
    public static int viewZ0 = 2131362427;
    
    // Lowercase, without and with numeric suffix
    public static int viewLowerA = 2131361868;
    /**
     * Every lowercase letter has a bare field and a 0-suffix field, and letters a to k also have a
     * 1-suffix field. Each kind draws on its own range of values.
     */
    public static int viewLowerA0 = 2131362104;
    /**
     * The 1-suffix values lie above every uppercase literal, starting one past viewZ0.
     */
    public static int viewLowerA1 = 2131362428;
    /**
     * Bare lowercase values are the smallest literals here and end at viewLowerZ, one below viewA.
     * viewLowerA sits far below viewLowerB, and from viewLowerB the values climb mostly in single
     * steps.
     */
    public static int viewLowerB = 2131361906;
    /**
     * Lowercase 0-suffix values start one past viewZ and stay below viewA0.
     */
    public static int viewLowerB0 = 2131362105;
    public static int viewLowerB1 = 2131362430;
    public static int viewLowerC = 2131361907;
    public static int viewLowerC0 = 2131362106;
    public static int viewLowerC1 = 2131362431;
    public static int viewLowerD = 2131361908;
    public static int viewLowerD0 = 2131362107;
    public static int viewLowerD1 = 2131362437;
    public static int viewLowerE = 2131361910;
    public static int viewLowerE0 = 2131362108;
    public static int viewLowerE1 = 2131362460;
    public static int viewLowerF = 2131361913;
    public static int viewLowerF0 = 2131362109;
    public static int viewLowerF1 = 2131362461;
    public static int viewLowerG = 2131361914;
    public static int viewLowerG0 = 2131362110;
    public static int viewLowerG1 = 2131362462;
    public static int viewLowerH = 2131361915;
    /**
     * viewLowerH0 breaks the run. viewLowerA0 to viewLowerG0 are consecutive, and the values jump
     * before viewLowerH0.
     */
    public static int viewLowerH0 = 2131362120;
    public static int viewLowerH1 = 2131362463;
    public static int viewLowerI = 2131361916;
    public static int viewLowerI0 = 2131362127;
    public static int viewLowerI1 = 2131362464;
    public static int viewLowerJ = 2131361917;
    public static int viewLowerJ0 = 2131362131;
    public static int viewLowerJ1 = 2131362467;
    public static int viewLowerK = 2131361918;
    /**
     * From viewLowerK0 to viewLowerZ0, the 0-suffix values run consecutively.
     */
    public static int viewLowerK0 = 2131362160;
    /**
     * viewLowerK1 is the last 1-suffix field and holds the largest literal in the class.
     */
    public static int viewLowerK1 = 2131362468;
    /**
     * From viewLowerL on, each letter has only the bare and 0-suffix fields.
     */
    public static int viewLowerL = 2131361919;
    public static int viewLowerL0 = 2131362161;
    public static int viewLowerM = 2131361920;
    public static int viewLowerM0 = 2131362162;
    public static int viewLowerN = 2131361922;
    public static int viewLowerN0 = 2131362163;
    public static int viewLowerO = 2131361923;
    public static int viewLowerO0 = 2131362164;
    public static int viewLowerP = 2131361924;
    public static int viewLowerP0 = 2131362165;
    public static int viewLowerQ = 2131361925;
    public static int viewLowerQ0 = 2131362166;
    public static int viewLowerR = 2131361926;
    public static int viewLowerR0 = 2131362167;
    public static int viewLowerS = 2131361927;
    public static int viewLowerS0 = 2131362168;
    public static int viewLowerT = 2131361928;
    public static int viewLowerT0 = 2131362169;
    public static int viewLowerU = 2131361929;
    public static int viewLowerU0 = 2131362170;
    public static int viewLowerV = 2131361930;
    public static int viewLowerV0 = 2131362171;
    public static int viewLowerW = 2131361931;
    public static int viewLowerW0 = 2131362172;
    public static int viewLowerX = 2131361932;
    public static int viewLowerX0 = 2131362173;
    public static int viewLowerY = 2131361933;
    public static int viewLowerY0 = 2131362174;
    public static int viewLowerZ = 2131361934;
    public static int viewLowerZ0 = 2131362175;

    /**
     * From here each field copies the core.R.id value for the view of the same name. These follow
     * the generated R class rather than fixed literals, and they keep their R names with
     * underscores or camel case.
     */
    public static int app_bar_layout = R.id.app_bar_layout;
    public static int average = R.id.average;
    public static int best_time = R.id.best_time;
    public static int bubble = R.id.bubble;
    public static int chart = R.id.chart;
    public static int close_button = R.id.close_button;
    public static int congrats_puzzle = R.id.congrats_puzzle;
    public static int congrats_text = R.id.congrats_text;
    public static int content = R.id.content;
    public static int controls = R.id.controls;
    public static int detail = R.id.detail;
    public static int divider = R.id.divider;
    public static int dots_indicator = R.id.dots_indicator;
    public static int header = R.id.header;
    public static int header_divider = R.id.header_divider;
    public static int help = R.id.help;
    public static int info = R.id.info;
    public static int keypad = R.id.keypad;
    public static int levelPicker = R.id.levelPicker;
    public static int levelView = R.id.levelView;
    public static int max = R.id.max;
    public static int menu_ad_free = R.id.menu_ad_free;
    public static int menu_hidden = R.id.menu_hidden;
    public static int menu_how_to_play = R.id.menu_how_to_play;
    public static int menu_info = R.id.menu_info;
    public static int menu_rules = R.id.menu_rules;
    public static int menu_settings = R.id.menu_settings;
    public static int menu_style = R.id.menu_style;
    public static int message_text = R.id.message_text;
    public static int new_game_button = R.id.new_game_button;
    public static int next_button = R.id.next_button;
    public static int pager = R.id.pager;
    public static int prev_button = R.id.prev_button;
    public static int puzzle = R.id.puzzle;
    public static int puzzlePreview = R.id.puzzlePreview;
    public static int puzzle_view = R.id.puzzle_view;
    public static int resume_button = R.id.resume_button;
    public static int root_layout = R.id.root_layout;
    public static int sizePicker = R.id.sizePicker;
    public static int solved_count = R.id.solved_count;
    public static int startButton = R.id.startButton;
    public static int statistics_button = R.id.statistics_button;
    public static int stats_list = R.id.stats_list;
    public static int tabs = R.id.tabs;
    public static int time = R.id.time;
    public static int time_frame_picker = R.id.time_frame_picker;
    public static int timer = R.id.timer;
    public static int times_details = R.id.times_details;
    public static int title = R.id.title;
    public static int title_text = R.id.title_text;
    public static int toolbar = R.id.toolbar;
    /**
     * total is the last R-backed field. Any field added here would likewise be a public static int
     * copied from R.id.
     */
    public static int total = R.id.total;
}
