/*
 * Lets the user pick up to three video categories and up to six tags, then hands both back to the
 * caller as an activity result. The launch helpers put the earlier choices into the intent.
 * initData turns the tag names into selected chips, and loadClassTags fetches the category grid
 * and marks the categories that were passed in. Each category toggle rebuilds the recommended tags
 * from the selected categories. Recommended chips toggle in and out of the selected list, selected
 * chips are removed on tap, and typed tags go through a server check first. The complete button
 * checks the counts and returns both lists with RESULT_OK.
 */
package com.alnolia.phone.tab.mvupload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cnet.HttpClient;
import com.alnolia.phone.KankanBaseStartupActivity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.ClassTagVo;
import com.alnolia.phone.interfaces.MaxLengthFilter;
import com.alnolia.phone.interfaces.SpecialCharFilter;
import com.alnolia.phone.tab.mvupload.adapter.ClassTagAdapter;
import com.alnolia.phone.util.KKToast;
import com.alnolia.phone.widget.FlowOneLayout;
import com.xiangchao.kankan.R;
import com.cyvolio.common.base.XLLog;

import java.util.ArrayList;
import java.util.Iterator;

public class MvClassTagActivity extends KankanBaseStartupActivity implements View.OnClickListener {
    /**
     * Both launch helpers pass this to startActivityForResult, so the caller can match it when the
     * result comes back.
     */
    public static final int REQUEST_CODE = 0x7f7;

    private ImageView backButton;
    private TextView completeButton;
    private RecyclerView classRecyclerView;
    private ClassTagAdapter classAdapter;
    private FlowOneLayout selectedTagLayout;
    private EditText tagInput;
    private FlowOneLayout recommendTagLayout;
    private TextView addTagButton;

    /**
     * Kept as a field because the category extra is only read later, inside the network callback
     * of loadClassTags.
     */
    private Intent launchIntent;
    /**
     * Full category list from the server, shared with the grid adapter; selection state lives in
     * each ClassTagVo's select flag, not in a separate list.
     */
    private ArrayList<ClassTagVo> classTags = new ArrayList<>();
    /**
     * Chips shown in recommendTagLayout and rebuilt by fillRecommend; an item's selected flag
     * mirrors whether its text is also in selectedTags.
     */
    private ArrayList<FlowOneLayout.TagItem> recommendTags = new ArrayList<>();
    /**
     * Chips shown in selectedTagLayout and the source of the tag names returned on completion.
     */
    private ArrayList<FlowOneLayout.TagItem> selectedTags = new ArrayList<>();
    /**
     * Scratch list: it is replaced by the incoming extra while categories load, then cleared and
     * refilled with the selected categories on completion.
     */
    private ArrayList<ClassTagVo> selectedClasses = new ArrayList<>();
    /**
     * The incoming tag-name list; initData empties it, and the complete button reuses the same
     * object for the result.
     */
    private ArrayList<String> selectedTagNames;

    /**
     * The extra keys must match those read in initData and loadClassTags and written into the
     * result intent.
     */
    public static void startFromActivity(Activity activity, ArrayList<ClassTagVo> selectedClasses,
            ArrayList<String> selectedTags) {
        Intent intent = new Intent(activity, MvClassTagActivity.class);
        intent.putExtra("start_act_data", selectedClasses);
        intent.putExtra("start_act_data_one", selectedTags);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
    /**
     * Same extras as startFromActivity, but started through the fragment so the result is
     * delivered to that fragment.
     */
    public static void startFromFragment(Fragment fragment,ArrayList<ClassTagVo> selectedClasses,
            ArrayList<String> selectedTags){
        Intent intent = new Intent(fragment.getContext(), MvClassTagActivity.class);
        intent.putExtra("start_act_data", selectedClasses);
        intent.putExtra("start_act_data_one", selectedTags);
        fragment.startActivityForResult(intent,REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mv_class_tag);
        initViews();
        // Runs after initViews because it fills selectedTagLayout, and the category load notifies
        // the adapter created there.
        initData();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        completeButton = findViewById(R.id.tv_complete);
        classRecyclerView = findViewById(R.id.rv_class);
        addTagButton = findViewById(R.id.tv_add_tag);

        classRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        classAdapter = new ClassTagAdapter(classTags, this);
        classRecyclerView.setAdapter(classAdapter);

        selectedTagLayout = findViewById(R.id.fol_select);
        tagInput = findViewById(R.id.et_tag);
        recommendTagLayout = findViewById(R.id.fol_recommend);

        bindListeners();
    }

    private void initData() {
        launchIntent = getIntent();
        selectedTagNames = launchIntent.getStringArrayListExtra("start_act_data_one");
        // The tag-name extra is iterated directly, so callers must always pass a list, even an
        // empty one.
        for (String selectedTagName : selectedTagNames) {
            FlowOneLayout.TagItem selectedItem = new FlowOneLayout.TagItem(selectedTagName, true, true);
            selectedTags.add(selectedItem);
        }
        selectedTagNames.clear();
        selectedTagLayout.setAllData(selectedTags);
        loadClassTags();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        addTagButton.setOnClickListener(this);
        // Typed tags are limited through MaxLengthFilter(10) and SpecialCharFilter before they
        // reach the add button.
        tagInput.setFilters(new InputFilter[]{new MaxLengthFilter(10), new SpecialCharFilter()});

        recommendTagLayout.setTextClickListener(new FlowOneLayout.OnTagClickListener() {
            @Override
            public void onTagClick(String keyword) {
                toggleRecommendTag(keyword);
            }
        });
        selectedTagLayout.setTextClickListener(new FlowOneLayout.OnTagClickListener() {
            @Override
            public void onTagClick(String keyword) {
                removeSelectedTag(keyword);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_class_item) {
            int tagIndex = (int) view.getTag();
            ClassTagVo clickedVo = classTags.get(tagIndex);
            if (!clickedVo.isSelect()) {
                // The count runs only when selecting; deselecting is always allowed. With three
                // already selected, selectedCount is 3 > 2, so a fourth is refused.
                int selectedCount = 0;
                for (ClassTagVo tagVo : classTags) {
                    if (tagVo.isSelect()) {
                        selectedCount++;
                    }
                }
                if (selectedCount > 2) {
                    KKToast.showText("分类最多只能选择3个哦", Toast.LENGTH_SHORT);
                    return;
                }
            }
            clickedVo.setSelect(!clickedVo.isSelect());
            classAdapter.notifyDataSetChanged();

            fillRecommend();
        } else if (id == R.id.tv_complete) {
            selectedClasses.clear();
            for (ClassTagVo classTag : classTags) {
                if (classTag.isSelect()) {
                    selectedClasses.add(classTag);
                }
            }
            // The selection is rebuilt from the grid's flags, so it reflects every toggle made
            // here.
            if (selectedClasses.size() > 3) {
                KKToast.showText("分类最多只能选择3个哦", Toast.LENGTH_SHORT);
                return;
            }

            selectedTagNames.clear();
            for (FlowOneLayout.TagItem tagItem : selectedTags) {
                selectedTagNames.add(tagItem.getText());
            }
            // For example, seven selected chips give size 7 > 6 and block completion.
            if (selectedTagNames.size() > 6) {
                KKToast.showText("标签最多只能选择6个哦", Toast.LENGTH_SHORT);
                return;
            }
            // Completion needs at least one category and at least one tag.
            if (selectedClasses.size() < 1 || selectedTagNames.size() < 1) {
                KKToast.showText("分类和标签都要有哦~", Toast.LENGTH_SHORT);
                return;
            }

            // The result reuses the input extra keys, so the caller reads it the same way it built
            // the launch intent.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("start_act_data", selectedClasses);
            resultIntent.putExtra("start_act_data_one", selectedTagNames);
            setResult(RESULT_OK, resultIntent);
            finish();
        } else if (id == R.id.tv_add_tag) {
            // Non-empty text is not added directly; checkTagAndAdd asks the server first and adds
            // the tag only if it passes.
            String newTag = tagInput.getText().toString();
            if (TextUtils.isEmpty(newTag)) {
                return;
            }
            checkTagAndAdd(newTag);
        }
    }

    // Collects the distinct tags of all selected classes as recommendations
    private void fillRecommend() {
        XLLog.d("fillRecomment", "start");
        recommendTags.clear();

        // The contains check removes duplicates and keeps first-seen order. For example,
        // categories with tags [a, b] and [b, c] give a, b, c.
        ArrayList<String> s = new ArrayList<>();
        for (ClassTagVo classTag : classTags) {
            if (classTag.isSelect()) {
                for (String tag : classTag.getTags()) {
                    if (!s.contains(tag)) {
                        s.add(tag);
                    }
                }
            }
        }
        for (String s1 : s) {
            FlowOneLayout.TagItem item = new FlowOneLayout.TagItem(s1, false, false);
            // Recommendations that match an already selected chip start highlighted, so chips
            // chosen earlier stay in sync after a rebuild.
            for (FlowOneLayout.TagItem selected : selectedTags) {
                if (s1.equals(selected.getText())) {
                    item.setSelected(true);
                    break;
                }
            }
            recommendTags.add(item);
        }
        recommendTagLayout.setAllData(this.recommendTags);

        XLLog.d("fillRecomment", "end");
    }

    /**
     * Removes only the first chip with this text, then clears the highlight on the matching
     * recommendation, and re-renders both layouts.
     */
    private void removeSelectedTag(String keyword) {
        Iterator<FlowOneLayout.TagItem> iter = this.selectedTags.iterator();
        while (iter.hasNext()) {
            if (keyword.equals(iter.next().getText())) {
                iter.remove();
                break;
            }
        }
        this.selectedTagLayout.setAllData(this.selectedTags);

        for (FlowOneLayout.TagItem t : this.recommendTags) {
            if (keyword.equals(t.getText())) {
                t.setSelected(false);
                break;
            }
        }
        this.recommendTagLayout.setAllData(this.recommendTags);
    }

    /**
     * Used for typed tags after the server check. A size above 5 means six chips already exist, so
     * a seventh is refused.
     */
    private void selectRecommendTag(String keyword) {
        if (this.selectedTags.size() > 5) {
            KKToast.showText("最多只能设置6个标签", Toast.LENGTH_SHORT);
            return;
        }

        // Any chip with the same text is removed before appending, so a tag appears once, and
        // adding it again moves it to the end.
        Iterator<FlowOneLayout.TagItem> iter = this.selectedTags.iterator();
        while (iter.hasNext()) {
            if (keyword.equals(iter.next().getText())) {
                iter.remove();
                break;
            }
        }

        for (FlowOneLayout.TagItem t : this.recommendTags) {
            if (keyword.equals(t.getText())) {
                t.setSelected(true);
                break;
            }
        }
        FlowOneLayout.TagItem addTag = new FlowOneLayout.TagItem(keyword, true, true);
        this.selectedTags.add(addTag);

        this.selectedTagLayout.setAllData(this.selectedTags);
        this.recommendTagLayout.setAllData(this.recommendTags);
    }

    /**
     * Toggles the tapped recommendation and keeps selectedTags in step with it.
     */
    private void toggleRecommendTag(String keyword) {
        boolean wasSelected = false;
        for (FlowOneLayout.TagItem t : this.recommendTags) {
            if (keyword.equals(t.getText())) {
                wasSelected = t.isSelected();
                break;
            }
        }
        // wasSelected is read first, so the six-tag limit applies only when adding; removing a tag
        // always works even at the limit.
        if (!wasSelected && this.selectedTags.size() > 5) {
            KKToast.showText("最多只能设置6个标签", Toast.LENGTH_SHORT);
            return;
        }

        // The matching chip is removed either way; when the tap selects the tag, a fresh chip is
        // appended below, which avoids duplicates.
        Iterator<FlowOneLayout.TagItem> iter = this.selectedTags.iterator();
        while (iter.hasNext()) {
            if (keyword.equals(iter.next().getText())) {
                iter.remove();
                break;
            }
        }

        for (FlowOneLayout.TagItem t : this.recommendTags) {
            if (keyword.equals(t.getText())) {
                boolean b = t.isSelected();
                t.setSelected(!b);

                // Newly selected recommendations are added to the selected tags
                if (!b) {
                    FlowOneLayout.TagItem addTag = new FlowOneLayout.TagItem(t.getText(), true, true);
                    this.selectedTags.add(addTag);
                }
                break;
            }
        }

        this.selectedTagLayout.setAllData(this.selectedTags);
        this.recommendTagLayout.setAllData(this.recommendTags);
    }

    /**
     * Fetches the category list and appends it to classTags, so a repeated call would append the
     * list again.
     */
    private void loadClassTags(){
        HttpClient.get("https://svideo-api.example/movies/type/list", new MReqeust(), new MCallback(){
            @Override
            public void success(String json){
                ArrayList<ClassTagVo> tags = Parsers.getClassTag(json);
                // On a null parse the grid stays empty and no recommendations are built.
                if (tags != null){
                    classTags.addAll(tags);
                    selectedClasses = launchIntent.getParcelableArrayListExtra("start_act_data");
                    for (ClassTagVo tagVo : classTags){
                        for (ClassTagVo selectedVo : selectedClasses){
                            // Categories are matched by id, because the parceled ones passed in
                            // are separate objects from those just parsed.
                            if (tagVo.getId() == selectedVo.getId()) {
                                tagVo.setSelect(true);
                            }
                        }
                    }
                    // Cleared because the complete button rebuilds this list from the grid's
                    // flags.
                    selectedClasses.clear();
                    classAdapter.notifyDataSetChanged();
                    fillRecommend();
                }
            }
        });
    }

    /**
     * Only a parsed result of "1" accepts the tag and passes it to selectRecommendTag, which still
     * applies the six-tag limit; any other result shows a toast that the tag cannot be used.
     */
    private void checkTagAndAdd(final String tag){
        MReqeust request = new MReqeust();
        request.addParam("text", tag);
        HttpClient.post("https://svideo-api.example/user/movie/textCheck", request, new MCallback() {
            @Override
            public void success(String json) {
                String result = Parsers.getString(json);
                if ("1".equals(result)){
                    selectRecommendTag(tag);
                }else {
                    KKToast.showText("此标签不可使用", Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
