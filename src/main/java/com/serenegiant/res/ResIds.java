/*
 * Groups fixed int values by kind in four nested holder classes (strings, layouts, view ids and
 * one xml entry), so that other code names them instead of writing literal numbers. Each field is
 * static final with a literal initializer, which makes it a compile-time constant. javac copies
 * the value into every class that reads it, so those classes must be recompiled after a value here
 * changes. Nothing is computed or shared at runtime.
 */
package com.serenegiant.res;

/**
 * Because every value is a constant expression, any of these fields can serve as a switch case
 * label. A field without a constant initializer could not.
 */
public final class ResIds {

	/**
	 * String constants cover device-list and camera texts, color picker texts, three scale-type
	 * labels and one message set per permission kind.
	 */
	public static final class Strings {
		public static final int no_device = 2131558552;
		public static final int refresh = 2131558594;
		public static final int select = 2131558601;
		public static final int camera = 2131558444;
		public static final int color_swatch_description = 2131558454;
		public static final int color_swatch_description_selected = 2131558455;
		public static final int color_picker_default_title = 2131558452;
		public static final int color_picker_select = 2131558453;
		public static final int color_picker_cancel = 2131558451;

		/**
		 * These pair with scale_none, scale_mm and scale_inch in Ids by name only; no code here
		 * links them.
		 */
		public static final int scale_type_none = 2131558598;
		public static final int scale_type_mm = 2131558597;
		public static final int scale_type_inch = 2131558596;
		
		/**
		 * Each permission kind has a base name plus _request and _reason. Camera, ext_storage,
		 * location and network also have _finish. Audio instead splits request and reason into
		 * recording and streaming pairs and has no _finish.
		 */
		public static final int permission_title = 2131558592;
		public static final int permission_audio = 2131558571;
		public static final int permission_audio_recording_request = 2131558573;
		public static final int permission_audio_recording_reason = 2131558572;
		public static final int permission_audio_streaming_request = 2131558575;
		public static final int permission_audio_streaming_reason = 2131558574;
		public static final int permission_camera = 2131558576;
		public static final int permission_camera_request = 2131558579;
		public static final int permission_camera_reason = 2131558578;
		public static final int permission_camera_finish = 2131558577;
		public static final int permission_ext_storage = 2131558580;
		public static final int permission_ext_storage_request = 2131558583;
		public static final int permission_ext_storage_reason = 2131558582;
		public static final int permission_ext_storage_finish = 2131558581;
		public static final int permission_location = 2131558584;
		public static final int permission_location_request = 2131558587;
		public static final int permission_location_reason = 2131558586;
		public static final int permission_location_finish = 2131558585;
		public static final int permission_network = 2131558588;
		public static final int permission_network_request = 2131558591;
		public static final int permission_network_reason = 2131558590;
		public static final int permission_network_finish = 2131558589;

		
	}
	
	/**
	 * Seven layout constants, each only a named int.
	 */
	public static final class Layouts {
		public static final int listitem_device = 2131361881;
		public static final int list_item_bluetooth_device_info = 2131361880;
		public static final int dialog_camera = 2131361855;
		public static final int color_picker_dialog = 2131361839;
		public static final int color_picker = 2131361838;
		public static final int item_picker = 2131361879;
		public static final int view_frame_selector = 2131361923;
	}

	/**
	 * View id constants; several come in name families that callers can choose between, such as
	 * the scale, color and frame groups below.
	 */
	public static final class Ids {
		public static final int icon = 2131231008;
		public static final int title = 2131231255;
		public static final int name = 2131231081;
		public static final int address = 2131230777;
		public static final int input = 2131231016;
		public static final int mediastorephotoadapter = 2131231076;
		public static final int decrement = 2131230904;
		public static final int increment = 2131231014;
		/**
		 * The scale group has one radio group, three scale_* entries and three
		 * scale_type_*_radiobutton entries. The radiobutton for none is spelled
		 * scale_type_non_radiobutton, so any name-based lookup must use that spelling.
		 */
		public static final int scale_type_radiogroup = 2131231168;
		public static final int scale_none = 2131231164;
		public static final int scale_mm = 2131231163;
		public static final int scale_type_non_radiobutton = 2131231167;
		public static final int scale_type_mm_radiobutton = 2131231166;
		public static final int scale_inch = 2131231162;
		public static final int scale_type_inch_radiobutton = 2131231165;
		/**
		 * Here color_picker shares its name with the color_picker constant in Layouts. The two
		 * live in different nested classes and hold different values, so callers must qualify
		 * which one they mean.
		 */
		public static final int color_picker = 2131230884;
		public static final int color_picker_frame = 2131230885;
		public static final int color_select_button = 2131230886;
		/**
		 * color1_button to color8_button hold consecutive values, and color_picker,
		 * color_picker_frame and color_select_button continue that run. Nothing here relies on the
		 * order.
		 */
		public static final int color1_button = 2131230876;
		public static final int color2_button = 2131230877;
		public static final int color3_button = 2131230878;
		public static final int color4_button = 2131230879;
		public static final int color5_button = 2131230880;
		public static final int color6_button = 2131230881;
		public static final int color7_button = 2131230882;
		public static final int color8_button = 2131230883;
		
		public static final int spinner1 = 2131231215;
		public static final int anim_listener = 2131230783;
		public static final int anim_type = 2131230784;
		public static final int anim_duration = 2131230782;
		public static final int LinearLayout1 = 2131230731;
		public static final int textView1 = 2131231246;
		public static final int keep_aspect = 2131231042;
		public static final int stretch_to_fit = 2131231226;
		public static final int crop_center = 2131230897;
		
		/**
		 * Type and button names do not pair one to one. There are eight frame_type_* entries and
		 * seven frame_*_button entries. frame_cross_button has no frame_type_cross, and there is
		 * no button for none or cross_full.
		 */
		public static final int frame_type_none = 2131230974;
		public static final int frame_type_circle = 2131230967;
		public static final int frame_type_circle2 = 2131230968;
		public static final int frame_type_cross_circle = 2131230969;
		public static final int frame_type_cross_circle2 = 2131230970;
		public static final int frame_type_cross_full = 2131230971;
		public static final int frame_type_cross_quarter = 2131230972;
		public static final int frame_type_frame = 2131230973;
		public static final int frame_frame_button = 2131230966;
		public static final int frame_circle_button = 2131230961;
		public static final int frame_circle2_button = 2131230960;
		public static final int frame_cross_button = 2131230962;
		public static final int frame_cross_circle_button = 2131230964;
		public static final int frame_cross_circle2_button = 2131230963;
		public static final int frame_cross_quarter_button = 2131230965;
		public static final int select1 = 2131231193;
		public static final int thumbnail = 2131231253;
		public static final int single1 = 2131231207;
		public static final int select2 = 2131231194;
		public static final int horizontal = 2131230980;
		public static final int vertical = 2131231335;
		public static final int dummy_radiobutton = 2131230933;
		public static final int split = 2131231216;
		public static final int seekbar = 2131231187;
		public static final int single2 = 2131231208;
		public static final int name_text = 2131231082;
		public static final int seekbar_value_label = 2131231192;
		public static final int line_width_seekbar = 2131231050;
		public static final int line_width_textview = 2131231051;

	}

	/**
	 * The only entry outside strings, layouts and ids; like the rest it is a plain constant.
	 */
	public static final class Xml {
		public static final int device_filter = 2131755008;
	}
}
