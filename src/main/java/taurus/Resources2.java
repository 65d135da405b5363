/*
 * Holds int resource identifiers as static fields in two nested holder classes. Id lists view ids
 * as literal constants, plus one value assigned in a static block. ResourceIds takes its value
 * from the generated R class rather than a literal. Nothing here checks the literals against the
 * generated resources.
 */
package taurus;

public final class Resources2 {
    /**
     * Private constructor: Resources2 only groups its nested classes and is never instantiated.
     */
    private Resources2() {}

    /**
     * The literals in Id are compile-time constants, so the Java compiler copies them into every
     * class that reads them. Changing a number here does not reach already compiled callers until
     * they are rebuilt.
     */
    public static final class Id {

        /**
         * Each field below is a plain literal written out in this file, not read from R.
         */
        public static final int action0=2131296336;

        public static final int action_bar=2131296344;

        public static final int action_bar_activity_content=2131296345;

        public static final int action_bar_container=2131296346;

        public static final int action_bar_root=2131296347;

        public static final int action_bar_spinner=2131296348;

        public static final int action_bar_subtitle=2131296349;

        public static final int action_bar_title=2131296350;

        public static final int action_container=2131296355;

        public static final int action_context_bar=2131296357;

        public static final int action_divider=2131296358;

        public static final int action_image=2131296362;

        public static final int action_menu_divider=2131296365;

        public static final int action_menu_presenter=2131296366;

        public static final int action_mode_bar=2131296367;

        public static final int action_mode_bar_stub=2131296368;

        public static final int action_mode_close_button=2131296369;

        public static final int action_text=2131296376;

        public static final int actions=2131296382;

        public static final int activity_chooser_view_content=2131296384;

        public static final int add=2131296386;

        public static final int alertTitle=2131296435;

        public static final int async=2131296524;

        public static final int blocking=2131296680;

        public static final int buttonPanel=2131296937;

        public static final int cancel_action=2131297015;

        public static final int checkbox=2131297234;

        public static final int chronometer=2131297238;

        public static final int contentPanel=2131297398;

        public static final int custom=2131297504;

        public static final int customPanel=2131297507;

        public static final int decor_content_parent=2131297552;

        public static final int default_activity_button=2131297557;

        public static final int edit_query=2131297865;

        public static final int end_padder=2131297923;

        public static final int expand_activities_button=2131297967;

        public static final int expanded_menu=2131297972;

        public static final int forever=2131298176;

        public static final int home=2131298524;

        public static final int icon=2131298575;

        public static final int icon_group=2131298609;

        public static final int image=2131298692;

        public static final int info=2131298833;

        public static final int italic=2131298902;

        public static final int line1=2131299406;

        public static final int line3=2131299407;

        public static final int listMode=2131299425;

        public static final int list_item=2131299435;

        public static final int media_actions=2131299915;

        public static final int message=2131299979;

        public static final int multiply=2131300060;

        public static final int none=2131300174;

        public static final int normal=2131300175;

        public static final int notification_background=2131300181;

        public static final int notification_main_column=2131300183;

        public static final int notification_main_column_container=2131300184;

        public static final int parentPanel=2131300304;

        public static final int progress_circular=2131300446;

        public static final int progress_horizontal=2131300454;

        public static final int radio=2131300527;

        public static final int right_icon=2131300680;

        public static final int right_side=2131300686;

        public static final int screen=2131301028;

        public static final int scrollIndicatorDown=2131301034;

        public static final int scrollIndicatorUp=2131301035;

        public static final int scrollView=2131301036;

        public static final int search_badge=2131301043;

        public static final int search_bar=2131301044;

        public static final int search_button=2131301048;

        public static final int search_close_btn=2131301052;

        public static final int search_edit_frame=2131301057;

        public static final int search_go_btn=2131301062;

        public static final int search_mag_icon=2131301069;

        public static final int search_plate=2131301071;

        public static final int search_src_text=2131301073;

        public static final int search_voice_btn=2131301076;

        public static final int select_dialog_listview=2131301106;

        public static final int shortcut=2131301218;

        public static final int spacer=2131301312;

        public static final int split_action_bar=2131301323;

        public static final int src_atop=2131301327;

        public static final int src_in=2131301328;

        public static final int src_over=2131301329;

        public static final int status_bar_latest_event_content=2131301364;

        public static final int submenuarrow=2131301402;

        public static final int submit_area=2131301403;

        public static final int tabMode=2131301435;

        public static final int text=2131301585;

        public static final int text2=2131301587;

        public static final int textSpacerNoButtons=2131301594;

        public static final int textSpacerNoTitle=2131301595;

        public static final int time=2131301653;

        public static final int title=2131301723;

        public static final int titleDividerNoCustom=2131301726;

        public static final int title_template=2131301758;

        public static final int topPanel=2131301852;

        public static final int uniform=2131302816;

        public static final int up=2131302829;

        public static final int wrap_content=2131303195;


        /**
         * Declared blank, so the static block must assign it exactly once or the class does not
         * compile.
         */
        public static final int apm_view_token;

        static {
            // Assigning in a static initializer keeps this field from being a constant variable.
            // Callers load it from Id at run time, which triggers Id's initialization, instead of
            // having the number inlined.
            apm_view_token=2131296494;
        }

        /**
         * Private constructor: Id is only a holder of static fields.
         */
        private Id() {}
    }

    /**
     * Groups values read from R instead of written as literals, so they follow whatever R holds
     * when this class is built.
     */
    public static final class ResourceIds {
        /**
         * Set from R.dimen.doc_bottom_height when ResourceIds is initialized. If that R field is
         * itself a compile-time constant, this one is too and gets inlined into callers like the
         * Id literals.
         */
        public static final int doc_bottom_height = R.dimen.doc_bottom_height;
    }
}
