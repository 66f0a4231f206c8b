/*
 * Builds the FAQ screen at runtime. For each entry in the faq_questions string array, it appends a
 * bold question TextView and then the answer at the same index to the faq_list LinearLayout inside
 * the activity_faq layout.
 */
package com.DraleTo.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.DraleTo.R;

/**
 * Questions and answers from the faq_questions and faq_answers string arrays.
 */
public class FaqActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private LinearLayout faqList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        bindViews();

        // The two arrays are paired by index, so they must hold the same number of entries. A
        // shorter answers array throws ArrayIndexOutOfBoundsException, and extra answers are never
        // shown.
        String[] questions = getResources().getStringArray(R.array.faq_questions);
        String[] answers = getResources().getStringArray(R.array.faq_answers);
        // Converts 8dp to pixels. For example, 8 × density 2.0 = 16px, so on such a screen each
        // question gets 32px above it and 8px below.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < questions.length; i++) {
            TextView question = new TextView(this);
            question.setText(questions[i]);
            question.setTypeface(null, Typeface.BOLD);
            question.setPadding(0, padding * 2, 0, padding / 2);
            faqList.addView(question);

            TextView answer = new TextView(this);
            answer.setText(answers[i]);
            faqList.addView(answer);
        }
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        faqList = (LinearLayout) findViewById(R.id.faq_list);
    }
}
