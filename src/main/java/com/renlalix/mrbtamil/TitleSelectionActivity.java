/*
 * Shows a two-level list of titles for the class and term passed in the launching intent, then
 * opens the quiz or learning screen for the chosen title. onCreate reads the extras, sets up the
 * toolbar and RecyclerView, and starts LoadInitialTitle1Task, which fills the shared displayList
 * with Title1Item headers off the main thread. displayList is flat: each Title1Item may be
 * followed by String rows holding its sub titles while it is expanded, and the adapter and both
 * tasks change that same list. Tapping a header expands it, querying its sub titles once through
 * LoadTitle2SubItemsTask and caching them on the item, while any other expanded header is
 * collapsed first. Tapping a sub title, or a header whose sub titles come back empty, ends in
 * proceedToNextActivity.
 */
package com.renlalix.mrbtamil;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.startapp.sdk.ads.banner.Banner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TitleSelectionActivity extends AppCompatActivity {

    private static final String TAG = "TitleSelectionActivity";
    /**
     * Compared against the MODE extra; any other value, including null, makes
     * proceedToNextActivity only log an error.
     */
    private static final String MODE_QUIZ = "quiz";
    private static final String MODE_LEARN = "learn";

    /**
     * Returned by getItemViewType: Title1Item rows map to 1 and String rows to 2.
     */
    private static final int VIEW_TYPE_TITLE1 = 1;
    private static final int VIEW_TYPE_TITLE2 = 2;

    /**
     * Filled from the intent extras in onCreate, so each may be null when the extra is absent.
     */
    private String selectedClassName, selectedTermId, learningMode;
    private MyDatabaseHelper dbHelper;
    private Banner startAppBannerTitleSelection;
    private RecyclerView recyclerViewTitles;
    private TitlesAdapter titlesAdapter;
    /**
     * Passed as the same instance to TitlesAdapter, so every change made here must be followed by
     * a matching notify call on the adapter.
     */
    private List<Object> displayList;
    private ProgressBar progressBarLoadingTitles;

    /**
     * One header row with its own sub-title cache; subTitlesLoadedAttempted becomes true after the
     * first query even if it returned nothing, so an empty cache afterwards means the header has
     * no sub titles.
     */
    public static class Title1Item {
        String titleName;
        List<String> subTitlesCache;
        boolean isExpanded;
        boolean subTitlesLoadedAttempted;

        public Title1Item(String titleName) {
            this.titleName = titleName;
            this.subTitlesCache = new ArrayList<>();
            this.isExpanded = false;
            this.subTitlesLoadedAttempted = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_selection);

        Toolbar toolbar = findViewById(R.id.toolbarTitle);
        setSupportActionBar(toolbar);

        recyclerViewTitles = findViewById(R.id.recyclerViewExpandableTitles);
        progressBarLoadingTitles = findViewById(R.id.progressBarLoadingTitles);
        dbHelper = new MyDatabaseHelper(this);

        Intent intent = getIntent();
        selectedClassName = intent.getStringExtra("CLASS_NAME");
        selectedTermId = intent.getStringExtra("TERM_ID");
        learningMode = intent.getStringExtra("MODE");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // String.valueOf keeps a missing class name from throwing; with class "Grade 6" and
            // term "2" the title becomes "Grade 6 - " plus term_prefix plus "2", and an empty term
            // leaves only the class.
            String title = String.valueOf(selectedClassName);
            if (selectedTermId != null && !selectedTermId.isEmpty()) {
                title += " - " + getString(R.string.term_prefix) + selectedTermId;
            }
            getSupportActionBar().setTitle(title);
        }

        // Vertical by default
        recyclerViewTitles.setLayoutManager(new LinearLayoutManager(this));
        // Turn off change animations so expanding/collapsing does not flicker
        RecyclerView.ItemAnimator itemAnimator = recyclerViewTitles.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        } else {
            // Any other kind of animator is dropped entirely, so no row animations run at all.
            recyclerViewTitles.setItemAnimator(null);
        }


        displayList = new ArrayList<>();
        // The adapter is attached before loading starts, so LoadInitialTitle1Task can notify it
        // once results arrive.
        titlesAdapter = new TitlesAdapter(this, displayList);
        recyclerViewTitles.setAdapter(titlesAdapter);

        startAppBannerTitleSelection = findViewById(R.id.startAppBannerTitleSelection);
        if (startAppBannerTitleSelection == null) {
            Log.e(TAG, "startAppBannerTitleSelection is null in onCreate.");
        }

        new LoadInitialTitle1Task(this).execute(selectedClassName, selectedTermId);
    }

    /**
     * Called by the adapter the first time a header expands; the position is the one at tap time
     * and is checked again when the results come back.
     */
    public void loadTitle2ForTitle1(Title1Item parentItem, int parentAdapterPosition) {
        new LoadTitle2SubItemsTask(this, parentItem, parentAdapterPosition)
                .execute(selectedClassName, selectedTermId, parentItem.titleName);
    }

    @Override
    public void onDestroy() {
        // The helper lives for this activity's lifetime and is closed here.
        if (dbHelper != null) {
            dbHelper.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply finishes this screen.
        if (item.getItemId() == android.R.id.home) { finish(); return true; }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() { super.onPause(); }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Picks the target screen by learningMode and forwards class, term, both titles and mode;
     * TERM_ID is sent only when non-null, and a null second title becomes "", so an empty TITLE_2
     * means a header was chosen without a sub title.
     */
    public void proceedToNextActivity(String title1Selected, String title2Selected) {
        Log.d(TAG, "Proceeding with Mode: " + learningMode +
                ", Class: " + selectedClassName +
                (selectedTermId != null ? ", Term: " + selectedTermId : "") +
                ", T1: " + title1Selected +
                ", T2: " + (title2Selected != null && !title2Selected.isEmpty() ? title2Selected : "N/A"));

        Intent targetIntent = null;
        if (MODE_QUIZ.equals(learningMode)) {
            targetIntent = new Intent(this, QuizActivity.class);
        } else if (MODE_LEARN.equals(learningMode)) {
            targetIntent = new Intent(this, ViewQuestionsActivity.class);
        }

        if (targetIntent != null) {
            targetIntent.putExtra("CLASS_NAME", selectedClassName);
            if (selectedTermId != null) {
                targetIntent.putExtra("TERM_ID", selectedTermId);
            }
            targetIntent.putExtra("TITLE_1", title1Selected);
            targetIntent.putExtra("TITLE_2", (title2Selected == null) ? "" : title2Selected);
            targetIntent.putExtra("MODE", learningMode);
            startActivity(targetIntent);
        } else {
            Log.e(TAG, "Unknown learning mode: " + learningMode);
        }
    }

    /**
     * Holds the activity weakly so the pending query does not keep it alive; each step returns
     * early if the activity is gone or finishing.
     */
    public static class LoadInitialTitle1Task extends AsyncTask<String,Void,List<String>>{
        private WeakReference<TitleSelectionActivity> activityReference;
        public LoadInitialTitle1Task(TitleSelectionActivity context){ activityReference=new WeakReference<>(context); }
        @Override public void onPreExecute(){
            // Shows the spinner and hides the list until results are in.
            TitleSelectionActivity activity=activityReference.get(); if(activity==null||activity.isFinishing()||activity.progressBarLoadingTitles==null)return;
            activity.progressBarLoadingTitles.setVisibility(View.VISIBLE);
            if(activity.recyclerViewTitles!=null)activity.recyclerViewTitles.setVisibility(View.GONE); // Hide before loading
        }
        @Override public List<String> doInBackground(String... params){
            TitleSelectionActivity activity=activityReference.get();
            // Arguments are class name and term id; a vanished activity yields an empty list
            // instead of a query.
            if(activity==null||activity.isFinishing()||activity.dbHelper==null)return new ArrayList<>();
            return activity.dbHelper.getDistinctTitle1(params[0],params[1]);
        }
        @Override public void onPostExecute(List<String> t1s){
            TitleSelectionActivity activity=activityReference.get(); if(activity==null||activity.isFinishing()||activity.progressBarLoadingTitles==null)return;
            activity.progressBarLoadingTitles.setVisibility(View.GONE);
            // Clearing first means a rerun replaces the headers rather than appending duplicates.
            activity.displayList.clear();
            if(t1s!=null&&!t1s.isEmpty()){
                if(activity.recyclerViewTitles!=null) activity.recyclerViewTitles.setVisibility(View.VISIBLE); // Show after loading
                for(String s:t1s)activity.displayList.add(new Title1Item(s));
                if(activity.titlesAdapter!=null)activity.titlesAdapter.notifyDataSetChanged();
            }else{
                if(activity.recyclerViewTitles!=null) activity.recyclerViewTitles.setVisibility(View.GONE); // Keep hidden if no items
                Toast.makeText(activity,R.string.no_primary_titles,Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Keeps the header item and its position captured at tap time, so the result can be matched
     * back to the row it belongs to.
     */
    public static class LoadTitle2SubItemsTask extends AsyncTask<String,Void,List<String>>{
        private WeakReference<TitleSelectionActivity> activityReference;private Title1Item parentItem;private int parentAdapterPosition;
        public LoadTitle2SubItemsTask(TitleSelectionActivity activity,Title1Item parentItem,int parentAdapterPosition){activityReference=new WeakReference<>(activity);this.parentItem=parentItem;this.parentAdapterPosition=parentAdapterPosition;}
        @Override public List<String> doInBackground(String... params){
            // Arguments are class, term and header name; a missing or null header name gives an
            // empty list, which is later treated as having no sub titles.
            TitleSelectionActivity activity=activityReference.get();if(activity==null||activity.isFinishing()||activity.dbHelper==null||params.length<3||params[2]==null)return new ArrayList<>();
            return activity.dbHelper.getDistinctTitle2(params[0],params[1],params[2]);
        }
        @Override public void onPostExecute(List<String> t2s){
            TitleSelectionActivity activity=activityReference.get();if(activity==null||activity.isFinishing()||parentItem==null||activity.titlesAdapter==null)return;
            // The cache is stored and marked attempted even when the list is not updated below, so
            // the next expand reuses it without querying again.
            parentItem.subTitlesCache.clear();if(t2s!=null)parentItem.subTitlesCache.addAll(t2s);parentItem.subTitlesLoadedAttempted=true;
            // Rows change only if the same item still sits at the recorded position and is still
            // expanded; if the user collapsed it or the list shifted, only the cache is kept and a
            // warning is logged.
            if(parentAdapterPosition<activity.displayList.size()&&activity.displayList.get(parentAdapterPosition)==parentItem&&parentItem.isExpanded){
                // Counts String rows directly after the header and removes them before inserting,
                // so rows cannot be doubled; with the header at 2, strings at 3 and 4 and a header
                // at 5, rem is 2.
                int rem=0;for(int i=parentAdapterPosition+1;i<activity.displayList.size()&&activity.displayList.get(i)instanceof String;i++)rem++;
                if(rem>0){for(int i=0;i<rem;i++)activity.displayList.remove(parentAdapterPosition+1);activity.titlesAdapter.notifyItemRangeRemoved(parentAdapterPosition+1,rem);}
                if(!parentItem.subTitlesCache.isEmpty()){
                    // Position equal to the list size means the sub titles are appended at the
                    // end.
                    if (parentAdapterPosition + 1 <= activity.displayList.size()) { // Allow insertion at the end
                        activity.displayList.addAll(parentAdapterPosition + 1, parentItem.subTitlesCache);
                        activity.titlesAdapter.notifyItemRangeInserted(parentAdapterPosition+1,parentItem.subTitlesCache.size());
                    } else {
                        Log.e(TAG,"Cannot insert sub-items, parentAdapterPosition+1 out of bounds. Pos: "+parentAdapterPosition+", Size: "+activity.displayList.size());
                    }
                } else {parentItem.isExpanded=false;activity.titlesAdapter.notifyItemChanged(parentAdapterPosition);activity.proceedToNextActivity(parentItem.titleName,"");}
            } else {Log.w(TAG,"Parent item not found, not expanded, or position changed when sub-items loaded for: "+parentItem.titleName);}
        }
    }

    /**
     * Renders the shared flat list; currentlyExpandedAdapterPosition holds the position of the
     * last header expanded through a tap, or -1 when none.
     */
    public class TitlesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;private List<Object> items;private int currentlyExpandedAdapterPosition=-1;
        public TitlesAdapter(Context context,List<Object> items){this.context=context;this.items=items;}
        /**
         * Any other position or item type returns -1, which onCreateViewHolder turns into a blank
         * placeholder row.
         */
        @Override public int getItemViewType(int pos){
            if(pos>=0&&pos<items.size()){
                if(items.get(pos)instanceof Title1Item)return VIEW_TYPE_TITLE1;
                if(items.get(pos)instanceof String)return VIEW_TYPE_TITLE2;
            }
            Log.e(TAG,"Adapter: Invalid position or item type at position: "+pos);return -1;
        }
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
            LayoutInflater inflater=LayoutInflater.from(parent.getContext());
            if(viewType==VIEW_TYPE_TITLE1)return new Title1ViewHolder(inflater.inflate(R.layout.item_title1_expandable,parent,false));
            if(viewType==VIEW_TYPE_TITLE2)return new Title2ViewHolder(inflater.inflate(R.layout.item_title2_selectable,parent,false));
            // The blank holder matches neither view type, so onBindViewHolder leaves it untouched.
            Log.e(TAG,"Adapter: onCreateViewHolder: Unknown viewType: "+viewType);return new RecyclerView.ViewHolder(new View(parent.getContext())){};
        }
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder,int pos){
            Object item=items.get(pos); int viewType=holder.getItemViewType();
            if(viewType==VIEW_TYPE_TITLE1){
                Title1ViewHolder h1=(Title1ViewHolder)holder;
                Title1Item t1item=(Title1Item)item;
                // Literal "/n" sequences in stored titles are shown as line breaks, so "Part
                // A/nIntro" shows on two lines.
                h1.title1TextView.setText(t1item.titleName.replace("/n","\n"));
                h1.arrowImageView.setImageResource(t1item.isExpanded?R.drawable.ic_expand_less:R.drawable.ic_expand_more);
                // The click reads the holder's current position instead of pos, because rows shift
                // as sub titles are inserted and removed.
                h1.itemView.setOnClickListener(v->onTitle1Clicked(h1,v));
            }else if(viewType==VIEW_TYPE_TITLE2){
                Title2ViewHolder h2=(Title2ViewHolder)holder;
                String title2Name=(String)item;
                h2.title2TextView.setText(title2Name.replace("/n","\n"));
                // The parent header is found from the row's position at click time, not at bind
                // time.
                h2.itemView.setOnClickListener(v->onTitle2Clicked(h2,title2Name,v));
            }
        }
        void onTitle1Clicked(Title1ViewHolder holder,View v){
            int pos=holder.getAdapterPosition(); if(pos==RecyclerView.NO_POSITION)return;
            if(pos>=items.size()){Log.w(TAG,"Adapter: Clicked position "+pos+" out of bounds for items size "+items.size());return;}
            Object selObj=items.get(pos);
            if(!(selObj instanceof Title1Item)){Log.w(TAG,"Adapter: Item at clicked position "+pos+" not Title1Item. Type: "+selObj.getClass().getSimpleName());return;}
            Title1Item clickedItem=(Title1Item)selObj;
            // Before expanding, another expanded header is collapsed; if header A at 0 has 3 sub
            // rows and header B at 4 is tapped, collapsing A removes rows 1 to 3 and B moves to 1.
            boolean expanding=!clickedItem.isExpanded;
            if(expanding&&currentlyExpandedAdapterPosition!=-1&&currentlyExpandedAdapterPosition!=pos){
                if(currentlyExpandedAdapterPosition<items.size()&&items.get(currentlyExpandedAdapterPosition)instanceof Title1Item){
                    Title1Item curExp=(Title1Item)items.get(currentlyExpandedAdapterPosition);
                    if(curExp.isExpanded){
                        collapseTitle1(curExp,currentlyExpandedAdapterPosition);
                        // Collapsing an item above shifts the clicked item's position
                        pos=items.indexOf(clickedItem);
                    }
                }
            }
            // On collapse the tracker is reset only when it pointed at this header.
            if(expanding){expandTitle1(clickedItem,pos);currentlyExpandedAdapterPosition=pos;}
            else{collapseTitle1(clickedItem,pos);if(currentlyExpandedAdapterPosition==pos)currentlyExpandedAdapterPosition=-1;}
        }
        private void expandTitle1(Title1Item item,int pos){
            // The arrow flips before any data arrives; the first expand starts the query, and
            // later ones use the cache.
            if(item.isExpanded)return; item.isExpanded=true; notifyItemChanged(pos);
            if(!item.subTitlesLoadedAttempted)((TitleSelectionActivity)context).loadTitle2ForTitle1(item,pos);
            else{
                // A cached empty result reverts the header and navigates with an empty second
                // title, the same as the query path does.
                if(!item.subTitlesCache.isEmpty()){items.addAll(pos+1,item.subTitlesCache);notifyItemRangeInserted(pos+1,item.subTitlesCache.size());}
                else{item.isExpanded=false;notifyItemChanged(pos);((TitleSelectionActivity)context).proceedToNextActivity(item.titleName,"");}
            }
        }
        private void collapseTitle1(Title1Item item,int pos){
            if(!item.isExpanded)return; item.isExpanded=false;
            // Rows are removed only when those after the header equal the cache in order; a cache
            // of "x","y" with the header at 0 needs items 1 and 2 to be "x" and "y".
            if(!item.subTitlesCache.isEmpty()){
                int rem=item.subTitlesCache.size(),startIdx=pos+1;
                if(startIdx<items.size()&&items.size()>=startIdx+rem){
                    List<Object> toRem=new ArrayList<>(); boolean match=true;
                    for(int i=0;i<rem;i++){Object o=items.get(startIdx+i);if(o instanceof String&&item.subTitlesCache.get(i).equals(o))toRem.add(o);else{match=false;break;}}
                    if(match){items.removeAll(toRem);notifyItemRangeRemoved(startIdx,rem);}
                    else{Log.w(TAG,"Adapter: Mismatch when removing sub-items for: "+item.titleName);notifyItemChanged(pos);return;}
                }else{Log.w(TAG,"Adapter: Cannot remove sub-items, out of bounds for: "+item.titleName);}
            }
            // Redraws the header so its arrow shows the collapsed state.
            notifyItemChanged(pos);
        }
        private void onTitle2Clicked(Title2ViewHolder holder,String t2Name,View v){
            int pos=holder.getAdapterPosition();if(pos==RecyclerView.NO_POSITION)return;
            String parentT1=findParentTitle1Name(pos);
            if(parentT1!=null)((TitleSelectionActivity)context).proceedToNextActivity(parentT1,t2Name);
            else Log.e(TAG,"Adapter: Parent Title1 not found for T2: "+t2Name+" at pos: "+pos);
        }
        /**
         * Walks upward to the nearest header above the sub title; if none is found it returns null
         * and the click only logs.
         */
        private String findParentTitle1Name(int t2AdapterPos){
            for(int i=t2AdapterPos-1;i>=0;i--)if(items.get(i)instanceof Title1Item)return((Title1Item)items.get(i)).titleName;
            return null;
        }
        /**
         * A null list reports zero rows.
         */
        @Override public int getItemCount(){return items!=null?items.size():0;}
        public class Title1ViewHolder extends RecyclerView.ViewHolder{TextView title1TextView;ImageView arrowImageView;
            public Title1ViewHolder(View v){super(v);title1TextView=v.findViewById(R.id.textViewTitle1Name);arrowImageView=v.findViewById(R.id.imageArrowTitle1);}
        }
        public class Title2ViewHolder extends RecyclerView.ViewHolder{TextView title2TextView;
            public Title2ViewHolder(View v){super(v);title2TextView=v.findViewById(R.id.textViewTitle2Name);}
        }
    }
}
