/*
 * Shows the stored questions for one class, term and title as a scrolling list, with the correct
 * option highlighted, the solutions shown and native ads placed between the questions. onCreate
 * reads the selection from the intent, sets the toolbar title and an empty adapter, and then
 * starts LoadQuestionsViewTask, which queries MyDatabaseHelper in the background and hands the
 * result to loadAndInsertAds. That method lays out the questions with a null ad slot after every
 * fifth one and starts one ad request per slot. Each ad callback writes its ad into its own slot
 * through the adapter. The activity's displayList and the adapter's items are the same list
 * object, so both always see the same positions.
 */
package com.renlalix.mrbtamil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.startapp.sdk.ads.nativead.NativeAdPreferences;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ViewQuestionsActivity extends AppCompatActivity {

    private static final String TAG = "ViewQuestionsActivity";

    private RecyclerView recyclerViewQuestionsAnswers;
    private ProgressBar progressBar;
    private TextView textViewNoQuestions;
    private MyDatabaseHelper dbHelper;
    /**
     * These hold the intent extras. Any of them is null when its extra is missing, and the title
     * logic and getQuestions receive them as they are.
     */
    private String className, termId, title1, title2;
    private QuestionAnswerAdapter adapter;

    /**
     * After every fifth question a null ad slot is added, except after the last question. With 12
     * questions the list holds 14 items, with slots at indices 5 and 11. With 10 questions it
     * holds 11 items, because the slot after the tenth question would come last.
     */
    private static final int AD_FREQUENCY_VIEW_QUES = 5;
    private StartAppNativeAd startAppNativeAdInstance;
    /**
     * Gathers each ad delivered for the current data set, and loadAndInsertAds clears it.
     */
    private ArrayList<NativeAdDetails> loadedNativeAdsList = new ArrayList<>();
    
    /**
     * Goes up by one for each ad request and down by one in either ad callback, so it counts the
     * requests still waiting for an answer. It is reset to zero when a new data set is laid out.
     */
    private int adLoadAttemptCount = 0; 

    /**
     * Holds QuestionItem entries and ad entries. A null entry is an ad slot that has not been
     * filled. This same object is also the adapter's item list.
     */
    private List<Object> displayList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_questions);

        Toolbar toolbar = findViewById(R.id.toolbarViewQues);
        setSupportActionBar(toolbar);

        recyclerViewQuestionsAnswers = findViewById(R.id.recyclerViewQuestionsAnswers);
        progressBar = findViewById(R.id.progressBarViewQues);
        textViewNoQuestions = findViewById(R.id.textViewNoQuestions);

        Intent intent = getIntent();
        className = intent.getStringExtra("CLASS_NAME");
        termId = intent.getStringExtra("TERM_ID");
        title1 = intent.getStringExtra("TITLE_1");
        title2 = intent.getStringExtra("TITLE_2");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Picks title2 if it is non-empty, otherwise title1, otherwise a fallback built from
            // className and termId. For example, with no titles, className "Class 6" and termId
            // "2", the fallback is "Class 6 - " followed by the term prefix string and "2".
            String currentTitleKey = (title2 != null && !title2.isEmpty()) ? title2 : title1;
            String defaultTitleBase = className + ((termId != null && !termId.isEmpty()) ? " - " + getString(R.string.term_prefix) + termId : "");
            String displayTitle = (currentTitleKey != null && !currentTitleKey.isEmpty()) ? currentTitleKey : defaultTitleBase;
            // The literal two-character marker "/n" is turned into a space for the one-line title.
            // The list rows turn the same marker into an HTML line break.
            getSupportActionBar().setTitle((displayTitle != null ? displayTitle.replace("/n", " ") : "") + " - " + getString(R.string.title_suffix_qna));
        }

        recyclerViewQuestionsAnswers.setLayoutManager(new LinearLayoutManager(this));
        
        // The adapter is given displayList itself, not a copy, so any later change to either
        // reference changes both.
        displayList = new ArrayList<>();
        adapter = new QuestionAnswerAdapter(this, displayList);
        recyclerViewQuestionsAnswers.setAdapter(adapter);

        dbHelper = new MyDatabaseHelper(this);
        // A single ad instance is reused for every slot request in this activity.
        startAppNativeAdInstance = new StartAppNativeAd(this);

        // The order of the arguments must match params[0] to params[3] in doInBackground, which
        // passes them to getQuestions in this same order.
        new LoadQuestionsViewTask(this).execute(className, termId, title1, title2);
    }

    /**
     * Returns before touching any state when the list is null or empty. onPostExecute only calls
     * this method with a non-empty list.
     */
    private void loadAndInsertAds(List<QuestionItem> questions) {
        if (questions == null || questions.isEmpty()) {
            return;
        }
        // Clearing here also clears the adapter's items, since both are the same list. Both are
        // refilled before the adapter is told to redraw.
        displayList.clear();
        loadedNativeAdsList.clear(); 
        adLoadAttemptCount = 0; // Reset attempt counter for new data set

        // questionCounter always equals i + 1, so the modulo test fires after the 5th, 10th, 15th
        // question and so on.
        int questionCounter = 0;
        for (int i = 0; i < questions.size(); i++) {
            displayList.add(questions.get(i));
            questionCounter++;

            if (questionCounter % AD_FREQUENCY_VIEW_QUES == 0) {
                // Leaves out a slot that would otherwise trail after the final question.
                if (i < questions.size() - 1) {
                    displayList.add(null); // Placeholder for native ad
                }
            }
        }
        // updateData clears its own items before copying, and those items are displayList. Passing
        // displayList directly would empty it before anything was copied, so a copy is passed
        // instead.
        adapter.updateData(new ArrayList<>(displayList));
        
        // Request an ad for every placeholder
        for (int i = 0; i < displayList.size(); i++) {
            if (displayList.get(i) == null) {
                loadSingleNativeAdForPosition(i); 
            }
        }
    }

    /**
     * The position is captured by the callback, which later writes into that index. Only setAd's
     * size check guards against a list that has changed since the request was made.
     */
    private void loadSingleNativeAdForPosition(final int position) {
        Log.d("ViewQuestionsActivity", "Attempting to load native ad for position: " + position);
        adLoadAttemptCount++;

        // Asks for one ad per request with bitmap download turned on, so the binder can read the
        // image bitmaps directly. The image size codes are passed to the ad library as they are.
        NativeAdPreferences prefs = new NativeAdPreferences()
                .setAdsNumber(1) 
                .setAutoBitmapDownload(true)
                .setPrimaryImageSize(2)
                .setSecondaryImageSize(1);

        startAppNativeAdInstance.loadAd(prefs, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // Takes the first ad from the shared instance's list and puts it into the slot
                // this request was made for.
                ArrayList<NativeAdDetails> ads = startAppNativeAdInstance.getNativeAds();
                if (ads != null && !ads.isEmpty()) {
                    NativeAdDetails newAd = ads.get(0);
                    loadedNativeAdsList.add(newAd);
                    if (adapter != null) {
                        // Replacing the null with the ad makes the next bind of this row show the
                        // ad instead of a collapsed slot.
                        adapter.setAd(position, newAd);
                    }
                    Log.i(TAG, "Native ad loaded successfully for position: " + position);
                } else {
                    Log.w(TAG, "Native ad received but list is empty for position: " + position);
                    // The slot stays null, so the rebind keeps the row at zero height and hidden.
                    if(adapter != null) adapter.notifyItemChanged(position); // Ensure UI updates
                }
                // The decrement happens in both callbacks, so the counter returns to zero once
                // every request has been answered.
                adLoadAttemptCount--;
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                // The ad may be null here, so the error text is only added when there is an ad to
                // read it from.
                Log.e(TAG, "Failed to load native ad for position: " + position + (ad != null ? ". Error: " + ad.getErrorMessage() : ""));
                if(adapter != null) adapter.notifyItemChanged(position); // Ensure UI updates
                adLoadAttemptCount--;
            }
        });
    }

    /**
     * The task is static and holds the activity only through a WeakReference, so a running query
     * does not keep a closed activity reachable. Each callback re-reads the reference and checks
     * isFinishing before it touches any views.
     */
    public static class LoadQuestionsViewTask extends AsyncTask<String, Void, List<QuestionItem>> {
        private WeakReference<ViewQuestionsActivity> activityReference;

        public LoadQuestionsViewTask(ViewQuestionsActivity context) {
            activityReference = new WeakReference<>(context);
        }

        /**
         * Shows only the progress bar while the query runs, and hides both the list and the
         * empty-state text.
         */
        @Override
        public void onPreExecute() {
            ViewQuestionsActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) return;
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.recyclerViewQuestionsAnswers.setVisibility(View.GONE);
            activity.textViewNoQuestions.setVisibility(View.GONE);
        }

        @Override
        public List<QuestionItem> doInBackground(String... params) {
            ViewQuestionsActivity activity = activityReference.get();
            // If the activity is gone, is finishing or has no helper, an empty list is returned
            // instead of querying. If the activity is still alive, that empty list leads to the
            // empty-state path.
            if (activity == null || activity.isFinishing() || activity.dbHelper == null) return new ArrayList<>();
            return activity.dbHelper.getQuestions(params[0], params[1], params[2], params[3]);
        }

        @Override
        public void onPostExecute(List<QuestionItem> questions) {
            ViewQuestionsActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) return;
            activity.progressBar.setVisibility(View.GONE);
            // A null or empty result shows the "no questions" text and a toast. Any other result
            // makes the list visible and lays it out with ad slots.
            if (questions != null && !questions.isEmpty()) {
                activity.recyclerViewQuestionsAnswers.setVisibility(View.VISIBLE);
                activity.loadAndInsertAds(questions); 
            } else {
                activity.textViewNoQuestions.setVisibility(View.VISIBLE);
                Toast.makeText(activity, R.string.no_questions_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows two row types from one mixed list: question rows for QuestionItem entries, and ad rows
     * for NativeAdDetails or null entries. The list object is the caller's own list, so changes
     * made through the adapter are seen by the caller too.
     */
    public static class QuestionAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Object> items;
        private Context context; 
        private static final int VIEW_TYPE_QUESTION = 0;
        private static final int VIEW_TYPE_AD = 1;

        public static class QuestionViewHolder extends RecyclerView.ViewHolder {
            TextView questionNumberTextView, questionTextView;
            TextView option1TextView, option2TextView, option3TextView, option4TextView;
            TextView solutionTextView;

            public QuestionViewHolder(View itemView) {
                super(itemView);
                questionNumberTextView = itemView.findViewById(R.id.textViewItemQuestionNumber);
                questionTextView = itemView.findViewById(R.id.textViewItemQuestion);
                option1TextView = itemView.findViewById(R.id.textViewItemOption1);
                option2TextView = itemView.findViewById(R.id.textViewItemOption2);
                option3TextView = itemView.findViewById(R.id.textViewItemOption3);
                option4TextView = itemView.findViewById(R.id.textViewItemOption4);
                solutionTextView = itemView.findViewById(R.id.textViewItemSolution);
            }
        }

        public static class AdViewHolder extends RecyclerView.ViewHolder {
            ImageView adIcon, adImage;
            TextView adTitle, adDescription;
            Button adButton;
            View adContainer; 

            public AdViewHolder(@NonNull View itemView) {
                super(itemView);
                adContainer = itemView.findViewById(R.id.startapp_native_ad_container); 
                adIcon = itemView.findViewById(R.id.startapp_native_icon);
                adTitle = itemView.findViewById(R.id.startapp_native_title);
                adDescription = itemView.findViewById(R.id.startapp_native_description);
                adImage = itemView.findViewById(R.id.startapp_native_image);
                adButton = itemView.findViewById(R.id.startapp_native_button);
            }
        }

        /**
         * The list is stored by reference, so the activity and the adapter share a single list
         * instance.
         */
        public QuestionAnswerAdapter(Context context, List<Object> items) {
            this.context = context;
            this.items = items;
        }
        
        /**
         * Clears items before copying, so newItems must be a different list object than items.
         * Passing the same list would leave the adapter empty.
         */
        public void updateData(List<Object> newItems) {
            this.items.clear();
            if (newItems != null) {
                 this.items.addAll(newItems);
            }
            notifyDataSetChanged();
        }
        
        public void setAd(int position, NativeAdDetails ad) {
            // An index outside the list is only logged, and nothing changes. For a valid index,
            // only that one row is redrawn instead of the whole list.
            if (position >= 0 && position < items.size()) {
                items.set(position, ad);
                notifyItemChanged(position); // Update only the specific item
                Log.d("ViewQuestionsActivity", "Ad set at position: " + position);
            } else {
                Log.e("ViewQuestionsActivity", "Failed to set ad, invalid position: " + position + " for items size: " + items.size());
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (items.get(position) instanceof QuestionItem) {
                return VIEW_TYPE_QUESTION;
            } else if (items.get(position) instanceof NativeAdDetails || items.get(position) == null) {
                return VIEW_TYPE_AD; 
            }
            return -1; 
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_QUESTION) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_answer_item, parent, false);
                return new QuestionViewHolder(view);
            } else if (viewType == VIEW_TYPE_AD) {
                View view = LayoutInflater.from(context).inflate(R.layout.startapp_native_ad_item, parent, false);
                return new AdViewHolder(view);
            }
            // Handles view type -1 with an empty, bare view. onBindViewHolder binds nothing for
            // this type.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {}; // Should not happen
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == VIEW_TYPE_QUESTION) {
                QuestionViewHolder qHolder = (QuestionViewHolder) holder;
                QuestionItem currentQuestion = (QuestionItem) items.get(position);
                
                // Counts only QuestionItem entries up to and including this position, so ad slots
                // do not shift the numbering. For example, position 6 follows a slot at position 5
                // and is shown as question 6. The count runs through the list on each bind.
                int actualQuestionNumber = 0;
                for(int i = 0; i <= position; i++){
                    if(items.get(i) instanceof QuestionItem){
                        actualQuestionNumber++;
                    }
                }
                qHolder.questionNumberTextView.setText(context.getString(R.string.question_label, actualQuestionNumber));

                String questionText = currentQuestion.getQuestionText();
                if (questionText != null) {
                    // Turns the stored "/n" marker into an HTML line break before parsing the text
                    // as HTML.
                    questionText = questionText.replace("/n", "<br>");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        qHolder.questionTextView.setText(HtmlCompat.fromHtml(questionText, HtmlCompat.FROM_HTML_MODE_LEGACY));
                    } else {
                        qHolder.questionTextView.setText(Html.fromHtml(questionText));
                    }
                } else {
                    qHolder.questionTextView.setText("");
                }
                
                // These are parallel arrays of four views and four texts. Options are labelled A)
                // to D) by incrementing startChar on each pass.
                TextView[] optionTextViews = {qHolder.option1TextView, qHolder.option2TextView, qHolder.option3TextView, qHolder.option4TextView};
                String[] optionTexts = {currentQuestion.getOption1(), currentQuestion.getOption2(), currentQuestion.getOption3(), currentQuestion.getOption4()};
                char startChar = 'A';
                for (int i = 0; i < optionTextViews.length; i++) {
                    String optionText = optionTexts[i];
                    String prefix = startChar + ") ";
                    if (optionText != null) {
                        optionText = optionText.replace("/n", "<br>");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            optionTextViews[i].setText(HtmlCompat.fromHtml(prefix + optionText, HtmlCompat.FROM_HTML_MODE_LEGACY));
                        } else {
                            optionTextViews[i].setText(Html.fromHtml(prefix + optionText));
                        }
                    } else {
                        optionTextViews[i].setText(prefix);
                    }
                    // The correct-answer position is 1-based: a value of 1 marks option A, and 3
                    // marks option C. A value outside 1 to 4 leaves every option in the normal
                    // style.
                    if ((i + 1) == currentQuestion.getCorrectAnswerPosition()) {
                        optionTextViews[i].setTextColor(Color.parseColor("#4CAF50")); 
                        optionTextViews[i].setTypeface(null, Typeface.BOLD);
                    } else {
                        // The color and typeface are reset for each option that is not correct
                        // because row views are reused. Without this, a reused row would keep the
                        // green bold styling from an earlier question.
                        try { 
                            optionTextViews[i].setTextColor(context.getResources().getColor(R.color.grid_item_text_color)); 
                        } catch (Exception e){ 
                            optionTextViews[i].setTextColor(Color.parseColor("#333333")); // Fallback if color resource not found
                        }
                        optionTextViews[i].setTypeface(null, Typeface.NORMAL);
                    }
                    startChar++;
                }

                // The solution row is hidden when the text is null or only whitespace. Visibility
                // is set in both branches so that a reused row does not keep its old state.
                if (currentQuestion.getSolutionText() != null && !currentQuestion.getSolutionText().trim().isEmpty()) {
                    String solutionText = currentQuestion.getSolutionText().replace("/n", "<br>");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The label is joined onto the text before parsing, so any markup in the
                        // label string is parsed as HTML too.
                        qHolder.solutionTextView.setText(HtmlCompat.fromHtml(context.getString(R.string.solution_label) + solutionText, HtmlCompat.FROM_HTML_MODE_LEGACY));
                    } else {
                        qHolder.solutionTextView.setText(Html.fromHtml(context.getString(R.string.solution_label) + solutionText));
                    }
                    qHolder.solutionTextView.setVisibility(View.VISIBLE);
                } else {
                    qHolder.solutionTextView.setVisibility(View.GONE);
                }

            } else if (getItemViewType(position) == VIEW_TYPE_AD) {
                AdViewHolder aHolder = (AdViewHolder) holder;
                Object adItem = items.get(position);
                if (adItem instanceof NativeAdDetails) {
                    populateStartAppNativeAdView((NativeAdDetails) adItem, aHolder);
                    // Restores the wrap-content height, since a reused holder may have been
                    // collapsed to zero while it showed an empty slot.
                    ViewGroup.LayoutParams params = aHolder.itemView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    aHolder.itemView.setLayoutParams(params);
                    aHolder.itemView.setVisibility(View.VISIBLE);
                } else { // adItem is null (still loading or failed)
                    // An unfilled slot is collapsed to zero height and hidden, so no gap appears
                    // between questions until setAd fills it and the row is redrawn.
                    ViewGroup.LayoutParams params = aHolder.itemView.getLayoutParams();
                    params.height = 0; 
                    aHolder.itemView.setLayoutParams(params);
                    aHolder.itemView.setVisibility(View.GONE);
                    Log.d("ViewQuestionsActivity", "Ad placeholder or ad not loaded at position: " + position + ", hiding view.");
                }
            }
        }
        
        /**
         * Fills the ad row from the ad's fields. A null or empty call-to-action falls back to a
         * default button string. The icon comes from the secondary bitmap and the large image from
         * the primary bitmap, and each image view is hidden when its bitmap is missing. The whole
         * container, not just the button, is registered with the ad for interaction.
         */
        private void populateStartAppNativeAdView(NativeAdDetails ad, AdViewHolder adViewHolder) {
            if (ad == null || adViewHolder == null) return;
            adViewHolder.adTitle.setText(ad.getTitle());
            adViewHolder.adDescription.setText(ad.getDescription());
            String cta = ad.getCallToAction();
            adViewHolder.adButton.setText((cta == null || cta.isEmpty()) ? context.getString(R.string.ad_install_button_default) : cta);
            Bitmap secondaryImage = ad.getSecondaryImageBitmap();
            if (secondaryImage != null) {
                adViewHolder.adIcon.setImageBitmap(secondaryImage);
                adViewHolder.adIcon.setVisibility(View.VISIBLE);
            } else {
                adViewHolder.adIcon.setVisibility(View.GONE);
            }
            Bitmap primaryImage = ad.getImageBitmap();
            if (primaryImage != null) {
                adViewHolder.adImage.setImageBitmap(primaryImage);
                adViewHolder.adImage.setVisibility(View.VISIBLE);
            } else {
                adViewHolder.adImage.setVisibility(View.GONE);
            }
            ad.registerViewForInteraction(adViewHolder.adContainer); 
        }

        @Override
        public int getItemCount() {
            // Returns zero when there is no list, instead of failing.
            return items != null ? items.size() : 0;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the database helper that the query task reads through, once the activity is
        // destroyed.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to the previous one instead of
        // launching a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
