package com.dalretec.splittrip;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int fade_in = 2130903068;
        public static int fade_out = 2130903069;
        public static int slide_in_left = 2130903074;
        public static int slide_in_right = 2130903075;
        public static int slide_out_left = 2130903076;
        public static int slide_out_right = 2130903077;

        private anim() {
        }
    }

    public static final class color {
        public static int accent_amber = 2131034137;
        public static int accent_coral = 2131034138;
        public static int accent_teal = 2131034141;
        public static int accent_teal_dark = 2131034142;
        public static int accent_violet = 2131034143;
        public static int avatar_1 = 2131034146;
        public static int avatar_2 = 2131034147;
        public static int avatar_3 = 2131034148;
        public static int avatar_4 = 2131034149;
        public static int avatar_5 = 2131034150;
        public static int avatar_6 = 2131034151;
        public static int bad = 2131034156;
        public static int bg_deep = 2131034157;
        public static int bg_mid = 2131034158;
        public static int bg_violet = 2131034159;
        public static int black = 2131034160;
        public static int glass_fill = 2131034221;
        public static int glass_fill_soft = 2131034222;
        public static int glass_stroke = 2131034223;
        public static int good = 2131034224;
        public static int lime = 2131034227;
        public static int pink = 2131034881;
        public static int purple = 2131034890;
        public static int sky = 2131034897;
        public static int text_muted = 2131034904;
        public static int text_primary = 2131034905;
        public static int text_secondary = 2131034906;
        public static int yellow = 2131034909;

        private color() {
        }
    }

    public static final class drawable {
        public static int avatar_circle = 2131165303;
        public static int bar_fill = 2131165306;
        public static int bar_track = 2131165307;
        public static int bg_cream = 2131165308;
        public static int bg_gradient = 2131165309;
        public static int bg_lime = 2131165310;
        public static int bg_pink = 2131165311;
        public static int bg_yellow = 2131165312;
        public static int btn_black = 2131165313;
        public static int btn_glass = 2131165318;
        public static int btn_pill_black = 2131165319;
        public static int btn_pill_lime = 2131165320;
        public static int btn_pill_pink = 2131165321;
        public static int btn_pill_purple = 2131165322;
        public static int btn_pill_sky = 2131165323;
        public static int btn_pill_white = 2131165324;
        public static int btn_pill_yellow = 2131165325;
        public static int btn_primary = 2131165326;
        public static int card_black = 2131165331;
        public static int card_lime = 2131165332;
        public static int card_pink = 2131165333;
        public static int card_purple = 2131165334;
        public static int card_white = 2131165335;
        public static int card_yellow = 2131165336;
        public static int chip_lime = 2131165337;
        public static int chip_pink = 2131165338;
        public static int circle_black = 2131165339;
        public static int circle_white = 2131165340;
        public static int dialog_brutalist = 2131165346;
        public static int dot_active = 2131165347;
        public static int dot_idle = 2131165348;
        public static int glass_card = 2131165349;
        public static int glass_card_soft = 2131165350;
        public static int ic_bell = 2131165352;
        public static int ic_cat_food = 2131165359;
        public static int ic_cat_fuel = 2131165360;
        public static int ic_cat_other = 2131165361;
        public static int ic_cat_shopping = 2131165362;
        public static int ic_cat_stay = 2131165363;
        public static int ic_cat_tickets = 2131165364;
        public static int ic_cat_travel = 2131165365;
        public static int ic_check_double = 2131165366;
        public static int ic_launcher_foreground = 2131165370;
        public static int ic_link = 2131165371;
        public static int ic_mascot = 2131165375;
        public static int ic_qr = 2131165380;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnAddTrip = 2131230818;
        public static int btnBack = 2131230819;
        public static int btnCheckUpdate = 2131230820;
        public static int btnDemo = 2131230821;
        public static int btnEnterUpiId = 2131230822;
        public static int btnGetStarted = 2131230823;
        public static int btnMarkPaid = 2131230824;
        public static int btnNudge = 2131230825;
        public static int btnPayUpi = 2131230826;
        public static int btnPrimaryAction = 2131230827;
        public static int btnScanBack = 2131230828;
        public static int btnScanCancel = 2131230829;
        public static int btnScanQr = 2131230830;
        public static int btnSecondaryAction = 2131230831;
        public static int btnSettings = 2131230832;
        public static int btnShareLink = 2131230833;
        public static int btnShowQr = 2131230834;
        public static int btnTorch = 2131230835;
        public static int btnTripMenu = 2131230836;
        public static int btnUndo = 2131230837;
        public static int cardBiggest = 2131230842;
        public static int cardCategories = 2131230843;
        public static int cardMembers = 2131230844;
        public static int cardProgress = 2131230845;
        public static int cardTopPayer = 2131230846;
        public static int collapsibleHeader = 2131230866;
        public static int container = 2131230871;
        public static int dot1 = 2131230904;
        public static int dot2 = 2131230905;
        public static int dot3 = 2131230906;
        public static int featureCard = 2131230933;
        public static int ivBiggestIcon = 2131230983;
        public static int ivIcon = 2131230984;
        public static int ivMascot = 2131230985;
        public static int llCategories = 2131230998;
        public static int llMembers = 2131230999;
        public static int overlay = 2131231097;
        public static int previewView = 2131231116;
        public static int progressFill = 2131231117;
        public static int root = 2131231129;
        public static int rootLayout = 2131231130;
        public static int rvPage = 2131231133;
        public static int rvTrips = 2131231134;
        public static int summaryCard = 2131231195;
        public static int swAutoUpdate = 2131231197;
        public static int swCelebrate = 2131231198;
        public static int swLime = 2131231199;
        public static int swPink = 2131231200;
        public static int swPurple = 2131231201;
        public static int swSky = 2131231202;
        public static int swYellow = 2131231203;
        public static int tabExpenses = 2131231204;
        public static int tabMembers = 2131231205;
        public static int tabSettle = 2131231207;
        public static int tvAccentName = 2131231253;
        public static int tvAmount = 2131231254;
        public static int tvAvatar = 2131231255;
        public static int tvBalance = 2131231256;
        public static int tvBiggestAmount = 2131231257;
        public static int tvBiggestMeta = 2131231258;
        public static int tvBiggestTitle = 2131231259;
        public static int tvEmpty = 2131231260;
        public static int tvFeatureDesc = 2131231261;
        public static int tvFeatureTitle = 2131231262;
        public static int tvFromAvatar = 2131231263;
        public static int tvHeadline = 2131231264;
        public static int tvLeft = 2131231265;
        public static int tvMeta = 2131231266;
        public static int tvName = 2131231267;
        public static int tvPageEmpty = 2131231268;
        public static int tvPaidShare = 2131231269;
        public static int tvPerPerson = 2131231270;
        public static int tvPhone = 2131231271;
        public static int tvProgress = 2131231272;
        public static int tvRecord = 2131231273;
        public static int tvRoute = 2131231274;
        public static int tvSplit = 2131231275;
        public static int tvStatus = 2131231276;
        public static int tvSub = 2131231277;
        public static int tvTitle = 2131231278;
        public static int tvToPhone = 2131231279;
        public static int tvToSettle = 2131231280;
        public static int tvTopAmount = 2131231281;
        public static int tvTopAvatar = 2131231282;
        public static int tvTopMeta = 2131231283;
        public static int tvTopName = 2131231284;
        public static int tvTotal = 2131231285;
        public static int tvTripMeta = 2131231286;
        public static int tvTripName = 2131231287;
        public static int tvUpi = 2131231288;
        public static int tvVersion = 2131231289;
        public static int tvWebsite = 2131231290;
        public static int vpLists = 2131231305;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int fragment_insights = 2131427373;
        public static int fragment_qr_scanner = 2131427374;
        public static int fragment_settings = 2131427375;
        public static int fragment_trip_detail = 2131427376;
        public static int fragment_trips = 2131427377;
        public static int fragment_welcome = 2131427378;
        public static int item_expense = 2131427381;
        public static int item_member = 2131427382;
        public static int item_record = 2131427383;
        public static int item_settlement = 2131427384;
        public static int item_trip = 2131427385;
        public static int page_trip_list = 2131427443;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static int add_expense = 2131689499;
        public static int add_member = 2131689500;
        public static int add_trip = 2131689501;
        public static int all_settled = 2131689502;
        public static int app_name = 2131689504;
        public static int demo_trip = 2131689523;
        public static int expenses = 2131689526;
        public static int members = 2131689571;
        public static int no_expenses = 2131689634;
        public static int no_members = 2131689635;
        public static int no_trips = 2131689636;
        public static int settle = 2131689646;
        public static int tagline = 2131689650;
        public static int trips = 2131689651;

        private string() {
        }
    }

    public static final class style {
        public static int ThemeOverlay_SplitTrip_DatePicker = 2131755748;
        public static int Theme_SplitTrip = 2131755633;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131886080;

        private xml() {
        }
    }
}
