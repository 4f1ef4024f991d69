package com.renlalix.mrbtamil;

/**
 * AppResources holds the resource IDs of the application,
 * grouped by resource type: arrays, colors, dimensions, drawables, layouts, etc.
 */
public final class AppResources {

    /**
     * All members are static; the outer class and its nested groups serve only as namespaces for
     * IDs, so no instance is ever needed. The fields are public static int without final, so they
     * are not compile-time constants. They cannot be used as switch case labels, and an assignment
     * to one changes what every later reader in the process gets.
     */
    private AppResources() {
        // Prevent instantiation
    }

    // ===========================================
    // Resource ID Classes
    // ===========================================

    public static final class array {
        /**
         * user_types_array is the ID of an array resource, not the array itself. Read its entries
         * through the app's Resources with the getter that matches the element type.
         */
        private array() {}

        // ===========================================
        // Array Resources
        // ===========================================

        /**
         * Array of user type options.
         */
        public static int user_types_array = 2130903040;
    }

    /**
     * Every value in this group is a resource ID, not an ARGB color. Resolve it through Resources
     * or ContextCompat.getColor before painting. Passing an ID straight to a method that expects a
     * color int paints an unrelated color and raises no error.
     */
    public static final class color {
        private color() {}

        // ===========================================
        // Color Resources
        // ===========================================

        /**
         * The end color of the ad-free slider background.
         */
        public static int ad_free_slider_end_color = 2131099675;

        /**
         * The start color of the ad-free slider background.
         */
        public static int ad_free_slider_start_color = 2131099676;

        /**
         * black and white follow the same rule. The names describe the resource, but the integers
         * 2131099683 and 2131100457 are IDs and must be resolved before use.
         */
        public static int black = 2131099683;

        /**
         * Color used to mark correct answers.
         */
        public static int colorCorrect = 2131099702;

        /**
         * Color used to mark incorrect answers.
         */
        public static int colorIncorrect = 2131099703;

        /**
         * Color used to mark unanswered questions.
         */
        public static int colorUnanswered = 2131099704;

        /**
         * Background color of the dashboard.
         */
        public static int dashboard_background_color = 2131099716;

        /**
         * The default text color for options.
         */
        public static int default_option_text_color = 2131099717;

        /**
         * The default text color for quiz options.
         */
        public static int default_option_text_color_quiz = 2131099718;

        /**
         * The border color for grid items.
         */
        public static int grid_item_border_color = 2131099765;

        /**
         * The text color for grid items.
         */
        public static int grid_item_text_color = 2131099766;

        /**
         * The 200, 500 and 700 belong to the names only. The three IDs are consecutive (2131100433
         * to 2131100435), and no value here is computed from the number in a name.
         */
        public static int purple_200 = 2131100433;

        public static int purple_500 = 2131100434;

        public static int purple_700 = 2131100435;

        /**
         * The text color for options when they are selected.
         */
        public static int selected_option_text_color = 2131100442;

        /**
         * The default color for the slider dots.
         */
        public static int slider_dot_default_color = 2131100443;

        /**
         * The color for the selected slider dot.
         */
        public static int slider_dot_selected_color = 2131100444;

        public static int teal_200 = 2131100451;

        public static int teal_700 = 2131100452;

        /**
         * The primary color for title text.
         */
        public static int title_text_color_primary = 2131100453;

        /**
         * The secondary color for title text.
         */
        public static int title_text_color_secondary = 2131100454;

        public static int white = 2131100457;
    }

    /**
     * slider_page_margin is the ID of a dimension, not a size in pixels. Read it with
     * getDimensionPixelSize or getDimension to get a pixel value for the current screen density.
     */
    public static final class dimen {
        private dimen() {}

        // ===========================================
        // Dimension Resources
        // ===========================================

        /**
         * The page margin of the slider.
         */
        public static int slider_page_margin = 2131165981;
    }

    /**
     * The values rise with the field names in alphabetical order, but with gaps. ad_free_slider_bg
     * is 2131230840 and adblok is 2131230841, yet book_st is 2131230844. A drawable ID cannot be
     * computed from its neighbour.
     */
    public static final class drawable {
        private drawable() {}

        // ===========================================
        // Drawable Resources
        // ===========================================

        /**
         * Background drawable for ad-free slider pages.
         */
        public static int ad_free_slider_bg = 2131230840;

        public static int adblok = 2131230841;

        /**
         * Book icon.
         */
        public static int book_st = 2131230844;

        /**
         * Filled button background.
         */
        public static int custom_button_background_filled = 2131230872;

        /**
         * Custom Google sign-in button background.
         */
        public static int custom_google_button_background = 2131230873;

        /**
         * Default banner for quizzes.
         */
        public static int default_quiz_banner = 2131230874;

        /**
         * Expandable section header background.
         */
        public static int expandable_section_header_bg = 2131230880;

        /**
         * Gradient background.
         */
        public static int gradient_background = 2131230883;

        /**
         * Background for grid items.
         */
        public static int grid_item_background = 2131230884;

        /**
         * Placeholder for ad-free mode.
         */
        public static int ic_ad_free_placeholder = 2131230885;

        /**
         * Email outline icon.
         */
        public static int ic_email_outline = 2131230895;

        /**
         * Expand less icon for collapsible sections.
         */
        public static int ic_expand_less = 2131230896;

        /**
         * Expand more icon for collapsible sections.
         */
        public static int ic_expand_more = 2131230897;

        /**
         * Google logo icon.
         */
        public static int ic_google_logo = 2131230898;

        /**
         * Background for launcher icon.
         */
        public static int ic_launcher_background = 2131230900;

        /**
         * Foreground for launcher icon.
         */
        public static int ic_launcher_foreground = 2131230901;

        /**
         * Learning icon.
         */
        public static int ic_learning = 2131230902;

        /**
         * Person outline icon.
         */
        public static int ic_person_outline = 2131230913;

        /**
         * Phone outline icon.
         */
        public static int ic_phone_outline = 2131230914;

        /**
         * Test icon.
         */
        public static int ic_test = 2131230916;

        /**
         * Default background for options.
         */
        public static int option_default_background = 2131230990;

        /**
         * Background for selected options.
         */
        public static int option_selected_background = 2131230991;

        /**
         * Default slider dot.
         */
        public static int slider_dot_default = 2131230992;

        /**
         * Selected slider dot.
         */
        public static int slider_dot_selected = 2131230993;

        /**
         * Slider dot selector (default/selected states).
         */
        public static int slider_dot_selector = 2131230994;

        public static int smartphone = 2131230995;

        /**
         * Spinner outline background.
         */
        public static int spinner_outline_background = 2131230996;

        public static int term_card_selector_bg = 2131230997;
    }

    /**
     * These are view IDs. findViewById returns null when the ID is not declared in the hierarchy
     * it searches, so an ID from one screen's layout used on another screen yields null, and the
     * first call on it throws NullPointerException.
     */
    public static final class id {
        private id() {}

        // ===========================================
        // View ID Resources
        // ===========================================

        // --- App Bars ---
        public static int appBarLayout = 2131296339;
        /**
         * Each screen has its own app bar ID, all distinct (2131296339 to 2131296349). Looking up
         * appBarLayout in a layout that declares only appBarLayoutQuiz finds nothing.
         */
        public static int appBarLayoutHtml = 2131296340;
        public static int appBarLayoutLearning = 2131296341;
        public static int appBarLayoutOther = 2131296342;
        public static int appBarLayoutQuiz = 2131296343;
        public static int appBarLayoutResult = 2131296344;
        public static int appBarLayoutStudy = 2131296345;
        public static int appBarLayoutTestSelection = 2131296346;
        public static int appBarLayoutTitle = 2131296347;
        public static int appBarLayoutViewQues = 2131296348;
        public static int appBarLayoutWeeklyQuiz = 2131296349;

        /**
         * App logo on the sign-in screen.
         */
        public static int app_logo_signin = 2131296350;

        // --- Interactive Buttons ---
        /**
         * Button for Google Sign-In.
         */
        public static int btnGoogleSignIn = 2131296376;

        /**
         * Button for Google Sign-In in the syllabus layout.
         */
        public static int btnGoogleSignInSyllabus = 2131296377;

        /**
         * Button to save user details.
         */
        public static int btnSaveDetails = 2131296378;

        /**
         * Button to navigate to the home screen.
         */
        public static int buttonGoToHome = 2131296379;

        /**
         * Button to navigate to the next question.
         */
        public static int buttonNextQuestion = 2131296380;

        /**
         * Button to navigate to the previous question.
         */
        public static int buttonPreviousQuestion = 2131296382;

        /**
         * Button to retry the quiz.
         */
        public static int buttonRetryQuiz = 2131296383;

        /**
         * Button to view answers.
         */
        public static int buttonViewAnswers = 2131296384;

        /**
         * buttonViewAnswersInMyLifeAppResult is a separate ID from buttonViewAnswers (2131296385
         * and 2131296384). Each finds only the button declared with it.
         */
        public static int buttonViewAnswersInMyLifeAppResult = 2131296385;

        /**
         * Button to go to the next question in Weekly Quiz.
         */
        public static int buttonWeeklyQuizNext = 2131296386;

        /**
         * Button to go to the previous question in Weekly Quiz.
         */
        public static int buttonWeeklyQuizPrevious = 2131296387;

        /**
         * Button to start the Weekly Quiz.
         */
        public static int buttonWeeklyQuizStart = 2131296388;

        /**
         * Button to submit the Weekly Quiz.
         */
        public static int buttonWeeklyQuizSubmit = 2131296389;

        /**
         * Card for the "Learn" section.
         */
        public static int cardLearnSection = 2131296393;

        /**
         * Option cards.
         */
        public static int cardOption1 = 2131296394;
        /**
         * The four option card IDs happen to be consecutive, 2131296394 to 2131296397, but that
         * does not hold throughout this group. buttonNextQuestion is 2131296380 while
         * buttonPreviousQuestion is 2131296382. Refer to option views by name rather than by
         * adding an index to cardOption1.
         */
        public static int cardOption2 = 2131296395;
        public static int cardOption3 = 2131296396;
        public static int cardOption4 = 2131296397;

        /**
         * Card for the "Quiz" section.
         */
        public static int cardQuizSection = 2131296398;
        /**
         * cardTerm1 to cardTerm3 are the only term card IDs, 2131296399 to 2131296401. An index of
         * 4 or more has no card, and cardTerm1 + 3 would be cardWeeklyQuizOption1 (2131296402).
         */
        public static int cardTerm1 = 2131296399;
        public static int cardTerm2 = 2131296400;
        public static int cardTerm3 = 2131296401;

        /**
         * Option cards in the Weekly Quiz screen.
         */
        public static int cardWeeklyQuizOption1 = 2131296402;
        /**
         * The Weekly Quiz cards use IDs distinct from cardOption1 to cardOption4. Code shared
         * between the two quiz screens must be given the set that matches the inflated layout.
         */
        public static int cardWeeklyQuizOption2 = 2131296403;
        public static int cardWeeklyQuizOption3 = 2131296404;
        public static int cardWeeklyQuizOption4 = 2131296405;

        /**
         * CheckBox for agreeing to the disclaimer.
         */
        public static int checkboxDisclaimer = 2131296416;

        /**
         * Content layout of the Dashboard.
         */
        public static int dashboardContentLayout = 2131296443;

        /**
         * Grid on the Dashboard.
         */
        public static int dashboardGrid = 2131296444;

        /**
         * Root layout of the Dashboard.
         */
        public static int dashboardRoot = 2131296445;

        /**
         * ProgressBar for user details.
         */
        public static int detailsProgressBar = 2131296458;

        /**
         * Title of the dialog for selecting terms.
         */
        public static int dialogTitleTerm = 2131296459;

        /**
         * EditText fields for the user's email, mobile number and name.
         */
        public static int editTextEmail = 2131296482;
        /**
         * editTextMobile and editTextName follow editTextEmail. They are three separate views, and
         * each must be looked up by its own ID.
         */
        public static int editTextMobile = 2131296483;
        public static int editTextName = 2131296484;

        /**
         * Icon shown in each grid item.
         */
        public static int gridItemIcon = 2131296520;

        /**
         * Text label shown in each grid item.
         */
        public static int gridItemText = 2131296521;

        /**
         * Arrow icons.
         */
        public static int imageArrowLearn = 2131296540;
        public static int imageArrowQuiz = 2131296541;
        /**
         * imageArrowTitle1 is the only title arrow ID. Its neighbour imageViewAppIcon (2131296543)
         * is an unrelated view.
         */
        public static int imageArrowTitle1 = 2131296542;

        /**
         * App icon image.
         */
        public static int imageViewAppIcon = 2131296543;

        /**
         * Container for the disclaimer.
         */
        public static int layoutDisclaimerContainer = 2131296580;

        /**
         * Layout containing the Google sign-in.
         */
        public static int layoutGoogleSignIn = 2131296581;

        /**
         * Layout containing Google sign-in and user details.
         */
        public static int layoutGoogleSignInAndDetails = 2131296582;

        /**
         * Header layout of the "Learn" section.
         */
        public static int layoutHeaderLearn = 2131296583;

        /**
         * Header layout of the "Quiz" section.
         */
        public static int layoutHeaderQuiz = 2131296584;

        /**
         * Layout that contains the previous score information.
         */
        public static int layoutPreviousScore = 2131296585;

        /**
         * Layout container that holds the quiz results.
         */
        public static int layoutQuizResults = 2131296586;

        public static int layoutSyllabus = 2131296587;

        /**
         * Layout containing the user details.
         */
        public static int layoutUserDetails = 2131296588;

        /**
         * Layout that contains the main content of the Weekly Quiz.
         */
        public static int layoutWeeklyQuizContent = 2131296589;

        /**
         * Layout that contains the navigation buttons for the Weekly Quiz.
         */
        public static int layoutWeeklyQuizNavigation = 2131296590;

        /**
         * ScrollView of the learning practice screen.
         */
        public static int learningPracticeScrollView = 2131296591;

        /**
         * Loading indicator.
         */
        public static int loadingIndicator = 2131296601;

        /**
         * Main content RelativeLayout.
         */
        public static int mainContentRelativeLayout = 2131296603;

        /**
         * Main content of the Weekly Quiz.
         */
        public static int mainContentWeeklyQuiz = 2131296604;

        /**
         * Navigation buttons layout.
         */
        public static int navigationButtonsLayout = 2131296664;

        /**
         * Pie charts for results.
         */
        public static int pieChartResult = 2131296714;
        /**
         * pieChartResult and pieChartResultView are two distinct IDs (2131296714 and 2131296715).
         * Each finds only the chart declared with it.
         */
        public static int pieChartResultView = 2131296715;

        /**
         * ProgressBar of the HTML viewer.
         */
        public static int progressBarHtml = 2131296721;

        /**
         * ProgressBar shown during the loading of classes.
         */
        public static int progressBarLoadingClasses = 2131296722;

        /**
         * ProgressBar shown during the loading of titles.
         */
        public static int progressBarLoadingTitles = 2131296723;
        /**
         * ProgressBar shown while other apps are being loaded.
         */
        public static int progressBarOtherApps = 2131296724;

        /**
         * ProgressBars of the quiz and view questions screens.
         */
        public static int progressBarQuiz = 2131296725;
        /**
         * progressBarViewQues is distinct from progressBarQuiz. Each screen has to look up its own
         * bar.
         */
        public static int progressBarViewQues = 2131296726;

        /**
         * ProgressBar shown while the Weekly Quiz is loading.
         */
        public static int progressBarWeeklyQuizLoading = 2131296727;

        /**
         * ScrollView containing the quiz content.
         */
        public static int quizContentScrollView = 2131296730;

        /**
         * RecyclerView of expandable titles.
         */
        public static int recyclerViewExpandableTitles = 2131296734;

        public static int recyclerViewLearnClasses = 2131296735;
        /**
         * recyclerViewOtherApps is separate from recyclerViewLearnClasses and
         * recyclerViewQuizClasses, although their values are adjacent (2131296735 to 2131296738).
         */
        public static int recyclerViewOtherApps = 2131296736;

        /**
         * RecyclerView used to display the list of questions and answers.
         */
        public static int recyclerViewQuestionsAnswers = 2131296737;
        public static int recyclerViewQuizClasses = 2131296738;
        /**
         * recyclerViewResultAnswers and recyclerViewQuestionsAnswers are two different lists with
         * two different IDs.
         */
        public static int recyclerViewResultAnswers = 2131296739;
        public static int recyclerViewStudyMaterials = 2131296740;

        /**
         * RecyclerView used to list test sets.
         */
        public static int recyclerViewTestSets = 2131296741;

        /**
         * ScrollView containing the results.
         */
        public static int scrollViewResults = 2131296759;

        /**
         * ScrollView containing the syllabus.
         */
        public static int scrollViewSyllabus = 2131296760;

        /**
         * ScrollView of the Weekly Quiz screen.
         */
        public static int scrollViewWeeklyQuiz = 2131296761;

        /**
         * ProgressBar shown during sign-in.
         */
        public static int signInProgressBar = 2131296782;

        /**
         * ImageView of each slider page.
         */
        public static int sliderImageView = 2131296787;

        /**
         * Static text of each slider page.
         */
        public static int sliderStaticText = 2131296788;

        /**
         * ViewPager of the slider.
         */
        public static int sliderViewPager = 2131296789;

        /**
         * Spinner for selecting the user type.
         */
        public static int spinnerUserType = 2131296797;

        /**
         * The splash IDs are consecutive (2131296798 to 2131296800), but they are separate views.
         * Each must be found by its own ID.
         */
        public static int splash_logo = 2131296798;
        public static int splash_text = 2131296799;
        public static int splash_title = 2131296800;

        /**
         * StartApp Banner.
         */
        public static int startAppBanner = 2131296812;

        /**
         * StartApp Banner in the Other Apps screen.
         */
        public static int startAppBannerOtherApps = 2131296813;

        /**
         * StartApp Banner in the quiz screen.
         */
        public static int startAppBannerQuiz = 2131296814;

        /**
         * StartApp Banner in the Study Materials screen.
         */
        public static int startAppBannerStudyMaterials = 2131296815;

        /**
         * StartApp Banner in the title selection screen.
         */
        public static int startAppBannerTitleSelection = 2131296816;

        /**
         * StartApp Banner in the Learning Practice screen.
         */
        public static int startAppLearningPracticeBanner = 2131296817;

        /**
         * The native ad container
         */
        public static int startapp_native_ad_container = 2131296821;

        /**
         * The native ad button
         */
        public static int startapp_native_button = 2131296822;

        /**
         * The text description
         */
        public static int startapp_native_description = 2131296823;

        /**
         * The icon
         */
        public static int startapp_native_icon = 2131296824;

        /**
         * The image
         */
        public static int startapp_native_image = 2131296825;

        /**
         * The text title.
         */
        public static int startapp_native_title = 2131296826;

        /**
         * ProgressBar of the syllabus.
         */
        public static int syllabusProgressBar = 2131296834;

        /**
         * TabLayout showing the slider dots.
         */
        public static int tabLayoutDots = 2131296835;

        /**
         * App name text.
         */
        public static int textViewAppName = 2131296857;

        public static int textViewCategoryName = 2131296858;
        public static int textViewClassName = 2131296859;

        /**
         * TextView displaying the congratulations message.
         */
        public static int textViewCongratulations = 2131296860;

        /**
         * Label for correct answers.
         */
        public static int textViewCorrectAnswers = 2131296861;

        /**
         * Value display for correct answers in results screen.
         */
        public static int textViewCorrectAnswersResult = 2131296862;

        /**
         * Link text for the disclaimer.
         */
        public static int textViewDisclaimerLink = 2131296863;

        /**
         * Text shown when there is no data to show.
         */
        public static int textViewEmpty = 2131296864;

        /**
         * Label for incorrect answers.
         */
        public static int textViewIncorrectAnswers = 2131296865;

        /**
         * Value display for incorrect answers in results screen.
         */
        public static int textViewIncorrectAnswersResult = 2131296866;

        /**
         * TextViews for the options of an item.
         */
        public static int textViewItemOption1 = 2131296867;
        /**
         * textViewItemOption1 to textViewItemOption4 are consecutive here (2131296867 to
         * 2131296870). They are a different set from textViewOption1 to textViewOption4.
         */
        public static int textViewItemOption2 = 2131296868;
        public static int textViewItemOption3 = 2131296869;
        public static int textViewItemOption4 = 2131296870;

        /**
         * TextView displaying the question text of an item.
         */
        public static int textViewItemQuestion = 2131296871;
        public static int textViewItemQuestionNumber = 2131296872;
        public static int textViewItemSolution = 2131296873;

        /**
         * Message shown when there are no questions.
         */
        public static int textViewNoQuestions = 2131296874;

        /**
         * TextViews for each quiz option.
         */
        public static int textViewOption1 = 2131296875;
        /**
         * Three separate sets of option text IDs exist: textViewOption1 to 4, textViewItemOption1
         * to 4 and textViewWeeklyQuizOption1 to 4. An ID from one set does not find a view
         * declared with another.
         */
        public static int textViewOption2 = 2131296876;
        public static int textViewOption3 = 2131296877;
        public static int textViewOption4 = 2131296878;

        /**
         * TextView displaying the previous score info.
         */
        public static int textViewPreviousScoreInfo = 2131296879;

        /**
         * Main TextView for displaying the question.
         */
        public static int textViewQuestion = 2131296880;

        /**
         * TextView displaying the question count.
         */
        public static int textViewQuestionCount = 2131296881;

        /**
         * TextView displaying the answers header.
         */
        public static int textViewResultAnswersHeader = 2131296882;

        /**
         * TextViews within result_question_item.
         */
        public static int textViewResultCorrectAnswer = 2131296883;
        /**
         * These result IDs sit in alphabetical order, not display order.
         * textViewResultCorrectAnswer (2131296883) comes before textViewResultQuesNo (2131296884).
         */
        public static int textViewResultQuesNo = 2131296884;
        public static int textViewResultQuestion = 2131296885;
        public static int textViewResultSolution = 2131296886;
        public static int textViewResultYourAnswer = 2131296887;

        /**
         * TextView for the score.
         */
        public static int textViewScore = 2131296888;

        /**
         * TextView displaying the score value.
         */
        public static int textViewScoreValueResult = 2131296889;

        /**
         * TextView which displays the syllabus content.
         */
        public static int textViewSyllabusContent = 2131296890;

        /**
         * TextView which shows the message when the test selection is empty.
         */
        public static int textViewTestSelectionEmpty = 2131296891;

        public static int textViewTestSetName = 2131296892;
        public static int textViewTestSetScore = 2131296893;
        /**
         * textViewTitle1Name, textViewTitle2Name and textViewTitleName are three separate IDs. The
         * one without a digit is not an alias for either numbered one.
         */
        public static int textViewTitle1Name = 2131296894;
        public static int textViewTitle2Name = 2131296895;
        public static int textViewTitleName = 2131296896;

        /**
         * Label and value for total question count.
         */
        public static int textViewTotalQuestions = 2131296897;
        /**
         * textViewTotalQuestionsResult is separate from textViewTotalQuestions. Setting the value
         * on the label's ID leaves the value view unchanged.
         */
        public static int textViewTotalQuestionsResult = 2131296898;

        /**
         * TextView displayed when no quiz is available.
         */
        public static int textViewWeeklyQuizNoQuiz = 2131296899;

        /**
         * TextViews that hold the text for the quiz options.
         */
        public static int textViewWeeklyQuizOption1 = 2131296900;
        /**
         * The Weekly Quiz option texts are consecutive (2131296900 to 2131296903), and they are
         * distinct from the quiz screen's textViewOption set.
         */
        public static int textViewWeeklyQuizOption2 = 2131296901;
        public static int textViewWeeklyQuizOption3 = 2131296902;
        public static int textViewWeeklyQuizOption4 = 2131296903;

        /**
         * TextView displaying the question text.
         */
        public static int textViewWeeklyQuizQuestion = 2131296904;

        /**
         * TextView displaying the count of the current question.
         */
        public static int textViewWeeklyQuizQuestionCount = 2131296905;

        /**
         * TextView displaying the timer.
         */
        public static int textViewWeeklyQuizTimer = 2131296906;

        /**
         * TextView for the weekly score label.
         */
        public static int textViewWeeklyScoreLabelResult = 2131296907;

        /**
         * Toolbar.
         */
        public static int toolbar = 2131296922;

        /**
         * Toolbar of the HTML viewer.
         */
        public static int toolbarHtml = 2131296923;

        /**
         * Each screen has its own toolbar ID. A lookup with toolbar or toolbarQuiz in another
         * screen's layout returns null.
         */
        public static int toolbarLearning = 2131296924;
        public static int toolbarOther = 2131296925;

        /**
         * Toolbar of the quiz screen.
         */
        public static int toolbarQuiz = 2131296926;
        public static int toolbarResult = 2131296927;
        public static int toolbarStudy = 2131296928;
        public static int toolbarTestSelection = 2131296929;
        public static int toolbarTitle = 2131296930;
        public static int toolbarViewQues = 2131296931;

        /**
         * Toolbar of the Weekly Quiz screen.
         */
        public static int toolbarWeeklyQuiz = 2131296932;

        /**
         * WebView for the HTML content.
         */
        public static int webViewContent = 2131296962;
    }

    /**
     * Layout IDs are for setContentView or LayoutInflater.inflate, not for findViewById.
     * expandable_title1_item (2131492925) and item_title1_expandable (2131492929) carry the same
     * description but are two different layouts. Editing one does not change the other.
     */
    public static final class layout {
        private layout() {}

        // ===========================================
        // Layout Resources
        // ===========================================

        /**
         * Layout for the dashboard.
         */
        public static int activity_dashboard = 2131492892;

        /**
         * Layout for displaying HTML content.
         */
        public static int activity_html_viewer = 2131492893;

        /**
         * Layout for the learning practice main screen.
         */
        public static int activity_learning_practice_main = 2131492894;

        /**
         * Layout for the main activity.
         */
        public static int activity_main = 2131492895;

        /**
         * Layout for displaying a list of other apps.
         */
        public static int activity_other_apps = 2131492896;

        /**
         * Layout for the quiz screen.
         */
        public static int activity_quiz = 2131492897;

        /**
         * Layout for the results screen.
         */
        public static int activity_result = 2131492898;

        /**
         * Layout for the splash screen.
         */
        public static int activity_splash = 2131492899;

        /**
         * Layout for displaying study materials.
         */
        public static int activity_study_materials = 2131492900;

        /**
         * Layout for the test selection screen.
         */
        public static int activity_test_selection = 2131492901;

        /**
         * Layout for the title selection screen.
         */
        public static int activity_title_selection = 2131492902;

        /**
         * Layout for viewing questions and answers.
         */
        public static int activity_view_questions = 2131492903;

        /**
         * Layout for the Weekly Quiz activity.
         */
        public static int activity_weekly_quiz = 2131492904;

        /**
         * class_item_layout is a layout ID like the others in this group. It is not a view ID,
         * even though class names elsewhere appear in the id group.
         */
        public static int class_item_layout = 2131492907;

        /**
         * Layout for the select term dialog.
         */
        public static int dialog_select_term = 2131492924;

        /**
         * Layout for an expandable Title 1 item.
         */
        public static int expandable_title1_item = 2131492925;

        /**
         * Layout for each grid item.
         */
        public static int grid_item_layout = 2131492926;

        /**
         * Layout for an expandable Title 1 item.
         */
        public static int item_title1_expandable = 2131492929;

        /**
         * Layout for a selectable Title 2 item.
         */
        public static int item_title2_selectable = 2131492930;

        /**
         * Layout for other app items.
         */
        public static int other_app_item = 2131492988;

        /**
         * Layout for a single question and its answer.
         */
        public static int question_answer_item = 2131492989;

        /**
         * Layout for a single question item in the result screen.
         */
        public static int result_question_item = 2131492990;

        /**
         * Layout for a slider item.
         */
        public static int slider_item_layout = 2131492994;

        /**
         * Layout for a StartApp native ad item.
         */
        public static int startapp_native_ad_item = 2131492995;

        /**
         * Layout for study material items.
         */
        public static int study_material_item = 2131492996;

        /**
         * Layout for test set items.
         */
        public static int test_set_item = 2131492998;

        /**
         * Layout for a Title 2 sub-item.
         */
        public static int title2_sub_item = 2131492999;

        /**
         * Layout for a title item.
         */
        public static int title_item_layout = 2131493000;
    }

    /**
     * ic_launcher_foreground exists both here (2131623937) and in the drawable group (2131230901).
     * The same name in two groups refers to two different resources, so use the field from the
     * group whose type the caller expects.
     */
    public static final class mipmap {
        private mipmap() {}

        // ===========================================
        // Mipmap Resources
        // ===========================================

        /**
         * The app launcher icon.
         */
        public static int ic_launcher = 2131623936;

        /**
         * The foreground of the launcher icon.
         */
        public static int ic_launcher_foreground = 2131623937;

        /**
         * The round app launcher icon.
         */
        public static int ic_launcher_round = 2131623938;
    }

    /**
     * Every value here is the ID of a string, not its text. Read it with getString, and pass the
     * arguments for the format strings, such as question_count_format and score_format. An ID
     * compared with text never matches.
     */
    public static final class string {
        private string() {}

        // ===========================================
        // String Resources
        // ===========================================

        /**
         * Content description for the ad app icon.
         */
        public static int ad_app_icon_description = 2131820571;

        /**
         * Content description for the ad image.
         */
        public static int ad_image_description = 2131820572;

        /**
         * Default text for the ad install button.
         */
        public static int ad_install_button_default = 2131820573;

        /**
         * Message when the ad fails to load and the answers are shown.
         */
        public static int ad_load_failed_showing_answers = 2131820574;

        /**
         * Message shown when the user has already taken the quiz.
         */
        public static int already_taken_quiz_message = 2131820575;

        /**
         * Message for an authentication failure.
         */
        public static int api_error_auth_failure = 2131820579;

        /**
         * Error message when questions cannot be fetched.
         */
        public static int api_error_fetch_questions = 2131820580;

        /**
         * Generic fetch error message.
         */
        public static int api_error_generic_fetch = 2131820581;

        /**
         * Generic message for unknown errors.
         */
        public static int api_error_generic_unknown = 2131820582;

        /**
         * Message for network errors.
         */
        public static int api_error_network = 2131820583;

        /**
         * Message shown when there is no connection.
         */
        public static int api_error_no_connection = 2131820584;

        /**
         * Error message when the response cannot be parsed.
         */
        public static int api_error_parse = 2131820585;

        /**
         * Message for server errors.
         */
        public static int api_error_server = 2131820586;

        /**
         * Message shown when a request times out.
         */
        public static int api_error_timeout = 2131820587;

        /**
         * Error message with a detail message.
         */
        public static int api_error_with_message = 2131820588;

        /**
         * Message when no questions were received.
         */
        public static int api_no_questions_received = 2131820589;

        /**
         * The application name.
         */
        public static int app_name = 2131820590;

        /**
         * Label for checking the answers.
         */
        public static int check_your_answers_label = 2131820608;

        /**
         * Congratulatory message when all answers are correct.
         */
        public static int congrats_all_correct = 2131820628;

        /**
         * Congratulatory message for a good try.
         */
        public static int congrats_good_try = 2131820629;

        /**
         * Message asking the user to try harder.
         */
        public static int congrats_try_harder = 2131820630;

        /**
         * Congratulatory message for a very good score.
         */
        public static int congrats_very_good = 2131820631;

        /**
         * The default congratulations message.
         */
        public static int congratulations_default = 2131820632;

        /**
         * Prefix for displaying the correct answer.
         */
        public static int correct_answer_prefix = 2131820634;

        /**
         * Label for the count of correct answers.
         */
        public static int correct_answers_label = 2131820635;

        /**
         * Message shown when a link could not be opened.
         */
        public static int could_not_open_link_toast = 2131820636;
        /**
         * database_problem and db_load_error_questions are adjacent IDs (2131820637 and
         * 2131820638) but separate messages. Each shows only its own text.
         */
        public static int database_problem = 2131820637;

        /**
         * Error message when questions cannot be loaded from the database.
         */
        public static int db_load_error_questions = 2131820638;

        /**
         * The default web client ID.
         */
        public static int default_web_client_id = 2131820639;

        /**
         * Error message when the previous score cannot be checked.
         */
        public static int error_checking_previous_score = 2131820641;

        /**
         * Error message when a question cannot be displayed.
         */
        public static int error_displaying_question = 2131820642;
        /**
         * error_invalid_test_format sits between error_displaying_question and
         * error_loading_quiz_finish only by alphabetical order. Its value, 2131820644, skips
         * 2131820643.
         */
        public static int error_invalid_test_format = 2131820644;

        /**
         * Error message when the quiz cannot be loaded.
         */
        public static int error_loading_quiz_finish = 2131820645;

        /**
         * Error message when there are no questions to start.
         */
        public static int error_no_questions_to_start = 2131820646;
        /**
         * error_no_test_id is its own message, distinct from the two error_no_user_mobile strings
         * that follow it.
         */
        public static int error_no_test_id = 2131820647;

        /**
         * Error message when the user mobile number is missing.
         */
        public static int error_no_user_mobile = 2131820648;

        /**
         * Critical error message when the user mobile number is missing.
         */
        public static int error_no_user_mobile_critical = 2131820649;

        /**
         * Error message when the Play Store cannot be opened.
         */
        public static int error_opening_play_store = 2131820650;

        /**
         * Error message when the slider data cannot be parsed.
         */
        public static int error_parsing_slider_data_toast = 2131820651;

        /**
         * Error message when the test number cannot be parsed.
         */
        public static int error_parsing_test_number = 2131820652;

        /**
         * Error message when test details are missing.
         */
        public static int error_test_details_missing = 2131820653;

        /**
         * Message of the exit quiz dialog.
         */
        public static int exit_quiz_message = 2131820654;

        /**
         * Title of the exit quiz dialog.
         */
        public static int exit_quiz_title = 2131820655;

        /**
         * Message shown when saving to Firestore fails.
         */
        public static int firestore_save_error = 2131820662;

        /**
         * gcm_defaultSenderId and the google_ fields below hold only the IDs of string resources.
         * The values themselves are read through Resources at run time and never appear in this
         * class.
         */
        public static int gcm_defaultSenderId = 2131820663;

        /**
         * Text for the button that navigates back to the home screen.
         */
        public static int go_to_home_button = 2131820664;

        public static int google_api_key = 2131820665;

        public static int google_app_id = 2131820666;

        public static int google_crash_reporting_api_key = 2131820667;

        public static int google_storage_bucket = 2131820668;

        /**
         * Text for the learning practice grid item.
         */
        public static int grid_learning_practice = 2131820669;

        /**
         * Text for the other apps grid item.
         */
        public static int grid_other_apps = 2131820670;

        /**
         * Text for the study materials grid item.
         */
        public static int grid_study_materials = 2131820671;

        /**
         * Text for the test grid item.
         */
        public static int grid_test = 2131820672;

        /**
         * Label for the count of incorrect answers.
         */
        public static int incorrect_answers_label = 2131820675;

        /**
         * Message shown when internet is required to proceed.
         */
        public static int internet_required_proceed = 2131820676;

        /**
         * Error message when the questions JSON cannot be parsed.
         */
        public static int json_parsing_error_questions = 2131820678;

        /**
         * Message shown when the last question is reached.
         */
        public static int last_question_reached_submit = 2131820679;

        /**
         * Prefix for the last score.
         */
        public static int last_score_prefix = 2131820680;

        /**
         * learn_q_a and learning_practice are two different strings (2131820681 and 2131820682).
         * Changing one leaves the other as it is.
         */
        public static int learn_q_a = 2131820681;

        /**
         * The text for the learning practice title.
         */
        public static int learning_practice = 2131820682;

        /**
         * Message shown while an ad is loading.
         */
        public static int loading_ad_please_wait = 2131820683;

        /**
         * Message shown while results are loading.
         */
        public static int loading_results = 2131820684;

        /**
         * Text for the next button.
         */
        public static int next_button = 2131820785;

        /**
         * Text for the next button.
         */
        public static int next_button_text = 2131820786;

        /**
         * Text for "No".
         */
        public static int no = 2131820787;

        /**
         * Text displayed when there are no answers to display.
         */
        public static int no_answers_to_display = 2131820788;

        /**
         * Message shown when there is no internet, the ad cannot load and the link is opened.
         */
        public static int no_internet_cant_load_ad_opening_link = 2131820789;

        /**
         * Message of the no internet dialog.
         */
        public static int no_internet_dialog_message = 2131820790;

        /**
         * Title of the no internet dialog.
         */
        public static int no_internet_dialog_title = 2131820791;

        /**
         * Message shown when there is no internet and results are shown directly.
         */
        public static int no_internet_direct_results = 2131820792;

        /**
         * Message shown when there is no internet for ads.
         */
        public static int no_internet_for_ads = 2131820793;

        /**
         * Message shown when there is no internet for ads in the quiz.
         */
        public static int no_internet_for_ads_quiz = 2131820794;

        /**
         * Message shown when there is no internet and the app proceeds without an ad.
         */
        public static int no_internet_proceed_no_ad = 2131820795;

        /**
         * Title shown when no internet connection is detected.
         */
        public static int no_internet_title = 2131820796;

        /**
         * Title shown when no internet connection is detected in the quiz.
         */
        public static int no_internet_title_quiz = 2131820797;

        /**
         * Message displayed when no primary titles are available.
         */
        public static int no_primary_titles = 2131820798;

        /**
         * Message shown when no questions are found.
         */
        public static int no_questions_found = 2131820799;

        /**
         * Message shown when no questions are found for the quiz.
         */
        public static int no_questions_found_quiz = 2131820800;

        /**
         * Message shown when no quiz is available today.
         */
        public static int no_quiz_available_today = 2131820801;

        /**
         * Message shown when no test sets are found.
         */
        public static int no_test_sets_found = 2131820802;

        /**
         * Label for the correct answer slice in the result pie chart.
         */
        public static int pie_correct = 2131820808;

        /**
         * Label for the incorrect answer slice in the result pie chart.
         */
        public static int pie_incorrect = 2131820809;

        /**
         * Label for the unanswered question slice in the result pie chart.
         */
        public static int pie_unanswered = 2131820810;

        /**
         * Label for the pie chart when all questions are unanswered.
         */
        public static int pie_unanswered_all = 2131820811;

        /**
         * Default title for learning practice
         */
        public static int practice_default_title = 2131820812;

        /**
         * Text for the previous button.
         */
        public static int previous_button = 2131820813;

        /**
         * project_id is likewise only the ID of a string. The text has to be read through
         * Resources.
         */
        public static int project_id = 2131820814;

        /**
         * Format string for the question count.
         */
        public static int question_count_format = 2131820815;

        /**
         * Format string for the question count in the quiz screen.
         */
        public static int question_count_format_quiz = 2131820816;

        /**
         * Label for the question.
         */
        public static int question_label = 2131820817;

        /**
         * Simple label for the question.
         */
        public static int question_label_simple = 2131820818;

        /**
         * Message shown when the quiz is completed, with score and time.
         */
        public static int quiz_completed_score_time = 2131820819;

        /**
         * Label for the results.
         */
        public static int results_label = 2131820820;

        /**
         * Suffix for results.
         */
        public static int results_suffix = 2131820821;

        /**
         * Text for the button to retry the quiz.
         */
        public static int retry_quiz_button = 2131820822;

        /**
         * Format string for the score.
         */
        public static int score_format = 2131820823;

        /**
         * Message displayed when a score is not available.
         */
        public static int score_not_available = 2131820824;

        /**
         * Message shown when the score is saved.
         */
        public static int score_saved_successfully = 2131820825;

        /**
         * Message asking the user to select an answer.
         */
        public static int select_an_answer = 2131820830;

        /**
         * Description of a slider page.
         */
        public static int slider_page_description = 2131820833;

        /**
         * Label for the solution.
         */
        public static int solution_label = 2131820834;

        /**
         * Text for the button that starts the quiz.
         */
        public static int start_quiz_button = 2131820835;

        /**
         * submit_button and submit_button_text are two separate resources, and next_button and
         * next_button_text are as well. Changing the text of one leaves the other as it was, so a
         * screen shows whichever one it references.
         */
        public static int submit_button = 2131820837;

        /**
         * Text for the submit button.
         */
        public static int submit_button_text = 2131820838;

        /**
         * The disclaimer for submitting the quiz.
         */
        public static int submit_quiz_disclaimer = 2131820839;

        /**
         * Message of the submit quiz dialog.
         */
        public static int submit_quiz_message = 2131820840;

        /**
         * Title of the submit quiz dialog.
         */
        public static int submit_quiz_title = 2131820841;

        /**
         * Syllabus titles.
         */
        public static int syllabus_title_1 = 2131820842;
        /**
         * The syllabus IDs follow alphabetical order of the names, not numeric order of the
         * titles. syllabus_title_1 is 2131820842, the next value 2131820843 is syllabus_title_10,
         * and syllabus_title_2 is 2131820853. Computing syllabus_title_1 + (n - 1) gives the wrong
         * title for every n above 1. Map a title number to its field by name.
         */
        public static int syllabus_title_10 = 2131820843;
        public static int syllabus_title_11 = 2131820844;
        public static int syllabus_title_12 = 2131820845;
        public static int syllabus_title_13 = 2131820846;
        public static int syllabus_title_14 = 2131820847;
        public static int syllabus_title_15 = 2131820848;
        public static int syllabus_title_16 = 2131820849;
        public static int syllabus_title_17 = 2131820850;
        public static int syllabus_title_18 = 2131820851;
        public static int syllabus_title_19 = 2131820852;
        public static int syllabus_title_2 = 2131820853;
        public static int syllabus_title_20 = 2131820854;
        public static int syllabus_title_21 = 2131820855;
        public static int syllabus_title_22 = 2131820856;
        public static int syllabus_title_23 = 2131820857;
        public static int syllabus_title_24 = 2131820858;
        public static int syllabus_title_25 = 2131820859;
        public static int syllabus_title_26 = 2131820860;
        public static int syllabus_title_27 = 2131820861;
        public static int syllabus_title_28 = 2131820862;
        public static int syllabus_title_29 = 2131820863;
        public static int syllabus_title_3 = 2131820864;
        public static int syllabus_title_30 = 2131820865;
        public static int syllabus_title_31 = 2131820866;
        public static int syllabus_title_32 = 2131820867;
        public static int syllabus_title_33 = 2131820868;
        public static int syllabus_title_34 = 2131820869;
        public static int syllabus_title_4 = 2131820870;
        public static int syllabus_title_5 = 2131820871;
        public static int syllabus_title_6 = 2131820872;
        public static int syllabus_title_7 = 2131820873;
        public static int syllabus_title_8 = 2131820874;
        public static int syllabus_title_9 = 2131820875;

        /**
         * Prefix for the term.
         */
        public static int term_prefix = 2131820876;

        /**
         * Title for the results screen.
         */
        public static int test_results_title = 2131820877;

        /**
         * General title for the results screen.
         */
        public static int test_results_title_general = 2131820878;

        /**
         * Label for this week's test score.
         */
        public static int this_week_test_score_label = 2131820879;

        /**
         * Message shown when time is up and the quiz is submitted automatically.
         */
        public static int time_up_auto_submit = 2131820880;

        /**
         * Suffix for the title.
         */
        public static int title_suffix_qna = 2131820881;

        /**
         * Title for the test selection screen.
         */
        public static int title_test_selection = 2131820882;

        /**
         * Label for the total count of questions.
         */
        public static int total_questions_label = 2131820883;

        /**
         * Label for the count of unanswered questions.
         */
        public static int unanswered_label = 2131820884;

        /**
         * Text used for an unknown option.
         */
        public static int unknown_option = 2131820885;

        /**
         * Text used for an unknown test identifier.
         */
        public static int unknown_test_identifier = 2131820886;

        /**
         * Error message when the user is not authenticated.
         */
        public static int user_not_authenticated_error = 2131820887;

        /**
         * Message when the user is not authenticated and is redirected to login.
         */
        public static int user_not_authenticated_redirect_login = 2131820888;

        /**
         * Text for the button to view the answers.
         */
        public static int view_answers_button = 2131820889;

        /**
         * Short text for the button to view answers.
         */
        public static int view_answers_button_short = 2131820890;

        /**
         * view_answers_in_mylife_button is separate from view_answers_button and
         * view_answers_button_short. Each label is edited on its own.
         */
        public static int view_answers_in_mylife_button = 2131820891;

        /**
         * Warning message when the question count does not match.
         */
        public static int warning_question_count_mismatch = 2131820892;

        /**
         * Prefix of the weekly test in Firestore.
         */
        public static int weekly_test_prefix_firestore = 2131820893;

        /**
         * Default title for the weekly test.
         */
        public static int weekly_test_title_default = 2131820894;

        /**
         * Text for "Yes".
         */
        public static int yes = 2131820895;

        /**
         * Text for confirming exit.
         */
        public static int yes_exit = 2131820896;

        /**
         * Prefix shown before the user's answer.
         */
        public static int your_answer_prefix = 2131820897;

        /**
         * Label for the user's score.
         */
        public static int your_score_label = 2131820898;
    }

    /**
     * Style IDs select themes and styles. They are separate entries from the layouts and views
     * that use them, and QuizOptionCard (2131886405) and QuizOptionText (2131886406) are two
     * different styles.
     */
    public static final class style {
        private style() {}

        // ===========================================
        // Style Resources
        // ===========================================

        public static int Base_Theme_MRBTamilEligibilityTest = 2131886169;

        /**
         * Style for the quiz option cards.
         */
        public static int QuizOptionCard = 2131886405;

        /**
         * Style for the text of the quiz options.
         */
        public static int QuizOptionText = 2131886406;

        /**
         * Main theme of the app.
         */
        public static int Theme_MRBTamilEligibilityTest = 2131886635;
    }

    public static final class xml {
        private xml() {}

        // ===========================================
        // XML Resources
        // ===========================================

        public static int backup_rules = 2132017152;

        /**
         * data_extraction_rules is 2132017154 and backup_rules is 2132017152. The two are separate
         * XML resources, and neither value is derived from the other.
         */
        public static int data_extraction_rules = 2132017154;
    }

}
