package com.taobao.uikit.iconfont;

public final class R {
  private R() {
  }

  public static final class string {
    private string() {
    }

    public static final int uik_icon_1111 = 2131821407;

    public static final int uik_icon_1212 = 2131821408;

    public static final int uik_icon_38 = 2131821409;

    public static final int uik_icon_EvaluateOutlined = 2131821410;

    public static final int uik_icon_RefundOutlined = 2131821411;

    public static final int uik_icon_ShippingOutlined = 2131821412;

    public static final int uik_icon_UndeliveredOutlined = 2131821413;

    public static final int uik_icon_UnpaidOutlined = 2131821414;

    public static final int uik_icon_about = 2131821415;

    public static final int uik_icon_activity = 2131821416;

    public static final int uik_icon_activity_fill = 2131821417;

    public static final int uik_icon_actmsg = 2131821418;

    public static final int uik_icon_actmsg_inv = 2131821419;

    public static final int uik_icon_add = 2131821420;

    public static final int uik_icon_add_light = 2131821421;

    public static final int uik_icon_address_book = 2131821422;

    public static final int uik_icon_album = 2131821423;

    public static final int uik_icon_album_save = 2131821424;

    public static final int uik_icon_all = 2131821425;

    public static final int uik_icon_appreciate = 2131821426;

    public static final int uik_icon_appreciate_fill = 2131821427;

    public static final int uik_icon_appreciate_fill_light = 2131821428;

    public static final int uik_icon_appreciate_light = 2131821429;

    public static final int uik_icon_appreciated_fill = 2131821430;

    public static final int uik_icon_apps = 2131821431;

    public static final int uik_icon_arrow_left_fill = 2131821432;

    public static final int uik_icon_arrow_special = 2131821433;

    public static final int uik_icon_arrow_up_fill = 2131821434;

    public static final int uik_icon_ask = 2131821435;

    public static final int uik_icon_ask_fill = 2131821436;

    public static final int uik_icon_at = 2131821437;

    public static final int uik_icon_attention = 2131821438;

    public static final int uik_icon_attention_favor = 2131821439;

    public static final int uik_icon_attention_favor_fill = 2131821440;

    public static final int uik_icon_attention_fill = 2131821441;

    public static final int uik_icon_attention_forbid = 2131821442;

    public static final int uik_icon_attention_forbid_fill = 2131821443;

    public static final int uik_icon_attention_light = 2131821444;

    public static final int uik_icon_auction = 2131821445;

    public static final int uik_icon_baby = 2131821446;

    public static final int uik_icon_baby_fill = 2131821447;

    public static final int uik_icon_back = 2131821448;

    public static final int uik_icon_back_android = 2131821449;

    public static final int uik_icon_back_android_light = 2131821450;

    public static final int uik_icon_back_delete = 2131821451;

    public static final int uik_icon_back_light = 2131821452;

    public static final int uik_icon_backward_fill = 2131821453;

    public static final int uik_icon_bad = 2131821454;

    public static final int uik_icon_bar_code = 2131821455;

    public static final int uik_icon_big = 2131821456;

    public static final int uik_icon_bomb = 2131821457;

    public static final int uik_icon_bomb_fill = 2131821458;

    public static final int uik_icon_brand = 2131821459;

    public static final int uik_icon_brand_fill = 2131821460;

    public static final int uik_icon_brand_sale = 2131821461;

    public static final int uik_icon_brand_sale_fill = 2131821462;

    public static final int uik_icon_broadcast_fill = 2131821463;

    public static final int uik_icon_btn_hangup = 2131821464;

    public static final int uik_icon_btn_video = 2131821465;

    public static final int uik_icon_btn_video_act = 2131821466;

    public static final int uik_icon_btn_voice = 2131821467;

    public static final int uik_icon_btn_voice_act = 2131821468;

    public static final int uik_icon_calendar = 2131821469;

    public static final int uik_icon_camera = 2131821470;

    public static final int uik_icon_camera_add = 2131821471;

    public static final int uik_icon_camera_fill = 2131821472;

    public static final int uik_icon_camera_light = 2131821473;

    public static final int uik_icon_camera_rotate = 2131821474;

    public static final int uik_icon_card_fill = 2131821475;

    public static final int uik_icon_cardboard = 2131821476;

    public static final int uik_icon_cardboard_fill = 2131821477;

    public static final int uik_icon_cardboard_forbid = 2131821478;

    public static final int uik_icon_cart = 2131821479;

    public static final int uik_icon_cart_checkbtn = 2131821480;

    public static final int uik_icon_cart_fill = 2131821481;

    public static final int uik_icon_cart_fill_light = 2131821482;

    public static final int uik_icon_cart_light = 2131821483;

    public static final int uik_icon_cart_plus = 2131821484;

    public static final int uik_icon_cascades = 2131821485;

    public static final int uik_icon_change_light = 2131821486;

    public static final int uik_icon_check = 2131821487;

    public static final int uik_icon_choiceness = 2131821488;

    public static final int uik_icon_choiceness_fill = 2131821489;

    public static final int uik_icon_circle = 2131821490;

    public static final int uik_icon_circle_fill = 2131821491;

    public static final int uik_icon_close = 2131821492;

    public static final int uik_icon_close_light = 2131821493;

    public static final int uik_icon_close_special = 2131821494;

    public static final int uik_icon_clothes = 2131821495;

    public static final int uik_icon_clothes_fill = 2131821496;

    public static final int uik_icon_coffee = 2131821497;

    public static final int uik_icon_coin = 2131821498;

    public static final int uik_icon_command = 2131821499;

    public static final int uik_icon_command_fill = 2131821500;

    public static final int uik_icon_comment = 2131821501;

    public static final int uik_icon_comment_fill = 2131821502;

    public static final int uik_icon_comment_fill_light = 2131821503;

    public static final int uik_icon_comment_light = 2131821504;

    public static final int uik_icon_comment_non = 2131821505;

    public static final int uik_icon_comment_rec = 2131821506;

    public static final int uik_icon_community = 2131821507;

    public static final int uik_icon_community_fill = 2131821508;

    public static final int uik_icon_community_fill_light = 2131821509;

    public static final int uik_icon_community_light = 2131821510;

    public static final int uik_icon_copy = 2131821511;

    public static final int uik_icon_countdown = 2131821512;

    public static final int uik_icon_countdown_fill = 2131821513;

    public static final int uik_icon_crazy = 2131821514;

    public static final int uik_icon_crazy_fill = 2131821515;

    public static final int uik_icon_creative = 2131821516;

    public static final int uik_icon_creative_fill = 2131821517;

    public static final int uik_icon_crown = 2131821518;

    public static final int uik_icon_crown_fill = 2131821519;

    public static final int uik_icon_cut = 2131821520;

    public static final int uik_icon_delete = 2131821521;

    public static final int uik_icon_delete_fill = 2131821522;

    public static final int uik_icon_delete_light = 2131821523;

    public static final int uik_icon_deliver = 2131821524;

    public static final int uik_icon_deliver_fill = 2131821525;

    public static final int uik_icon_detail_arrowdown_fill = 2131821526;

    public static final int uik_icon_detail_lightning_fill = 2131821527;

    public static final int uik_icon_detail_secs = 2131821528;

    public static final int uik_icon_detail_shieldcheck = 2131821529;

    public static final int uik_icon_detail_sku = 2131821530;

    public static final int uik_icon_detail_uparrow = 2131821531;

    public static final int uik_icon_discover = 2131821532;

    public static final int uik_icon_discover_fill = 2131821533;

    public static final int uik_icon_doctor = 2131821534;

    public static final int uik_icon_down = 2131821535;

    public static final int uik_icon_down_light = 2131821536;

    public static final int uik_icon_dress = 2131821537;

    public static final int uik_icon_edit = 2131821538;

    public static final int uik_icon_edit_light = 2131821539;

    public static final int uik_icon_edit_un = 2131821540;

    public static final int uik_icon_emoji = 2131821541;

    public static final int uik_icon_emoji_add = 2131821542;

    public static final int uik_icon_emoji_fill = 2131821543;

    public static final int uik_icon_emoji_flash_fill = 2131821544;

    public static final int uik_icon_emoji_light = 2131821545;

    public static final int uik_icon_emoji_noc = 2131821546;

    public static final int uik_icon_erase = 2131821547;

    public static final int uik_icon_evaluate = 2131821548;

    public static final int uik_icon_evaluate_fill = 2131821549;

    public static final int uik_icon_exit = 2131821550;

    public static final int uik_icon_expand_down = 2131821551;

    public static final int uik_icon_explore = 2131821552;

    public static final int uik_icon_explore_fill = 2131821553;

    public static final int uik_icon_expressman = 2131821554;

    public static final int uik_icon_favor = 2131821555;

    public static final int uik_icon_favor_fill = 2131821556;

    public static final int uik_icon_favor_fill_light = 2131821557;

    public static final int uik_icon_favor_inv = 2131821558;

    public static final int uik_icon_favor_light = 2131821559;

    public static final int uik_icon_feedback = 2131821560;

    public static final int uik_icon_female = 2131821561;

    public static final int uik_icon_file = 2131821562;

    public static final int uik_icon_fill_download = 2131821563;

    public static final int uik_icon_fill_findsp = 2131821564;

    public static final int uik_icon_fill_more = 2131821565;

    public static final int uik_icon_fill_share = 2131821566;

    public static final int uik_icon_filter = 2131821567;

    public static final int uik_icon_flash_light_close = 2131821568;

    public static final int uik_icon_flash_light_open = 2131821569;

    public static final int uik_icon_flashbuy = 2131821570;

    public static final int uik_icon_flashbuy_fill = 2131821571;

    public static final int uik_icon_focus = 2131821572;

    public static final int uik_icon_fold = 2131821573;

    public static final int uik_icon_footprint = 2131821574;

    public static final int uik_icon_form = 2131821575;

    public static final int uik_icon_form_favor_light = 2131821576;

    public static final int uik_icon_form_fill = 2131821577;

    public static final int uik_icon_form_fill_light = 2131821578;

    public static final int uik_icon_form_light = 2131821579;

    public static final int uik_icon_forward = 2131821580;

    public static final int uik_icon_forward_combine = 2131821581;

    public static final int uik_icon_forward_fill = 2131821582;

    public static final int uik_icon_forward_split = 2131821583;

    public static final int uik_icon_friend = 2131821584;

    public static final int uik_icon_friend_add = 2131821585;

    public static final int uik_icon_friend_add_fill = 2131821586;

    public static final int uik_icon_friend_add_light = 2131821587;

    public static final int uik_icon_friend_famous = 2131821588;

    public static final int uik_icon_friend_favor = 2131821589;

    public static final int uik_icon_friend_fill = 2131821590;

    public static final int uik_icon_friend_light = 2131821591;

    public static final int uik_icon_friend_settings_light = 2131821592;

    public static final int uik_icon_full = 2131821593;

    public static final int uik_icon_furniture = 2131821594;

    public static final int uik_icon_game = 2131821595;

    public static final int uik_icon_gg_danmu = 2131821596;

    public static final int uik_icon_gg_danmu_close = 2131821597;

    public static final int uik_icon_gg_voice = 2131821598;

    public static final int uik_icon_gif = 2131821599;

    public static final int uik_icon_global = 2131821600;

    public static final int uik_icon_global_entrance = 2131821601;

    public static final int uik_icon_global_light = 2131821602;

    public static final int uik_icon_goods = 2131821603;

    public static final int uik_icon_goods_favor = 2131821604;

    public static final int uik_icon_goods_favor_light = 2131821605;

    public static final int uik_icon_goods_fill = 2131821606;

    public static final int uik_icon_goods_hot_fill = 2131821607;

    public static final int uik_icon_goods_light = 2131821608;

    public static final int uik_icon_goods_new = 2131821609;

    public static final int uik_icon_goods_new_fill = 2131821610;

    public static final int uik_icon_goods_new_fill_light = 2131821611;

    public static final int uik_icon_goods_new_light = 2131821612;

    public static final int uik_icon_group = 2131821613;

    public static final int uik_icon_group_fill = 2131821614;

    public static final int uik_icon_group_fill_light = 2131821615;

    public static final int uik_icon_group_light = 2131821616;

    public static final int uik_icon_haodian = 2131821617;

    public static final int uik_icon_hashtag = 2131821618;

    public static final int uik_icon_home = 2131821619;

    public static final int uik_icon_home_fill = 2131821620;

    public static final int uik_icon_home_fill_light = 2131821621;

    public static final int uik_icon_home_light = 2131821622;

    public static final int uik_icon_home_miniapp = 2131821623;

    public static final int uik_icon_hot = 2131821624;

    public static final int uik_icon_hot_fill = 2131821625;

    public static final int uik_icon_hot_light = 2131821626;

    public static final int uik_icon_hua = 2131821627;

    public static final int uik_icon_inference = 2131821628;

    public static final int uik_icon_info = 2131821629;

    public static final int uik_icon_info_fill = 2131821630;

    public static final int uik_icon_insured_price = 2131821631;

    public static final int uik_icon_ju = 2131821632;

    public static final int uik_icon_juhuasuan = 2131821633;

    public static final int uik_icon_keyboard = 2131821634;

    public static final int uik_icon_keyboard_light = 2131821635;

    public static final int uik_icon_keyboard_noc = 2131821636;

    public static final int uik_icon_light = 2131821637;

    public static final int uik_icon_light_auto = 2131821638;

    public static final int uik_icon_light_fill = 2131821639;

    public static final int uik_icon_light_forbid = 2131821640;

    public static final int uik_icon_like = 2131821641;

    public static final int uik_icon_like_fill = 2131821642;

    public static final int uik_icon_link = 2131821643;

    public static final int uik_icon_list = 2131821644;

    public static final int uik_icon_living = 2131821645;

    public static final int uik_icon_loading = 2131821646;

    public static final int uik_icon_location = 2131821647;

    public static final int uik_icon_location_fill = 2131821648;

    public static final int uik_icon_location_light = 2131821649;

    public static final int uik_icon_lock = 2131821650;

    public static final int uik_icon_logosp_bu = 2131821651;

    public static final int uik_icon_logosp_jia = 2131821652;

    public static final int uik_icon_logosp_ju = 2131821653;

    public static final int uik_icon_logosp_te = 2131821654;

    public static final int uik_icon_logosp_ydhw = 2131821655;

    public static final int uik_icon_magic = 2131821656;

    public static final int uik_icon_mail = 2131821657;

    public static final int uik_icon_male = 2131821658;

    public static final int uik_icon_mall_fill_light = 2131821659;

    public static final int uik_icon_mall_light = 2131821660;

    public static final int uik_icon_mao = 2131821661;

    public static final int uik_icon_mark = 2131821662;

    public static final int uik_icon_mark_fill = 2131821663;

    public static final int uik_icon_mark_multiple = 2131821664;

    public static final int uik_icon_medal = 2131821665;

    public static final int uik_icon_medal_fill = 2131821666;

    public static final int uik_icon_medal_fill_light = 2131821667;

    public static final int uik_icon_medal_light = 2131821668;

    public static final int uik_icon_message = 2131821669;

    public static final int uik_icon_message_add = 2131821670;

    public static final int uik_icon_message_fill = 2131821671;

    public static final int uik_icon_message_fill_light = 2131821672;

    public static final int uik_icon_message_light = 2131821673;

    public static final int uik_icon_message_mark = 2131821674;

    public static final int uik_icon_miniapp_add = 2131821675;

    public static final int uik_icon_mobile = 2131821676;

    public static final int uik_icon_mobile_fill = 2131821677;

    public static final int uik_icon_mobile_taobao = 2131821678;

    public static final int uik_icon_money_bag = 2131821679;

    public static final int uik_icon_money_bag_fill = 2131821680;

    public static final int uik_icon_more = 2131821681;

    public static final int uik_icon_more_android = 2131821682;

    public static final int uik_icon_more_android_light = 2131821683;

    public static final int uik_icon_more_light = 2131821684;

    public static final int uik_icon_move = 2131821685;

    public static final int uik_icon_multi_speed = 2131821686;

    public static final int uik_icon_music_fill = 2131821687;

    public static final int uik_icon_music_forbid_fill = 2131821688;

    public static final int uik_icon_my = 2131821689;

    public static final int uik_icon_my_fill = 2131821690;

    public static final int uik_icon_my_fill_light = 2131821691;

    public static final int uik_icon_my_light = 2131821692;

    public static final int uik_icon_myorder = 2131821693;

    public static final int uik_icon_nd_arrow_right = 2131821694;

    public static final int uik_icon_nd_fee = 2131821695;

    public static final int uik_icon_nd_heart = 2131821696;

    public static final int uik_icon_nd_list = 2131821697;

    public static final int uik_icon_nd_local_service = 2131821698;

    public static final int uik_icon_nd_location = 2131821699;

    public static final int uik_icon_nd_logistics = 2131821700;

    public static final int uik_icon_nd_recycle = 2131821701;

    public static final int uik_icon_nd_report = 2131821702;

    public static final int uik_icon_nd_store_service = 2131821703;

    public static final int uik_icon_nd_substitute = 2131821704;

    public static final int uik_icon_nd_trade_in = 2131821705;

    public static final int uik_icon_new = 2131821706;

    public static final int uik_icon_new_fill = 2131821707;

    public static final int uik_icon_news = 2131821708;

    public static final int uik_icon_news_fill = 2131821709;

    public static final int uik_icon_news_fill_light = 2131821710;

    public static final int uik_icon_news_hot = 2131821711;

    public static final int uik_icon_news_hot_fill = 2131821712;

    public static final int uik_icon_news_hot_fill_light = 2131821713;

    public static final int uik_icon_news_hot_light = 2131821714;

    public static final int uik_icon_news_light = 2131821715;

    public static final int uik_icon_notice = 2131821716;

    public static final int uik_icon_notice_fill = 2131821717;

    public static final int uik_icon_notice_forbid_fill = 2131821718;

    public static final int uik_icon_notification = 2131821719;

    public static final int uik_icon_notification_fill = 2131821720;

    public static final int uik_icon_notification_forbid_fill = 2131821721;

    public static final int uik_icon_oppose_fill_light = 2131821722;

    public static final int uik_icon_oppose_light = 2131821723;

    public static final int uik_icon_option_more = 2131821724;

    public static final int uik_icon_order = 2131821725;

    public static final int uik_icon_paint = 2131821726;

    public static final int uik_icon_paint_fill = 2131821727;

    public static final int uik_icon_pay = 2131821728;

    public static final int uik_icon_pay_fill = 2131821729;

    public static final int uik_icon_people = 2131821730;

    public static final int uik_icon_people_block = 2131821731;

    public static final int uik_icon_people_center = 2131821732;

    public static final int uik_icon_people_fill = 2131821733;

    public static final int uik_icon_people_list = 2131821734;

    public static final int uik_icon_people_list_light = 2131821735;

    public static final int uik_icon_people_private = 2131821736;

    public static final int uik_icon_phone = 2131821737;

    public static final int uik_icon_phone_fill = 2131821738;

    public static final int uik_icon_phone_light = 2131821739;

    public static final int uik_icon_pic = 2131821740;

    public static final int uik_icon_pic_fill = 2131821741;

    public static final int uik_icon_pic_light = 2131821742;

    public static final int uik_icon_pick = 2131821743;

    public static final int uik_icon_play_fill = 2131821744;

    public static final int uik_icon_playloop = 2131821745;

    public static final int uik_icon_post = 2131821746;

    public static final int uik_icon_present = 2131821747;

    public static final int uik_icon_present_fill = 2131821748;

    public static final int uik_icon_price_des_left = 2131821749;

    public static final int uik_icon_price_des_right = 2131821750;

    public static final int uik_icon_price_trend = 2131821751;

    public static final int uik_icon_profile = 2131821752;

    public static final int uik_icon_profile_fill = 2131821753;

    public static final int uik_icon_profile_light = 2131821754;

    public static final int uik_icon_pull_down = 2131821755;

    public static final int uik_icon_pull_left = 2131821756;

    public static final int uik_icon_pull_right = 2131821757;

    public static final int uik_icon_pull_up = 2131821758;

    public static final int uik_icon_punch = 2131821759;

    public static final int uik_icon_punch_light = 2131821760;

    public static final int uik_icon_qi = 2131821761;

    public static final int uik_icon_qiang = 2131821762;

    public static final int uik_icon_qr_code = 2131821763;

    public static final int uik_icon_qr_code_light = 2131821764;

    public static final int uik_icon_question = 2131821765;

    public static final int uik_icon_question_fill = 2131821766;

    public static final int uik_icon_radio = 2131821767;

    public static final int uik_icon_radio_box_fill = 2131821768;

    public static final int uik_icon_rank = 2131821769;

    public static final int uik_icon_rank_fill = 2131821770;

    public static final int uik_icon_read = 2131821771;

    public static final int uik_icon_recharge = 2131821772;

    public static final int uik_icon_recharge_fill = 2131821773;

    public static final int uik_icon_record = 2131821774;

    public static final int uik_icon_record_fill = 2131821775;

    public static final int uik_icon_record_light = 2131821776;

    public static final int uik_icon_redpacket = 2131821777;

    public static final int uik_icon_redpacket_fill = 2131821778;

    public static final int uik_icon_refresh = 2131821779;

    public static final int uik_icon_refresh_arrow = 2131821780;

    public static final int uik_icon_refresh_light = 2131821781;

    public static final int uik_icon_refund = 2131821782;

    public static final int uik_icon_remind = 2131821783;

    public static final int uik_icon_remove_fill = 2131821784;

    public static final int uik_icon_remove_stroke = 2131821785;

    public static final int uik_icon_repair = 2131821786;

    public static final int uik_icon_repair_fill = 2131821787;

    public static final int uik_icon_repeal = 2131821788;

    public static final int uik_icon_return = 2131821789;

    public static final int uik_icon_reward = 2131821790;

    public static final int uik_icon_reward_fill = 2131821791;

    public static final int uik_icon_right = 2131821792;

    public static final int uik_icon_rob = 2131821793;

    public static final int uik_icon_rob_fill = 2131821794;

    public static final int uik_icon_round = 2131821795;

    public static final int uik_icon_round_add = 2131821796;

    public static final int uik_icon_round_add_fill = 2131821797;

    public static final int uik_icon_round_add_light = 2131821798;

    public static final int uik_icon_round_check = 2131821799;

    public static final int uik_icon_round_check_fill = 2131821800;

    public static final int uik_icon_round_close = 2131821801;

    public static final int uik_icon_round_close_fill = 2131821802;

    public static final int uik_icon_round_close_fill_light = 2131821803;

    public static final int uik_icon_round_close_light = 2131821804;

    public static final int uik_icon_round_comment_light = 2131821805;

    public static final int uik_icon_round_crown_fill = 2131821806;

    public static final int uik_icon_round_down = 2131821807;

    public static final int uik_icon_round_down_light = 2131821808;

    public static final int uik_icon_round_favor_fill = 2131821809;

    public static final int uik_icon_round_friend_fill = 2131821810;

    public static final int uik_icon_round_left_fill = 2131821811;

    public static final int uik_icon_round_light_fill = 2131821812;

    public static final int uik_icon_round_like_fill = 2131821813;

    public static final int uik_icon_round_link_fill = 2131821814;

    public static final int uik_icon_round_list_light = 2131821815;

    public static final int uik_icon_round_location_fill = 2131821816;

    public static final int uik_icon_round_menu_fill = 2131821817;

    public static final int uik_icon_round_pay = 2131821818;

    public static final int uik_icon_round_pay_fill = 2131821819;

    public static final int uik_icon_round_people_fill = 2131821820;

    public static final int uik_icon_round_rank_fill = 2131821821;

    public static final int uik_icon_round_record_fill = 2131821822;

    public static final int uik_icon_round_redpacket = 2131821823;

    public static final int uik_icon_round_redpacket_fill = 2131821824;

    public static final int uik_icon_round_right = 2131821825;

    public static final int uik_icon_round_right_fill = 2131821826;

    public static final int uik_icon_round_shop_fill = 2131821827;

    public static final int uik_icon_round_skin_fill = 2131821828;

    public static final int uik_icon_round_text_fill = 2131821829;

    public static final int uik_icon_round_ticket = 2131821830;

    public static final int uik_icon_round_ticket_fill = 2131821831;

    public static final int uik_icon_round_transfer = 2131821832;

    public static final int uik_icon_round_transfer_fill = 2131821833;

    public static final int uik_icon_safe = 2131821834;

    public static final int uik_icon_same = 2131821835;

    public static final int uik_icon_same_fill = 2131821836;

    public static final int uik_icon_scan = 2131821837;

    public static final int uik_icon_scan_light = 2131821838;

    public static final int uik_icon_search = 2131821839;

    public static final int uik_icon_search_light = 2131821840;

    public static final int uik_icon_search_list = 2131821841;

    public static final int uik_icon_search_list_light = 2131821842;

    public static final int uik_icon_selection = 2131821843;

    public static final int uik_icon_selection_fill = 2131821844;

    public static final int uik_icon_send = 2131821845;

    public static final int uik_icon_service = 2131821846;

    public static final int uik_icon_service_88vip = 2131821847;

    public static final int uik_icon_service_fill = 2131821848;

    public static final int uik_icon_service_light = 2131821849;

    public static final int uik_icon_settings = 2131821850;

    public static final int uik_icon_settings_light = 2131821851;

    public static final int uik_icon_settlein = 2131821852;

    public static final int uik_icon_shake = 2131821853;

    public static final int uik_icon_share = 2131821854;

    public static final int uik_icon_share_goods = 2131821855;

    public static final int uik_icon_share_light = 2131821856;

    public static final int uik_icon_shop = 2131821857;

    public static final int uik_icon_shop_fill = 2131821858;

    public static final int uik_icon_shop_light = 2131821859;

    public static final int uik_icon_similar = 2131821860;

    public static final int uik_icon_skin = 2131821861;

    public static final int uik_icon_skin_fill = 2131821862;

    public static final int uik_icon_skin_light = 2131821863;

    public static final int uik_icon_sort = 2131821864;

    public static final int uik_icon_sort_light = 2131821865;

    public static final int uik_icon_sound = 2131821866;

    public static final int uik_icon_sound_light = 2131821867;

    public static final int uik_icon_sound_noc = 2131821868;

    public static final int uik_icon_sponsor = 2131821869;

    public static final int uik_icon_sponsor_fill = 2131821870;

    public static final int uik_icon_sports = 2131821871;

    public static final int uik_icon_spread = 2131821872;

    public static final int uik_icon_square = 2131821873;

    public static final int uik_icon_square_check = 2131821874;

    public static final int uik_icon_square_check_fill = 2131821875;

    public static final int uik_icon_ss_search = 2131821876;

    public static final int uik_icon_stop = 2131821877;

    public static final int uik_icon_suan = 2131821878;

    public static final int uik_icon_subscription = 2131821879;

    public static final int uik_icon_subscription_light = 2131821880;

    public static final int uik_icon_subtitle_block_light = 2131821881;

    public static final int uik_icon_subtitle_unblock_light = 2131821882;

    public static final int uik_icon_tag = 2131821883;

    public static final int uik_icon_tag_fill = 2131821884;

    public static final int uik_icon_tao = 2131821885;

    public static final int uik_icon_taoqianggou = 2131821886;

    public static final int uik_icon_taoxiaopu = 2131821887;

    public static final int uik_icon_taoyouquan = 2131821888;

    public static final int uik_icon_taxi = 2131821889;

    public static final int uik_icon_tb_88vipService = 2131821890;

    public static final int uik_icon_tb_Account = 2131821891;

    public static final int uik_icon_tb_Addtohome = 2131821892;

    public static final int uik_icon_tb_Adjustment = 2131821893;

    public static final int uik_icon_tb_AlarmclockFilled = 2131821894;

    public static final int uik_icon_tb_AlarmclockOutlined = 2131821895;

    public static final int uik_icon_tb_AlertFilled = 2131821896;

    public static final int uik_icon_tb_AlertOutlined = 2131821897;

    public static final int uik_icon_tb_Alipay = 2131821898;

    public static final int uik_icon_tb_ArrowDownFilled = 2131821899;

    public static final int uik_icon_tb_ArrowLeft = 2131821900;

    public static final int uik_icon_tb_ArrowRight = 2131821901;

    public static final int uik_icon_tb_ArrowUp = 2131821902;

    public static final int uik_icon_tb_Autoplay = 2131821903;

    public static final int uik_icon_tb_Back = 2131821904;

    public static final int uik_icon_tb_BackspaceFilled = 2131821905;

    public static final int uik_icon_tb_BackspaceOutlined = 2131821906;

    public static final int uik_icon_tb_Beautify = 2131821907;

    public static final int uik_icon_tb_Beforeafter = 2131821908;

    public static final int uik_icon_tb_Bill = 2131821909;

    public static final int uik_icon_tb_Block = 2131821910;

    public static final int uik_icon_tb_BookmarkFilled = 2131821911;

    public static final int uik_icon_tb_BookmarkOutlined = 2131821912;

    public static final int uik_icon_tb_Broom = 2131821913;

    public static final int uik_icon_tb_BulletscreenFilled = 2131821914;

    public static final int uik_icon_tb_BulletscreenOutlined = 2131821915;

    public static final int uik_icon_tb_CalendarFilled = 2131821916;

    public static final int uik_icon_tb_CalendarOutlined = 2131821917;

    public static final int uik_icon_tb_CameraOutlined = 2131821918;

    public static final int uik_icon_tb_CameraaddOutlined = 2131821919;

    public static final int uik_icon_tb_CartFilled = 2131821920;

    public static final int uik_icon_tb_CartOutlined = 2131821921;

    public static final int uik_icon_tb_CartaddFilled = 2131821922;

    public static final int uik_icon_tb_CartaddOutlined = 2131821923;

    public static final int uik_icon_tb_Change = 2131821924;

    public static final int uik_icon_tb_Check = 2131821925;

    public static final int uik_icon_tb_Close = 2131821926;

    public static final int uik_icon_tb_Clouddownload = 2131821927;

    public static final int uik_icon_tb_Cloudupload = 2131821928;

    public static final int uik_icon_tb_CommentFilled = 2131821929;

    public static final int uik_icon_tb_CommentOutlined = 2131821930;

    public static final int uik_icon_tb_CommentaddFilled = 2131821931;

    public static final int uik_icon_tb_CommentaddOutlined = 2131821932;

    public static final int uik_icon_tb_CommentdisableOutlined = 2131821933;

    public static final int uik_icon_tb_ContactFilled = 2131821934;

    public static final int uik_icon_tb_ContactOutlined = 2131821935;

    public static final int uik_icon_tb_Copy = 2131821936;

    public static final int uik_icon_tb_Countdownoff = 2131821937;

    public static final int uik_icon_tb_Countdownon = 2131821938;

    public static final int uik_icon_tb_Crop = 2131821939;

    public static final int uik_icon_tb_CustomerserviceFilled = 2131821940;

    public static final int uik_icon_tb_CustomerserviceOutlined = 2131821941;

    public static final int uik_icon_tb_Cut = 2131821942;

    public static final int uik_icon_tb_DeleteFilled = 2131821943;

    public static final int uik_icon_tb_DeleteOutlined = 2131821944;

    public static final int uik_icon_tb_DiscountFilled = 2131821945;

    public static final int uik_icon_tb_DiscountOutlined = 2131821946;

    public static final int uik_icon_tb_Download = 2131821947;

    public static final int uik_icon_tb_EditFilled = 2131821948;

    public static final int uik_icon_tb_EditOutlined = 2131821949;

    public static final int uik_icon_tb_Erase = 2131821950;

    public static final int uik_icon_tb_EvaluateDisableOutlined = 2131821951;

    public static final int uik_icon_tb_EvaluateFilled = 2131821952;

    public static final int uik_icon_tb_EvaluateOutlined = 2131821953;

    public static final int uik_icon_tb_FaceSmileyFilled = 2131821954;

    public static final int uik_icon_tb_FaceSmileyOutlined = 2131821955;

    public static final int uik_icon_tb_Faceid = 2131821956;

    public static final int uik_icon_tb_Familyaccount = 2131821957;

    public static final int uik_icon_tb_FanchartOutlined = 2131821958;

    public static final int uik_icon_tb_FastFilled = 2131821959;

    public static final int uik_icon_tb_FastOutlined = 2131821960;

    public static final int uik_icon_tb_FilefolderFilled = 2131821961;

    public static final int uik_icon_tb_FilefolderOutlined = 2131821962;

    public static final int uik_icon_tb_Filter = 2131821963;

    public static final int uik_icon_tb_Findsimilar = 2131821964;

    public static final int uik_icon_tb_Fingerprint = 2131821965;

    public static final int uik_icon_tb_FireFilled = 2131821966;

    public static final int uik_icon_tb_FireOutlined = 2131821967;

    public static final int uik_icon_tb_Flashoff = 2131821968;

    public static final int uik_icon_tb_FlashsaleFilled = 2131821969;

    public static final int uik_icon_tb_FlashsaleOutlined = 2131821970;

    public static final int uik_icon_tb_Foldedcontent = 2131821971;

    public static final int uik_icon_tb_ForwardFilled = 2131821972;

    public static final int uik_icon_tb_ForwardOutlined = 2131821973;

    public static final int uik_icon_tb_GenderFemaleOutlined = 2131821974;

    public static final int uik_icon_tb_GendermaleOutlined = 2131821975;

    public static final int uik_icon_tb_GifFilled = 2131821976;

    public static final int uik_icon_tb_GifOutlined = 2131821977;

    public static final int uik_icon_tb_GiftboxFilled = 2131821978;

    public static final int uik_icon_tb_GiftboxOutlined = 2131821979;

    public static final int uik_icon_tb_GoodsFilled = 2131821980;

    public static final int uik_icon_tb_GoodsOutlined = 2131821981;

    public static final int uik_icon_tb_GoodsmoreFilled = 2131821982;

    public static final int uik_icon_tb_GoodsmoreOutlined = 2131821983;

    public static final int uik_icon_tb_Graffiti = 2131821984;

    public static final int uik_icon_tb_GroupchatFilled = 2131821985;

    public static final int uik_icon_tb_GroupchatOutlined = 2131821986;

    public static final int uik_icon_tb_GuangguangFilled = 2131821987;

    public static final int uik_icon_tb_GuangguangOutlined = 2131821988;

    public static final int uik_icon_tb_HeartFilled = 2131821989;

    public static final int uik_icon_tb_HeartOutlined = 2131821990;

    public static final int uik_icon_tb_HeartbreakFilled = 2131821991;

    public static final int uik_icon_tb_HeartbreakOutlined = 2131821992;

    public static final int uik_icon_tb_HomeFilled = 2131821993;

    public static final int uik_icon_tb_HomeOutlined = 2131821994;

    public static final int uik_icon_tb_ImageEnhancementoff = 2131821995;

    public static final int uik_icon_tb_ImageEnhancementon = 2131821996;

    public static final int uik_icon_tb_ImageTemplate = 2131821997;

    public static final int uik_icon_tb_Inspiration = 2131821998;

    public static final int uik_icon_tb_InterestedFilled = 2131821999;

    public static final int uik_icon_tb_InterestedOutlined = 2131822000;

    public static final int uik_icon_tb_Invisiblefilled = 2131822001;

    public static final int uik_icon_tb_InvisibleonFilled = 2131822002;

    public static final int uik_icon_tb_InvisibleonOutlined = 2131822003;

    public static final int uik_icon_tb_Invisibleoutlined = 2131822004;

    public static final int uik_icon_tb_InvoiceOutlined = 2131822005;

    public static final int uik_icon_tb_JuhuasuanFilled = 2131822006;

    public static final int uik_icon_tb_JuhuasuanOutlined = 2131822007;

    public static final int uik_icon_tb_Lightbulb = 2131822008;

    public static final int uik_icon_tb_Link = 2131822009;

    public static final int uik_icon_tb_Livephoto = 2131822010;

    public static final int uik_icon_tb_Livephotodisable = 2131822011;

    public static final int uik_icon_tb_Loading = 2131822012;

    public static final int uik_icon_tb_LocationFilled = 2131822013;

    public static final int uik_icon_tb_LocationOutlined = 2131822014;

    public static final int uik_icon_tb_LockFilled = 2131822015;

    public static final int uik_icon_tb_LockOutlined = 2131822016;

    public static final int uik_icon_tb_Lowerprice = 2131822017;

    public static final int uik_icon_tb_MailFilled = 2131822018;

    public static final int uik_icon_tb_MailOutlined = 2131822019;

    public static final int uik_icon_tb_Menu = 2131822020;

    public static final int uik_icon_tb_MessageFilled = 2131822021;

    public static final int uik_icon_tb_MessageOutlined = 2131822022;

    public static final int uik_icon_tb_MicrophoneFilled = 2131822023;

    public static final int uik_icon_tb_MicrophoneOutlined = 2131822024;

    public static final int uik_icon_tb_Minus = 2131822025;

    public static final int uik_icon_tb_More = 2131822026;

    public static final int uik_icon_tb_Mosaic = 2131822027;

    public static final int uik_icon_tb_MusicFilled = 2131822028;

    public static final int uik_icon_tb_MusicOutlined = 2131822029;

    public static final int uik_icon_tb_MyFilled = 2131822030;

    public static final int uik_icon_tb_MyOutlined = 2131822031;

    public static final int uik_icon_tb_Ninebysixteen = 2131822032;

    public static final int uik_icon_tb_NotificationFilled = 2131822033;

    public static final int uik_icon_tb_NotificationOutlined = 2131822034;

    public static final int uik_icon_tb_NotificationoffFilled = 2131822035;

    public static final int uik_icon_tb_NotificationoffOutlined = 2131822036;

    public static final int uik_icon_tb_Onetoone = 2131822037;

    public static final int uik_icon_tb_OrderFilled = 2131822038;

    public static final int uik_icon_tb_OrderOutlined = 2131822039;

    public static final int uik_icon_tb_PackageFilled = 2131822040;

    public static final int uik_icon_tb_PackageOutlined = 2131822041;

    public static final int uik_icon_tb_PeopleGroup = 2131822042;

    public static final int uik_icon_tb_Peopleadd = 2131822043;

    public static final int uik_icon_tb_Peopleadded = 2131822044;

    public static final int uik_icon_tb_Peopleblock = 2131822045;

    public static final int uik_icon_tb_PeopleeditOutlined = 2131822046;

    public static final int uik_icon_tb_Peoplelist = 2131822047;

    public static final int uik_icon_tb_Peoplespecial = 2131822048;

    public static final int uik_icon_tb_Peopleswitch = 2131822049;

    public static final int uik_icon_tb_PhoneFilled = 2131822050;

    public static final int uik_icon_tb_PhoneOutlined = 2131822051;

    public static final int uik_icon_tb_PhoneblockFilled = 2131822052;

    public static final int uik_icon_tb_PhoneblockOutlined = 2131822053;

    public static final int uik_icon_tb_PintotopFilled = 2131822054;

    public static final int uik_icon_tb_PintotopOutlined = 2131822055;

    public static final int uik_icon_tb_PintotopcancelFilled = 2131822056;

    public static final int uik_icon_tb_PintotopcancelOutlined = 2131822057;

    public static final int uik_icon_tb_PlanetFilled = 2131822058;

    public static final int uik_icon_tb_PlanetOutlined = 2131822059;

    public static final int uik_icon_tb_Profile = 2131822060;

    public static final int uik_icon_tb_Progress = 2131822061;

    public static final int uik_icon_tb_Qrcode = 2131822062;

    public static final int uik_icon_tb_QualityensureFilled = 2131822063;

    public static final int uik_icon_tb_QualityensureOutlined = 2131822064;

    public static final int uik_icon_tb_QuestionFilled = 2131822065;

    public static final int uik_icon_tb_QuestionOutlined = 2131822066;

    public static final int uik_icon_tb_Questionnaire = 2131822067;

    public static final int uik_icon_tb_RankingFilled = 2131822068;

    public static final int uik_icon_tb_RankingOutlined = 2131822069;

    public static final int uik_icon_tb_RedenvelopeFilled = 2131822070;

    public static final int uik_icon_tb_RedenvelopeOutlined = 2131822071;

    public static final int uik_icon_tb_RefundFilled = 2131822072;

    public static final int uik_icon_tb_RefundOutlined = 2131822073;

    public static final int uik_icon_tb_Repalce = 2131822074;

    public static final int uik_icon_tb_RoundaddFilled = 2131822075;

    public static final int uik_icon_tb_RoundaddOutlined = 2131822076;

    public static final int uik_icon_tb_RoundalertFilled = 2131822077;

    public static final int uik_icon_tb_RoundalertOutlined = 2131822078;

    public static final int uik_icon_tb_RoundarrowFilled = 2131822079;

    public static final int uik_icon_tb_RoundarrowOutlined = 2131822080;

    public static final int uik_icon_tb_RoundcheckFilled = 2131822081;

    public static final int uik_icon_tb_RoundcheckOutlined = 2131822082;

    public static final int uik_icon_tb_RoundcloseFilled = 2131822083;

    public static final int uik_icon_tb_RoundcloseOutlined = 2131822084;

    public static final int uik_icon_tb_RounddownloadFilled = 2131822085;

    public static final int uik_icon_tb_RounddownloadOutlined = 2131822086;

    public static final int uik_icon_tb_RoundkeyboardFilled = 2131822087;

    public static final int uik_icon_tb_RoundkeyboardOutlined = 2131822088;

    public static final int uik_icon_tb_RoundvoiceFilled = 2131822089;

    public static final int uik_icon_tb_RoundvoiceOutlined = 2131822090;

    public static final int uik_icon_tb_Scan = 2131822091;

    public static final int uik_icon_tb_Searchoutlined = 2131822092;

    public static final int uik_icon_tb_SettingFilled = 2131822093;

    public static final int uik_icon_tb_SettingOutlined = 2131822094;

    public static final int uik_icon_tb_Share = 2131822095;

    public static final int uik_icon_tb_ShippingFilled = 2131822096;

    public static final int uik_icon_tb_ShippingOutlined = 2131822097;

    public static final int uik_icon_tb_ShoppingbagFilled = 2131822098;

    public static final int uik_icon_tb_ShoppingbagOutlined = 2131822099;

    public static final int uik_icon_tb_Show = 2131822100;

    public static final int uik_icon_tb_Sixteenbynine = 2131822101;

    public static final int uik_icon_tb_SmartphoneOutlined = 2131822102;

    public static final int uik_icon_tb_SoundoffFilled = 2131822103;

    public static final int uik_icon_tb_SoundoffOutlined = 2131822104;

    public static final int uik_icon_tb_SoundonFilled = 2131822105;

    public static final int uik_icon_tb_SoundonOutlined = 2131822106;

    public static final int uik_icon_tb_Staffservice = 2131822107;

    public static final int uik_icon_tb_StarFilled = 2131822108;

    public static final int uik_icon_tb_StarOutlined = 2131822109;

    public static final int uik_icon_tb_StickAdd = 2131822110;

    public static final int uik_icon_tb_Sticker = 2131822111;

    public static final int uik_icon_tb_StoreFilled = 2131822112;

    public static final int uik_icon_tb_StoreOutlined = 2131822113;

    public static final int uik_icon_tb_Tag = 2131822114;

    public static final int uik_icon_tb_TaoliveFilled = 2131822115;

    public static final int uik_icon_tb_TaoliveOutlined = 2131822116;

    public static final int uik_icon_tb_Text = 2131822117;

    public static final int uik_icon_tb_Threequarters = 2131822118;

    public static final int uik_icon_tb_ThumbdownFilled = 2131822119;

    public static final int uik_icon_tb_ThumbdownOutlined = 2131822120;

    public static final int uik_icon_tb_ThumbupFilled = 2131822121;

    public static final int uik_icon_tb_ThumbupOutlined = 2131822122;

    public static final int uik_icon_tb_TimeFilled = 2131822123;

    public static final int uik_icon_tb_TimeOutlined = 2131822124;

    public static final int uik_icon_tb_Topic = 2131822125;

    public static final int uik_icon_tb_TriangleDownFilled = 2131822126;

    public static final int uik_icon_tb_TriangleDownOutlined = 2131822127;

    public static final int uik_icon_tb_TriangleRightFilled = 2131822128;

    public static final int uik_icon_tb_TriangleRightOutlined = 2131822129;

    public static final int uik_icon_tb_TriangleUpFilled = 2131822130;

    public static final int uik_icon_tb_TriangleUpOutlined = 2131822131;

    public static final int uik_icon_tb_Turnoff = 2131822132;

    public static final int uik_icon_tb_UndeliveredFilled = 2131822133;

    public static final int uik_icon_tb_UndeliveredOutlined = 2131822134;

    public static final int uik_icon_tb_UnlockFilled = 2131822135;

    public static final int uik_icon_tb_UnlockOutlined = 2131822136;

    public static final int uik_icon_tb_UnpaidFilled = 2131822137;

    public static final int uik_icon_tb_UnpaidOutlined = 2131822138;

    public static final int uik_icon_tb_VideoFilled = 2131822139;

    public static final int uik_icon_tb_VideoOutlined = 2131822140;

    public static final int uik_icon_tb_Viewmodegrid = 2131822141;

    public static final int uik_icon_tb_Viewmodelist = 2131822142;

    public static final int uik_icon_tb_VoucherFilled = 2131822143;

    public static final int uik_icon_tb_VoucherOutlined = 2131822144;

    public static final int uik_icon_tb_add = 2131822145;

    public static final int uik_icon_tb_cameraFilled = 2131822146;

    public static final int uik_icon_tb_imageFilled = 2131822147;

    public static final int uik_icon_tb_imageOutlined = 2131822148;

    public static final int uik_icon_text = 2131822149;

    public static final int uik_icon_thumbs_down = 2131822150;

    public static final int uik_icon_thumbs_down_fill = 2131822151;

    public static final int uik_icon_thumbs_up = 2131822152;

    public static final int uik_icon_thumbs_up_fill = 2131822153;

    public static final int uik_icon_tian = 2131822154;

    public static final int uik_icon_tianmao = 2131822155;

    public static final int uik_icon_ticket = 2131822156;

    public static final int uik_icon_ticket_fill = 2131822157;

    public static final int uik_icon_ticket_money_fill = 2131822158;

    public static final int uik_icon_time = 2131822159;

    public static final int uik_icon_time_fill = 2131822160;

    public static final int uik_icon_tmall = 2131822161;

    public static final int uik_icon_top = 2131822162;

    public static final int uik_icon_topping = 2131822163;

    public static final int uik_icon_topping_un = 2131822164;

    public static final int uik_icon_triangle_down_fill = 2131822165;

    public static final int uik_icon_triangle_up_fill = 2131822166;

    public static final int uik_icon_unfold = 2131822167;

    public static final int uik_icon_unlike = 2131822168;

    public static final int uik_icon_unlock = 2131822169;

    public static final int uik_icon_up_block = 2131822170;

    public static final int uik_icon_upload = 2131822171;

    public static final int uik_icon_upstage = 2131822172;

    public static final int uik_icon_upstage_fill = 2131822173;

    public static final int uik_icon_usefull = 2131822174;

    public static final int uik_icon_usefull_fill = 2131822175;

    public static final int uik_icon_video = 2131822176;

    public static final int uik_icon_video_fill = 2131822177;

    public static final int uik_icon_video_fill_light = 2131822178;

    public static final int uik_icon_video_light = 2131822179;

    public static final int uik_icon_vip = 2131822180;

    public static final int uik_icon_vip_card = 2131822181;

    public static final int uik_icon_vip_code_light = 2131822182;

    public static final int uik_icon_voice = 2131822183;

    public static final int uik_icon_voice_fill = 2131822184;

    public static final int uik_icon_voice_fill_close = 2131822185;

    public static final int uik_icon_voice_fill_open = 2131822186;

    public static final int uik_icon_voice_light = 2131822187;

    public static final int uik_icon_voice_stroke_close = 2131822188;

    public static final int uik_icon_voice_stroke_open = 2131822189;

    public static final int uik_icon_voice_stroke_setting = 2131822190;

    public static final int uik_icon_voiceinput_button_t = 2131822191;

    public static final int uik_icon_voiceinput_button_v = 2131822192;

    public static final int uik_icon_voiceinput_switch = 2131822193;

    public static final int uik_icon_voiceinput_t = 2131822194;

    public static final int uik_icon_voiceinput_v = 2131822195;

    public static final int uik_icon_wang = 2131822196;

    public static final int uik_icon_wang_fill = 2131822197;

    public static final int uik_icon_wang_light = 2131822198;

    public static final int uik_icon_warn = 2131822199;

    public static final int uik_icon_warn_fill = 2131822200;

    public static final int uik_icon_warn_light = 2131822201;

    public static final int uik_icon_we = 2131822202;

    public static final int uik_icon_we_block = 2131822203;

    public static final int uik_icon_we_fill = 2131822204;

    public static final int uik_icon_we_fill_light = 2131822205;

    public static final int uik_icon_we_light = 2131822206;

    public static final int uik_icon_we_unblock = 2131822207;

    public static final int uik_icon_weibo = 2131822208;

    public static final int uik_icon_wifi = 2131822209;

    public static final int uik_icon_write = 2131822210;

    public static final int uik_icon_write_fill = 2131822211;

    public static final int uik_icon_wt_card = 2131822212;

    public static final int uik_icon_wt_comment = 2131822213;

    public static final int uik_icon_wt_deliver = 2131822214;

    public static final int uik_icon_wt_jkd = 2131822215;

    public static final int uik_icon_wt_notice = 2131822216;

    public static final int uik_icon_wt_qkd = 2131822217;

    public static final int uik_icon_wt_refund = 2131822218;

    public static final int uik_icon_wt_send = 2131822219;

    public static final int uik_icon_wt_xc_loaction = 2131822220;

    public static final int uik_icon_wt_xc_switch = 2131822221;

    public static final int uik_icon_xadd = 2131822222;

    public static final int uik_icon_xerase = 2131822223;

    public static final int uik_icon_xiami = 2131822224;

    public static final int uik_icon_xiami_forbid = 2131822225;

    public static final int uik_icon_xiaoheiqun = 2131822226;

    public static final int uik_icon_xlocation = 2131822227;

    public static final int uik_icon_xmore = 2131822228;

    public static final int uik_icon_xq_gwc_stroke = 2131822229;

    public static final int uik_icon_xx_aq_fill = 2131822230;

    public static final int uik_icon_xx_er_fill = 2131822231;

    public static final int uik_icon_xx_er_stroke = 2131822232;

    public static final int uik_icon_xx_groupchat = 2131822233;

    public static final int uik_icon_xx_jj_fill = 2131822234;

    public static final int uik_icon_xx_phone = 2131822235;

    public static final int uik_icon_xx_phone_off = 2131822236;

    public static final int uik_icon_xx_ppal = 2131822237;

    public static final int uik_icon_xx_sd_fill = 2131822238;

    public static final int uik_icon_xx_shan = 2131822239;

    public static final int uik_icon_xx_translate_act = 2131822240;

    public static final int uik_icon_xx_translate_un = 2131822241;

    public static final int uik_icon_xx_u = 2131822242;

    public static final int uik_icon_xx_xdz = 2131822243;

    public static final int uik_icon_xx_xfg = 2131822244;

    public static final int uik_icon_xx_xjj = 2131822245;

    public static final int uik_icon_xx_xrm = 2131822246;

    public static final int uik_icon_xx_yh_fill = 2131822247;

    public static final int uik_icon_ye = 2131822248;

    public static final int uik_icon_yiqiguang = 2131822249;

    public static final int uik_icon_yiqiguang_fill = 2131822250;

    public static final int uik_icon_ze_detailed = 2131822251;

    public static final int uik_icon_zr_deliver = 2131822252;

    public static final int uik_icon_zr_edit = 2131822253;

    public static final int uik_icon_zr_location = 2131822254;

    public static final int uik_icon_zr_pay = 2131822255;
  }
}
