package com.obranix.geigelapp;

public final class R {
    public static final class style {
        public static final int AppTheme=0x7f070000;
        public static final int OptionRowStyle=0x7f070001;
        public static final int dialog=0x7f070002;
    }
    public static final class string {
        public static final int action_settings=0x7f060000;
        public static final int app_name=0x7f060001;
        public static final int hello_world=0x7f060002;
        public static final int impressum_part_1=0x7f060003;
        public static final int impressum_part_2=0x7f060004;
        public static final int instruction_part_1=0x7f060005;
        public static final int instruction_part_10=0x7f060006;
        public static final int instruction_part_2=0x7f060007;
        public static final int instruction_part_3=0x7f060008;
        public static final int instruction_part_4=0x7f060009;
        public static final int instruction_part_5=0x7f06000a;
        public static final int instruction_part_6=0x7f06000b;
        public static final int instruction_part_7=0x7f06000c;
        public static final int instruction_part_8=0x7f06000d;
        public static final int instruction_part_9=0x7f06000e;
        public static final int instruction_title=0x7f06000f;
        public static final int title_activity_instruction=0x7f060010;
        public static final int title_activity_options=0x7f060011;
        public static final int title_activity_rating=0x7f060012;
        public static final int title_activity_statistic=0x7f060013;
    }
    public static final class menu {
        public static final int instruction=0x7f080000;
        public static final int main_menu=0x7f080001;
        public static final int options=0x7f080002;
        public static final int rating=0x7f080003;
        public static final int statistic=0x7f080004;
    }
    public static final class layout {
        public static final int activity_game=0x7f030000;
        public static final int activity_impressum=0x7f030001;
        public static final int activity_instruction=0x7f030002;
        public static final int activity_main_menu=0x7f030003;
        public static final int activity_mp_settings=0x7f030004;
        public static final int activity_options=0x7f030005;
        public static final int activity_rating=0x7f030006;
        public static final int activity_statistic=0x7f030007;
        public static final int dialog_confirm=0x7f030008;
        public static final int dialog_player_settings=0x7f030009;
        public static final int list_item_player=0x7f03000a;
        public static final int list_item_statistics=0x7f03000b;
        public static final int list_item_statistics_trennzeile=0x7f03000c;
    }
    public static final class id {
        public static final int action_settings=0x7f09003f;
        public static final int bewertenButton=0x7f090004;
        public static final int buttonAnleitung=0x7f090014;
        public static final int buttonCopyright=0x7f090017;
        public static final int buttonOptionen=0x7f090015;
        public static final int buttonStatistik=0x7f090016;
        public static final int button_multiplayer=0x7f090013;
        public static final int button_neuesSpiel=0x7f090012;
        public static final int cancelButton=0x7f090033;
        public static final int gameView=0x7f090000;
        public static final int imageView=0x7f090005;
        public static final int impressum_text_part1=0x7f090002;
        public static final int impressum_text_part2=0x7f090003;
        public static final int instruction_part_1=0x7f090008;
        public static final int instruction_part_10=0x7f090011;
        public static final int instruction_part_2=0x7f090009;
        public static final int instruction_part_3=0x7f09000a;
        public static final int instruction_part_4=0x7f09000b;
        public static final int instruction_part_5=0x7f09000c;
        public static final int instruction_part_6=0x7f09000d;
        public static final int instruction_part_7=0x7f09000e;
        public static final int instruction_part_8=0x7f09000f;
        public static final int instruction_part_9=0x7f090010;
        public static final int instruction_title=0x7f090006;
        public static final int liveDemoButton=0x7f090007;
        public static final int mpStartButton=0x7f090019;
        public static final int name=0x7f090038;
        public static final int okButton=0x7f090034;
        public static final int playerList=0x7f090018;
        public static final int playerName=0x7f090035;
        public static final int radioButtonAllein=0x7f090023;
        public static final int radioButtonAn=0x7f09002a;
        public static final int radioButtonAus=0x7f09002b;
        public static final int radioButtonBot=0x7f090037;
        public static final int radioButtonDoppelteSpieleranzahl=0x7f09002f;
        public static final int radioButtonEinfacheSpieleranzahl=0x7f09002e;
        public static final int radioButtonImTeam=0x7f090022;
        public static final int radioButtonLeicht=0x7f090025;
        public static final int radioButtonMittel=0x7f090026;
        public static final int radioButtonSchwer=0x7f090027;
        public static final int radioButtonSpieler=0x7f090036;
        public static final int radioButtonSpielerAnzahlDrei=0x7f09001e;
        public static final int radioButtonSpielerAnzahlSechs=0x7f090020;
        public static final int radioButtonSpielerAnzahlVier=0x7f09001f;
        public static final int radioButtonSpielerAnzahlZwei=0x7f09001d;
        public static final int radioMeldenKarte=0x7f090029;
        public static final int radioSchwierigkeitsgrad=0x7f090024;
        public static final int radioSpieleanzahl=0x7f09002d;
        public static final int radioSpielerAnzahl=0x7f09001c;
        public static final int radioTeam=0x7f090021;
        public static final int ratingView=0x7f090030;
        public static final int scrollView=0x7f09001a;
        public static final int scrollView2=0x7f090001;
        public static final int statisticGesamt=0x7f09003b;
        public static final int statisticLeicht=0x7f09003c;
        public static final int statisticMittel=0x7f09003d;
        public static final int statisticName=0x7f09003a;
        public static final int statisticSchwer=0x7f09003e;
        public static final int statisticsList=0x7f090031;
        public static final int textView=0x7f090032;
        public static final int textViewMeldbildSpielen=0x7f090028;
        public static final int textViewRundenzahl=0x7f09002c;
        public static final int textViewSpieler=0x7f09001b;
        public static final int type=0x7f090039;
    }
    public static final class drawable {
        public static final int allein=0x7f020000;
        public static final int ass=0x7f020001;
        public static final int background_anleitung=0x7f020002;
        public static final int background_button_bar=0x7f020003;
        public static final int background_dialog_button=0x7f020004;
        public static final int background_multiplayer=0x7f020005;
        public static final int background_optionen=0x7f020006;
        public static final int background_player_listitem=0x7f020007;
        public static final int background_selectable_button=0x7f020008;
        public static final int background_singleplayer=0x7f020009;
        public static final int background_standard_button=0x7f02000a;
        public static final int background_statistik=0x7f02000b;
        public static final int background_textview=0x7f02000c;
        public static final int bewertung=0x7f02000d;
        public static final int bierdeckel=0x7f02000e;
        public static final int bierdeckel_aktiv=0x7f02000f;
        public static final int buch=0x7f020010;
        public static final int copyright=0x7f020011;
        public static final int drei=0x7f020012;
        public static final int holztisch_klein=0x7f020013;
        public static final int ic_launcher=0x7f020014;
        public static final int ic_launcher2=0x7f020015;
        public static final int ic_launcher3=0x7f020016;
        public static final int im_team=0x7f020017;
        public static final int im_team2=0x7f020018;
        public static final int kreis=0x7f020019;
        public static final int kreis_rot=0x7f02001a;
        public static final int optionen_radiobutton=0x7f02001b;
        public static final int papierblatt2_klein=0x7f02001c;
        public static final int papierblatt_klein=0x7f02001d;
        public static final int pokal=0x7f02001e;
        public static final int regeln_asse=0x7f02001f;
        public static final int regeln_aus=0x7f020020;
        public static final int regeln_austeilen=0x7f020021;
        public static final int regeln_erster_stich=0x7f020022;
        public static final int regeln_karten=0x7f020023;
        public static final int regeln_melden=0x7f020024;
        public static final int regeln_stich=0x7f020025;
        public static final int schrift_anleitung=0x7f020026;
        public static final int schrift_einzelspieler=0x7f020027;
        public static final int schrift_mehrspieler=0x7f020028;
        public static final int schrift_optionen=0x7f020029;
        public static final int schrift_spiel_fortsetzen=0x7f02002a;
        public static final int schrift_statistik=0x7f02002b;
        public static final int sechs=0x7f02002c;
        public static final int spieler=0x7f02002d;
        public static final int strich=0x7f02002e;
        public static final int strich_hoch=0x7f02002f;
        public static final int unterlegt=0x7f020030;
        public static final int vier=0x7f020031;
        public static final int zahnrad=0x7f020032;
        public static final int zwei=0x7f020033;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int fontSize=0x7f050002;
        public static final int fontSizeBig=0x7f050003;
        public static final int fontSizeLarge=0x7f050004;
        public static final int fontSizeSmall=0x7f050005;
        public static final int lineSize=0x7f050006;
        public static final int menuFontSize=0x7f050007;
    }
    public static final class color {
        public static final int linienBlau=0x7f040000;
        public static final int schriftBlau=0x7f040001;
        public static final int sprechblasenBeige=0x7f040002;
    }
    public static final class attr {
    }
}
