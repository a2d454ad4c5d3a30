/*
 * Collects a feedback message and an optional contact number and records them as one log event,
 * using the BaseActivity hooks for header, content view, view lookup and listeners. A submit tap
 * trims both fields, refuses an empty message with a tip toast, then logs the event, confirms with
 * a toast and closes the screen.
 */
package com.soldalin.xxkz.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.soldalin.xxkz.R;
import com.soldalin.xxkz.manager.LogUploader;
import com.soldalin.xxkz.util.ToastUtil;
import com.soldalin.xxkz.ui.header.HeaderBuilder;
import com.soldalin.xxkz.ui.header.HeaderStyle;
import com.soldalin.xxkz.ui.base.BaseActivity;

public class FeedbackActivity extends BaseActivity {

    private EditText messageEdit;
    private EditText phoneEdit;


    @Override
    protected void configHeader(HeaderBuilder headerBuilder) {
        headerBuilder
                .style(HeaderStyle.defaultStyle())
                .title(R.string.title_feedback);
    }

    @Override
    protected View createContentView(ViewGroup parentView, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_feedback, parentView, false);
    }

    @Override
    protected void findViews(Bundle savedInstanceState, View rootView) {
        messageEdit = findViewById(R.id.etMessage);
        phoneEdit = findViewById(R.id.etPhone);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {
        // Each tap on tvSubmit runs submitFeedback through the click stream.
        clicks(R.id.tvSubmit).subscribe(this::submitFeedback);
    }

    private void submitFeedback(Object o) throws Exception {
        String message = messageEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // A whitespace-only message counts as empty after trimming; the phone field may stay
        // empty.
        if (TextUtils.isEmpty(message)){
            ToastUtil.show(R.string.tip_feedback);
            return;
        }

        // The fields are joined with pipes under the event name "feedback", e.g. message "slow"
        // and an empty phone give "content|slow|contact|".
        LogUploader.getInstance().logEvent("feedback", "content|"+ message + "|contact|"+ phone, FeedbackActivity.class.getSimpleName());
        ToastUtil.show(R.string.feedback_submit_success);
        finish();
    }
}
