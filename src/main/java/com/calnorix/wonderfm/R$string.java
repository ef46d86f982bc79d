/*
 * Maps each string resource name to a fixed int identifier, so code can name a string by a checked
 * field rather than a bare number and pass that int to whatever looks the text up. The values are
 * distinct and together fill the unbroken run 2131230720 to 2131230864, 145 in all. Declaration
 * order does not follow numeric order: fields are grouped by name prefix, while the numbers are
 * grouped differently. There are no methods or state beyond the constants.
 */
package com.calnorix.wonderfm;

/**
 * Every field is a static final int set from a literal, which makes it a compile-time constant.
 * The Java compiler copies such values into each class that reads them, so changing a number here
 * only takes effect in callers recompiled against it. Being final, the class cannot be extended.
 */
public final class R$string {
  /**
   * The abc_ fields take 2131230720 to 2131230738, but their lines are split by the font-family
   * block below; for example abc_capital_on is 2131230729 and abc_search_hint resumes at
   * 2131230730.
   */
  public static final int abc_action_bar_home_description = 2131230720;
  
  public static final int abc_action_bar_home_description_format = 2131230721;
  
  public static final int abc_action_bar_home_subtitle_description_format = 2131230722;
  
  public static final int abc_action_bar_up_description = 2131230723;
  
  public static final int abc_action_menu_overflow_description = 2131230724;
  
  public static final int abc_action_mode_done = 2131230725;
  
  public static final int abc_activity_chooser_view_see_all = 2131230726;
  
  public static final int abc_activitychooserview_choose_application = 2131230727;
  
  public static final int                  abc_capital_off = 2131230728;
  
  public static final int abc_capital_on = 2131230729;
  
  /**
   * The abc_font_family_ block sits among the abc_ names yet takes 2131230800 to 2131230811, a
   * jump of 71 from abc_capital_on, so neighbouring fields must not be assumed to hold
   * neighbouring numbers.
   */
  public static final int abc_font_family_body_1_material = 2131230800;
  
  public static final int abc_font_family_body_2_material = 2131230801;
  
  public static final int abc_font_family_button_material = 2131230802;
  
  public static final int abc_font_family_caption_material = 2131230803;
  
  public static final int abc_font_family_display_1_material = 2131230804;
  
  public static final int abc_font_family_display_2_material = 2131230805;
  
  public static final int abc_font_family_display_3_material = 2131230806;
  
  public static final int abc_font_family_display_4_material = 2131230807;
  
  public static final int abc_font_family_headline_material = 2131230808;
  
  public static final int abc_font_family_menu_material = 2131230809;
  
  public static final int abc_font_family_subhead_material = 2131230810;
  
  public static final int abc_font_family_title_material = 2131230811;
  
  /**
   * Numbering picks up again at 2131230730 here and rises by one per field to
   * abc_toolbar_collapse_description at 2131230738, closing the gap left before the font block.
   */
  public static final int abc_search_hint = 2131230730;
  
  public static final int abc_searchview_description_clear = 2131230731;
  
  public static final int abc_searchview_description_query = 2131230732;
  
  public static final int abc_searchview_description_search = 2131230733;
  
  public static final int abc_searchview_description_submit = 2131230734;
  
  public static final int abc_searchview_description_voice = 2131230735;
  
  public static final int abc_shareactionprovider_share_with = 2131230736;
  
  public static final int abc_shareactionprovider_share_with_application = 2131230737;
  
  public static final int abc_toolbar_collapse_description = 2131230738;
  
  /**
   * From app_name onward the names take 2131230812 upward, one per field in declaration order, and
   * continue without a gap to version_template at 2131230864, the highest value in the class.
   */
  public static final int app_name = 2131230812;
  
  public static final int app_slogan = 2131230813;
  
  public static final int app_twitter = 2131230814;
  
  public static final int app_url = 2131230815;
  
  public static final int            appbar_scrolling_view_behavior = 2131230816;
  
  /**
   * Entries such as application_id, google_api_key and mixpanel_token are still only int keys;
   * whatever text each one resolves to is not held in this class.
   */
  public static final int             application_id                = 2131230817;
  
  public static final int             artist_photo                   = 2131230818;
  
  public static final int             bottom_sheet_behavior          = 2131230819;
  
  public static final int             cancel                         = 2131230820;
  
  public static final int             character_counter_pattern      = 2131230821;
  
  public static final int             com_crashlytics_android_build_id = 2131230822;
  
  public static final int             connect_soundcloud            = 2131230823;
  
  public static final int              copy_email                    = 2131230824;
  
  public static final int              email                         = 2131230825;
  
  public static final int              facebook                      = 2131230826;
  
  /**
   * facebook (2131230826) and facebook_app_id (2131230827) are adjacent but independent keys;
   * nothing here ties either of them to the com_facebook_ block further down.
   */
  public static final int              facebook_app_id                         = 2131230827;
  
  public static final int              find_on_spotify                         = 2131230828;
  
  public static final int              follow_wonder_on_soundcloud             = 2131230829;
  
  public static final int              follow_wonder_on_twitter                = 2131230830;
  
  public static final int              font_logo                               = 2131230831;
  
  public static final int              ga_trackingId                           = 2131230832;
  
  public static final int              gcmProjectCode                          = 2131230833;
  
  public static final int              gcm_defaultSenderId                     = 2131230834;
  
  public static final int              google_api_key                = 2131230835;
  
  public static final int              google_app_id                 = 2131230836;
  
  public static final int              google_crash_reporting_api_key = 2131230837;
  
  /**
   * Values must stay unique across the class; if two fields shared a number, both names would
   * fetch the same text with no error.
   */
  public static final int              log_out                        = 2131230838;
  
  /**
   * messenger (2131230839) is a separate key from messenger_send_button_text (2131230787) declared
   * further down; the two names only share a prefix.
   */
  public static final int              messenger                      = 2131230839;
  
  public static final int              mixpanel_token                 = 2131230840;
  
  public static final int              more_like_this                 = 2131230841;
  
  public static final int              more_share_options             = 2131230842;
  
  public static final int              nearby                         = 2131230843;
  
  public static final int              notifications                  = 2131230844;
  
  public static final int              open_on_soundcloud             = 2131230845;
  
  public static final int              other                          = 2131230846;
  
  public static final int              refresh_chart                  = 2131230847;
  
  public static final int              review_on_google_play          = 2131230848;
  
  public static final int              searching                      = 2131230849;
  
  public static final int              send_feedback                  = 2131230850;

  
  public static final int              settings                       = 2131230851; 
  																				 
  public static final int              share                          = 2131230852; 

  
  public static final int              share_your_stars_with_people_around_you = 2131230853; 

  
  public static final int              song_menu_title_template           = 2131230854; 
 																					 
  public static final int              soundcloud_callback_scheme         = 2131230855; 

  
  /**
   * soundcloud_client_id and soundcloud_secret are consecutive keys, 2131230856 and 2131230857.
   * Because each value is written as a literal, reordering these lines does not change any number.
   */
  public static final int              soundcloud_client_id               = 2131230856; 
  																					
  public static final int              soundcloud_secret                  = 2131230857; 

  
  public static final int              star_to_soundcloud                 = 2131230858; 
  
  /**
   * star_track (2131230859) and unstar_track (2131230863) are separate keys four apart, with
   * tell_your_friends, tweet and twitter numbered between them.
   */
  public static final int              star_track                         = 2131230859; 
  
  public static final int              tell_your_friends                  = 2131230860; 

  
  public static final int              tweet                              = 2131230861; 
  
  public static final int              twitter                            = 2131230862; 

  
  public static final int              unstar_track                       = 2131230863; 

  
  /**
   * version_template at 2131230864 ends the app-specific run; every block that follows is numbered
   * lower, filling 2131230739 to 2131230811.
   */
  public static final int              version_template                   = 2131230864; 

  
  /**
   * The com_facebook_ block takes 2131230739 to 2131230755, directly after the last abc_ value and
   * before the common_google_play_services_ block.
   */
  public static final int                com_facebook_device_auth_instructions = 2131230739;
  
  public static final int                com_facebook_image_download_unknown_error = 2131230740;
  
  public static final int                com_facebook_internet_permission_error_message = 2131230741;
  
  public static final int                com_facebook_internet_permission_error_title = 2131230742;
  
  public static final int                com_facebook_like_button_liked = 2131230743;
  
  public static final int                com_facebook_like_button_not_liked = 2131230744;
  
  public static final int                com_facebook_loading = 2131230745;
  
  public static final int                com_facebook_loginview_cancel_action = 2131230746;
  
  public static final int                com_facebook_loginview_log_in_button = 2131230747;
  
  public static final int                com_facebook_loginview_log_in_button_long = 2131230748;
  
  public static final int                com_facebook_loginview_log_out_action = 2131230749;
  
  public static final int                com_facebook_loginview_log_out_button = 2131230750;
  
  public static final int                com_facebook_loginview_logged_in_as = 2131230751;
  
  public static final int                com_facebook_loginview_logged_in_using_facebook = 2131230752;
  
  public static final int                com_facebook_send_button_text = 2131230753;
  
  public static final int                com_facebook_share_button_text = 2131230754;
  
  public static final int                com_facebook_tooltip_default = 2131230755;
  
  /**
   * Although declared before the Google block, the com_mixpanel_android_ fields are numbered after
   * it, 2131230789 to 2131230799, ending just below the font block at 2131230800.
   */
  public static final int                com_mixpanel_android_close = 2131230789;
  
  public static final int                com_mixpanel_android_done = 2131230790;
  
  public static final int                com_mixpanel_android_exit = 2131230791;
  
  public static final int                com_mixpanel_android_logo = 2131230792;
  
  public static final int                com_mixpanel_android_next = 2131230793;
  
  public static final int                com_mixpanel_android_no_thanks = 2131230794;
  
  public static final int                com_mixpanel_android_notification_image = 2131230795;
  
  public static final int                com_mixpanel_android_previous = 2131230796;
  
  public static final int                com_mixpanel_android_sure = 2131230797;
  
  public static final int                com_mixpanel_android_survey_prompt_dialog_message = 2131230798;
  
  public static final int                com_mixpanel_android_survey_prompt_dialog_title = 2131230799;
  
  /**
   * The common_ block takes 2131230756 to 2131230786 in declaration order, ending with
   * common_signin_button_text_long.
   */
  public static final int                common_google_play_services_api_unavailable_text = 2131230756;
  
  public static final int                common_google_play_services_enable_button = 2131230757;
  
  public static final int                common_google_play_services_enable_text = 2131230758;
  
  public static final int                common_google_play_services_enable_title = 2131230759;
  
  public static final int                common_google_play_services_install_button = 2131230760;
  
  public static final int                common_google_play_services_install_text_phone = 2131230761;
  
  public static final int                common_google_play_services_install_text_tablet = 2131230762;
  
  public static final int                common_google_play_services_install_title = 2131230763;
  
  public static final int                common_google_play_services_invalid_account_text = 2131230764;
  
  public static final int                common_google_play_services_invalid_account_title = 2131230765;
  
  public static final int                common_google_play_services_network_error_text = 2131230766;
  
  public static final int                common_google_play_services_network_error_title = 2131230767;
  
  public static final int                common_google_play_services_notification_ticker = 2131230768;
  
  public static final int                common_google_play_services_resolution_required_text = 2131230769;
  
  public static final int                common_google_play_services_resolution_required_title = 2131230770;
  
  public static final int                common_google_play_services_restricted_profile_text = 2131230771;
  
  public static final int                common_google_play_services_restricted_profile_title = 2131230772;
  
  public static final int                common_google_play_services_sign_in_failed_text = 2131230773;
  
  public static final int                common_google_play_services_sign_in_failed_title = 2131230774;
  
  public static final int                common_google_play_services_unknown_issue = 2131230775;
  
  public static final int                common_google_play_services_unsupported_text = 2131230776;
  
  public static final int                common_google_play_services_unsupported_title = 2131230777;
  
  public static final int                common_google_play_services_update_button = 2131230778;
  
  public static final int                common_google_play_services_update_text = 2131230779;
  
  public static final int                common_google_play_services_update_title = 2131230780;
  
  public static final int                common_google_play_services_updating_text = 2131230781;
  
  public static final int                common_google_play_services_updating_title = 2131230782;
  
  public static final int                common_google_play_services_wear_update_text = 2131230783;
  
  public static final int                common_open_on_phone = 2131230784;
  
  public static final int                common_signin_button_text = 2131230785;
  
  public static final int                common_signin_button_text_long = 2131230786;
  
  /**
   * messenger_send_button_text at 2131230787 and status_bar_notification_info_overflow at
   * 2131230788 sit between the common_ block and the mixpanel block, which leaves the full range
   * without holes.
   */
  public static final int                messenger_send_button_text = 2131230787;
  
  public static final int                status_bar_notification_info_overflow = 2131230788;
}
