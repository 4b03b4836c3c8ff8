package com.lanrevo.us.nespresso.nespressosmartmachines;

public final class R {

	public static final class color {

		public static int purple_200 = 2131100462;

		public static int purple_500 = 2131100463;

		public static int purple_700 = 2131100464;

		public static int teal_200 = 2131100478;

		public static int teal_700 = 2131100479;

		public static int black = 2131099691;

		public static int white = 2131100487;

		public static int ic_launcher_background = 2131099781;

	}

	public static final class drawable {

		public static int vertuo_machines = 2131231803;

		public static int splash_background = 2131231797;

		public static int barista_machine = 2131230861;

		public static int barista_machine_plugin = 2131230862;

		public static int vertuo_machine = 2131231801;

		public static int vertuo_machine_plugin = 2131231802;

		public static int ecommerce_app_screen_image = 2131230900;

		public static int nespresso = 2131231752;

		public static int nespresso_with_circle = 2131231753;

		public static int check = 2131230872;

		public static int ic_launcher_background = 2131231522;

		public static int ic_launcher_foreground = 2131231523;

		public static int close_button = 2131230873;

		public static int scan_frame = 2131231795;

		public static int home_scanned_qr_background_full = 2131230906;

		public static int home_machine_not_connected_background = 2131230905;

		public static int vertuo_next_c = 2131231804;

		public static int ic_mobile = 2131231646;

		public static int ic_basket = 2131231507;

		public static int ic_for_you = 2131231519;

		public static int ic_reorder = 2131231670;

		public static int ic_explore = 2131231516;

		public static int ic_account = 2131231504;

		public static int ic_logotypes_nespresso_nespresso_monogram_dark = 2131231550;

		public static int ic_flashlight_off = 2131231517;

		public static int ic_flashlight_on = 2131231518;

		public static int ic_personalisation_offer = 2131231655;

		public static int ic_vertuo_creatista = 2131231673;

		public static int ic_vertuo_lattissima = 2131231674;

		public static int ic_vertuo_pop = 2131231675;

		public static int ic_vertuo_pop_plus = 2131231676;

		public static int ic_vertuo_up = 2131231677;

		public static int ic_vip_masterclass = 2131231678;

		public static int confetti = 2131230894;

		public static int recipe_card_placeholder = 2131231793;

		public static int add_machine_turn_on_ble = 2131230857;

		public static int add_machine_setup_wifi = 2131230856;

		public static int add_machine_setup_ble = 2131230855;

		public static int scanning_pattern = 2131231796;

	}

	public static final class mipmap {

		public static int ic_launcher = 2131689472;

		public static int ic_launcher_round = 2131689474;

		public static int ic_launcher_foreground = 2131689473;

	}

	public static final class raw {

		public static int confetti_lottie = 2131820545;

	}

	public static final class string {

		public static int default_string_value = 2131886715;

		public static int address_fields_order = 2131886280;

		public static int app_name = 2131886284;

		public static int gmail_app = 2131886886;

		public static int outlook_app = 2131887314;

		public static int open_emailApp_dialog_title = 2131887268;

		public static int mail_app = 2131887164;

		public static int choose_emailApp = 2131886330;

		public static int open_email_app = 2131887269;

		public static int nesInt2 = 2131887262;

		public static int environment = 2131886849;

		public static int production = 2131887329;

		public static int rollout = 2131887464;

		public static int google_crash_reporting_api_key = 2131886890;

		public static int google_storage_bucket = 2131886891;

		public static int project_id = 2131887331;

		public static int gcm_defaultSenderId = 2131886882;

		public static int google_api_key = 2131886888;

		public static int google_app_id = 2131886889;

		public static int pressing_continue_wipe_data = 2131887328;

		public static int cached_data_wiped = 2131886307;

		public static int wipe_data = 2131887704;

		public static int qrScan_tip = 2131887335;

		public static int qrScan_error_notValid_title = 2131887334;

		public static int qrScan_error_notValid_description = 2131887332;

		public static int qrScan_error_notValid_tips_first = 2131887333;

		public static int products_helloFormatted = 2131887330;

		public static int placeholder_section_title = 2131887327;

		public static int placeholder_section_description = 2131887326;

		public static int ecomm_promotion_subtitle = 2131886794;

		public static int ecomm_promotion_boutiqueApp = 2131886789;

		public static int ecomm_promotion_benefits_description = 2131886784;

		public static int ecomm_promotion_benefits_first = 2131886785;

		public static int ecomm_promotion_benefits_fourth = 2131886786;

		public static int ecomm_promotion_benefits_second = 2131886787;

		public static int ecomm_promotion_benefits_third = 2131886788;

		public static int ecomm_promotion_button_getApp = 2131886790;

		public static int ecomm_promotion_button_openApp = 2131886791;

		public static int ecomm_promotion_linkApp = 2131886792;

		public static int ecomm_promotion_linkStore = 2131886793;

		public static int edit_appSettings_button = 2131886795;

		public static int changeMarket_title = 2131886325;

		public static int changeMarket_navigationTitle = 2131886324;

		public static int changeMarket_country = 2131886321;

		public static int changeMarket_language = 2131886323;

		public static int changeMarket_changeEnvironment = 2131886319;

		public static int changeMarket_fotaMock = 2131886322;

		public static int changeMarket_changeNcsEnvironment = 2131886320;

		public static int targeted_advertising = 2131887599;

		public static int updateApp_title = 2131887607;

		public static int updateApp_content = 2131887606;

		public static int updateApp_button = 2131887605;

		public static int bottomBar_machinesTitle = 2131886298;

		public static int bottomBar_recipesTitle = 2131886299;

		public static int bottomBar_accountTitle = 2131886297;

		public static int bottomBar_supportTitle = 2131886300;

		public static int addAppliance_cameraPermission_needed_dialog_title = 2131886184;

		public static int addAppliance_cameraPermission_needed_dialog_subtitle = 2131886183;

		public static int addAppliance_error_dialog_title = 2131886207;

		public static int addAppliance_error_dialog_subtitle = 2131886206;

		public static int addAppliance_selectAppliance_navTitle = 2131886260;

		public static int addAppliance_selectAppliance_title = 2131886261;

		public static int addAppliance_selectAppliance_description = 2131886259;

		public static int addAppliance_selectAppliance_button = 2131886258;

		public static int addAppliance_wifiList_button_setupManually = 2131886273;

		public static int addAppliance_wifiList_banner_title = 2131886271;

		public static int addAppliance_wifiList_banner_subtitle = 2131886270;

		public static int addAppliance_wifiList_button_advancedIpConf = 2131886272;

		public static int addAppliance_wifiList_button_showMore = 2131886275;

		public static int addAppliance_wifiList_button_showLess = 2131886274;

		public static int addAppliance_wifiList_title = 2131886276;

		public static int addAppliance_pair_title = 2131886243;

		public static int addAppliance_setup_manual_location_description = 2131886264;

		public static int addAppliance_setup_manual_location_title = 2131886265;

		public static int addAppliance_connection_title = 2131886203;

		public static int addAppliance_connection_description = 2131886190;

		public static int addAppliance_connection_error_tips_first = 2131886198;

		public static int addAppliance_pair_error_notPaired_description = 2131886236;

		public static int addAppliance_pair_error_notPaired_title = 2131886238;

		public static int addAppliance_pair_error_tips_first = 2131886241;

		public static int addAppliance_pair_error_tips_second = 2131886242;

		public static int addAppliance_connection_error_tips_second = 2131886199;

		public static int addAppliance_connection_error_noWifiNetwork_tips_third = 2131886194;

		public static int addAppliance_pair_error_notPaired_tips_third = 2131886237;

		public static int addAppliance_pair_error_timeout_title = 2131886240;

		public static int addAppliance_pair_error_timeout_description = 2131886239;

		public static int cupCustomization_navTitle = 2131886667;

		public static int addAppliance_insertCredentials_error_connectionFailed_title = 2131886209;

		public static int addAppliance_insertCredentials_error_connectionFailed_subtitle = 2131886208;

		public static int addAppliance_insertCredentials_error_wrongPassword_title = 2131886212;

		public static int addAppliance_insertCredentials_error_wrongPassword_subtitle = 2131886211;

		public static int addAppliance_insertCredentials_error_emptyPassword = 2131886210;

		public static int addAppliance_insertCredentials_openWifi_banner_title = 2131886215;

		public static int addAppliance_insertCredentials_openWifi_banner_subtitle = 2131886214;

		public static int addAppliance_insertCredentials_field_placeholder = 2131886213;

		public static int addAppliance_insertCredentials_title = 2131886216;

		public static int machine_kind_barista_name = 2131887152;

		public static int machine_kind_barista_type = 2131887153;

		public static int machine_kind_vertuo_name = 2131887155;

		public static int machine_kind_vertuo_type = 2131887156;

		public static int machine_vertuo_PopPlus = 2131887162;

		public static int machine_vertuo_Generic = 2131887158;

		public static int machine_vertuo_Next = 2131887160;

		public static int machine_vertuo_Lattissima = 2131887159;

		public static int machine_vertuo_up = 2131887163;

		public static int machine_vertuo_Creatista = 2131887157;

		public static int machine_vertuo_Pop = 2131887161;

		public static int machine_kind_vertuoLine = 2131887154;

		public static int test_for_pull_request = 2131887601;

		public static int testing_instructions = 2131887602;

		public static int permissions_notification_title = 2131887325;

		public static int common_cancel = 2131886429;

		public static int forgotPassword_title = 2131886880;

		public static int forgotPassword_email = 2131886876;

		public static int forgotPassword_description = 2131886875;

		public static int forgotPassword_sendInstructions = 2131886877;

		public static int forgotPassword_successTitle = 2131886879;

		public static int forgotPassword_successMessage = 2131886878;

		public static int benefits_title = 2131886296;

		public static int benefits_temperature_title = 2131886295;

		public static int benefits_temperature_description = 2131886294;

		public static int benefits_maintenance_title = 2131886291;

		public static int benefits_recipes_title = 2131886293;

		public static int benefits_buttons_continue = 2131886289;

		public static int benefits_recipes_description = 2131886292;

		public static int benefits_maintenance_description = 2131886290;

		public static int permissions_bluetooth_title = 2131887321;

		public static int cupCustomization_title = 2131886688;

		public static int accept_all_button = 2131886107;

		public static int account_accountDetails_changePassword_button = 2131886108;

		public static int account_accountDetails_changePassword_confirmNewPassword_hint = 2131886109;

		public static int account_accountDetails_changePassword_currentPassword_hint = 2131886110;

		public static int account_accountDetails_changePassword_error_emptyPassword = 2131886111;

		public static int account_accountDetails_changePassword_error_passwordNotMatch = 2131886112;

		public static int account_accountDetails_changePassword_newPassword_hint = 2131886113;

		public static int account_accountDetails_changePassword_title = 2131886114;

		public static int account_accountDetails_clubMembership = 2131886115;

		public static int account_accountDetails_deleteAccountButton = 2131886116;

		public static int account_accountDetails_email = 2131886117;

		public static int account_accountDetails_name = 2131886118;

		public static int account_accountDetails_title = 2131886119;

		public static int account_addresses_sectionHeader = 2131886120;

		public static int account_addresses_title = 2131886121;

		public static int account_appPermissions_description = 2131886122;

		public static int account_appPermissions_title = 2131886123;

		public static int account_communication_pushSetting = 2131886124;

		public static int account_communication_sectionHeader = 2131886125;

		public static int account_communication_settingDescription = 2131886126;

		public static int account_communication_title = 2131886127;

		public static int account_deleteAccountConfirmation_banner_description = 2131886129;

		public static int account_deleteAccountConfirmation_description = 2131886130;

		public static int account_deleteAccountConfirmation_title = 2131886131;

		public static int account_deleteAccount_alert_description = 2131886132;

		public static int account_deleteAccount_alert_title = 2131886133;

		public static int account_deleteAccount_banner_description = 2131886134;

		public static int account_deleteAccount_banner_title = 2131886135;

		public static int account_deleteAccount_deleteButton = 2131886136;

		public static int account_deleteAccount_description = 2131886137;

		public static int account_deleteAccount_error_description = 2131886138;

		public static int account_deleteAccount_error_title = 2131886139;

		public static int account_deleteAccount_subscriptionCustomer_banner_description = 2131886140;

		public static int account_deleteAccount_subscriptionCustomer_banner_title = 2131886141;

		public static int account_deleteAccount_title = 2131886142;

		public static int account_legal_default_url = 2131886143;

		public static int account_legal_noticeAtCollection = 2131886144;

		public static int account_legal_privacyAndLegalInformation = 2131886145;

		public static int account_legal_privacyChoices = 2131886146;

		public static int account_legal_privacyPolicy = 2131886147;

		public static int account_legal_termsOfService = 2131886148;

		public static int account_legal_title = 2131886149;

		public static int account_logout_alert_title = 2131886150;

		public static int account_logoutt_alert_description = 2131886151;

		public static int account_menu_accountDetails = 2131886152;

		public static int account_menu_addresses = 2131886153;

		public static int account_menu_appPermissions = 2131886154;

		public static int account_menu_communication = 2131886155;

		public static int account_menu_ecomm = 2131886156;

		public static int account_menu_imprint = 2131886157;

		public static int account_menu_legal = 2131886158;

		public static int account_menu_title = 2131886159;

		public static int account_updatePassword_genericError_title = 2131886161;

		public static int account_updatePassword_newPasswordError_title = 2131886162;

		public static int account_updatePassword_oldPasswordError_title = 2131886163;

		public static int account_updatePassword_passwordNotMatchError_title = 2131886164;

		public static int addAppliance_alreadyPaired_barista_tips_factoryReset_first = 2131886165;

		public static int addAppliance_alreadyPaired_barista_tips_factoryReset_second = 2131886166;

		public static int addAppliance_alreadyPaired_common_tips_unplug = 2131886167;

		public static int addAppliance_alreadyPaired_creatista_tips_factoryReset = 2131886168;

		public static int addAppliance_alreadyPaired_creatista_tips_resetDone = 2131886169;

		public static int addAppliance_alreadyPaired_lattissima_tips_factoryReset_first = 2131886170;

		public static int addAppliance_alreadyPaired_lattissima_tips_factoryReset_second = 2131886171;

		public static int addAppliance_alreadyPaired_lattissima_tips_resetDone = 2131886172;

		public static int addAppliance_alreadyPaired_lattissima_tips_turnOn = 2131886173;

		public static int addAppliance_alreadyPaired_lattissima_tips_unplug = 2131886174;

		public static int addAppliance_alreadyPaired_next_tips_factoryReset = 2131886175;

		public static int addAppliance_alreadyPaired_next_tips_unlock = 2131886176;

		public static int addAppliance_barista_setLanguage_banner_description = 2131886177;

		public static int addAppliance_barista_setLanguage_banner_title = 2131886178;

		public static int addAppliance_blePermission_ble_needed_description = 2131886179;

		public static int addAppliance_blePermission_ble_needed_title = 2131886180;

		public static int addAppliance_blePermission_ble_required_description = 2131886181;

		public static int addAppliance_blePermission_ble_required_title = 2131886182;

		public static int addAppliance_connected_barista_description = 2131886185;

		public static int addAppliance_connected_button = 2131886186;

		public static int addAppliance_connected_description = 2131886187;

		public static int addAppliance_connected_title = 2131886188;

		public static int addAppliance_connecting_failed_alert_description = 2131886189;

		public static int addAppliance_connection_error_machineNotConnected_description = 2131886191;

		public static int addAppliance_connection_error_machineNotConnected_title = 2131886192;

		public static int addAppliance_connection_error_noWifiNetwork_description = 2131886193;

		public static int addAppliance_connection_error_noWifiNetwork_title = 2131886195;

		public static int addAppliance_connection_error_outOfRange_description = 2131886196;

		public static int addAppliance_connection_error_outOfRange_title = 2131886197;

		public static int addAppliance_connection_error_tooWeak_description = 2131886200;

		public static int addAppliance_connection_error_tooWeak_tips_third = 2131886201;

		public static int addAppliance_connection_error_tooWeak_title = 2131886202;

		public static int addAppliance_dataPrivacy_description = 2131886204;

		public static int addAppliance_dataPrivacy_title = 2131886205;

		public static int addAppliance_ipConfiguration_field_dns1 = 2131886217;

		public static int addAppliance_ipConfiguration_field_dns2 = 2131886218;

		public static int addAppliance_ipConfiguration_field_gateway = 2131886219;

		public static int addAppliance_ipConfiguration_field_ipAddress = 2131886220;

		public static int addAppliance_ipConfiguration_field_placeholder = 2131886221;

		public static int addAppliance_ipConfiguration_field_subnet = 2131886222;

		public static int addAppliance_ipConfiguration_title = 2131886223;

		public static int addAppliance_pair_description = 2131886224;

		public static int addAppliance_pair_error_alreadyPaired_button = 2131886225;

		public static int addAppliance_pair_error_alreadyPaired_description = 2131886226;

		public static int addAppliance_pair_error_alreadyPaired_subtitle = 2131886227;

		public static int addAppliance_pair_error_alreadyPaired_tips = 2131886228;

		public static int addAppliance_pair_error_alreadyPaired_title = 2131886229;

		public static int addAppliance_pair_error_cancelled_description = 2131886230;

		public static int addAppliance_pair_error_cancelled_title = 2131886231;

		public static int addAppliance_pair_error_incompatibleDevice_description = 2131886232;

		public static int addAppliance_pair_error_incompatibleDevice_title = 2131886233;

		public static int addAppliance_pair_error_nespressoSystems_description = 2131886234;

		public static int addAppliance_pair_error_nespressoSystems_title = 2131886235;

		public static int addAppliance_scan_description_barista = 2131886244;

		public static int addAppliance_scan_description_vertuo = 2131886245;

		public static int addAppliance_scan_error_barista_tips_first = 2131886246;

		public static int addAppliance_scan_error_barista_tips_second = 2131886247;

		public static int addAppliance_scan_error_barista_tips_third = 2131886248;

		public static int addAppliance_scan_error_noMachine_description = 2131886249;

		public static int addAppliance_scan_error_noMachine_title = 2131886250;

		public static int addAppliance_scan_error_somethingWrong_description = 2131886251;

		public static int addAppliance_scan_error_somethingWrong_title = 2131886252;

		public static int addAppliance_scan_error_tips_first = 2131886253;

		public static int addAppliance_scan_error_tips_second = 2131886254;

		public static int addAppliance_scan_error_tips_third = 2131886255;

		public static int addAppliance_scan_title = 2131886256;

		public static int addAppliance_scannedList_title = 2131886257;

		public static int addAppliance_setup_appliance_description = 2131886262;

		public static int addAppliance_setup_appliance_title = 2131886263;

		public static int addAppliance_setup_turn_on_ble_description = 2131886266;

		public static int addAppliance_setup_turn_on_ble_title = 2131886267;

		public static int addAppliance_setup_wifi_description = 2131886268;

		public static int addAppliance_setup_wifi_title = 2131886269;

		public static int addAppliance_wifiNetworkName_button_ipConfiguration = 2131886277;

		public static int addAppliance_wifiNetworkName_field_placeholder = 2131886278;

		public static int addAppliance_wifiNetworkName_title = 2131886279;

		public static int capsuleReading_capsuleReadingFailure_description = 2131886316;

		public static int capsuleReading_capsuleReadingFailure_tips_contactSupport = 2131886317;

		public static int capsuleReading_capsuleReadingFailure_tips_turnOffMachine = 2131886318;

		public static int checkmark = 2131886329;

		public static int cleaning_almostDone_barista_banner_description = 2131886331;

		public static int cleaning_almostDone_barista_banner_title = 2131886332;

		public static int cleaning_almostDone_barista_description = 2131886333;

		public static int cleaning_almostDone_title = 2131886334;

		public static int cleaning_banner_info_creatista_description = 2131886335;

		public static int cleaning_banner_info_lattissima_description = 2131886336;

		public static int cleaning_banner_info_pop_description = 2131886337;

		public static int cleaning_container_banner_description = 2131886338;

		public static int cleaning_container_banner_title = 2131886339;

		public static int cleaning_done_barista_actionTitle = 2131886340;

		public static int cleaning_done_barista_description = 2131886341;

		public static int cleaning_done_creatista_actionTitle = 2131886342;

		public static int cleaning_done_creatista_description = 2131886343;

		public static int cleaning_done_lattissima_actionTitle = 2131886344;

		public static int cleaning_done_lattissima_description = 2131886345;

		public static int cleaning_done_pop_actionTitle = 2131886346;

		public static int cleaning_done_pop_description = 2131886347;

		public static int cleaning_done_title = 2131886348;

		public static int cleaning_done_vmini_actionTitle = 2131886349;

		public static int cleaning_done_vmini_description = 2131886350;

		public static int cleaning_error_creatista_description = 2131886351;

		public static int cleaning_error_lattissima_description = 2131886352;

		public static int cleaning_info_actionTitle = 2131886353;

		public static int cleaning_info_barista_duration = 2131886354;

		public static int cleaning_info_creatista_duration = 2131886355;

		public static int cleaning_info_description = 2131886356;

		public static int cleaning_info_lattissima_duration = 2131886357;

		public static int cleaning_info_pop_duration = 2131886358;

		public static int cleaning_info_title = 2131886359;

		public static int cleaning_ongoing_barista_third_description = 2131886360;

		public static int cleaning_ongoing_creatista_third_description = 2131886361;

		public static int cleaning_ongoing_lattissima_third_description = 2131886362;

		public static int cleaning_ongoing_pop_third_description = 2131886363;

		public static int cleaning_ongoing_title = 2131886364;

		public static int cleaning_ongoing_vmini_third_description = 2131886365;

		public static int cleaning_steamWand_container_banner_title = 2131886366;

		public static int cleaning_steamWand_done_creatista_actionTitle = 2131886367;

		public static int cleaning_steamWand_done_creatista_description = 2131886368;

		public static int cleaning_steamWand_done_title = 2131886369;

		public static int cleaning_steamWand_error_description = 2131886370;

		public static int cleaning_steamWand_info_actionTitle = 2131886371;

		public static int cleaning_steamWand_info_description = 2131886372;

		public static int cleaning_steamWand_info_title = 2131886373;

		public static int cleaning_steamWand_ongoing_creatista_banner_description = 2131886374;

		public static int cleaning_steamWand_ongoing_creatista_banner_title = 2131886375;

		public static int cleaning_steamWand_ongoing_creatista_third_description = 2131886376;

		public static int cleaning_steamWand_ongoing_title = 2131886377;

		public static int cleaning_steamWand_step_creatista_banner_description = 2131886378;

		public static int cleaning_steamWand_step_creatista_banner_title = 2131886379;

		public static int cleaning_steamWand_step_creatista_eighth_description = 2131886380;

		public static int cleaning_steamWand_step_creatista_eleventh_description = 2131886381;

		public static int cleaning_steamWand_step_creatista_fifth_description = 2131886382;

		public static int cleaning_steamWand_step_creatista_first_description = 2131886383;

		public static int cleaning_steamWand_step_creatista_fourth_description = 2131886384;

		public static int cleaning_steamWand_step_creatista_ninth_description = 2131886385;

		public static int cleaning_steamWand_step_creatista_second_description = 2131886386;

		public static int cleaning_steamWand_step_creatista_seventh_description = 2131886387;

		public static int cleaning_steamWand_step_creatista_sixth_description = 2131886388;

		public static int cleaning_steamWand_step_creatista_tenth_description = 2131886389;

		public static int cleaning_steamWand_step_creatista_third_description = 2131886390;

		public static int cleaning_steamWand_step_creatista_twelfth_description = 2131886391;

		public static int cleaning_step_barista_first_description = 2131886392;

		public static int cleaning_step_barista_second_description = 2131886393;

		public static int cleaning_step_barista_third_description = 2131886394;

		public static int cleaning_step_creatista_first_description = 2131886395;

		public static int cleaning_step_creatista_fourth_description = 2131886396;

		public static int cleaning_step_creatista_second_description = 2131886397;

		public static int cleaning_step_creatista_third_description = 2131886398;

		public static int cleaning_step_lattissima_first_description = 2131886399;

		public static int cleaning_step_lattissima_fourth_description = 2131886400;

		public static int cleaning_step_lattissima_second_description = 2131886401;

		public static int cleaning_step_lattissima_third_description = 2131886402;

		public static int cleaning_step_pop_fifth_description = 2131886403;

		public static int cleaning_step_pop_first_description = 2131886404;

		public static int cleaning_step_pop_fourth_description = 2131886405;

		public static int cleaning_step_pop_second_description = 2131886406;

		public static int cleaning_step_pop_third_description = 2131886407;

		public static int cleaning_step_title = 2131886408;

		public static int cleaning_step_vmini_fifth_description = 2131886409;

		public static int cleaning_step_vmini_first_description = 2131886410;

		public static int cleaning_step_vmini_fourth_description = 2131886411;

		public static int cleaning_step_vmini_second_description = 2131886412;

		public static int cleaning_step_vmini_third_description = 2131886413;

		public static int cleaning_sw_info_creatista_duration = 2131886414;

		public static int com_google_firebase_crashlytics_mapping_file_id = 2131886418;

		public static int common_add = 2131886419;

		public static int common_apply = 2131886420;

		public static int common_are = 2131886421;

		public static int common_backTo_machine = 2131886422;

		public static int common_backTo_menu = 2131886423;

		public static int common_bluetooth = 2131886424;

		public static int common_busy_description = 2131886425;

		public static int common_busy_title = 2131886426;

		public static int common_button_pressed_again_during_process_description = 2131886427;

		public static int common_button_pressed_during_process_description = 2131886428;

		public static int common_cancelled_maintenance_description = 2131886430;

		public static int common_changeLanguage = 2131886431;

		public static int common_changeLocationLanguage = 2131886432;

		public static int common_close = 2131886433;

		public static int common_code = 2131886434;

		public static int common_confirm = 2131886435;

		public static int common_confirm_email = 2131886436;

		public static int common_connected = 2131886437;

		public static int common_connectingToMachine = 2131886438;

		public static int common_contactCustomerCare = 2131886439;

		public static int common_contactSupport = 2131886440;

		public static int common_continue = 2131886441;

		public static int common_cooler = 2131886442;

		public static int common_coolingDown_description = 2131886443;

		public static int common_coolingDown_title = 2131886444;

		public static int common_daysAgo = 2131886445;

		public static int common_delete = 2131886446;

		public static int common_discard_changes = 2131886447;

		public static int common_dismiss = 2131886448;

		public static int common_doIt_later = 2131886449;

		public static int common_done = 2131886450;

		public static int common_edit = 2131886451;

		public static int common_email = 2131886452;

		public static int common_emptying_aborted_title = 2131886453;

		public static int common_erase = 2131886454;

		public static int common_errors_firmware_updating_description = 2131886455;

		public static int common_errors_firmware_updating_title = 2131886456;

		public static int common_errors_generic = 2131886457;

		public static int common_errors_noInternetMessage = 2131886458;

		public static int common_errors_noInternetTitle = 2131886459;

		public static int common_errors_noMachineFound_vertuoUp_description = 2131886460;

		public static int common_errors_offline = 2131886461;

		public static int common_errors_title = 2131886462;

		public static int common_exit = 2131886463;

		public static int common_expert_attention_description = 2131886464;

		public static int common_first_name = 2131886465;

		public static int common_goBack = 2131886466;

		public static int common_go_process = 2131886467;

		public static int common_go_settings = 2131886468;

		public static int common_gotIt = 2131886484;

		public static int common_hotter = 2131886485;

		public static int common_hours = 2131886486;

		public static int common_hoursAgo = 2131886487;

		public static int common_intensity = 2131886488;

		public static int common_is = 2131886489;

		public static int common_justNow = 2131886490;

		public static int common_know_more = 2131886491;

		public static int common_language = 2131886492;

		public static int common_lastConnected = 2131886493;

		public static int common_last_name = 2131886494;

		public static int common_lets_doIt = 2131886495;

		public static int common_lets_tryIt = 2131886496;

		public static int common_lever_open_description = 2131886497;

		public static int common_loader_removing_machine = 2131886498;

		public static int common_loading = 2131886499;

		public static int common_logout = 2131886500;

		public static int common_longer = 2131886501;

		public static int common_lostConnectivity_alert_description = 2131886502;

		public static int common_lostConnectivity_alert_title = 2131886503;

		public static int common_machine_needs_repair_description = 2131886504;

		public static int common_machine_notConnected_description = 2131886505;

		public static int common_machine_notConnected_title = 2131886506;

		public static int common_machine_notResponding_description = 2131886507;

		public static int common_mandatory_field = 2131886508;

		public static int common_maxChars = 2131886509;

		public static int common_min = 2131886510;

		public static int common_minutesAgo = 2131886511;

		public static int common_ml = 2131886512;

		public static int common_monthsAgo = 2131886513;

		public static int common_moreDetails = 2131886514;

		public static int common_needsRepair_description = 2131886515;

		public static int common_needsRepair_title = 2131886516;

		public static int common_nespresso_systems_busy_title = 2131886517;

		public static int common_new = 2131886518;

		public static int common_new_process_description = 2131886519;

		public static int common_next = 2131886520;

		public static int common_noConnection_description = 2131886521;

		public static int common_noConnection_title = 2131886522;

		public static int common_noMachine_connection_description = 2131886523;

		public static int common_noMachine_connection_title = 2131886524;

		public static int common_no_resume = 2131886525;

		public static int common_no_waterFlow_description = 2131886526;

		public static int common_notConnected = 2131886527;

		public static int common_notPaired_alert_description = 2131886528;

		public static int common_notPaired_alert_title = 2131886529;

		public static int common_of = 2131886530;

		public static int common_off = 2131886531;

		public static int common_offline = 2131886532;

		public static int common_ok = 2131886533;

		public static int common_on = 2131886534;

		public static int common_open = 2131886535;

		public static int common_open_close_lever_capsule_description = 2131886536;

		public static int common_oz = 2131886538;

		public static int common_phone_not_connected_description = 2131886539;

		public static int common_phone_not_connected_title = 2131886540;

		public static int common_power = 2131886541;

		public static int common_reconnect = 2131886542;

		public static int common_regular = 2131886543;

		public static int common_remove = 2131886544;

		public static int common_restart_process = 2131886545;

		public static int common_resume = 2131886546;

		public static int common_retry = 2131886547;

		public static int common_save = 2131886548;

		public static int common_sec = 2131886549;

		public static int common_second = 2131886550;

		public static int common_seconds = 2131886551;

		public static int common_shorter = 2131886552;

		public static int common_signOut = 2131886553;

		public static int common_something_went_wrong_title = 2131886556;

		public static int common_standby = 2131886557;

		public static int common_step = 2131886558;

		public static int common_support_issue_persist = 2131886559;

		public static int common_tank_contains_water_description = 2131886560;

		public static int common_tank_empty_description = 2131886561;

		public static int common_time_minutes_short = 2131886562;

		public static int common_tips_check_lever = 2131886563;

		public static int common_tips_check_water_tank = 2131886564;

		public static int common_tips_check_wifi = 2131886565;

		public static int common_tips_check_wifi_led = 2131886566;

		public static int common_tips_closeLever = 2131886567;

		public static int common_tips_coffee_button_steady_light = 2131886568;

		public static int common_tips_contact_support = 2131886569;

		public static int common_tips_empty_tank = 2131886570;

		public static int common_tips_firmware_update = 2131886571;

		public static int common_tips_openClose_lever = 2131886572;

		public static int common_tips_plug_machine = 2131886573;

		public static int common_tips_pressCoffeeButton = 2131886574;

		public static int common_tips_pressCoffeeButton_again = 2131886575;

		public static int common_tips_press_button = 2131886576;

		public static int common_tips_restart_app = 2131886577;

		public static int common_tips_restart_machine = 2131886578;

		public static int common_tips_tank_attached = 2131886579;

		public static int common_tips_tank_filled = 2131886580;

		public static int common_tips_tryAgain_in_minutes = 2131886581;

		public static int common_tips_turnOn_machine = 2131886582;

		public static int common_tips_unplugPlug_machine = 2131886583;

		public static int common_tips_useVertuoCapsule = 2131886584;

		public static int common_tips_wash_tank = 2131886585;

		public static int common_tips_waterFlow_notBlocked = 2131886586;

		public static int common_tryAgain = 2131886587;

		public static int common_tryAgain_description = 2131886588;

		public static int common_tryAgain_shortly_description = 2131886589;

		public static int common_update = 2131886590;

		public static int common_update_inProgress_description = 2131886591;

		public static int common_update_inProgress_title = 2131886592;

		public static int common_updating = 2131886593;

		public static int common_volume = 2131886594;

		public static int common_weeksAgo = 2131886595;

		public static int common_wifi = 2131886596;

		public static int common_yearsAgo = 2131886597;

		public static int common_yes_cancel = 2131886598;

		public static int confirmation_needed_description = 2131886600;

		public static int confirmation_needed_title = 2131886601;

		public static int cupCustomization_banner_first_description = 2131886603;

		public static int cupCustomization_banner_second_description = 2131886604;

		public static int cupCustomization_banner_title = 2131886605;

		public static int cupCustomization_carafe_deltaTemp_high = 2131886606;

		public static int cupCustomization_carafe_deltaTemp_low = 2131886607;

		public static int cupCustomization_carafe_deltaTemp_target = 2131886608;

		public static int cupCustomization_carafe_hint = 2131886609;

		public static int cupCustomization_carafe_size = 2131886610;

		public static int cupCustomization_carafe_volume_high = 2131886611;

		public static int cupCustomization_carafe_volume_low = 2131886612;

		public static int cupCustomization_carafe_volume_target = 2131886613;

		public static int cupCustomization_connecting_title = 2131886614;

		public static int cupCustomization_doubleEspresso_deltaTemp_high = 2131886615;

		public static int cupCustomization_doubleEspresso_deltaTemp_low = 2131886616;

		public static int cupCustomization_doubleEspresso_deltaTemp_target = 2131886617;

		public static int cupCustomization_doubleEspresso_hint = 2131886618;

		public static int cupCustomization_doubleEspresso_size = 2131886619;

		public static int cupCustomization_doubleEspresso_volume_high = 2131886620;

		public static int cupCustomization_doubleEspresso_volume_low = 2131886621;

		public static int cupCustomization_doubleEspresso_volume_target = 2131886622;

		public static int cupCustomization_error_buttonPressedDuringRead_description = 2131886623;

		public static int cupCustomization_error_differentFromTarget_description = 2131886624;

		public static int cupCustomization_error_differentFromTarget_keepSettings = 2131886625;

		public static int cupCustomization_error_differentFromTarget_resetToDefault = 2131886626;

		public static int cupCustomization_error_differentFromTarget_title = 2131886627;

		public static int cupCustomization_error_leverOpenBeforeRead_description = 2131886628;

		public static int cupCustomization_error_leverOpenBeforeRead_title = 2131886629;

		public static int cupCustomization_error_leverOpenDuringRead_description = 2131886630;

		public static int cupCustomization_error_noCapsuleDetected_description = 2131886631;

		public static int cupCustomization_error_noCapsuleDetected_title = 2131886632;

		public static int cupCustomization_error_noConnection_description = 2131886633;

		public static int cupCustomization_error_noConnection_tips_first = 2131886634;

		public static int cupCustomization_error_noConnection_tips_second = 2131886635;

		public static int cupCustomization_error_noConnection_tips_third = 2131886636;

		public static int cupCustomization_error_noConnection_title = 2131886637;

		public static int cupCustomization_error_readingAborted_title = 2131886638;

		public static int cupCustomization_error_somethingWrong_description = 2131886639;

		public static int cupCustomization_error_somethingWrong_tips_first = 2131886640;

		public static int cupCustomization_error_somethingWrong_title = 2131886641;

		public static int cupCustomization_espresso_deltaTemp_high = 2131886642;

		public static int cupCustomization_espresso_deltaTemp_low = 2131886643;

		public static int cupCustomization_espresso_deltaTemp_target = 2131886644;

		public static int cupCustomization_espresso_hint = 2131886645;

		public static int cupCustomization_espresso_size = 2131886646;

		public static int cupCustomization_espresso_volume_high = 2131886647;

		public static int cupCustomization_espresso_volume_low = 2131886648;

		public static int cupCustomization_espresso_volume_target = 2131886649;

		public static int cupCustomization_granLungo_deltaTemp_high = 2131886650;

		public static int cupCustomization_granLungo_deltaTemp_low = 2131886651;

		public static int cupCustomization_granLungo_deltaTemp_target = 2131886652;

		public static int cupCustomization_granLungo_hint = 2131886653;

		public static int cupCustomization_granLungo_size = 2131886654;

		public static int cupCustomization_granLungo_volume_high = 2131886655;

		public static int cupCustomization_granLungo_volume_low = 2131886656;

		public static int cupCustomization_granLungo_volume_target = 2131886657;

		public static int cupCustomization_maybeLater_button = 2131886658;

		public static int cupCustomization_mug_deltaTemp_high = 2131886659;

		public static int cupCustomization_mug_deltaTemp_low = 2131886660;

		public static int cupCustomization_mug_deltaTemp_target = 2131886661;

		public static int cupCustomization_mug_hint = 2131886662;

		public static int cupCustomization_mug_size = 2131886663;

		public static int cupCustomization_mug_volume_high = 2131886664;

		public static int cupCustomization_mug_volume_low = 2131886665;

		public static int cupCustomization_mug_volume_target = 2131886666;

		public static int cupCustomization_new_description = 2131886668;

		public static int cupCustomization_new_title = 2131886669;

		public static int cupCustomization_new_vmini_description = 2131886670;

		public static int cupCustomization_new_vmini_title = 2131886671;

		public static int cupCustomization_readAgain_button = 2131886672;

		public static int cupCustomization_readCapsule_button = 2131886673;

		public static int cupCustomization_ristretto_deltaTemp_high = 2131886674;

		public static int cupCustomization_ristretto_deltaTemp_low = 2131886675;

		public static int cupCustomization_ristretto_deltaTemp_target = 2131886676;

		public static int cupCustomization_ristretto_hint = 2131886677;

		public static int cupCustomization_ristretto_size = 2131886678;

		public static int cupCustomization_ristretto_volume_high = 2131886679;

		public static int cupCustomization_ristretto_volume_low = 2131886680;

		public static int cupCustomization_ristretto_volume_target = 2131886681;

		public static int cupCustomization_saveSettings_button = 2131886682;

		public static int cupCustomization_settingsSaved_description = 2131886683;

		public static int cupCustomization_settingsSaved_title = 2131886684;

		public static int cupCustomization_subtitle = 2131886685;

		public static int cupCustomization_success_description = 2131886686;

		public static int cupCustomization_success_title = 2131886687;

		public static int cupCustomization_tryIt_button = 2131886689;

		public static int cupCustomization_updating_title = 2131886690;

		public static int cupCustomization_vmini_navTitle = 2131886691;

		public static int cupCustomization_xl_deltaTemp_high = 2131886692;

		public static int cupCustomization_xl_deltaTemp_low = 2131886693;

		public static int cupCustomization_xl_deltaTemp_target = 2131886694;

		public static int cupCustomization_xl_hint = 2131886695;

		public static int cupCustomization_xl_size = 2131886696;

		public static int cupCustomization_xl_volume_high = 2131886697;

		public static int cupCustomization_xl_volume_low = 2131886698;

		public static int cupCustomization_xl_volume_target = 2131886699;

		public static int dataPrivacy_collectInfo_p1 = 2131886700;

		public static int dataPrivacy_collectInfo_p2 = 2131886701;

		public static int dataPrivacy_collectInfo_p3 = 2131886702;

		public static int dataPrivacy_confirm_button = 2131886703;

		public static int dataPrivacy_consumption_description = 2131886704;

		public static int dataPrivacy_consumption_title = 2131886705;

		public static int dataPrivacy_deviceInfo_descrption = 2131886706;

		public static int dataPrivacy_deviceInfo_title = 2131886707;

		public static int dataPrivacy_machineEvent_description = 2131886708;

		public static int dataPrivacy_machineEvent_title = 2131886709;

		public static int descaling_container_banner_description = 2131886716;

		public static int descaling_container_banner_description_creatista = 2131886717;

		public static int descaling_container_banner_description_lattissima = 2131886718;

		public static int descaling_container_banner_description_pop = 2131886719;

		public static int descaling_container_banner_title = 2131886720;

		public static int descaling_done_creatista_actionTitle = 2131886721;

		public static int descaling_done_creatista_description = 2131886722;

		public static int descaling_done_lattissima_actionTitle = 2131886723;

		public static int descaling_done_lattissima_description = 2131886724;

		public static int descaling_done_pop_actionTitle = 2131886725;

		public static int descaling_done_pop_description = 2131886726;

		public static int descaling_done_title = 2131886727;

		public static int descaling_done_vmini_actionTitle = 2131886728;

		public static int descaling_done_vmini_description = 2131886729;

		public static int descaling_done_vmini_title = 2131886730;

		public static int descaling_error_creatista_description = 2131886731;

		public static int descaling_error_lattissima_description = 2131886732;

		public static int descaling_info_actionTitle = 2131886733;

		public static int descaling_info_creatista_duration = 2131886734;

		public static int descaling_info_description = 2131886735;

		public static int descaling_info_lattissima_duration = 2131886736;

		public static int descaling_info_pop_duration = 2131886737;

		public static int descaling_info_title = 2131886738;

		public static int descaling_kit_banner_buyAction = 2131886739;

		public static int descaling_kit_banner_buyActionUrl = 2131886740;

		public static int descaling_kit_banner_description = 2131886741;

		public static int descaling_kit_banner_description_creatista = 2131886742;

		public static int descaling_kit_banner_description_lattissima = 2131886743;

		public static int descaling_kit_banner_description_pop = 2131886744;

		public static int descaling_kit_banner_title = 2131886745;

		public static int descaling_ongoing_creatista_third_description = 2131886746;

		public static int descaling_ongoing_lattissima_third_description = 2131886747;

		public static int descaling_ongoing_pop_third_description = 2131886748;

		public static int descaling_ongoing_title = 2131886749;

		public static int descaling_ongoing_vmini_third_description = 2131886750;

		public static int descaling_step_creatista_banner_description = 2131886751;

		public static int descaling_step_creatista_banner_title = 2131886752;

		public static int descaling_step_creatista_fifth_description = 2131886753;

		public static int descaling_step_creatista_first_description = 2131886754;

		public static int descaling_step_creatista_fourth_description = 2131886755;

		public static int descaling_step_creatista_second_description = 2131886756;

		public static int descaling_step_creatista_third_description = 2131886757;

		public static int descaling_step_lattissima_banner_description = 2131886758;

		public static int descaling_step_lattissima_banner_title = 2131886759;

		public static int descaling_step_lattissima_fifth_description = 2131886760;

		public static int descaling_step_lattissima_first_description = 2131886761;

		public static int descaling_step_lattissima_fourth_description = 2131886762;

		public static int descaling_step_lattissima_second_description = 2131886763;

		public static int descaling_step_lattissima_seventh_description = 2131886764;

		public static int descaling_step_lattissima_sixth_description = 2131886765;

		public static int descaling_step_lattissima_third_description = 2131886766;

		public static int descaling_step_pop_banner_description = 2131886767;

		public static int descaling_step_pop_banner_title = 2131886768;

		public static int descaling_step_pop_first_description = 2131886769;

		public static int descaling_step_pop_fourth_description = 2131886770;

		public static int descaling_step_pop_second_description = 2131886771;

		public static int descaling_step_pop_third_description = 2131886772;

		public static int descaling_step_title = 2131886773;

		public static int descaling_step_vmini_banner_description = 2131886774;

		public static int descaling_step_vmini_banner_title = 2131886775;

		public static int descaling_step_vmini_first_description = 2131886776;

		public static int descaling_step_vmini_fourth_description = 2131886777;

		public static int descaling_step_vmini_second_banner_description = 2131886778;

		public static int descaling_step_vmini_second_banner_title = 2131886779;

		public static int descaling_step_vmini_second_description = 2131886780;

		public static int descaling_step_vmini_third_description = 2131886781;

		public static int email_invalid = 2131886796;

		public static int email_notMatched = 2131886797;

		public static int email_update_failure_title = 2131886798;

		public static int email_updated_title = 2131886799;

		public static int emptying_banner_info_creatista_description = 2131886800;

		public static int emptying_banner_info_lattissima_description = 2131886801;

		public static int emptying_banner_info_pop_description = 2131886802;

		public static int emptying_container_banner_description = 2131886803;

		public static int emptying_container_banner_title = 2131886804;

		public static int emptying_done_creatista_actionTitle = 2131886805;

		public static int emptying_done_creatista_description = 2131886806;

		public static int emptying_done_creatista_description_loop5 = 2131886807;

		public static int emptying_done_lattissima_actionTitle = 2131886808;

		public static int emptying_done_lattissima_description = 2131886809;

		public static int emptying_done_lattissima_description_loop5 = 2131886810;

		public static int emptying_done_pop_actionTitle = 2131886811;

		public static int emptying_done_pop_description = 2131886812;

		public static int emptying_done_pop_description_loop5 = 2131886813;

		public static int emptying_done_title = 2131886814;

		public static int emptying_done_vmini_actionTitle = 2131886815;

		public static int emptying_done_vmini_description = 2131886816;

		public static int emptying_error_creatista_description = 2131886817;

		public static int emptying_error_lattissima_description = 2131886818;

		public static int emptying_info_actionTitle = 2131886819;

		public static int emptying_info_creatista_duration = 2131886820;

		public static int emptying_info_description = 2131886821;

		public static int emptying_info_lattissima_duration = 2131886822;

		public static int emptying_info_pop_duration = 2131886823;

		public static int emptying_info_title = 2131886824;

		public static int emptying_ongoing_creatista_third_description = 2131886825;

		public static int emptying_ongoing_lattissima_banner_description = 2131886826;

		public static int emptying_ongoing_lattissima_banner_title = 2131886827;

		public static int emptying_ongoing_lattissima_third_description = 2131886828;

		public static int emptying_ongoing_pop_third_description = 2131886829;

		public static int emptying_ongoing_title = 2131886830;

		public static int emptying_ongoing_vmini_third_description = 2131886831;

		public static int emptying_step_creatista_first_description = 2131886832;

		public static int emptying_step_creatista_fourth_description = 2131886833;

		public static int emptying_step_creatista_second_description = 2131886834;

		public static int emptying_step_creatista_third_description = 2131886835;

		public static int emptying_step_lattissima_first_description = 2131886836;

		public static int emptying_step_lattissima_fourth_description = 2131886837;

		public static int emptying_step_lattissima_second_description = 2131886838;

		public static int emptying_step_lattissima_third_description = 2131886839;

		public static int emptying_step_pop_first_description = 2131886840;

		public static int emptying_step_pop_fourth_description = 2131886841;

		public static int emptying_step_pop_second_description = 2131886842;

		public static int emptying_step_pop_third_description = 2131886843;

		public static int emptying_step_title = 2131886844;

		public static int emptying_step_vmini_first_description = 2131886845;

		public static int emptying_step_vmini_fourth_description = 2131886846;

		public static int emptying_step_vmini_second_description = 2131886847;

		public static int emptying_step_vmini_third_description = 2131886848;

		public static int full_name = 2131886881;

		public static int home_allMachines_button = 2131886893;

		public static int home_allMachines_title = 2131886894;

		public static int home_banner_brewingReqWhileHandleOpen_title = 2131886895;

		public static int home_banner_buttonPressedDuringBrewing_subtitle = 2131886896;

		public static int home_banner_buttonPressedDuringBrewing_title = 2131886897;

		public static int home_banner_capsuleNotSupported_subtitle = 2131886898;

		public static int home_banner_capsuleNotSupported_title = 2131886899;

		public static int home_banner_capsuleReadingFailure_description = 2131886900;

		public static int home_banner_capsuleReadingFailure_subtitle = 2131886901;

		public static int home_banner_capsuleReadingFailure_title = 2131886902;

		public static int home_banner_cooldownStarted_subtitle = 2131886903;

		public static int home_banner_cooldownStarted_title = 2131886904;

		public static int home_banner_descaling_button = 2131886905;

		public static int home_banner_descaling_subtitle = 2131886906;

		public static int home_banner_descaling_title = 2131886907;

		public static int home_banner_disconnectedForMoreThanThreeDays_subtitle = 2131886908;

		public static int home_banner_disconnectedForMoreThanThreeDays_title = 2131886909;

		public static int home_banner_leverOpenBrewing_title = 2131886910;

		public static int home_banner_leverOpen_subtitle = 2131886911;

		public static int home_banner_machineFailure_subtitle = 2131886912;

		public static int home_banner_machineFailure_title = 2131886913;

		public static int home_banner_machineSoftware_available_subtitle = 2131886914;

		public static int home_banner_machineSoftware_button = 2131886915;

		public static int home_banner_machineSoftware_inProgress_subtitle = 2131886916;

		public static int home_banner_machineSoftware_title = 2131886917;

		public static int home_banner_standby_description = 2131886918;

		public static int home_banner_standby_title = 2131886919;

		public static int home_banner_waterTankEmpty_subtitle = 2131886920;

		public static int home_banner_waterTankEmpty_title = 2131886921;

		public static int home_baristaRecipes_title = 2131886922;

		public static int home_instructions_title = 2131886923;

		public static int home_machineCare_title = 2131886924;

		public static int home_maintenance_title = 2131886925;

		public static int home_noMachine_buttons_addMachine = 2131886926;

		public static int home_noMachine_buttons_scanMachine = 2131886927;

		public static int home_noMachine_description = 2131886928;

		public static int home_noMachine_navigationTitle = 2131886929;

		public static int home_noMachine_title = 2131886930;

		public static int home_notPaired_banner_description = 2131886931;

		public static int home_notPaired_banner_title = 2131886932;

		public static int home_notPaired_card = 2131886933;

		public static int home_settings_title = 2131886934;

		public static int home_vertuoUp_greeting_description = 2131886935;

		public static int home_vertuoUp_greeting_title = 2131886936;

		public static int home_volume_temperature_title = 2131886937;

		public static int home_volume_title = 2131886938;

		public static int login_buttons_createAccount = 2131886943;

		public static int login_buttons_login = 2131886944;

		public static int login_email_hint = 2131886945;

		public static int login_email_label = 2131886946;

		public static int login_errors_banner_title = 2131886947;

		public static int login_errors_emptyEmail = 2131886948;

		public static int login_errors_emptyPassword = 2131886949;

		public static int login_errors_inactiveAccount = 2131886950;

		public static int login_errors_invalidEmail = 2131886951;

		public static int login_errors_waitFormatted = 2131886952;

		public static int login_errors_wrongCountry = 2131886953;

		public static int login_errors_wrongCredentials = 2131886954;

		public static int login_forgotPassword = 2131886955;

		public static int login_forgotPasswordButtonTitle = 2131886956;

		public static int login_notIn = 2131886957;

		public static int login_notIn_country = 2131886958;

		public static int login_password = 2131886959;

		public static int login_password_hint = 2131886960;

		public static int login_password_label = 2131886961;

		public static int login_title = 2131886962;

		public static int login_welcome_subtitle = 2131886963;

		public static int login_welcome_title = 2131886964;

		public static int machineCare_banner_needs_title = 2131887047;

		public static int machineCare_cleaningSWBanner_ingredientsDescription = 2131887048;

		public static int machineCare_descalingBanner_containerDescription = 2131887049;

		public static int machineCare_descalingBanner_containerTitle = 2131887050;

		public static int machineCare_descalingBanner_kitDescription = 2131887051;

		public static int machineCare_error_aborted_title = 2131887052;

		public static int machineCare_error_brew_buttonPressed_description = 2131887053;

		public static int machineCare_error_brew_buttonPressed_title = 2131887054;

		public static int machineCare_error_brew_leverOpen_title = 2131887055;

		public static int machineCare_error_buttonPressed_leverOpen_title = 2131887056;

		public static int machineCare_error_capsuleDetected_description = 2131887057;

		public static int machineCare_error_capsuleDetected_tips_first = 2131887058;

		public static int machineCare_error_capsuleDetected_title = 2131887059;

		public static int machineCare_error_capsuleNotSupported_description = 2131887060;

		public static int machineCare_error_capsuleNotSupported_title = 2131887061;

		public static int machineCare_error_cooldown_description = 2131887062;

		public static int machineCare_error_cooldown_title = 2131887063;

		public static int machineCare_error_creatista_resumeOperation_description = 2131887064;

		public static int machineCare_error_emptyingExceeded_tips_first = 2131887065;

		public static int machineCare_error_interrupted_title = 2131887066;

		public static int machineCare_error_leverOpen_description = 2131887067;

		public static int machineCare_error_machineFailure_description = 2131887068;

		public static int machineCare_error_machineFailure_title = 2131887069;

		public static int machineCare_error_machineHeadUnlocked_description = 2131887070;

		public static int machineCare_error_machineHeadUnlocked_tips_first = 2131887071;

		public static int machineCare_error_machineHeadUnlocked_title = 2131887072;

		public static int machineCare_error_machineNotReady_description = 2131887073;

		public static int machineCare_error_machineNotReady_title = 2131887074;

		public static int machineCare_error_oldCapsuleDetected_description = 2131887075;

		public static int machineCare_error_oldCapsuleDetected_tips_first = 2131887076;

		public static int machineCare_error_oldCapsuleDetected_tips_second = 2131887077;

		public static int machineCare_error_oldCapsuleDetected_title = 2131887078;

		public static int machineCare_error_operation_leverOpen_title = 2131887079;

		public static int machineCare_error_paused_description = 2131887080;

		public static int machineCare_error_paused_title = 2131887081;

		public static int machineCare_error_resumeOperation_title = 2131887082;

		public static int machineCare_error_tankEmpty_description = 2131887083;

		public static int machineCare_error_tankEmpty_tips_first = 2131887084;

		public static int machineCare_error_vmini_resume_completed_tips = 2131887085;

		public static int machineCare_error_vmini_resume_inProgress_tips = 2131887086;

		public static int machineCare_error_waterTankEmpty_description = 2131887087;

		public static int machineCare_goToReady_dialog_subtitle = 2131887088;

		public static int machineCare_goToReady_dialog_title = 2131887089;

		public static int machineCare_menu_cleaning = 2131887090;

		public static int machineCare_menu_cleaningSW = 2131887091;

		public static int machineCare_menu_descaling = 2131887092;

		public static int machineCare_menu_description = 2131887093;

		public static int machineCare_menu_emptying = 2131887094;

		public static int machineCare_menu_guides = 2131887095;

		public static int machineCare_menu_rinsing = 2131887096;

		public static int machineCare_menu_rinsingMilk = 2131887097;

		public static int machineCare_menu_title = 2131887098;

		public static int machineCare_menu_waterHardness = 2131887099;

		public static int machineCare_preparing_loader_title = 2131887100;

		public static int machineMilkUnitStatus_blockedCleaningNeeded = 2131887101;

		public static int machineMilkUnitStatus_blockedDescalingNeeded = 2131887102;

		public static int machineMilkUnitStatus_blockedMenu = 2131887103;

		public static int machineMilkUnitStatus_cleaning = 2131887104;

		public static int machineMilkUnitStatus_descalingActive = 2131887105;

		public static int machineMilkUnitStatus_descalingPaused = 2131887106;

		public static int machineMilkUnitStatus_descalingReady = 2131887107;

		public static int machineMilkUnitStatus_error = 2131887108;

		public static int machineMilkUnitStatus_frothing = 2131887109;

		public static int machineMilkUnitStatus_heatup = 2131887110;

		public static int machineMilkUnitStatus_milkReportStateTypeWaiting = 2131887111;

		public static int machineMilkUnitStatus_offline = 2131887112;

		public static int machineMilkUnitStatus_ready = 2131887113;

		public static int machineMilkUnitStatus_rinsingActive = 2131887114;

		public static int machineMilkUnitStatus_rinsingPaused = 2131887115;

		public static int machineMilkUnitStatus_rinsingReady = 2131887116;

		public static int machineStatus_brewWaitTopUp = 2131887117;

		public static int machineStatus_brewingInProgress = 2131887118;

		public static int machineStatus_capsuleReading = 2131887119;

		public static int machineStatus_cleaningInProgress = 2131887120;

		public static int machineStatus_cleaningPaused = 2131887121;

		public static int machineStatus_cleaningReady = 2131887122;

		public static int machineStatus_coolDown = 2131887123;

		public static int machineStatus_descaleSequenceDecoding = 2131887124;

		public static int machineStatus_descalingInProgress = 2131887125;

		public static int machineStatus_descalingPaused = 2131887126;

		public static int machineStatus_descalingReady = 2131887127;

		public static int machineStatus_deviceError = 2131887128;

		public static int machineStatus_emptyingInProgress = 2131887129;

		public static int machineStatus_emptyingReady = 2131887130;

		public static int machineStatus_hardResetRunning = 2131887131;

		public static int machineStatus_heatupInProgress = 2131887132;

		public static int machineStatus_initialization = 2131887133;

		public static int machineStatus_lowPower = 2131887134;

		public static int machineStatus_oldCapsuleDetected = 2131887135;

		public static int machineStatus_ready = 2131887136;

		public static int machineStatus_readyBlocked = 2131887137;

		public static int machineStatus_readyForSoftReset = 2131887138;

		public static int machineStatus_readyToggleConnectivity = 2131887139;

		public static int machineStatus_reset = 2131887140;

		public static int machineStatus_rinsingInProgress = 2131887141;

		public static int machineStatus_rinsingReady = 2131887142;

		public static int machineStatus_serviceMode = 2131887143;

		public static int machineStatus_shortRinsingInProgress = 2131887144;

		public static int machineStatus_softResetRunning = 2131887145;

		public static int machineStatus_standby = 2131887146;

		public static int machineStatus_tankEmpty = 2131887147;

		public static int machineStatus_toggleConnectivity = 2131887148;

		public static int machineStatus_updating = 2131887149;

		public static int machineStatus_volumeAdapting = 2131887150;

		public static int machineStatus_volumeProgramReading = 2131887151;

		public static int maintenance_menu_title = 2131887165;

		public static int name_email_update_failure_description = 2131887258;

		public static int name_update_failure_title = 2131887259;

		public static int name_updated_title = 2131887260;

		public static int notification_alert_actionTitle = 2131887264;

		public static int notification_alert_description = 2131887265;

		public static int notification_alert_title = 2131887266;

		public static int notification_title_placeholder = 2131887267;

		public static int permissions_bluetooth_description = 2131887320;

		public static int permissions_location_description = 2131887322;

		public static int permissions_location_title = 2131887323;

		public static int permissions_notification_description = 2131887324;

		public static int recipes_barista_available_title = 2131887338;

		public static int recipes_barista_error_noMachineFound_description = 2131887339;

		public static int recipes_barista_error_noMachineFound_title = 2131887340;

		public static int recipes_barista_error_somethingWentWrong_description = 2131887341;

		public static int recipes_barista_error_somethingWentWrong_title = 2131887342;

		public static int recipes_barista_error_tips_first = 2131887343;

		public static int recipes_barista_error_tips_second = 2131887344;

		public static int recipes_barista_list_description = 2131887345;

		public static int recipes_barista_memory_dialog_description = 2131887346;

		public static int recipes_barista_memory_dialog_title = 2131887347;

		public static int recipes_barista_noStored_title = 2131887348;

		public static int recipes_barista_popup_removed_title = 2131887349;

		public static int recipes_barista_popup_stored_title = 2131887350;

		public static int recipes_barista_stored_count_title = 2131887351;

		public static int recipes_barista_stored_title = 2131887352;

		public static int recipes_info_ingredients = 2131887353;

		public static int recipes_info_letsBrew = 2131887354;

		public static int recipes_info_step = 2131887355;

		public static int recipes_info_thatsIt_description = 2131887356;

		public static int recipes_info_thatsIt_title = 2131887357;

		public static int recipes_list_error_banner_description = 2131887358;

		public static int recipes_list_error_banner_title = 2131887359;

		public static int recipes_list_noRecipes_description = 2131887360;

		public static int recipes_list_noRecipes_title = 2131887361;

		public static int recipes_menu_title = 2131887362;

		public static int register_errors_banner_title = 2131887363;

		public static int rinsing_done_creatista_actionTitle = 2131887408;

		public static int rinsing_done_creatista_description = 2131887409;

		public static int rinsing_done_lattissima_actionTitle = 2131887410;

		public static int rinsing_done_lattissima_description = 2131887411;

		public static int rinsing_done_pop_actionTitle = 2131887412;

		public static int rinsing_done_pop_description = 2131887413;

		public static int rinsing_done_title = 2131887414;

		public static int rinsing_done_vmini_actionTitle = 2131887415;

		public static int rinsing_done_vmini_description = 2131887416;

		public static int rinsing_error_creatista_description = 2131887417;

		public static int rinsing_error_lattissima_description = 2131887418;

		public static int rinsing_milk_almostDone_lattissima_description = 2131887419;

		public static int rinsing_milk_almostDone_title = 2131887420;

		public static int rinsing_milk_banner_info_lattissima_description = 2131887421;

		public static int rinsing_milk_container_banner_description = 2131887422;

		public static int rinsing_milk_container_banner_title = 2131887423;

		public static int rinsing_milk_done_lattissima_actionTitle = 2131887424;

		public static int rinsing_milk_done_lattissima_description = 2131887425;

		public static int rinsing_milk_done_title = 2131887426;

		public static int rinsing_milk_info_actionTitle = 2131887427;

		public static int rinsing_milk_info_description = 2131887428;

		public static int rinsing_milk_info_lattissima_duration = 2131887429;

		public static int rinsing_milk_info_title = 2131887430;

		public static int rinsing_milk_lattissima_banner_description = 2131887431;

		public static int rinsing_milk_lattissima_banner_title = 2131887432;

		public static int rinsing_milk_ongoing_lattissima_banner_description = 2131887433;

		public static int rinsing_milk_ongoing_lattissima_banner_title = 2131887434;

		public static int rinsing_milk_ongoing_lattissima_third_description = 2131887435;

		public static int rinsing_milk_ongoing_title = 2131887436;

		public static int rinsing_milk_step_lattissima_first_description = 2131887437;

		public static int rinsing_milk_step_lattissima_fourth_description = 2131887438;

		public static int rinsing_milk_step_lattissima_second_description = 2131887439;

		public static int rinsing_milk_step_lattissima_third_description = 2131887440;

		public static int rinsing_milk_step_title = 2131887441;

		public static int rinsing_ongoing_creatista_third_description = 2131887442;

		public static int rinsing_ongoing_lattissima_third_description = 2131887443;

		public static int rinsing_ongoing_pop_third_description = 2131887444;

		public static int rinsing_ongoing_title = 2131887445;

		public static int rinsing_ongoing_vmini_third_description = 2131887446;

		public static int rinsing_step_creatista_first_description = 2131887447;

		public static int rinsing_step_creatista_fourth_description = 2131887448;

		public static int rinsing_step_creatista_second_description = 2131887449;

		public static int rinsing_step_creatista_third_description = 2131887450;

		public static int rinsing_step_lattissima_first_description = 2131887451;

		public static int rinsing_step_lattissima_fourth_description = 2131887452;

		public static int rinsing_step_lattissima_second_description = 2131887453;

		public static int rinsing_step_lattissima_third_description = 2131887454;

		public static int rinsing_step_pop_first_description = 2131887455;

		public static int rinsing_step_pop_fourth_description = 2131887456;

		public static int rinsing_step_pop_second_description = 2131887457;

		public static int rinsing_step_pop_third_description = 2131887458;

		public static int rinsing_step_title = 2131887459;

		public static int rinsing_step_vmini_first_description = 2131887460;

		public static int rinsing_step_vmini_fourth_description = 2131887461;

		public static int rinsing_step_vmini_second_description = 2131887462;

		public static int rinsing_step_vmini_third_description = 2131887463;

		public static int settings_deviceInfo_macAddress_title = 2131887470;

		public static int settings_deviceInfo_machineSoftware_description = 2131887471;

		public static int settings_deviceInfo_machineSoftware_title = 2131887472;

		public static int settings_deviceInfo_machine_title = 2131887473;

		public static int settings_deviceInfo_model_title = 2131887474;

		public static int settings_deviceInfo_network_title = 2131887475;

		public static int settings_deviceInfo_serialNumber_title = 2131887476;

		public static int settings_deviceInfo_wifiNetwork_description = 2131887477;

		public static int settings_deviceInfo_wifiNetwork_title = 2131887478;

		public static int settings_deviceName_banner_description = 2131887479;

		public static int settings_deviceName_banner_title = 2131887480;

		public static int settings_deviceName_title = 2131887481;

		public static int settings_error_network_tips_first = 2131887482;

		public static int settings_factory_reset_banner_desc = 2131887483;

		public static int settings_factory_reset_second_btn_action = 2131887484;

		public static int settings_home_deviceInfo_title = 2131887485;

		public static int settings_home_deviceName_title = 2131887486;

		public static int settings_home_machineSoftware_title = 2131887487;

		public static int settings_home_removeAndReset_title = 2131887488;

		public static int settings_home_resetSettings_title = 2131887489;

		public static int settings_machineSoftware_automatic_buttons_gotIt = 2131887490;

		public static int settings_machineSoftware_automatic_buttons_updateLater = 2131887491;

		public static int settings_machineSoftware_automatic_buttons_updateNow = 2131887492;

		public static int settings_machineSoftware_automatic_description = 2131887493;

		public static int settings_machineSoftware_automatic_loopOlder_description = 2131887494;

		public static int settings_machineSoftware_automatic_title = 2131887495;

		public static int settings_machineSoftware_checkingUpdates_title = 2131887496;

		public static int settings_machineSoftware_error_description = 2131887497;

		public static int settings_machineSoftware_error_tips_first = 2131887498;

		public static int settings_machineSoftware_error_tips_second = 2131887499;

		public static int settings_machineSoftware_error_tips_third = 2131887500;

		public static int settings_machineSoftware_error_title = 2131887501;

		public static int settings_machineSoftware_manual_buttons_gotIt = 2131887502;

		public static int settings_machineSoftware_manual_buttons_updateLater = 2131887503;

		public static int settings_machineSoftware_manual_buttons_updateNow = 2131887504;

		public static int settings_machineSoftware_manual_title = 2131887505;

		public static int settings_machineSoftware_noUpdateAvailable_description = 2131887506;

		public static int settings_machineSoftware_noUpdateAvailable_title = 2131887507;

		public static int settings_machineSoftware_success_button = 2131887508;

		public static int settings_machineSoftware_success_description = 2131887509;

		public static int settings_machineSoftware_success_title = 2131887510;

		public static int settings_machineSoftware_updateAvailable_buttons_update = 2131887511;

		public static int settings_machineSoftware_updateAvailable_description = 2131887512;

		public static int settings_machineSoftware_updateAvailable_loopOlder_description = 2131887513;

		public static int settings_machineSoftware_updateAvailable_tips_first = 2131887514;

		public static int settings_machineSoftware_updateAvailable_tips_second = 2131887515;

		public static int settings_machineSoftware_updateAvailable_tips_third = 2131887516;

		public static int settings_machineSoftware_updateAvailable_title = 2131887517;

		public static int settings_machineSoftware_updateInProgress_description = 2131887518;

		public static int settings_machineSoftware_updateInProgress_title = 2131887519;

		public static int settings_removeAndReset_alert_description = 2131887520;

		public static int settings_removeAndReset_alert_justRemove_title = 2131887521;

		public static int settings_removeAndReset_alert_removeAndReset_title = 2131887522;

		public static int settings_removeAndReset_banner_description = 2131887523;

		public static int settings_removeAndReset_banner_title = 2131887524;

		public static int settings_removeAndReset_button_justRemove = 2131887525;

		public static int settings_removeAndReset_button_removeAndReset = 2131887526;

		public static int settings_removeAndReset_description = 2131887527;

		public static int settings_removeAndReset_error_justRemove_description = 2131887528;

		public static int settings_removeAndReset_error_justRemove_title = 2131887529;

		public static int settings_removeAndReset_error_removeAndReset_description = 2131887530;

		public static int settings_removeAndReset_error_removeAndReset_tips_first = 2131887531;

		public static int settings_removeAndReset_error_removeAndReset_tips_second = 2131887532;

		public static int settings_removeAndReset_error_removeAndReset_tips_third = 2131887533;

		public static int settings_removeAndReset_error_removeAndReset_title = 2131887534;

		public static int settings_removeAndReset_loader_resetting_title = 2131887535;

		public static int settings_removeAndReset_removeFromAccount_button = 2131887536;

		public static int settings_removeAndReset_success_justRemove_description = 2131887537;

		public static int settings_removeAndReset_success_removeAndReset_description = 2131887538;

		public static int settings_removeAndReset_success_title = 2131887539;

		public static int settings_removeAndReset_title = 2131887540;

		public static int settings_removeConfirm_dialog_description = 2131887541;

		public static int settings_resetSettings_alert_reset_title = 2131887542;

		public static int settings_resetSettings_button_title = 2131887543;

		public static int settings_resetSettings_description = 2131887544;

		public static int settings_resetSettings_loader_erasingSettings = 2131887545;

		public static int settings_resetSettings_success_description = 2131887546;

		public static int settings_resetSettings_success_title = 2131887547;

		public static int settings_resetSettings_title = 2131887548;

		public static int settings_update_checking = 2131887549;

		public static int settings_update_in_progress_desc = 2131887550;

		public static int settings_update_in_progress_title = 2131887551;

		public static int settings_update_not_available_desc = 2131887552;

		public static int settings_update_warning_time = 2131887553;

		public static int settings_wifiNetwork_success_button = 2131887554;

		public static int splashscreen_message = 2131887558;

		public static int store = 2131887563;

		public static int support_instructionsVideosEntry_title = 2131887583;

		public static int support_instructionsVideos_subtitle = 2131887584;

		public static int support_menu_contactUsViaEMail = 2131887585;

		public static int support_menu_contactUsViaMail = 2131887586;

		public static int support_menu_contactUsViaPhone = 2131887587;

		public static int support_menu_contactUsViaWhatsapp = 2131887588;

		public static int support_menu_customerServiceOpeningHours = 2131887589;

		public static int support_menu_faq = 2131887590;

		public static int support_menu_instructionsVideos = 2131887591;

		public static int support_menu_subtitle = 2131887592;

		public static int support_menu_title = 2131887593;

		public static int support_mold_dialog_button = 2131887594;

		public static int support_mold_dialog_description = 2131887595;

		public static int support_mold_dialog_title = 2131887596;

		public static int urls_contactWhatsappLink = 2131887608;

		public static int urls_faq = 2131887609;

		public static int urls_imprint = 2131887610;

		public static int urls_maintenanceGuide = 2131887611;

		public static int urls_nespressoYou = 2131887612;

		public static int urls_noticeAtCollection = 2131887613;

		public static int urls_privacy = 2131887614;

		public static int urls_privacyAndLegalInformation = 2131887615;

		public static int urls_privacyChoices = 2131887616;

		public static int urls_registerMachineOnline = 2131887617;

		public static int urls_terms = 2131887618;

		public static int urls_update = 2131887619;

		public static int video_barista_cleaning = 2131887620;

		public static int video_barista_first_use = 2131887621;

		public static int video_barista_pairing = 2131887622;

		public static int video_barista_prepare_chocolate_recipes = 2131887623;

		public static int video_barista_prepare_cold_recipes = 2131887624;

		public static int video_barista_prepare_hot_recipes = 2131887625;

		public static int video_creatista_black_coffee_preparation = 2131887626;

		public static int video_creatista_cleaning = 2131887627;

		public static int video_creatista_coffee_milk_preparation = 2131887628;

		public static int video_creatista_coffee_milk_preparation_2 = 2131887629;

		public static int video_creatista_connectivity = 2131887630;

		public static int video_creatista_daily_cleaning = 2131887631;

		public static int video_creatista_descaling = 2131887632;

		public static int video_creatista_emptying = 2131887633;

		public static int video_creatista_first_use = 2131887634;

		public static int video_creatista_latte_art = 2131887635;

		public static int video_creatista_steam_wand_cleaning = 2131887636;

		public static int video_lattissima_black_coffee_preparation = 2131887637;

		public static int video_lattissima_cleaning = 2131887638;

		public static int video_lattissima_coffee_milk_preparation = 2131887639;

		public static int video_lattissima_connectivity = 2131887640;

		public static int video_lattissima_descaling = 2131887641;

		public static int video_lattissima_factory_reset = 2131887642;

		public static int video_lattissima_first_step = 2131887643;

		public static int video_lattissima_milk_carafe_cleaning = 2131887644;

		public static int video_lattissima_milk_foam_tips = 2131887645;

		public static int video_next_blinking = 2131887646;

		public static int video_next_coffee_preparation = 2131887647;

		public static int video_next_how_to_pair = 2131887648;

		public static int video_next_machine_settings = 2131887649;

		public static int video_next_maintenance_descaling = 2131887650;

		public static int video_pop_blinking = 2131887651;

		public static int video_pop_cleaning_descaling = 2131887652;

		public static int video_pop_coffee_preparation = 2131887653;

		public static int video_pop_first_use = 2131887654;

		public static int video_pop_machine_settings = 2131887655;

		public static int video_pop_plus_blinking = 2131887656;

		public static int video_pop_plus_cleaning_descaling_emptying = 2131887657;

		public static int video_pop_plus_coffee_preparation = 2131887658;

		public static int video_pop_plus_first_use = 2131887659;

		public static int video_pop_plus_machine_settings = 2131887660;

		public static int video_vmini_blinking = 2131887661;

		public static int video_vmini_cleaning_short_rinsing = 2131887662;

		public static int video_vmini_coffee_creation_mode = 2131887663;

		public static int video_vmini_coffee_preparation = 2131887664;

		public static int video_vmini_connect = 2131887665;

		public static int video_vmini_descaling = 2131887666;

		public static int video_vmini_disable_enable_connectivity = 2131887667;

		public static int video_vmini_emptying_factory_reset = 2131887668;

		public static int video_vmini_module_cleaning = 2131887669;

		public static int video_vmini_presentation = 2131887670;

		public static int video_vmini_system = 2131887671;

		public static int vst = 2131887672;

		public static int waterHardness_done_actionButton = 2131887675;

		public static int waterHardness_done_chip = 2131887676;

		public static int waterHardness_done_description = 2131887677;

		public static int waterHardness_done_title = 2131887678;

		public static int waterHardness_error_description = 2131887679;

		public static int waterHardness_error_tips_first = 2131887680;

		public static int waterHardness_error_tips_second = 2131887681;

		public static int waterHardness_error_tips_third = 2131887682;

		public static int waterHardness_error_title = 2131887683;

		public static int waterHardness_help_actionTitle = 2131887684;

		public static int waterHardness_help_description = 2131887685;

		public static int waterHardness_help_navTitle = 2131887686;

		public static int waterHardness_info_actionTitle = 2131887687;

		public static int waterHardness_info_description = 2131887688;

		public static int waterHardness_info_navTitle = 2131887689;

		public static int waterHardness_info_secondActionTitle = 2131887690;

		public static int waterHardness_info_title = 2131887691;

		public static int waterHardness_level = 2131887692;

		public static int waterHardness_ongoing_title = 2131887693;

		public static int waterHardness_saved_description = 2131887694;

		public static int waterHardness_saved_title = 2131887695;

		public static int waterHardness_step_first_description = 2131887696;

		public static int waterHardness_step_first_navTitle = 2131887697;

		public static int waterHardness_step_first_tip = 2131887698;

		public static int waterHardness_step_first_title = 2131887699;

		public static int waterHardness_step_how_test_water_button = 2131887700;

		public static int waterHardness_step_second_description = 2131887701;

		public static int waterHardness_step_second_subdescription = 2131887702;

		public static int waterHardness_step_second_title = 2131887703;

	}

	public static final class style {

		public static int Theme_Nespresso = 2131952298;

	}

	public static final class xml {

		public static int backup_rules = 2132082688;

		public static int data_extraction_rules = 2132082689;

		public static int locales_config = 2132082691;

	}

}
