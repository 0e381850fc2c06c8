package com.renlano.record;

/**
 * Dimension resource ids as int constants. Each field holds an id, not a size, so the actual value
 * must be read through Resources before use in measurement or layout.
 */
public final class R$dimen {
  public static final int dp100 = 0x7f070631;

  public static final int dp12 = 0x7f070634;

  public static final int dp13 = 0x7f070635;

  public static final int dp15 = 0x7f070637;

  public static final int dp180 = 0x7f07063d;

  public static final int dp284 = 0x7f07064b;

  public static final int dp29 = 0x7f07064c;

  public static final int dp31 = 0x7f070650;

  public static final int dp36 = 0x7f070654;

  public static final int dp4 = 0x7f070655;

  public static final int dp44 = 0x7f070658;

  public static final int dp45 = 0x7f07065a;

  public static final int dp48 = 0x7f07065b;

  public static final int dp5 = 0x7f07065c;

  public static final int dp50 = 0x7f07065d;

  public static final int dp52 = 0x7f07065e;

  public static final int dp56 = 0x7f070660;

  public static final int dp57 = 0x7f070661;

  public static final int dp60 = 0x7f070664;

  public static final int dp68 = 0x7f070669;

  public static final int dp8 = 0x7f07066d;

  public static final int dp83 = 0x7f070671;

  public static final int dp90 = 0x7f070675;

  public static final int mark_layout_margin_top_hover_state = 0x7f070759;

  public static final int radius_direct_recording_button = 0x7f070897;

  public static final int record_button_width = 0x7f0708a9;

  public static final int record_control_margin_top = 0x7f0708aa;

  public static final int record_mark_list_margin_bottom = 0x7f0708ac;

  public static final int record_mode_text_height = 0x7f0708ad;

  public static final int record_time_area_margin_vertical = 0x7f0708ae;

  public static final int record_top_height = 0x7f0708af;

  public static final int record_wave_view_height_percent = 0x7f0708b0;

  public static final int record_wave_view_height_percent_hover = 0x7f0708b1;

  public static final int record_wave_view_height_percent_show_mark = 0x7f0708b2;

  public static final int recorder_bottom_button_margin = 0x7f0708b4;

  public static final int recorder_marklist_padding_horizontal = 0x7f0708b6;

  public static final int recorder_meter_margniing_top = 0x7f0708b7;

  public static final int sp4 = 0x7f0708e1;

  public static final int sp40 = 0x7f0708e2;

  /**
   * Private so the class is never instantiated.
   */
  private R$dimen() {
  }
}
