package androidx.asynclayoutinflater;

public final class R {
  private R() {}

  public static final class attr {
    public static int alpha = 0x7f03002f;

    public static int font = 0x7f0300ae;

    public static int fontProviderAuthority = 0x7f0300b0;

    public static int fontProviderCerts = 0x7f0300b1;

    public static int fontProviderFetchStrategy = 0x7f0300b3;

    public static int fontProviderFetchTimeout = 0x7f0300b4;

    public static int fontProviderPackage = 0x7f0300b5;

    public static int fontProviderQuery = 0x7f0300b6;

    public static int fontStyle = 0x7f0300b8;

    public static int fontVariationSettings = 0x7f0300b9;

    public static int fontWeight = 0x7f0300ba;

    public static int ttcIndex = 0x7f030189;

    private attr() {}
  }

  public static final class color {
    public static int notification_action_color_filter = 0x7f050050;

    public static int notification_icon_bg_color = 0x7f050051;

    public static int ripple_material_light = 0x7f05005d;

    public static int secondary_text_default_material_light = 0x7f05005f;

    private color() {}
  }

  public static final class dimen {
    public static int compat_button_inset_horizontal_material = 0x7f060053;

    public static int compat_button_inset_vertical_material = 0x7f060054;

    public static int compat_button_padding_horizontal_material = 0x7f060055;

    public static int compat_button_padding_vertical_material = 0x7f060056;

    public static int compat_control_corner_material = 0x7f060057;

    public static int compat_notification_large_icon_max_height = 0x7f060058;

    public static int compat_notification_large_icon_max_width = 0x7f060059;

    public static int notification_action_icon_size = 0x7f060069;

    public static int notification_action_text_size = 0x7f06006a;

    public static int notification_big_circle_margin = 0x7f06006b;

    public static int notification_content_margin_start = 0x7f06006c;

    public static int notification_large_icon_height = 0x7f06006d;

    public static int notification_large_icon_width = 0x7f06006e;

    public static int notification_main_column_padding_top = 0x7f06006f;

    public static int notification_media_narrow_margin = 0x7f060070;

    public static int notification_right_icon_size = 0x7f060071;

    public static int notification_right_side_padding_top = 0x7f060072;

    public static int notification_small_icon_background_padding = 0x7f060073;

    public static int notification_small_icon_size_as_large = 0x7f060074;

    public static int notification_subtext_size = 0x7f060075;

    public static int notification_top_pad = 0x7f060076;

    public static int notification_top_pad_large_text = 0x7f060077;

    private dimen() {}
  }

  public static final class drawable {
    public static int notification_action_background = 0x7f070077;

    public static int notification_bg = 0x7f070078;

    public static int notification_bg_low = 0x7f070079;

    public static int notification_bg_low_normal = 0x7f07007a;

    public static int notification_bg_low_pressed = 0x7f07007b;

    public static int notification_bg_normal = 0x7f07007c;

    public static int notification_bg_normal_pressed = 0x7f07007d;

    public static int notification_icon_background = 0x7f07007e;

    public static int notification_template_icon_bg = 0x7f070080;

    public static int notification_template_icon_low_bg = 0x7f070081;

    public static int notification_tile_bg = 0x7f070082;

    public static int notify_panel_notification_icon_bg = 0x7f070083;

    private drawable() {}
  }

  public static final class id {
    public static int action_container = 0x7f08002f;

    public static int action_divider = 0x7f080031;

    public static int action_image = 0x7f080032;

    public static int action_text = 0x7f080038;

    public static int actions = 0x7f080039;

    public static int async = 0x7f080046;

    public static int blocking = 0x7f080049;

    public static int chronometer = 0x7f080058;

    public static int forever = 0x7f08006e;

    public static int icon = 0x7f080077;

    public static int icon_group = 0x7f080079;

    public static int info = 0x7f08007d;

    public static int italic = 0x7f08007e;

    public static int line1 = 0x7f080082;

    public static int line3 = 0x7f080083;

    public static int normal = 0x7f08008f;

    public static int notification_background = 0x7f080090;

    public static int notification_main_column = 0x7f080091;

    public static int notification_main_column_container = 0x7f080092;

    public static int right_icon = 0x7f0800a0;

    public static int right_side = 0x7f0800a1;

    public static int tag_transition_group = 0x7f0800d4;

    public static int tag_unhandled_key_event_manager = 0x7f0800d5;

    public static int tag_unhandled_key_listeners = 0x7f0800d6;

    public static int text = 0x7f0800d9;

    public static int text2 = 0x7f0800da;

    public static int time = 0x7f0800dd;

    public static int title = 0x7f0800de;

    private id() {}
  }

  public static final class integer {
    public static int status_bar_notification_info_maxnum = 0x7f090007;

    private integer() {}
  }

  public static final class layout {
    public static int notification_action = 0x7f0b0026;

    public static int notification_action_tombstone = 0x7f0b0027;

    public static int notification_template_custom_big = 0x7f0b002e;

    public static int notification_template_icon_group = 0x7f0b002f;

    public static int notification_template_part_chronometer = 0x7f0b0033;

    public static int notification_template_part_time = 0x7f0b0034;

    private layout() {}
  }

  public static final class string {
    public static int status_bar_notification_info_overflow = 0x7f0e004e;

    private string() {}
  }

  public static final class style {
    public static int TextAppearance_Compat_Notification = 0x7f0f010e;

    public static int TextAppearance_Compat_Notification_Info = 0x7f0f010f;

    public static int TextAppearance_Compat_Notification_Line2 = 0x7f0f0111;

    public static int TextAppearance_Compat_Notification_Time = 0x7f0f0114;

    public static int TextAppearance_Compat_Notification_Title = 0x7f0f0116;

    public static int Widget_Compat_NotificationActionContainer = 0x7f0f0183;

    public static int Widget_Compat_NotificationActionText = 0x7f0f0184;

    private style() {}
  }

  public static final class styleable {
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#color}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     */
    public static int ColorStateListItem_android_color;


    /**
     * <p>This symbol is the offset where the {@link android.R.attr#alpha}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     */
    public static int ColorStateListItem_android_alpha = 1;


    /**
     * <p>This symbol is the offset where the {@link android.R.attr#lStar}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     */
    public static int ColorStateListItem_android_lStar = 2;


    /**
     * <p>This symbol is the offset where the {@link androidx.asynclayoutinflater.R.attr#alpha}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     */
    public static int ColorStateListItem_alpha = 3;


    /**
     * <p>This symbol is the offset where the lStar
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     */
    public static int ColorStateListItem_lStar = 4;


    public static int FontFamily_fontProviderAuthority;


    public static int FontFamily_fontProviderCerts = 1;


    public static int FontFamily_fontProviderFallbackQuery = 2;


    public static int FontFamily_fontProviderFetchStrategy = 3;


    public static int FontFamily_fontProviderFetchTimeout = 4;


    public static int FontFamily_fontProviderPackage = 5;


    public static int FontFamily_fontProviderQuery = 6;


    public static int FontFamily_fontProviderSystemFontFamily = 7;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#font}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static int FontFamilyFont_android_font;


    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontStyle}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static int FontFamilyFont_android_fontStyle = 2;


    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontVariationSettings}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static int FontFamilyFont_android_fontVariationSettings = 4;


    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontWeight}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static int FontFamilyFont_android_fontWeight = 1;


    /**
     * <p>This symbol is the offset where the {@link android.R.attr#ttcIndex}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static int FontFamilyFont_android_ttcIndex = 3;


    /**
     * <p>This symbol is the offset where the {@link androidx.asynclayoutinflater.R.attr#font}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static int FontFamilyFont_font = 5;


    /**
     * <p>This symbol is the offset where the {@link androidx.asynclayoutinflater.R.attr#fontStyle}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static int FontFamilyFont_fontStyle = 6;


    /**
     * <p>This symbol is the offset where the {@link androidx.asynclayoutinflater.R.attr#fontVariationSettings}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static int FontFamilyFont_fontVariationSettings = 7;


    /**
     * <p>This symbol is the offset where the {@link androidx.asynclayoutinflater.R.attr#fontWeight}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static int FontFamilyFont_fontWeight = 8;


    /**
     * <p>This symbol is the offset where the {@link androidx.asynclayoutinflater.R.attr#ttcIndex}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static int FontFamilyFont_ttcIndex = 9;


    /**
     * <p>This symbol is the offset where the {@link android.R.attr#centerColor}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_centerColor = 7;


    /**
     * <p>This symbol is the offset where the {@link android.R.attr#endColor}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_endColor = 1;


    /**
     * <p>This symbol is the offset where the {@link android.R.attr#endX}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_endX = 10;


    /**
     * <p>This symbol is the offset where the {@link android.R.attr#endY}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_endY = 11;


    /**
     * <p>This symbol is the offset where the {@link android.R.attr#centerX}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_centerX = 3;


    /**
     * <p>This symbol is the offset where the {@link android.R.attr#centerY}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_centerY = 4;


    /**
     * <p>This symbol is the offset where the {@link android.R.attr#gradientRadius}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_gradientRadius = 5;


    /**
     * <p>This symbol is the offset where the {@link android.R.attr#startColor}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_startColor;


    /**
     * <p>This symbol is the offset where the {@link android.R.attr#startX}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_startX = 8;


    /**
     * <p>This symbol is the offset where the {@link android.R.attr#startY}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_startY = 9;


    /**
     * <p>This symbol is the offset where the {@link android.R.attr#tileMode}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_tileMode = 6;


    /**
     * <p>This symbol is the offset where the {@link android.R.attr#type}
     * attribute's value can be found in the {@link #GradientColor} array.
     */
    public static int GradientColor_android_type = 2;


    /**
     * <p>This symbol is the offset where the {@link android.R.attr#color}
     * attribute's value can be found in the {@link #GradientColorItem} array.
     */
    public static int GradientColorItem_android_color;


    /**
     * <p>This symbol is the offset where the {@link android.R.attr#offset}
     * attribute's value can be found in the {@link #GradientColorItem} array.
     */
    public static int GradientColorItem_android_offset = 1;

    /**
     * Attributes that can be used with a ColorStateListItem.
     * @see #ColorStateListItem_android_color
     * @see #ColorStateListItem_android_alpha
     * @see #ColorStateListItem_android_lStar
     * @see #ColorStateListItem_alpha
     * @see #ColorStateListItem_lStar
     */
    public static int[] ColorStateListItem = {
      0x010101a5, 0x0101031f, 0x01010647, 0x7f03002f, 0x7f0300d2
    };

    /**
     * Attributes that can be used with a FontFamily.
     * @see #FontFamily_fontProviderAuthority
     * @see #FontFamily_fontProviderCerts
     * @see #FontFamily_fontProviderFallbackQuery
     * @see #FontFamily_fontProviderFetchStrategy
     * @see #FontFamily_fontProviderFetchTimeout
     * @see #FontFamily_fontProviderPackage
     * @see #FontFamily_fontProviderQuery
     * @see #FontFamily_fontProviderSystemFontFamily
     */
    public static int[] FontFamily = {
      0x7f0300b0, 0x7f0300b1, 0x7f0300b2, 0x7f0300b3,
      0x7f0300b4, 0x7f0300b5, 0x7f0300b6, 0x7f0300b7
    };

    /**
     * Attributes that can be used with a FontFamilyFont.
     * @see #FontFamilyFont_android_font
     * @see #FontFamilyFont_android_fontStyle
     * @see #FontFamilyFont_android_fontVariationSettings
     * @see #FontFamilyFont_android_fontWeight
     * @see #FontFamilyFont_android_ttcIndex
     * @see #FontFamilyFont_font
     * @see #FontFamilyFont_fontStyle
     * @see #FontFamilyFont_fontVariationSettings
     * @see #FontFamilyFont_fontWeight
     * @see #FontFamilyFont_ttcIndex
     */
    public static int[] FontFamilyFont = {
      0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
      0x01010570, 0x7f0300ae, 0x7f0300b8, 0x7f0300b9,
      0x7f0300ba, 0x7f030189
    };

    /**
     * Attributes that can be used with a GradientColor.
     * @see #GradientColor_android_centerColor
     * @see #GradientColor_android_endColor
     * @see #GradientColor_android_endX
     * @see #GradientColor_android_endY
     * @see #GradientColor_android_centerX
     * @see #GradientColor_android_centerY
     * @see #GradientColor_android_gradientRadius
     * @see #GradientColor_android_startColor
     * @see #GradientColor_android_startX
     * @see #GradientColor_android_startY
     * @see #GradientColor_android_tileMode
     * @see #GradientColor_android_type
     */
    public static int[] GradientColor = {
      0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2,
      0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
      0x01010510, 0x01010511, 0x01010512, 0x01010513
    };

    /**
     * Attributes that can be used with a GradientColorItem.
     * @see #GradientColorItem_android_color
     * @see #GradientColorItem_android_offset
     */
    public static int[] GradientColorItem = {
      0x010101a5, 0x01010514
    };

    private styleable() {}
  }
}
